/*
 * Shows a list of FreeReturnCardInfo trial records and draws each one through
 * NoWorriesCardUi.bindCardBox in RECORD mode. Exchange-info and logistics taps go back to the
 * caller through the two callbacks, while the customer-service tap is handled here.
 */
package com.obnotec.zliot.ui.device.noworries

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.FreeReturnCardInfo
import com.obnotec.zliot.databinding.ItemCardBoxBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.TrackingUtil

/** 以卡箱形式展示无忧购卡试用记录卡片 */
internal class NoWorriesRecordAdapter(
    private val items: List<FreeReturnCardInfo>,
    private val onExchangeInfo: (FreeReturnCardInfo) -> Unit,
    private val onLogistics: (FreeReturnCardInfo) -> Unit
) : RecyclerView.Adapter<NoWorriesRecordAdapter.VH>() {

    class VH(val binding: ItemCardBoxBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemCardBoxBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        NoWorriesCardUi.bindCardBox(
            holder.binding,
            item,
            NoWorriesCardBoxMode.RECORD,
            holder.binding.root.resources,
        )
        /**
         * Listeners are set on every bind and capture this position's item, so a recycled holder
         * reports the record it now shows.
         */
        holder.binding.btnExchangeInfo.setOnClickListener { onExchangeInfo(item) }
        holder.binding.btnLogistics.setOnClickListener { onLogistics(item) }
        holder.binding.btnCustomer.setOnClickListener {
            val ctx = holder.binding.root.context
            // Without a FragmentActivity context the tap does nothing, not even the tracking call.
            val activity = ctx as? FragmentActivity ?: return@setOnClickListener
            TrackingUtil.trackClick(1031030302313L)
            // Null ids become empty strings, and the last argument is true only when both are
            // non-empty.
            val categoryId = DeviceInfoManager.getCategoryId().orEmpty()
            val iccid = DeviceInfoManager.getIccid().orEmpty()
            DeviceNavHelper.toCustomerService(
                activity,
                categoryId,
                iccid,
                categoryId.isNotEmpty() && iccid.isNotEmpty(),
            )
        }
    }

    override fun getItemCount(): Int = items.size
}
