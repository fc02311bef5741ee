/*
 * Hosts a WxBindPhoneFragment in R.id.fragment_container, with an EmptyViewModel and no data to
 * observe.
 */
package com.obnotec.zliot.ui.login.wxlogin

import android.view.LayoutInflater
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.ActivityWxBindPhoneBinding

/**
 * 微信登录后绑定手机号
 */
class WxBindPhoneActivity : BaseActivity<ActivityWxBindPhoneBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    override val slideCloseOnFinish: Boolean = true

    companion object {
        private const val TAG = "WxBindPhoneActivity"
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityWxBindPhoneBinding {
        return ActivityWxBindPhoneBinding.inflate(inflater)
    }

    override fun initView() {
        // The fragment manager restores its fragments when the activity is recreated, so adding
        // only when the container is empty keeps a second copy from stacking on the restored one.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, WxBindPhoneFragment.newInstance())
                .commit()
        }
    }

    override fun observeData() {}
}
