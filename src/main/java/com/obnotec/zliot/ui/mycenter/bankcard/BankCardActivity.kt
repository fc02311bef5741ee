/*
 * Hosts the bank card screen: it inflates its binding, puts a BankCardFragment into
 * fragment_container on first creation, and closes with the slide-close effect. It holds no data
 * of its own, so the EmptyViewModel stays idle and observeData does nothing. Callers open it
 * through start, or through createIntent when they need the Intent itself.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.databinding.ActivityBankCardBinding

/**
 * 银行卡 Activity（容器），承载 [BankCardFragment]。
 */
class BankCardActivity : BaseActivity<ActivityBankCardBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun inflateBinding(inflater: LayoutInflater): ActivityBankCardBinding {
        return ActivityBankCardBinding.inflate(inflater)
    }

    override fun initView() {
        // After recreation the fragment manager has already restored the fragment into this
        // container, so adding one only when the container is empty avoids stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, BankCardFragment.newInstance())
                .commit()
        }
    }

    override fun observeData() {
        // 静态页不需要观察数据
    }

    /** 退出时使用滑动关闭效果 */
    override val slideCloseOnFinish: Boolean = true

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, BankCardActivity::class.java)
        }

        fun start(context: Context) {
            context.startActivityWithSlide(createIntent(context))
        }
    }
}
