package com.valvato.app.rosegal.galvinex.viewmodel

import app.galvinex.bean.ComponentBean
import app.model.MultiItem

/**
 * 包装列表数据
 */
data class SpecialsWrapper(val data: List<MultiItem<*>>, val componentIds: List<ComponentBean>, val sortNames: Map<String, String>)
