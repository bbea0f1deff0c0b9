/*
 * Fills two kinds of rows, chosen once by constructor: a PicData list gives mode 0 and the row1
 * layout, a MyWork list gives mode 1 and the work layout. convert switches on mode, casts the item
 * to match, styles views with ShapeUtils and DensityUtils, and loads images through Glide. MyWork
 * rows also get a time label worked out from lastModificationTime.
 */
package app.ui.adapter

import app.adapter.listener.PicListAdapter
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrelia.face.R
import com.welrelia.face.beans.resp.MyWork
import com.welrelia.face.beans.resp.PicData
import app.common.DateFormats
import density.DensityUtils
import com.bumptech.glide.Glide
import shape.ShapeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MultiTypeWorkAdapter : PicListAdapter {
    // 0-PicData 列表 1-MyWork 列表
    private val mode: Int

    /**
     * Mode 0 makes convert treat every item as PicData.
     */
    constructor(context: Context, list: MutableList<PicData>?) : super(
        R.layout.layout_row1_item, list
    ) {
        this.mode = 0
    }

    /**
     * Mode 1 makes convert treat every item as MyWork.
     */
    constructor(list: MutableList<MyWork>?) : super(R.layout.item_my_work, list) {
        mode = 1
    }

    /**
     * The cast depends on mode alone, so an item of the other type throws ClassCastException.
     */
    override fun convert(holder: BaseViewHolder, item: Any?) {
        when (mode) {
            0 -> {
                val picData = item as PicData
                val row1Shap = holder.getView<ImageFilterView>(R.id.row1_shap)

                ShapeUtils.applyShape(
                    row1Shap, DensityUtils.dp(15f), Color.WHITE,
                    DensityUtils.dpInt(2), Color.parseColor("#FFFFD8E7")
                )
                Glide.with(context).load(picData.picture).into(row1Shap)
            }

            1 -> {
                val myWork = item as MyWork
                val bar = holder.getView<LinearLayout>(R.id.item_work_bar)
                ShapeUtils.applyShape(
                    bar,
                    DensityUtils.dp(15f),
                    Color.parseColor("#99000000")
                )
                // Lifts the bar 2dp above its siblings.
                bar.translationZ = DensityUtils.dp(2f)

                val dateStr = myWork.lastModificationTime
                // 今天显示 HH:mm，昨天显示“昨天”，其余显示 yyyy.MM.dd
                val now = Calendar.getInstance()
                now.time = Date(System.currentTimeMillis())
                val modified = Calendar.getInstance()
                // The force-unwrap throws NullPointerException if DateFormats.dateFormat is null,
                // and parse throws ParseException on a string that format can't read.
                modified.time = DateFormats.dateFormat!!.parse(dateStr)
                // Today means same year and same day-of-year.
                val isToday = modified.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                        modified.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) == 0
                val time = if (isToday) {
                    val formatter = SimpleDateFormat("HH:mm", Locale.CHINA)
                    val date = DateFormats.dateFormat?.parse(dateStr)
                    formatter.format(date)
                } else {
                    val today = Calendar.getInstance()
                    today.time = Date(System.currentTimeMillis())
                    val lastModified = Calendar.getInstance()
                    lastModified.time = DateFormats.dateFormat?.parse(dateStr)
                    // Yesterday needs the same year and a day-of-year one less. For example, day
                    // 40 against today's day 41 gives -1 and shows "昨天", but the last day of a
                    // year seen on the first day of the next year fails the year check and shows
                    // the full date.
                    if (lastModified.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                        lastModified.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == -1
                    ) {
                        "昨天"
                    } else {
                        val formatter = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
                        val date = DateFormats.dateFormat?.parse(dateStr)
                        formatter.format(date)
                    }
                }
                (holder.setText(R.id.item_work_creatTime, time))
                // Uses the adapter's own context, so images load in whatever scope that context
                // gives Glide.
                Glide.with(context).load(myWork.resultPic)
                    .into(holder.getView<ImageView>(R.id.item_work_iv))
            }
        }
    }
}
