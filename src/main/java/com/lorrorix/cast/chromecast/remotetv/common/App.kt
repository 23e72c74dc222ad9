package com.lorrorix.cast.chromecast.remotetv.common

import dagger.hilt.android.HiltAndroidApp

/** The application: its component is built by [Hilt_App]. */
@HiltAndroidApp
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
