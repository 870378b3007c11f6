/*
 * Shows one page of emoji in an eight-column grid and passes taps on to the host activity.
 * newInstance passes the list as a parcelable argument. onAttach makes the host the listener if it
 * implements OnImMainListener. onViewCreated then builds the adapter and fills the grid. A tapped
 * item whose emoji ImUtils.isEmpty reports empty is sent as a delete, and any other item as an
 * add.
 */
package com.im.sdk.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fz.common.view.utils.inflateLayout
import com.growingio.android.sdk.instrumentation.Instrumented
import com.im.sdk.R
import com.im.sdk.emoji.Emojicon
import com.im.sdk.intf.OnImMainListener
import com.im.sdk.ui.adapter.ImEmojiAdapter
import com.im.sdk.utils.ImUtils

@Instrumented
class IMEmojiFragment : Fragment() {

    companion object {
        const val EXTRA_EMO_JI_LIST = "EMO_JI_LIST"
        @JvmStatic
        fun getInstance(emoJiList: ArrayList<Emojicon>): IMEmojiFragment {
            return newInstance(emoJiList)
        }

        /**
         * Arguments keep the list when the fragment is re-created, where a constructor parameter
         * would be lost.
         */
        fun newInstance(emoJiList: ArrayList<Emojicon>): IMEmojiFragment {
            val fragment = IMEmojiFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(EXTRA_EMO_JI_LIST, emoJiList)
            fragment.arguments = bundle
            return fragment
        }
    }

    var listener: OnImMainListener? = null
    var adapter: ImEmojiAdapter? = null
    var emojiList: ArrayList<Emojicon> = arrayListOf()

    fun setupEmojiGrid() {
        adapter = ImEmojiAdapter().apply {
            setOnItemClickListener(object : ImEmojiAdapter.OnEmojiItemClickListener {
                override fun onItemViewClick(view: View, emojiBean: Emojicon) {
                    emojiBean ?: return
                    // Without a listener the tap does nothing.
                    if (ImUtils.isEmpty(emojiBean.emoji)) this@IMEmojiFragment.listener?.deletedEmoji() else this@IMEmojiFragment.listener?.addEmoji(emojiBean)
                }
            })
        }
        // Missing arguments give an empty grid.
        emojiList = arguments?.getParcelableArrayList(EXTRA_EMO_JI_LIST) ?: arrayListOf()
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = GridLayoutManager(context, 8)
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        adapter?.addEmojis(emojiList)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnImMainListener) {
            listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no container no view is created, so onViewCreated and the grid setup do not run.
        container ?: return null
        return container.inflateLayout(R.layout.im_fragment_emoji)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEmojiGrid()
    }
}
