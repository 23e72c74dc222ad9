package com.lorrorix.cast.chromecast.remotetv.common

import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import unnamed.ConfigApp

/** The application: its component is built by [Hilt_App]. */
@HiltAndroidApp
class App : Hilt_App() {

    @Inject
    lateinit var configApp: ConfigApp

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /** Forgets the connected TV. */
    fun disconnect() = configApp.setConnectedDevice(null)

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
