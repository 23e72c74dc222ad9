package unnamed

/** Turns remote gestures into key commands for the TV; with repeat on, a held gesture repeats its command. */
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
