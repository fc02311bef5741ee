/*
 * Shows the welfare center screen: the user's energy, a panel of welfare sections that each hold
 * exchangeable gears, a rules entry and a rewarded-video button. Data comes from BenefitsViewModel
 * through uiState, canViewAd and rulesContent; every onResume reloads it, and every uiState
 * emission rebuilds all section views from scratch. Tapping an affordable gear either exchanges
 * directly or opens BenefitsPopupDialog with the device list read from the AppStorageManager
 * cache, and exchangeLoading blocks overlapping exchange requests. Watching an ad runs
 * checkCanViewAd, then the helper's loadAndShow tagged with a random activeAdId, then polls the
 * reward result up to three times, 300 ms apart, before reloading.
 */
package com.obnotec.zliot.ui.mycenter.benefits

import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat

import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.core.AdScopeRewardedVideoAdHelper
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.AdWelfareSection
import com.obnotec.zliot.data.model.BenefitsGearItem
import com.obnotec.zliot.databinding.ActivityBenefitsBinding
import com.obnotec.zliot.databinding.ItemBenefitsGearBinding
import com.obnotec.zliot.databinding.ItemBenefitsSectionBinding
import com.obnotec.zliot.utils.CenterToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.random.Random

import xyz.adscope.amps.common.AMPSError

/** 福利中心 */
class BenefitsActivity : BaseActivity<ActivityBenefitsBinding, BenefitsViewModel>() {

  override val viewModel: BenefitsViewModel by viewModels()

  /**
   * Exchange-history link inflated into the title bar by setupTitleBarRight; initView calls that
   * before setupClickListeners, which reads this lateinit field.
   */
  private lateinit var tvExchangeRecord: TextView
  /**
   * Random id set per ad request in watchAd and passed to pollAdWelfareResult, so the poll asks
   * about the same ad that was shown; 0 before the first request.
   */
  private var activeAdId: Int = 0

  /**
   * Number of poll responses for the current reward; reset to 0 when a reward arrives and when
   * polling ends, and polling stops once it reaches 3.
   */
  private var adCallbackAttempts: Int = 0
  /**
   * Pending delayed retry of pollAdResult, kept so a new poll or onDestroy can remove it from
   * mainHandler.
   */
  private var adCallbackRunnable: Runnable? = null
  /**
   * Main-looper handler for the delayed label action and poll retries; onDestroy removes all of
   * its messages.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Created on first use by watchAd or by onDestroy's destroy call; the listener below clears
   * getAdLoading and refreshes the button on failure or close, while a reward starts result
   * polling.
   */
  private val rewardedVideoAdHelper: AdScopeRewardedVideoAdHelper by lazy {
    AdScopeRewardedVideoAdHelper(
      this,
      object : AdScopeRewardedVideoAdHelper.Listener {
        // On load failure the loading flag is released so the button re-enables if the view model
        // still allows viewing.
        override fun onAdLoadFailed(error: AMPSError?) {
          CenterToast.show(this@BenefitsActivity, "广告加载失败,请稍后再试~")
          getAdLoading = false
          updateWatchAdButton(viewModel.canViewAd.value == true)
        }

        // Reward earned: onAdWatchCompleted clears loading and starts polling the result for
        // activeAdId.
        override fun onAdRewarded() {
          onAdWatchCompleted()
        }

        // Closing without a reward only unlocks the button; no polling or data reload happens.
        override fun onAdClosedWithoutReward() {
          getAdLoading = false
          updateWatchAdButton(viewModel.canViewAd.value == true)
        }
      }
    )
  }

  companion object {
    /**
     * Passed as "type" in the bundle for ExchangeHistoryFragment.
     */
    private const val OIL_PACKAGE_TYPE = 1
    /** 福利档位边框发光半径 */
    private const val BENEFITS_GEAR_SHADOW_RADIUS = 16f

    /**
     * Intent extra key read in initView; createIntent sets it only for non-blank labels.
     */
    private const val EXTRA_LABEL = "label"
    /**
     * The label action runs this many milliseconds after initView instead of inline.
     */
    private const val MATERIAL_LABEL_DELAY_MS = 500L

    /**
     * @param label 跳转标识：`兑换记录` 打开兑换记录，`规则说明` 显示规则说明
     */
    fun createIntent(context: Context, label: String? = null): Intent =
      Intent(context, BenefitsActivity::class.java).apply {
        // Null or blank labels are dropped, so initView reads null and schedules nothing.
        if (!label.isNullOrBlank()) putExtra(EXTRA_LABEL, label)
      }

    fun start(context: Context, label: String? = null) {
      context.startActivityWithSlide(createIntent(context, label))
    }
  }

