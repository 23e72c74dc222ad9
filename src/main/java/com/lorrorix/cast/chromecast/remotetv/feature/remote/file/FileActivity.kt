/*
 * Lists local media of one cast type so the user can pick a file to cast. The type comes from an
 * intent extra, and the screen closes without it. Once storage permission is confirmed (at once,
 * after the request dialog, or after the app-settings screen), the gallery is synced for the
 * matching media type. A two-page pager holds an All page and a Folder page with custom tabs;
 * showFiles swaps the pager for a flat file list, and back swaps it back. Clicking a file casts it
 * when a device is set, and otherwise asks to connect one.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.remote.file

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import unnamed.ActivityFileBinding
import unnamed.AllFilesFragment
import unnamed.CastType
import unnamed.ConfigApp
import unnamed.ConnectDeviceDialog
import unnamed.FileAdapter
import unnamed.FilePagerAdapter
import unnamed.FolderFragment
import unnamed.MediaSync
import unnamed.Navigator
import unnamed.PermissionManager
import unnamed.R
import unnamed.SyncFiles
import unnamed.ViewClicks
import unnamed.getAttr
import unnamed.getColorAttr
import unnamed.isImageFile
import unnamed.isVideoFile
import unnamed.showToast
import unnamed.syncGallery

@AndroidEntryPoint
class FileActivity : Hilt_FileActivity() {

    @Inject lateinit var syncFiles: SyncFiles
    @Inject lateinit var permissionManager: PermissionManager
    @Inject lateinit var fileAdapter: FileAdapter
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var configApp: ConfigApp

    /**
     * Null when the extra is absent or is not a CastType; onCreate then closes the screen, so
     * later code treats it as present.
     */
    val fileType: CastType? by lazy {
        intent.getSerializableExtra(EXTRA_CAST_TYPE) as? CastType
    }
    val binding by lazy { ActivityFileBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Returning here skips the permission, pager and listener setup, so nothing else runs for
        // a missing type.
        if (fileType == null) {
            showToast("Something wrong, please check again!")
            finish()
            return
        }

        // With permission already held the sync starts at once; otherwise the outcome of the
        // request arrives in onRequestPermissionsResult. The pager is built either way.
        permissionManager.run {
            if (fileType?.let { hasPermission(it) } == true) {
                startSyncForType()
            } else {
                fileType?.let {
                    requestPermission(this@FileActivity, it, REQUEST_CODE_STORAGE)
                }
            }
        }
        setupTabsAndPager()
        observeFileSelection()
        setupPageListener()
    }

    private fun startSyncForType() {
        // Video and Audio map to their own media types; any other type, Photo included, syncs
        // photos.
        syncFiles.syncGallery(when (fileType) {
            CastType.Video -> MediaSync.Type.Video
            CastType.Audio -> MediaSync.Type.Audio
            else -> MediaSync.Type.Photo
        })
    }

    private fun observeFileSelection() {
        // The activity's lifecycle scope disposes the subscription. A click while ConfigApp has no
        // device shows the connect dialog instead of casting; otherwise the file's path goes to
        // the cast screen.
        fileAdapter.fileClicks()
            .autoDispose(scope())
            .subscribe { file ->
                if (configApp.getDevice() == null) {
                    ConnectDeviceDialog().show(supportFragmentManager, null)
                } else {
                    navigator.openCastFile(file.path)
                }
            }
    }

    private fun setupTabsAndPager() {
        binding.tvTitle.text = when (fileType) {
            CastType.Video -> "Video"
            CastType.Audio -> "Audio"
            else -> "Photo"
        }

        // Page order matters: index 0 is AllFilesFragment and index 1 is FolderFragment, which
        // matches the tab clicks and updateTabHighlight.
        binding.viewPager.adapter = FilePagerAdapter(supportFragmentManager).apply {
            addFragments(AllFilesFragment(), FolderFragment())
        }

        // This is the same injected adapter that observeFileSelection listens to and that
        // showFiles fills.
        binding.recyclerView.adapter = fileAdapter
    }

    private fun setupPageListener() {
        // Tab clicks only set currentItem; the highlight follows through onPageSelected here, the
        // same as for swipes.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                updateTabHighlight()
            }
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) = Unit
            override fun onPageScrollStateChanged(p0: Int) = Unit
        })

        // Clicks are matched by view id, so each of the three views needs a distinct id.
        ViewClicks.of(binding.btnBack, binding.pressControl.widgetTabBinding.cardTabAll, binding.pressControl.widgetTabBinding.cardTabFolder)
            .onClick { view ->
                when (view.id) {
                    binding.btnBack.id -> onBackPressed()
                    binding.pressControl.widgetTabBinding.cardTabAll.id -> binding.viewPager.currentItem = 0
                    binding.pressControl.widgetTabBinding.cardTabFolder.id -> binding.viewPager.currentItem = 1
                }
            }
    }

    /**
     * REQUEST_CODE_APP_SETTINGS equals REQUEST_CODE_STORAGE, so returning from the settings screen
     * opened below also lands here. The permission is read again rather than taken from
     * resultCode: if granted, the sync starts; if still missing, a toast shows and the screen
     * closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_STORAGE && permissionManager.hasPermission(fileType!!)) {
            startSyncForType()
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        if (requestCode == REQUEST_CODE_STORAGE && !permissionManager.hasPermission(fileType!!)) {
            showToast("Please accept permission storage to using feature!")
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * grantResults is not read; the permission manager is asked again. If the permission is still
     * missing, the app's own details page in system settings opens, and its return is handled in
     * onActivityResult.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_STORAGE && permissionManager.hasPermission(fileType!!)) {
            startSyncForType()
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        if (requestCode == REQUEST_CODE_STORAGE && !permissionManager.hasPermission(fileType!!)) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun showFiles(parent: File?, files: List<File>) {
        // A folder's name comes first; with no parent the title falls back to the cast type's
        // label.
        binding.tvTitle.text = when {
            parent != null -> parent.name
            fileType == CastType.Video -> "Video"
            fileType == CastType.Audio -> "Audio"
            else -> "Photo"
        }
        // Only the first file decides the layout: an empty list, or an image or video first, gives
        // a 4-column grid, and anything else (for example audio) gives a single-column list.
        binding.recyclerView.layoutManager = when {
            files.firstOrNull() == null -> GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
            files.first().isImageFile() -> GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
            files.first().isVideoFile() -> GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
            else -> LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }
        // The list replaces the tabs and pager on screen until back is pressed.
        fileAdapter.setFiles(files)
        binding.recyclerView.visibility = View.VISIBLE
        binding.pressControl.visibility = View.GONE
        binding.viewPager.visibility = View.GONE
    }

    override fun onBackPressed() {
        // Back first closes an open file list and restores the title, tabs and pager; only when
        // the pager is already showing does it finish. So from a folder's list, two presses leave
        // the screen.
        if (binding.recyclerView.visibility == View.VISIBLE) {
            binding.tvTitle.text = when (fileType) {
                CastType.Video -> "Video"
                CastType.Audio -> "Audio"
                else -> "Photo"
            }
            binding.recyclerView.visibility = View.GONE
            binding.pressControl.visibility = View.VISIBLE
            binding.viewPager.visibility = View.VISIBLE
        } else finish()
    }

    /**
     * Page 0 is the All tab and page 1 the Folder tab.
     */
    fun updateTabHighlight() {
        if (binding.viewPager.currentItem == 0) {
            highlightAllTab()
        } else {
            highlightFolderTab()
        }
    }

    /**
     * The selected colour goes on the Folder card, its shadows and its text, while the All card
     * turns transparent with primary text. Shadow colours are set only on Android P and up, where
     * those View properties exist.
     */
    fun highlightFolderTab() {
        binding.pressControl.widgetTabBinding.cardTabFolder.setCardBackgroundColor(this.getColorAttr(R.color.tab_selected))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.pressControl.widgetTabBinding.cardTabFolder.outlineAmbientShadowColor = this.getColorAttr(R.color.tab_selected)
            binding.pressControl.widgetTabBinding.cardTabFolder.outlineSpotShadowColor = this.getColorAttr(R.color.tab_selected)
        }
        binding.pressControl.widgetTabBinding.cardTabAll.setCardBackgroundColor(Color.TRANSPARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.pressControl.widgetTabBinding.cardTabAll.outlineAmbientShadowColor = Color.TRANSPARENT
            binding.pressControl.widgetTabBinding.cardTabAll.outlineSpotShadowColor = Color.TRANSPARENT
        }
        binding.pressControl.widgetTabBinding.tvTabFolder.setTextColor(this.getColorAttr(R.color.tab_selected_text))
        binding.pressControl.widgetTabBinding.tvTabAll.setTextColor(this.getColorAttr(this.getAttr(android.R.attr.textColorPrimary)))
    }

    /**
     * Mirrors highlightFolderTab with the All tab selected.
     */
    fun highlightAllTab() {
        binding.pressControl.widgetTabBinding.cardTabAll.setCardBackgroundColor(this.getColorAttr(R.color.tab_selected))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.pressControl.widgetTabBinding.cardTabAll.outlineAmbientShadowColor = this.getColorAttr(R.color.tab_selected)
            binding.pressControl.widgetTabBinding.cardTabAll.outlineSpotShadowColor = this.getColorAttr(R.color.tab_selected)
        }
        binding.pressControl.widgetTabBinding.cardTabFolder.setCardBackgroundColor(Color.TRANSPARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.pressControl.widgetTabBinding.cardTabFolder.outlineAmbientShadowColor = Color.TRANSPARENT
            binding.pressControl.widgetTabBinding.cardTabFolder.outlineSpotShadowColor = Color.TRANSPARENT
        }
        binding.pressControl.widgetTabBinding.tvTabAll.setTextColor(this.getColorAttr(R.color.tab_selected_text))
        binding.pressControl.widgetTabBinding.tvTabFolder.setTextColor(this.getColorAttr(this.getAttr(android.R.attr.textColorPrimary)))
    }

    companion object {
        const val REQUEST_CODE_STORAGE = 1
        const val REQUEST_CODE_APP_SETTINGS = 1
        /**
         * The key under which callers put the CastType.
         */
        const val EXTRA_CAST_TYPE = "CAST_TYPE_EXTRA"
    }

}
