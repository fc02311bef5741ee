/*
 * Base fragment that ties a ViewBinding and a BaseViewModel subclass to a fixed setup order.
 * onCreate observes the view model's loadingState for the whole fragment lifetime. onCreateView
 * inflates the binding through the subclass, and onViewCreated registers with EventBus before
 * running the init hooks. onDestroyView undoes both, so registration and binding follow the view's
 * lifetime and repeat when the view is rebuilt.
 */
package com.obnotec.zliot.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 基础 Fragment 封装
 */
abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {

    companion object {
        private const val TAG = "FragmentLifecycle"
    }

    /** ViewBinding */
    private var _binding: VB? = null
    /**
     * Non-null only from onCreateView until onDestroyView; reading it outside that span fails the
     * !! check with a NullPointerException.
     */
    val binding: VB get() = _binding!!

    /** ViewModel，需要子类重写 */
    abstract val viewModel: VM

    /** 初始化 ViewBinding */
    protected abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    /**
     * viewModel is read here, before any view exists, so a subclass must make it resolvable by
     * onCreate. The fragment itself owns this observer, so it stays attached across view rebuilds
     * until onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d("────────────────────────────────────────────────────────────")
        LogUtils.d("[onCreate] ${this::class.java.simpleName} - Fragment创建")

        // 监听加载状态
        viewModel.loadingState.observe(this) { loading ->
            if (loading) showLoading() else hideLoading()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtils.d("[onCreateView] ${this::class.java.simpleName}")
        // The subclass decides whether the layout attaches to container; its root becomes the
        // fragment's view.
        _binding = inflateBinding(inflater, container)
        return binding.root
    }

    /** 用户代码*/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.d("[onViewCreated] ${this::class.java.simpleName} - 视图创建完成")

        // 注册 EventBus
        EventBus.getDefault().register(this)

        // 用户初始化逻辑（由子类实现）
        initView()
        // Hooks run after EventBus registration, in a fixed order: views, then observers, then
        // listeners, with initData last.
        initObserver()
        initEvent()
        initData()
    }

    override fun onStart() {
        super.onStart()
        LogUtils.d("[onStart] ${this::class.java.simpleName}")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("[onResume] ${this::class.java.simpleName} - Fragment可见")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("[onPause] ${this::class.java.simpleName}")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d("[onStop] ${this::class.java.simpleName}")
    }

    /** 为根视图添加系统栏上下内边距 */
    private fun setupWindowInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, systemBars.top, v.paddingRight, systemBars.bottom)
            insets
        }
    }

    override fun onDestroyView() {
        LogUtils.d("[onDestroyView] ${this::class.java.simpleName} - 视图销毁")
        super.onDestroyView()

        // Pairs with the register call in onViewCreated; EventBus rejects registering the same
        // object twice, so a rebuilt view needs this to have run.
        EventBus.getDefault().unregister(this)
        _binding = null
    }

    override fun onDestroy() {
        LogUtils.d("[onDestroy] ${this::class.java.simpleName} - Fragment销毁")
        LogUtils.d("────────────────────────────────────────────────────────────")
        super.onDestroy()
    }



    // ================== EventBus ==================
    protected fun sendEvent(event: MyEvent) {
    }

    /**
     * Gives every subclass at least one subscribed method, which EventBus requires before it will
     * register the fragment; overrides receive events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMainEvent(event: MyEvent) {
        // 主线程处理事件
    }


    // ================== Loading ==================
    private fun showLoading() {
    }

    private fun hideLoading() {
    }

    // ================== Activity 跳转 ==================
    protected fun startActivityWithSlide(intent: Intent) {
        // A BaseActivity host handles the transition itself; otherwise the Context extension is
        // used, and requireContext throws if the fragment is detached.
        if (activity is BaseActivity<*, *>) {
            (activity as BaseActivity<*, *>).startActivityWithSlide(intent)
        } else {
            requireContext().startActivityWithSlide(intent)
        }
    }

    protected fun startActivityWithFade(intent: Intent) {
        if (activity is BaseActivity<*, *>) {
            (activity as BaseActivity<*, *>).startActivityWithFade(intent)
        } else {
            requireContext().startActivityWithFade(intent)
        }
    }

    // ================== 生命周期安全观察 ==================
    protected fun <T> observeSafe(liveData: LiveData<T>, observer: Observer<T>) {
        // Bound to viewLifecycleOwner, so observers detach in onDestroyView; calling this outside
        // the view's lifetime throws IllegalStateException.
        liveData.observe(viewLifecycleOwner, observer)
    }

    // ================== 状态栏设置 ==================
    protected fun setupStatusBarBlackText(rootView: View? = null) {
        // With the default null root nothing changes; otherwise the status bar turns transparent
        // and draws dark icons.
        rootView?.let {
            val window = requireActivity().window
            // 设置状态栏透明
            window.statusBarColor = Color.TRANSPARENT
            // 设置状态栏文字为黑色
            WindowCompat.getInsetsController(window, it)?.isAppearanceLightStatusBars = true
        }
    }

    // ================== 应用权限 ==================
    protected fun shouldShowPermissionRationale(permission: String): Boolean =
        shouldShowRequestPermissionRationale(permission)

    private fun showToast(msg: String) {
        val act = activity
        Log.d("PaymentToast", "showToast: msg='$msg', activity=$act")

        // showToast reads activity again, so it can be null by the time the posted block runs;
        // then it only logs an error.
        if (act == null) {
            Log.e("PaymentToast", "showToast: activity 为 null，无法显示 Toast")
            return
        }

        CenterToast.show(act, msg)
        Log.d("PaymentToast", "Toast.show() 已调用")
    }


    fun toast(msg: String) {
        Log.d("PaymentToast", "toast() 被调用: '$msg', activity=$activity")

        // With no attached activity the safe call skips the block, so the message is dropped.
        activity?.runOnUiThread {
            Log.d("PaymentToast", "runOnUiThread 内: activity=$activity")

            showToast(msg)
        }
    }
    // ================== 抽象方法 ==================
    /** 初始化 View */
    abstract fun initView()

    /** 初始化 LiveData 观察 */
    protected abstract fun initObserver()

    protected abstract fun initEvent()

    /** 初始化数据 */
    protected open fun initData() {}
}
