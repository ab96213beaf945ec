/*
 * Data binding adapters that let layout XML set images, backgrounds, constraint ratios and bottom
 * margins on views, including loading remote images with Picasso.
 */
package com.bravevan.myapplication.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import com.bravevan.data.restructure.utils.getDp
import com.squareup.picasso.Picasso

@BindingAdapter("srcCompat")
fun ImageView.srcCompat(src: Drawable) {
    setImageDrawable(src)
}

@BindingAdapter("imageUrl")
fun ImageView.imageUrl(url: String?) {
    // A null or empty URL leaves whatever image the view already shows.
    if (!url.isNullOrEmpty()) Picasso.get().load(url).transform(CropSquareTransformation(this)).into(this)
}

@BindingAdapter("srcCompat")
fun ImageView.srcCompat(src: Int) {
    // -1 marks no image resource, and the current image stays.
    if (src != -1) setImageResource(src)
}

@BindingAdapter("android:background")
fun View.background(background: Drawable) {
    setBackground(background)
}


@BindingAdapter("layout_constraintDimensionRatio")
fun View.aspectRatio(ratio: String) {
    // The cast throws unless the view sits directly in a ConstraintLayout.
    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
    layoutParams.dimensionRatio = ratio
    // Assigning the params back makes the view see the change, and requestLayout then remeasures
    // it with the new ratio.
    this.layoutParams = layoutParams
    requestLayout()
}

@BindingAdapter("android:layout_marginBottom")
fun View.paddingBottom(margin: Float) {
    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
    // The float from XML goes through getDp before it is stored as the integer bottom margin.
    layoutParams.bottomMargin = margin.getDp()
    this.layoutParams = layoutParams
}
