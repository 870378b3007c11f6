/*
 * Lists the products of a return request, lets the user mark each one to be changed or waited for,
 * and later collects the chosen SKUs. Labels set by the caller for the two choices, their hint
 * texts and the dispatch-time prefix are stored in fields and applied on every bind. Binding both
 * displays state and writes it: it sets isChanged or isWaited where the dispatch time fixes the
 * choice, and the radio listeners set flags on click and then rebind all rows. getSkus reads the
 * flags from the same Product objects, so the list passed to setProducts is the state shared
 * between the UI and the result.
 */
package com.im.sdk.ui.component.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fz.imageloader.ImageLoader
import com.fz.imageloader.ImageOptions
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.bean.ai.Product
import com.luck.picture.lib.tools.ScreenUtils

class ImReturnProductAdapter(private val context: Context) :
    RecyclerView.Adapter<ImReturnProductAdapter.ProductViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var products: List<Product> = mutableListOf()

    private val imageWidth = ScreenUtils.dip2px(context, 67F)
    private val imageHeight = ScreenUtils.dip2px(context, 78F)

    /**
     * Each label stays null until its setter runs, and a null label leaves the button or hint text
     * empty.
     */
    private var waitText: String? = null
    private var changeText: String? = null

    private var pleaseWaitText: String? = null
    private var pleaseChangeText: String? = null

    /**
     * When this is null or empty, bind formats the im_text_dispatch_time string resource instead
     * of using it as a prefix.
     */
    private var dispatchTimeLabel: String? = null

    fun setChangeText(btnChange: String?) {
        changeText = btnChange
    }

    fun setWaitText(btnWait: String?) {
        waitText = btnWait
    }

    fun setDispatchTimeLabel(dispatchTime: String?) {
        dispatchTimeLabel = dispatchTime
    }

    fun setPleaseChangeText(pleaseChange: String?) {
        pleaseChangeText = pleaseChange
    }

    fun setPleaseWaitText(pleaseWait: String?) {
        pleaseWaitText = pleaseWait
    }

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * The caller's list is kept by reference, with no refresh. Flags written during bind and on
     * clicks land on these same Product objects.
     */
    fun setProducts(datas: List<Product>) {
        products = datas
    }

    fun getProduct(position: Int): Product? {
        return when {
            position >= 0 && position < products.size -> {
                products[position]
            }

            else -> {
                null
            }
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        position: Int,
    ): ProductViewHolder {
        val view = inflater.inflate(R.layout.im_item_return_products_layout, viewGroup, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
        val product = getProduct(position)

        val image = product?.image ?: ""
        ImageLoader.getInstance()
            .load(ImageOptions.Builder().apply {
                into(viewHolder.image)
                width(imageWidth)
                height(imageHeight)
                placeholder(R.mipmap.ic_placeholder)
                error(R.drawable.im_ic_img_error)
                url(image)
            }.build())

        viewHolder.productName.text = product?.productName
        // With a label of "Dispatch: " and a dispatchTime of "3 days", the row shows "Dispatch: 3
        // days". With no label, the resource string is formatted with the dispatch time instead.
        val dispatchTime = if (TextUtils.isEmpty(dispatchTimeLabel)) {
            IMSdk.getString(context, R.string.im_text_dispatch_time, product?.dispatchTime)
        } else {
            dispatchTimeLabel + product?.dispatchTime
        }
        viewHolder.dispatchTime.text = dispatchTime

        viewHolder.changeButton.text = changeText
        viewHolder.waitButton.text = waitText

        // Checked states are reapplied from the flags on every bind, because the holder may have
        // been recycled from another product.
        viewHolder.changeButton.isChecked = product?.isChanged ?: false

        // Discontinued products are marked as changed and ready ones as waited; others let the user choose
        if ("discontinued".equals(product?.dispatchTime, true)) {
            viewHolder.processStatus.visibility = View.VISIBLE
            viewHolder.processStatus.text = pleaseChangeText
            viewHolder.statusGroup.visibility = View.GONE
            product?.isChanged = true
        } else if ("Ready to ship".equals(product?.dispatchTime, true)) {
            viewHolder.processStatus.visibility = View.VISIBLE
            viewHolder.processStatus.text = pleaseWaitText
            viewHolder.statusGroup.visibility = View.GONE
            product?.isWaited = true
        } else {
            viewHolder.processStatus.visibility = View.GONE
            viewHolder.statusGroup.visibility = View.VISIBLE

            viewHolder.waitButton.isChecked = product?.isWaited ?: false

            // A click sets the flag on this row's product and rebinds every row, so all radio
            // states are read again from the flags.
            viewHolder.changeButton.setOnClickListener {
                product?.isChanged = true
                notifyDataSetChanged()
            }
            viewHolder.waitButton.setOnClickListener {
                product?.isWaited = true
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns the SKUs of the products marked as changed, or as waited when [isChanged] is false.
     */
    fun getSkus(isChanged: Boolean): MutableList<String> {
        // For three products where only the second has isChanged, getSkus(true) returns just that
        // product's sku. With no items, the result is an empty list.
        val skuList = mutableListOf<String>()
        val itemCount = itemCount
        if (itemCount > 0) {
            // The do-while body runs once before its test, which is why the loop is guarded by
            // itemCount > 0.
            var i = 0
            do {
                val product = getProduct(i)
                if (isChanged) {
                    if (product != null && product.isChanged) {
                        skuList.add(product.sku)
                    }
                } else {
                    if (product != null && product.isWaited) {
                        skuList.add(product.sku)
                    }
                }
            } while (++i < itemCount)
        }

        return skuList
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val image: ImageView = itemView.findViewById(R.id.iv_image)

        val productName: TextView = itemView.findViewById(R.id.tv_product_name)

        val dispatchTime: TextView = itemView.findViewById(R.id.tv_dispatch_time)

        val processStatus: TextView = itemView.findViewById(R.id.tv_process_status)

        val statusGroup: RadioGroup = itemView.findViewById(R.id.rg_status)

        val changeButton: RadioButton = itemView.findViewById(R.id.rb_change)

        val waitButton: RadioButton = itemView.findViewById(R.id.rb_wait)

    }
}
