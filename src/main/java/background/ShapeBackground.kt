package background

import android.view.View
import shape.ShapeUtils

fun View.setShapeBackground(radius: Float, color: Int) = ShapeUtils.applyShape(this, radius, color)
