/*
 * Drives a content feed screen with a horizontal category tab strip, a search box and a bottom ad
 * slot, forwarding user actions to FindViewModel and rendering its uiState. Observers on uiState,
 * classList and classListLoaded rebuild or restyle the tabs and submit list items; most navigation
 * actions first call requestScrollContentToTop so the list returns to position 0 once the new data
 * is applied. Page enter and leave are tracked from both onResume/onPause and onHiddenChanged,
 * with a flag preventing a doubled enter report. The bottom ad starts on a NativeExpress helper
 * and switches to a UnifiedNative helper until the view is destroyed if template rendering fails.
 */
package com.obnotec.zliot.ui.find

import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AdScopeBannerSession
import com.obnotec.zliot.core.AdScopeNativeExpressAdHelper
import com.obnotec.zliot.core.AdScopeNativeExpressLoadOptions
import com.obnotec.zliot.core.AdScopeUnifiedNativeAdHelper
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.FindContentType
import com.obnotec.zliot.databinding.FragmentFindBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.weiget.IconTextView
import org.greenrobot.eventbus.EventBus

/** 发现 tab：分类内容列表、搜索、点赞与跳转 */
class FindFragment : BaseFragment<FragmentFindBinding, FindViewModel>() {

    /**
     * Built with the plain constructor on first access, so the instance belongs to this fragment
     * object and is not shared with any other owner.
     */
    override val viewModel: FindViewModel by lazy { FindViewModel() }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFindBinding {
        return FragmentFindBinding.inflate(inflater, container, false)
    }

    /**
     * Assigned in setupRecyclerView; it must exist before the uiState observer first fires,
     * because that observer submits lists to it.
     */
    private lateinit var listAdapter: FindListAdapter
    private var labelFromRoute: String? = null
    private var initPageTime = 0L
    /**
     * Set when onHiddenChanged(false) has already reported the page enter, so the following
     * onResume skips a second report; onResume and onPause both clear it.
     */
    private var pendingFindPageShowFromHiddenChange = false
    /**
     * One-shot request consumed in the submitList commit callback, so a scroll also happens after
     * the new list has actually replaced the old one.
     */
    private var pendingScrollContentToTop = false
    /** 上次已渲染到 tab 栏的分类 id */
    private var lastSelectedContentTypeId: String? = null
    /**
     * Together with lastTabCategoryCount starting at -1, this forces the first updateTabs call to
     * build the strip even when there are zero categories, since 0 differs from -1.
     */
    private var lastTabSelectionInitialized = false
    private var lastTabCategoryCount = -1
    private var bottomAdHelper: AdScopeNativeExpressAdHelper? = null
    private var selfRenderAdHelper: AdScopeUnifiedNativeAdHelper? = null
    /**
     * Becomes true only after the NativeExpress fallback fires and selects the route in
     * loadBottomAd; only destroyBottomAd resets it.
     */
    private var isUsingSelfRenderAd = false

    override fun initView() {
        setupSearchIcons()
        setupRecyclerView()
        setupTabs()
    }

    override fun initObserver() {
        observeSafe(viewModel.uiState) { state ->
            binding.tabScroll.visibility = if (state.showCategoryTabs) View.VISIBLE else View.GONE
            binding.btnSearchBack.visibility = if (state.showSearchBack) View.VISIBLE else View.GONE
            binding.emptyLayout.visibility = if (state.noContent) View.VISIBLE else View.GONE
            binding.rvContent.visibility = if (state.noContent) View.GONE else View.VISIBLE
            // Scrolling inside the commit callback rather than right away makes position 0 the
            // first item of the new list instead of the outgoing one.
            listAdapter.submitList(state.listItems) {
                if (pendingScrollContentToTop) {
                    pendingScrollContentToTop = false
                    scrollContentToTop()
                }
            }
            updateTabs(state.selectedContentTypeId)
        }
        // A new category list restyles tabs with the current selection and retries the pending
        // route label, which only acts once classListLoaded is true.
        observeSafe(viewModel.classList) { updateTabs(viewModel.uiState.value?.selectedContentTypeId) ; locateTabByLabel() }
        // Watched separately because the loaded flag can turn true after classList has already
        // been delivered.
        observeSafe(viewModel.classListLoaded) { loaded ->
            if (loaded) {
                locateTabByLabel()
            }
        }
        observeSafe(viewModel.errorMessage) { msg ->
            if (!msg.isNullOrBlank()) {
                CenterToast.show(context, msg, Toast.LENGTH_SHORT)
            }
        }
    }

