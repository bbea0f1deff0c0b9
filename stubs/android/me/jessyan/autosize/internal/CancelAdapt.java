// Stand-in for AndroidAutoSize's opt-out marker (me.jessyan.autosize.internal.CancelAdapt), not
// served here: an activity that implements it keeps the system's density, unscaled.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
