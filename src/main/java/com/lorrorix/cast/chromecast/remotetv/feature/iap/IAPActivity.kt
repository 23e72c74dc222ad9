package com.lorrorix.cast.chromecast.remotetv.feature.iap

import dagger.hilt.android.AndroidEntryPoint

/** The premium screen. Purchases go through [PurchaseManager], the billing stand-in. */
@AndroidEntryPoint
class IAPActivity : Hilt_IAPActivity()
