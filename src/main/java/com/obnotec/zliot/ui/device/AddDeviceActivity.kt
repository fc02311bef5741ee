/*
 * Hosts the add-device flow as a single AddDeviceFragment in fragment_container, built from the
 * launching Intent's start step, optional marketing detail id and optional mock-API flag. start
 * builds that Intent. createReturnIntent brings an existing instance back to the top with a new
 * step, which arrives through onNewIntent and is forwarded to the fragment. Back presses go to the
 * fragment first, and the activity only finishes when the fragment does not consume them.
 */
package com.obnotec.zliot.ui.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.databinding.ActivityAddDeviceBinding

class AddDeviceActivity : BaseActivity<ActivityAddDeviceBinding, EmptyViewModel>() {

    override fun inflateBinding(inflater: LayoutInflater): ActivityAddDeviceBinding {
        return ActivityAddDeviceBinding.inflate(inflater)
    }

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    override val slideCloseOnFinish: Boolean = true

    override fun initView() {
        // When the activity is recreated, the FragmentManager restores the existing fragment, so
        // this check stops a second fragment being added on top of it.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            // start only writes this extra when initialStep is non-null, so an omitted step falls
            // back to 1 here.
            val initialStep = intent.getIntExtra(EXTRA_INITIAL_STEP, 1)
            val marketingDetailId = intent.getStringExtra(EXTRA_MARKETING_DETAIL_ID)
            // start only puts the mock flag when it is true, so a missing extra means the else
            // branch leaves the mock setting to newInstance's own default.
            val fragment = if (intent.hasExtra(EXTRA_MOCK_API_FLOW)) {
                AddDeviceFragment.newInstance(
                    useMockApiFlow = intent.getBooleanExtra(EXTRA_MOCK_API_FLOW, false),
                    step = initialStep,
                    marketingDetailId = marketingDetailId
                )
            } else {
                AddDeviceFragment.newInstance(
                    step = initialStep,
                    marketingDetailId = marketingDetailId
                )
            }
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }

    /** 复用已有实例时收到新 Intent，必须 [setIntent] + 通知 Fragment 刷新路由 */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, later reads of intent would still return the first launch Intent; a
        // null extras bundle is forwarded as an empty Bundle.
        setIntent(intent)
        (supportFragmentManager.findFragmentById(R.id.fragment_container) as? AddDeviceFragment)
            ?.applyRouteArguments(intent.extras ?: Bundle())
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A true result means the fragment handled the press itself; false or a missing fragment
        // falls through to the default behaviour.
        if ((supportFragmentManager.findFragmentById(R.id.fragment_container) as? AddDeviceFragment)
                ?.onBackPressed() == true
        ) {
            return
        }
        super.onBackPressed()
    }

    override fun observeData() {}

    companion object {
        private const val TAG = "AddDeviceActivity"
        const val EXTRA_MOCK_API_FLOW = "extra_mock_api_flow"
        const val EXTRA_INITIAL_STEP = "extra_initial_step"
        const val EXTRA_MARKETING_DETAIL_ID = "extra_marketing_detail_id"

        /**
         * @param initialStep 指定初始步骤；省略则 [initView] 使用步骤 1
         * @param marketingDetailId 营销详情 id，为空白时不传
         */
        fun start(
            context: Activity,
            useMockApiFlow: Boolean = false,
            initialStep: Int? = null,
            marketingDetailId: String? = null
        ) {
            val intent = Intent(context, AddDeviceActivity::class.java)
            if (useMockApiFlow) {
                intent.putExtra(EXTRA_MOCK_API_FLOW, true)
            }
            if (initialStep != null) {
                intent.putExtra(EXTRA_INITIAL_STEP, initialStep)
            }
            // A null or blank id is never written, so the activity reads null for it.
            marketingDetailId?.takeIf { it.isNotBlank() }?.let {
                intent.putExtra(EXTRA_MARKETING_DETAIL_ID, it)
            }
            context.startActivityWithSlide(intent)
        }
        fun createReturnIntent(context: Context, step: Int): Intent {
            return Intent(context, AddDeviceActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP finishes activities above an existing
                // AddDeviceActivity and delivers this Intent to it through onNewIntent. Both step
                // extras carry the same value, and EXTRA_INITIAL_STEP still applies if a fresh
                // instance is created.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(EXTRA_INITIAL_STEP, step)
                putExtra(EXTRA_RETURN_TO_STEP, step)
            }
        }
        const val EXTRA_RETURN_TO_STEP = "extra_return_to_step"
    }
}
