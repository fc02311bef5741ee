/*
 * Turns the server's payment-failure retention settings into a PaymentFailureRecoveryConfig,
 * computes retained prices and display amounts, rewrites the order-creation body for a reorder,
 * and loads the data the payment popup needs. The object holds no state besides a log tag, so
 * calls can come in any order. A caller would check shouldOpenFailureRecoveryPage and then map the
 * config. The price helpers feed buildScenario1Ui and buildReorderCreatePayload.
 * loadPayPopupAuxData queries the order, the global payment switches and the balance in sequence.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.AppSetmealInfoVo
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.ui.payment.PAYMENT_MIN_PAY_AMOUNT
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.PriceUtils

/**
 * F07 支付失败挽留：配置映射、金额计算、重新下单 action、拉单 + 支付弹窗辅助请求。
 */
object PaymentFailureRecoveryHelper {

    /** 支付弹窗辅助请求的日志 TAG */
    private const val TAG_PAY_POPUP = "PaymentFailurePayPopup"

    /**
     * switchFlag == true 且 customConfigList 非空 → 跳转 F07。
     */
    fun shouldOpenFailureRecoveryPage(vo: AppSetmealInfoVo?): Boolean {
        // Both conditions must hold: an enabled switch with an empty list still returns false,
        // while mapFromAppSetmealInfo checks only the switch.
        return vo?.switchFlag == true && !vo.customConfigList.isNullOrEmpty()
    }

    fun mapFromAppSetmealInfo(vo: AppSetmealInfoVo?): PaymentFailureRecoveryConfig {
        if (vo?.switchFlag != true) {
            return PaymentFailureRecoveryConfig.disabled()
        }
        val customConfigList = vo.customConfigList.orEmpty()
        // Row keys that toReason cannot map are dropped, and duplicate reasons collapse into the
        // set.
        val rows = customConfigList.mapNotNull { PaymentFailureRowKeys.toReason(it.rowKey) }.toSet()
        val titles = customConfigList.mapNotNull { config ->
            val reason = PaymentFailureRowKeys.toReason(config.rowKey) ?: return@mapNotNull null
            // A blank or null name falls back to the reason's defaultTitle; with duplicate row
            // keys, toMap keeps the last entry.
            reason to (config.name?.takeIf { it.isNotBlank() } ?: reason.defaultTitle)
        }.toMap()
        val remarks = customConfigList.mapNotNull { config ->
            val reason = PaymentFailureRowKeys.toReason(config.rowKey) ?: return@mapNotNull null
            // Rows without a non-blank remark add no subtitle entry at all.
            val remark = config.remark?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            reason to remark
        }.toMap()

        val retention = vo.conStoreSetmealGroup?.paymentFailureRetentionDto
        // Missing retention data yields a deduction of 0.0.
        val retainDeduct = retention?.reductionMoney ?: 0.0
        val relatedIds = retention?.relatedIds.orEmpty()
        val details = vo.conStoreSetmealGroup?.conStoreSetmealDetailList.orEmpty()
        val defaultComboGroup = vo.conStoreSetmealGroup?.id?.takeIf { it.isNotBlank() }
        val defaultRechargeCenterId = vo.conStoreSetmealGroup?.rechargeCenterId?.takeIf { it.isNotBlank() }
        // Each related id is matched against detail ids numerically or as text, so a detail id
        // "0012" matches 12; unmatched ids are skipped and the relatedIds order is kept.
        val scenario1Candidates = relatedIds.mapNotNull { relatedId ->
            val item = details.firstOrNull { detail ->
                detail.id?.toLongOrNull() == relatedId || detail.id == relatedId.toString()
            } ?: return@mapNotNull null
            // Blank comboGroup or rechargeCenterId on a matched item is filled from the group's
            // own id and rechargeCenterId.
            item.copy(
                comboGroup = item.comboGroup?.takeIf { it.isNotBlank() } ?: defaultComboGroup,
                rechargeCenterId = item.rechargeCenterId?.takeIf { it.isNotBlank() }
                    ?: defaultRechargeCenterId
            )
        }
        // At most the first two matched plans are recommended.
        val packageId = scenario1Candidates.take(2)

        // A positive deduction or at least one plan marks retention as configured; a negative
        // deduction with no plans gives false, and the stored deduction is clamped to 0.0.
        val scenario1Enabled = retainDeduct > 0 || packageId.isNotEmpty()
        return PaymentFailureRecoveryConfig(
            enabled = true,
            visibleReasons = rows,
            retainDeduct = retainDeduct.coerceAtLeast(0.0),
            recommendPlans = packageId,
            hasRetentionConfig = scenario1Enabled,
            reasonTitles = titles,
            reasonSubtitles = remarks,
        )
    }

    /**
     * 挽留后实付 = 折后实付 - 挽留减免，最低 0.01。
     */
    fun resolveRetainActualPay(baseActuallyMoney: Double, retainDeduct: Double): Double {
        // For example, 30.0 − 5.0 gives 25.0; a deduction larger than the base goes below the
        // floor and is raised to PAYMENT_MIN_PAY_AMOUNT before initNum.
        return PriceUtils.initNum((baseActuallyMoney - retainDeduct).coerceAtLeast(PAYMENT_MIN_PAY_AMOUNT))
    }

