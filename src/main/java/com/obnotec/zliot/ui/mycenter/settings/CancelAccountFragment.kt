/*
 * Lets the user delete their account: the button opens a confirmation dialog, confirming calls
 * CancelAccountViewModel.cancelAccount, and the fragment reacts to the view model's LiveData. A
 * true cancelSuccess shows a toast and posts an EVENT_LOGOUT event on the default EventBus;
 * errorMessage values are toasted, and loading is observed but ignored. Resume and pause report
 * page enter and leave, with the visit length in seconds.
 */
package com.obnotec.zliot.ui.mycenter.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.databinding.FragmentCancelAccountBinding
import com.obnotec.zliot.ui.dialog.ConfirmDialog
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import org.greenrobot.eventbus.EventBus

/**
 * 注销账号页面
 */
class CancelAccountFragment : BaseFragment<FragmentCancelAccountBinding, CancelAccountViewModel>() {

    /**
     * Built lazily, so the observers and the dialog's confirm listener share one instance for this
     * fragment's lifetime.
     */
    private val mViewModel: CancelAccountViewModel by lazy { CancelAccountViewModel() }
    override val viewModel: CancelAccountViewModel get() = mViewModel

    // 页面进入时间
    private var pageEnterTime: Long = 0L

    companion object {
        fun newInstance(): CancelAccountFragment {
            return CancelAccountFragment()
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCancelAccountBinding {
        return FragmentCancelAccountBinding.inflate(inflater, container, false)
    }

    override fun initObserver() {
        // 注销成功
        viewModel.cancelSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                CenterToast.show(context, getString(R.string.cancel_account_success), 0)
                // 发送退出登录事件
                EventBus.getDefault().post(MyEvent(EventTag.EVENT_LOGOUT, null, null))
            }
        }

        // 错误信息
        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            CenterToast.show(context, error, 0)
        }

        // 加载状态，暂不处理
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
        }
    }

    override fun initView() {
    }

    override fun initEvent() {
        // 返回按钮
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }

        // 注销按钮
        binding.btnCancelAccount.setOnClickListener {
            showCancelAccountDialog()
        }
    }

    override fun initData() {
        // 无需初始化数据
    }

    override fun onResume() {
        super.onResume()
        // 页面进入：type=1
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1061060071071,"106009")
    }

    override fun onPause() {
        super.onPause()
        // 页面离开：type=2
        if (pageEnterTime > 0) {
            // Whole-second truncation, as in the about page: 59900 ms reports 59.
            val duration = (System.currentTimeMillis() - pageEnterTime) / 1000
            TrackingUtil.trackPageLeave(1061060071072, duration,"106009")
        }
    }

    /**
     * 显示注销账号确认弹窗
     */
    private fun showCancelAccountDialog() {
        val dialog = ConfirmDialog.newInstance(
            title = getString(R.string.cancel_account_dialog_title),
            message = getString(R.string.cancel_account_dialog_message)
        )
        dialog.setOnConfirmListener {
            // The account request is issued only from this confirm listener, never directly from
            // the button.
            viewModel.cancelAccount()
        }
        // Shown through childFragmentManager under the tag "cancelAccount", which ties the dialog
        // to this fragment rather than to the activity.
        dialog.show(childFragmentManager, "cancelAccount")
    }
}