  /**
   * Label taken from the intent; scheduleMaterialLabelAction clears it as soon as it is scheduled,
   * so it fires once.
   */
  private var pendingMaterialLabel: String? = null
  /**
   * Set when the rules label fires before rulesContent has loaded; the next non-blank rulesContent
   * emission shows the dialog and clears it.
   */
  private var pendingShowRules: Boolean = false

  /**
   * Device preselected in the exchange popup: the DeviceInfoManager device if its id is non-blank,
   * otherwise the first cached device, otherwise null.
   */
  private var currentDevice: BenefitsPopupDialog.DeviceInfo? = null
  private var deviceList: List<BenefitsPopupDialog.DeviceInfo> = emptyList()
  /**
   * True from an exchange request until its success or error callback; onGearClick and
   * exchangeWelfare return early while it is set.
   */
  private var exchangeLoading = false
  /**
   * True from an ad request until load failure, close without reward, reward, or onResume; watchAd
   * ignores taps while set and the button shows its loading state.
   */
  private var getAdLoading = false

  override val slideCloseOnFinish: Boolean = true

  override fun inflateBinding(inflater: LayoutInflater): ActivityBenefitsBinding =
    ActivityBenefitsBinding.inflate(inflater)

  /**
   * Order matters: the label is read first, the cache is loaded, the title-bar view is inflated
   * before setupClickListeners uses tvExchangeRecord, then the label action is scheduled.
   */
  override fun initView() {
    pendingMaterialLabel = intent.getStringExtra(EXTRA_LABEL)?.takeIf { it.isNotBlank() }
    binding.titleBar.setOnLeftClickListener { finish() }

    loadDeviceListFromCache()
    setupTitleBarRight()
    setupClickListeners()
    scheduleMaterialLabelAction()
  }

  private fun scheduleMaterialLabelAction() {
    val label = pendingMaterialLabel ?: return
    pendingMaterialLabel = null
    mainHandler.postDelayed(
      {
        // Only these two labels act; any other value does nothing.
        when (label) {
          "兑换记录" -> openExchangeHistory()
          "规则说明" -> {
            // Rules not yet loaded: defer via pendingShowRules so the rulesContent observer shows
            // them when they arrive.
            val rules = viewModel.rulesContent.value
            if (rules.isNullOrBlank()) {
              pendingShowRules = true
            } else {
              BenefitsRulesDialog(this, rules).show()
            }
          }
        }
      },
      MATERIAL_LABEL_DELAY_MS
    )
  }

  /**
   * Opens ExchangeHistoryFragment in FragmentHolderActivity with type = OIL_PACKAGE_TYPE (1).
   */
  private fun openExchangeHistory() {
    FragmentHolderActivity.start(
      this,
      ExchangeHistoryFragment::class.java,
      Bundle().apply { putInt("type", OIL_PACKAGE_TYPE) }
    )
  }

  /**
   * Runs on each rulesContent emission; shows the dialog only if a deferred request exists and the
   * text is non-blank, then clears the request.
   */
  private fun maybeShowPendingRules(rules: String?) {
    if (!pendingShowRules) return
    if (rules.isNullOrBlank()) return
    pendingShowRules = false
    BenefitsRulesDialog(this, rules).show()
  }

  override fun observeData() {
    // Each state emission redraws the energy text and rebuilds every section, because gear
    // affordability depends on the current energy.
    viewModel.uiState.observe(this) { state ->
      bindEnergyText(state.energy)
      renderSections(state.sections, state.energy)
    }
    viewModel.canViewAd.observe(this) { canView ->
      updateWatchAdButton(canView)
    }
    viewModel.rulesContent.observe(this) { rules ->
      maybeShowPendingRules(rules)
    }
  }

  /**
   * Reloads data whenever the screen returns to the foreground, for example after exchange history
   * or an ad, and clears getAdLoading so a later tap is not blocked by an earlier ad request.
   */
  override fun onResume() {
    super.onResume()
    getAdLoading = false
    viewModel.loadBenefitsData()
  }

