/*
 * Tells kotlinx JSON to replace invalid input values with property defaults.
 */
package com.welrelia.face.helpers

import kotlinx.serialization.json.JsonBuilder

object KtJsonConfig : (JsonBuilder) -> Unit {

    override fun invoke(it: JsonBuilder) {
        it.coerceInputValues = true
    }

}