    fun buildScenario1Ui(
        packageName: String,
        retainDeduct: Double,
        originalTotal: Double,
        comboDiscount: Double,
        baseActuallyMoney: Double,
    ): PaymentFailureRecoveryArgs.Scenario1Ui {
        // Every amount is clamped to zero or more before initNum, and packageName is passed
        // through unchanged.
        return PaymentFailureRecoveryArgs.Scenario1Ui(
            packageName = packageName,
            retainDeduct = PriceUtils.initNum(retainDeduct.coerceAtLeast(0.0)),
            originalTotal = PriceUtils.initNum(originalTotal.coerceAtLeast(0.0)),
            comboDiscount = PriceUtils.initNum(comboDiscount.coerceAtLeast(0.0)),
            baseActuallyMoney = PriceUtils.initNum(baseActuallyMoney.coerceAtLeast(0.0)),
        )
    }

    /** 带「¥ 」前缀的价格文本 */
    fun formatPackagePriceText(price: Double): String {
        return "¥ ${PriceUtils.formatPrice(price)}"
    }

    /**
     * Same formatting as formatPackagePriceText but without the currency prefix.
     */
    fun actionPriceText(price: Double): String = PriceUtils.formatPrice(price)

    /**
     * 重新下单参数：写入失败原因；有挽留减免时写入 PAYMENT_FAILURE 优惠与挽留后实付，
     * 否则仅在原优惠类型或减免金额缺失时改为 PAYMENT_FAILURE 并移除减免金额；始终移除 orderCode。
     */
    fun buildReorderCreatePayload(
        base: Map<String, Any?>,
        paymentFailureReason: String,
        retainDeduct: Double,
    ): Map<String, Any?> {
        // A copy is edited, so the caller's base map stays unchanged.
        val body = base.toMutableMap()
        body["paymentFailureReason"] = paymentFailureReason
        if (retainDeduct > 0.0) {
            body["discountType"] = "PAYMENT_FAILURE"
            body["immediateDiscountMoney"] = PriceUtils.initNum(retainDeduct)
            // A missing or non-numeric price counts as 0.0, so the new price ends at the minimum
            // pay amount.
            val p = (body["price"] as? Number)?.toDouble() ?: 0.0
            body["price"] = resolveRetainActualPay(p, retainDeduct)
        } else {
            val dt = (body["discountType"] as? String)?.takeIf { it.isNotBlank() }
            // The existing discount amount may arrive as a Number or a numeric String; anything
            // else counts as absent.
            val im = when (val raw = body["immediateDiscountMoney"]) {
                is Number -> raw.toDouble()
                is String -> raw.toDoubleOrNull()
                else -> null
            }
            // The original discount is kept only when its type is non-blank and its amount is
            // positive; an amount of "0" or a blank type switches to PAYMENT_FAILURE.
            if (dt != null && im != null && im > 0.0) {
                // 保留原有优惠与 price，勿改写
            } else {
                body["discountType"] = "PAYMENT_FAILURE"
                body.remove("immediateDiscountMoney")
            }
        }
        // Both branches drop orderCode.
        body.remove("orderCode")
        return body
    }

    fun resolvePackageDisplayName(item: SetmealItem?): String {
        if (item == null) return ""
        // The showName comes first, then setmealName, with blank values treated as missing; if
        // neither is usable, the result is an empty string.
        return item.showName?.takeIf { it.isNotBlank() }
            ?: item.setmealName?.takeIf { it.isNotBlank() }
            ?: ""
    }

    /** 原价：优先取正的 linePrice，否则取正的现价，都没有则为 0 */
    fun resolveOriginalTotal(item: SetmealItem?): Double {
        if (item == null) return 0.0
        return item.linePrice?.takeIf { it > 0.0 }
            ?: item.price.takeIf { it > 0.0 }
            ?: 0.0
    }

    /**
     * With linePrice 99.0 and price 79.0, the discount is 20.0; a price of zero, or a linePrice
     * not above the price, gives 0.0.
     */
    fun resolveComboDiscount(item: SetmealItem?): Double {
        if (item == null) return 0.0
        val current = item.price
        val origin = item.linePrice ?: 0.0
        return if (origin > current && current > 0.0) {
            PriceUtils.initNum(origin - current)
        } else {
            0.0
        }
    }

    fun resolveDisplayPrice(item: SetmealItem?): Double {
        if (item == null) return 0.0
        // A non-positive price is shown as 0.0.
        return item.price.takeIf { it > 0.0 } ?: 0.0
    }

