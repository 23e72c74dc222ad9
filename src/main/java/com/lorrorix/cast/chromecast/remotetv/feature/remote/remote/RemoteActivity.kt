/*
 * Shows a remote-control screen whose fragment matches the kind of device reported by configApp,
 * and shows connecting and connected dialogs as the connection state changes. onCreate picks the
 * first fragment through updateRemoteFragment, then observeStates subscribes to device and
 * connection updates on the main thread. currentDeviceType stops the same fragment from being
 * replaced again. transitioning is cleared on every fragment update and stops repeated CONNECTED
 * events from replaying the connected dialog.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.remote.remote

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.chromecast.remote.RemoteChromeCastFragment
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.lg.remote.RemoteLGFragment
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.samsung.remote.RemoteSamsungFragment
import com.uber.autodispose.android.lifecycle.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ActivityRemoteBinding
import unnamed.ConfigApp
import unnamed.ConnectedDialog
import unnamed.ConnectingDialog
import unnamed.ConnectionState
import unnamed.DeviceTypes
import unnamed.GenericRemoteFragment
import unnamed.NoDeviceFragment
import unnamed.runSafely

@AndroidEntryPoint
class RemoteActivity : Hilt_RemoteActivity() {

    @Inject
    lateinit var configApp: ConfigApp

    // Keeps the connected sequence from running again until the fragment is refreshed
    private var transitioning = false

    /**
     * Lazy single instances, so the dialog shown on one event is the same one dismissed on a later
     * event.
     */
    private val connectingDialog by lazy { ConnectingDialog() }
    private val connectedDialog by lazy { ConnectedDialog() }

    // Kind of remote fragment currently shown, -1 before the first one
    private var currentDeviceType: Int = -1

    val binding: ActivityRemoteBinding by lazy { ActivityRemoteBinding.inflate(layoutInflater) }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The device stream below skips its first emission, so the starting fragment has to come
        // from this call.
        updateRemoteFragment()
        observeStates()
    }


    /**
     * Branches are tested in order and the first match wins, so a device passing several checks
     * gets the earliest fragment. A device matching no branch leaves the current fragment as it
     * is. transitioning is cleared before any early return, so even an unchanged device re-arms
     * the connected dialog.
     */
    private fun updateRemoteFragment() {
        transitioning = false
        val lastDevice = configApp.currentDevice()
        when {
            lastDevice == null || DeviceTypes.isUnsupported(lastDevice) -> {
                // Example: two null devices in a row; the second call sees 0 and keeps the
                // NoDeviceFragment already shown.
                if (currentDeviceType == 0) return

                currentDeviceType = 0
                supportFragmentManager
                    .beginTransaction()
                    .replace(binding.container.id, NoDeviceFragment())
                    .commit()
            }

            DeviceTypes.isSamsung(lastDevice) -> {
                if (currentDeviceType == 1) return

                currentDeviceType = 1
                supportFragmentManager
                    .beginTransaction()
                    .replace(binding.container.id, RemoteSamsungFragment())
                    .commit()
            }

            DeviceTypes.isChromecast(lastDevice) -> {
                if (currentDeviceType == 2) return

                currentDeviceType = 2
                supportFragmentManager
                    .beginTransaction()
                    .replace(binding.container.id, RemoteChromeCastFragment())
                    .commit()
            }

            DeviceTypes.isGenericDevice(lastDevice) -> {
                if (currentDeviceType == 3) return

                currentDeviceType = 3
                supportFragmentManager
                    .beginTransaction()
                    .replace(binding.container.id, GenericRemoteFragment())
                    .commit()
            }

            DeviceTypes.isLG(lastDevice) -> {
                if (currentDeviceType == 4) return

                currentDeviceType = 4
                supportFragmentManager
                    .beginTransaction()
                    .replace(binding.container.id, RemoteLGFragment())
                    .commit()
            }
        }
    }

    private fun observeStates() {
        // skip(1) ignores the first emission, and distinctUntilChanged ignores a device equal to
        // the previous one, so only real changes reach updateRemoteFragment.
        configApp
            .deviceChanges()
            .skip(1L)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this)
            .subscribe { updateRemoteFragment() }

        // This subscription stays alive until ON_DESTROY, so dialogs can still react while the
        // activity is stopped.
        configApp
            .connectionState()
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                when (it) {
                    ConnectionState.CONNECTING -> runSafely { connectingDialog.show(this) }

                    ConnectionState.ERROR -> {
                        runSafely {
                            lifecycleScope.launch(Dispatchers.Main) {
                                // The connecting dialog stays up one more second after an error
                                // before it closes.
                                delay(1000L)
                                connectingDialog.dismiss()
                            }
                        }
                    }

                    ConnectionState.CONNECTED -> {
                        // Only the first CONNECTED after a fragment update runs the sequence. For
                        // example, with two CONNECTED events in a row, the second one returns
                        // here.
                        if (transitioning) {
                            return@subscribe
                        }
                        transitioning = true
                        runSafely {
                            // The connecting dialog closes and the connected dialog shows for two
                            // seconds. This runs in lifecycleScope, so the delay does not block
                            // the stream.
                            lifecycleScope.launch(Dispatchers.Main) {
                                connectingDialog.dismiss()
                                connectedDialog.show(this@RemoteActivity)
                                delay(2000L)
                                connectedDialog.dismiss()
                            }
                        }
                    }

                    else -> {}
                }
            }
    }

}
