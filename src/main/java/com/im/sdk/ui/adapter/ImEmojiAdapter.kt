/*
 * Shows emoji icons and passes the tapped Emojicon to an optional listener. Entries are only
 * appended, through addEmojis. An entry with icon 0 is drawn as an empty cell that does not react
 * to taps.
 */
package com.im.sdk.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fz.common.view.utils.LayoutUtils
import com.im.sdk.R
import com.im.sdk.emoji.Emojicon

class ImEmojiAdapter : RecyclerView.Adapter<ImEmojiAdapter.MyViewHolder>() {

    private val emojis = mutableListOf<Emojicon>()
    private var itemClickListener: OnEmojiItemClickListener? = null

    fun addEmojis(datas:List<Emojicon>){
        // Appends to the existing entries, so passing the same list twice shows each emoji twice.
        emojis.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount() =emojis.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflate = LayoutUtils.inflate(parent, R.layout.im_item_emoji)
        return MyViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int){
        val emojicon = emojis[position]
        // Icon 0 names no resource, so both the image and the click listener are cleared. Because
        // holders are recycled, skipping this would leave the previous emoji and its listener on
        // the blank cell.
        if (emojicon.icon!=0){
            holder.imageView.setImageResource(emojicon.icon)
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemViewClick(it,emojicon)
            }
        } else {
            holder.imageView.setImageDrawable(null)
            holder.itemView.setOnClickListener(null)
        }
    }
    inner class MyViewHolder(it: View) :RecyclerView.ViewHolder(it){
       val imageView:ImageView = it.findViewById(R.id.btnEmoji)
    }
    open interface OnEmojiItemClickListener {

        fun onItemViewClick(view: View, emojiBean: Emojicon)
    }

    fun setOnItemClickListener(itemClickListener: OnEmojiItemClickListener?) {
        // Passing null removes the listener; cells still take clicks but nothing is reported.
        this.itemClickListener = itemClickListener
    }
}
