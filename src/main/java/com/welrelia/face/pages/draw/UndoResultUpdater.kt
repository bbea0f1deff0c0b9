package com.welrelia.face.pages.draw

import com.welrelia.face.beans.custom.Step

internal class UndoResultUpdater(private val activity: DrawBoardActivity) : Function2<Boolean, Step, Unit> {
    override fun invoke(toFirst: Boolean, step: Step) {
        activity.apply {
            // A normal undo moves the step's result from bitmapCache into secondBitmapCache so
            // redo can take it back.
            if(!toFirst){
                val stepKey = getStepKey(step)
                val result = bitmapCache.remove(stepKey)
                cacheBitmap(stepKey, secondBitmapCache, result)
            }
            // An empty board leaves no result to show.
            val topStep = binding.drawBoardView.peekStep() ?: return
            val topResult = bitmapCache.get(getStepKey(topStep))
            if (topResult != null) {
                binding.ivPreview.setImageBitmap(topResult)
            } else {
                // 没有缓存的话尝试获取一下
                makeResultDelayed(1, topStep)
            }
        }
    }
}
