package unnamed

/** Holds the remote's key-command listener and whether held keys repeat; the Android TV remote sets both. */
class KeyCommandHandler {
    private var repeatEnabled = true
    private var onKeyCommand: (String) -> Unit = {}

    fun setRepeatEnabled(enabled: Boolean) {
        repeatEnabled = enabled
    }

    fun setOnKeyCommand(listener: (String) -> Unit) {
        onKeyCommand = listener
    }
}
