/*
 * Online media preview screen, injected through Hilt_PreviewMediaOnlineActivity.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.imageOnline

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PreviewMediaOnlineActivity : Hilt_PreviewMediaOnlineActivity()