    /**
     * F07「支付异常」弹窗辅助数据：先查订单取支付方式开关，再与全局支付配置合并；
     * 支持余额支付时查询账户余额与余额列表。全局配置获取失败时支付宝/微信视为开启。
     */
    suspend fun loadPayPopupAuxData(orderCode: String, createPayload: Map<String, Any?>?): PaymentFailurePayPopupAux {
        // These trimmed payload values serve only as fallbacks for the balance lookups below.
        val payloadImei = (createPayload?.get("imei") as? String)?.trim().orEmpty()
        val payloadIccid = (createPayload?.get("iccid") as? String)?.trim().orEmpty()

        // A non-zero status or an exception both give null; exceptions are logged, not rethrown.
        val orderInfo = runCatching {
            Api.orderInfo(orderCode.trim()).takeIf { it.status == 0 }?.data
        }.onFailure {
            LogUtils.e(TAG_PAY_POPUP, "F07 loadPayPopupAux orderInfo failed: ${it.message}", it)
        }.getOrNull()

        val paymentConfigResp = runCatching {
            Api.getPaymentConfig().takeIf { it.status == 0 }?.data
        }.onFailure {
            LogUtils.e(TAG_PAY_POPUP, "F07 loadPayPopupAux getPaymentConfig failed: ${it.message}", it)
        }.getOrNull()
        // When the config is unavailable, both switches count as on; otherwise only the exact text
        // "on" enables a method.
        val globalAlipay = paymentConfigResp == null || paymentConfigResp.alipayPaymentSwitch == "on"
        val globalWechat = paymentConfigResp == null || paymentConfigResp.wechatPaymentSwitch == "on"
        val isOtherDevice = DeviceInfoManager.isOtherDevice()

        // With order info, the order-level flags are merged with the global ones, and balance also
        // requires that the device is not flagged by isOtherDevice.
        val payConfig = if (orderInfo != null) {
            PayPopupDialog.PayConfig.merge(
                mainAlipay = globalAlipay,
                mainWechat = globalWechat,
                orderAlipay = orderInfo.supportAlipay == 1,
                orderWechat = orderInfo.supportWechat == 1,
                orderBalance = orderInfo.supportBalance == 1 && !isOtherDevice,
            )
        } else {
            // Without order info, the global switches apply directly, and balance depends only on
            // the device check.
            PayPopupDialog.PayConfig(
                supportAlipay = globalAlipay,
                supportWechat = globalWechat,
                supportBalance = !isOtherDevice,
            )
        }

        var totalBalance = 0.0
        var hasBalanceList = false
        if (payConfig.supportBalance) {
            // The IMEI comes from the order first, then the payload, then the device.
            val imei = (orderInfo?.imei?.takeIf { it.isNotBlank() }
                ?: payloadImei.ifBlank { DeviceInfoManager.getDeviceImei().orEmpty() })
            val orderIccid = orderInfo?.iccid?.trim().orEmpty()
            val manualIccid1 = DeviceInfoManager.getIccid1()?.trim().orEmpty()
            val manualIccid = DeviceInfoManager.getIccid()?.trim().orEmpty()
            // The ICCID follows the same order, with getIccid1 tried before getIccid as the last
            // fallbacks.
            val iccid = when {
                orderIccid.isNotBlank() -> orderIccid
                payloadIccid.isNotBlank() -> payloadIccid
                manualIccid1.isNotBlank() -> manualIccid1
                else -> manualIccid
            }
            // Both balance queries need an IMEI; each runs in its own runCatching, so one failure
            // leaves the other result intact.
            if (imei.isNotBlank()) {
                runCatching {
                    val balanceResp = Api.queryAccountBalance(imei)
                    if (balanceResp.status == 0) {
                        // A successful response with null data still yields 0.0.
                        totalBalance = balanceResp.data?.totalBalance ?: 0.0
                    }
                }.onFailure {
                    LogUtils.e(TAG_PAY_POPUP, "F07 loadPayPopupAux balance failed: ${it.message}", it)
                }
                runCatching {
                    val listResp = Api.getBalanceList(imei, iccid)
                    if (listResp.status == 0) {
                        // Only a non-empty list sets the flag; a null or empty list leaves it
                        // false.
                        hasBalanceList = !listResp.data.isNullOrEmpty()
                    }
                }.onFailure {
                    LogUtils.e(TAG_PAY_POPUP, "F07 loadPayPopupAux balanceList failed: ${it.message}", it)
                }
            } else {
                LogUtils.d(TAG_PAY_POPUP, "F07 loadPayPopupAux skip balance: imei blank")
            }
        }

        // Only the first eight characters of the order code are logged.
        LogUtils.d(
            TAG_PAY_POPUP,
            "F07 loadPayPopupAux done: order=${orderCode.take(8)} payConfig=$payConfig " +
                "totalBalance=$totalBalance hasBalanceList=$hasBalanceList orderSupportBalance=${orderInfo?.supportBalance}",
        )
        // When balance is unsupported or skipped, or its queries fail, the result carries 0.0 and
        // false.
        return PaymentFailurePayPopupAux(
            payConfig = payConfig,
            totalBalance = totalBalance,
            hasBalanceList = hasBalanceList,
        )
    }
}
