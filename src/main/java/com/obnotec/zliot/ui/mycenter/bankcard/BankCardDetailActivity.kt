/*
 * Hosts the renewal detail screen: on first creation it reads from the launching Intent whether
 * mock data is wanted and passes that flag into BankCardDetailFragment.newInstance. Every exit
 * through finish sets RESULT_OK, so a caller waiting for a result sees OK however the screen is
 * left. startWithMock opens the screen with mock data and does nothing unless isDebugBuild()
 * returns true.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.databinding.ActivityBankCardDetailBinding

/**
 * 续费详情 Activity，承载 [BankCardDetailFragment]。
 */
class BankCardDetailActivity : BaseActivity<ActivityBankCardDetailBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /** 退出时使用滑动关闭效果 */
    override val slideCloseOnFinish: Boolean = true

    override fun inflateBinding(inflater: LayoutInflater): ActivityBankCardDetailBinding {
        return ActivityBankCardDetailBinding.inflate(inflater)
    }

    override fun initView() {
        // Skipped when the fragment manager has already restored the fragment, so the mock flag is
        // read only on a fresh start.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val useMock = intent.getBooleanExtra(EXTRA_USE_MOCK, false)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, BankCardDetailFragment.newInstance(useMock))
                .commit()
        }
    }

    override fun observeData() {
        // 静态页不需要观察数据
    }

    /** 退出时设置 RESULT_OK */
    override fun finish() {
        // The result is set before super.finish() so it is in place when the activity closes.
        setResult(RESULT_OK)
        super.finish()
    }

    companion object {
        /** 传给 Fragment 是否使用 mock 详情 */
        const val EXTRA_USE_MOCK = "extra_bank_card_detail_mock"

        fun createIntent(context: Context, useMock: Boolean = false): Intent {
            return Intent(context, BankCardDetailActivity::class.java).apply {
                // The extra is added only when true; an absent extra reads back as false through
                // getBooleanExtra's default.
                if (useMock) putExtra(EXTRA_USE_MOCK, true)
            }
        }

        fun start(context: Context, useMock: Boolean = false) {
            context.startActivityWithSlide(createIntent(context, useMock))
        }

        /** 带 mock 启动，仅 DEBUG 构建可用 */
        fun startWithMock(context: Context) {
            if (!BankCardDebugHelper.isDebugBuild()) return
            start(context, useMock = true)
        }
    }
}
