package unnamed

import javax.inject.Inject
import javax.inject.Singleton

/** The adb shell client of the connected Android TV, injected where the screens need it. */
@Singleton
class AdbUtil @Inject constructor()
