/*
 * Turns a click on a style row into onStyleClick on the binder for that row's item.
 */
package com.welrelia.face.pages.draw

import android.view.View
import app.draw.adapter.StyleItemBinder
import com.welrelia.face.beans.resp.StyleResp

private class StyleItemClickHandler(
    private val binder: StyleItemBinder,
    private val item: StyleResp
) : (View) -> Unit {
    override fun invoke(view: View) {
        binder.onStyleClick(item)
    }
}
