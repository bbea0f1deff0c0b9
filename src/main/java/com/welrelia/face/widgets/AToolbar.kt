/*
 * Toolbar view that inflates its own layout into itself on construction and looks up the title and
 * the back and action icons lazily, so the lookups run after that inflation. Back clicks,
 * registered through the click extension, either finish a given Activity or run a supplied
 * callback.
 */
package com.welrelia.face.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welrelia.face.R
import extensions.click

class AToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val tvToolbarTitle by lazy { findViewById<TextView>(R.id.tv_toolbar_title) }
    val ivBack by lazy { findViewById<ImageView>(R.id.iv_back) }
    val ivAction by lazy { findViewById<ImageView>(R.id.iv_action) }

    init {
        LayoutInflater.from(context).inflate(R.layout.toolbar_layout, this, true)
    }

    fun setToolbarTitle(title: CharSequence) {
        tvToolbarTitle.text = title
    }

    fun setBackClick(activity: Activity) {
        ivBack.click { activity.finish() }
    }

    fun setBackClick(onClick: () -> Unit) {
        ivBack.click { onClick() }
    }
}
