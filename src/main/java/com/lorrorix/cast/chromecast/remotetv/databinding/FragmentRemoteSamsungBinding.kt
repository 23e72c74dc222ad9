/*
 * Gives typed access to the views of the fragment_remote_samsung layout. inflate builds the layout
 * and hands its root to bind, which looks up every child by id and passes the views, in
 * declaration order, to the private constructor; all fields are set once and never change. The
 * root must be a ScrollView, and bind does no null check of its own on the lookups.
 */
package com.lorrorix.cast.chromecast.remotetv.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.lorrorix.cast.chromecast.remotetv.common.widget.LsConstraintView
import unnamed.R

/** View binding of `fragment_remote_samsung.xml`, written in the shape the view-binding generator gives. */
class FragmentRemoteSamsungBinding private constructor(
    private val rootView: ScrollView,
    @JvmField val back: TextView,
    @JvmField val device: LinearLayout,
    @JvmField val connectStatus: ImageView,
    @JvmField val deviceName: TextView,
    @JvmField val power: TextView,
    @JvmField val home: TextView,
    @JvmField val menu: TextView,
    @JvmField val source: TextView,
    @JvmField val mute: TextView,
    @JvmField val volume: LsConstraintView,
    @JvmField val volumeUp: TextView,
    @JvmField val volumeDown: TextView,
    @JvmField val channel: LsConstraintView,
    @JvmField val channelUp: TextView,
    @JvmField val channelDown: TextView,
    @JvmField val viewPress: TextView,
    @JvmField val viewTouch: TextView,
    @JvmField val viewKeypad: TextView,
    @JvmField val pageIndicator: ImageView,
    @JvmField val viewPager: ViewPager2,
    @JvmField val rewind: TextView,
    @JvmField val play: TextView,
    @JvmField val pause: TextView,
    @JvmField val stop: TextView,
    @JvmField val fastForward: TextView,
    @JvmField val record: TextView,
    @JvmField val channelYoutube: TextView,
    @JvmField val channelNetflix: TextView,
    @JvmField val channelAppleTv: TextView,
    @JvmField val micro: TextView,
    @JvmField val keyboard: TextView,
) : ViewBinding {

    /**
     * Narrows the interface's View return type to ScrollView, so callers can scroll without a
     * cast.
     */
    override fun getRoot(): ScrollView = rootView

    /**
     * Static factories: inflate for a new layout, bind for a view that already exists.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRemoteSamsungBinding {
            // attachToParent is false here so the inflated layout root, not the parent, comes
            // back; the parent is still passed so the root's layout params are built for it.
            val root = inflater.inflate(R.layout.fragment_remote_samsung, parent, false)
            // Attaches by hand afterwards; with a null parent and true, nothing is attached and
            // the view is still returned.
            if (attachToParent) parent?.addView(root)
            // The new root goes through the same lookups as any view passed to bind directly.
            return bind(root)
        }

        /**
         * Casts the root, throwing ClassCastException if it is not a ScrollView, then looks up
         * each id; the arguments must stay in constructor order, since many fields share a type
         * (most are TextView) and a swap would still compile.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentRemoteSamsungBinding = FragmentRemoteSamsungBinding(
            rootView as ScrollView,
            rootView.findViewById(R.id.back),
            rootView.findViewById(R.id.device),
            rootView.findViewById(R.id.connectStatus),
            rootView.findViewById(R.id.deviceName),
            rootView.findViewById(R.id.power),
            rootView.findViewById(R.id.home),
            rootView.findViewById(R.id.menu),
            rootView.findViewById(R.id.source),
            rootView.findViewById(R.id.mute),
            rootView.findViewById(R.id.volume),
            rootView.findViewById(R.id.volumeUp),
            rootView.findViewById(R.id.volumeDown),
            rootView.findViewById(R.id.channel),
            rootView.findViewById(R.id.channelUp),
            rootView.findViewById(R.id.channelDown),
            rootView.findViewById(R.id.viewPress),
            rootView.findViewById(R.id.viewTouch),
            rootView.findViewById(R.id.viewKeypad),
            rootView.findViewById(R.id.pageIndicator),
            rootView.findViewById(R.id.viewPager),
            rootView.findViewById(R.id.rewind),
            rootView.findViewById(R.id.play),
            rootView.findViewById(R.id.pause),
            rootView.findViewById(R.id.stop),
            rootView.findViewById(R.id.fastForward),
            rootView.findViewById(R.id.record),
            rootView.findViewById(R.id.channelYoutube),
            rootView.findViewById(R.id.channelNetflix),
            rootView.findViewById(R.id.channelAppleTv),
            rootView.findViewById(R.id.micro),
            rootView.findViewById(R.id.keyboard),
        )
    }
}
