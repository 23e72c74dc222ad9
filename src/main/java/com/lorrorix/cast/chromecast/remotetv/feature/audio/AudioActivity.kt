/*
 * Audio screen; its injection comes entirely from Hilt_AudioActivity.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.audio

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AudioActivity : Hilt_AudioActivity()
