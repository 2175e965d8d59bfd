package com.app.core.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageUtils {

    /** Loads the URL into the view; the placeholder shows meanwhile, and instead when there is none. */
    fun loadImage(imageView: ImageView, url: String?, placeholderRes: Int) {
        Glide.with(imageView).load(url).placeholder(placeholderRes).into(imageView)
    }
}
