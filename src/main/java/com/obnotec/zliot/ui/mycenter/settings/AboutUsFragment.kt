/*
 * Shows the about-us settings screen: a version label, a new-version badge driven by the hasNew
 * argument, and rows that open the service agreement, the children's privacy policy, the
 * collected-personal-info and third-party-sharing lists, and an update check. Each click and each
 * resume/pause pair is reported through TrackingUtil with fixed page ids. newInstance stores the
 * flag in the arguments bundle, initData reads it back, and updateNewTips turns it into the
 * badge's visibility. The update check sends visitor-mode users to login in a fresh task instead
 * of calling AppUpdateManager.
 */
package com.obnotec.zliot.ui.mycenter.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.FragmentAboutUsBinding
import com.obnotec.zliot.manager.AppUpdateManager
import com.obnotec.zliot.ui.common.PrivacyListNavigator
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 关于我们页面
 */
class AboutUsFragment : BaseFragment<FragmentAboutUsBinding, EmptyViewModel>() {

    /**
     * Lazily creates the view model that the base class reads through viewModel; this screen keeps
     * no view-model state.
     */
    private val mViewModel: EmptyViewModel by lazy { EmptyViewModel() }
    override val viewModel: EmptyViewModel get() = mViewModel

    // 是否有新版本
    private var hasNewVersion = false

    // 页面进入时间
    private var pageEnterTime: Long = 0L

    companion object {
        private const val ARG_HAS_NEW = "hasNew"

        /**
         * The flag goes into the arguments bundle rather than a field, so it is restored when the
         * system recreates the fragment.
         */
        fun newInstance(hasNew: Boolean = false): AboutUsFragment {
            return AboutUsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_HAS_NEW, hasNew)
                }
            }
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAboutUsBinding {
        return FragmentAboutUsBinding.inflate(inflater, container, false)
    }

    override fun initObserver() {}

    override fun initView() {
        setupTitleBar()
        setupVersion()
        updateNewTips()
    }

    override fun initEvent() {
        binding.itemProtocol.setOnClickListener { goToProtocol() }
        binding.itemPolicy.setOnClickListener { goToPolicy() }
        binding.itemCollectedInfoList.setOnClickListener {
            PrivacyListNavigator.openCollectedPersonalInfoList(requireContext())
        }
        binding.itemThirdPartySharedList.setOnClickListener {
            PrivacyListNavigator.openThirdPartySharedList(requireContext())
        }
        binding.itemUpdate.setOnClickListener { checkUpdate() }
    }

    override fun initData() {
        // With no arguments, hasNewVersion stays false and the badge remains hidden.
        arguments?.let {
            hasNewVersion = it.getBoolean(ARG_HAS_NEW, false)
            // Reapplies the badge, because any earlier updateNewTips call saw the default false
            // before the argument was read.
            updateNewTips()
        }
    }

    override fun onResume() {
        super.onResume()
        // 关于我们页点击：page_id=1061060051067，type=1(页面点击)
        pageEnterTime = System.currentTimeMillis()
        // The enter time is stamped here so the matching onPause can compute how long the page was
        // visible.
        TrackingUtil.trackPageEnter(1061060051067,"106005")
    }

    override fun onPause() {
        super.onPause()
        // 关于我们页点击：page_id=1061060051068，type=2(页面离开)
        if (pageEnterTime > 0) {
            // Whole seconds, truncated: a 2500 ms visit reports 2. The check above skips the leave
            // event if no resume stamped a time.
            val duration = (System.currentTimeMillis() - pageEnterTime) / 1000
            TrackingUtil.trackPageLeave(1061060051068, duration,"106005")
        }
    }

    private fun setupTitleBar() {
        binding.titleBar.setOnLeftClickListener {
            // 左返回按钮点击：page_id=1061060052145，type=1(页面点击)
            TrackingUtil.trackClick(1061060052145)
            // Back closes the whole host activity, not just this fragment.
            requireActivity().finish()
        }
    }

    private fun setupVersion() {
        binding.tvVersion.text = "V3.3.4"
    }

    private fun updateNewTips() {
        // GONE rather than INVISIBLE, so the badge takes no layout space when there is no new
        // version.
        binding.viewNewTips.visibility = if (hasNewVersion) android.view.View.VISIBLE else android.view.View.GONE
    }

    private fun goToProtocol() {
        // 《用户服务协议》点击：page_id=1061060052146，type=1(页面点击)
        TrackingUtil.trackClick(1061060052146)
        // Passes the web page its own enter and leave tracking codes, separate from the click code
        // reported just above.
        WebViewFragment.open(
            requireContext(),
            WebViewFragment.buildAgreementUrl(1),
            null,
            trackingEnterCode = 1061060101077,
            trackingLeaveCode = 1061060101078
        )
    }

    private fun goToPolicy() {
        // 《儿童用户隐私协议》点击：page_id=1061060052147，type=1(页面点击)
        TrackingUtil.trackClick(1061060052147)
        // 儿童用户隐私协议：page_id=1061060111079，type=1(页面进入)
        // 儿童用户隐私协议：page_id=1061060111080，type=2(页面离开)
        PrivacyListNavigator.openPrivacyPolicy(
            requireContext(),
            pageIdEnter = 1061060111079,
            pageIdLeave = 1061060111080
        )
    }

    private fun checkUpdate() {
        // 检查App更新点击：page_id=1061060052148，type=1(页面点击)
        TrackingUtil.trackClick(1061060052148)
        // Visitors get a prompt and are sent to login. NEW_TASK | CLEAR_TASK drops the existing
        // task, and finish() closes this activity as well.
        if (TokenManager.isVisitorMode()) {
            CenterToast.show(context, "请先登录", 0)
            val intent = Intent(requireContext(), LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            requireActivity().finish()
        } else {
            // 已登录用户调用已有的App更新接口
            val activity: FragmentActivity = requireActivity()
            // AppUpdateManager takes an AppCompatActivity. With any other host, the click only
            // sends the tracking event.
            if (activity is AppCompatActivity) {
                AppUpdateManager.checkAppUpdate(activity, false, false)
            }
        }
    }
}
