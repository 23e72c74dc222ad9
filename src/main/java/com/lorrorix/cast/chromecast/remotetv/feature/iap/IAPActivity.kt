package com.lorrorix.cast.chromecast.remotetv.feature.iap

import dagger.hilt.android.AndroidEntryPoint

/** The premium screen that the menu and the locked features open; it holds no purchase flow of its own. */
@AndroidEntryPoint
class IAPActivity : Hilt_IAPActivity()
