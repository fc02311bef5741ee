/*
 * Builds the argument object for the payment-failure recovery page by merging a navigation payload
 * with the recovery config. fromNavAndConfig derives one package price, the visible failure
 * reasons and the scenario-one amounts. The reason text methods then read the config maps at
 * display time. The fields marked Transient are not written by Java serialization.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.utils.PriceUtils
import java.io.Serializable

/**
 * 支付失败兜底-组装后的页面入参
 */
data class PaymentFailureRecoveryArgs(
    val orderCode: String = "",
    val orderType: Int = 1,
    val payment: Int = 0,
    /** 页面来源 */
    val pageForm: String = "payment",
    val packageName: String,
    val packagePriceText: String,
    val actionPriceText: String,
    val actionPrice: Double = 0.0,
    val setmealId: String? = null,
    val setmealGroupId: String? = null,
    val orderAlreadyHasDiscount: Boolean = false,
    val scenario1: Scenario1Ui,
    /** 推荐套餐列表（不参与序列化） */
    @Transient
    val recommendPackages: List<SetmealItem> = emptyList(),
    @Transient
    val visibleReasons: Set<PaymentFailureReason> = emptySet(),
    @Transient
    val reasonTitles: Map<PaymentFailureReason, String> = emptyMap(),
    @Transient
    val reasonSubtitles: Map<PaymentFailureReason, String> = emptyMap(),
) : Serializable {

    /**
     * Holds the scenario-one amounts. saveAmount and actualPay are computed on each read rather
     * than stored, so they always follow the current retainDeduct.
     */
    data class Scenario1Ui(
        val packageName: String,
        val retainDeduct: Double,
        val originalTotal: Double,
        val comboDiscount: Double,
        val baseActuallyMoney: Double,
    ) : Serializable {
        /**
         * Adds the combo discount and the retain deduction, then passes the sum through
         * PriceUtils.initNum. For example, 5.0 + 3.0 yields initNum(8.0).
         */
        val saveAmount: Double
            get() = PriceUtils.initNum(comboDiscount + retainDeduct)

        /** 扣除挽留优惠后的实付金额 */
        val actualPay: Double
            get() = PaymentFailureRecoveryHelper.resolveRetainActualPay(baseActuallyMoney, retainDeduct)

        companion object {
            // Each Serializable class has its own version id, so this one is independent of the
            // outer class's 1L.
            private const val serialVersionUID = 2L
        }
    }

    /** 上报用标题文案（配置为空时回退默认标题） */
    fun reasonReportText(reason: PaymentFailureReason): String {
        // A title that is missing or blank, such as "  ", falls back to the reason's default
        // title.
        val fromConfig = reasonTitles[reason]?.takeIf { it.isNotBlank() }
        return fromConfig ?: reason.defaultTitle
    }

    /** 副标题文案（配置为空时回退默认副标题） */
    fun reasonSubtitleText(reason: PaymentFailureReason): String {
        // Same fallback rule as reasonReportText, applied to the subtitle map.
        val fromConfig = reasonSubtitles[reason]?.takeIf { it.isNotBlank() }
        return fromConfig ?: reason.defaultSubtitle
    }

    companion object {
        private const val serialVersionUID = 1L

        fun fromNavAndConfig(
            nav: PaymentFailureNavPayload,
            config: PaymentFailureRecoveryConfig,
        ): PaymentFailureRecoveryArgs {
            // Checks every enum entry against the config using the order's discount flag, so only
            // the allowed reasons stay visible.
            val visible = PaymentFailureReason.entries
                .filter { config.canShowReason(it, nav.orderAlreadyHasDiscount) }
                .toSet()
            // Uses the package price when it is positive, otherwise the original total. For
            // example, a packagePrice of 0 and an originalTotal of 99.0 give 99.0. This one value
            // feeds both price texts and actionPrice.
            val packagePrice = nav.packagePrice.takeIf { it > 0 } ?: nav.originalTotal
            // In scenario one, a non-positive original total falls back to packagePrice, and
            // packagePrice is the base actual money.
            return PaymentFailureRecoveryArgs(
                orderCode = nav.orderCode,
                orderType = nav.orderType,
                payment = nav.payment,
                pageForm = nav.pageForm,
                packageName = nav.packageName,
                packagePriceText = PaymentFailureRecoveryHelper.formatPackagePriceText(packagePrice),
                actionPriceText = PaymentFailureRecoveryHelper.actionPriceText(packagePrice),
                actionPrice = packagePrice,
                setmealId = nav.setmealId,
                setmealGroupId = nav.setmealGroupId,
                orderAlreadyHasDiscount = nav.orderAlreadyHasDiscount,
                scenario1 = PaymentFailureRecoveryHelper.buildScenario1Ui(
                    nav.packageName,
                    config.retainDeduct,
                    nav.originalTotal.takeIf { it > 0 } ?: packagePrice,
                    nav.comboDiscount,
                    packagePrice,
                ),
                recommendPackages = config.recommendPlans,
                visibleReasons = visible,
                reasonTitles = config.reasonTitles,
                reasonSubtitles = config.reasonSubtitles,
            )
        }
    }
}
