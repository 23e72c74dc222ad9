/*
 * Serves fragments as pager tabs in the order they are added. addFragments appends them and
 * refreshes the pager, and with the resume-only-current behaviour only the visible tab reaches
 * RESUMED.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** FileActivity's tab pages, in the order they are added. */
class FilePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = mutableListOf<Fragment>()

    fun addFragments(vararg pages: Fragment) {
        fragments += pages
        notifyDataSetChanged()
    }

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]
}
