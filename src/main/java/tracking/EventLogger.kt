/*
 * Passes logEvent calls unchanged, argument by argument, to analytics.EventLogger.log.
 */
package tracking

object EventLogger {
    fun logEvent(prefix: String, name: String, msgName: String, tag: String, eventId: String) =
        analytics.EventLogger.log(prefix, name, msgName, tag, eventId)
}
