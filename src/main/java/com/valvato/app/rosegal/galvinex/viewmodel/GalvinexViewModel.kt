/*
 * Loads a page of components by sending the current page and filter state to two endpoints at
 * once: one returns the page detail and one returns the asynchronous info. It merges the async
 * goods, task, category, refine and sort data into each component. It then flattens the components
 * into MultiItem rows, which it publishes through specialsDataState. While building rows,
 * buildComponents records positions, the first type-16 (sticky) component, the component linked to
 * it, and the component that owns the pagination. requestAsyncData later updates only those held
 * components, so it depends on an earlier requestData build. The filter fields are read by both
 * requests and must be set before either call.
 */
package com.valvato.app.rosegal.galvinex.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.ServiceLocator
import app.galvinex.bean.ComponentBean
import app.galvinex.bean.PageBean
import app.model.MultiItem
import app.utils.AppsFlyerHelper
import com.fz.common.model.Resource
import com.fz.common.model.launchRequest
import com.valvato.app.rosegal.galvinex.entities.GalviNexFilterData
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.remote.config.RequestParam
import com.valvato.app.rosegal.util.isLoaded
import kotlinx.coroutines.async
import app.support.CollectionUtils
import com.valvato.app.rosegal.util.StringUtils
import ui.section.CodeFlagMapper
import ui.section.SectionBuilder
import ui.section.SectionItem

/**
 * Holds the request filters and the state that the latest row build leaves behind, so that later
 * paging and filter requests can find and rebuild the right components.
 */
class GalvinexViewModel(application: Application) : AndroidViewModel(application) {

    // LiveData: async component data
    val asyncDataState by lazy { MutableLiveData<Resource<AsyncDataWrapper>>() }

    // LiveData: specials data
    val specialsDataState by lazy { MutableLiveData<Resource<SpecialsWrapper>>() }

    // page id
    var pageId: String = ""

    // category id
    var categoryId: String = ""

    // page source
    var pageSource: String? = null

    // sort id
    var sortId: String? = null

    // filter parameters
    var refineParams: MutableMap<String, List<String>> = LinkedHashMap()

    // max price
    var maxPrice: Double = -1.0

    // min price
    var minPrice: Double = -1.0

    // map: componentId -> itemPosition
    var componentPositions: MutableMap<String, Int> = HashMap()
        /**
         * Only buildComponents adds entries, keyed by the ids of type-1 and type-32 components,
         * and nothing clears the map. Ids from an earlier build stay until the same id is written
         * again.
         */
        private set

    // map: itemId -> itemPosition
    var itemPositions: MutableMap<String, Int> = HashMap()
        /**
         * Each banner sub item's id maps to its index inside its own banner, not to a row in the
         * list.
         */
        private set

    // position of sticky component in list
    var stickyPosition: Int = -1
        /**
         * Stores groupPosition, the 1-based count of valid components, rather than a row index.
         * For example, if the first type-16 component is the third valid one, this becomes 3.
         */
        private set

    // sticky component bean
    var stickyComponent: ComponentBean? = null
        private set

    // linked component bean (connected to sticky component)
    var linkedComponent: ComponentBean? = null
        /**
         * Set only when a later type-8 component's id equals the sticky component's connection.
         * buildComponents does not reset it, so a value from an earlier build can remain.
         */
        private set

    // component that receives the refreshed refine list when the list is rebuilt
    var cachedComponent: ComponentBean? = null

    // pagination for async fetching
    var pagination: PageBean? = null

    // user group
    val userGroup: Int
        get() {
            // A user with at least one paid order is sent as group 1, and everyone else as 0.
            return if (!UserSessionHelper.hasNoPaidOrder()) {
                1
            } else 0
        }

