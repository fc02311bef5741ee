/*
 * Hosts five tab fragments in one container and shows one at a time by hiding the others, while
 * styling the bottom tab bar from local resources or a remote icon configuration. On startup the
 * fragments are looked up by tag or created, all are added hidden, and then the starting tab is
 * shown. Tab clicks, new intents, EventBus events and switchToTab all go through switchFragment.
 * The current tab index and the store H5 suppression flag are read together by the insets
 * listener, the H5 show and hide requests and tab switches to decide whether the bar is visible.
 * The remote tab configuration loads asynchronously into three index-keyed maps that
 * applyTabItemUi reads each time the selection is repainted.
 */
package com.obnotec.zliot

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.AppSystemInfoReporter
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.network.AppIconConfigResponse
import com.obnotec.zliot.databinding.ActivityMainBinding
import com.obnotec.zliot.manager.AppUpdateManager
import com.obnotec.zliot.ui.device.DeviceFragment
import com.obnotec.zliot.ui.find.FindFragment
import com.obnotec.zliot.ui.home.CustomerServiceFragment
import com.obnotec.zliot.ui.home.HomeViewModel
import com.obnotec.zliot.ui.home.StoreFragment
import com.obnotec.zliot.ui.mycenter.MyCenterFragment
import com.obnotec.zliot.utils.LogUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<ActivityMainBinding, HomeViewModel>() {

    /**
     * Told about each tab switch through selectTab.
     */
    override val viewModel: HomeViewModel by viewModels()

    companion object {
        private const val TAG = "MainActivity"
        // Intent extra key for the starting tab; its value is clamped to 0..4 and defaults to 2,
        // the device tab.
        const val EXTRA_INITIAL_TAB = "extra_initial_tab"
        // The keyboard and H5 tab bar rules act only while currentTabIndex equals this value.
        private const val TAB_INDEX_STORE = 1
        // These tags are used both when adding the fragments and when looking them up again after
        // recreation, so restored instances are reused instead of duplicated.
        private const val TAG_TAB_FIND = "main_tab_find"
        private const val TAG_TAB_STORE = "main_tab_store"
        private const val TAG_TAB_DEVICE = "main_tab_device"
        private const val TAG_TAB_CUSTOMER_SERVICE = "main_tab_customer_service"
        private const val TAG_TAB_MY_CENTER = "main_tab_my_center"
    }

    /**
     * Assigned in resolveTabFragments; reading one earlier throws
     * UninitializedPropertyAccessException, which is why the back handler and H5 methods check
     * storeFragment with isInitialized.
     */
    private lateinit var findFragment: FindFragment
    private lateinit var storeFragment: StoreFragment
    private lateinit var deviceFragment: DeviceFragment
    private lateinit var customerServiceFragment: CustomerServiceFragment
    private lateinit var myCenterFragment: MyCenterFragment

    /**
     * Compared by identity in switchFragment so that tapping the tab already shown does nothing;
     * it stays null until the first switch.
     */
    private var currentFragment: Fragment? = null
    /** 当前选中 Tab 下标；供 [applyTabBarVisibilityForKeyboard] 在非商城 Tab 时跳过、避免误改 Tab 栏 */
    private var currentTabIndex: Int = 2
    /**
     * Null means the selected text uses R.color.tab_bar_selected; otherwise it holds the parsed
     * textColor of the first navActive item.
     */
    private var remoteTabSelectedTextColor: Int? = null
    /**
     * 商城 H5 主动隐藏了 Tab 栏。
     * 此时键盘收起 [applyTabBarVisibilityForKeyboard] 不应再把底部 Tab 栏自动显示出来。
     */
    private var tabBarSuppressedByStoreH5: Boolean = false

    // 远程 Tab 配置缓存（index -> iconName / 未选中 icon / 选中 icon）
    private val remoteTabTextByIndex = mutableMapOf<Int, String>()
    /**
     * Keyed by tab index 0..4 and rebuilt from scratch each time applyRemoteTabBarConfig runs.
     */
    private val remoteTabIconUrlByIndex = mutableMapOf<Int, String>()
    private val remoteTabSelectedIconUrlByIndex = mutableMapOf<Int, String>()

    /** 五个 Tab Fragment，与 BottomBar 顺序一致 */
    private fun getTabFragments(): List<Fragment> = listOf(
        findFragment,
        storeFragment,
        deviceFragment,
        customerServiceFragment,
        myCenterFragment
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies before any view is inflated.
        setTheme(R.style.Theme_Obnotec)
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "[空档排查] onCreate elapsed=${SystemClock.elapsedRealtime()}")

        // Registered with the activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        setupBackPressedHandler()
        checkAppUpdate()
    }

    override fun enableImmersiveMode() {
        super.enableImmersiveMode()
        // Pads the root bottom by the system bar inset so the tab bar clears the navigation bar,
        // and passes IME visibility to the store keyboard rule; insets are returned unconsumed so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val bottomInset = systemBarsInsets.bottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomInset)

            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            applyTabBarVisibilityForKeyboard(imeVisible)
            insets
        }
        // Forces a dispatch so the listener runs now rather than waiting for the next insets
        // change.
        ViewCompat.requestApplyInsets(binding.root)
    }

    /**
     * 仅商城 Tab 随软键盘显隐 Tab 栏；其它 Tab 不处理，避免误改 Tab 栏。
     * 若 H5 已通过 [requestStoreH5HideTabBar] 隐藏过 Tab 栏，键盘收起时不再自动显示。
     */
    private fun applyTabBarVisibilityForKeyboard(imeVisible: Boolean) {
        if (currentTabIndex != TAB_INDEX_STORE) return
        // Example on the store tab: keyboard closed and not suppressed gives VISIBLE; keyboard
        // open gives GONE; keyboard closed but suppressed by H5 stays GONE.
        val showTabs = !imeVisible && !tabBarSuppressedByStoreH5
        binding.bottomNavigationContainer.visibility = if (showTabs) View.VISIBLE else View.GONE
    }

    /**
     * 与 Insets 监听共用同一套隐藏规则。
     */
    fun requestStoreKeyboardVisibility(imeVisible: Boolean) {
        applyTabBarVisibilityForKeyboard(imeVisible)
    }

    private fun setupBackPressedHandler() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // On the store tab the WebView history is used first; if tryGoBackInWebView
                // returns true the press is fully handled here.
                if (currentTabIndex == TAB_INDEX_STORE && this@MainActivity::storeFragment.isInitialized &&
                    storeFragment.tryGoBackInWebView()
                ) {
                    return
                }
                // Disabling the callback lets the re-dispatched press skip it and reach the next
                // handler or the default finish; without this, onBackPressed would call back into
                // this same callback. It is re-enabled so the next press is intercepted again.
                this.isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                this.isEnabled = true
            }
        })
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityMainBinding {
        return ActivityMainBinding.inflate(inflater)
    }

    override fun initView() {
        setupTabClickListeners()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent pointing at the newest intent so later reads see its extras.
        setIntent(intent)
        if (intent.hasExtra(EXTRA_INITIAL_TAB)) {
            // Switches only when the extra is present; for example 7 becomes 4 and -1 becomes 0.
            val tab = intent.getIntExtra(EXTRA_INITIAL_TAB, 2).coerceIn(0, 4)
            switchFragment(tab)
        }
    }


    override fun observeData() {
        val t0 = SystemClock.elapsedRealtime()
        // Must run before attaching and switching, because both read the lateinit tab fields.
        resolveTabFragments()
        // Once all five are added and hidden, switchFragment only needs to toggle visibility.
        ensureAllTabFragmentsAttached()
        // 支持外部指定启动 Tab
        val initialTab = intent.getIntExtra(EXTRA_INITIAL_TAB, 2).coerceIn(0, 4)
        switchFragment(initialTab)
        // Launched in lifecycleScope, so it is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            AppSystemInfoReporter.reportVersionIfNeeded()
        }
        fetchAndApplyRemoteTabBarConfigLikeUni()
        LogUtils.d(TAG, "[空档排查] observeData 完成 startTab=$initialTab costMs=${SystemClock.elapsedRealtime() - t0} elapsed=$t0")

        // 记录游客模式状态变化
        TokenManager.visitorMode.observe(this) { isVisitorMode ->
            LogUtils.d(TAG, "[游客模式] 状态变化: $isVisitorMode")
        }
    }

    private fun setupTabClickListeners() {
        // Indexes match the order of getTabFragments and the when in switchFragment.
        binding.tabFind.setOnClickListener { switchFragment(0) }
        binding.tabStore.setOnClickListener { switchFragment(1) }
        binding.tabDevice.setOnClickListener { switchFragment(2) }
        binding.tabCustomerService.setOnClickListener { switchFragment(3) }
        binding.tabMyCenter.setOnClickListener { switchFragment(4) }
    }

    private fun updateTabSelection(selectedIndex: Int) {
        // Only the selected colour can come from the remote config; the unselected colour always
        // comes from resources.
        val selectedColor = remoteTabSelectedTextColor ?: ContextCompat.getColor(this, R.color.tab_bar_selected)
        val unselectedColor = ContextCompat.getColor(this, R.color.tab_bar_unselected)

        // 发现
        applyTabItemUi(
            index = 0,
            selected = selectedIndex == 0,
            selectedColor = selectedColor,
            unselectedColor = unselectedColor,
            defaultIconRes = R.drawable.ic_tabbar_1_a,
            defaultSelectedIconRes = R.drawable.ic_tabbar_1_b,
            iconView = binding.ivFindIcon,
            textView = binding.tvFindText
        )

        // 商城
        applyTabItemUi(
            index = 1,
            selected = selectedIndex == 1,
            selectedColor = selectedColor,
            unselectedColor = unselectedColor,
            defaultIconRes = R.drawable.ic_tabbar_2_a,
            defaultSelectedIconRes = R.drawable.ic_tabbar_2_b,
            iconView = binding.ivStoreIcon,
            textView = binding.tvStoreText
        )

        // 设备
        applyTabItemUi(
            index = 2,
            selected = selectedIndex == 2,
            selectedColor = selectedColor,
            unselectedColor = unselectedColor,
            defaultIconRes = R.drawable.ic_tabbar_3_a,
            defaultSelectedIconRes = R.drawable.ic_tabbar_3_b,
            iconView = binding.ivDeviceIcon,
            textView = binding.tvDeviceText
        )

        // 客服
        applyTabItemUi(
            index = 3,
            selected = selectedIndex == 3,
            selectedColor = selectedColor,
            unselectedColor = unselectedColor,
            defaultIconRes = R.drawable.ic_tabbar_4_a,
            defaultSelectedIconRes = R.drawable.ic_tabbar_4_b,
            iconView = binding.ivCustomerServiceIcon,
            textView = binding.tvCustomerServiceText
        )

        // 我的
        applyTabItemUi(
            index = 4,
            selected = selectedIndex == 4,
            selectedColor = selectedColor,
            unselectedColor = unselectedColor,
            defaultIconRes = R.drawable.ic_tabbar_5_a,
            defaultSelectedIconRes = R.drawable.ic_tabbar_5_b,
            iconView = binding.ivMyCenterIcon,
            textView = binding.tvMyCenterText
        )
    }

    private fun applyTabItemUi(
        index: Int,
        selected: Boolean,
        selectedColor: Int,
        unselectedColor: Int,
        defaultIconRes: Int,
        defaultSelectedIconRes: Int,
        iconView: ImageView,
        textView: TextView
    ) {
        // 文本
        remoteTabTextByIndex[index]?.takeIf { it.isNotBlank() }?.let { textView.text = it }
        // When there is no non-blank remote text, the existing label in the TextView is left as it
        // is.
        textView.setTextColor(if (selected) selectedColor else unselectedColor)

        // 图标：优先远程 URL（选中 / 未选中各一套），无远程 URL 时使用本地图标
        val iconUrl = if (selected) remoteTabSelectedIconUrlByIndex[index] else remoteTabIconUrlByIndex[index]
        if (!iconUrl.isNullOrBlank()) {
            // Glide.with(this) ties the image request to the activity lifecycle.
            Glide.with(this).load(iconUrl).into(iconView)
        } else {
            iconView.setImageResource(if (selected) defaultSelectedIconRes else defaultIconRes)
        }
    }

    /** 优先复用 FragmentManager 中按 tag 找到的 Tab Fragment，否则新建 */
    private fun resolveTabFragments() {
        val fm = supportFragmentManager
        // The safe cast means a tag found with an unexpected fragment type leads to a new instance
        // instead of a crash.
        findFragment = fm.findFragmentByTag(TAG_TAB_FIND) as? FindFragment ?: FindFragment.newInstance()
        storeFragment = fm.findFragmentByTag(TAG_TAB_STORE) as? StoreFragment
            ?: StoreFragment.newInstance()
        deviceFragment = fm.findFragmentByTag(TAG_TAB_DEVICE) as? DeviceFragment ?: DeviceFragment.newInstance()
        customerServiceFragment = fm.findFragmentByTag(TAG_TAB_CUSTOMER_SERVICE) as? CustomerServiceFragment
            ?: CustomerServiceFragment.newInstance()
        myCenterFragment = fm.findFragmentByTag(TAG_TAB_MY_CENTER) as? MyCenterFragment
            ?: MyCenterFragment.newInstance()
    }

    /**
     * The when compares by equals against the five fields; any other fragment falls back to its
     * class simple name.
     */
    private fun tabTag(fragment: Fragment): String = when (fragment) {
        findFragment -> TAG_TAB_FIND
        storeFragment -> TAG_TAB_STORE
        deviceFragment -> TAG_TAB_DEVICE
        customerServiceFragment -> TAG_TAB_CUSTOMER_SERVICE
        myCenterFragment -> TAG_TAB_MY_CENTER
        else -> fragment.javaClass.simpleName
    }

    /**
     * 先把全部 Tab 挂上并保持隐藏。
     */
    private fun ensureAllTabFragmentsAttached() {
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        for (f in getTabFragments()) {
            // Restored fragments are already added, and adding one again would throw
            // IllegalStateException, so only missing fragments are added.
            if (!f.isAdded) {
                tx.add(R.id.fragment_container, f, tabTag(f))
            }
            // Every fragment, including restored ones, is hidden so none shows until
            // switchFragment picks one.
            tx.hide(f)
        }
        // Commits synchronously so isAdded is already true when switchFragment runs right after.
        tx.commitNow()
    }

    private fun switchFragment(index: Int) {
        // An index outside 0..4, for example from an EventBus event, resolves to the device
        // fragment.
        val target: BaseFragment<*, *> = when (index) {
            0 -> findFragment
            1 -> storeFragment
            2 -> deviceFragment
            3 -> customerServiceFragment
            4 -> myCenterFragment
            else -> deviceFragment
        }

        // Reselecting the current tab returns early, so the store page does not reload and
        // selectTab is not called again.
        if (target === currentFragment) return

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        getTabFragments().forEach { f ->
            if (f === target) {
                if (!f.isAdded) {
                    ft.add(R.id.fragment_container, f, tabTag(f))
                } else {
                    ft.show(f)
                }
            } else if (f.isAdded) {
                ft.hide(f)
            }
        }
        // Commits synchronously so visibility has changed before the bar and selection state are
        // updated.
        ft.commitNow()
        currentFragment = target

        // Updated after the transaction so later keyboard, back and H5 checks see the new tab.
        currentTabIndex = index
        applyTabBarVisibilityAfterTabSwitch(index)

        // 通知 ViewModel 更新选中状态
        viewModel.selectTab(index)

        // 更新 Tab 选中状态
        updateTabSelection(index)
    }

    /**
     * 切换 Tab 后：重置 [tabBarSuppressedByStoreH5] 并显示 Tab 栏；进入商城 Tab 时让 H5 回到初始地址。
     */
    private fun applyTabBarVisibilityAfterTabSwitch(tabIndex: Int) {
        // Both branches clear the suppression flag and show the bar; only the store branch also
        // reloads the H5 page to its initial URL.
        if (tabIndex != TAB_INDEX_STORE) {
            tabBarSuppressedByStoreH5 = false
            setTabBarVisible(true)
            return
        }
        tabBarSuppressedByStoreH5 = false
        setTabBarVisible(true)
        // 刷新 H5 商城回到初始地址
        if (::storeFragment.isInitialized) {
            storeFragment.reloadToInitialUrl()
        }
    }

    /**
     * 拉取远程 Tab 配置（type=3），替换 Tab 图标/文案及选中文字颜色。
     */
    private fun fetchAndApplyRemoteTabBarConfigLikeUni() {
        lifecycleScope.launch {
            // Any exception is swallowed, so a failed request leaves the local tab icons and text
            // in place.
            try {
                val resp = Api.appQueryIcon(mapOf("type" to "3"))
                // A non-zero status or null data leaves the current tab UI, local or from an
                // earlier config, unchanged.
                if (resp.status != 0 || resp.data == null) return@launch
                applyRemoteTabBarConfig(resp.data!!)
            } catch (_: Exception) {
                // 远程配置失败不阻塞主流程
            }
        }
    }

    private fun applyRemoteTabBarConfig(config: AppIconConfigResponse) {
        // Unknown icon codes get no index and are skipped in both loops.
        val iconCodeToIndex = mapOf(
            "discovery" to 0,
            "shopping_mall" to 1,
            "device" to 2,
            "customer_service" to 3,
            "my" to 4
        )

        // All three maps are cleared first so entries from an earlier config do not survive a new
        // one.
        remoteTabTextByIndex.clear()
        remoteTabIconUrlByIndex.clear()
        remoteTabSelectedIconUrlByIndex.clear()

        config.nav.forEach { item ->
            val code = item.iconCode ?: return@forEach
            val index = iconCodeToIndex[code] ?: return@forEach
            // nav items supply the labels and the unselected icons.
            item.iconName?.takeIf { it.isNotBlank() }?.let { remoteTabTextByIndex[index] = it }
            item.icon?.takeIf { it.isNotBlank() }?.let { remoteTabIconUrlByIndex[index] = it }
        }

        config.navActive.forEach { item ->
            val code = item.iconCode ?: return@forEach
            val index = iconCodeToIndex[code] ?: return@forEach
            // navActive is processed after nav, so its iconName replaces the nav label for the
            // same index; for example nav "Mall" and navActive "Shop" show "Shop" whether or not
            // the tab is selected.
            item.iconName?.takeIf { it.isNotBlank() }?.let { remoteTabTextByIndex[index] = it }
            item.icon?.takeIf { it.isNotBlank() }?.let { remoteTabSelectedIconUrlByIndex[index] = it }
        }

        // Only the first navActive item's textColor is used; if it is missing or cannot be parsed,
        // the result is null and the resource colour is used.
        val selectedTextColorHex = config.navActive.firstOrNull()?.textColor
        remoteTabSelectedTextColor = parseHexColorOrNull(selectedTextColorHex)

        // Repaints with the current tab so the remote values show at once.
        updateTabSelection(currentTabIndex)
    }

    private fun parseHexColorOrNull(raw: String?): Int? {
        // A null or blank input is trimmed to empty and returns null.
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return null
        // 兼容 text_color: "#ffffff" / "ffffff"
        val color = if (value.startsWith("#")) value else "#$value"
        return try {
            Color.parseColor(color)
        } catch (_: Exception) {
            null
        }
    }

    /** 未绑定微信（本地无 loginOpenid）且未记「微信已绑定」时，在「我的」Tab 显示角标 1；游客模式不显示 */
    fun refreshMineTabWxBindBadge() {
        if (TokenManager.isVisitorMode()) {
            binding.tvMineCount.visibility = View.GONE
            return
        }
        // Counts as bound if either stored user JSON has a non-blank loginOpenid or the bindWxTips
        // flag is true.
        val wxBound = !storedUserLoginOpenid().isNullOrBlank() || AppStorageManager.bindWxTips
        if (wxBound) {
            binding.tvMineCount.visibility = View.GONE
        } else {
            binding.tvMineCount.text = "1"
            binding.tvMineCount.visibility = View.VISIBLE
        }
    }

    /**
     * 外部切换 Tab
     */
    fun switchToTab(tabIndex: Int) {
        switchFragment(tabIndex)
    }

    /**
     * 显示/隐藏底部 Tab 栏
     */
    fun setTabBarVisible(visible: Boolean) {
        // Showing the bar clears suppression, but hiding it does not set suppression, so on the
        // store tab a bar hidden through this method can reappear when the keyboard closes.
        if (visible) tabBarSuppressedByStoreH5 = false
        binding.bottomNavigationContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 仅在商城 Tab 当前可见时响应 H5「隐藏 Tab」。
     */
    fun requestStoreH5HideTabBar(): Boolean {
        // Returns false without changing anything unless the store tab is current and its fragment
        // is shown; returns true only when the bar was hidden.
        if (currentTabIndex != TAB_INDEX_STORE) {
            LogUtils.d(TAG, "[TabBar] hideTabBar ignored: currentTab=$currentTabIndex")
            return false
        }
        if (!::storeFragment.isInitialized || storeFragment.isHidden) {
            LogUtils.d(TAG, "[TabBar] hideTabBar ignored: store fragment not visible")
            return false
        }
        // The flag keeps the bar hidden after the keyboard closes until a tab switch or
        // requestStoreH5ShowTabBar clears it.
        tabBarSuppressedByStoreH5 = true
        binding.bottomNavigationContainer.visibility = View.GONE
        return true
    }

    /**
     * H5「显示 Tab」：在商城 Tab 下恢复为「可显示」，后续仍受键盘在 [applyTabBarVisibilityForKeyboard] 约束。
     */
    fun requestStoreH5ShowTabBar() {
        setTabBarVisible(true)
    }

    private fun storedUserLoginOpenid(): String? {
        val gson = Gson()
        // userData is checked before userInfo, and the first non-blank loginOpenid wins; blank
        // entries and JSON that fails to parse are skipped.
        for (json in listOf(AppStorageManager.userData, AppStorageManager.userInfo)) {
            if (json.isNullOrBlank()) continue
            try {
                val ud = gson.fromJson(json, UserData::class.java)
                if (!ud.loginOpenid.isNullOrBlank()) return ud.loginOpenid
            } catch (_: Exception) {
            }
        }
        return null
    }

    /**
     * 收到 MyEvent(EventTag.EVENT_SWITCH_TAB, obj1 = 下标) 时切换到对应 Tab。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchTabEvent(event: MyEvent) {
        // Delivered on the main thread, as switchFragment requires because it commits fragment
        // transactions synchronously.
        if (event.eventTag != EventTag.EVENT_SWITCH_TAB) return
        // Events whose obj1 is not an Int are ignored; the index is not clamped here.
        val index = event.obj1 as? Int ?: return
        switchFragment(index)
    }

    private fun checkAppUpdate() {
        // The flag is set before the check starts, so later onCreate calls, including after
        // recreation, skip the check while it stays true.
        if (TokenManager.isTipsUpdate) {
            return
        }
        TokenManager.isTipsUpdate = true
        val visitorMode = TokenManager.isVisitorMode()
        AppUpdateManager.checkAppUpdate(
            this,
            true,
            visitorMode
        )
    }

    override fun onDestroy() {
        LogUtils.d(TAG, "[onDestroy] MainActivity 销毁")
        super.onDestroy()
    }
}
