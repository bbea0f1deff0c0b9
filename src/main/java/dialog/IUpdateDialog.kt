/*
 * Contract for an update dialog: texts, update and cancel actions, forced mode, download progress,
 * install of the file, and show or dismiss.
 */
package dialog

import java.io.File

/**
 * 更新弹窗; create() 先于其余设置调用, 使弹窗的视图已就绪
 */
interface IUpdateDialog {
    fun create()
    fun setTitleText(text: String)
    fun setContentText(text: String)
    fun setUpdateClickListener(onUpdate: () -> Unit)
    fun setCancelClickListener()
    fun setForceUpdate(isForce: Boolean)
    fun showProgress()
    fun updateProgress(total: Long, current: Long)
    fun showInstall(file: File)
    fun dismissDialog()
    fun showDialog()
}
