/*
 * Singleton no-argument callback whose invocation runs nothing at all.
 */
package com.solnevik.updater.helpers

object InstallApkAction : () -> Unit {
    // Does nothing.
    override fun invoke() {
    }
}
