/*
 * Keeps BuildingItem objects, each made from a layout resource, in one list that the item
 * decoration and the adapter both receive.
 */
package me.simple.building

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import building.BuildingAdapter
import building.BuildingItem
import building.BuildingItemDecoration

open class BuildingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    val items = mutableListOf<BuildingItem>()

    /**
     * The decoration and the adapter get the same items list, so items added later with addItem
     * also land in it. No change notification is sent here.
     */
    fun setupLayout(layoutManager: LayoutManager) {
        addItemDecoration(BuildingItemDecoration(items))
        setLayoutManager(layoutManager)
        setAdapter(BuildingAdapter(items))
    }

    fun addItem(@LayoutRes itemLayoutId: Int): BuildingItem {
        val item = BuildingItem(itemLayoutId)
        items.add(item)
        return item
    }

}
