/*
 * Shows the user's super-VIP benefits as a list with a header row and turns dialog events from the
 * view model into popups. The list is reloaded on every resume and pushed to the adapter by a
 * LiveData observer, which also switches between the list and the empty text. Toast and dialog
 * events are one-shot: after each is handled, its LiveData is set back to null so it is not
 * handled again. Using a benefit goes adapter → view model; the view model answers with an
 * InterestDialogEvent, and this class shows that event with SuperVipMyInterestPopup or one of its
 * own dialogs. Button handlers in those dialogs call back into the view model.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.SuperMemberMyBenefitItem
import com.obnotec.zliot.data.model.SuperVipVideoProductItem
import com.obnotec.zliot.databinding.FragmentSuperVipMyInterestsBinding
import com.obnotec.zliot.databinding.ItemSuperVipMyInterestBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.RegexUtils
import com.obnotec.zliot.utils.TimeUtils
import com.obnotec.zliot.weiget.IconTextView
import com.bumptech.glide.Glide

class SuperVipMyInterestsFragment : BaseFragment<FragmentSuperVipMyInterestsBinding, SuperVipMyInterestsViewModel>() {

    private lateinit var adapter: MyInterestsAdapter

    /**
     * Built with a direct constructor call on first access, not through a ViewModelProvider. Each
     * fragment instance therefore has its own view model.
     */
    override val viewModel: SuperVipMyInterestsViewModel by lazy { SuperVipMyInterestsViewModel() }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSuperVipMyInterestsBinding =
        FragmentSuperVipMyInterestsBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.titleBar.setOnLeftClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        // The adapter keeps no lookup data of its own. Icons, names and the use action are
        // resolved through the view model each time a row is bound.
        adapter = MyInterestsAdapter(
            iconResolver = { viewModel.iconFor(it) },
            nameResolver = { viewModel.interestNameFor(it) },
            onUse = { viewModel.useInterest(it) }
        )
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.adapter = adapter
    }

    override fun initObserver() {
        viewModel.list.observe(viewLifecycleOwner) { list ->
            val showEmpty = list.isEmpty()
            binding.rvList.visibility = if (showEmpty) View.GONE else View.VISIBLE
            binding.tvEmpty.visibility = if (showEmpty) View.VISIBLE else View.GONE
            // The header tips show when at least one item has status 2, the same status that
            // enables a row's use button.
            adapter.submit(list, showTips = list.any { it.status == 2 })
        }
        viewModel.toastEvent.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                CenterToast.show(requireContext(), msg)
                // Setting the value to null calls this observer again with null, which the blank
                // check ignores. Without the reset, the last message would show again whenever the
                // observer is attached again.
                viewModel.toastEvent.value = null
            }
        }
        viewModel.dialogEvent.observe(viewLifecycleOwner) { event ->
            event?.let {
                showDialog(it)
                // Same one-shot reset as toastEvent. A null event is skipped by the let.
                viewModel.dialogEvent.value = null
            }
        }
    }

    override fun initEvent() {}

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so a return from another screen, such as the voucher centre,
        // shows up-to-date statuses.
        viewModel.loadList()
    }

    private fun showDialog(event: InterestDialogEvent) {
        when (event) {
            is InterestDialogEvent.Confirm -> {
                // Uses the default title and button texts. With no onCancel, cancel only closes
                // the dialog.
                SuperVipMyInterestPopup.showText(
                    requireContext(),
                    layoutInflater,
                    message = event.message,
                    tips = event.tips,
                    onConfirm = event.onConfirm
                )
            }
            is InterestDialogEvent.StubbornWarn -> {
                // The no-op onCancel acts like null here. Only the force-use confirm reaches the
                // view model.
                SuperVipMyInterestPopup.showText(
                    requireContext(),
                    layoutInflater,
                    message = event.message,
                    cancelText = getString(R.string.super_vip_not_use_now),
                    confirmText = getString(R.string.super_vip_stubborn_use),
                    onCancel = {},
                    onConfirm = event.onForceUse
                )
            }
            is InterestDialogEvent.NoSetmeal -> {
                SuperVipMyInterestPopup.showText(
                    requireContext(),
                    layoutInflater,
                    message = event.message,
                    confirmText = getString(R.string.super_vip_buy_setmeal),
                    cancelText = getString(R.string.got_it),
                    onConfirm = { DeviceNavHelper.toVoucherCenter(requireActivity()) }
                )
            }
            is InterestDialogEvent.BirthdayUse -> showBirthdayDialog(event)
            is InterestDialogEvent.PickDevice -> showPickDeviceDialog(event)
            is InterestDialogEvent.Choice -> {
                SuperVipMyInterestPopup.showDeviceActionSheet(
                    requireContext(),
                    layoutInflater,
                    event.title,
                    event.options,
                    event.onSelect
                )
            }
            is InterestDialogEvent.TvSelect -> showTvDialog(event.products)
        }
    }

    /**
     * Two-step dialog. Step 1 shows the product list and needs both a selected product and a
     * non-blank account. Step 2 hides the list and checks the account as a phone number before
     * submitting it.
     */
    private fun showTvDialog(products: List<SuperVipVideoProductItem>) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_super_vip_my_interest_tv, null, false)
        val layoutTvList = dialogView.findViewById<View>(R.id.layoutTvList)
        val layoutTvItems = dialogView.findViewById<LinearLayout>(R.id.layoutTvItems)
        val tvTips = dialogView.findViewById<TextView>(R.id.tvTips)
        val etAccount = dialogView.findViewById<EditText>(R.id.etAccount)
        val btnConfirm = dialogView.findViewById<TextView>(R.id.btnConfirm)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)

        // -1 means no product is selected. The click listeners below update this variable, and the
        // confirm handler reads it.
        var selectedIndex = -1
        // Step 1: pick a product; step 2: enter and submit the phone account
        var step = 1
        val radios = mutableListOf<ImageView>()
        etAccount.setText("")

        // Inserts a 16dp spacer before every item except the first, so there are spacers only
        // between items and none at the top.
        products.forEachIndexed { index, item ->
            val itemView = layoutInflater.inflate(R.layout.item_super_vip_tv_product, layoutTvItems, false)
            itemView.findViewById<TextView>(R.id.tvName).text = item.thirdProductName ?: ""
            // A missing price leaves the text empty. A price of 30.0 becomes "30" through
            // formatTvPrice.
            itemView.findViewById<TextView>(R.id.tvPrice).text = item.purchasePrice?.let {
                getString(R.string.super_vip_tv_value_fmt, formatTvPrice(it))
            } ?: ""
            // A null, empty or whitespace-only image URL falls back to the launcher icon instead
            // of a Glide load.
            val iconUrl = item.images?.trim().orEmpty()
            val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
            if (iconUrl.isNotEmpty()) {
                Glide.with(requireContext()).load(iconUrl).into(ivIcon)
            } else {
                ivIcon.setImageResource(R.mipmap.ic_launcher)
            }
            val radio = itemView.findViewById<ImageView>(R.id.ivRadio)
            radios.add(radio)
            // Selecting a row marks only that row's radio and clears all the others.
            itemView.setOnClickListener {
                selectedIndex = index
                refreshRadios(radios, selectedIndex)
            }
            if (index > 0) {
                val spacer = View(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelSize(R.dimen.dp_16)
                    )
                }
                layoutTvItems.addView(spacer)
            }
            layoutTvItems.addView(itemView)
        }
        // Starts with every radio cleared, because -1 matches no index.
        refreshRadios(radios, selectedIndex)

        val dialog = Dialog(requireContext(), R.style.CommonDialogStyle)
        // The same button does both steps, and the captured step variable chooses which. Step 1
        // tells the view model which product was chosen and switches the UI. Only step 2 submits
        // the account and closes the dialog.
        btnConfirm.setOnClickListener {
            if (step == 1) {
                if (selectedIndex < 0) {
                    CenterToast.show(requireContext(), getString(R.string.super_vip_tv_select_required))
                    return@setOnClickListener
                }
                // The account is already required in step 1, although it is submitted only in step
                // 2.
                if ((etAccount.text?.toString() ?: "").isBlank()) {
                    CenterToast.show(requireContext(), getString(R.string.super_vip_tv_account_empty))
                    return@setOnClickListener
                }
                viewModel.onTvProductSelected(products, selectedIndex)
                step = 2
                applyStepUi(step, layoutTvList, tvTips, btnCancel)
            } else {
                // Checked again because the field can be edited after step 1.
                val account = etAccount.text?.toString().orEmpty()
                if (account.isBlank()) {
                    CenterToast.show(requireContext(), getString(R.string.super_vip_tv_account_empty))
                    return@setOnClickListener
                }
                if (!RegexUtils.isValidPhone(account)) {
                    CenterToast.show(requireContext(), getString(R.string.please_input_correct_phone))
                    return@setOnClickListener
                }
                viewModel.submitTvAccount(account)
                dialog.dismiss()
            }
        }
        btnCancel.setOnClickListener { dialog.dismiss() }

        applyStepUi(step, layoutTvList, tvTips, btnCancel)
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.728f)
    }

    /**
     * Sets the selected state on each radio, which the radio's drawable can use to show it as
     * checked. At most one radio is selected at a time.
     */
    private fun refreshRadios(radios: List<ImageView>, selectedIndex: Int) {
        radios.forEachIndexed { i, iv -> iv.isSelected = i == selectedIndex }
    }

    /**
     * Step 1 shows the product list, the first tip and the "not use now" cancel text. Any other
     * step hides the list and shows the second tip and the plain cancel text.
     */
    private fun applyStepUi(step: Int, layoutTvList: View, tvTips: TextView, btnCancel: TextView) {
        layoutTvList.visibility = if (step == 1) View.VISIBLE else View.GONE
        tvTips.text = getString(if (step == 1) R.string.super_vip_tv_check_tip1 else R.string.super_vip_tv_check_tip2)
        btnCancel.text = getString(if (step == 1) R.string.super_vip_not_use_now else R.string.cancel)
    }

    /**
     * Whole numbers drop the decimal part, so 30.0 gives "30". Other values keep Double's own
     * text, so 29.9 gives "29.9".
     */
    private fun formatTvPrice(price: Double): String {
        return if (price % 1.0 == 0.0) price.toLong().toString() else price.toString()
    }

    private fun showBirthdayDialog(event: InterestDialogEvent.BirthdayUse) {
        val view = layoutInflater.inflate(R.layout.dialog_super_vip_my_interest_birthday, null, false)
        view.findViewById<TextView>(R.id.tvSetmealName).text = event.setmealName
        view.findViewById<IconTextView>(R.id.ivFlowIcon).setIcon(IconFontHelper.Icon.FULIZHONGXIN_LIULIANGBAO)
        val layoutDeviceSelect = view.findViewById<View>(R.id.layoutDeviceSelect)
        val tvDeviceName = view.findViewById<TextView>(R.id.tvDeviceName)
        // The device row and its picker are shown only when the event asks for them. The device
        // name is filled in either way.
        layoutDeviceSelect.visibility = if (event.showDevicePicker) View.VISIBLE else View.GONE
        refreshBirthdayDevice(tvDeviceName)
        layoutDeviceSelect.setOnClickListener {
            // After the picker returns, the label is read again from the view model. The view
            // model therefore holds the current device choice.
            viewModel.showDevicePicker { refreshBirthdayDevice(tvDeviceName) }
        }
        val dialog = Dialog(requireContext(), R.style.CommonDialogStyle)
        view.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            // Confirm hands off to the view model, which uses the device it currently holds, and
            // then closes the dialog.
            viewModel.confirmBirthdayUse()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.728f)
    }

    private fun refreshBirthdayDevice(tvDeviceName: TextView) {
        tvDeviceName.text = viewModel.deviceDisplayName()
    }

    /**
     * Like the birthday dialog, but the device row is always shown and confirm calls
     * onPickDeviceConfirmed.
     */
    private fun showPickDeviceDialog(event: InterestDialogEvent.PickDevice) {
        val view = layoutInflater.inflate(R.layout.dialog_super_vip_my_interest_pick_device, null, false)
        view.findViewById<TextView>(R.id.tvTitle).text = event.title
        val tvDeviceName = view.findViewById<TextView>(R.id.tvDeviceName)
        refreshPickDevice(tvDeviceName)
        view.findViewById<View>(R.id.layoutDeviceSelect).setOnClickListener {
            viewModel.showDevicePicker { refreshPickDevice(tvDeviceName) }
        }
        val dialog = Dialog(requireContext(), R.style.CommonDialogStyle)
        view.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            viewModel.onPickDeviceConfirmed()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.728f)
    }

    private fun refreshPickDevice(tvDeviceName: TextView) {
        tvDeviceName.text = viewModel.deviceDisplayName()
    }

    /**
     * Position 0 is always the header, and item i is at position i + 1. The header row is still
     * counted when the list is empty.
     */
    private class MyInterestsAdapter(
        private val iconResolver: (Int?) -> Int,
        private val nameResolver: (Int?) -> String,
        private val onUse: (SuperMemberMyBenefitItem) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<SuperMemberMyBenefitItem> = emptyList()
        private var showTips = false

        private companion object {
            const val TYPE_HEADER = 0
            const val TYPE_ITEM = 1
        }

        /**
         * Replaces the whole list and rebinds every row, including the header, so a change in
         * showTips is shown as well.
         */
        fun submit(list: List<SuperMemberMyBenefitItem>, showTips: Boolean) {
            items = list
            this.showTips = showTips
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) TYPE_HEADER else TYPE_ITEM
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == TYPE_HEADER) {
                HeaderHolder(
                    inflater.inflate(R.layout.layout_super_vip_my_interests_header, parent, false)
                )
            } else {
                ItemHolder(ItemSuperVipMyInterestBinding.inflate(inflater, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is HeaderHolder -> holder.bind(showTips)
                is ItemHolder -> {
                    // Position 0 is the header row
                    val itemIndex = position - 1
                    // isLast is true only for the final benefit. For 3 items, only the row at
                    // position 3 gets it.
                    holder.bind(items[itemIndex], itemIndex == items.lastIndex)
                }
            }
        }

        override fun getItemCount(): Int = items.size + 1

        private class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tvTips: TextView = itemView.findViewById(R.id.tvTips)

            fun bind(showTips: Boolean) {
                tvTips.visibility = if (showTips) View.VISIBLE else View.GONE
            }
        }

        /**
         * An inner class, so that bind can reach the adapter's resolvers and onUse callback.
         */
        inner class ItemHolder(private val binding: ItemSuperVipMyInterestBinding) :
                RecyclerView.ViewHolder(binding.root) {
            fun bind(item: SuperMemberMyBenefitItem, isLast: Boolean) {
                val ctx = binding.root.context

                // The bottom divider shows only under the final row.
                binding.dividerBottom.visibility = if (isLast) View.VISIBLE else View.GONE

                binding.ivIcon.setImageResource(iconResolver(item.benefitsConfId))
                binding.tvName.text = nameResolver(item.benefitsConfId)
                // A missing time is formatted as 0L, not left blank.
                binding.tvTime1.text =
                        ctx.getString(R.string.super_vip_claim_time_fmt, TimeUtils.formatTime(item.claimTime ?: 0L))
                binding.tvTime2.visibility = View.VISIBLE
                // Status 3 shows the use time, status 5 shows the end time, and every other
                // status, including null, shows the expiration time.
                binding.tvTime2.text = when (item.status) {
                    3 -> ctx.getString(R.string.super_vip_use_time_fmt, TimeUtils.formatTime(item.useTime ?: 0L))
                    5 -> ctx.getString(R.string.super_vip_invalid_time_fmt, TimeUtils.formatTime(item.endTime ?: 0L))
                    else -> ctx.getString(R.string.super_vip_expire_time_fmt, TimeUtils.formatTime(item.expirationTime ?: 0L))
                }

                val conf = item.benefitsConfId
                // A null status becomes 0. It matches none of the specific cases, so the label
                // reads "use now" but the row stays disabled.
                val status = item.status ?: 0
                val isUsed = status == 3
                val useDevice = item.useDevice?.trim().orEmpty()
                // The platform row needs all four conditions: status 3, benefitsConfId 3, a
                // non-blank useDevice and a non-blank product name.
                val hasTvRow = isUsed && conf == 3 && useDevice.isNotEmpty() &&
                        !item.thirdProductName.isNullOrBlank()
                if (hasTvRow) {
                    binding.tvTime3.visibility = View.VISIBLE
                    binding.tvTime3.text = ctx.getString(
                        R.string.super_vip_interest_platform_fmt,
                        item.thirdProductName
                    )
                } else {
                    binding.tvTime3.visibility = View.GONE
                }
                // For any used benefit with a device value, benefitsConfId 3 shows it with the
                // account format and every other id uses the imei format.
                if (isUsed && useDevice.isNotEmpty()) {
                    binding.tvTime4.visibility = View.VISIBLE
                    binding.tvTime4.text = when (conf) {
                        3 -> ctx.getString(R.string.super_vip_interest_account_fmt, useDevice)
                        else -> ctx.getString(R.string.super_vip_interest_imei_fmt, useDevice)
                    }
                } else {
                    binding.tvTime4.visibility = View.GONE
                }

                binding.btnUse.text = when (status) {
                    3 -> ctx.getString(R.string.super_vip_used)
                    5 -> ctx.getString(R.string.super_vip_invalid)
                    4 -> ctx.getString(R.string.super_vip_expired)
                    else -> ctx.getString(R.string.super_vip_use_now)
                }

                // Only status 2 can be used. Other rows are dimmed to 60% and their button is
                // disabled.
                val canUse = status == 2
                binding.layoutItemContent.alpha = if (canUse) 1f else 0.6f
                binding.btnUse.isEnabled = canUse
                // Passing null removes any listener left on a recycled holder by an earlier usable
                // item.
                binding.btnUse.setOnClickListener(
                    if (canUse) View.OnClickListener { onUse(item) } else null
                )
            }
        }
    }
}

/**
 * Formats a string resource through the application instance, so code without a fragment or
 * activity Context can use it.
 */
internal fun vmString(resId: Int, vararg formatArgs: Any): String =
    MyApp.instance.getString(resId, *formatArgs)
