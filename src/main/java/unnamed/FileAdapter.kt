/*
 * Shows files as tiles, each with a thumbnail and a name, and reports taps. Callers replace the
 * whole list with setFiles and subscribe to fileClicks, a hot subject that delivers each tapped
 * File only to the subscribers present at that moment, so taps made before subscribing are lost.
 * Tiles placed inside a ViewPager2 are stretched to full height, so the same adapter also serves
 * as pages.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import io.reactivex.subjects.PublishSubject
import java.io.File
import javax.inject.Inject

/** Files as tiles of art and name: FileActivity's lists and CastActivity's pages. */
class FileAdapter @Inject constructor() : RecyclerView.Adapter<FileAdapter.Holder>() {

    private val clicks = PublishSubject.create<File>()
    private var files = emptyList<File>()

    fun fileClicks(): PublishSubject<File> = clicks

    fun setFiles(list: List<File>) {
        files = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false)
        // A ViewPager2 page must fill the pager.
        if (parent.parent is ViewPager2) view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = files[position]
        holder.name.text = file.name
        // Glide loads the file itself. The file icon shows while the image loads and stays when
        // the file can't be decoded as an image.
        Glide.with(holder.art).load(file).placeholder(R.drawable.ic_file).error(R.drawable.ic_file).into(holder.art)
        holder.itemView.setOnClickListener { clicks.onNext(file) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val art: ImageView = view.findViewById(R.id.art)
        val name: TextView = view.findViewById(R.id.name)
    }
}
