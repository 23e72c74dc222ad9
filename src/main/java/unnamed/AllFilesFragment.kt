/*
 * Shows files in a four-column grid on a RecyclerView built in code. It feeds the grid the host's
 * synced files and passes its taps on to the host adapter's click stream.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrorix.cast.chromecast.remotetv.feature.remote.file.FileActivity
import com.uber.autodispose.android.lifecycle.autoDispose

/** FileActivity's All tab: every synced file; a tap reaches the screen's own file picks. */
class AllFilesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = GridLayoutManager(context, 4) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws ClassCastException if this fragment is hosted by any activity other than
        // FileActivity.
        val host = requireActivity() as FileActivity
        val files = FileAdapter()
        (view as RecyclerView).adapter = files
        // autoDispose ends both subscriptions with the view lifecycle, so a recreated view does
        // not stack old subscriptions.
        files.fileClicks().autoDispose(viewLifecycleOwner).subscribe(host.fileAdapter.fileClicks())
        host.syncFiles.files().autoDispose(viewLifecycleOwner).subscribe(files::setFiles)
    }
}
