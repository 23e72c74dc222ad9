/*
 * Sample screen; its injection comes entirely from Hilt_SampleActivity.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.ipTV

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SampleActivity : Hilt_SampleActivity()
