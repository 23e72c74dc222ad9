/*
 * Lists the folders that the host's synced files fall into, each with its file count, and hands a
 * tapped folder and its files back to the host. Each emission of the file stream rebuilds the list
 * with a new adapter, and the subscription ends with the view's lifecycle.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrorix.cast.chromecast.remotetv.feature.remote.file.FileActivity
import com.uber.autodispose.android.lifecycle.autoDispose
import java.io.File

/** FileActivity's Folder tab: the synced files' folders; a folder opens its files on the screen. */
class FolderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This cast fails with a ClassCastException when the fragment is hosted by any other
        // activity.
        val host = requireActivity() as FileActivity
        // groupBy keeps the order in which each parent first appears, so folders are listed in the
        // order of their first file. For example, [a/1, b/2, a/3] gives "a (2)" and then "b (1)".
        host.syncFiles.files().autoDispose(viewLifecycleOwner).subscribe { files ->
            (view as RecyclerView).adapter = FolderAdapter(files.groupBy { it.parentFile }.toList(), host::showFiles)
        }
    }

    private class FolderAdapter(
        private val folders: List<Pair<File?, List<File>>>,
        private val open: (File?, List<File>) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = folders.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (folder, files) = folders[position]
            (holder.itemView as TextView).text = "${folder?.name} (${files.size})"
            holder.itemView.setOnClickListener { open(folder, files) }
        }
    }
}
