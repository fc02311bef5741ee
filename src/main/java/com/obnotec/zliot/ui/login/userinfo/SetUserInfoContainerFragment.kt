/*
 * Runs a three-step profile setup inside one child container: basic info, then place, then
 * purpose, and finally MainActivity. initData adds the basic-info child without animation. Later
 * steps come through the public navigateTo methods, which replace the child with slide animations
 * and record the step index. A back-press callback tied to the view lifecycle sends the system
 * back button to the place or purpose child instead of closing the Activity. Each basic-info child
 * built here gets this fragment's own arguments bundle.
 */
package com.obnotec.zliot.ui.login.userinfo

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.FragmentSetUserInfoContainerBinding
import com.obnotec.zliot.utils.LogUtils

/**
 * 用户信息设置容器Fragment
 *
 * 职责：
 * 1. 管理用户信息设置的三步流程（基本信息 -> 场所选择 -> 兴趣选择）
 * 2. 使用子Fragment模式和滑动动画切换各步骤
 *
 * 流程：基本信息 -> 场所选择 -> 兴趣选择 -> 设备首页
 */
class SetUserInfoContainerFragment : BaseFragment<FragmentSetUserInfoContainerBinding, EmptyViewModel>() {

    companion object {
        private const val TAG = "SetUserInfoContainerFragment"

        fun newInstance(): SetUserInfoContainerFragment {
            return SetUserInfoContainerFragment()
        }
    }

    /**
     * Step index: 0 for basic info, 1 for place and 2 for purpose. Each show or navigate method
     * sets it before changing the child.
     */
    private var currentStep = 0

    override val viewModel: EmptyViewModel by viewModels()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSetUserInfoContainerBinding {
        return FragmentSetUserInfoContainerBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupStatusBar()
        setupBackPressedHandler()
    }

    /**
     * 设置返回键处理
     * 拦截返回按钮，交给子Fragment处理，而不是直接退出Activity
     */
    private fun setupBackPressedHandler() {
        // The callback is created enabled and registered with viewLifecycleOwner, so it is removed
        // when this fragment's view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // 获取当前显示的子Fragment
                    val currentFragment = childFragmentManager.findFragmentById(R.id.fragment_container_child)

                    // 如果当前是场所选择或兴趣选择页面，处理返回
                    when (currentFragment) {
                        is SetUserPlaceFragment -> {
                            // 调用子Fragment的返回处理方法
                            currentFragment.onBackPressed()
                        }
                        is SetUserPurposeFragment -> {
                            // 调用子Fragment的返回处理方法
                            currentFragment.onBackPressed()
                        }
                    }
                }
            }
        )
    }

    override fun initData() {
        // 初始化显示基本信息设置页面
        showUserInfoStep()
    }

    /**
     * 显示基本信息设置页面（第一步）
     */
    private fun showUserInfoStep() {
        currentStep = 0
        // 第一次加载时不使用动画
        val userInfoBasicFragment = SetUserInfoBasicFragment()
        // The container's arguments are handed to the first step, so it sees whatever the caller
        // passed to this fragment.
        userInfoBasicFragment.arguments = arguments

        // This uses add instead of replace because nothing is in the child container yet. With no
        // custom animations, the first screen appears without sliding.
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_container_child, userInfoBasicFragment)
            .commit()
    }

    /**
     * 显示场所选择页面（第二步）
     */
    private fun showPlaceStep() {
        currentStep = 1
        val placeFragment = SetUserPlaceFragment.newInstance()

        // For a forward step, the new child slides in from the right and the old one leaves to the
        // left. The third and fourth resources are the matching pop animations.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .replace(R.id.fragment_container_child, placeFragment)
            .commit()
    }

    /**
     * 显示兴趣选择页面（第三步）
     */
    private fun showPurposeStep() {
        currentStep = 2
        val purposeFragment = SetUserPurposeFragment.newInstance()

        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .replace(R.id.fragment_container_child, purposeFragment)
            .commit()
    }

    /**
     * 返回到基本信息页面
     */
    fun navigateToBasic() {
        LogUtils.d(TAG, "[跳转执行] ← 返回基本信息设置页")
        currentStep = 0
        // A new basic-info fragment is built on every return, not reused. It starts again from the
        // shared arguments bundle.
        val userInfoBasicFragment = SetUserInfoBasicFragment()
        // 传递arguments给新Fragment，保持数据
        userInfoBasicFragment.arguments = arguments

        // Only enter and exit animations are given here. They mirror the forward steps, so going
        // back slides the opposite way.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,                // 返回时，新页面从左侧进入
                R.anim.slide_out_right               // 返回时，旧页面向右侧滑出
            )
            .replace(R.id.fragment_container_child, userInfoBasicFragment)
            .commit()
    }

    /**
     * 供外部调用的导航方法：跳转到场所选择页面
     */
    fun navigateToPlace() {
        LogUtils.d(TAG, "[跳转执行] → 显示场所选择页")
        showPlaceStep()
    }

    /**
     * 供外部调用的导航方法：跳转到兴趣选择页面
     */
    fun navigateToPurpose() {
        LogUtils.d(TAG, "[跳转执行] → 显示兴趣选择页")
        showPurposeStep()
    }

    /**
     * 供外部调用的导航方法：跳转到设备首页
     * 用户完成所有用户信息设置后，启动MainActivity并关闭当前Activity
     */
    fun navigateToHome() {
        LogUtils.d(TAG, "[跳转执行] → 启动 MainActivity (设备首页)")

        // With CLEAR_TOP plus SINGLE_TOP, if a MainActivity is already in the task, the activities
        // above it are removed and that instance receives this intent instead of a new one being
        // created.
        val intent = Intent(requireContext(), MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // 传递参数，告诉MainActivity用户已登录
            putExtra("is_logged_in", true)
        }
        startActivity(intent)
        // Finishing the host Activity after starting MainActivity takes the setup flow off the
        // back stack, so back from the home screen does not return here.
        requireActivity().finish()
    }

    private fun setupStatusBar() {
    }

    override fun initEvent() {
    }

    override fun initObserver() {
    }
}
