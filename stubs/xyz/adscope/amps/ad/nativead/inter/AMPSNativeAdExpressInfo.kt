// Stand-in for one AMPS express ad (xyz.adscope.amps.ad.nativead.inter.AMPSNativeAdExpressInfo): a blank view with a close button.
package xyz.adscope.amps.ad.nativead.inter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import xyz.adscope.amps.ad.nativead.adapter.AMPSNativeAdExpressListener
import xyz.adscope.amps.ampsPost

class AMPSNativeAdExpressInfo internal constructor(
    context: Context,
    private val width: Int,
    private val height: Int
) {
    val ecpm: Int = 0
    private var listener: AMPSNativeAdExpressListener? = null
    private var destroyed = false

    var nativeExpressAdView: View? = expressView(context, width, height) { view -> post { listener?.onAdClosed(view) } }
        private set

    init {
        nativeExpressAdView?.setOnClickListener { post { listener?.onAdClicked() } }
    }

    fun setAMPSNativeAdExpressListener(listener: AMPSNativeAdExpressListener) {
        this.listener = listener
    }

    fun render() {
        post {
            val view = nativeExpressAdView ?: return@post
            // Rendering always succeeds here, while the real SDK can report onRenderFail.
            listener?.onRenderSuccess(view, width.toFloat(), height.toFloat())
            post { listener?.onAdShow() }
        }
    }

    fun destroy() {
        destroyed = true
        listener = null
        nativeExpressAdView = null
    }

    private fun post(block: () -> Unit) = ampsPost { if (!destroyed) block() }
}

/** A blank ad of the asked size; its close button reports the close. */
internal fun expressView(context: Context, width: Int, height: Int, onClose: (View) -> Unit): View {
    val root = FrameLayout(context)
    root.minimumHeight = height.coerceAtLeast(0)
    root.minimumWidth = width.coerceAtLeast(0)
    val close = TextView(context).apply {
        text = "×"
        gravity = Gravity.CENTER
        setOnClickListener { onClose(root) }
    }
    root.addView(close, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    return root
}
