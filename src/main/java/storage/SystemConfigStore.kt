/*
 * The storage package's name for settings.SystemConfigStore, the same MMKV-backed object.
 */
package storage

typealias SystemConfigStore = settings.SystemConfigStore
