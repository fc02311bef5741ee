/*
 * Shows a two-column grid of exchange tiers that spend an earned count, and lets the user earn
 * more by watching rewarded video ads. View-model LiveData drives the list, the counter and the
 * watch button, and onResume reloads cached devices and server data. An ad watch checks the quota,
 * loads the ad under a random id, then polls the server for that id up to three times. An exchange
 * checks the count and the bound devices, then either exchanges with the item's own device or
 * opens a device-picking popup. Rules HTML is loaded into a hidden WebView ahead of time so the
 * rules dialog can open at the measured body height.
 */
package com.obnotec.zliot.ui.mycenter.freeTraffic

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AdScopeRewardedVideoAdHelper
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.AdWelfareGearItem
import com.obnotec.zliot.databinding.FragmentFreeTrafficBinding
import com.obnotec.zliot.databinding.ItemFreeTrafficBinding
import com.obnotec.zliot.databinding.ItemFreeTrafficLastBinding
import com.obnotec.zliot.ui.device.DeviceHomeInfo
import com.obnotec.zliot.ui.mycenter.benefits.ExchangeHistoryFragment
import com.obnotec.zliot.utils.AgreementHtmlFormatter
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.widget.GridSpacingItemDecoration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.smtt.sdk.WebView
import kotlin.random.Random
import xyz.adscope.amps.common.AMPSError

class FreeTrafficFragment : BaseFragment<FragmentFreeTrafficBinding, FreeTrafficViewModel>() {

    companion object {
        private const val VIEW_TYPE_NORMAL = 0
        private const val VIEW_TYPE_LAST = 1
        private const val SPAN_COUNT = 2
        /**
         * Delay between one failed poll response and the next poll request.
         */
        private const val AD_POLL_INTERVAL_MS = 300L
        private const val TAG_EXCHANGE_POPUP = "FreeTrafficPopupDialog"

        fun newInstance(): FreeTrafficFragment {
            return FreeTrafficFragment()
        }
    }

    /**
     * Built by a plain constructor call on first access, so each fragment instance gets its own
     * view model.
     */
    override val viewModel: FreeTrafficViewModel by lazy { FreeTrafficViewModel() }

    private lateinit var adapter: ActivityAdapter
    private lateinit var gridLayoutManager: GridLayoutManager

    private var deviceList: List<DeviceHomeInfo> = emptyList()
    private var currentDevice: DeviceHomeInfo? = null

    private var rewardedVideoAdHelper: AdScopeRewardedVideoAdHelper? = null
    /**
     * Guards against overlapping exchange requests. It is set in performExchange and cleared by
     * both the success and the failure callback.
     */
    private var exchangeLoading = false
    /**
     * True from the start of an ad load until the ad fails, closes without reward, is rewarded, or
     * the screen pauses. While true the watch button is disabled and watchAd returns early.
     */
    private var getAdLoading = false
    /**
     * Holds the pending poll retry so that pollAdResult, onPause and onDestroyView can cancel it.
     */
    private var adCallbackRunnable: Runnable? = null
    /**
     * Counts poll responses in the current cycle. It is reset to 0 when a reward arrives and when
     * polling ends.
     */
    private var adCallbackAttempts = 0
    /**
     * The id sent with the ad request and later used to ask the server for that ad's result.
     */
    private var activeAdId: String = ""
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 规则弹窗：预加载到隐藏 WebView 后测得的正文高度（px） */
    private var prefetchedRulesHeightPx: Int? = null
    /**
     * The HTML that the cached height and any in-flight measurement belong to. A different HTML
     * discards both.
     */
    private var prefetchedRulesHtml: String? = null
    /**
     * A hidden WebView that is created once, reused for every measurement and removed in
     * destroyRulesPrefetchWebView.
     */
    private var rulesPrefetchWebView: WebView? = null
    /**
     * Non-null while a measurement is posted for prefetchedRulesHtml and has not yet reported
     * back.
     */
    private var rulesPrefetchMeasureRunnable: Runnable? = null
    /**
     * Callbacks waiting on the in-flight measurement. Each one receives the raw measured height,
     * even when it is 0.
     */
    private val rulesPrefetchPendingCallbacks = mutableListOf<(Int) -> Unit>()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFreeTrafficBinding {
        return FragmentFreeTrafficBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // The helper is destroyed in onDestroyView. A failed load shows a toast and resets the
        // button, a reward starts result polling, and closing early only resets the button.
        rewardedVideoAdHelper = AdScopeRewardedVideoAdHelper(
            activity = requireActivity(),
            listener = object : AdScopeRewardedVideoAdHelper.Listener {
                override fun onAdLoadFailed(error: AMPSError?) {
                    CenterToast.show(requireContext(), "广告加载失败,请稍后再试~")
                    onAdLoadError()
                }
                override fun onAdRewarded() {
                    onAdWatchCompleted()
                }
                override fun onAdClosedWithoutReward() {
                    getAdLoading = false
                    updateWatchAdButton(viewModel.canWatchAd.value == true)
                }
            }
        )

        setupRecyclerView()

        // The counter shows 0 until availableTimes emits.
        binding.tvEnergyCount.text = "0"

        binding.titleBar.setOnRightClickListener {
            openExchangeHistory()
        }

        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
    }

