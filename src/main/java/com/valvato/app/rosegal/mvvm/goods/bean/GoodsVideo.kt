package com.valvato.app.rosegal.mvvm.goods.bean

import java.io.Serializable

/**
 * A video of a goods detail page (videos of GoodsDetailBean). The page reads none of its values.
 */
class GoodsVideo : Serializable
