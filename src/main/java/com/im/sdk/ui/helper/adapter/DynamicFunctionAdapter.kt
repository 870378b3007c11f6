/*
 * Shows a list of function name strings in a RecyclerView, one TextView row per entry inflated
 * from im_item_dynamic_function. The whole list is swapped by setFunctions, and each bind reads
 * its row text through getFunction.
 */
package com.im.sdk.ui.helper.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fz.common.view.utils.LayoutUtils
import com.im.sdk.R

class DynamicFunctionAdapter : RecyclerView.Adapter<DynamicFunctionAdapter.DFuncViewHolder>() {

    private var functions: List<String> = ArrayList<String>()

    /**
     * Keeps the given list reference rather than a copy and does not notify observers, so callers
     * must refresh the adapter after setting it.
     */
    fun setFunctions(recommendFuns: List<String>) {
        functions = recommendFuns
    }

    override fun getItemCount(): Int {
        return functions.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): DFuncViewHolder {
        return DFuncViewHolder(LayoutUtils.inflate(viewGroup, R.layout.im_item_dynamic_function))
    }

    override fun onBindViewHolder(holder: DFuncViewHolder, position: Int) {
        holder.nameView.text = getFunction(position)
    }

    fun getFunction(position: Int): String? {
        // Out-of-range positions, such as -1 or itemCount, return an empty string instead of
        // throwing.
        if (position >= 0 && position < itemCount) {
            return functions[position]
        }

        return ""
    }

    inner class DFuncViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView

        init {
            nameView = itemView.findViewById(R.id.tv_name)
        }
    }

}
