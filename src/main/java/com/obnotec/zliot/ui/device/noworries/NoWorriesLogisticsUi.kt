/*
 * Draws the three-step exchange progress and the logistics section onto a binding passed in by the
 * caller, and keeps no state of its own. updateLogisticsView is the entry point: it first
 * refreshes the progress line, then shows either a tracking list through a private RecyclerView
 * adapter or a form with the merchant or user logistics number. The visibility of llLogisticsInput
 * is the state that showLogisticsInput, hideLogisticsInput and syncModifyButton share, and
 * together they keep the modify button hidden while that input panel is open.
 */
package com.obnotec.zliot.ui.device.noworries

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.FreeReturnCardInfo
import com.obnotec.zliot.data.model.LogisticsDetail
import com.obnotec.zliot.data.model.LogisticsItem
import com.obnotec.zliot.databinding.IncludeNoWorriesLogisticsBodyBinding
import com.obnotec.zliot.databinding.ItemLogisticsBinding

/** 物流进度与表单绑定、换卡进度线样式（与 Activity 脱耦） */
object NoWorriesLogisticsUi {

    fun updateExchangeProgress(
        binding: IncludeNoWorriesLogisticsBodyBinding,
        recordStatus: Int?,
        context: Context
    ) {
        // A null status counts as 0, so no dot, line or label is highlighted.
        val status = recordStatus ?: 0
        val colorPrimary = ContextCompat.getColor(context, R.color.primary_dark_88)
        val colorInactive = ContextCompat.getColor(context, R.color.grey_a2a6b1)
        val blue166AFE = ContextCompat.getColor(context, R.color.blue_166afe)
        val grey9399B2 = ContextCompat.getColor(context, R.color.grey_a2a6b1)

        // Step n (0-based) lights up once status exceeds n, and the line after it lights only once
        // the next step is reached. For example, status 2 lights dots 1 and 2 and line1 (2 > 1)
        // but not line2 (2 > 2 is false), while status 3 or more lights everything.
        fun dotActive(index: Int) = status > index
        fun lineActive(index: Int) = status > index + 1

        binding.dot1.setBackgroundResource(
            if (dotActive(0)) R.drawable.bg_dot_active else R.drawable.bg_dot_inactive
        )
        binding.dot2.setBackgroundResource(
            if (dotActive(1)) R.drawable.bg_dot_active else R.drawable.bg_dot_inactive
        )
        binding.dot3.setBackgroundResource(
            if (dotActive(2)) R.drawable.bg_dot_active else R.drawable.bg_dot_inactive
        )

        binding.line1.setBackgroundColor(if (lineActive(0)) colorPrimary else colorInactive)
        binding.line2.setBackgroundColor(if (lineActive(1)) colorPrimary else colorInactive)

        binding.tvLabel1.setTextColor(if (dotActive(0)) blue166AFE else grey9399B2)
        binding.tvLabel2.setTextColor(if (dotActive(1)) blue166AFE else grey9399B2)
        binding.tvLabel3.setTextColor(if (dotActive(2)) blue166AFE else grey9399B2)
    }

