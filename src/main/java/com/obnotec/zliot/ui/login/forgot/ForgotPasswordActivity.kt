/*
 * Hosts the password-recovery screen: initView places a ForgotPasswordFragment into the fragment
 * container, with an empty view model and nothing observed.
 */
package com.obnotec.zliot.ui.login.forgot

import android.view.LayoutInflater
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.ActivityForgotPasswordBinding

/**
 * 找回密码页面
 */
class ForgotPasswordActivity : BaseActivity<ActivityForgotPasswordBinding, EmptyViewModel>() {

    companion object {
        private const val TAG = "ForgotPasswordActivity"
    }

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override val slideCloseOnFinish: Boolean = true

    override fun inflateBinding(inflater: LayoutInflater): ActivityForgotPasswordBinding =
        ActivityForgotPasswordBinding.inflate(inflater)

    override fun initView() {
        // A restored fragment manager already holds the fragment after recreation such as
        // rotation, so adding only when the container is empty prevents stacking a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, ForgotPasswordFragment.newInstance())
                .commit()
        }
    }

    /**
     * Empty because the view model exposes no data to observe.
     */
    override fun observeData() {}
}
