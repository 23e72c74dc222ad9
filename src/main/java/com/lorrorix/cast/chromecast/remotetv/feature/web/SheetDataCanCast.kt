package com.lorrorix.cast.chromecast.remotetv.feature.web

import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject

/** What the web screen can cast from the page now showing: the cast sheet lists these. */
@ActivityScoped
class SheetDataCanCast @Inject constructor() {
    val items = ArrayList<WebActivity.ExtractState.ExtractUrl>()

    fun update(list: List<WebActivity.ExtractState.ExtractUrl>) {
        items.clear()
        items.addAll(list)
    }
}
