/*
 * Inflates an item layout with this group's layout params but leaves attaching it to the list,
 * since attachToRoot is false.
 */
package app.adapter.inflate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflateItemView(@LayoutRes layoutResId: Int): View =

    LayoutInflater.from(context).inflate(layoutResId, this, false)
