/*
 * Shows one or more image URLs in a full-screen dimmed dialog, where tapping an image closes it.
 * The companion show() drops blank URLs, opens nothing if none are left, and calls setImages
 * before show() so onCreate can read the list. onCreate then builds a single ImageView for one
 * URL, or a ViewPager2 of ImageViews for more than one. Every page loads its image through
 * loadImage. That method keeps the Glide target in the view's tag, so a view reused for another
 * URL first cancels its old request.
 */
package com.obnotec.zliot.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide

/**
 * 图片预览弹窗 - 支持单张图片或多张图片滑动浏览
 *
 * 使用方式：
 * ```
 * // 单张图片
 * ImagePreviewDialog.show(context = this, imageUrl = "https://...")
 *
 * // 多张图片
 * ImagePreviewDialog.show(context = this, imageUrls = listOf("https://...", "https://..."), currentIndex = 0)
 * ```
 */
class ImagePreviewDialog(context: Context) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    companion object {
        fun show(
            context: Context,
            imageUrl: String
        ) {
            // A blank URL becomes an empty list after filtering, so no dialog opens.
            show(context, listOf(imageUrl), 0)
        }

        fun show(
            context: Context,
            imageUrls: List<String>,
            currentIndex: Int = 0
        ) {
            // Blank entries are dropped before counting. For example, ["a", " ", "b"] becomes two
            // images, and a list of only blanks opens nothing.
            val validImages = imageUrls.filter { it.isNotBlank() }
            if (validImages.isEmpty()) return

            ImagePreviewDialog(context).apply {
                // This must run before show(), because onCreate runs during the first show() and
                // reads imageUrls and currentIndex.
                setImages(validImages, currentIndex)
                show()
            }
        }
    }

    /**
     * setImages writes these two fields, and onCreate reads them once when it builds the content.
     */
    private var imageUrls: List<String> = emptyList()
    private var currentIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置全屏窗口
        window?.apply {
            setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            setGravity(Gravity.CENTER)
            // This is ARGB with alpha 0xDD (221 of 255), so the backdrop is about 87% opaque
            // black.
            decorView.setBackgroundColor(0xDD000000.toInt())
        }

        // A size of 0 is only reachable through setImages. It still takes this branch, and
        // firstOrNull gives null, so the ImageView stays empty.
        if (imageUrls.size <= 1) {
            // 单张图片
            val imageView = ImageView(context).apply {
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { dismiss() }
            }
            setContentView(imageView)
            loadImage(imageView, imageUrls.firstOrNull())
        } else {
            // 多张图片 - ViewPager2
            val viewPager = ViewPager2(context).apply {
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
                adapter = ImagePagerAdapter(imageUrls) { dismiss() }
                // lastIndex is at least 1 here. The false argument jumps straight to the start
                // page without a scroll animation.
                setCurrentItem(currentIndex.coerceIn(0, imageUrls.lastIndex), false)
            }
            setContentView(viewPager)
        }
    }

    fun setImages(urls: List<String>, index: Int) {
        imageUrls = urls.filter { it.isNotBlank() }
        // coerceAtLeast(0) keeps the upper bound from going below the lower one, which would make
        // coerceIn throw. For an empty list the index becomes 0. For 3 URLs, an index of 5 becomes
        // 2 and -1 becomes 0.
        currentIndex = index.coerceIn(0, (imageUrls.size - 1).coerceAtLeast(0))
    }

    private fun loadImage(imageView: ImageView, url: String?) {
        // A blank URL returns here, before the old target is cleared, so the view keeps any image
        // it already shows.
        if (url.isNullOrBlank()) return
        (imageView.tag as? com.bumptech.glide.request.target.CustomTarget<*>)?.let { Glide.with(context).clear(it) }
        imageView.tag = Glide.with(context)
            .load(url)
            .into(object : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: com.bumptech.glide.request.transition.Transition<in Drawable>?
                ) {
                    imageView.setImageDrawable(resource)
                }

                // Glide calls this when it clears or reuses the resource, so the view stops
                // pointing at that drawable.
                override fun onLoadCleared(placeholder: Drawable?) {
                    imageView.setImageDrawable(placeholder)
                }
            })
    }

    /** ViewPager2 图片适配器 */
    private inner class ImagePagerAdapter(
        private val urls: List<String>,
        private val onDismiss: () -> Unit
    ) : RecyclerView.Adapter<ImagePagerAdapter.Holder>() {

        /**
         * ViewPager2 requires its pages to fill the pager, hence MATCH_PARENT in both directions.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val imageView = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { onDismiss() }
            }
            return Holder(imageView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // The adapter is an inner class, so it can call the dialog's loadImage, which uses the
            // dialog's context and tag-based cancellation.
            loadImage(holder.imageView, urls[position])
        }

        override fun getItemCount(): Int = urls.size

        inner class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
    }
}
