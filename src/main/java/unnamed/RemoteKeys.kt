package unnamed

import androidx.annotation.LayoutRes
import com.github.kunal52.remote.Remotemessage.RemoteKeyCode

/**
 * A key of the press page, and a swipe (Up, Down, Left, Right) or tap (Enter) of the touch pad, with
 * what each brand sends for it: the Samsung key [key] (null: the Samsung remote sends nothing) and
 * the Android TV [keyCode] (null: nothing to send). The LG remote tells the keys apart by identity.
 */
enum class RemoteKey(private val samsungKey: String?, val keyCode: RemoteKeyCode?) {
    Enter("KEY_ENTER", RemoteKeyCode.KEYCODE_DPAD_CENTER),
    Left("KEY_LEFT", RemoteKeyCode.KEYCODE_DPAD_LEFT),
    Right("KEY_RIGHT", RemoteKeyCode.KEYCODE_DPAD_RIGHT),
    Up("KEY_UP", RemoteKeyCode.KEYCODE_DPAD_UP),
    Down("KEY_DOWN", RemoteKeyCode.KEYCODE_DPAD_DOWN),
    Tools("KEY_TOOLS", null),
    Info("KEY_INFO", null),
    Back("KEY_RETURN", RemoteKeyCode.KEYCODE_BACK),
    Exit("KEY_EXIT", null),
    Setting(null, null),
    Mode3D(null, null),
    Guide("KEY_GUIDE", RemoteKeyCode.KEYCODE_GUIDE);

    fun key(): String? = samsungKey
}

/** The Samsung remote's name for [RemoteKey]. */
typealias BasicKey = RemoteKey

/** The Android TV remote's name for [RemoteKey]. */
typealias PressKey = RemoteKey

/** A digit of the keypad page: Samsung [key], Android TV [keyCode], LG key [code]. */
data class KeypadKey(val digit: Int) {
    val keyCode: RemoteKeyCode = RemoteKeyCode.valueOf("KEYCODE_$digit")

    fun key(): String = "KEY_$digit"

    fun code(): Int = digit
}

/** A remote page: its layout and, for a press page, the keys it shows. */
enum class RemoteViewType(@LayoutRes val layout: Int, val keys: Set<RemoteKey> = emptySet()) {
    Press(
        R.layout.page_remote_press,
        setOf(RemoteKey.Back, RemoteKey.Up, RemoteKey.Exit, RemoteKey.Left, RemoteKey.Enter, RemoteKey.Right,
            RemoteKey.Info, RemoteKey.Down, RemoteKey.Tools, RemoteKey.Guide),
    ),
    PressChromeCast(
        R.layout.page_remote_press,
        setOf(RemoteKey.Back, RemoteKey.Up, RemoteKey.Left, RemoteKey.Enter, RemoteKey.Right, RemoteKey.Down,
            RemoteKey.Setting),
    ),
    PressLG(R.layout.page_remote_press, RemoteKey.values().toSet()),
    Touch(R.layout.page_remote_touch),
    TouchChromeCast(R.layout.page_remote_touch),
    Keypad(R.layout.page_remote_keypad),
}

/** The Samsung remote's name for [RemoteViewType]. */
typealias RemotePage = RemoteViewType
