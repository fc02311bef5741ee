/*
 * Shows a confirmation popup for one free-traffic gear: its package name, a device picker when
 * there are two or more devices, and a renewal tip when a later gear follows it in the activity
 * list. Callers pass data through newInstance or setData and the callback through setListener, and
 * this must happen before the view is created. These values are plain fields, not fragment
 * arguments or saved state, so a recreated instance would have them null; onCreate therefore
 * dismisses any restored instance. Tapping the selector opens a separate bottom Dialog held in
 * deviceSheet, and a tap there updates selectedDevice. Confirm resolves a device id and a gear id,
 * calls onConfirm, then dismisses.
 */
package com.obnotec.zliot.ui.mycenter.freeTraffic

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.AdWelfareGearItem
import com.obnotec.zliot.databinding.DialogFreeTrafficPopupBinding
import com.obnotec.zliot.ui.device.DeviceHomeInfo
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast

/**
 * 免流量入口弹窗
 *
 * 功能：
 * 1. 显示套餐信息
 * 2. 设备选择（如果有多个设备）
 */
class FreeTrafficPopupDialog : DialogFragment() {

    private var _binding: DialogFreeTrafficPopupBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window it throws instead of
     * returning null.
     */
    private val binding get() = _binding ?: throw IllegalStateException("ViewBinding is null")

    // 接收的数据
    private var item: AdWelfareGearItem? = null
    private var activityList: List<AdWelfareGearItem>? = null
    private var deviceList: List<DeviceHomeInfo>? = null
    /**
     * Starts as currentDevice, and a tap in the device sheet replaces it; confirmExchange falls
     * back to the first device when its id is blank.
     */
    private var selectedDevice: DeviceHomeInfo? = null

    /**
     * Not saved with the fragment, so a restored instance would have no callback.
     */
    private var listener: OnPopupInteractionListener? = null

    /**
     * Kept so onDestroyView can close the sheet, whose click handlers write to binding.
     */
    private var deviceSheet: Dialog? = null

    interface OnPopupInteractionListener {
        /**
         * deviceId is trimmed and never empty; adWelfareGearsId is the gear's own id when
         * positive, otherwise item.id.
         */
        fun onConfirm(deviceId: String, adWelfareGearsId: Long, item: AdWelfareGearItem)
        fun onCancel()
    }

    companion object {
        fun newInstance(
            item: AdWelfareGearItem,
            activityList: List<AdWelfareGearItem>?,
            deviceList: List<DeviceHomeInfo>?,
            currentDevice: DeviceHomeInfo?
        ): FreeTrafficPopupDialog {
            val dialog = FreeTrafficPopupDialog()
            dialog.setData(item, activityList, deviceList, currentDevice)
            return dialog
        }

        private const val DEVICE_ACTION_SHEET_DIM_AMOUNT = 0.6f
    }

    fun setData(
        item: AdWelfareGearItem,
        activityList: List<AdWelfareGearItem>?,
        deviceList: List<DeviceHomeInfo>?,
        currentDevice: DeviceHomeInfo?
    ) {
        this.item = item
        this.activityList = activityList
        this.deviceList = deviceList
        this.selectedDevice = currentDevice
    }

    fun setListener(listener: OnPopupInteractionListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored instances lack the data from setData, so they close instead of showing empty
        // content.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogFreeTrafficPopupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 禁用所有父容器的裁剪，让投影不会被裁剪
        disableClipOnParents(binding.root)

        initView()
        initListener()
    }

    override fun onStart() {
        // The dialog window and its decorView exist by onStart, so the ancestors above the
        // fragment's root are also unclipped here.
        super.onStart()
        // 窗口 decorView 的父容器同样禁用裁剪
        dialog?.window?.decorView?.let { decorView ->
            disableClipOnParents(decorView)
        }
    }

