/*
 * Hosts the SMS login flow by placing one fragment into a container. The activity has no view
 * model logic of its own and observes no data.
 */
package com.obnotec.zliot.ui.login.smslogin

import android.view.LayoutInflater
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.ActivitySmsLoginBinding

class SmsLoginActivity : BaseActivity<ActivitySmsLoginBinding, EmptyViewModel>() {

    companion object {
        private const val TAG = "SmsLoginActivity"
    }

    /**
     * A plain EmptyViewModel is built on first access rather than fetched from a provider.
     */
    override val viewModel: EmptyViewModel by lazy {
        EmptyViewModel()
    }

    override val slideCloseOnFinish: Boolean = true

    override fun inflateBinding(inflater: LayoutInflater): ActivitySmsLoginBinding {
        return ActivitySmsLoginBinding.inflate(inflater)
    }

    override fun initView() {
        // 加载Fragment
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SmsLoginFragment.newInstance())
                .commit()
        }
    }

    override fun observeData() {}
}
