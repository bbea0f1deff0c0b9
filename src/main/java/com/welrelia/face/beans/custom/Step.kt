/*
 * Serializable records of one drawing step. A Step holds a paint or eraser type, a bucket flag, a
 * colour, a width and its points. Every @Required field must appear in decoded input. The
 * @Transient uuid, drawPaintWidth and touch coordinates are skipped when encoding and take their
 * defaults after decoding.
 */
package com.welrelia.face.beans.custom

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 *  Step 类用于表示绘图操作中的一个步骤。
 *  一个步骤包含绘制类型（画笔或橡皮擦），
 *  是否使用桶形填充，画笔颜色，画笔宽度，以及一组点。
 *  每个点表示绘图操作中的一个点。
 *  **/
@Serializable
data class Step(
    @Required var type: Int = 0,
    @Required var bucketEnable: Boolean = false,
    @Required var paintColor: String = "",
    @Required var points: MutableList<Point> = mutableListOf(),
    @Required var paintWidth: Int = 10,
) {

    /** 用于保存步骤的UUID，不参与序列化 **/
    @Transient
    var uuid: String? = null

    /** 实际绘制路径用的画笔宽度，不参与序列化 **/
    @Transient
    var drawPaintWidth = 10f

    /**
     * These are the values for type; Step does not check that type holds one of them.
     */
    companion object {
        /** 画笔类型 */
        const val TYPE_PAINT = 0

        /** 橡皮擦类型 */
        const val TYPE_ERASER = 1
    }

    /**
     * Point类用于表示路径中的一个点。
     * touchX，touchY 为触摸坐标，
     * x 和 y 用于存储点的坐标。
     */
    @Serializable
    data class Point(
        /** 需要点的坐标 **/
        @Required var x:Int = 0,@Required var y:Int = 0
    ){
        /** 点的触摸坐标，不参与序列化 */
        @Transient
        var touchX = 0f
        /**
         * The float touch coordinates sit beside the integer x and y, and they stay 0f after
         * decoding until something sets them.
         */
        @Transient
        var touchY = 0f

        /**
         * It prints only the touch coordinates, so a freshly decoded point shows as (0.0,0.0)
         * whatever its x and y are.
         */
        override fun toString(): String {
            return "($touchX,$touchY)"
        }
    }

}