  /**
   * Stops the pulse, removes the pending poll retry and any delayed label action, then destroys
   * the ad helper before the base class teardown.
   */
  override fun onDestroy() {
    binding.btnWatchAd.clearAnimation()
    adCallbackRunnable?.let { mainHandler.removeCallbacks(it) }
    adCallbackRunnable = null
    mainHandler.removeCallbacksAndMessages(null)
    rewardedVideoAdHelper.destroy()
    super.onDestroy()
  }

  private fun setupClickListeners() {
    tvExchangeRecord.setOnClickListener { openExchangeHistory() }

    // Shows the rules dialog only when rules text is loaded; otherwise a toast says there are
    // none.
    binding.llRules.setOnClickListener {
      val rules = viewModel.rulesContent.value
      if (rules.isNullOrBlank()) {
        CenterToast.show(this, "暂无规则说明")
      } else {
        BenefitsRulesDialog(this, rules).show()
      }
    }

    binding.btnWatchAd.setOnClickListener { watchAd() }
  }

  /**
   * Example: energy 35 gives "我的能量：35"; the whole string gets the warning color, the 5-character
   * prefix 12sp, and "35" 20sp bold.
   */
  private fun bindEnergyText(energy: Int) {
    val text = "我的能量：$energy"
    binding.tvEnergy.text = SpannableString(text).apply {
      // 整体颜色使用 warning
      setSpan(
        ForegroundColorSpan(ContextCompat.getColor(this@BenefitsActivity, R.color.warning)),
        0,
        text.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      // “我的能量：”前半部分：12sp
      setSpan(
        AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12), false),
        0,
        "我的能量：".length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )

      // 数值部分：20sp + bold
      setSpan(
        AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_20), false),
        "我的能量：".length,
        text.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      setSpan(
        StyleSpan(Typeface.BOLD),
        "我的能量：".length,
        text.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }
  }

  /**
   * The layout is attached to the right container (attachToRoot true), then the link is found
   * inside that container.
   */
  private fun setupTitleBarRight() {
    val rightContainer = binding.titleBar.getRightCustomContainer()
    layoutInflater.inflate(R.layout.layout_benefits_exchange_record, rightContainer, true)
    tvExchangeRecord = rightContainer.findViewById(R.id.tvExchangeRecord)
  }

  /** 从 [AppStorageManager] 读取缓存的设备列表，并确定当前设备 */
  private fun loadDeviceListFromCache() {
    // A null cache becomes an empty string after trim.
    val raw = AppStorageManager.deviceList?.trim().orEmpty()
    // Empty or "[]" skips parsing; the current device then comes only from DeviceInfoManager, with
    // no list fallback.
    if (raw.isEmpty() || raw == "[]") {
      deviceList = emptyList()
      currentDevice = DeviceInfoManager.getCurrentDevice()?.let { toDeviceInfo(it.id, it.deviceName) }
      return
    }
    try {
      val token = object : TypeToken<List<CachedDeviceRow>>() {}.type
      // Malformed JSON throws and is caught below, leaving the list empty while the current device
      // is still resolved.
      val rows: List<CachedDeviceRow> = Gson().fromJson(raw, token)
      // Rows with a null or blank id are dropped and null names become empty; e.g.
      // [{"id":"a"},{"id":""}] yields one device "a" named "".
      deviceList = rows.mapNotNull { row ->
        val id = row.id?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        BenefitsPopupDialog.DeviceInfo(id = id, deviceName = row.deviceName.orEmpty())
      }
    } catch (_: Exception) {
      deviceList = emptyList()
    }
    // Prefers DeviceInfoManager's device when its id is non-blank, else the first cached device,
    // else null.
    currentDevice = DeviceInfoManager.getCurrentDevice()?.let {
      toDeviceInfo(it.id, it.deviceName)
        ?: deviceList.firstOrNull()
    } ?: deviceList.firstOrNull()
  }

  /**
   * Returns null for a null or blank id so callers can fall back with ?:.
   */
  private fun toDeviceInfo(id: String?, name: String?): BenefitsPopupDialog.DeviceInfo? {
    val safeId = id?.takeIf { it.isNotBlank() } ?: return null
    return BenefitsPopupDialog.DeviceInfo(id = safeId, deviceName = name.orEmpty())
  }

  /**
   * One entry of the cached device JSON; both fields are nullable so rows lacking either key still
   * parse.
   */
  private data class CachedDeviceRow(
    val id: String? = null,
    val deviceName: String? = null
  )

  /**
   * Clears old views first; an empty list hides the whole panel instead of leaving an empty
   * container.
   */
  private fun renderSections(sections: List<AdWelfareSection>, energy: Int) {
    binding.llSections.removeAllViews()
    if (sections.isEmpty()) {
      binding.llSectionsPanel.visibility = View.GONE
      return
    }
    binding.llSectionsPanel.visibility = View.VISIBLE
    val inflater = LayoutInflater.from(this)
    /**
     * sectionIndex is 1-based and picks icon and icon color; every section after the first gets
     * 16dp top padding while keeping its other padding.
     */
    sections.forEachIndexed { index, section ->
      val sectionIndex = index + 1
      val sectionBinding = ItemBenefitsSectionBinding.inflate(inflater, binding.llSections, false)
      bindSection(sectionBinding, section, energy, sectionIndex)
      val lp = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
      )
      if (index > 0) {
        sectionBinding.root.setPadding(
          sectionBinding.root.paddingLeft,
          resources.getDimensionPixelSize(R.dimen.dp_16),
          sectionBinding.root.paddingRight,
          sectionBinding.root.paddingBottom
        )
      }
      sectionBinding.root.layoutParams = lp
      binding.llSections.addView(sectionBinding.root)
    }
  }

  /** [sectionIndex] 为版块序号，从 1 开始 */
  private fun bindSection(
    sectionBinding: ItemBenefitsSectionBinding,
    section: AdWelfareSection,
    energy: Int,
    sectionIndex: Int
  ) {
    sectionBinding.tvTitle.text = section.welfareName
    sectionBinding.ivIcon.setImageResource(welfareSectionIcon(sectionIndex))
    sectionBinding.ivIcon.colorFilter = PorterDuffColorFilter(
      sectionIconColor(sectionIndex),
      PorterDuff.Mode.SRC_IN
    )
    // Parses text such as "45%" into 45f; a null or unparsable value becomes 0.
    val progressValue = section.progress?.removeSuffix("%")?.toFloatOrNull() ?: 0f
    // The progress view receives the 1-based section index, the section's list, the parsed percent
    // and the current energy.
    sectionBinding.progressView.sectionType = sectionIndex
    sectionBinding.progressView.energyThresholds = section.list
    sectionBinding.progressView.progressPercent = progressValue
    sectionBinding.progressView.activeEnergy = energy
    sectionBinding.llGears.removeAllViews()
    val inflater = LayoutInflater.from(this)
    // Gears share the row width equally (width 0, weight 1) at 96dp height, with an 8dp start
    // margin between neighbours.
    section.conAdWelfareGearVOS.forEachIndexed { gearIndex, gear ->
      val gearBinding = ItemBenefitsGearBinding.inflate(inflater, sectionBinding.llGears, false)
      bindGearItem(gearBinding, gear, energy)
      val lp = LinearLayout.LayoutParams(
        0,
        resources.getDimensionPixelSize(R.dimen.dp_96),
        1f
      )
      if (gearIndex > 0) {
        lp.marginStart = resources.getDimensionPixelSize(R.dimen.dp_8)
      }
      gearBinding.root.layoutParams = lp
      sectionBinding.llGears.addView(gearBinding.root)
    }
  }

  /** 按版块序号选择版块图标 */
  private fun welfareSectionIcon(sectionIndex: Int): Int =
    when (sectionIndex) {
      // Index 2 uses ic_benefits_three and 3 uses ic_benefits_two; 1 and any other index use
      // ic_benefits_one, matching gearWatermarkRes's mapping.
      2 -> R.mipmap.ic_benefits_three
      3 -> R.mipmap.ic_benefits_two
      else -> R.mipmap.ic_benefits_one
    }

  /**
   * 按 [BenefitsGearItem.welfareType] 设置档位名称、配色，并按当前能量决定是否可兑换。
   */
  private fun bindGearItem(
    gearBinding: ItemBenefitsGearBinding,
    gear: BenefitsGearItem,
    energy: Int
  ) {
    // 名称字号按名称长度自适应
    gearBinding.tvName.text = when (gear.welfareType) {
      // Type 1 shows the flow name, type 2 the coupon name, type 3 the privilege count with "天".
      1 -> gear.welfareFlowName.orEmpty()
      2 -> gear.welfareCouponName.orEmpty()
      3 -> "${gear.welfarePrivilegeNum}天"
      else -> ""
    }
    // Font size comes from the flow name, else the coupon name, not from the shown text; e.g. a
    // 6-character flow name selects sp_12.
    val fullName = (gear.welfareFlowName ?: gear.welfareCouponName).orEmpty()
    gearBinding.tvName.setTextSize(nameFontSizeSp(fullName.length))
    gearBinding.tvEnergy.text = "${gear.energyNum}能量"
    // Example: energy 50 and energyNum 60 give false, so the plain background, no glow, alpha 0.4
    // and no clicks apply.
    val canExchange = energy >= gear.energyNum
    gearBinding.flGearContent.setBackgroundResource(
      gearBackgroundRes(gear.welfareType, canExchange)
    )
    applyGearContentCornerClip(gearBinding.flGearContent)
    gearBinding.btnExchange.setBackgroundResource(gearButtonRes(gear.welfareType))
    gearBinding.tvEnergy.setTextColor(gearEnergyColor(gear.welfareType))
    gearBinding.root.setShadow_color(gearShadowColor(gear.welfareType))
    // 仅 canExchange 时显示边框外发光
    gearBinding.root.setShadow_radius(if (canExchange) BENEFITS_GEAR_SHADOW_RADIUS else 0f)
    gearBinding.ivWatermark.setImageResource(gearWatermarkRes(gear.welfareType))
    gearBinding.ivWatermark.rotation = gearWatermarkRotation(gear.welfareType)
    // The watermark is shifted 16dp right and down from its laid-out position.
    val watermarkInset = resources.getDimension(R.dimen.dp_16)
    gearBinding.ivWatermark.translationX = watermarkInset
    gearBinding.ivWatermark.translationY = watermarkInset
    gearBinding.root.alpha = if (canExchange) 1f else 0.4f
    gearBinding.root.isClickable = canExchange
    gearBinding.root.isFocusable = canExchange
    // The listener re-checks canExchange as well as the clickable flag.
    gearBinding.root.setOnClickListener {
      if (canExchange) onGearClick(gear)
    }
  }

  /** 对福利档位内容区裁剪圆角：左上 12dp、右上 2dp、右下 12dp、左下 12dp（API 30+）。 */
  private fun applyGearContentCornerClip(content: View) {
    // Corner radii in px: 12dp everywhere except the 2dp top-right corner.
    val rTl = resources.getDimension(R.dimen.dp_12)
    val rTr = resources.getDimension(R.dimen.dp_2)
    val rBr = resources.getDimension(R.dimen.dp_12)
    val rBl = resources.getDimension(R.dimen.dp_12)
    content.outlineProvider = object : ViewOutlineProvider() {
      override fun getOutline(view: View, outline: Outline) {
        val w = view.width
        val h = view.height
        // Before layout the size is zero, so no outline is set until the view has been measured.
        if (w <= 0 || h <= 0) return
        // On API 30 and later a path gives per-corner radii; older versions use a uniform 12dp
        // rounded rect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          val path = Path().apply {
            addRoundRect(
              0f, 0f, w.toFloat(), h.toFloat(),
              floatArrayOf(
                rTl, rTl,
                rTr, rTr,
                rBr, rBr,
                rBl, rBl
              ),
              Path.Direction.CW
            )
          }
          outline.setPath(path)
        } else {
          outline.setRoundRect(0, 0, w, h, rTl)
        }
      }
    }
    // Clips the content and its children to the outline set above.
    content.clipToOutline = true
  }

  /**
   * Ignores taps during an exchange, and requires at least one cached device unless welfareType is
   * 3.
   */
  private fun onGearClick(gear: BenefitsGearItem) {
    if (exchangeLoading) return
    // type=3 的福利无需绑定设备即可兑换
    if (deviceList.isEmpty() && gear.welfareType != 3) {
      CenterToast.show(this, "请绑定设备后再来兑换吧～")
      return
    }
    // Type 1 needs welfareFlowType before continuing; every other type goes straight to the popup
    // with no setmeal type.
    when (gear.welfareType) {
      1 -> {
        val setmealType = gear.welfareFlowType
        if (setmealType == null) {
          CenterToast.show(this, "套餐信息获取失败，请稍后重试")
          return
        }
        // 档位已指定设备时直接兑换，否则弹窗选择设备
        if (gear.deviceId != null) {
          // Setmeal type 1 counts as a recharge: effectiveType is forced to 1 and no custom time
          // is sent; otherwise the gear's effectiveType (default 1) and custom time are used.
          val isRecharge = setmealType == 1
          exchangeWelfare(
            gear.deviceId!!,
            gearId(gear),
            if (isRecharge) 1 else gear.effectiveType ?: 1,
            if (isRecharge) null else gear.customEffectiveTime
          )
          return
        }
        showExchangePopup(gear, setmealType)
      }
      else -> showExchangePopup(gear, null)
    }
  }

  /** [BenefitsGearItem.adWelfareGearsId] 大于 0 时使用它，否则使用 [BenefitsGearItem.id]。 */
  private fun gearId(gear: BenefitsGearItem): Long =
    gear.adWelfareGearsId.takeIf { it > 0 } ?: gear.id

  /**
   * The popup gets the full device list and the preselected device; onConfirm routes back through
   * exchangeWelfare, so the same loading guard applies.
   */
  private fun showExchangePopup(gear: BenefitsGearItem, setmealType: Int?) {
    BenefitsPopupDialog(
      context = this,
      item = gear,
      deviceList = deviceList,
      currentDevice = currentDevice,
      setmealType = setmealType,
      onConfirm = { data ->
        exchangeWelfare(
          deviceId = data.deviceId,
          adWelfareGearsId = data.adWelfareGearsId,
          effectiveType = data.effectiveType,
          customEffectiveTime = data.customEffectiveTime
        )
      }
    ).show()
  }

  private fun exchangeWelfare(
    deviceId: String,
    adWelfareGearsId: Long,
    effectiveType: Int,
    customEffectiveTime: String?
  ) {
    // Second guard: a popup confirm can arrive while another exchange is in flight.
    if (exchangeLoading) return
    exchangeLoading = true
    // Both callbacks clear the flag; success reloads data so energy and gear states reflect the
    // spend, and an error shows the returned message.
    viewModel.exchangeWelfare(
      deviceId = deviceId,
      adWelfareGearsId = adWelfareGearsId,
      effectiveType = effectiveType,
      customEffectiveTime = customEffectiveTime,
      onSuccess = {
        exchangeLoading = false
        CenterToast.show(this, "兑换成功")
        viewModel.loadBenefitsData()
      },
      onError = { msg ->
        exchangeLoading = false
        CenterToast.show(this, msg)
      }
    )
  }

  /**
   * Enabled only when viewing is allowed and no ad is loading; the label depends on canView alone,
   * and the pulse runs only while enabled.
   */
  private fun updateWatchAdButton(canView: Boolean) {
    val enabled = canView && !getAdLoading
    binding.btnWatchAd.isButtonEnabled = enabled
    binding.btnWatchAd.isLoading = getAdLoading
    binding.btnWatchAd.text = if (canView) "看广告领福利" else "今日观看次数已到上限"
    applyWatchAdPulse(enabled)
  }

  private fun applyWatchAdPulse(animate: Boolean) {
    // 先取消动画；不可领取时按钮保持静止。
    binding.btnWatchAd.clearAnimation()
    if (!animate) return
    // 可领取时启动循环缩放呼吸动画。
    val pulse = ScaleAnimation(
      1f,
      1.02f,
      1f,
      1.02f,
      Animation.RELATIVE_TO_SELF,
      0.5f,
      Animation.RELATIVE_TO_SELF,
      0.5f
    ).apply {
      // Scales to 102% around the center over 1 s, then reverses, repeating until cleared.
      duration = 1000L
      repeatCount = Animation.INFINITE
      repeatMode = Animation.REVERSE
      interpolator = AccelerateDecelerateInterpolator()
    }
    binding.btnWatchAd.startAnimation(pulse)
  }

  /**
   * Each tap asks the view model again before requesting an ad, so a stale canViewAd value cannot
   * start one.
   */
  private fun watchAd() {
    if (getAdLoading) return
    viewModel.checkCanViewAd { canView ->
      if (!canView) {
        CenterToast.show(this, "今日观看次数已到上限")
        updateWatchAdButton(false)
        return@checkCanViewAd
      }
      getAdLoading = true
      // Id in the range 100000 to 999999998, sent with type "1" in the ad request's extra map and
      // later used to poll the result.
      activeAdId = Random.nextInt(100_000, 999_999_999)
      // Switches the button to its loading state before the ad loads.
      updateWatchAdButton(viewModel.canViewAd.value == true)
      rewardedVideoAdHelper.loadAndShow(
        mutableMapOf(
          "activeAdId" to activeAdId.toString(),
          "type" to "1"
        )
      )
    }
  }

  private fun onAdWatchCompleted() {
    getAdLoading = false
    adCallbackAttempts = 0
    pollAdResult()
  }

  /**
   * Each response increments the count; polling ends on success or on the third response,
   * otherwise it retries after 300 ms. Example: fail, fail, fail ends after the third, and data is
   * reloaded anyway.
   */
  private fun pollAdResult() {
    adCallbackRunnable?.let { mainHandler.removeCallbacks(it) }
    viewModel.pollAdWelfareResult(activeAdId) { success, msg ->
      adCallbackAttempts++
      if (success || adCallbackAttempts >= 3) {
        adCallbackAttempts = 0
        getAdLoading = false
        // A toast appears only for a successful result with a non-blank message.
        if (success && !msg.isNullOrBlank()) {
          CenterToast.show(this, msg)
        }
        viewModel.loadBenefitsData()
        updateWatchAdButton(viewModel.canViewAd.value == true)
      } else {
        adCallbackRunnable = Runnable { pollAdResult() }
        mainHandler.postDelayed(adCallbackRunnable!!, 300)
      }
    }
  }

  /**
   * [welfareType]：1 flow、2 coupon、3 privilege。
   * [canExchange]：为 true 时使用「_ok」背景。
   */
  private fun gearBackgroundRes(welfareType: Int, canExchange: Boolean): Int = when (welfareType) {
    // Type 2 and 3 have their own backgrounds; type 1 and any unknown type use the type-1 pair.
    2 -> if (canExchange) R.drawable.bg_benefits_gear_type2_ok else R.drawable.bg_benefits_gear_type2
    3 -> if (canExchange) R.drawable.bg_benefits_gear_type3_ok else R.drawable.bg_benefits_gear_type3
    else -> if (canExchange) R.drawable.bg_benefits_gear_type1_ok else R.drawable.bg_benefits_gear_type1
  }

  private fun gearButtonRes(welfareType: Int): Int = when (welfareType) {
    2 -> R.drawable.bg_benefits_gear_btn_type2
    3 -> R.drawable.bg_benefits_gear_btn_type3
    else -> R.drawable.bg_benefits_gear_btn_type1
  }

  private fun gearWatermarkRes(welfareType: Int): Int = when (welfareType) {
    2 -> R.mipmap.ic_benefits_three
    3 -> R.mipmap.ic_benefits_two
    else -> R.mipmap.ic_benefits_one
  }

  /** 档位能量文字颜色。 */
  private fun gearEnergyColor(welfareType: Int): Int = ContextCompat.getColor(
    this,
    when (welfareType) {
      // Type 2 orange, type 3 warning, all others blue.
      2 -> R.color.orange
      3 -> R.color.warning
      else -> R.color.blue_2672ff
    }
  )

  /** 依 welfareType 映射同色 16% 透明阴影。 */
  private fun gearShadowColor(welfareType: Int): Int = ContextCompat.getColor(
    this,
    when (welfareType) {
      // Type 2 orange, type 3 warning, all others primary, each at 16% alpha.
      2 -> R.color.orange_alpha_16
      3 -> R.color.warning_alpha_16
      else -> R.color.primary_alpha_16
    }
  )

  /** 版块图标颜色：与同序号档位能量色一致 */
  private fun sectionIconColor(sectionIndex: Int): Int = gearEnergyColor(sectionIndex)

  /**
   * 福利档位名称字号（sp）：
   * 长度 ≥4、≥6、≥8、≥10 依次减小；短文本为 14sp。
   */
  private fun nameFontSizeSp(length: Int): Float {
    val resId = when {
      length >= 10 -> R.dimen.sp_10
      length >= 8 -> R.dimen.sp_11
      length >= 6 -> R.dimen.sp_12
      length >= 4 -> R.dimen.sp_13
      else -> R.dimen.sp_14
    }
    // Converts the dimension from px back to sp, because setTextSize(Float) takes sp; e.g. a 36px
    // dimension at scaledDensity 3 gives 12.
    return resources.getDimension(resId) / resources.displayMetrics.scaledDensity
  }

  /** 水印旋转角：welfareType 为 2 时 120°，其余 15° */
  private fun gearWatermarkRotation(welfareType: Int): Float = when (welfareType) {
    // Rotation applied to the gear watermark image.
    2 -> 120f
    else -> 15f
  }
}
