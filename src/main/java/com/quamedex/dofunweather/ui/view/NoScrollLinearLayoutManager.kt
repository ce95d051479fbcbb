/*
 * Linear layout manager whose RecyclerView cannot scroll vertically, because canScrollVertically
 * always returns false.
 */
package com.quamedex.dofunweather.ui.view

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * @description 禁止RecyclerView竖向滑动
 */
class NoScrollLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}
