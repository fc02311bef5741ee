/*
 * Hosts a single SetUserInfoContainerFragment in fragment_container and hands it the launch
 * Intent's extras as its arguments. createIntent builds that Intent with optional "type" and
 * "userData" extras. The activity itself observes nothing.
 */
package com.obnotec.zliot.ui.login.userinfo

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.ActivitySetUserInfoBinding

/**
 * 设置用户信息 Activity - 承载 SetUserInfoContainerFragment
 */
class SetUserInfoActivity : BaseActivity<ActivitySetUserInfoBinding, EmptyViewModel>() {

    override val slideCloseOnFinish = true
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun inflateBinding(inflater: LayoutInflater): ActivitySetUserInfoBinding {
        return ActivitySetUserInfoBinding.inflate(inflater)
    }

    override fun initView() {
        // After recreation the fragment manager restores the existing fragment, so this check
        // prevents adding a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val fragment = SetUserInfoContainerFragment()
            // The extras are passed through as they are, so the fragment reads the same "type" and
            // "userData" keys that createIntent sets. If there are no extras, the arguments are
            // null.
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }

    override fun observeData() {}

    companion object {
        private const val TAG = "SetUserInfoActivity"
        
        /**
         * 创建跳转到 SetUserInfoActivity 的 Intent
         * @param context 上下文
         * @param type 类型
         * @param userDataJson 用户数据 JSON 字符串
         * @return Intent
         */
        fun createIntent(
            context: Context,
            type: String? = null,
            userDataJson: String? = null
        ): Intent {
            return Intent(context, SetUserInfoActivity::class.java).apply {
                // A null argument leaves the extra out entirely instead of storing a null value.
                type?.let { putExtra("type", it) }
                userDataJson?.let { putExtra("userData", it) }
            }
        }
    }
}
