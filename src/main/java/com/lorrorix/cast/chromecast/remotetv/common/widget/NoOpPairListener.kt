/*
 * A callback for float pairs whose invocation does nothing.
 */
package com.lorrorix.cast.chromecast.remotetv.common.widget

object NoOpPairListener : (Pair<Float, Float>) -> Unit {

    override fun invoke(pair: Pair<Float, Float>) {
    }
}
