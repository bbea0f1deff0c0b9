/*
 * Passes the first entry of a picker result list on as a String, or null when the list is empty.
 */
package com.welrelia.face.helpers

class PickOneCallback(private val onSuccess: (String?) -> Unit) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val list = result as List<*>
        if (list.isEmpty()) {
            onSuccess(null)
            return
        }
        val uri = list.first() as String?
        onSuccess(uri)
    }
}
