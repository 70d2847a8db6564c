package app.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even gaps between the columns of a grid (and at its edges when includeEdge), plus one gap
 * under every item. Orientation is the direction the columns run side by side in: HORIZONTAL
 * puts the column gaps left and right. Full-span items (the adapter's header) get no gaps.
 */
class SpaceItemDecoration(private val space: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    private var orientation = RecyclerView.HORIZONTAL

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        if (lp?.isFullSpan == true) return
        val spanCount = (parent.layoutManager as? StaggeredGridLayoutManager)?.spanCount ?: 1
        val spanIndex = lp?.spanIndex ?: 0
        val start: Int
        val end: Int
        if (includeEdge) {
            start = space - spanIndex * space / spanCount
            end = (spanIndex + 1) * space / spanCount
        } else {
            start = spanIndex * space / spanCount
            end = space - (spanIndex + 1) * space / spanCount
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(start, 0, end, space)
        } else {
            outRect.set(0, start, space, end)
        }
    }
}