    // fetch data for specials page
    fun requestData() {
        // The block runs with a coroutine scope as its receiver, which lets it start the two async
        // calls below. Its result is a SpecialsWrapper for specialsDataState.
        launchRequest(specialsDataState) {
            // request parameters
            val param = RequestParam()
            param.setJsonParams(true)
            param.put("site_code", "rg-app")
            param.put("page_id", pageId)
            param.put("api_version ", "v1")
            param.put("cookie_id", AppsFlyerHelper.encode(getApplication<Application>()))
            param.put("agent", "Android")

            // user group
            param.put("user_group", userGroup)

            // category id
            if (StringUtils.isNotEmpty(categoryId)) {
                param.put("category_id", categoryId)
            }

            // sort id
            if (StringUtils.isNotEmpty(sortId)) {
                param.put("sort_id", sortId)
            }

            // price range
            if (minPrice > -1) {
                param.put("price_min", minPrice)
            }
            if (maxPrice > 0) {
                param.put("price_max", maxPrice)
            }

            // filter condition
            if (CollectionUtils.isNotEmpty(refineParams)) {
                // The whole map of refine key to value list goes out as refine_id.
                param.put("refine_id", refineParams)
            }

            // parallel coroutines
            val specialsDeferred = async { ServiceLocator.getOrderService().getPageDetail(param.createRequestBody()) }
            val asyncDeferred = async { ServiceLocator.getOrderService().getAsyncInfo(param.createRequestBody()) }

            // list of all sort-title pair
            val sortList = LinkedHashMap<String, String>()

            // Any exception from either call, or from the merge below, is rethrown so the request
            // reports it.
            try {
                // await
                val specialsResponse = specialsDeferred.await()
                val asyncResponse = asyncDeferred.await()

                // check data fetching state
                if (specialsResponse.isLoaded()) {
                    val componentBeans = specialsResponse.result
                    // Only the page detail has to load. If the async call did not load, asyncMap
                    // is null and every component keeps the data it came with.
                    val asyncMap = if (asyncResponse.isLoaded()) asyncResponse.result else null
                    if (CollectionUtils.isNotEmpty(componentBeans)) {
                        for (componentBean in componentBeans!!) {
                            val componentId = componentBean.component_id
                            val asyncInfo = asyncMap?.get(componentId)
                            if (asyncInfo != null) {
                                // type: goods list
                                val goodsList = asyncInfo.goods_list
                                // Goods and pagination are replaced only when the async goods list
                                // is non-empty. An empty list leaves the component's own list and
                                // pagination untouched.
                                if (CollectionUtils.isNotEmpty(goodsList)) {
                                    componentBean.list = goodsList
                                    componentBean.pagination = asyncInfo.pagination
                                }

                                // type: task info
                                componentBean.tsk_info = asyncInfo.tsk_info

                                // type: category list
                                componentBean.setCategoryList(asyncInfo.category_list)

                                // type: refine list
                                componentBean.setRefineList(asyncInfo.refine_list)

                                // type: sort list
                                componentBean.setSortList(asyncInfo.sort_list)
                                val galviNexFilterDataList = asyncInfo.sort_list
                                if (CollectionUtils.isNotEmpty(galviNexFilterDataList)) {
                                    // The sort title shown for a component is taken from the entry
                                    // whose item_id equals sortId when a sort is chosen, and from
                                    // the first entry otherwise. For example, an empty sortId and
                                    // a sort_list of [A, B] stores A's item_title under the
                                    // component id.
                                    val dataBean = if (StringUtils.isNotEmpty(sortId)) {
                                        galviNexFilterDataList!!.firstOrNull { it.item_id == sortId }
                                    } else {
                                        galviNexFilterDataList!![0]
                                    }
                                    if (dataBean != null) {
                                        val componentId_ = componentBean.component_id
                                        val title = dataBean.item_title
                                        if (StringUtils.isNotEmpty(componentId_) && StringUtils.isNotEmpty(title)) {
                                            sortList[componentId_] = title
                                        }
                                    }
                                }
                            }
                        }

                        // return
                        return@launchRequest SpecialsWrapper(buildComponents(componentBeans), componentBeans, sortList)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }

            // return
            SpecialsWrapper(ArrayList(), ArrayList(), sortList)
        }
    }

    /**
     * Turns components into rows in order, skipping invalid or unmapped ones. It tracks total as
     * the row index of the next row, groupPosition as the count of valid components, the latest
     * header title and the current parent id.
     */
    private fun buildComponents(componentBeans: List<ComponentBean>?): List<MultiItem<*>> {
        val items = ArrayList<MultiItem<*>>()
        // Only the sticky fields reset here. linkedComponent, pagination and the position maps
        // keep values from earlier builds unless overwritten.
        stickyPosition = -1
        stickyComponent = null

        if (CollectionUtils.isNotEmpty(componentBeans)) {
            var total = 0
            // Starts empty and then carries the title of the most recent type-1 component to every
            // component that follows it.
            var parentTitle: String? = ""

            // count of valid components so far
            var groupPosition = 0

            var parentId: String? = null

            for (componentBean in componentBeans!!) {
                val code = componentBean.component_type
                val flag = CodeFlagMapper.mapCodeToFlag(code)
                // A flag of MIN_VALUE means the component type has no mapping, so the component is
                // dropped and neither counter advances.
                if (!componentBean.isValid() || flag == Integer.MIN_VALUE) {
                    continue
                }

                componentBean.parentComponentTitle = parentTitle

                groupPosition++
                componentBean.position = total

                // normalize data
                if (flag == 16) {
                    componentBean.normalizeData()
                    // If the component passed in as cachedComponent has the same id, its refine
                    // list is replaced with this build's refine list, so the held component sees
                    // the refreshed filters.
                    if (cachedComponent != null) {
                        val component = cachedComponent
                        if (component!!.component_id == componentBean.component_id) {
                            if (component.component_data != null && componentBean.component_data != null) {
                                component.component_data!!.refine_list = componentBean.component_data!!.refine_list
                            }
                        }
                    }
                }
                when (flag) {
                    2, 16 -> {
                        total += 1
                        parentId = null
                        items.add(SectionItem(flag, componentBean).setGroupId(pageSource).setPosition(groupPosition).setGroupName(pageId).setSpanSize(total))
                    }
                    // A type-1 component acts as a header. Its own title becomes the parent title,
                    // its row index is recorded, and its id becomes the parent for the type-8
                    // components after it until another flag clears it.
                    1 -> {
                        parentTitle = componentBean.component_data!!.title
                        componentBean.parentComponentTitle = parentTitle
                        componentPositions[componentBean.component_id] = total
                        total += 1
                        parentId = componentBean.component_id
                        items.add(SectionItem(flag, componentBean).setGroupId(pageSource).setPosition(groupPosition).setGroupName(pageId).setSpanSize(total))
                    }
                    4 -> {
                        total += 1
                        parentId = null

                        val subItems = componentBean.bannerItems
                        for (i in subItems.indices) {
                            val item = subItems[i]
                            itemPositions[item.component_id] = i
                        }
                        items.add(SectionItem(flag, componentBean).setGroupId(pageSource).setPosition(groupPosition).setGroupName(pageId).setSpanSize(total))
                    }
                    // The link is found only if the sticky component appeared earlier in the list,
                    // because stickyComponent is set after this when block.
                    8 -> {
                        if (stickyComponent != null) {
                            if (componentBean.component_id == stickyComponent!!.connection) {
                                linkedComponent = componentBean
                            }
                        }

                        // pagination
                        if (componentBean.hasMorePages()) {
                            pagination = componentBean.pagination
                            pagination?.parent = componentBean
                        }

                        // build sections
                        val count = SectionBuilder.buildSections(componentBean, pageSource, pageId, sortId, flag, total, parentId, true, componentBean.hasMorePages(), componentBean.list, items)
                        total += count
                    }
                    // Records its row index like a header does, but clears the parent id, so later
                    // type-8 components get no parent.
                    32 -> {
                        componentPositions[componentBean.component_id] = total
                        total += 1
                        parentId = null
                        items.add(SectionItem(flag, componentBean).setGroupId(pageSource).setPosition(groupPosition).setGroupName(pageId).setSpanSize(total))
                    }
                    else -> {
                        total += 1
                        parentId = null
                        items.add(SectionItem(flag, componentBean).setGroupId(pageSource).setPosition(groupPosition).setGroupName(pageId).setSpanSize(total))
                    }
                }

                // remember the first type-16 component
                if (stickyPosition == -1 && flag == 16) {
                    stickyPosition = groupPosition
                    stickyComponent = componentBean
                }
            }
        }

        // return
        return items
    }

    // find the component with the given id
    private fun findComponentById(componentId: String, vararg componentBeans: ComponentBean?): ComponentBean? {
        for (componentBean in componentBeans) {
            if (componentBean != null) {
                if (componentBean.component_id == componentId) {
                    return componentBean
                }
            }
        }

        // return null if not found
        return null
    }

    // fetch data for async component
    fun requestAsyncData(currentPage: Int, pageSize: Int, isFilterData: Boolean, componentIds: List<String>) {
        launchRequest(asyncDataState) {
            // request parameters
            val param = RequestParam()
            param.setJsonParams(true)
            param.put("site_code", "rg-app")
            param.put("page_id", pageId)
            param.put("api_version ", "v1")
            param.put("cookie_id", AppsFlyerHelper.encode(getApplication<Application>()))
            param.put("agent", "Android")

            // category id
            if (StringUtils.isNotEmpty(categoryId)) {
                param.put("category_id", categoryId)
            }

            // sort id
            if (StringUtils.isNotEmpty(sortId)) {
                param.put("sort_id", sortId)
            }

            // price range
            if (minPrice > -1) {
                param.put("price_min", minPrice)
            }
            if (maxPrice > 0) {
                param.put("price_max", maxPrice)
            }

            // filter condition
            if (CollectionUtils.isNotEmpty(refineParams)) {
                param.put("refine_id", refineParams)
            }

            // pagination
            param.put("page_size", pageSize)
            // The page number and page size are sent exactly as passed in.
            param.put("page_no", currentPage)

            // user group
            param.put("user_group", userGroup)

            // component ids
            param.put("component_id", CollectionUtils.join(componentIds, ","))

            // list of all sort-title pair
            val sortList = LinkedHashMap<String, String>()

            // await
            val response = ServiceLocator.getOrderService().getAsyncInfo(param.createRequestBody())
            if (response.isLoaded()) {
                val resultMap = response.result
                val items = ArrayList<MultiItem<*>>()
                if (CollectionUtils.isNotEmpty(resultMap)) {
                    for (componentId in componentIds) {
                        val galviNexAsyncComponent = resultMap!![componentId]
                        // Only the sticky, linked and pagination-owning components can be updated.
                        // Ids that match none of them, or that have no entry in resultMap, are
                        // skipped.
                        val componentBean = findComponentById(componentId, stickyComponent, linkedComponent, pagination?.parent)
                        if (galviNexAsyncComponent != null && componentBean != null) {
                            val goodsList = galviNexAsyncComponent.goods_list
                            if (CollectionUtils.isNotEmpty(goodsList)) {
                                // The position is read before the list changes, so the rebuilt
                                // rows start at the component's original row.
                                val position = componentBean.position
                                if (isFilterData) {
                                    componentBean.setList(goodsList!!)
                                } else {
                                    componentBean.addItems(goodsList)
                                }

                                // check pagination, including the last page
                                if (galviNexAsyncComponent.pagination != null) {
                                    componentBean.pagination = galviNexAsyncComponent.pagination
                                    if (pagination != null) {
                                        if (componentId == pagination!!.componentId) {
                                            pagination = componentBean.pagination
                                            pagination?.parent = componentBean
                                        }
                                    }
                                }

                                // map to flag
                                val code = componentBean.component_type
                                val flag = CodeFlagMapper.mapCodeToFlag(code)
                                if (flag != Integer.MIN_VALUE) {
                                    // Only the newly received goods are built into rows. The
                                    // component's own id is passed as the parent.
                                    SectionBuilder.buildSections(componentBean, pageSource, pageId, sortId, flag, position, componentBean.component_id, isFilterData, componentBean.hasMorePages(), goodsList, items)
                                }
                            }

                            // type: sort list
                            val galviNexFilterDataList = galviNexAsyncComponent.sort_list
                            // The title is chosen by the same rule requestData uses.
                            if (CollectionUtils.isNotEmpty(galviNexFilterDataList)) {
                                var dataBean: GalviNexFilterData? = null
                                dataBean = if (StringUtils.isNotEmpty(sortId)) {
                                    galviNexFilterDataList!!.firstOrNull { it.item_id == sortId }
                                } else {
                                    galviNexFilterDataList!![0]
                                }
                                if (dataBean != null) {
                                    val componentId_ = componentBean.component_id
                                    val title = dataBean.item_title
                                    if (StringUtils.isNotEmpty(componentId_) && StringUtils.isNotEmpty(title)) {
                                        sortList[componentId_] = title
                                    }
                                }
                            }

                            // type: category list
                            componentBean.setCategoryList(galviNexAsyncComponent.category_list)

                            // type: refine list
                            componentBean.setRefineList(galviNexAsyncComponent.refine_list)

                            // type: sort list
                            componentBean.setSortList(galviNexAsyncComponent.sort_list)

                            // normalize
                            componentBean.normalizeData()
                        }
                    }
                }

                // return data
                return@launchRequest AsyncDataWrapper(items, componentIds, sortList)
            } else {
                // A response that did not load ends the request with this exception instead of an
                // empty wrapper.
                throw NullPointerException("no data found.")
            }
        }
    }
}
