/*
 * Another name in storage for settings.SystemConfigStore, the MMKV settings store.
 */
package storage

typealias SpUtils = settings.SystemConfigStore
