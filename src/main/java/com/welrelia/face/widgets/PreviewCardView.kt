/*
 * A card view that reuses the width spec as the height spec, so its height is measured from the
 * width constraint.
 */
package com.welrelia.face.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

class PreviewCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CardView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This makes the card square whenever the width is exact.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
