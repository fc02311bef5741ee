/*
 * Implements PictureSelector's crop hook by opening a UCrop screen that crops the picked image to
 * a square. Colours are read from the stored context on each crop, and UCrop delivers its result
 * to the given fragment under the given request code.
 */
package com.obnotec.zliot.utils.picture

import android.content.Context
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.obnotec.zliot.R
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop

/**
 * 裁剪引擎（用 Context 获取颜色）
 *
 * - 输出：1:1，最大 500x500，压缩质量 90
 * - UI：Toolbar 颜色、状态栏颜色、Widget 颜色
 */
class AvatarCropFileEngine(
    private val appContext: Context
) : CropFileEngine {

    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>,
        requestCode: Int
    ) {
        val options = UCrop.Options().apply {
            setCompressionQuality(90)
            setToolbarTitle("裁剪图片")

            setToolbarColor(ContextCompat.getColor(appContext, R.color.primary))
            setStatusBarColor(ContextCompat.getColor(appContext, R.color.primary))
            setToolbarWidgetColor(ContextCompat.getColor(appContext, R.color.white))

            withAspectRatio(1f, 1f)
            withMaxResultSize(500, 500)
        }

        // Ratio and size are also set here on the builder, with the same values as in the options,
        // so the crop is 1:1 and at most 500x500 either way; requireActivity throws if the
        // fragment is not attached.
        UCrop.of(srcUri, destinationUri)
            .withOptions(options)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(500, 500)
            .start(fragment.requireActivity(), fragment, requestCode)
    }
}
