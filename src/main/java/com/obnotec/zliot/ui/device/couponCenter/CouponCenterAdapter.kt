/*
 * Backs a RecyclerView list of coupon center entries. setData replaces the whole list, and each
 * row is bound from its CouponCenterItem into money, name, time, limit, note and rule views, plus
 * one action button. The button's look, enabled state and click action all follow couponUseState,
 * which updateCouponUseState can change for one row without reloading the list. Rows with an open
 * rule section are tracked in expandedRuleIds by listItemKey(). That state survives rebinding, and
 * survives reloads for keys that are still present. Clicks go to the registered
 * OnCouponClickListener and are dropped while none is set.
 */
package com.obnotec.zliot.ui.device.couponCenter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.CouponCenterItem
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.databinding.ItemCouponCenterBinding

class CouponCenterAdapter : RecyclerView.Adapter<CouponCenterAdapter.ViewHolder>() {

    private val items = mutableListOf<CouponCenterItem>()
    private var iccid: String? = null
    /** 规则区默认折叠，记录已展开规则的列表项 */
    private val expandedRuleIds = mutableSetOf<Long>()

    fun setData(list: List<CouponCenterItem>) {
        items.clear()
        items.addAll(list)
        // Drops expansion keys of entries that are no longer in the new list, so a key that comes
        // back later starts folded. Entries that remain keep their open rule section.
        expandedRuleIds.retainAll(list.map { it.listItemKey() }.toSet())
        notifyDataSetChanged()
    }

    /**
     * 根据传入的优惠券状态更新指定优惠券的按钮显示及可点击性
     */
    fun updateCouponUseState(couponId: Long, newState: Int) {
        // Matches on either the coupon id or the list key and takes the first hit. If nothing
        // matches, the call does nothing.
        val index = items.indexOfFirst { it.id == couponId || it.listItemKey() == couponId }
        if (index < 0) return
        // The entry is replaced by a copy rather than changed in place. Only this row is then
        // rebound, so its button picks up the new state.
        items[index] = items[index].copy(couponUseState = newState)
        notifyItemChanged(index)
    }

    fun setIccid(iccid: String?) {
        this.iccid = iccid
    }

    interface OnCouponClickListener {
        fun onGetCoupon(item: CouponCenterItem)
        fun onUseCoupon(item: CouponCenterItem)
        fun onCouponRefresh()
    }

    private var onCouponClickListener: OnCouponClickListener? = null
    //监听
    fun setOnCouponClickListener(listener: OnCouponClickListener){
        onCouponClickListener = listener
    }