    fun updateLogisticsView(
        binding: IncludeNoWorriesLogisticsBodyBinding,
        card: FreeReturnCardInfo,
        detail: LogisticsDetail?,
        context: Context
    ) {
        // The progress line is refreshed on every call, whichever branch follows.
        updateExchangeProgress(binding, card.recordStatus, context)

        // A missing detail and an empty track list both fall back to the form showing the stored
        // logistics number.
        if (detail == null || detail.data.isNullOrEmpty()) {
            binding.llHasLogistics.visibility = View.GONE
            binding.llNoLogistics.visibility = View.VISIBLE

            // A merchant number takes precedence over the user's, and a missing company name shows
            // "-".
            val hasMerchantLogistics = !card.businessLogistics.isNullOrEmpty()
            if (hasMerchantLogistics) {
                binding.tvValueCompany.text = card.businessComName ?: "-"
                binding.tvValueNumber.text = card.businessLogistics
            } else {
                binding.tvValueCompany.text = card.userComName ?: "-"
                binding.tvValueNumber.text = card.userLogistics ?: "-"
            }

            // Modifying is offered only while the merchant has not entered a number.
            val showModifyButton = !hasMerchantLogistics
            // If the input panel is already open, a refresh keeps it open and re-applies its
            // button states instead of putting the modify button over it.
            if (binding.llLogisticsInput.visibility == View.VISIBLE) {
                showLogisticsInput(binding)
            } else {
                // syncModifyButton then settles the button against the panel state and hides it
                // whenever modifying is not allowed.
                binding.btnModifyLogistics.visibility =
                    if (showModifyButton) View.VISIBLE else View.GONE
                syncModifyButton(binding, showModifyButton)
            }
        } else {
            binding.llHasLogistics.visibility = View.VISIBLE
            binding.llNoLogistics.visibility = View.GONE

            // The title is chosen by whether a merchant number exists, marking the tracked parcel
            // as the merchant's or the user's.
            binding.tvLogisticsTitle.text =
                if (card.businessLogistics.isNullOrEmpty()) {
                    context.getString(R.string.no_worries_logistics_title_user)
                } else {
                    context.getString(R.string.no_worries_logistics_title_merchant)
                }

            binding.tvLogisticsInfo.text = "${detail.comName} ${detail.nu}"
            // A new layout manager and adapter replace the previous ones on every call, so the
            // list shows only this detail's items.
            binding.rvLogistics.layoutManager = LinearLayoutManager(context)
            binding.rvLogistics.adapter = LogisticsTrackAdapter(detail.data)
        }
    }

    /**
     * Read-only adapter over the track items: it holds the list it was given and leaves row
     * drawing to LogisticsItemBinder.
     */
    private class LogisticsTrackAdapter(private val items: List<LogisticsItem>) :
        RecyclerView.Adapter<LogisticsTrackAdapter.VH>() {

        class VH(val binding: ItemLogisticsBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding =
                ItemLogisticsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(binding)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            // Along with the item, the binder also receives the row index and the total count.
            LogisticsItemBinder.bind(holder.binding, items[position], position, items.size)
        }

        override fun getItemCount() = items.size
    }

    /**
     * 统一「待修改」按钮显隐。
     */
    fun syncModifyButton(
        binding: IncludeNoWorriesLogisticsBodyBinding,
        allowModify: Boolean
    ) {
        // When modifying is not allowed, the button stays hidden whatever the panel state.
        if (!allowModify) {
            binding.btnModifyLogistics.visibility = View.GONE
            return
        }
        // Otherwise the button's visibility is the inverse of the input panel's.
        val inputOpen = binding.llLogisticsInput.visibility == View.VISIBLE
        binding.btnModifyLogistics.visibility = if (inputOpen) View.GONE else View.VISIBLE
    }

    /**
     * 取消修改物流，恢复 UI 但保留可被重新点击的「待修改」按钮。
     */
    fun hideLogisticsInput(binding: IncludeNoWorriesLogisticsBodyBinding, allowModify: Boolean) {
        // The panel is hidden before syncModifyButton runs, so that call sees it closed and can
        // show the modify button again when allowModify is true.
        binding.llLogisticsInput.visibility = View.GONE
        binding.btnCancel.visibility = View.GONE
        binding.btnSubmit.visibility = View.GONE
        binding.btnCustomer.visibility = View.VISIBLE
        syncModifyButton(binding, allowModify)
    }

    /**
     * 拉起输入框时的互斥显隐：拉起输入框时“待修改”必须强制隐藏。
     */
    fun showLogisticsInput(binding: IncludeNoWorriesLogisticsBodyBinding) {
        binding.llLogisticsInput.visibility = View.VISIBLE
        // The modify button is hidden here without checking allowModify, and the customer button
        // gives way to cancel and submit.
        binding.btnModifyLogistics.visibility = View.GONE
        binding.btnCustomer.visibility = View.GONE
        binding.btnCancel.visibility = View.VISIBLE
        binding.btnSubmit.visibility = View.VISIBLE
    }
}
