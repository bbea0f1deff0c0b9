package app.shape

import android.view.View
import shape.ShapeUtils

fun View.setRoundStyle(radius: Float, color: Int) = ShapeUtils.applyShape(this, radius, color)
