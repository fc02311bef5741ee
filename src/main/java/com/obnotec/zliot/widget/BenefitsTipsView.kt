/*
 * Shows a dismissible tips banner whose visibility is decided per source. loadConfig records the
 * source and hides the banner at once when the close cooldown blocks it. Otherwise it fetches a
 * config in the given scope and applies that config's show flag and title. closeTips hides the
 * banner, stores the close for every source except home, and then notifies the listener.
 * onConfigApplied fires after each loadConfig outcome, whether the banner ends shown, hidden or
 * failed.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.databinding.ViewBenefitsTipsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BenefitsTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val SOURCE_MY_CENTER = 1
        const val SOURCE_HOME = 2
        const val SOURCE_COUPON_CENTER = 3
        const val SOURCE_MY_COUPON = 4
        const val SOURCE_MY_PACKAGE = 5
    }

    private val binding = ViewBenefitsTipsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set only by loadConfig. It decides the default title and which source closeTips stores.
     */
    var sourceType: Int = SOURCE_MY_PACKAGE
        private set

    var onCloseClick: (() -> Unit)? = null
    var onBenefitsClick: (() -> Unit)? = null
    var onConfigApplied: (() -> Unit)? = null

    init {
        binding.ivClose.setOnClickListener { closeTips() }
        binding.root.setOnClickListener { onBenefitsClick?.invoke() }
    }

    fun isTipsVisible(): Boolean = visibility == VISIBLE

    /**
     * The default title is read from sourceType at call time. Hiding leaves the previous text in
     * tvTips.
     */
    fun setTips(show: Boolean, title: String = BenefitsTipsHelper.defaultTitle(sourceType)) {
        if (show) {
            binding.tvTips.text = title
            visibility = VISIBLE
        } else {
            visibility = GONE
        }
    }

    fun closeTips() {
        // Home is never stored, because isBlockedByCloseCooldown already blocks home
        // unconditionally.
        if (sourceType != SOURCE_HOME) {
            AppStorageManager.setCloseBenefitsTipsTime(sourceType)
        }
        setTips(false)
        onCloseClick?.invoke()
    }

    fun isBlockedByCloseCooldown(source: Int = sourceType): Boolean {
        // Home always counts as blocked, so loadConfig never shows the banner for it.
        if (source == SOURCE_HOME) return true
        return !AppStorageManager.isBenefitsTipsExpired(source)
    }

    fun loadConfig(scope: CoroutineScope, source: Int, appVersion: String) {
        sourceType = source
        if (isBlockedByCloseCooldown(source)) {
            setTips(false)
            onConfigApplied?.invoke()
            return
        }
        // A null config or an exception from the helper leaves the banner hidden, and the callback
        // still runs afterwards.
        scope.launch {
            try {
                val config = BenefitsTipsHelper.loadTipsConfig(source, appVersion)
                if (config == null) {
                    setTips(false)
                } else {
                    setTips(config.show, config.title)
                }
            } catch (e: Exception) {
                setTips(false)
            }
            onConfigApplied?.invoke()
        }
    }
}