    override fun initObserver() {
        // renderListUi reads both the list and the loading flag, so it runs when either one
        // changes.
        viewModel.activityList.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items ?: emptyList())
            renderListUi()
        }
        viewModel.activityListLoading.observe(viewLifecycleOwner) {
            renderListUi()
        }
        viewModel.availableTimes.observe(viewLifecycleOwner) { times ->
            binding.tvEnergyCount.text = times.toString()
            // Each tile's enabled look compares this count with the item's num, so every row is
            // rebound when the count changes.
            adapter.notifyExchangeStateChanged()
        }
        viewModel.canWatchAd.observe(viewLifecycleOwner) { canWatch ->
            updateWatchAdButton(canWatch)
        }
        // Each non-blank rules HTML starts a measurement in the background, so a later tap on the
        // rules link can usually use a cached height.
        viewModel.rulesContent.observe(viewLifecycleOwner) { html ->
            if (!html.isNullOrBlank()) prefetchRulesBodyHeight(html)
        }
    }

    override fun initEvent() {
        binding.tvRule.setOnClickListener { showRulesDialog() }
        binding.btnWatchAd.setOnClickListener { watchAd() }
    }

    override fun initData() {}

    /**
     * Runs on every return to the foreground. It clears a loading flag left by an unfinished ad,
     * reloads the device cache and redraws the button from the last known quota before asking the
     * view model for fresh data.
     */
    override fun onResume() {
        super.onResume()
        getAdLoading = false
        loadDeviceListFromCache()
        updateWatchAdButton(viewModel.canWatchAd.value == true)
        viewModel.loadData()
    }

    /**
     * Cancels a pending poll retry, so a poll cycle that is waiting between attempts stops here.
     * onResume then reloads the data.
     */
    override fun onPause() {
        super.onPause()
        getAdLoading = false
        binding.btnWatchAd.isLoading = false
        adCallbackRunnable?.let { mainHandler.removeCallbacks(it) }
        adCallbackRunnable = null
    }

    /**
     * Stops the pulse, cancels any poll retry, releases the ad helper and tears down the hidden
     * WebView with its cache and waiting callbacks.
     */
    override fun onDestroyView() {
        binding.btnWatchAd.clearAnimation()
        adCallbackRunnable?.let { mainHandler.removeCallbacks(it) }
        adCallbackRunnable = null
        rewardedVideoAdHelper?.destroy()
        rewardedVideoAdHelper = null
        destroyRulesPrefetchWebView()
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        adapter = ActivityAdapter()
        // Span sizes depend on the adapter's current item count, which is why submitList
        // invalidates the span index cache.
        gridLayoutManager = GridLayoutManager(requireContext(), SPAN_COUNT).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.isLastLayout(position)) SPAN_COUNT else 1
                }
            }
        }

        binding.rvActivities.apply {
            layoutManager = gridLayoutManager
            adapter = this@FreeTrafficFragment.adapter
            // Without an item animator, the full rebinds that follow each count change redraw with
            // no change animation.
            itemAnimator = null
            val spacing = this@FreeTrafficFragment.resources.getDimensionPixelSize(R.dimen.dp_6)
            addItemDecoration(GridSpacingItemDecoration(SPAN_COUNT, spacing, false))
        }
    }

    /**
     * The empty-state text shows only after loading has finished with no items. While loading with
     * an empty list, both views are hidden; once items exist, the grid shows even during a reload.
     */
    private fun renderListUi() {
        val items = viewModel.activityList.value ?: emptyList()
        val loading = viewModel.activityListLoading.value == true
        binding.tvNoData.visibility = if (!loading && items.isEmpty()) View.VISIBLE else View.GONE
        binding.rvActivities.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun openExchangeHistory() {
        FragmentHolderActivity.start(requireActivity(), ExchangeHistoryFragment::class.java, Bundle().apply {
            putInt("type", 2)
        })
    }

    /**
     * Three paths: with no rules a toast is shown; with a cached height for the same HTML the
     * dialog opens at once; otherwise the dialog opens after a measurement completes.
     */
    private fun showRulesDialog() {
        val html = viewModel.rulesContent.value
        if (html.isNullOrBlank()) {
            CenterToast.show(requireContext(), "暂无规则说明")
            return
        }
        // 已预加载时直接用缓存高度；否则先测量正文高度再弹窗
        val cachedHeight = takeCachedRulesHeight(html)
        if (cachedHeight != null) {
            FreeTrafficRulesDialog(requireContext(), html, cachedHeight).show()
            return
        }
        // The callback can arrive after the fragment is detached, hence the isAdded check. A
        // height of 0 or less is passed to the dialog as null.
        measureRulesBodyHeight(html) { heightPx ->
            if (!isAdded) return@measureRulesBodyHeight
            FreeTrafficRulesDialog(requireContext(), html, heightPx.takeIf { it > 0 }).show()
        }
    }

    /**
     * Skips the work when this exact HTML already has a height. Otherwise it measures with no
     * callback, so only the cache is filled.
     */
    private fun prefetchRulesBodyHeight(html: String) {
        if (html == prefetchedRulesHtml && prefetchedRulesHeightPx != null) return
        measureRulesBodyHeight(html)
    }

    /** 取缓存；html 不匹配时返回 null，避免拿旧缓存 */
    private fun takeCachedRulesHeight(html: String): Int? {
        if (html != prefetchedRulesHtml) return null
        // A stored height of 0 or less counts as no cache.
        prefetchedRulesHeightPx?.takeIf { it > 0 }?.let { return it }
        return null
    }

    /**
     * On a cache hit it answers at once. Otherwise it queues the callback and, unless this HTML is
     * already being measured, loads the HTML into the hidden WebView and posts a measurement.
     * Every queued callback then receives the result together.
     */
    private fun measureRulesBodyHeight(html: String, onReady: ((Int) -> Unit)? = null) {
        takeCachedRulesHeight(html)?.let { h ->
            onReady?.invoke(h)
            return
        }

        onReady?.let { rulesPrefetchPendingCallbacks.add(it) }

        // A repeat request for the same HTML while a measurement is pending only adds its
        // callback.
        if (html == prefetchedRulesHtml && rulesPrefetchMeasureRunnable != null) return

        // Claims the measurement for this HTML, drops the old height and cancels any earlier
        // posted run.
        prefetchedRulesHtml = html
        prefetchedRulesHeightPx = null
        rulesPrefetchMeasureRunnable?.let { rulesPrefetchWebView?.removeCallbacks(it) }
        rulesPrefetchMeasureRunnable = null

        // Wrapped text height depends on width, so the hidden view is laid out at the content
        // width computed by FreeTrafficRulesDialog.
        val contentWidthPx = FreeTrafficRulesDialog.computeContentWidthPx(requireContext())
        // The first call attaches the WebView to binding.root with GONE visibility. Later calls
        // reuse it and only update its width.
        val web = rulesPrefetchWebView ?: WebView(requireContext()).also { w ->
            w.visibility = View.GONE
            binding.root.addView(w, ViewGroup.LayoutParams(contentWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT))
            rulesPrefetchWebView = w
        }
        web.layoutParams = web.layoutParams.apply { width = contentWidthPx }
        AgreementHtmlFormatter.loadIntoWebView(web, html, true)

        // When the height arrives it is ignored if the fragment is detached or the HTML has since
        // changed. Only a positive height is cached, but all waiting callbacks get the value. The
        // list is copied before clearing so that callbacks can queue new work safely.
        rulesPrefetchMeasureRunnable = Runnable {
            AgreementHtmlFormatter.measureCmsContentRectHeightPx(web) { heightPx ->
                if (!isAdded) return@measureCmsContentRectHeightPx
                if (html != prefetchedRulesHtml) return@measureCmsContentRectHeightPx
                if (heightPx > 0) prefetchedRulesHeightPx = heightPx
                rulesPrefetchMeasureRunnable = null
                val callbacks = rulesPrefetchPendingCallbacks.toList()
                rulesPrefetchPendingCallbacks.clear()
                callbacks.forEach { it.invoke(heightPx) }
            }
        }
        // Posted on the WebView 900 ms after the load call, so removeCallbacks on that same view
        // can cancel it.
        web.postDelayed(rulesPrefetchMeasureRunnable!!, 900)
    }

    /**
     * Clears all cached state and queued callbacks first, so nothing fires after the view is gone.
     * runCatching keeps a teardown failure from escaping onDestroyView, and the field is nulled
     * either way.
     */
    private fun destroyRulesPrefetchWebView() {
        rulesPrefetchMeasureRunnable?.let { rulesPrefetchWebView?.removeCallbacks(it) }
        rulesPrefetchMeasureRunnable = null
        rulesPrefetchPendingCallbacks.clear()
        prefetchedRulesHtml = null
        prefetchedRulesHeightPx = null
        rulesPrefetchWebView?.let { w ->
            runCatching {
                w.stopLoading()
                w.setOnTouchListener(null)
                w.loadDataWithBaseURL("about:blank", "", "text/html", "UTF-8", null)
                (w.parent as? ViewGroup)?.removeView(w)
                w.destroy()
            }
        }
        rulesPrefetchWebView = null
    }

    /**
     * The button is enabled only when the quota allows and no ad is in flight, while the label
     * depends only on the quota. For example, canView true with getAdLoading true gives a disabled
     * button with a loading state, the normal label and no pulse.
     */
    private fun updateWatchAdButton(canView: Boolean) {
        val enabled = canView && !getAdLoading
        binding.btnWatchAd.isButtonEnabled = enabled
        binding.btnWatchAd.isLoading = getAdLoading
        binding.btnWatchAd.text = if (canView) "看广告领流量" else "今日观看次数已到上限"
        applyWatchAdPulse(enabled)
    }

    /**
     * Scales from 1 to 1.02 around the centre over 1 s, reversing forever. The animation is
     * cleared first so repeated calls never stack, and a disabled button stops pulsing.
     */
    private fun applyWatchAdPulse(animate: Boolean) {
        binding.btnWatchAd.clearAnimation()
        if (!animate) return
        val pulse = ScaleAnimation(
            1f, 1.02f, 1f, 1.02f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 1000L
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
        }
        binding.btnWatchAd.startAnimation(pulse)
    }

    /**
     * The early return blocks a second tap while an ad is in flight. The quota is checked through
     * the view model before anything loads.
     */
    private fun watchAd() {
        if (getAdLoading) return
        viewModel.checkCanViewAd { canView ->
            if (!canView) {
                CenterToast.show(requireContext(), "今日观看次数已到上限")
                updateWatchAdButton(false)
                return@checkCanViewAd
            }
            getAdLoading = true
            // A random id in the range 100000 to 999999998, since nextInt excludes the upper
            // bound. It is sent with the ad and reused by pollAdResult.
            activeAdId = Random.nextInt(100000, 999999999).toString()
            // With getAdLoading now true, this draws the disabled, loading state.
            updateWatchAdButton(true)
            rewardedVideoAdHelper?.loadAndShow(mutableMapOf(
                "activeAdId" to activeAdId,
                "type" to "2"
            ))
        }
    }

    private fun onAdLoadError() {
        getAdLoading = false
        updateWatchAdButton(viewModel.canWatchAd.value == true)
    }

    /**
     * The loading flag is cleared here, but the button is not redrawn until polling ends.
     */
    private fun onAdWatchCompleted() {
        getAdLoading = false
        adCallbackAttempts = 0
        pollAdResult()
    }

    /**
     * Each response increments the attempt count, and a failure below three attempts schedules a
     * retry 300 ms later. Success or a third failure ends the cycle. For example, three failures
     * give three requests and then a refresh with no toast.
     */
    private fun pollAdResult() {
        adCallbackRunnable?.let { mainHandler.removeCallbacks(it) }
        viewModel.pollAdTimesResult(activeAdId) { success, message ->
            adCallbackAttempts++
            if (!success && adCallbackAttempts < 3) {
                val runnable = Runnable { pollAdResult() }
                adCallbackRunnable = runnable
                mainHandler.postDelayed(runnable, AD_POLL_INTERVAL_MS)
                return@pollAdTimesResult
            }
            adCallbackAttempts = 0
            getAdLoading = false
            val msg = message
            if (success && !msg.isNullOrBlank()) {
                CenterToast.show(requireContext(), msg)
            }
            viewModel.refreshAfterAdWatch()
            updateWatchAdButton(viewModel.canWatchAd.value == true)
        }
    }

    /**
     * Checks the count first, then devices; welfareType 3 skips the device requirement. An item
     * that carries a deviceId is exchanged directly, and any other item opens the popup.
     */
    private fun exchangeItem(item: AdWelfareGearItem) {
        if (exchangeLoading) return
        val times = viewModel.availableTimes.value ?: 0
        // For example, 5 available and a num of 8 shows a toast and stops.
        if (times < item.num) {
            CenterToast.show(requireContext(), "当前不足以兑换")
            return
        }
        if (deviceList.isEmpty() && item.welfareType != 3) {
            CenterToast.show(requireContext(), "请绑定设备后再来兑换吧～")
            if (currentDevice == null) return
        }
        if (item.deviceId != null) {
            performExchange(item.deviceId, gearId(item))
            return
        }
        showExchangePopup(item)
    }

    private fun showExchangePopup(item: AdWelfareGearItem) {
        // When the cached list is empty, the popup offers only the current device. The preselected
        // device is the current one, or else the first in the list.
        val devices = deviceList.ifEmpty { listOfNotNull(currentDevice) }
        val popup = FreeTrafficPopupDialog.newInstance(
            item = item,
            activityList = viewModel.activityList.value,
            deviceList = devices,
            currentDevice = currentDevice ?: devices.firstOrNull()
        ).apply {
            setListener(object : FreeTrafficPopupDialog.OnPopupInteractionListener {
                override fun onConfirm(
                    deviceId: String,
                    adWelfareGearsId: Long,
                    item: AdWelfareGearItem
                ) {
                    performExchange(deviceId, adWelfareGearsId)
                }

                override fun onCancel() {}
            })
        }
        popup.show(parentFragmentManager, TAG_EXCHANGE_POPUP)
    }

    /**
     * Repeats the loading guard because it is reached from both exchangeItem and the popup. On
     * success only the available count is refreshed.
     */
    private fun performExchange(deviceId: String, adWelfareGearsId: Long) {
        if (exchangeLoading) return
        exchangeLoading = true
        viewModel.exchangeSetmeal(deviceId, adWelfareGearsId, {
            exchangeLoading = false
            CenterToast.show(requireContext(), "兑换成功")
            viewModel.refreshAvailableTimes()
        }, { msg ->
            exchangeLoading = false
            CenterToast.show(requireContext(), msg)
        })
    }

    /** 优先用正数的 adWelfareGearsId，否则退回 id */
    private fun gearId(item: AdWelfareGearItem): Long {
        // For example, an adWelfareGearsId of null or 0 falls back to id, while 12 gives 12.
        return item.adWelfareGearsId?.takeIf { it > 0L } ?: item.id
    }

    /**
     * Keeps its own copy of the items and rebinds every row on each change.
     */
    private inner class ActivityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val items = mutableListOf<AdWelfareGearItem>()

        fun submitList(newItems: List<AdWelfareGearItem>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
            // Which position counts as last changes with the list size, so cached span indexes
            // must be dropped.
            gridLayoutManager.spanSizeLookup.invalidateSpanIndexCache()
        }

        fun notifyExchangeStateChanged() {
            notifyDataSetChanged()
        }

        fun isLastLayout(position: Int): Boolean {
            // Full width only for the final item, and only when it sits alone in its row. For
            // example, with 5 items index 4 spans both columns; with 4 items index 3 takes one
            // column.
            return position == items.lastIndex && position % SPAN_COUNT == 0
        }

        override fun getItemViewType(position: Int): Int {
            return if (isLastLayout(position)) VIEW_TYPE_LAST else VIEW_TYPE_NORMAL
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == VIEW_TYPE_LAST) {
                LastViewHolder(ItemFreeTrafficLastBinding.inflate(inflater, parent, false))
            } else {
                NormalViewHolder(ItemFreeTrafficBinding.inflate(inflater, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // Computed at bind time from the current count, which is why count changes trigger a
            // full rebind.
            val canExchange = (viewModel.availableTimes.value ?: 0) >= item.num
            when (holder) {
                is NormalViewHolder -> holder.bind(item, canExchange)
                is LastViewHolder -> holder.bind(item, canExchange)
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * The root and the button share one listener, so tiles that cannot be exchanged stay
         * clickable, dimmed to 0.4 alpha, and show a toast.
         */
        private fun bindExchangeAction(
            root: View,
            btnExchange: View,
            item: AdWelfareGearItem,
            canExchange: Boolean
        ) {
            btnExchange.alpha = if (canExchange) 1f else 0.4f
            val clickAction = View.OnClickListener {
                if (canExchange) {
                    exchangeItem(item)
                } else {
                    CenterToast.show(requireContext(), "当前不足以兑换")
                }
            }
            root.setOnClickListener(clickAction)
            btnExchange.setOnClickListener(clickAction)
        }

        private fun bindCommonFields(
            tvNum: TextView,
            tvFlow: TextView,
            tvDuration: TextView,
            tvPrice: TextView,
            item: AdWelfareGearItem
        ) {
            tvNum.text = item.num.toString()
            tvFlow.text = "${formatDisplayNumber(item.showFlow)}G"
            tvDuration.text = item.durationText
            tvPrice.text = getString(R.string.free_traffic_price_format, formatDisplayNumber(item.price))
            // ORing keeps the existing paint flags and adds the strike-through on each bind.
            tvPrice.paintFlags = tvPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        private fun formatDisplayNumber(raw: String): String {
            // Numeric strings go through PriceUtils.formatPrice; anything else is shown unchanged.
            return raw.toDoubleOrNull()?.let { PriceUtils.formatPrice(it) } ?: raw
        }

        inner class NormalViewHolder(
            private val itemBinding: ItemFreeTrafficBinding
        ) : RecyclerView.ViewHolder(itemBinding.root) {

            fun bind(item: AdWelfareGearItem, canExchange: Boolean) {
                bindCommonFields(itemBinding.tvNum, itemBinding.tvFlow, itemBinding.tvDuration, itemBinding.tvPrice, item)
                bindExchangeAction(itemBinding.root, itemBinding.btnExchange, item, canExchange)
            }
        }

        inner class LastViewHolder(
            private val itemBinding: ItemFreeTrafficLastBinding
        ) : RecyclerView.ViewHolder(itemBinding.root) {

            fun bind(item: AdWelfareGearItem, canExchange: Boolean) {
                bindCommonFields(itemBinding.tvNum, itemBinding.tvFlow, itemBinding.tvDuration, itemBinding.tvPrice, item)
                bindExchangeAction(itemBinding.root, itemBinding.btnExchange, item, canExchange)
            }
        }
    }

    /**
     * An empty cache or "[]" leaves no device list and takes the current device from
     * DeviceInfoManager. Otherwise rows without a non-blank id are dropped, and a parse error
     * gives an empty list. The current device prefers DeviceInfoManager's device when it has an
     * id, else the first cached row.
     */
    private fun loadDeviceListFromCache() {
        val json = AppStorageManager.deviceList?.trim().orEmpty()
        if (json.isEmpty() || json == "[]") {
            deviceList = emptyList()
            currentDevice = DeviceInfoManager.getCurrentDevice()?.let { toDeviceInfo(it.id, it.deviceName) }
            return
        }
        try {
            val type = object : TypeToken<List<CachedDeviceRow>>() {}.type
            // orEmpty covers a null result from Gson.
            val cached = Gson().fromJson<List<CachedDeviceRow>>(json, type).orEmpty()
            deviceList = cached.mapNotNull { toDeviceInfo(it.id, it.deviceName) }
        } catch (_: Exception) {
            deviceList = emptyList()
        }
        val current = DeviceInfoManager.getCurrentDevice()
        currentDevice = if (current != null) {
            toDeviceInfo(current.id, current.deviceName) ?: deviceList.firstOrNull()
        } else {
            deviceList.firstOrNull()
        }
        currentDevice = currentDevice ?: deviceList.firstOrNull()
    }

    /**
     * The id is trimmed, a blank id gives null, and a null name becomes an empty string.
     */
    private fun toDeviceInfo(id: String?, name: String?): DeviceHomeInfo? {
        val deviceId = id?.trim().orEmpty()
        if (deviceId.isEmpty()) return null
        return DeviceHomeInfo(id = deviceId, deviceName = name.orEmpty())
    }

    /**
     * The shape each cached JSON row is read into. Defaults let missing fields come through as
     * null.
     */
    private data class CachedDeviceRow(
        val id: String? = null,
        val deviceName: String? = null
    )
}
