/*
 * Media preview screen, injected through Hilt_PreviewMediaActivity.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.previewmedia

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PreviewMediaActivity : Hilt_PreviewMediaActivity()
