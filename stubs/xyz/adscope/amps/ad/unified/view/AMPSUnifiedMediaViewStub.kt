// Stand-in for the AMPS ad SDK's self-rendered ad video slot (xyz.adscope.amps.ad.unified.view.AMPSUnifiedMediaViewStub).
package xyz.adscope.amps.ad.unified.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AMPSUnifiedMediaViewStub @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
