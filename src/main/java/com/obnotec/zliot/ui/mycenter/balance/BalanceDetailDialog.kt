/*
 * Shows a bottom-sheet breakdown of an AccountBalance that is fixed when the dialog is built.
 * onCreate inflates the view binding, applies the shared bottom-window styling and then fills
 * every amount in initView. All amounts go through formatBalance. Whether the frozen total is
 * above zero decides four things: whether the final-balance and frozen rows appear, whether the
 * divider appears, and how much top padding the available block gets. The companion show builds
 * the dialog and shows it in one call.
 */
package com.obnotec.zliot.ui.mycenter.balance

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.databinding.DialogBalanceDetailBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.PriceUtils

class BalanceDetailDialog(
    context: Context,
    private val balanceInfo: AccountBalance
) : Dialog(context, R.style.BottomSheetDialog) {

    /**
     * Assigned in onCreate before initView runs. Any view access before onCreate would throw,
     * because the property is lateinit.
     */
    private lateinit var binding: DialogBalanceDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBalanceDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Passes a dim amount of 0.6 to the shared bottom-window helper.
        DialogWindowUi.applyBottom(this, dimAmount = 0.6f)
        initView()
    }

    private fun initView() {
        // 关闭按钮
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        // Only a strictly positive frozen total counts. For example, 0.0 hides the final and
        // frozen rows and the divider, and gives the available block 24dp of top padding instead
        // of 12dp.
        val hasFreeze = balanceInfo.freezeTotalBalance > 0

        binding.llFreezeBalance.visibility = if (hasFreeze) View.VISIBLE else View.GONE
        if (hasFreeze) {
            // The final-total fields are written only when their row is visible. When it is
            // hidden, these text views keep whatever text the layout gave them.
            binding.tvTotalBalance.text = formatBalance(balanceInfo.finalTotalBalance)
            binding.tvFinalBalance.text = formatBalance(balanceInfo.finalBalance)
            binding.tvFinalFree.text = formatBalance(balanceInfo.finalFree)
        }

        // 可用余额分隔线：冻结可见时显示，否则隐藏
        binding.dividerAvailable.visibility = if (hasFreeze) View.VISIBLE else View.GONE

        // 可用余额区域 paddingTop：冻结可见时 12dp，否则 24dp
        binding.llAvailableBalance.setPadding(
            binding.llAvailableBalance.paddingLeft,
            context.resources.getDimensionPixelSize(
                if (hasFreeze) R.dimen.dp_12 else R.dimen.dp_24
            ),
            binding.llAvailableBalance.paddingRight,
            binding.llAvailableBalance.paddingBottom
        )
        // The available amounts are set in every case, whatever the frozen state.
        binding.tvAvailableBalance.text = formatBalance(balanceInfo.totalBalance)
        binding.tvAvailableRecharge.text = formatBalance(balanceInfo.balance)
        binding.tvAvailableGift.text = formatBalance(balanceInfo.free)

        // 冻结余额区域
        binding.llFreezeSection.visibility = if (hasFreeze) View.VISIBLE else View.GONE
        if (hasFreeze) {
            binding.tvFreezeTotal.text = formatBalance(balanceInfo.freezeTotalBalance)
            binding.tvFreezeRecharge.text = formatBalance(balanceInfo.freezeBalance)
            binding.tvFreezeGift.text = formatBalance(balanceInfo.freezeFree)
        }
    }


    /**
     * Uses the formatPrice overload that takes no digit count, unlike the package list, which asks
     * for 2 digits.
     */
    private fun formatBalance(value: Double): String {
        return PriceUtils.formatPrice(value)
    }


    companion object {
        /**
         * 显示余额明细弹窗
         * @param context 上下文
         * @param balanceInfo 余额信息
         */
        fun show(
            context: Context,
            balanceInfo: AccountBalance
        ) {
            // A new dialog is built on every call and no reference is returned. Only its own close
            // button or the system can dismiss it.
            val dialog = BalanceDetailDialog(context, balanceInfo)
            dialog.show()
        }
    }
}
