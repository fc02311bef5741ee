/*
 * Screen where the user scans or types an IMEI, asks the view model to verify it, and on success
 * switches the current device through HelpRechargeDeviceMapper before navigating on. The pageType
 * argument, read in initView, decides whether success always opens the voucher center or first
 * tries to pop the back stack. The loading state drives the button text and enabled state, and
 * onResume/onPause report the visible time of each stay.
 */
package com.obnotec.zliot.ui.device.helprecharge

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.databinding.FragmentHelpRechargeBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.ScanCodeActivity
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.UrlUtils

/**
 * 帮他人充值：扫码或输入 IMEI 后验证设备
 */
class HelpRechargeFragment : BaseFragment<FragmentHelpRechargeBinding, HelpRechargeViewModel>() {

    /**
     * The view model is constructed directly on first access, so each fragment instance has its
     * own view model.
     */
    override val viewModel: HelpRechargeViewModel by lazy { HelpRechargeViewModel() }
    
    // 记录页面进入时间，用于计算停留时长
    private var pageEnterTime: Long = 0
    // 页面类型，决定验证成功后的跳转方式
    private var pageType: Int = 0

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started. Cancelled or failed results are ignored.
     */
    private val scanLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing extra becomes an empty string, which the extractor handles like any
            // unrecognised scan.
            val value = result.data?.getStringExtra("scan_result") ?: ""
            val imei = UrlUtils.extractImeiFromScanResult(value)
            if (!imei.isNullOrEmpty()) {
                // Setting the text also fires the TextWatcher below, which shows the tips view.
                binding.etImei.setText(imei)
            } else {
                toast("未识别到IMEI")
            }
        }
    }

    companion object {
        /**
         * 创建帮他人充值 Fragment 实例
         * @param pageType 页面类型，默认 0
         */
        fun newInstance(pageType: Int = 0) = HelpRechargeFragment().apply {
            arguments = Bundle().apply {
                putInt("pageType", pageType)
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentHelpRechargeBinding.inflate(inflater, container, false)

    override fun initView() {
        // 获取页面类型参数
        pageType = arguments?.getInt("pageType", 0) ?: 0
        
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
    }
    
    override fun onResume() {
        super.onResume()
        // 记录页面进入时间
        pageEnterTime = System.currentTimeMillis()
        // 埋点 1031030261203：页面进入
        TrackingUtil.trackPageEnter(1031030261203)
    }
    
    override fun onPause() {
        super.onPause()
        // 计算页面停留时长
        val duration = System.currentTimeMillis() - pageEnterTime
        // 埋点 1031030261204：页面离开
        TrackingUtil.trackPageLeave(1031030261204, duration)
    }

    override fun initObserver() {
        // Disabling the button during a request works together with the isLoading check in the
        // click handler to stop duplicate verifications.
        observeSafe(viewModel.isLoading) { loading ->
            binding.btnNext.isEnabled = !loading
            binding.btnNext.text = if (loading) "验证中..." else "下一步"
        }
        observeSafe(viewModel.errorMessage) { msg ->
            if (!msg.isNullOrEmpty()) toast(msg)
        }
        observeSafe(viewModel.verifiedApiData) { data ->
            if (data != null) {
                // Switches the current device before navigating, so the voucher center opens with
                // the other person's device.
                HelpRechargeDeviceMapper.applyOtherDevice(data)
                navigateAfterVerifySuccess()
            }
        }
    }
    
    override fun initEvent() {
        binding.btnScan.setOnClickListener { startScan() }
        binding.btnNext.setOnClickListener {
            // A second guard for clicks that arrive before the observer has disabled the button.
            if (viewModel.isLoading.value == true) return@setOnClickListener
            val imei = binding.etImei.text.toString().trim()
            if (imei.isEmpty()) {
                toast("请扫描或输入IMEI")
                return@setOnClickListener
            }
            viewModel.verifyDevice(imei)
        }
        binding.etImei.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Tips show only while the input has text; clearing the field hides them again.
                binding.tipsImei.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    private fun startScan() {
        scanLauncher.launch(ScanCodeActivity.createIntent(requireContext()))
    }

    private fun navigateAfterVerifySuccess() {
        val activity = requireActivity()
        // pageType=0：直接进入卡管理中心
        if (pageType == 0) {
            DeviceNavHelper.toVoucherCenter(activity)
            return
        }
        // 其他类型：优先回退栈；无法回退时进入卡管理中心并关闭容器页
        if (activity.supportFragmentManager.backStackEntryCount > 0 &&
            activity.supportFragmentManager.popBackStackImmediate()
        ) {
            return
        }
        DeviceNavHelper.toVoucherCenter(activity)
        (activity as? FragmentHolderActivity)?.finish()
    }
}
