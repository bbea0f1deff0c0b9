/*
 * Models a style option and its nested color choices decoded from JSON; each carries a local
 * selection flag that serialization skips.
 */
package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class StyleResp(
    val code: String,
    val title: String,
    val content: String,
    val coverPic: String,
    var defaultPic: String? = null,
    var defaultResultsPic: String? = null,
    val sort: Int,
    val colorModel: List<ColorModel>
) {
    /**
     * Being transient, this flag always decodes as false and is never encoded.
     */
    @Transient
    var isChecked = false

    @Serializable
    data class ColorModel(
        val id: Int,
        val title: String,
        val color: String,
        val sort: Int,
        val code: String?,
    ) {
        /**
         * Like isChecked, this starts false after each decode.
         */
        @Transient
        var isSelected = false
    }
}
