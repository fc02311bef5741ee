/*
 * Hosts the SMS password flow as a single-fragment screen. The activity inflates its binding, uses
 * an empty view model and observes nothing. On initView it adds the verify fragment to the
 * container.
 */
package com.obnotec.zliot.ui.mycenter.settings.pwd

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.ActivityCenterSmsUpdatePasswordBinding

class CenterSmsUpdatePasswordActivity :
    BaseActivity<ActivityCenterSmsUpdatePasswordBinding, EmptyViewModel>() {

    companion object {
        fun createIntent(context: Context) = Intent(context, CenterSmsUpdatePasswordActivity::class.java)
    }

    override val viewModel by lazy { EmptyViewModel() }

    override fun inflateBinding(inflater: LayoutInflater): ActivityCenterSmsUpdatePasswordBinding {
        return ActivityCenterSmsUpdatePasswordBinding.inflate(inflater)
    }

    override val slideCloseOnFinish = true

    override fun initView() {
        // Adds the fragment only when the container is empty, so a fragment restored after
        // recreation is not stacked with a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, CenterSmsVerifyPasswordFragment.newInstance())
                .commit()
        }
    }

    override fun observeData() = Unit
}
