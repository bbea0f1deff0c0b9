/*
 * Gives each thread its own SimpleDateFormat for the "yyyy-MM-dd HH:mm:ss" pattern, because one
 * instance changes its internal state while it parses. Callers reach it through getFormatter or
 * the dateFormat property.
 */
package app.common

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormats {
    val formatter = object : ThreadLocal<SimpleDateFormat>() {
        // The fixed locale keeps output the same whatever the device locale is.
        override fun initialValue() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    }

    /** This thread's formatter, read by the adapters that parse work dates. */
    val dateFormat: SimpleDateFormat?
        get() = getFormatter()

    fun getFormatter(): SimpleDateFormat {
        // initialValue already fills the slot on the first get, so this branch runs only after
        // something has set the value to null.
        if (formatter.get() == null) {
            formatter.set(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA))
        }
        return formatter.get()
    }
}
