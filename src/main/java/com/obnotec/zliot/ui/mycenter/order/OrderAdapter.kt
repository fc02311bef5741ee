/*
 * Renders order rows: the name, creation time, price and a status badge, plus a pay box with a
 * countdown and cancel and pay buttons for unpaid orders. The rows come from an internal list that
 * submitList replaces as a whole, which rebinds every row. orderType decides which name field each
 * row shows. setOrderType does not notify, so a new type only shows up on later binds, such as the
 * next submitList. The constructor callbacks receive the item of the row that was tapped.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.OrderItem
import com.obnotec.zliot.data.model.OrderStatus
import com.obnotec.zliot.data.model.OrderType
import com.obnotec.zliot.databinding.ItemOrderBinding
import com.obnotec.zliot.utils.TimeUtils
import java.util.Locale

/**
 * 订单列表适配器
 */
class OrderAdapter(
    private val onItemClick: (OrderItem) -> Unit,
    private val onCancelClick: (OrderItem) -> Unit,
    private val onPayClick: (OrderItem) -> Unit
) : RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {

    /**
     * Owned by the adapter. Callers change it only through submitList, which copies the given
     * list's items in.
     */
    private val orderList = mutableListOf<OrderItem>()
    /**
     * Holds OrderType values. Only SPEED is tested; any other value shows comboName.
     */
    private var orderType: Int = OrderType.FLOW.value // 默认流量

    fun setOrderType(type: Int) {
        if (orderType != type) {
            orderType = type
        }
    }

    /**
     * Clears and refills the list, then redraws everything. There is no diffing, so row animations
     * are lost.
     */
    fun submitList(list: List<OrderItem>) {
        orderList.clear()
        orderList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val binding = ItemOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bind(orderList[position])
    }

    override fun getItemCount(): Int = orderList.size

    /**
     * 拼装剩余时间文案并为时间设置主题色
     */
    private fun buildRemainingTimeText(context: Context, countDownTime: String): CharSequence {
        // Formats the label with an empty argument and appends the time after it. That way the
        // time's span starts exactly where the label ends.
        val base = context.getString(R.string.remaining_time_format, "")
        val labelColor = ContextCompat.getColor(context, R.color.text_placeholder)
        val timeColor = ContextCompat.getColor(context, R.color.uni_color_primary)

        val spannable = SpannableStringBuilder(base)
        // 前缀设为占位文字色
        spannable.setSpan(ForegroundColorSpan(labelColor), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 时间高亮
        val start = spannable.length
        // start was recorded before this append. For a label of length 5 and the time "12:30", the
        // highlight covers 5 to 10.
        spannable.append(countDownTime)
        spannable.setSpan(
            ForegroundColorSpan(timeColor),
            start,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * An inner class, so bind can read the adapter's current orderType and callbacks.
     */
    inner class OrderViewHolder(private val binding: ItemOrderBinding) : 
        RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定数据
         */
        fun bind(item: OrderItem) {
            // 套餐名称：如果是升级，前缀显示"套餐升级："
            val comboTxt = buildString {
                // Only a flag value of exactly 1 adds the upgrade prefix.
                if (item.upgradeFlag == 1) {
                    append("套餐升级：")
                }
                // 根据 orderType 选择显示 productName 还是 comboName
                val name = if (orderType == OrderType.SPEED.value) {
                    item.productName ?: ""
                } else {
                    item.comboName ?: ""
                }
                append(name)
            }
            binding.tvComboName.text = comboTxt
            
            // 订单时间
            val timeStr = binding.root.context.getString(
                R.string.order_time_format,
                TimeUtils.formatTime(item.createtime)
            )
            binding.tvOrderTime.text = timeStr
            
            // 支付金额
            binding.tvOrderPrice.text = String.format(Locale.getDefault(),"¥%.2f", item.totalMoney)

            // 根据订单状态设置显示
            setOrderStatus(binding, item)
            
            // 点击事件
            binding.root.setOnClickListener {
                onItemClick(item)
            }

            // 待支付订单显示支付块
            if (item.orderStatus == OrderStatus.WAITING_PAY.value) {
                // Rows are recycled, so the pay box visibility is set in both branches. Otherwise
                // a row reused from an unpaid order would keep its box.
                binding.rlPayBox.visibility = View.VISIBLE
                // 剩余时间文案：前缀灰，时间数字高亮
                binding.tvRemainingTime.text = buildRemainingTimeText(binding.root.context, item.countDownTime ?: "")
                // These listeners are set on every bind of an unpaid row, replacing those from the
                // row's previous item.
                binding.btnCancel.setOnClickListener {
                    onCancelClick(item)
                }
                binding.btnPay.setOnClickListener {
                    onPayClick(item)
                }
            } else {
                // Listeners from an earlier unpaid item stay attached but cannot be tapped while
                // the box is GONE.
                binding.rlPayBox.visibility = View.GONE
            }
        }

        /**
         * 根据订单状态设置显示的文案/颜色/等待支付图标
         * 规则：
         * - 待支付 -> 文案"等待支付"，主题色，显示 ic_wait_pay
         * - 已支付类状态 -> 文案"已支付"，绿色，隐藏图标
         * - 已取消 -> 文案"已取消"，灰色，隐藏图标
         * - 全部退款 -> 文案"全部退款"，红色，隐藏图标
         * - 退款失败 -> 文案"退款失败"，红色，隐藏图标
         */
        private fun setOrderStatus(binding: ItemOrderBinding, item: OrderItem) {
            // Every branch of the when below assigns all three, so they are set before use.
            var text: String
            var colorRes: Int
            var showWaitPayIcon: Boolean
            
            // 根据订单状态设置不同的文案、颜色和图标
            when {
                // Branches are tried in order and the first match wins, so unpaid is decided
                // before the isPaid check.
                item.orderStatus == OrderStatus.WAITING_PAY.value -> {
                    text = "等待支付"
                    colorRes = R.color.uni_color_primary
                    showWaitPayIcon = true
                }
                
                // Any status that isPaid accepts shows as paid, even if a later branch would also
                // match it.
                OrderStatus.isPaid(item.orderStatus) -> {
                    text = "已支付"
                    colorRes = R.color.green_0fce
                    showWaitPayIcon = false
                }
                
                item.orderStatus == OrderStatus.CANCELLED.value -> {
                    text = "已取消"
                    colorRes = R.color.text_placeholder
                    showWaitPayIcon = false
                }
              
                item.orderStatus == OrderStatus.FULL_REFUND.value -> {
                    text = "全部退款"
                    colorRes = R.color.danger_ff5e
                    showWaitPayIcon = false
                }
                
                item.orderStatus == OrderStatus.REFUND_FAILED.value -> {
                    text = "退款失败"
                    colorRes = R.color.danger_ff5e
                    showWaitPayIcon = false
                }
                
                // 退款相关状态显示
                item.orderStatus == OrderStatus.REFUNDING.value -> {
                    text = "退款中"
                    colorRes = R.color.orange_ff85
                    showWaitPayIcon = false
                }
                
                item.orderStatus == OrderStatus.PARTIAL_REFUND.value -> {
                    text = "部分退款"
                    colorRes = R.color.danger_ff5e
                    showWaitPayIcon = false
                }
                
                else -> {
                    // Statuses not handled above show a grey placeholder text rather than failing.
                    text = "未知状态"
                    colorRes = R.color.text_placeholder
                    showWaitPayIcon = false
                }
            }
            
            // 设置文案颜色
            binding.tvOrderStatus.text = text
            // colorRes holds a resource id, which is resolved to a color through the row's
            // context.
            binding.tvOrderStatus.setTextColor(binding.root.context.getColor(colorRes))
            
            // 设置待支付图标显示状态
            if (showWaitPayIcon) {
                // Set in both branches because the view may come from a recycled unpaid row.
                binding.ivWaitPay.visibility = View.VISIBLE
            } else {
                // 隐藏但保留占位
                binding.ivWaitPay.visibility = View.INVISIBLE
            }
        }
    }
}