    override fun initEvent() {
        // Clearing the text also fires onTextChanged, so onSearchInputChanged("") reaches the view
        // model before clearSearch(true); the back button differs from the clear button only in
        // passing true.
        binding.btnSearchBack.setOnClickListener {
            hideSearchKeyboard()
            requestScrollContentToTop()
            binding.etSearch.setText("")
            updateClearButton("")
            viewModel.clearSearch(true)
        }

        binding.btnClearSearch.setOnClickListener {
            hideSearchKeyboard()
            requestScrollContentToTop()
            binding.etSearch.setText("")
            updateClearButton("")
            viewModel.clearSearch()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            // Every edit is forwarded at once, and the clear button is shown only while the text
            // is non-empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s?.toString().orEmpty()
                viewModel.onSearchInputChanged(text)
                updateClearButton(text)
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) viewModel.onSearchFocus()
        }
        // Accepts the IME search action or a hardware Enter on key-up only, so one key press is
        // not handled on both down and up; returning true consumes the event.
        binding.etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP)
            ) {
                requestScrollContentToTop()
                viewModel.onSearchConfirm()
                true
            } else {
                false
            }
        }

        // Paging triggers only on downward scrolls once the last visible item is within the final
        // two positions, e.g. with 20 items, lastVisible 18 or 19 calls loadMore.
        binding.rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                if (lastVisible >= lm.itemCount - 2) {
                    viewModel.loadMore()
                }
            }
        })
    }

    /**
     * Reports the enter only when visible and not already reported by onHiddenChanged; the flag is
     * cleared either way so the next resume reports normally.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden && !pendingFindPageShowFromHiddenChange) {
            onFindPageShow()
        }
        pendingFindPageShowFromHiddenChange = false
    }

    /** 切回「发现」时 Fragment 未销毁，需单独上报进入页；随后若触发 [onResume] 则跳过重复上报 */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onFindPageHide()
        } else {
            pendingFindPageShowFromHiddenChange = true
            onFindPageShow()
        }
    }

    /**
     * A hidden fragment already reported its leave in onHiddenChanged, so only a visible one
     * reports here.
     */
    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            onFindPageHide()
        }
        pendingFindPageShowFromHiddenChange = false
    }

    /**
     * The start time feeds the duration in onFindPageHide; the stored route label is consumed
     * once, and when present the view model is told to hold content until locateTabByLabel
     * resolves it.
     */
    private fun onFindPageShow() {
        initPageTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1041040011035L, "104001")
        labelFromRoute = AppStorageManager.consumeFindTargetLabel()
        viewModel.onTabShow(skipContentUntilLabel = !labelFromRoute.isNullOrBlank())
        loadBottomAd()
    }

    /**
     * Needs both a pending label and a loaded class list; the label is cleared before selection so
     * it applies once, and when no category's contentType matches, null is passed, which selects
     * the recommend tab.
     */
    private fun locateTabByLabel() {
        val label = labelFromRoute ?: return
        if (viewModel.classListLoaded.value != true) return
        labelFromRoute = null
        val targetTab = viewModel.classList.value.orEmpty().find { it.contentType == label }
        requestScrollContentToTop()
        viewModel.onTabSelected(targetTab)
    }

    /**
     * The ad is hidden on every leave, but the leave event fires once per enter because
     * initPageTime is zeroed; duration is whole seconds, e.g. 125400 ms becomes 125.
     */
    private fun onFindPageHide() {
        pauseBottomAd()
        if (initPageTime <= 0L) return
        val duration = (System.currentTimeMillis() - initPageTime) / 1000
        TrackingUtil.trackPageLeave(1041040011036L, duration, "104001")
        initPageTime = 0L
    }

    private fun setupSearchIcons() {
        binding.ivSearchIcon.setIcon(IconFontHelper.Icon.SOUSUO)
        binding.btnClearSearch.setIcon(IconFontHelper.Icon.QINGCHU)
    }

    /**
     * Item clicks without an id are ignored; a section's more button selects a category built from
     * the tag with a null second argument.
     */
    private fun setupRecyclerView() {
        listAdapter = FindListAdapter(
            onItemClick = { item ->
                val id = item.id ?: return@FindListAdapter
                FindArticleNavigator.open(requireContext(), id)
            },
            onLikeClick = { item ->
                handleLike(item.id)
            },
            onSectionMoreClick = { tag ->
                requestScrollContentToTop()
                viewModel.onTabSelected(FindContentType(tag, null))
            },
            isLiked = { id -> viewModel.isItemLiked(id) }
        )
        binding.rvContent.layoutManager = LinearLayoutManager(requireContext())
        binding.rvContent.adapter = listAdapter
    }

    /**
     * Guards in order: null or blank id does nothing, visitor mode shows a toast and posts a login
     * event, an already liked item shows a toast, and only then is the like sent.
     */
    private fun handleLike(id: String?) {
        val contentId = id ?: return
        if (contentId.isBlank()) return
        if (TokenManager.isVisitorMode()) {
            CenterToast.show(context, getString(R.string.find_login_first), Toast.LENGTH_SHORT)
            EventBus.getDefault().post(MyEvent(EventTag.EVENT_GO_LOGIN))
            return
        }
        if (viewModel.isItemLiked(contentId)) {
            CenterToast.show(context, getString(R.string.find_already_liked), Toast.LENGTH_SHORT)
            return
        }
        viewModel.onLike(contentId)
    }

    private fun setupTabs() {
        updateTabs(null)
    }

    /**
     * The strip holds one leading recommend tab plus one per category, so a category at index i
     * sits at child i + 1. Views are rebuilt only when the category count or child count changes;
     * otherwise only styles are updated with animation, and nothing happens if the selection is
     * unchanged too.
     */
    private fun updateTabs(selectedId: String?) {
        val container = binding.tabContainer
        val tabs = viewModel.classList.value.orEmpty()
        val tabCount = 1 + tabs.size
        val tabStructureChanged = lastTabCategoryCount != tabs.size ||
            container.childCount != tabCount
        if (!tabStructureChanged &&
            lastTabSelectionInitialized &&
            lastSelectedContentTypeId == selectedId
        ) {
            return
        }

        if (tabStructureChanged) {
            container.removeAllViews()
            lastTabCategoryCount = tabs.size
            // The recommend tab is active whenever selectedId is null or blank.
            addTabView(container, getString(R.string.find_tab_recommend), selectedId.isNullOrBlank(), animateIndicator = false) {
                requestScrollContentToTop()
                viewModel.onTabSelected(null)
            }
            tabs.forEach { tab ->
                val active = !tab.id.isNullOrBlank() && tab.id == selectedId
                addTabView(container, tab.contentType ?: "", active, animateIndicator = false) {
                    requestScrollContentToTop()
                    viewModel.onTabSelected(tab)
                }
            }
        } else {
            updateTabSelectionAt(0, selected = selectedId.isNullOrBlank(), animate = true)
            tabs.forEachIndexed { index, tab ->
                val active = !tab.id.isNullOrBlank() && tab.id == selectedId
                updateTabSelectionAt(index + 1, active, animate = true)
            }
        }
        // Recorded after styling so the early return above can skip identical repeated updates.
        lastSelectedContentTypeId = selectedId
        lastTabSelectionInitialized = true

        scrollSelectedTabIntoView(selectedId)
    }

    private fun updateTabSelectionAt(index: Int, selected: Boolean, animate: Boolean) {
        val tabView = binding.tabContainer.getChildAt(index) ?: return
        val label = tabView.findViewById<TextView>(R.id.tvTabLabel)
        val indicator = tabView.findViewById<IconTextView>(R.id.ivTabIndicator)
        FindTabUiHelper.applyTabStyle(label, indicator, selected, animate)
    }

    private fun addTabView(
        container: LinearLayout,
        title: String,
        selected: Boolean,
        animateIndicator: Boolean,
        onClick: () -> Unit
    ) {
        val tabView = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_find_tab, container, false)
        val label = tabView.findViewById<TextView>(R.id.tvTabLabel)
        val indicator = tabView.findViewById<IconTextView>(R.id.ivTabIndicator)
        label.text = title
        FindTabUiHelper.applyTabStyle(label, indicator, selected, animateIndicator)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Only tabs after the first get the start gap, so the strip starts flush.
        if (container.childCount > 0) {
            params.marginStart = resources.getDimensionPixelSize(R.dimen.find_tab_gap)
        }
        tabView.layoutParams = params
        tabView.setOnClickListener { onClick() }
        container.addView(tabView)
    }

    private fun updateClearButton(text: String) {
        binding.btnClearSearch.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun hideSearchKeyboard() {
        val imm = context?.getSystemService(InputMethodManager::class.java) ?: return
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    /**
     * The posted scroll runs after the current frame, while the flag repeats it after the next
     * list commit, covering a diff that finishes later than the post.
     */
    private fun requestScrollContentToTop() {
        pendingScrollContentToTop = true
        binding.rvContent.post { scrollContentToTop() }
    }

    private fun scrollContentToTop() {
        binding.rvContent.stopScroll()
        val lm = binding.rvContent.layoutManager as? LinearLayoutManager ?: return
        lm.scrollToPositionWithOffset(0, 0)
    }

    /**
     * Scrolls the tab into view at once and again after TAB_SCROLL_AFTER_ANIM_MS, when the
     * animated style change may have altered the tab's size.
     */
    private fun scrollSelectedTabIntoView(selectedId: String?) {
        if (!isAdded || binding.tabScroll.visibility != View.VISIBLE) return
        val tabIndex = resolveSelectedTabIndex(selectedId) ?: return
        val selectedTab = binding.tabContainer.getChildAt(tabIndex) ?: return

        ensureTabFullyVisible(selectedTab)
        binding.tabScroll.postDelayed({
            if (isAdded) ensureTabFullyVisible(selectedTab)
        }, TAB_SCROLL_AFTER_ANIM_MS)
    }

    /**
     * Maps to container indices: null or blank is the recommend tab at 0, an unknown id returns
     * null so no scroll happens, and category index 2 becomes 3.
     */
    private fun resolveSelectedTabIndex(selectedId: String?): Int? {
        if (selectedId.isNullOrBlank()) return 0
        val categoryIndex = viewModel.classList.value.orEmpty()
            .indexOfFirst { it.id == selectedId }
        if (categoryIndex < 0) return null
        return categoryIndex + 1
    }

    /**
     * Posted so the tab has been laid out; a zero width or height means it has not, and the
     * request is skipped. true asks for an immediate rather than smooth scroll.
     */
    private fun ensureTabFullyVisible(tab: View) {
        if (!isAdded) return
        val tabScroll = binding.tabScroll
        tabScroll.post {
            if (!isAdded || tab.width <= 0 || tab.height <= 0) return@post
            val visibleRect = Rect(0, 0, tab.width, tab.height)
            tabScroll.requestChildRectangleOnScreen(tab, visibleRect, true)
        }
    }

    companion object {
        private const val TAB_SCROLL_AFTER_ANIM_MS = 220L
        private const val TAG_AD = "AdScopeFindAd"

        fun newInstance(): FindFragment {
            return FindFragment()
        }
    }

    /**
     * Once the "find" slot is marked dismissed in the session, the placeholder stays hidden and
     * nothing loads; otherwise the route flag picks the helper.
     */
    private fun loadBottomAd() {
        LogUtils.d(TAG_AD, "loadBottomAd: dismissed=${AdScopeBannerSession.isDismissed("find")}")
        if (AdScopeBannerSession.isDismissed("find")) {
            binding.adPlaceholder.visibility = View.GONE
            return
        }
        val hostActivity = activity ?: run {
            LogUtils.w(TAG_AD, "loadBottomAd skipped: activity is null")
            return
        }
        if (isUsingSelfRenderAd) {
            LogUtils.d(TAG_AD, "【底部广告】page=发现 route=自渲染原生(UnifiedNative)")
            loadSelfRenderNativeAd(hostActivity)
        } else {
            LogUtils.d(TAG_AD, "【底部广告】page=发现 route=模版原生(NativeExpress)")
            loadExpressNativeAd(hostActivity)
        }
    }

    /**
     * The helper is created once and reused. Its dismiss callback marks the session dismissed; its
     * failure callback destroys it, switches the route and loads the self-render ad instead. An ad
     * already shown is redisplayed rather than requested again.
     */
    private fun loadExpressNativeAd(hostActivity: android.app.Activity) {
        if (bottomAdHelper == null) {
            LogUtils.d(TAG_AD, "create NativeExpress helper, spaceId=149766")
            bottomAdHelper = AdScopeNativeExpressAdHelper(
                hostActivity,
                binding.adPlaceholder,
                "149766",
                {
                    AdScopeBannerSession.markDismissed("find")
                    bottomAdHelper = null
                },
                {
                    LogUtils.w(TAG_AD, "【底部广告】page=发现 fallback=自渲染原生 原因=模版渲染失败 spaceId=149767")
                    bottomAdHelper?.destroy()
                    bottomAdHelper = null
                    isUsingSelfRenderAd = true
                    loadSelfRenderNativeAd(hostActivity)
                }
            )
        }
        val helper = bottomAdHelper
        if (helper != null && helper.hasDisplayedAd) {
            LogUtils.d(TAG_AD, "【底部广告】page=发现 show=模版原生(NativeExpress) spaceId=149766 (reuse)")
            helper.showIfPresent()
        } else {
            LogUtils.d(TAG_AD, "【底部广告】page=发现 load=模版原生(NativeExpress) spaceId=149766")
            helper?.load(expressLoadOptions(hostActivity))
        }
    }

    /**
     * Any express helper is destroyed first so only one helper ever drives the shared placeholder.
     */
    private fun loadSelfRenderNativeAd(hostActivity: android.app.Activity) {
        bottomAdHelper?.destroy()
        bottomAdHelper = null
        if (selfRenderAdHelper == null) {
            LogUtils.d(TAG_AD, "create UnifiedNative helper, spaceId=149767")
            selfRenderAdHelper = AdScopeUnifiedNativeAdHelper(
                hostActivity,
                binding.adPlaceholder,
                {
                    AdScopeBannerSession.markDismissed("find")
                    selfRenderAdHelper = null
                }
            )
        }
        val helper = selfRenderAdHelper
        if (helper != null && helper.hasDisplayedAd) {
            LogUtils.d(TAG_AD, "【底部广告】page=发现 show=自渲染原生(UnifiedNative) spaceId=149767 (reuse)")
            helper.showIfPresent()
        } else {
            LogUtils.d(TAG_AD, "【底部广告】page=发现 load=自渲染原生(UnifiedNative) spaceId=149767")
            helper?.load()
        }
    }

    private fun expressLoadOptions(hostActivity: android.app.Activity): AdScopeNativeExpressLoadOptions =
        AdScopeNativeExpressLoadOptions(3, true)

    /**
     * Hides without destroying, so the next page show can redisplay an ad that was already shown.
     */
    private fun pauseBottomAd() {
        bottomAdHelper?.hide()
        selfRenderAdHelper?.hide()
    }

    /**
     * Resets the route so a recreated view starts again with the NativeExpress ad.
     */
    private fun destroyBottomAd() {
        bottomAdHelper?.destroy()
        bottomAdHelper = null
        selfRenderAdHelper?.destroy()
        selfRenderAdHelper = null
        isUsingSelfRenderAd = false
    }

    /**
     * Ads are torn down before the superclass runs its own view destruction.
     */
    override fun onDestroyView() {
        destroyBottomAd()
        super.onDestroyView()
    }
}
