/*
 * Shows suggested question strings and reports a tapped question to an optional listener.
 * setClickEnabled turns all rows on or off at once by redrawing them with the new enabled state.
 * setQuestions swaps the list without redrawing.
 */
package com.im.sdk.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fz.common.view.utils.LayoutUtils
import com.im.sdk.R

class AiQuestionAdapter(data: List<String>) : RecyclerView.Adapter<AiQuestionAdapter.QuestionViewHolder>() {

    private var questions: List<String> = data
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Starts true, so rows respond to taps until setClickEnabled(false) is called.
     */
    private var clickEnabled = true

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    override fun getItemCount(): Int = questions.size

    fun setClickEnabled(clickEnabled: Boolean) {
        this.clickEnabled = clickEnabled
        // Rebinding all rows is what applies the new flag, since the flag is only read in
        // onBindViewHolder.
        notifyDataSetChanged()
    }

    fun setQuestions(data: List<String>?) {
        // null becomes an empty list. No notify is sent, so the caller has to refresh the adapter.
        questions = data ?: ArrayList()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): QuestionViewHolder {
        return QuestionViewHolder(LayoutUtils.inflate(viewGroup, R.layout.im_item_ai_question))
    }

    fun getQuestion(position: Int): String {
        return questions[position]
    }

    override fun onBindViewHolder(viewHolder: QuestionViewHolder, position: Int) {
        val question = getQuestion(position)
        viewHolder.textView.text = question
        viewHolder.textView.isEnabled = clickEnabled
        viewHolder.itemView.isEnabled = clickEnabled
        // The listener is attached even when the row is disabled; a disabled View does not perform
        // clicks, so the callback fires only while clickEnabled is true.
        viewHolder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(it,question)
        }
    }

    inner class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmSynthetic
        val textView: TextView = itemView.findViewById(R.id.tv_question)
    }

    interface OnItemClickListener {
         fun onItemClick(view: View, data: String)
    }
}
