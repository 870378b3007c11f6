/*
 * Keeps the chat's messages in one list with the newest at index 0, and binds each to one of four
 * row types chosen in getItemViewType. addMessage puts a live message at the front or replaces the
 * row with the same msgid. addMessages appends older history at the end and skips msgids already
 * present. Question rows build a nested ImQuestionAdapter whose choices are switched off through
 * disabledItems once the listener accepts a pick. Message rows show text with attachment marks
 * removed, an image, a resend button, and an address tap for AI cards.
 */
package com.im.sdk.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fz.common.view.utils.LayoutUtils
import com.google.gson.internal.LinkedTreeMap
import com.im.sdk.R
import com.im.sdk.bean.AttachmentBean
import com.im.sdk.bean.MessagesBean
import com.im.sdk.bean.QuestionBean
import com.im.sdk.intf.OnImMainListener
import com.im.sdk.ui.component.OrdersComponent
import com.im.sdk.utils.ImUtils
import com.im.sdk.utils.getPhotoUrl

/**
 * The chat list. Position 0 is the newest message (the list is laid out reversed, so it sits at
 * the bottom); a message with the msgid of one already shown replaces it. Rows: the pre-chat
 * question, system tips (source 0), the visitor's messages (source 2, right) and the agent's.
 */
class ImMessageAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index order equals adapter position. Each change is followed by the matching notify call so
     * RecyclerView's positions stay in step.
     */
    private val messages = ArrayList<MessagesBean>()
    /**
     * Membership uses MessagesBean's equals and hashCode. A replacement object put in by
     * addMessage counts as disabled only if it compares equal to the stored one.
     */
    private val disabledItems = HashSet<MessagesBean>()
    private var itemViewClickListener: OnImItemViewClickListener? = null
    private var mainListener: OnImMainListener? = null

    fun setOnItemViewClickListener(listener: OnImItemViewClickListener?) {
        itemViewClickListener = listener
    }

    fun setOnImMainListener(listener: OnImMainListener?) {
        mainListener = listener
    }

    /** Receives the order picked in an order sheet opened from the list. */
    val orderSnListener: OrdersComponent.OnSelectedOrderSnListener?
        get() = mainListener

    override fun getItemCount(): Int = messages.size

    /**
     * Returns null for an index out of range instead of throwing.
     */
    fun getItem(position: Int): MessagesBean? = messages.getOrNull(position)

    /**
     * The order of checks decides the type. A question row (itemType Int.MIN_VALUE) wins over
     * source, and a tip (source 0) wins over isSelf, so a tip is never drawn as the visitor's
     * bubble.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        return when {
            message.itemType == Int.MIN_VALUE -> TYPE_QUESTION
            message.source == 0 -> TYPE_TIP
            message.isSelf -> TYPE_SELF
            else -> TYPE_AGENT
        }
    }

    /** A new message goes to the bottom; one already shown (same msgid) is updated in place. */
    fun addMessage(message: MessagesBean) {
        // A message with a null or empty msgid never matches, so it is always inserted as new.
        val index = indexOf(message)
        if (index >= 0) {
            messages[index] = message
            notifyItemChanged(index)
        } else {
            messages.add(0, message)
            notifyItemInserted(0)
        }
    }

    /** Older messages go above those shown. */
    fun addMessages(list: List<MessagesBean>) {
        // Example: with 5 rows shown and 3 incoming, one already present, 2 are appended at
        // positions 5 and 6, and notifyItemRangeInserted(5, 2) is sent. Each check also sees
        // messages added earlier in this loop, so a msgid repeated within list is added once.
        val start = messages.size
        var added = 0
        for (message in list) {
            if (indexOf(message) < 0) {
                messages.add(message)
                added++
            }
        }
        if (added > 0) notifyItemRangeInserted(start, added)
    }

    fun removeItem(index: Int) {
        // An index out of range is ignored.
        if (index in messages.indices) {
            messages.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /** Enables or disables the question choices of the item at position. */
    fun setItemEnabled(position: Int, enabled: Boolean) {
        val message = messages.getOrNull(position) ?: return
        if (enabled) disabledItems.remove(message) else disabledItems.add(message)
        notifyItemChanged(position)
    }

    /** Creation time of the newest message, 0 when there is none. */
    fun getLastMessageTime(): Long = messages.firstOrNull()?.createTime ?: 0L

    /**
     * Linear search by msgid. A null or empty msgid returns -1 so such messages are never merged.
     */
    private fun indexOf(message: MessagesBean): Int {
        val msgid = message.msgid
        if (msgid.isNullOrEmpty()) return -1
        return messages.indexOfFirst { it.msgid == msgid }
    }

    /**
     * viewType comes from getItemViewType. TYPE_AGENT, and any value not listed, gets the
     * left-hand layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_QUESTION -> QuestionHolder(LayoutUtils.inflate(parent, R.layout.im_item_message_question))
            TYPE_TIP -> MessageHolder(LayoutUtils.inflate(parent, R.layout.im_item_message_tip))
            TYPE_SELF -> MessageHolder(LayoutUtils.inflate(parent, R.layout.im_item_message_right))
            else -> MessageHolder(LayoutUtils.inflate(parent, R.layout.im_item_message_left))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        when (holder) {
            is QuestionHolder -> bindQuestion(holder, message, position)
            is MessageHolder -> bindMessage(holder, message, position)
        }
    }

    private fun bindQuestion(holder: QuestionHolder, message: MessagesBean, position: Int) {
        val question = message.question
        holder.title.text = question?.title ?: ""
        // A new nested adapter is built on every bind, so the clickable state always comes from
        // disabledItems.
        val adapter = ImQuestionAdapter()
        adapter.addQuestions(ArrayList(question?.items ?: emptyList()))
        adapter.setClickable(!disabledItems.contains(message))
        adapter.setOnItemClickListener(object : ImQuestionAdapter.OnItemClickListener {
            override fun onItemClick(view: View, bean: QuestionBean, clickAble: Boolean) {
                if (!clickAble) return
                // The position is looked up again at click time because rows may have moved since
                // this bind.
                val itemPosition = messages.indexOf(message)
                // The choices are locked only when a listener exists and returns true.
                if (mainListener?.selectedQuestion(bean, itemPosition) == true) {
                    setItemEnabled(itemPosition, false)
                }
            }
        })
        holder.questions.layoutManager = LinearLayoutManager(context)
        holder.questions.adapter = adapter
    }

    private fun bindMessage(holder: MessageHolder, message: MessagesBean, position: Int) {
        // Empty text hides the content view rather than showing an empty bubble.
        val text = displayText(message)
        holder.content?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        holder.content?.text = text
        // Holder views are nullable because findViewById returns null when a layout lacks the id,
        // so each one is set only if present.
        holder.image?.let { bindImage(it, message, position) }
        holder.failure?.let { failure ->
            failure.visibility = if (message.isSendFailure) View.VISIBLE else View.GONE
            // The position is looked up at click time, as in bindQuestion.
            failure.setOnClickListener { itemViewClickListener?.onSendAgain(it, message, messages.indexOf(message)) }
        }
        // An AI card that carries an order's address (addressInfo) opens the address form on a tap
        val card = message.template?.takeIf { "card".equals(it.dataType, true) }?.data as? LinkedTreeMap<*, *>
        val address = card?.get("addressInfo") as? LinkedTreeMap<*, *>
        // The tap is set only when both the card and its addressInfo map exist. Otherwise the
        // listener is cleared, so a recycled row keeps no earlier tap.
        holder.itemView.setOnClickListener(if (card == null || address == null) null else View.OnClickListener {
            mainListener?.onChangeAddress(card, card["formId"]?.toString() ?: "", address)
        })
    }

    private fun bindImage(imageView: ImageView, message: MessagesBean, position: Int) {
        // Source order: the message's file, else the matching AttachmentBean thumbnail for the
        // first attachment mark, else the photo URL built from that mark's id. The result is null
        // when there is neither a file nor a mark.
        val image: Any? = message.file ?: ImUtils.findAttacheId(message.message)?.let { id ->
            val attachment = message.attachementHashMap?.values?.firstOrNull { it is AttachmentBean && it.id == id } as AttachmentBean?
            attachment?.thumDrawable ?: id.getPhotoUrl()
        }
        // Clearing the tag keeps a recycled row from carrying the previous message's full-size
        // image.
        if (image == null) {
            imageView.visibility = View.GONE
            imageView.setTag(R.id.im_recycler_view_item_id, null)
            return
        }
        imageView.visibility = View.VISIBLE
        // The !! holds because image is non-null only when file or an attachment id exists. The
        // tag keeps the full-size source while the view may show the thumbnail.
        val full: Any = message.file ?: ImUtils.findAttacheId(message.message)!!.getPhotoUrl()
        imageView.setTag(R.id.im_recycler_view_item_id, full)
        Glide.with(imageView).load(image).placeholder(R.drawable.im_ic_img_error).error(R.drawable.im_ic_img_error).into(imageView)
        imageView.setOnClickListener { itemViewClickListener?.onPreviewImage(it, message, position) }
    }

    /** The message text without attachment marks (the EmojiTextView shows emoji marks as emoji). */
    private fun displayText(message: MessagesBean): String {
        // Falls back to the template's message when the plain text is null or empty.
        var text = message.message
        if (text.isNullOrEmpty()) text = message.template?.message
        if (text.isNullOrEmpty()) return ""
        // Example: "see [FJ:a1] here" splits into "see ", "[FJ:a1]" and " here". Dropping the mark
        // and trimming gives "see  here", with the inner double space kept.
        val pieces = ImUtils.findAttache(text).filter { ImUtils.findAttacheId(it) == null }
        return pieces.joinToString("").trim()
    }

    class QuestionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val questions: RecyclerView = itemView.findViewById(R.id.rv_questions)
    }

    class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView? = itemView.findViewById(R.id.tv_content)
        val image: ImageView? = itemView.findViewById(R.id.iv_image)
        val failure: ImageView? = itemView.findViewById(R.id.iv_send_failure)
    }

    interface OnImItemViewClickListener {
        fun onPreviewImage(view: View?, chatMessage: MessagesBean?, position: Int)

        fun onSendAgain(view: View?, chatMessage: MessagesBean?, position: Int)
    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        const val TYPE_QUESTION = 1
        const val TYPE_TIP = 2
        const val TYPE_SELF = 3
        const val TYPE_AGENT = 4
    }
}
