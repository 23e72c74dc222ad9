package com.lorrorix.cast.chromecast.remotetv.feature.web

import unnamed.ho8
import unnamed.z13

/**
 * Success and failure are both ignored, so the caller gets no result.
 */
class CastSamsungCallback : ho8<Boolean> {
    override fun onSuccess(result: Boolean?) {

    }

    override fun a(error: z13?) {
        // Errors from the TV are ignored.
    }
}
