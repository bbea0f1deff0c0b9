/*
 * Makes statusbar.StatusBarHelper reachable as utils.StatusBarHelper; both names denote the same
 * single object.
 */
package utils

typealias StatusBarHelper = statusbar.StatusBarHelper
