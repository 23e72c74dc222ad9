package unnamed

import androidx.appcompat.app.AlertDialog
import com.lorrorix.cast.chromecast.remotetv.feature.web.SheetDataCanCast
import com.lorrorix.cast.chromecast.remotetv.feature.web.WebActivity

/** Lists what [sheet] holds; the chosen item is cast (images as images, the rest as videos). */
fun showCastSheet(sheet: SheetDataCanCast, activity: WebActivity) {
    val items = sheet.items.toList()
    val labels = items.map { item -> listOfNotNull(item.title, item.type, item.size?.takeIf { it.isNotEmpty() }).joinToString(" · ") }
    AlertDialog.Builder(activity)
        .setTitle(R.string.cast_to_tv)
        .setItems(labels.toTypedArray()) { _, which ->
            val item = items[which]
            activity.casting = true
            activity.navigator.openCast(activity, item.title, item.url, item.urlCast, item.type != "png")
        }
        .show()
}
