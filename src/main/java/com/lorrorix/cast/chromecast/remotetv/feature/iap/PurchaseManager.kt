package com.lorrorix.cast.chromecast.remotetv.feature.iap

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Stand-in for the store's billing service: no purchase can be made here, so premium stays off.
 * Nothing in the app turns it on.
 */
class PurchaseManager private constructor() {

    private val premium = AtomicBoolean(false)

    /** Whether premium is active; read it with `get()`. */
    fun premiumState(): AtomicBoolean = premium

    companion object {
        @Volatile
        private var instance: PurchaseManager? = null

        @JvmStatic
        fun getInstance(context: Context): PurchaseManager =
            instance ?: synchronized(this) { instance ?: PurchaseManager().also { instance = it } }
    }
}
