/*
 * Lets eventlog.EventLogger name the same type as analytics.EventLogger.
 */
package eventlog

typealias EventLogger = analytics.EventLogger
