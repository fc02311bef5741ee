// Stand-in for uCrop's UCrop builder (com.yalantis.ucrop), which no registry serves.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment

class UCrop private constructor(source: Uri, destination: Uri) {

    private val intent = Intent()
    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    fun withOptions(options: Options): UCrop = apply { extras.putAll(options.bundle) }

    fun withAspectRatio(x: Float, y: Float): UCrop = apply {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
    }

    fun withMaxResultSize(width: Int, height: Int): UCrop = apply {
        extras.putInt(EXTRA_MAX_SIZE_X, width)
        extras.putInt(EXTRA_MAX_SIZE_Y, height)
    }

    /**
     * Only this fragment form of start is here, and it takes an Activity where uCrop takes any
     * Context; uCrop's start(activity) and start(activity, requestCode) are absent.
     */
    fun start(activity: Activity, fragment: Fragment, requestCode: Int) {
        intent.setClass(activity, UCropActivity::class.java).putExtras(extras)
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, requestCode)
    }

    class Options {
        internal val bundle = Bundle()

        fun setCompressionQuality(quality: Int) = bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality)
        fun setToolbarTitle(title: String?) = bundle.putString(EXTRA_TOOLBAR_TITLE, title)
        fun setToolbarColor(color: Int) = bundle.putInt(EXTRA_TOOLBAR_COLOR, color)
        fun setStatusBarColor(color: Int) = bundle.putInt(EXTRA_STATUS_BAR_COLOR, color)
        fun setToolbarWidgetColor(color: Int) = bundle.putInt(EXTRA_TOOLBAR_WIDGET_COLOR, color)

        fun withAspectRatio(x: Float, y: Float) {
            bundle.putFloat(EXTRA_ASPECT_RATIO_X, x)
            bundle.putFloat(EXTRA_ASPECT_RATIO_Y, y)
        }

        fun withMaxResultSize(width: Int, height: Int) {
            bundle.putInt(EXTRA_MAX_SIZE_X, width)
            bundle.putInt(EXTRA_MAX_SIZE_Y, height)
        }
    }

    /**
     * uCrop makes these keys public and offers getOutput and getError to read a result; this stub
     * keeps the keys internal and has neither helper.
     */
    companion object {
        private const val PREFIX = "com.yalantis.ucrop"
        internal const val EXTRA_INPUT_URI = "$PREFIX.InputUri"
        // The keys of the result below are the ones the picture selector reads.
        internal const val EXTRA_OUTPUT_URI = "$PREFIX.OutputUri"
        internal const val EXTRA_OUTPUT_ASPECT_RATIO = "$PREFIX.CropAspectRatio"
        internal const val EXTRA_OUTPUT_IMAGE_WIDTH = "$PREFIX.ImageWidth"
        internal const val EXTRA_OUTPUT_IMAGE_HEIGHT = "$PREFIX.ImageHeight"
        internal const val EXTRA_OUTPUT_OFFSET_X = "$PREFIX.OffsetX"
        internal const val EXTRA_OUTPUT_OFFSET_Y = "$PREFIX.OffsetY"
        internal const val EXTRA_ERROR = "$PREFIX.Error"
        internal const val RESULT_ERROR = 96
        internal const val EXTRA_ASPECT_RATIO_X = "$PREFIX.AspectRatioX"
        internal const val EXTRA_ASPECT_RATIO_Y = "$PREFIX.AspectRatioY"
        internal const val EXTRA_MAX_SIZE_X = "$PREFIX.MaxSizeX"
        internal const val EXTRA_MAX_SIZE_Y = "$PREFIX.MaxSizeY"
        internal const val EXTRA_COMPRESSION_QUALITY = "$PREFIX.CompressionQuality"
        internal const val EXTRA_TOOLBAR_TITLE = "$PREFIX.ToolbarTitle"
        internal const val EXTRA_TOOLBAR_COLOR = "$PREFIX.ToolbarColor"
        internal const val EXTRA_STATUS_BAR_COLOR = "$PREFIX.StatusBarColor"
        internal const val EXTRA_TOOLBAR_WIDGET_COLOR = "$PREFIX.ToolbarWidgetColor"

        fun of(source: Uri, destination: Uri): UCrop = UCrop(source, destination)
    }
}
