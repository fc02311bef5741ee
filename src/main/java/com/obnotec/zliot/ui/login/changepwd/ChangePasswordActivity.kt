/*
 * Hosts the password-change flow by placing a VerifyPhoneFragment into the fragment container on
 * first creation. From there the fragments drive the flow, and ChangePasswordFragment finishes
 * this activity itself.
 */
package com.obnotec.zliot.ui.login.changepwd

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.ActivityChangePasswordBinding

/**
 * 修改密码页面 - Activity 容器
 */
class ChangePasswordActivity : BaseActivity<ActivityChangePasswordBinding, EmptyViewModel>() {

    companion object {
        private const val TAG = "ChangePasswordActivity"

        /**
         * The intent carries no extras, because the flow starts with phone verification.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ChangePasswordActivity::class.java)
        }
    }

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    override val slideCloseOnFinish = true

    override fun inflateBinding(inflater: LayoutInflater): ActivityChangePasswordBinding {
        return ActivityChangePasswordBinding.inflate(inflater)
    }

    override fun initView() {
        // 加载 VerifyPhoneFragment
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, VerifyPhoneFragment.newInstance())
                .commit()
        }
    }

    override fun observeData() {
        // ChangePasswordFragment 完成后直接 finish()，此处无需额外处理
    }
}
