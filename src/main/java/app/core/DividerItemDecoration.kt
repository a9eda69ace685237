/*
 * Draws a divider, taken from the theme's list-divider drawable, next to each RecyclerView child
 * that is currently laid out. The constructor loads the drawable and rejects unknown orientations.
 * onDraw then places the drawable just past each child's bottom edge (vertical lists) or right
 * edge (horizontal lists), past the child's margin, and paints it beneath the item views.
 */
package app.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import app.format.AppUtils

class DividerItemDecoration(context: Context, orientation: Int) : RecyclerView.ItemDecoration() {
    companion object {
        /**
         * Only one attribute is requested, so the drawable is read back at index 0.
         */
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
        private const val HORIZONTAL_LIST = 0
        private const val VERTICAL_LIST = 1
    }

    private val divider: Drawable
    private var orientation = 0

    init {
        val styledAttributes = context.obtainStyledAttributes(ATTRS)
        // The `!!` throws if the theme defines no list divider.
        divider = styledAttributes.getDrawable(0)!!
        this.orientation = orientation
        styledAttributes.recycle()
        // Only 0 and 1 pass. Any other value throws, after the attributes have already been
        // recycled.
        if (this.orientation != HORIZONTAL_LIST && this.orientation != VERTICAL_LIST) {
            throw IllegalArgumentException("invalid orientation")
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == VERTICAL_LIST) {
            var left = parent.paddingLeft
            var right = parent.width - parent.paddingRight
            // Vertical dividers are inset by this amount from both padded sides. For example, if
            // it yields 30 px in a 400 px list with no padding, the divider spans 30 to 370.
            var margin = AppUtils.dpToPx(10)

            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // For a child with bottom 200, bottomMargin 8 and a 2 px drawable, the divider
                // covers 208 to 210.
                val top = child.bottom + params.bottomMargin
                val bottom = top + divider.intrinsicHeight
                divider.setBounds(left + margin, top, right - margin, bottom)
                divider.draw(c)
            }
        } else {
            val top = parent.paddingTop
            val bottom = parent.height - parent.paddingBottom

            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // Horizontal dividers fill the whole padded height and have no inset.
                val left = child.right + params.rightMargin
                val right = left + divider.intrinsicWidth
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        }

    }
}
