/*
 * Shared empty callback for slots where no action is needed.
 */
package com.welrelia.face.pages.draw

internal val NoOpAction: () -> Unit = {}
