/*
 * Shows the user's bank card and signing state, and lets them open the card detail screen or start
 * binding a card. The ViewModel's cardInfo LiveData feeds the bank name, card number and status
 * text, and decides whether the card row, the empty layout and the bind button are visible. Two
 * ViewModel event streams open the detail activity or the agreement popup, and agreeing in the
 * popup opens the bind activity. Both activities report back through result launchers that reload
 * the card data. suppressRefreshOnNextResume links initData and onResume so the first screen shows
 * after a single load, which relies on initData running before the first onResume.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.ActivityTransition
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.data.model.BankCardStatus
import com.obnotec.zliot.databinding.FragmentBankCardBinding
import com.obnotec.zliot.utils.CenterToast

/**
 * 银行卡与签约 Fragment
 */
class BankCardFragment : BaseFragment<FragmentBankCardBinding, BankCardViewModel>() {
    override val viewModel: BankCardViewModel by viewModels()

    /**
     * Set only by initData and cleared on the next onResume, so the initial load is not repeated.
     */
    private var suppressRefreshOnNextResume: Boolean = false

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentBankCardBinding {
        return FragmentBankCardBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.title.setTitle("银行卡与签约")
        binding.title.showBackButton(true)
        binding.title.setOnLeftClickListener {
            requireActivity().finish()
        }

        // 初始不展示任何卡数据
        updateUI(hasCard = false, showBindButton = false)
        
        setupBankCardDebugEntries()
    }

    private fun setupBankCardDebugEntries() {
    }

    private fun debugLoadMock() {
        viewModel.loadMockCardInfo()
        CenterToast.show(requireContext(), "DEBUG：已加载模拟银行卡")
    }

    private fun debugOpenDetail() {
        launchDetail(useMock = true)
    }

    /**
     * Clears the helper's mock state, then reloads the mock card only while the ViewModel is in
     * mock mode, so real data stays on screen otherwise.
     */
    private fun debugResetMock() {
        BankCardDebugHelper.resetMockState()
        if (viewModel.useMockData) {
            viewModel.loadMockCardInfo()
        }
        CenterToast.show(requireContext(), "DEBUG：已重置续费模拟状态")
    }

    /**
     * Builds a small wrap-content text label with white text, padding from dimension resources and
     * a start margin, meant for a horizontal LinearLayout.
     */
    private fun createDebugChip(label: String, onClick: () -> Unit): TextView {
        val padH = resources.getDimensionPixelSize(R.dimen.dp_8)
        val padV = resources.getDimensionPixelSize(R.dimen.dp_4)
        return TextView(requireContext()).apply {
            text = label
            setTextColor(0xFFFFFFFF.toInt())
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_11))
            setPadding(padH, padV, padH, padV)
            setOnClickListener { onClick() }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = resources.getDimensionPixelSize(R.dimen.dp_6)
            }
        }
    }

    override fun initObserver() {
        // 观察卡信息变化
        viewModel.cardInfo.observe(viewLifecycleOwner) { cardInfo ->
            if (cardInfo != null) {
                // Missing name or number falls back to empty text rather than leaving the previous
                // card's values.
                binding.tvBankName.text = cardInfo.bankName ?: ""
                binding.tvCardNo.text = cardInfo.bankCardNo ?: ""
                
                // 获取状态信息
                val status = BankCardStatus.fromValue(cardInfo.getCheckStatus())
                // The status label and its colour both come from the BankCardStatus entry for the
                // card's check status.
                binding.tvCardStatus.text = status.text
                binding.tvCardStatus.setTextColor(requireContext().getColor(status.colorRes))
                
                updateUI(hasCard = cardInfo.hasCard(), showBindButton = cardInfo.shouldShowBindButton())
            } else {
                updateUI(hasCard = false, showBindButton = false)
            }
        }
        
        // 观察加载状态
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            // 可以显示/隐藏加载动画
        }
        
        // 观察跳转事件
        viewModel.navigateToDetailEvent.observe(viewLifecycleOwner) {
            // Only a true value navigates; false emissions are ignored.
            if (it) toDetail()
        }
        
        // 观察协议事件
        viewModel.showAgreementEvent.observe(viewLifecycleOwner) {
            if (it) showAgreementPopup()
        }
    }

    override fun initEvent() {
        // 点击"详情"
        binding.tvDetail.setOnClickListener {
            viewModel.toDetail()
        }
        
        // 点击"绑定银行卡"
        binding.btnBind.setOnClickListener {
            viewModel.toAddCard()
        }
    }

    override fun initData() {
        // 页面初始化时加载一次
        suppressRefreshOnNextResume = true
        viewModel.loadCardInfo()
    }

    /**
     * Trace: initData sets the flag and loads, the first resume clears the flag and skips, and any
     * later resume, such as coming back from another app, reloads.
     */
    override fun onResume() {
        super.onResume()
        if (suppressRefreshOnNextResume) {
            // 初始化阶段已调用 loadCardInfo，这里跳过一次
            suppressRefreshOnNextResume = false
        } else {
            viewModel.loadCardInfo()
        }
    }

    companion object {
        fun newInstance(): BankCardFragment = BankCardFragment()
    }

    /**
     * Card row and empty layout are always opposite. The bind button is set separately, so
     * hasCard=false with showBindButton=true shows the empty layout together with the bind button.
     */
    private fun updateUI(hasCard: Boolean, showBindButton: Boolean) {
        binding.cardItem.visibility = if (hasCard) View.VISIBLE else View.GONE
        binding.emptyLayout.visibility = if (!hasCard) View.VISIBLE else View.GONE
        binding.btnBind.visibility = if (showBindButton) View.VISIBLE else View.GONE
    }

    /**
     * 跳转到银行卡详情页
     */
    private fun toDetail() {
        launchDetail(useMock = viewModel.useMockData)
    }

    /**
     * Registered as a property initializer because AndroidX requires result launchers to be
     * registered before the fragment is started. The callback reloads whatever result code comes
     * back.
     */
    private val detailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 从详情返回后刷新
        viewModel.loadCardInfo()
    }

    private val bindBankCardLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 从绑卡页返回后刷新
        viewModel.loadCardInfo()
    }

    /**
     * The slide animation is applied to the host activity right after launching, so it covers the
     * transition into the detail screen.
     */
    private fun launchDetail(useMock: Boolean) {
        val activity = requireActivity()
        val intent = BankCardDetailActivity.createIntent(requireContext(), useMock = useMock)
        detailLauncher.launch(intent)
        ActivityTransition.applySlideOpen(activity)
    }
    
    /**
     * 显示协议弹窗
     */
    private fun showAgreementPopup() {
        // The bind screen is opened only from the agree callback, so declining the popup leaves
        // the page unchanged.
        AgreementPopupDialog.show(
            context = requireContext(),
            onAgree = {
                // 跳转到绑定银行卡页面
                bindBankCardLauncher.launch(BindBankCardActivity.createIntent(requireContext()))
                ActivityTransition.applySlideOpen(requireActivity())
            }
        )
    }
}