    /**
     * 禁用视图树中所有父容器的裁剪，让投影不会被裁剪
     */
    private fun disableClipOnParents(view: View) {
        var parent = view.parent
        // Climbs until the parent is no longer a ViewGroup, which is the top of the window's view
        // hierarchy.
        while (parent is ViewGroup) {
            parent.clipChildren = false
            parent.clipToPadding = false
            parent = parent.parent
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the sheet with the view, so a late tap cannot touch a cleared binding.
        deviceSheet?.dismiss()
        deviceSheet = null
        _binding = null
    }

    private fun initView() {
        // 显示套餐名称
        item?.let { binding.tvComboName.text = it.showSetmealName }

        // 显示设备选择区域（有多个设备时显示）
        if (deviceList != null && deviceList!!.size > 1) {
            // The selector shows only for 2 or more devices; with one device, confirmExchange
            // still uses selectedDevice or falls back to that device.
            binding.llDeviceSelector.visibility = View.VISIBLE
            selectedDevice?.let { binding.tvDeviceName.text = it.deviceName }
        } else {
            binding.llDeviceSelector.visibility = View.GONE
        }

        // 根据是否有续费套餐显示不同的提示文案
        // 如果当前弹窗对应的套餐不是最后一档（下面还有其他档次），说明有续费套餐
        activityList?.let { list ->
            item?.let { currentItem ->
                // 查找当前套餐在列表中的位置
                val currentIndex = list.indexOfFirst { it.id == currentItem.id }
                
                // 如果不是最后一档，说明有续费套餐
                val hasRenewal = currentIndex >= 0 && currentIndex < list.size - 1
                
                // Example: with 3 gears and the current one at index 1, 1 < 2 shows the tip; at
                // index 2, or when not found (-1), the tip is hidden. If activityList or item is
                // null, tvTips keeps its layout visibility.
                if (hasRenewal) {
                    binding.tvTips.visibility = View.VISIBLE
                    binding.tvTips.text = getString(R.string.tips_persist)
                } else {
                    binding.tvTips.visibility = View.GONE
                }
            }
        }
    }

    private fun initListener() {
        // 取消按钮
        binding.btnCancel.setOnClickListener {
            // Close and cancel behave the same: dismiss first, then notify.
            dismiss()
            listener?.onCancel()
        }

        // 确定按钮
        binding.btnConfirm.setOnClickListener {
            confirmExchange()
        }

        // 关闭按钮
        binding.ivClose.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }

        // 设备选择器
        binding.llDeviceSelector.setOnClickListener {
            showDeviceSelector()
        }

        // 阻止点击事件传递
        binding.llPopupContainer.setOnClickListener {
            // 消费点击事件，防止传递到背景
        }
    }

    /**
     * 显示设备选择器（底部弹窗）
     */
    private fun showDeviceSelector() {
        // Copied to a local so the null check smart-casts for the rest of the method.
        val devices = deviceList
        if (devices.isNullOrEmpty()) return

        val context = requireContext()
        val inflater = LayoutInflater.from(context)
        val sheetView = inflater.inflate(R.layout.dialog_super_vip_device_action_sheet, null, false)
        sheetView.findViewById<TextView>(R.id.tvTitle).setText(R.string.super_vip_select_device_title)

        val dialog =
            Dialog(context, R.style.CommonDialogStyle).apply {
                setCanceledOnTouchOutside(true)
            }

        val itemsContainer = sheetView.findViewById<LinearLayout>(R.id.layoutItems)
        devices.forEachIndexed { index, device ->
            val itemView = inflater.inflate(R.layout.item_device_switch, itemsContainer, false)
            itemView.findViewById<TextView>(R.id.device_name).text = device.deviceName
            // Hides the divider under the last row only.
            itemView.findViewById<View>(R.id.item_divider).isVisible = index != devices.lastIndex
            // Only the name text is clickable, not the whole row.
            itemView.findViewById<TextView>(R.id.device_name).setOnClickListener {
                // The choice stays local; the listener sees it only on confirm.
                selectedDevice = device
                binding.tvDeviceName.text = device.deviceName
                dialog.dismiss()
            }
            itemsContainer.addView(itemView)
        }

        sheetView.findViewById<View>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }

        dialog.setContentView(sheetView)

        // Each call builds a new sheet, and this field points to the latest one.
        deviceSheet = dialog
        dialog.show()
        // Runs after show, with the dim amount from DEVICE_ACTION_SHEET_DIM_AMOUNT.
        DialogWindowUi.applyBottom(dialog, dimAmount = DEVICE_ACTION_SHEET_DIM_AMOUNT)
    }

    /**
     * 确认领取/兑换
     */
    private fun confirmExchange() {
        val currentItem = item ?: return
        // Example: a selected id of "  " trims to empty, so the first device's id is used; if that
        // is also empty, a toast asks the user to pick a device and the popup stays open.
        val deviceId = selectedDevice?.id?.trim().orEmpty()
            .ifEmpty { deviceList?.firstOrNull()?.id?.trim().orEmpty() }
        if (deviceId.isEmpty()) {
            CenterToast.show(requireContext(), getString(R.string.hint_select_device))
            return
        }

        // 使用 adWelfareGearsId 的值，如果它的值大于0就传它的值
        // 否则传 item 的 id 值
        val gearId = currentItem.adWelfareGearsId?.takeIf { it > 0 } ?: currentItem.id

        // Example: adWelfareGearsId 12 is sent as 12, while null or 0 sends item.id. The listener
        // is called before dismiss.
        listener?.onConfirm(deviceId, gearId, currentItem)
        dismiss()
    }
}
