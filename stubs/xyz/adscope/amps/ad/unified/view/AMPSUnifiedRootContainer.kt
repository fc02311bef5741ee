// Stand-in for the AMPS ad SDK's self-rendered ad root view (xyz.adscope.amps.ad.unified.view.AMPSUnifiedRootContainer).
package xyz.adscope.amps.ad.unified.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AMPSUnifiedRootContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
