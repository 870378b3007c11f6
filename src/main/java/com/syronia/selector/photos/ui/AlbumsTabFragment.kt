/*
 * Shows album categories in a two-column grid inside the picker activity. When the view is
 * created, an adapter is bound to the activity-scoped view model's category list. Categories are
 * loaded only after the required permissions are granted. Denial, a load error or an empty result
 * shows the empty view. Tapping an album opens the photos tab for that Category.
 */
package com.syronia.selector.photos.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.syronia.photopicker.R
import com.syronia.selector.data.model.Category
import com.syronia.selector.photos.PhotoPickerActivity
import com.syronia.selector.viewmodel.PickerViewModel
import app.support.CollectionUtils
import utils.LayoutModes
import utils.requestPermissionsDsl

class AlbumsTabFragment : TabFragment() {

    /**
     * Uses the activity as owner, so this fragment gets the same PickerViewModel instance as the
     * activity and its other fragments.
     */
    override val viewModel: PickerViewModel
        get() = ViewModelProvider(requireActivity())[PickerViewModel::class.java]

    override fun onResume() {
        super.onResume()
        (activity as PhotoPickerActivity?)?.updateLayout(LayoutModes.MODE_ALBUMS_TAB, "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.accessibilityPaneTitle = getString(R.string.picker_albums)
        }

        // 设置无相册时显示的提示文字
        setEmptyMessage(R.string.picker_albums_empty_message)

        val imageSize = resources.displayMetrics.widthPixels
        val adapter = AlbumsAdapter(imageSize, ::onAlbumClick, viewModel.isAlbumFilterEnabled())
        viewModel.getCategories().observe(viewLifecycleOwner) {
            if (it.isSuccess()) {
                val categories = it.getData()
                if (CollectionUtils.isNotEmpty(categories)) {
                    // The adapter list is replaced only when the result is non-empty, so an empty
                    // success keeps the old items behind the empty view.
                    adapter.setCategoryList(categories)
                }
                updateEmptyView(categories.isNullOrEmpty())
            } else if (it.isError()) {
                // 如果加载失败，显示空布局
                updateEmptyView(true)
            }
        }

        // 获得权限后加载相册，被拒绝时显示空布局
        requestPermissionsDsl(viewModel.getRequiredPermissions()) {
            onGranted { viewModel.loadCategories() }
            onDenied { updateEmptyView(true) }
        }

        // 两列网格布局
        val layoutManager = GridLayoutManager(context, 2)
        val itemDecoration = SpacingItemDecoration(view.context)

        getRecyclerView()?.let {
            it.layoutManager = layoutManager
            it.adapter = adapter
            it.addItemDecoration(itemDecoration)
        }
    }

    private fun onAlbumClick(v: View) {
        // This cast throws unless the adapter stored a Category as the clicked view's tag.
        val category = v.tag as Category
        PhotosTabFragment.show(
                requireActivity().supportFragmentManager,
                category
        )
    }

    companion object
}
