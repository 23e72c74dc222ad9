/*
 * Photo screen; its injection comes entirely from Hilt_PhotoActivity.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.photo

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoActivity : Hilt_PhotoActivity()
