/*
 * Shows a bottom-anchored dialog where the user picks a device category and is then routed to a
 * customer-service chat for it. When the view is created, it fetches product records off the main
 * thread and keeps at most one record for each category name in DEVICE_TYPE_MAP, in map order.
 * With no matches it dismisses, with one it looks up the chat contact directly, and with several
 * it builds a radio list. Each radio button id is the index of its entry in deviceTypeList, which
 * is how a checked button becomes selectedCategoryId for the confirm lookup. isLoading mirrors the
 * confirm button's loading state and blocks repeat confirms while a request runs.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.customerservice.web.CustomerServiceWebLauncher
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.setTextSizeFromDimen
import com.obnotec.zliot.widget.button.LoadingButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoDeviceImDialog : DialogFragment() {

    private var _binding: View? = null
    /**
     * Non-null view accessor, valid only between onCreateView and onDestroyView; any other access
     * throws.
     */
    private val binding get() = _binding!!

    private lateinit var radioGroup: RadioGroup
    private lateinit var btnConfirm: LoadingButton
    
    /**
     * Positions here are the radio button ids, so this list and the radio group must stay in the
     * same order.
     */
    private val deviceTypeList = mutableListOf<DeviceTypeItem>()
    private var selectedCategoryId: String? = null
    private var isLoading = false

    companion object {
        fun newInstance(): NoDeviceImDialog = NoDeviceImDialog()

        /**
         * The insertion order of mapOf is kept during iteration, so this order decides the display
         * order.
         */
        private val DEVICE_TYPE_MAP = mapOf(
            "MFI" to "随身WiFi (充电款)",
            "UFI" to "随身WiFi (USB款)",
            "CPE" to "CPE无线路由器",
            "IPC" to "摄像头",
            "GPS" to "GPS定位器"
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The dialog window is configured here rather than earlier so the full-width,
        // bottom-gravity attributes apply to the window that is shown.
        dialog?.window?.apply {
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            this.attributes = params
            setWindowAnimations(R.style.BottomSheetAnimation)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflater.inflate(R.layout.dialog_no_device_im, container, false)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        initViews()
        setupClickListeners()
        getKfList()
    }

    private fun initViews() {
        radioGroup = binding.findViewById(R.id.radio_group)
        btnConfirm = binding.findViewById(R.id.btnConfirm)
    }

    private fun setupClickListeners() {
        btnConfirm.setOnClickListener {
            confirmSelection()
        }

        // The != NO_ID check is needed because NO_ID is -1, which would pass the size test and
        // index out of range when the selection is cleared.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != View.NO_ID && checkedId < deviceTypeList.size) {
                selectedCategoryId = deviceTypeList[checkedId].categoryId
            }
        }
    }

    fun getKfList() {
        lifecycleScope.launch {
            try {
                // isAdded is checked before and after the suspending call because the fragment may
                // detach while the request runs, and later UI calls would then fail.
                if (!isAdded) return@launch
                showLoading(true)
                val response = withContext(Dispatchers.IO) {
                    // The large page size asks for every record in a single page.
                    Api.deviceProductPage(mapOf("pageNum" to "1", "pageSize" to "9999"))
                }

                if (!isAdded) return@launch
                showLoading(false)

                if (response.status == 0 && response.data != null) {
                    // If the data is not a map or has no usable records list, nothing further
                    // happens and the dialog stays open with an empty list.
                    val data = response.data as? Map<String, Any?>
                    (data?.get("records") as? List<Map<String, Any?>>)?.let {
                        processDeviceTypes(it)
                    }
                } else {
                    CenterToast.show(context, response.msg.ifEmpty { "获取设备类型失败" }, 0)
                    // On this request, a failed status or exception closes the dialog.
                    dismissAllowingStateLoss()
                }
            } catch (e: Exception) {
                if (!isAdded) return@launch
                showLoading(false)
                CenterToast.show(context, "网络请求失败", 0)
                dismissAllowingStateLoss()
            }
        }
    }

    private fun processDeviceTypes(records: List<Map<String, Any?>>) {
        if (!isAdded) return
        
        val filteredList = mutableListOf<DeviceTypeItem>()
        val addedCategories = mutableSetOf<String>()
        
        // 按照固定顺序处理设备类型
        for ((mapKey, displayLabel) in DEVICE_TYPE_MAP) {
            for (record in records) {
                val categoryName = record["categoryName"] as? String
                val categoryId = record["categoryId"] as? String
                
                if (categoryName == mapKey && categoryId != null && !addedCategories.contains(categoryId)) {
                    filteredList.add(DeviceTypeItem(categoryId, displayLabel))
                    addedCategories.add(categoryId)
                    break
                }
            }
        }
        
        deviceTypeList.clear()
        deviceTypeList.addAll(filteredList)
        
        when {
            deviceTypeList.isEmpty() -> {
                CenterToast.show(context, "暂无客服", 0)
                dismissAllowingStateLoss()
            }
            // The dialog stays open during this lookup and closes only on success.
            deviceTypeList.size == 1 -> {
                // 只有一个类型，直接跳转
                noDeviceToIM(deviceTypeList[0].categoryId)
            }
            else -> {
                // 显示选择列表
                updateRadioGroup()
            }
        }
    }

    private fun updateRadioGroup() {
        // The list may arrive after the view is destroyed, so building it is skipped then.
        if (!isAdded || _binding == null) return
        
        val currentContext = context ?: return
        radioGroup.removeAllViews()
        
        deviceTypeList.forEachIndexed { index, item ->
            val radioButton = RadioButton(currentContext).apply {
                // The id is the list index, which the checked-change listener relies on.
                id = index
                text = item.label
                setTextSizeFromDimen(R.dimen.sp_14)
                setTextColor(resources.getColor(R.color.text_primary, null))
                setPadding(0, dpToPx(14), 0, dpToPx(14))
            }
            radioGroup.addView(radioButton)
            
            // 添加分隔线（最后一个除外）
            if (index < deviceTypeList.size - 1) {
                val divider = View(currentContext).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1
                    )
                    setBackgroundColor(resources.getColor(R.color.divider, null))
                }
                radioGroup.addView(divider)
            }
        }
        
        // 默认选中第一项
        if (deviceTypeList.isNotEmpty()) {
            // Checking 0 fires the listener as well, but the explicit assignment keeps the first
            // entry selected either way.
            radioGroup.check(0)
            selectedCategoryId = deviceTypeList[0].categoryId
        }
    }

    private fun confirmSelection() {
        // Taps are ignored while any request is in flight.
        if (isLoading) return
        
        selectedCategoryId?.takeIf { it.isNotEmpty() }?.let { categoryId ->
            noDeviceToIM(categoryId)
        } ?: run {
            CenterToast.show(context, "请选择您要咨询的设备类型", 0)
        }
    }

    private fun noDeviceToIM(categoryId: String) {
        lifecycleScope.launch {
            try {
                if (!isAdded) return@launch
                showLoading(true)

                val response = withContext(Dispatchers.IO) {
                    Api.getImCustomerByCategoryId(categoryId, "")
                }

                if (!isAdded) return@launch
                showLoading(false)

                if (response.status == 0 && response.data != null) {
                    val kfId = response.data as? String
                    // Success requires the data to be a non-empty string. Otherwise a toast is
                    // shown and the dialog stays open so the user can retry.
                    if (!kfId.isNullOrEmpty()) {
                        navigateToCustomerService(kfId)
                        dismissAllowingStateLoss()
                    } else {
                        CenterToast.show(context, "获取客服信息失败", 0)
                    }
                } else {
                    CenterToast.show(context, response.msg.ifEmpty { "获取客服信息失败" }, 0)
                }
            } catch (e: Exception) {
                if (!isAdded) return@launch
                showLoading(false)
                CenterToast.show(context, "网络请求失败", 0)
            }
        }
    }

    private fun navigateToCustomerService(kfId: String) {
        val currentContext = context ?: return
        CustomerServiceWebLauncher.start(currentContext, kfId)
    }

    private fun showLoading(show: Boolean) {
        // When the view is gone, isLoading is left unchanged.
        if (_binding == null || !isAdded) return
        
        isLoading = show
        btnConfirm.isLoading = show
    }

    private fun dpToPx(dp: Int): Int {
        // Truncates the result, so 14 dp at density 2.75 gives 38.5, which becomes 38 px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not hold destroyed views; binding access
        // after this throws.
        _binding = null
    }

    /**
     * Pairs the server category id with the display label taken from DEVICE_TYPE_MAP.
     */
    data class DeviceTypeItem(
        val categoryId: String,
        val label: String
    )
}
