/*
 * Shows a bottom-sheet dialog that lists receive addresses as a single-choice list and hands the
 * confirmed address to the caller. show builds the dialog, switches between the list and an empty
 * message, caps the list height, then attaches an AddressAdapter. The selection lives only in
 * show's local selectedIndex: the adapter reads it through checkedIndexProvider, row clicks write
 * it, and the confirm button reads it. Each row uses formatArea to build the area prefix of its
 * address line.
 */
package com.obnotec.zliot.ui.device.noworries

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.ReceiveAddress
import com.obnotec.zliot.databinding.DialogNoWorriesSelectAddressBinding
import com.obnotec.zliot.databinding.ItemNoWorriesStoreAddressBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.widget.layout.MyMaxHeightRecyclerView

/**
 * 门店购买「选择收货地址」底部弹窗。
 */
object NoWorriesStoreAddressPicker {
    /** 地址列表最大高度为屏幕高度的比例 */
    private const val ADDRESS_LIST_MAX_HEIGHT_FRACTION = 0.66f

    /** 拼接省市区，跳过为空或空白的部分。 */
    fun formatArea(addr: ReceiveAddress): String {
        // Null or blank parts are dropped before joining. For example, province "A", city null and
        // district "C" give "A/C" with no empty slot, and if all three are missing the result is
        // "".
        val parts = sequenceOf(addr.receiverProvince, addr.receiverCity, addr.receiverDistrict)
            .filter { !it.isNullOrBlank() }
            .toList()
        return parts.joinToString("/")
    }

    /**
     * @param onSelected 选中地址后回调（已关闭选择弹窗）
     */
    fun show(
        context: Context,
        addresses: List<ReceiveAddress>,
        onSelected: (ReceiveAddress) -> Unit,
    ) {
        val selectDialog = Dialog(context, R.style.BottomSheetDialog)
        val selBinding = DialogNoWorriesSelectAddressBinding.inflate(LayoutInflater.from(context))
        val dialogContentRoot = selBinding.root
        selectDialog.setContentView(dialogContentRoot)
        DialogWindowUi.applyBottom(selectDialog)
        selectDialog.setCancelable(true)
        selectDialog.setCanceledOnTouchOutside(true)

        selBinding.ivClose.setOnClickListener { selectDialog.dismiss() }

        // With no addresses, only the empty message shows. The dialog then opens and returns
        // early, so no adapter, height cap or confirm handler is set up.
        val isEmpty = addresses.isEmpty()
        selBinding.rvAddresses.visibility = if (isEmpty) View.GONE else View.VISIBLE
        selBinding.btnConfirm.visibility = if (isEmpty) View.GONE else View.VISIBLE
        selBinding.tvEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE

        if (isEmpty) {
            selectDialog.show()
            return
        }

        applyAddressListMaxHeight(context, selBinding.rvAddresses)

        // Starts at 0, so the first address is preselected; the list is known to be non-empty
        // here. Both the adapter lambdas and the confirm listener capture this variable, so they
        // all see the same value.
        var selectedIndex = 0

        val adapter = AddressAdapter(
            addresses = addresses,
            checkedIndexProvider = { selectedIndex },
            onItemClick = { position ->
                val old = selectedIndex
                selectedIndex = position
                if (old != selectedIndex) {
                    (selBinding.rvAddresses.adapter as? AddressAdapter)?.let {
                        // Only the old and new rows are rebound, because each row's checked state
                        // comes from comparing its position with selectedIndex. Clicking the row
                        // that is already checked changes nothing, so nothing is notified.
                        it.notifyItemChanged(old)
                        it.notifyItemChanged(selectedIndex)
                    }
                }
            },
        )
        selBinding.rvAddresses.layoutManager = LinearLayoutManager(context)
        selBinding.rvAddresses.adapter = adapter

        selBinding.btnConfirm.setOnClickListener {
            // getOrNull returns null instead of throwing when the index is outside the list. In
            // that case a toast is shown and the dialog stays open.
            val chosen = addresses.getOrNull(selectedIndex)
            if (chosen == null) {
                CenterToast.show(context, context.getString(R.string.no_worries_no_address), 0)
                return@setOnClickListener
            }
            onSelected(chosen)
            selectDialog.dismiss()
        }
        selectDialog.show()
    }

    /** 地址列表最大高度限制为屏幕高度的 [ADDRESS_LIST_MAX_HEIGHT_FRACTION] */
    private fun applyAddressListMaxHeight(context: Context, list: MyMaxHeightRecyclerView) {
        // For example, a 2400 px tall screen gives 2400 × 0.66 = 1584 px. toInt truncates any
        // fraction.
        val dm = context.resources.displayMetrics
        list.setMaxHeightPx((dm.heightPixels * ADDRESS_LIST_MAX_HEIGHT_FRACTION).toInt())
    }

    /**
     * Holds no selection of its own. Each bind asks checkedIndexProvider, so a notifyItemChanged
     * is enough to redraw a row's checked state.
     */
    private class AddressAdapter(
        private val addresses: List<ReceiveAddress>,
        private val checkedIndexProvider: () -> Int,
        private val onItemClick: (Int) -> Unit,
    ) : RecyclerView.Adapter<AddressAdapter.VH>() {

        override fun getItemCount() = addresses.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val itemBinding = ItemNoWorriesStoreAddressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(itemBinding)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.bind(
                addr = addresses[position],
                isChecked = position == checkedIndexProvider(),
                isLast = position == addresses.lastIndex,
            ) { onItemClick(position) }
        }

        class VH(
            private val itemBinding: ItemNoWorriesStoreAddressBinding,
        ) : RecyclerView.ViewHolder(itemBinding.root) {
            fun bind(
                addr: ReceiveAddress,
                isChecked: Boolean,
                isLast: Boolean,
                onClick: () -> Unit,
            ) {
                val name = addr.receiverName.orEmpty()
                val phone = addr.receiverPhone.orEmpty()
                // trim removes the joining space when one side is missing. For example, a null
                // name and phone "123" give "123", and both missing give "".
                itemBinding.tvUserName.text = "$name $phone".trim()
                val area = formatArea(addr)
                // The area and the street are joined with no separator. For example, "A/B/C" and
                // "Road 1" show as "A/B/CRoad 1".
                itemBinding.tvAddrDetail.text = area + addr.receiverAddress.orEmpty()

                itemBinding.vRadioUnchecked.visibility = if (isChecked) View.GONE else View.VISIBLE
                itemBinding.vRadioChecked.visibility = if (isChecked) View.VISIBLE else View.GONE
                itemBinding.ivCheckIcon.visibility = if (isChecked) View.VISIBLE else View.GONE
                itemBinding.viewDivider.visibility = if (isLast) View.GONE else View.VISIBLE
                // The first row gets no top padding and every other row gets dp_14. The left,
                // right and bottom padding are kept as they are.
                val topPad = if (bindingAdapterPosition == 0) 0 else itemBinding.root.resources.getDimensionPixelSize(R.dimen.dp_14)
                itemBinding.llAddrContent.setPadding(
                    itemBinding.llAddrContent.paddingLeft,
                    topPad,
                    itemBinding.llAddrContent.paddingRight,
                    itemBinding.llAddrContent.paddingBottom,
                )
                // The listener is set again on every bind, so a recycled holder reports the
                // position it was last bound to.
                itemBinding.root.setOnClickListener { onClick() }
            }
        }
    }
}
