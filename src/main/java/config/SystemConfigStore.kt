/*
 * Makes config.SystemConfigStore another name for settings.SystemConfigStore, so both denote one
 * type.
 */
package config

typealias SystemConfigStore = settings.SystemConfigStore
