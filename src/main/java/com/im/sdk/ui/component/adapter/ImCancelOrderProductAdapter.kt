/*
 * Shows a list of products in a RecyclerView, each row with a thumbnail loaded through
 * ImageLoader, the name, the price with a USD suffix and the quantity with a PC(S) suffix. The
 * list is held by reference and read by getItemCount, getProduct and onBindViewHolder. setProducts
 * only swaps that reference, so the caller sets the data before the list is shown or notifies the
 * adapter itself.
 */
package com.im.sdk.ui.component.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fz.imageloader.ImageLoader
import com.fz.imageloader.ImageOptions
import com.im.sdk.R
import com.im.sdk.bean.ai.Product
import com.luck.picture.lib.tools.ScreenUtils

class ImCancelOrderProductAdapter(context: Context) :
    RecyclerView.Adapter<ImCancelOrderProductAdapter.ProductViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var products: List<Product> = mutableListOf()

    /**
     * The thumbnail size is computed in pixels once, at construction, from 67 by 78 dp, and is
     * passed as the target size of every image request.
     */
    private val imageWidth = ScreenUtils.dip2px(context, 67F)

    private val imageHeight = ScreenUtils.dip2px(context, 78F)

    fun setProducts(datas: List<Product>) {
        products = datas
    }

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * This lookup is bounds-checked: any position below 0 or at or beyond size, such as -1 or 3
     * for three products, gives null instead of throwing.
     */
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
        val view = inflater.inflate(R.layout.im_item_cancel_order_products_layout, viewGroup, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
        val product = getProduct(position)

        // A null product, or one without an image, passes an empty url rather than null.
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

        // The text is built by plain concatenation, so a price of "12.5" shows as "12.5USD" and a
        // quantity of 2 shows as "2PC(S)".
        viewHolder.shopPrice.text = product?.price + "USD"

        viewHolder.goodsNumber.text = product?.quantity.toString() + "PC(S)"
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val image: ImageView = itemView.findViewById(R.id.iv_image)

        val productName: TextView = itemView.findViewById(R.id.tv_product_name)

        val shopPrice: TextView = itemView.findViewById(R.id.tv_shop_price)

        val marketPrice: TextView = itemView.findViewById(R.id.tv_market_price)

        val goodsNumber: TextView = itemView.findViewById(R.id.tv_goods_number)

    }
}
