/*
 * Another name in the track package for analytics.EventLogger, the same logger.
 */
package track

typealias TrackLog = analytics.EventLogger
