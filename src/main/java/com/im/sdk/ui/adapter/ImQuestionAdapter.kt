/*
 * Shows a list of question texts, each row being a single TextView whose enabled state and click
 * callback follow one adapter-wide clickable flag. That flag is set at construction and again by
 * setClickable, and both times it is combined with the SDK's chat availability and disabled state.
 * Questions are only ever appended, and each row click is passed on to the registered listener
 * together with the current flag.
 */
package com.im.sdk.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fz.common.view.utils.LayoutUtils
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.bean.QuestionBean

class ImQuestionAdapter : RecyclerView.Adapter<ImQuestionAdapter.MyViewHolder>() {
    private val questions = ArrayList<QuestionBean>()
    private var itemClickListener: OnItemClickListener? = null
    private var clickable = true

    init {
        if (IMSdk.instance() != null) {
            // Without an SDK instance this step is skipped and the flag keeps its default of true.
            clickable = IMSdk.instance().isChatAvailable() && !IMSdk.isChatDisabled
        }
    }

    fun setClickable(clickAble: Boolean) {
        // The caller's value is AND-ed with the SDK state, so passing true cannot enable rows
        // while chat is unavailable or disabled; notifyDataSetChanged rebinds every row so views
        // already on screen pick up the new enabled state.
        this.clickable = clickAble && IMSdk.instance().isChatAvailable() && !IMSdk.isChatDisabled
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        itemClickListener = onItemClickListener
    }

    fun addQuestions(list: ArrayList<QuestionBean>?) {
        // Appends to the current items instead of replacing them; a null list throws
        // NullPointerException through !!.
        questions.addAll(list!!)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutUtils.inflate(parent, R.layout.im_item_question))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val questionBean = questions[position]
        holder.textView.text = questionBean.questionContent
        holder.textView.isEnabled = clickable
        holder.textView.setOnClickListener {
            // Both the listener and clickable are read when the click happens, so they reflect the
            // latest setOnItemClickListener and setClickable calls.
            itemClickListener?.onItemClick(it, questionBean, clickable)
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView : TextView

        init {
            // The root view of im_item_question must itself be a TextView, otherwise this cast
            // throws ClassCastException.
            textView = itemView as TextView
        }
    }

    interface OnItemClickListener{
        fun onItemClick(view: View, bean: QuestionBean, clickAble: Boolean)
    }

}