    //优惠券刷新
    fun onCouponRefresh(){
        // Does nothing until setOnCouponClickListener has been called.
        onCouponClickListener?.onCouponRefresh()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCouponCenterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(private val binding: ItemCouponCenterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CouponCenterItem) {
            val content = item.displayCouponContent()
            val moneyText = formatCouponMoneyDisplay(item.couponMoney)
            binding.tvMoneyNum.text = moneyText
            // Long amounts get a smaller font. A five-character text such as 12345 uses sp_28,
            // while a four-character one stays at sp_36.
            val moneyPxRes = if (moneyText.length > 4) R.dimen.sp_28 else R.dimen.sp_36
            // getDimension returns pixels, so the size is set in pixel units to avoid scaling it a
            // second time.
            binding.tvMoneyNum.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                binding.root.resources.getDimension(moneyPxRes)
            )
            binding.tvCouponName.text = content
            val buttonTxt = item.buttonText
            binding.btnGetCoupon.text = buttonTxt
            // Visibility and every button style below are set on each bind, because a recycled
            // holder keeps whatever the previous row set.
            binding.btnGetCoupon.visibility = View.VISIBLE
            val ctx = binding.btnGetCoupon.context
            val colorWhite = ctx.resources.getColor(R.color.white, null)
            val colorPink = ctx.resources.getColor(R.color.pink_f154, null)
            val colorGrey = ctx.resources.getColor(R.color.grey_999, null)
            // State 1 is claimable, 2 claimed, 3 ended and 999 usable. Any other value gets the
            // claimable style and an enabled button, but the click handler below ignores it.
            when (item.couponUseState) {
                1 -> { // 可领取：粉底白字
                    binding.btnGetCoupon.isEnabled = true
                    binding.btnGetCoupon.setBackgroundResource(R.drawable.bg_coupon_center_btn_get)
                    binding.btnGetCoupon.setTextColor(colorWhite)
                }
                2 -> { // 已领取：白底粉字
                    binding.btnGetCoupon.isEnabled = false
                    binding.btnGetCoupon.setBackgroundResource(R.drawable.bg_coupon_center_btn_received)
                    binding.btnGetCoupon.setTextColor(colorPink)
                }
                3 -> { // 已结束：灰字
                    binding.btnGetCoupon.isEnabled = false
                    binding.btnGetCoupon.setBackgroundResource(R.drawable.bg_coupon_center_btn_over)
                    binding.btnGetCoupon.setTextColor(colorGrey)
                }
                999 -> { // 立即使用：与可领取相同样式
                    binding.btnGetCoupon.isEnabled = true
                    binding.btnGetCoupon.setBackgroundResource(R.drawable.bg_coupon_center_btn_get)
                    binding.btnGetCoupon.setTextColor(colorWhite)
                }
                else -> {
                    binding.btnGetCoupon.isEnabled = true
                    binding.btnGetCoupon.setBackgroundResource(R.drawable.bg_coupon_center_btn_get)
                    binding.btnGetCoupon.setTextColor(colorWhite)
                }
            }

            val timeText = item.getActivityTimeDesc()
            binding.tvActivityTime.text = timeText
            binding.tvActivityTime.visibility = if (timeText.isNotEmpty()) View.VISIBLE else View.GONE

            // 优惠内容
            binding.tvCouponContent.text = "优惠内容：$content"

            // 领取张数：仅 timesLimit > 1 显示
            if (item.timesLimit > 1) {
                binding.tvTimesLimit.visibility = View.VISIBLE
                binding.tvTimesLimit.text = "领取张数：每台设备最多可领${item.timesLimit}张"
            } else {
                binding.tvTimesLimit.visibility = View.GONE
            }

            if (item.mark.isNullOrEmpty()) {
                binding.llUseNote.visibility = View.GONE
            } else {
                binding.llUseNote.visibility = View.VISIBLE
                binding.tvUseNote.text = item.mark
            }

            val key = item.listItemKey()
            val expanded = key in expandedRuleIds
            binding.llRuleDetail.visibility = if (expanded) View.VISIBLE else View.GONE
            // A rotation still running from a toggle on the row this holder showed before would
            // otherwise overwrite the arrow angle set next.
            binding.ivRuleArrow.animate().cancel()
            binding.ivRuleArrow.rotation = if (expanded) 90f else 0f
            binding.llRuleToggle.setOnClickListener {
                // Reads the set at click time rather than the bound expanded value, since the row
                // can be toggled many times without being rebound.
                val nowExpanded = key in expandedRuleIds
                if (nowExpanded) {
                    expandedRuleIds.remove(key)
                } else {
                    expandedRuleIds.add(key)
                }
                // Views are changed directly and nothing is notified, so the list does not rebind.
                // The arrow turns to 90 degrees when opening and back to 0 over 500 ms.
                binding.llRuleDetail.visibility = if (nowExpanded) View.GONE else View.VISIBLE
                binding.ivRuleArrow.animate()
                    .rotation(if (nowExpanded) 0f else 90f)
                    .setDuration(500)
                    .start()
            }

            binding.btnGetCoupon.setOnClickListener{
                // Uses the item captured at bind time. States 2 and 3 have the button disabled,
                // and any other state falls through with no action.
                when(item.couponUseState){
                    //领取优惠券
                    1 -> onCouponClickListener?.onGetCoupon(item)
                    //使用优惠券
                    999 -> onCouponClickListener?.onUseCoupon(item)
                }

            }
        }
    }
}
