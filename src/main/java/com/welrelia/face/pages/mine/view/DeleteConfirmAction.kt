package com.welrelia.face.pages.mine.view

import android.view.View
import androidx.lifecycle.viewModelScope
import com.welrelia.face.beans.resp.MyWork
import com.welrelia.face.dialogs.CommonDialog
import com.welrelia.face.pages.mine.viewModel.ExceptionHandler
import kotlinx.coroutines.launch

class DeleteConfirmAction(
    private val fragment: MineFragment,
    private val work: MyWork,
    private val dialog: CommonDialog
) : () -> Unit {
    override fun invoke() {
        fragment.rootLayout?.visibility = View.GONE
        // The server delete runs asynchronously. The row is removed locally right away, whatever
        // the server answers; a failed request goes to the page's error view.
        fragment.viewModel.viewModelScope.launch(ExceptionHandler(fragment.viewModel)) {
            fragment.viewModel.deleteWork(work)
        }
        // The page's rows are a copy of the model's works: the next page must not bring it back.
        fragment.viewModel.works.remove(work)
        fragment.mAdapter.run {
            val index = this.data.indexOf(work)
            if (index != -1 && index < this.data.size) {
                this.data.removeAt(index)
                this.notifyItemRemoved(index)
                // The last row is gone, so the whole list is redrawn.
                if (this.data.size == 0) {
                    this.notifyDataSetChanged()
                }
                // Rebinds rows after the removed one so their positions stay current. For the last
                // row the count is 0.
                this.notifyItemRangeChanged(index, this.data.size - index)
            }
        }
        dialog.dismiss()
    }
}
