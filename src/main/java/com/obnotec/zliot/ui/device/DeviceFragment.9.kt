package com.obnotec.zliot.ui.device

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.data.network.HomeRecommendItem
import com.obnotec.zliot.databinding.FragmentDeviceBinding
import com.obnotec.zliot.ui.debug.FlowCircleShadowDebugBridge
import com.obnotec.zliot.utils.TrackingUtil
import com.bumptech.glide.Glide

class DeviceFragment : BaseFragment<FragmentDeviceBinding, DeviceViewModel>() {

    private var pendingBgFadeRunnable: Runnable? = null
    private var couponExpireDebugEntry: TextView? = null
    private var couponReceiveDebugEntry: TextView? = null
    private var htmlShadowDebugEntry: TextView? = null
    private var shadowLayoutDebugEntry: TextView? = null
    private var flowCircleShadowDebugEntry: TextView? = null
    private var marketingGiftDebugEntry: TextView? = null
    private var marketingGiftMultiDebugEntry: TextView? = null
    private var marketingBindGiftDebugEntry: TextView? = null
    private var marketingCouponThresholdDebugEntry: TextView? = null
    private var marketingCouponNoThresholdDebugEntry: TextView? = null
    private var homeRealNameDebugEntry: TextView? = null
    private var addDeviceStep2DebugEntry: TextView? = null
    private var addDeviceProvinceDebugEntry: TextView? = null
    private var autoMarketingVoucherDebugEntry: TextView? = null

    override fun onDestroyView() {
        // Pending callbacks are removed while the binding is still used here, so a delayed fade
        // never runs against a view that is being torn down.
        pendingBgFadeRunnable?.let { binding.bgImage.removeCallbacks(it) }
        pendingBgFadeRunnable = null
        // This cancels any Glide load still in flight, so it cannot later set an image into the
        // discarded background view.
        Glide.with(this).clear(binding.bgImage)
        // The fragment can outlive its view, so these references are cleared to avoid holding the
        // old view tree until the view is recreated.
        couponExpireDebugEntry = null
        couponReceiveDebugEntry = null
        htmlShadowDebugEntry = null
        shadowLayoutDebugEntry = null
        flowCircleShadowDebugEntry = null
        // The bridge is called statically rather than through this instance, so it is detached
        // every time the view goes away.
        FlowCircleShadowDebugBridge.detach()
        marketingGiftDebugEntry = null
        marketingGiftMultiDebugEntry = null
        marketingBindGiftDebugEntry = null
        marketingCouponThresholdDebugEntry = null
        marketingCouponNoThresholdDebugEntry = null
        homeRealNameDebugEntry = null
        addDeviceStep2DebugEntry = null
        addDeviceProvinceDebugEntry = null
        autoMarketingVoucherDebugEntry = null
        stopChargingAnimation()
        stopColumnChargingAnimation()
        viewModel.cleanupRecommendComboTimer()
        // Cleanup comes first and the super call last.
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): DeviceFragment = DeviceFragment()
    }

    // ---------- Recommend Combo ----------

    private fun setupHomePopupDebugEntries() {
    }

    private fun updateBenefitsEntrance(show: Boolean, txt: String) {
    }

    data class MenuViewItem(
        val iconView: ImageView,
        val textView: TextView,
        val backgroundView: View,
        val cornerRadiusPx: Float
    )

    // ---------- Navigation ----------

    fun navigateToPaymentFromRecommendCombo(item: HomeRecommendItem) {
        val p = viewModel.toPaymentPage(item)
        DeviceNavHelper.toPayment(requireActivity(), p.setmealId, p.setmealGroupId, p.pageForm, orderType = p.orderType)
    }

    fun navigateToHelpRecharge() {
        TrackingUtil.trackClick(1031030012288L)
        DeviceNavHelper.toHelpRecharge(requireActivity(), 0)
    }

    // ---------- Tag Adapter ----------
    private data class TagData(val text: String, val dotVisible: Boolean,
                               val iconRes: Int?, val textColor: Int, val isClickable: Boolean = false)

    /**
     * This is an inner class so click handling can reach viewModel and requireActivity().
     */
    private inner class DeviceTagAdapter(private val tags: List<TagData>) : RecyclerView.Adapter<DeviceTagAdapter.TagViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_device_tag, parent, false); return TagViewHolder(v)
        }
        override fun onBindViewHolder(holder: TagViewHolder, position: Int) { holder.bind(tags[position]) }
        override fun getItemCount() = tags.size
        inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(tag: TagData) {
                itemView.findViewById<View>(R.id.tag_dot).visibility = if (tag.dotVisible) View.VISIBLE else View.GONE
                val iconView = itemView.findViewById<ImageView>(R.id.tag_icon)
                if (tag.iconRes != null) { iconView.visibility = View.VISIBLE; iconView.setImageResource(tag.iconRes)
                //把颜色变成白色
                    iconView.setColorFilter(itemView.context.getColor(R.color.white))
                } else { iconView.visibility = View.GONE }
                val textView = itemView.findViewById<TextView>(R.id.tag_text)
                textView.text = tag.text; textView.setTextColor(itemView.context.getColor(tag.textColor))
                // Holders are recycled, so the listener and clickable state are reset on every
                // bind; otherwise a plain tag would keep an earlier tag's click.
                itemView.setOnClickListener(null); itemView.isClickable = false
                if (tag.isClickable) { itemView.isClickable = true; itemView.setOnClickListener {
                    // The device state is read at click time, not bind time, and navigation
                    // happens only when onlineState is true; null or false does nothing.
                    val info = viewModel.deviceInfo.value; if (info?.onlineState == true) { DeviceNavHelper.toDeviceLink(requireActivity()) } }
                }
            }
        }
    }
}
