/*
 * Lays out a fixed set of four chat function entries (order, image, e-mail, evaluate) as
 * icon-and-label cells in a RecyclerView. The constructor computes one square cell size from the
 * screen width and fills the list. Each bind applies that size as the icon's minimum width and
 * height, and wires the row's click to an IFunctionListener. Clicks dispatch by adapter position,
 * so the order of the entries added in init must match the position-to-callback mapping in
 * onBindViewHolder. The listener can be set or cleared at any time, and a click with no listener
 * does nothing.
 */
package com.im.sdk.ui.helper.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fz.common.view.utils.LayoutUtils
import com.growingio.android.sdk.autoburry.VdsAgent
import com.im.sdk.R
import com.im.sdk.bean.FunctionItemBean
import com.im.sdk.intf.IFunctionListener
import com.luck.picture.lib.tools.ScreenUtils

class ImFunctionAdapter(context: Context) : RecyclerView.Adapter<ImFunctionAdapter.MyViewHolder>() {
    val context: Context
    private val itemWidth: Int

    private var listener: IFunctionListener? = null
    private val functionItems = ArrayList<FunctionItemBean>()

    init {
        val screenW: Int = ScreenUtils.getScreenWidth(context)
        // Screen width minus ten 12dp gaps, shared among the four function columns. For example,
        // 1080 px at density 3 gives (1080 - 36 * 10) / 4 = 180.
        itemWidth = (screenW - ScreenUtils.dip2px(context, 12f) * 10) / 4
        this.context = context

        // Positions 0 to 3 here map to selectOrder, selectAttachment, sendEmail and onEvaluate in
        // the click handler, so reordering or inserting entries shifts which callback each cell
        // fires.
        functionItems.add(FunctionItemBean(R.drawable.im_selector_ic_order_32dp, "Order"))
        functionItems.add(FunctionItemBean(R.drawable.im_selector_ic_image_32dp, "Image"))
        functionItems.add(FunctionItemBean(R.drawable.im_selector_ic_mail_32dp,
                "E-mail"))
        functionItems.add(FunctionItemBean(R.drawable.im_selector_ic_evaluate_32dp, "Evaluate"))

    }

    fun setListener(listener: IFunctionListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return functionItems.size
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutUtils.inflate(parent, R.layout.im_item_function))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.iconView.setBackgroundResource(functionItems[position].image)
        holder.iconView.setMinimumWidth(itemWidth)
        holder.iconView.setMinimumHeight(itemWidth)
        holder.nameView.setText(functionItems[position].name)

        holder.container.setOnClickListener { v ->
            VdsAgent.lambdaOnClick(v)
            // The listener is read when the click happens, not at bind time, so a listener set
            // after binding still receives clicks; positions past 3 are ignored.
            if (listener != null) {
                when (position) {
                    0 -> listener!!.selectOrder()
                    1 -> listener!!.selectAttachment()
                    2 -> listener!!.sendEmail()
                    3 -> listener!!.onEvaluate()
                }
            }
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView
        val nameView: TextView
        val container: LinearLayout

        init {

            iconView = itemView.findViewById(R.id.ivFunctionIcon);
            nameView = itemView.findViewById(R.id.tvFunctionName);
            container = itemView.findViewById(R.id.lltFunction)
        }
    }


}
