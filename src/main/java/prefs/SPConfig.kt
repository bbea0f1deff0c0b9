/*
 * Another name in prefs for settings.SystemConfigStore, the same store.
 */
package prefs

typealias SPConfig = settings.SystemConfigStore
