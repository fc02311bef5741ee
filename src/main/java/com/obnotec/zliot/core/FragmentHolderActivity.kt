package com.obnotec.zliot.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.databinding.ActivityFragmentHolderBinding
import com.obnotec.zliot.ui.mycenter.settings.SettingsBeforeFragment
import com.obnotec.zliot.utils.FragmentHelper

/**
 * Fragment holder activity.
 *
 * Generic container that hosts a single [Fragment], starting any fragment
 * class dynamically without declaring one Activity per screen.
 *
 * Intent extras (passed via [createIntent]):
 *  - [EXTRA_FRAGMENT_CLASS] — fully-qualified name to instantiate
 *  - [EXTRA_ARGUMENTS]      — optional Bundle of fragment arguments
 */
class FragmentHolderActivity :
    BaseActivity<ActivityFragmentHolderBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override val slideCloseOnFinish: Boolean = true

    override fun inflateBinding(inflater: LayoutInflater) =
        ActivityFragmentHolderBinding.inflate(inflater)

    override fun observeData() = Unit

    override fun initView() {
        loadFragment()
    }


    /**
     * Instantiate [fragmentClass] (via a zero-arg constructor),
     * attach [arguments] when provided, and
     * push it onto the back stack with the standard slide animation via
     * [FragmentHelper.replaceFragmentSlideHorizontal].
     */
    fun pushFragment(fragmentClass: Class<out Fragment>, arguments: Bundle? = null) {
        // Throws if the class lacks an accessible zero-argument constructor. Unlike loadFragment,
        // nothing is caught here.
        val fragment = fragmentClass.getDeclaredConstructor().newInstance()
        if (arguments != null) fragment.arguments = arguments
        // The tag is the simple class name, so pushing the same class twice leaves two entries
        // with the same tag.
        FragmentHelper.replaceFragmentSlideHorizontal(
            this, fragment = fragment, addToStack = true, tag = fragmentClass.simpleName
        )
    }

    /**
     * Replace the current top fragment with [fragmentClass]: pops the top
     * back-stack entry, if any, then pushes the new fragment via [pushFragment].
     */
    fun redirectTo(fragmentClass: Class<out Fragment>, arguments: Bundle? = null) {
        // Pops at most one entry. The fragment added by loadFragment is not on the back stack, so
        // it stays underneath. The pop is asynchronous and is queued ahead of the push.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        }
        pushFragment(fragmentClass, arguments)
    }

    /**
     * 处理新 Intent
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent) // 确保 getIntent() 返回最新 Intent

        // 如果是微信回调，转发给当前 fragment
        handleWxCallbackIntent(intent)
    }

    /** 处理微信回调 Intent，转发给当前 fragment */
    private fun handleWxCallbackIntent(intent: Intent?) {
        if (intent?.getBooleanExtra("wx_callback", false) == true) {
            // Yields -999 when the extra is absent.
            val errCode = intent.getIntExtra("wx_err_code", -999)
            val code = intent.getStringExtra("wx_code")
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            // The callback is dropped unless the fragment currently in the container is
            // SettingsBeforeFragment.
            if (fragment is SettingsBeforeFragment) {
                fragment.handleWxBindCallback(errCode, code)
            }
        }
    }

    private fun loadFragment() {
        // Without a class name, the activity stays open with an empty container.
        val fragmentClassName = intent.getStringExtra(EXTRA_FRAGMENT_CLASS) ?: return
        val arguments = intent.getBundleExtra(EXTRA_ARGUMENTS)

        try {
            @Suppress("UNCHECKED_CAST")
            val fragmentClass = Class.forName(fragmentClassName) as Class<Fragment>
            // A non-Fragment class passes the unchecked cast and fails later with
            // ClassCastException. The catch below also handles that.
            val fragment = fragmentClass.newInstance().apply {
                if (arguments != null) {
                    this.arguments = arguments
                }
            }
            // Not added to the back stack, so pressing back from this first fragment finishes the
            // activity.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any load failure closes the holder instead of showing a blank screen.
            finish()
        }
    }

    companion object {
        private const val EXTRA_FRAGMENT_CLASS = "fragment_class"
        private const val EXTRA_ARGUMENTS = "arguments"

        /**
         * Build an Intent to start [FragmentHolderActivity] with the given
         * [fragmentClass] and optional [arguments].
         */
        fun createIntent(
            context: Context,
            fragmentClass: Class<out Fragment>,
            arguments: Bundle? = null
        ): Intent {
            return Intent(context, FragmentHolderActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.name)
                if (arguments != null) {
                    putExtra(EXTRA_ARGUMENTS, arguments)
                }
            }
        }

        /**
         * Convenience helper: start [FragmentHolderActivity] hosting
         * [fragmentClass] right away.
         */
        fun start(
            context: Context,
            fragmentClass: Class<out Fragment>,
            arguments: Bundle? = null
        ) {
            context.startActivityWithSlide(createIntent(context, fragmentClass, arguments))
        }

        /** Overload: start FragmentHolderActivity hosting the class and arguments of an existing [fragment]. */
        fun start(context: Context, fragment: Fragment) {
            val args = fragment.arguments
            // Only the fragment's class and arguments travel. The given instance is not reused;
            // the new activity builds a fresh one.
            context.startActivityWithSlide(createIntent(context, fragment::class.java, args))
        }
    }
}
