/*
 * A DialogFragment that asks a user with no device which device type they want help with, then
 * opens a customer-service chat for that type. The caller calls getKfList once the view exists,
 * because it writes to binding. getKfList fetches product records, keeps known categories and
 * renders them as radio buttons. An empty result dismisses the dialog, and a single category goes
 * straight to noDeviceToIM. Otherwise the confirm button submits the selected categoryId, and a
 * non-empty chat id is passed to the callback before the dialog dismisses.
 */
package com.obnotec.zliot.ui.mycenter.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.DialogNoDeviceImBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.setTextSizeFromDimen
import kotlinx.coroutines.launch

/**
 * 没有设备时询问客服弹窗 DialogFragment
 * 显示设备类型单选列表和提交按钮
 */
class NoDeviceImDialog : DialogFragment() {

    companion object {
        fun newInstance(): NoDeviceImDialog = NoDeviceImDialog()
    }

    private var _binding: DialogNoDeviceImBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Optional; if unset, a successful lookup still dismisses the dialog but the chat id goes
     * nowhere.
     */
    private var onCustomerServiceCallback: ((String) -> Unit)? = null

    // 当前选中的 categoryId（单选，手动维护）
    private var selectedCategoryId: String? = null

    // 解析后的设备类型列表（categoryId -> label）
    data class DeviceTypeItem(val categoryId: String, val label: String)
    /**
     * Its order matches the order of the radio children, and the checked-change listener relies on
     * that to map a button back to its item by index.
     */
    private var deviceTypeList: List<DeviceTypeItem> = emptyList()

    // categoryName 到中文名的映射
    private val deviceTypeMap = mapOf(
        "MFI" to "随身WiFi (充电款)",
        "UFI" to "随身WiFi (USB款)",
        "CPE" to "CPE无线路由器",
        "IPC" to "摄像头",
        "GPS" to "GPS定位器"
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Only outside taps are blocked; the fragment's own cancelable setting is left
            // unchanged.
            this.setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogNoDeviceImBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        binding.btnConfirm.setOnClickListener {
            handleSubmit()
        }
    }

    fun setOnCustomerServiceCallback(callback: (String) -> Unit) {
        onCustomerServiceCallback = callback
    }

    /**
     * 获取客服列表（调用设备类型接口，筛选已知的设备类型）
     */
    fun getKfList() {
        lifecycleScope.launch {
            try {
                binding.btnConfirm.isLoading = true

                val response = Api.deviceProductPage(
                    mapOf(
                        "pageNum" to "1",
                        "pageSize" to "9999"
                    )
                )

                // Cleared here for the success and server-error paths; the catch block clears it
                // when the request throws.
                binding.btnConfirm.isLoading = false

                // Status 0 with non-null data counts as success; anything else shows a generic
                // failure toast.
                if (response.status == 0 && response.data != null) {
                    @Suppress("UNCHECKED_CAST")
                    val dataMap = response.data as? Map<String, Any?>
                    // A missing or mistyped records entry becomes an empty list, which leads to
                    // the "no service" toast and dismissal.
                    val records = dataMap?.get("records") as? List<Map<String, Any?>> ?: emptyList()

                    // 筛选 categoryName 在 deviceTypeMap 中的，按 categoryId 去重
                    val orderedList = mutableListOf<DeviceTypeItem>()
                    val seen = mutableSetOf<String>()

                    // Example: records MFI/id1, MFI/id1, UFI/id2, XYZ/id3 give two items, id1 and
                    // id2, in that order. Two different ids with the same name are both kept with
                    // the same label.
                    for (record in records) {
                        val categoryName = record["categoryName"] as? String ?: continue
                        val categoryId = record["categoryId"] as? String ?: continue
                        if (!deviceTypeMap.containsKey(categoryName)) continue
                        if (seen.contains(categoryId)) continue
                        val label = deviceTypeMap[categoryName] ?: continue
                        orderedList.add(DeviceTypeItem(categoryId, label))
                        seen.add(categoryId)
                    }

                    deviceTypeList = orderedList
                    renderDeviceTypeList()
                } else {
                    CenterToast.show(context, "获取设备类型失败", 0)
                }
            } catch (e: Exception) {
                // Needed because the loading reset after the request is skipped when the call
                // throws.
                binding.btnConfirm.isLoading = false
                CenterToast.show(context, "网络错误: ${e.message}", 0)
            }
        }
    }

    /**
     * 根据 deviceTypeList 在 RadioGroup 中动态创建单选按钮列表
     */
    private fun renderDeviceTypeList() {
        binding.radioGroup.removeAllViews()

        // Nothing to choose from, so the dialog closes itself instead of showing an empty list.
        if (deviceTypeList.isEmpty()) {
            CenterToast.show(context, "暂无客服", 0)
            dismissAllowingStateLoss()
            return
        }

        // With one category there is no choice to make, so the chat request starts without waiting
        // for confirm.
        if (deviceTypeList.size == 1) {
            selectedCategoryId = deviceTypeList[0].categoryId
            noDeviceToIM(deviceTypeList[0].categoryId)
            return
        }

        // 创建单选按钮列表，默认选中第一个
        deviceTypeList.forEachIndexed { index, item ->
            val rb = RadioButton(context).apply {
                // A generated id lets the listener find this button with findViewById.
                id = View.generateViewId()
                text = item.label
                setPadding(0, 28, 0, 28)
                setTextSizeFromDimen(R.dimen.sp_14)
                // The first item is preselected and its id recorded, so confirm works without a
                // tap.
                isChecked = (index == 0)
                if (index == 0) {
                    selectedCategoryId = item.categoryId
                }
            }
            binding.radioGroup.addView(rb)
        }

        // 用 checkedChangeListener 处理用户切换选择
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val checkedRb = binding.radioGroup.findViewById<RadioButton>(checkedId)
            // The checked button is matched back to its item by its position in the group, so
            // items that share a label keep their own categoryId.
            val item = deviceTypeList.getOrNull(binding.radioGroup.indexOfChild(checkedRb))
            selectedCategoryId = item?.categoryId
        }
    }

    /**
     * Runs on confirm and uses whatever the radio listener or the preselection last stored.
     */
    private fun handleSubmit() {
        // Still null if the list was never rendered or the checked button matched no item.
        if (selectedCategoryId == null) {
            CenterToast.show(context, "请选择您要咨询的设备类型", 0)
            return
        }
        noDeviceToIM(selectedCategoryId!!)
    }

    private fun noDeviceToIM(categoryId: String) {
        lifecycleScope.launch {
            try {
                binding.btnConfirm.isLoading = true
                // The server is asked for a chat id for this category; the second argument is
                // passed as an empty string.
                val response = Api.getImCustomerByCategoryId(categoryId, "")
                binding.btnConfirm.isLoading = false
                if (response.status == 0 && response.data != null) {
                    val chatId = response.data as? String
                    // A null, non-string or empty chat id is treated as a failure and keeps the
                    // dialog open.
                    if (!chatId.isNullOrEmpty()) {
                        val callback = onCustomerServiceCallback
                        if (callback != null) {
                            callback(chatId)
                        }
                        dismissAllowingStateLoss()
                    } else {
                        CenterToast.show(context, "获取客服信息失败", 0)
                    }
                } else {
                    // Prefers the server's message and falls back to a fixed text when msg is
                    // null.
                    CenterToast.show(context, response.msg ?: "获取客服信息失败", 0)
                }
            } catch (e: Exception) {
                // Clears loading on a thrown request so the button can be pressed again.
                binding.btnConfirm.isLoading = false
                CenterToast.show(context, "网络错误: ${e.message}", 0)
            }
        }
    }
}
