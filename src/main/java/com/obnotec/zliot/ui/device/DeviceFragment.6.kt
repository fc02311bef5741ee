package com.obnotec.zliot.ui.device

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.databinding.FragmentDeviceBinding
import com.obnotec.zliot.utils.DeviceUtils
import kotlin.math.max

/**
 * 设备主页 Fragment
 */
class DeviceFragment : BaseFragment<FragmentDeviceBinding, DeviceViewModel>() {

    // ==================== 背景图 ====================

    private fun isBackgroundLoadStillValid(deviceId: String): Boolean {
        // An image load can finish after the fragment is detached or after another device is
        // shown. The result applies only if the view still exists, the image tag still names this
        // device, and the current device info has the same id.
        if (!isAdded || view == null) return false
        if (binding.bgImage.tag != deviceId) return false
        return viewModel.deviceInfo.value?.id == deviceId
    }

    private fun setDeviceImageBottomFadeVisible(visible: Boolean) {
        binding.bgImageBottomFade.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // ==================== 空闲提示 haltTips ====================

    /**
     * 已实名、卡状态 5 且剩余流量 > 0 时显示
     */
    private fun isHaltTipsVisible(info: DeviceHomeInfo): Boolean {
        return info.realnameState && info.iccidCardState == 5 && info.iccidRemainingtraffic > 0
    }

    private fun updateHaltTips(info: DeviceHomeInfo) {
        binding.haltTips.visibility = if (isHaltTipsVisible(info)) View.VISIBLE else View.GONE
        // The notice list is redrawn with its current value each time the haltTips visibility is
        // recomputed.
        updateNoticeList(viewModel.noticeList.value)
    }

    // ==================== 流量卡区域数据填充 ====================

    /**
     * 更新流量进度区域
     */
    private fun updateFlowCard(info: DeviceHomeInfo) {
        // 流量剩余文字
        binding.flowCard.flowRemaining.text = "${info.remainFlow}G"

        // 流量百分比
        binding.flowCard.flowPercent.text =
            "${DeviceUtils.formatUniDisplayNumber(info.remainRatio)}%"

        // 更新流量进度动画
        binding.flowCard.flowAnimationView.setFlowState(info.remainRatio, info.realnameState)
        updateFlowPercentPosition(info.remainRatio)
        updateFlowPercentTextStyle(info)

        // 已实名且流量 < 20% 时使用低流量样式，文字改为红色
        val isLow = info.remainRatio < 20 && info.realnameState
        binding.flowCard.flowCircleWrap.setBackgroundResource(
            if (isLow) R.drawable.flow_circle_bg_low else R.drawable.flow_circle_bg_normal
        )
        updateFlowCircleShadow(isLow)
        if (isLow) {
            binding.flowCard.flowRemaining.setTextColor(resources.getColor(R.color.danger, null))
        } else {
            binding.flowCard.flowRemaining.setTextColor(
                resources.getColor(R.color.text_primary, null))
        }
    }

    private fun updateFlowCircleShadow(isLow: Boolean) {
        val shadowView = binding.flowCard.flowCircleShadowOuter
        if (isLow) {
            shadowView.setShadow_color(
                resources.getColor(R.color.shadow_flow_red_16, null)
            )
            shadowView.setShadow_radius(23f)
        } else {
            shadowView.setShadow_color(
                resources.getColor(R.color.shadow_flow_cyan_20, null)
            )
            shadowView.setShadow_radius(20.5f)
        }
    }

    /**
     * 百分比文字样式 + 红→黄渐变
     */
    private fun updateFlowPercentTextStyle(info: DeviceHomeInfo) {
        val tv = binding.flowCard.flowPercent
        // Shadow offsets and radii are in dp and are converted to pixels here.
        val density = resources.displayMetrics.density
        when {
            // These thresholds, below 20 and only when realnamed, must stay in step with isLow in
            // updateFlowCard so the colors and circle style agree.
            info.remainRatio < 20 && info.realnameState -> {
                setGradientText(tv, "#EF3535", "#FFC94B")
                tv.setDoubleShadow(
                    Color.parseColor("#7AE7E0FF"),
                    1f * density, 5.5f * density,
                    0, 0f, 0f
                )
            }
            info.remainRatio < 60 && info.realnameState -> {
                // A shader on the paint overrides the text color. The gradient left by the
                // low-flow branch must be cleared, or the new color would not show.
                tv.paint.shader = null
                tv.setTextColor(resources.getColor(R.color.blue_2672ff, null))
                tv.setDoubleShadow(
                    Color.parseColor("#7AE7E0FF"),
                    1f * density, 5.5f * density,
                    0, 0f, 0f
                )
            }
            else -> {
                // Clears any gradient left from the low-flow state for the same reason.
                tv.paint.shader = null
                tv.setTextColor(resources.getColor(R.color.white_80, null))
                tv.setDoubleShadow(
                    Color.parseColor("#333578FB"),
                    2f * density, 6.5f * density,
                    Color.parseColor("#3311B0F9"),
                    3f * density, 20.5f * density
                )
            }
        }
    }

    /**
     * 百分比随剩余流量在环内上下移动
     */
    private fun updateFlowPercentPosition(remainRatio: Double) {
        val circlePx = resources.getDimensionPixelSize(R.dimen.dp_91)
        // The margin is a percentage of the dp_91 circle size, clamped to at least 18. For
        // example, with circlePx = 91, a 5% ratio gives max(13, 18) = 18, so the margin is 16. A
        // 30% ratio gives 38, so the margin is 34. From 60 up the margin is a fixed 10%, which is
        // 9.
        val heightScale = if (remainRatio < 60) {
            max(remainRatio + 8, 18.0)
        } else {
            10.0
        }
        // toInt truncates, so 91 * 38 / 100 = 34.58 becomes 34.
        val bottomMargin = (circlePx * heightScale / 100.0).toInt()
        val lp = binding.flowCard.flowPercent.layoutParams as RelativeLayout.LayoutParams
        lp.bottomMargin = bottomMargin
        binding.flowCard.flowPercent.layoutParams = lp
    }

    private fun setGradientText(tv: TextView, startColor: String, endColor: String) {
        // The shader is built in a posted runnable, so measureText sees whatever text the view
        // holds when it runs. The gradient goes from the bottom-left (red) to the top-right
        // (yellow) of the measured text.
        tv.post {
            val paint = tv.paint
            val width = paint.measureText(tv.text.toString())
            val textHeight = tv.textSize
            val shader = LinearGradient(
                0f, textHeight, width, 0f,
                Color.parseColor(startColor),
                Color.parseColor(endColor),
                Shader.TileMode.CLAMP
            )
            paint.shader = shader
            tv.invalidate()
        }
    }

    // ==================== 实名信息卡片填充 ====================

    /**
     * 更新实名信息卡片
     */
    private fun updateRealnameCard(info: DeviceHomeInfo) {
        // mutilIccid 2 uses the single-card layout. Values 1 and 3 use the multi-card layout. The
        // branch label is returned only for logging.
        val layoutBranch = when (info.mutilIccid) {
            2 -> {
                // 单卡
                binding.realnameCard.singleSim.visibility = View.VISIBLE
                binding.realnameCard.multiSim.visibility = View.GONE
                // In the single layout the card counts as realnamed if either the first or the
                // second card state equals 1.
                val isRealname = info.iccid1RealnameState == 1 || info.iccid2RealnameState == 1
                applyRealnameSimSlot(
                    icon = binding.realnameCard.singleSimIcon,
                    numLabel = null,
                    status = binding.realnameCard.singleSimStatus,
                    badge = binding.realnameCard.singleSimCertifiedState,
                    isRealnamed = isRealname
                )
                "single"
            }
            1, 3 -> {
                // 双卡/三卡
                binding.realnameCard.singleSim.visibility = View.GONE
                binding.realnameCard.multiSim.visibility = View.VISIBLE

                // SIM1
                val iccid1Show = info.iccid1Show
                if (!iccid1Show.isNullOrEmpty()) {
                    binding.realnameCard.sim1.visibility = View.VISIBLE
                    val isRealname = info.iccid1RealnameState == 1
                    applyRealnameSimSlot(
                        icon = binding.realnameCard.sim1Icon,
                        numLabel = binding.realnameCard.sim1Label,
                        status = binding.realnameCard.sim1Status,
                        badge = binding.realnameCard.sim1CertifiedState,
                        isRealnamed = isRealname,
                        cardIndex = 1
                    )
                } else {
                    binding.realnameCard.sim1.visibility = View.GONE
                }

                // SIM2
                val iccid2Show = info.iccid2Show
                if (!iccid2Show.isNullOrEmpty()) {
                    binding.realnameCard.sim2.visibility = View.VISIBLE
                    val isRealname = info.iccid2RealnameState == 1
                    applyRealnameSimSlot(
                        icon = binding.realnameCard.sim2Icon,
                        numLabel = binding.realnameCard.sim2Label,
                        status = binding.realnameCard.sim2Status,
                        badge = binding.realnameCard.sim2CertifiedState,
                        isRealnamed = isRealname,
                        cardIndex = 2
                    )
                } else {
                    binding.realnameCard.sim2.visibility = View.GONE
                }

                // SIM3
                val iccid3Show = info.iccid3Show
                // The third slot appears only when mutilIccid is 3, even if iccid3Show has a
                // value.
                if (!iccid3Show.isNullOrEmpty() && info.mutilIccid == 3) {
                    binding.realnameCard.sim3.visibility = View.VISIBLE
                    val isRealname = info.iccid3RealnameState == 1
                    applyRealnameSimSlot(
                        icon = binding.realnameCard.sim3Icon,
                        numLabel = binding.realnameCard.sim3Label,
                        status = binding.realnameCard.sim3Status,
                        badge = binding.realnameCard.sim3CertifiedState,
                        isRealnamed = isRealname,
                        cardIndex = 3
                    )
                } else {
                    binding.realnameCard.sim3.visibility = View.GONE
                }
                if (info.mutilIccid == 3) "triple" else "dual"
            }
            else -> {
                // For any other value neither container is touched, so both keep whatever
                // visibility they had before.
                val unknown = "unsupported_mutilIccid=${info.mutilIccid}"
                DeviceHomeDebugLog.realnameWarn(
                    "mutilIccid=${info.mutilIccid} not in {1,2,3}; single/multi sim containers left unchanged (likely both GONE)"
                )
                unknown
            }
        }

        // 实名提示子标题
        val realNameSubName = getRealNameSubName(info)
        if (realNameSubName != null) {
            binding.realnameCard.cardTips.text = realNameSubName
            binding.realnameCard.cardTips.visibility = View.VISIBLE
        } else {
            binding.realnameCard.cardTips.visibility = View.GONE
        }

        // 实名提示气泡
        val desc = info.description
        if (!desc.isNullOrEmpty()) {
            // This reads the same value that was just checked in desc.
            binding.bubbleTips.text = info.description
            binding.bubbleTips.visibility = View.VISIBLE
        } else {
            binding.bubbleTips.visibility = View.GONE
        }

        // Logging runs last so it records the final visibility and text of every slot.
        logRealnameCardUi(info, layoutBranch, realNameSubName)
    }

    private fun logRealnameCardUi(
        info: DeviceHomeInfo,
        layoutBranch: String,
        subName: String?
    ) {
        val visibleMultiSims = listOf(
            binding.realnameCard.sim1,
            binding.realnameCard.sim2,
            binding.realnameCard.sim3
        ).count { it.visibility == View.VISIBLE }
        val singleIcon = binding.realnameCard.singleSimIcon.drawable
        val sim1Icon = binding.realnameCard.sim1Icon.drawable
        DeviceHomeDebugLog.realname(
            "update branch=$layoutBranch " +
                "imei=${DeviceHomeDebugLog.imeiTail(info.imei)} " +
                "mutilIccid=${info.mutilIccid} activeCard=${info.activeCard} " +
                "show1=${DeviceHomeDebugLog.iccidTail(info.iccid1Show)} " +
                "show2=${DeviceHomeDebugLog.iccidTail(info.iccid2Show)} " +
                "show3=${DeviceHomeDebugLog.iccidTail(info.iccid3Show)} " +
                "rn1=${info.iccid1RealnameState} rn2=${info.iccid2RealnameState} rn3=${info.iccid3RealnameState} " +
                "realnameState=${info.realnameState} realnameStateAll=${info.realnameStateAll}"
        )
        DeviceHomeDebugLog.realname(
            "ui vis single=${DeviceHomeDebugLog.visFlag(binding.realnameCard.singleSim.visibility)} " +
                "multi=${DeviceHomeDebugLog.visFlag(binding.realnameCard.multiSim.visibility)} " +
                "sim1=${DeviceHomeDebugLog.visFlag(binding.realnameCard.sim1.visibility)} " +
                "sim2=${DeviceHomeDebugLog.visFlag(binding.realnameCard.sim2.visibility)} " +
                "sim3=${DeviceHomeDebugLog.visFlag(binding.realnameCard.sim3.visibility)} " +
                "visibleMultiSlots=$visibleMultiSims " +
                "tips=${DeviceHomeDebugLog.visFlag(binding.realnameCard.cardTips.visibility)} " +
                "bubble=${DeviceHomeDebugLog.visFlag(binding.bubbleTips.visibility)} " +
                "subName=${subName ?: "null"}"
        )
        DeviceHomeDebugLog.realname(
            "icon singleHasDrawable=${singleIcon != null} sim1HasDrawable=${sim1Icon != null} " +
                "singleStatus=${binding.realnameCard.singleSimStatus.text} " +
                "sim1Status=${binding.realnameCard.sim1Status.text}"
        )
        // A multi-card layout with no slot visible means every iccidXShow value was empty or null.
        if ((layoutBranch.startsWith("dual") || layoutBranch == "triple") && visibleMultiSims == 0) {
            DeviceHomeDebugLog.realnameWarn(
                "multi layout but 0 visible sim slots — likely API iccidXShow all empty while mutilIccid=${info.mutilIccid}"
            )
        }
        if (layoutBranch == "single" && singleIcon == null) {
            DeviceHomeDebugLog.realnameWarn("single sim slot visible but SIM icon drawable missing")
        }
    }

    /**
     * 单卡/多卡实名槽统一样式
     *
     * @param cardIndex 1/2/3 为多卡编号；0 为单卡
     */
    private fun applyRealnameSimSlot(
        icon: ImageView,
        numLabel: TextView?,
        status: TextView,
        badge: ImageView,
        isRealnamed: Boolean,
        cardIndex: Int = 0
    ) {
        // SIM 图标及阴影
        RealnameSimStyleHelper.applySimIcon(icon, isRealnamed)
        RealnameSimStyleHelper.applySimIconShadow(icon, isRealnamed)
        // SIM1 / SIM2 / SIM3 编号角标
        if (numLabel != null) {
            RealnameSimStyleHelper.applySimNumLabel(numLabel, cardIndex)
        }
        // 已实名/未实名文案
        status.text = if (isRealnamed) "已实名" else "未实名"
        RealnameSimStyleHelper.applyStatusText(status)
        // 实名对勾角标
        RealnameSimStyleHelper.applyCertifiedBadge(badge, isRealnamed)
        // 调整编号角标与状态文字的叠放层级
        RealnameSimStyleHelper.applySimOverlayZOrder(numLabel, status)
    }

    /**
     * 获取实名提示子标题
     */
    private fun getRealNameSubName(info: DeviceHomeInfo): String? {
        // The distributor check depends only on this storePlatform value.
        val isDistributor = info.storePlatform == 10

        // Order matters here. When every card is realnamed there is no subtitle. When only some
        // cards are realnamed, the distributor case shows nothing, and otherwise the coupon tip
        // wins over the default switching tip. An unrealnamed device always gets the legal notice.
        return when {
            info.realnameStateAll -> null
            info.realnameState -> {
                if (isDistributor) {
                    null
                } else {
                    val tip = if (info.canIntelligentCuttingCard) {
                        "实名所有卡后可AI智能切卡"
                    } else {
                        "实名多张卡后可切卡使用"
                    }
                    // 有优惠券提示时优先显示
                    info.realNameCouponTip ?: tip
                }
            }
            else -> "依相关法律实名后方可上网"
        }
    }

}
