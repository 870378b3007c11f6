/*
 * Kotlin extensions for paged lists: isLoaded counts only a non-null successful response, and
 * enableLoadMore attaches a custom load-more view and a listener on adapters that implement
 * LoadMoreModule.
 */
package com.valvato.app.rosegal.util

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.valvato.app.rosegal.view.CustomLoadMoreView
import app.galvinex.bean.ApiResponse

fun ApiResponse<*>?.isLoaded(): Boolean{
    return this != null && this.isSuccess
}

fun BaseQuickAdapter<*, *>.enableLoadMore(enable: Boolean, loadMode: () -> Unit){
    // Adapters without LoadMoreModule, and calls with enable set to false, do nothing, so false
    // never switches off load-more that is already enabled.
    if(this is LoadMoreModule){
        if(enable){
            loadMoreModule.setEnableLoadMore(true)
            loadMoreModule.setLoadMoreView(CustomLoadMoreView())
            loadMoreModule.checkDisableLoadMoreIfNotFullPage()
            loadMoreModule.setOnLoadMoreListener {
                loadMode()
            }
        }
    }
}
