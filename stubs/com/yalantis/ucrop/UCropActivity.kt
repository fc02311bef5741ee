// Stand-in for uCrop's UCropActivity (com.yalantis.ucrop): crops the input image to the asked ratio and size, no gestures.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import java.io.IOException

/**
 * Does all its work in onCreate and finishes before any screen is shown, whereas uCrop's activity
 * waits for the user to confirm the crop. Of the look extras, it reads only the toolbar title and
 * the status bar colour; the toolbar and widget colours are ignored.
 */
class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        extras.getString(UCrop.EXTRA_TOOLBAR_TITLE)?.let { title = it }
        if (extras.containsKey(UCrop.EXTRA_STATUS_BAR_COLOR)) {
            window.statusBarColor = extras.getInt(UCrop.EXTRA_STATUS_BAR_COLOR)
        }
        try {
            setResult(RESULT_OK, crop(extras))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    @Suppress("DEPRECATION")
    private fun crop(extras: Bundle): Intent {
        val input = extras.getParcelable<Uri>(UCrop.EXTRA_INPUT_URI) ?: throw IOException("no input uri")
        val output = extras.getParcelable<Uri>(UCrop.EXTRA_OUTPUT_URI) ?: throw IOException("no output uri")
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(input)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IOException("not an image: $input")
        // Sizes below are of the image as it is seen, after its EXIF rotation.
        val degrees = contentResolver.openInputStream(input)?.use { exifDegrees(ExifInterface(it)) } ?: 0
        val turned = degrees == 90 || degrees == 270
        val srcW = if (turned) bounds.outHeight else bounds.outWidth
        val srcH = if (turned) bounds.outWidth else bounds.outHeight

        // Centred crop rectangle of the asked ratio (the whole image when no ratio is asked).
        val ax = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val ay = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        var cropW = srcW
        var cropH = srcH
        if (ax > 0f && ay > 0f) {
            if (srcW * ay > srcH * ax) cropW = (srcH * ax / ay).toInt().coerceAtLeast(1)
            else cropH = (srcW * ay / ax).toInt().coerceAtLeast(1)
        }
        val offsetX = (srcW - cropW) / 2
        val offsetY = (srcH - cropH) / 2

        // Result size: the crop scaled down to fit the max size, if one is asked.
        val maxW = extras.getInt(UCrop.EXTRA_MAX_SIZE_X, 0)
        val maxH = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0)
        var scale = 1f
        if (maxW > 0 && maxH > 0) scale = minOf(1f, maxW.toFloat() / cropW, maxH.toFloat() / cropH)
        val outW = (cropW * scale).toInt().coerceAtLeast(1)
        val outH = (cropH * scale).toInt().coerceAtLeast(1)

        var sample = 1
        while (cropW / (sample * 2) >= outW && cropH / (sample * 2) >= outH) sample *= 2
        val decoded = contentResolver.openInputStream(input)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        }?.let { rotate(it, degrees) } ?: throw IOException("cannot decode $input")
        val fx = decoded.width.toFloat() / srcW
        val fy = decoded.height.toFloat() / srcH
        val x = (offsetX * fx).toInt().coerceIn(0, decoded.width - 1)
        val y = (offsetY * fy).toInt().coerceIn(0, decoded.height - 1)
        val w = (cropW * fx).toInt().coerceIn(1, decoded.width - x)
        val h = (cropH * fy).toInt().coerceIn(1, decoded.height - y)
        val cropped = Bitmap.createBitmap(decoded, x, y, w, h)
        val result = Bitmap.createScaledBitmap(cropped, outW, outH, true)

        val quality = extras.getInt(UCrop.EXTRA_COMPRESSION_QUALITY, 90)
        // The output is always written as JPEG. uCrop takes the format from its options and only
        // falls back to JPEG at quality 90 when none is set.
        contentResolver.openOutputStream(output)?.use { result.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            ?: throw IOException("cannot write $output")
        return Intent()
            .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
            .putExtra(UCrop.EXTRA_OUTPUT_ASPECT_RATIO, outW.toFloat() / outH)
            .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, outW)
            .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, outH)
            .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, offsetX)
            .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, offsetY)
    }

    private fun exifDegrees(exif: ExifInterface): Int =
        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }

    private fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
