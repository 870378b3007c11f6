package com.valvato.app.rosegal.mvvm.goods.bean

import com.google.gson.annotations.SerializedName

/**
 * One topic tab of the goods detail page: its title and the goods shown under it.
 */
class GoodsTopic {
    @SerializedName("topic_title")
    var topicTitle: String? = null

    @SerializedName("topic_item")
    var topicItem: MutableList<GoodsBeanNew>? = null
}
