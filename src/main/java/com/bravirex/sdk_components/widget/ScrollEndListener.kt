package com.bravirex.sdk_components.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [onScrollEnd] each time the list is scrolled to its bottom and can scroll no further.
 */
class ScrollEndListener(private val onScrollEnd: () -> Unit) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!recyclerView.canScrollVertically(1)) {
            onScrollEnd()
        }
    }
}
