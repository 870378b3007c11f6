package com.valvato.app.rosegal.galvinex.viewmodel

import app.model.MultiItem

/**
 * 包装列表数据
 */
data class AsyncDataWrapper(val data: List<MultiItem<*>>,
                            val componentIds : List<String>,
                            val sortNames: Map<String, String>)
