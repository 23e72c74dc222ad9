/*
 * Online image screen; its injection comes entirely from Hilt_ImageOnlineActivity.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.imageOnline

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ImageOnlineActivity : Hilt_ImageOnlineActivity()
