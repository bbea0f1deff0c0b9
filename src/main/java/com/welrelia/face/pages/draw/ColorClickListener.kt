/*
 * A click handler that forwards its bound color item to the binder's onColorClick, ignoring the
 * clicked view.
 */
package com.welrelia.face.pages.draw

import app.draw.adapter.BodyColorBinder
import android.view.View
import com.welrelia.face.beans.resp.StyleResp

class ColorClickListener(private val binder: BodyColorBinder, private val item: StyleResp.ColorModel) :
    (View) -> Unit {

    override fun invoke(it: View) {
        binder.onColorClick(item)
    }
}
