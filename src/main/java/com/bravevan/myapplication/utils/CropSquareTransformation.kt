package com.bravevan.myapplication.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.squareup.picasso.Transformation

/**
 * Crops a picture to the shape of the ImageView it goes into (a square while the view has no
 * size yet), around its centre.
 */
class CropSquareTransformation(private val imageView: ImageView) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val ratio = if (imageView.width > 0 && imageView.height > 0) imageView.width.toFloat() / imageView.height else 1f
        val width = minOf(source.width, (source.height * ratio).toInt()).coerceAtLeast(1)
        val height = minOf(source.height, (width / ratio).toInt()).coerceAtLeast(1)
        if (width == source.width && height == source.height) return source
        val result = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        source.recycle()
        return result
    }

    override fun key() = "crop-${imageView.width}x${imageView.height}"
}
