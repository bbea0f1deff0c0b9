/*
 * RecyclerView decoration that adds a fixed pixel gap after each item: to the right for horizontal
 * lists, below for vertical ones, and below plus right in grids. spanCount is read only by the
 * grid case.
 */
package com.welrelia.face.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
    private val spacing: Int,
    private val type: Dectype,
    private val spanCount: Int = 0,
) : RecyclerView.ItemDecoration() {

    enum class Dectype {
        /**
         * 横向
         */
        H,

        /**
         * 纵向
         */
        V,

        /**
         * 网格
         */
        G,

        /**
         * 只有一边的间隔,
         */
        ONLY_BOTTOM
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        when (type) {
            Dectype.H -> {
                outRect.right = spacing
            }
            Dectype.V -> {
                outRect.bottom = spacing
            }
            Dectype.ONLY_BOTTOM -> {
                outRect.bottom = spacing
            }
            Dectype.G -> {
                // A 1-based position that divides evenly by spanCount marks the last column; with
                // spanCount 3, positions 2, 5 and 8 get only a bottom gap, while the rest also get
                // a right gap.
                if ((parent.getChildAdapterPosition(view) + 1) % spanCount == 0) {//行尾
                    outRect.bottom = spacing
                } else {
                    outRect.bottom = spacing
                    outRect.right = spacing
                }
            }

        }

    }

}
