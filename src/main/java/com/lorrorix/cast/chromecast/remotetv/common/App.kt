package com.lorrorix.cast.chromecast.remotetv.common

import androidx.work.Configuration
import com.github.kunal52.remote.RemoteTv
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import unnamed.ConfigApp
import unnamed.SamsungTv
import unnamed.na9

/** The application: its component is built by [Hilt_App]; it also gives WorkManager its configuration (on-demand initialization). */
@HiltAndroidApp
class App : Hilt_App(), Configuration.Provider {

    @Inject
    lateinit var configApp: ConfigApp

    /** The Samsung TV search that a web cast screen runs, dropped when that screen closes; and the TV it found, kept for the whole process. */
    var serviceSearch: na9? = null
    var samsungTv: SamsungTv? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    // The app's process is its package's; named here because Robolectric leaves applicationInfo.processName unset.
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setDefaultProcessName(packageName).build()

    /** Forgets the connected TV. */
    fun disconnect() = configApp.setConnectedDevice(null)

    /** The Android TV remote of the connected TV, or null when none is connected or it has none. */
    fun remoteTv(): RemoteTv? {
        val device = configApp.connectedDevice() ?: return null
        return device.getPort("androidtv")?.let { RemoteTv(device.ipAddress, it) }
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
