/*
 * A callback for LsConstraintView.State values whose invocation does nothing.
 */
package com.lorrorix.cast.chromecast.remotetv.common.widget

object NoOpStateListener : (LsConstraintView.State) -> Unit {

    override fun invoke(state: LsConstraintView.State) {
    }
}
