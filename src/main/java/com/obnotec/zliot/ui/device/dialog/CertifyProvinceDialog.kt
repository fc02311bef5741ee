/*
 * A bottom-sheet dialog that lets the user pick a province from a paged grid, then confirm it on a
 * second screen before reporting the choice. The province list, an initial code and a located name
 * come in through the arguments bundle built by newInstance, and onCreate reads them back.
 * onViewCreated settles a default selection, fills the location row, builds the pager and wires
 * the buttons. Each cell tap stores the code in selectedCode and rebinds every page through
 * ProvincePagerAdapter. Confirm hands the name and code to the confirmed listener, while close and
 * cancel go through emitCancelled, which reports at most once.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.DeviceIpProvinceItem
import com.obnotec.zliot.databinding.DialogCertifyProvinceBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi

class CertifyProvinceDialog : DialogFragment() {

    companion object {
        private const val ARG_PROVINCES = "provinces"
        private const val ARG_CODE = "code"
        private const val ARG_NAME = "name"

        /**
         * Only the list and the two strings go into the bundle; the listeners are plain fields, so
         * they must be set through the setter methods on every instance.
         */
        fun newInstance(
            provinces: java.util.ArrayList<DeviceIpProvinceItem>,
            currentProvinceCode: String?,
            currentProvinceName: String?,
        ): CertifyProvinceDialog = CertifyProvinceDialog().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_PROVINCES, provinces)
                putString(ARG_CODE, currentProvinceCode)
                putString(ARG_NAME, currentProvinceName)
            }
        }
    }

    private var _binding: DialogCertifyProvinceBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws because _binding is null.
     */
    private val binding get() = _binding!!

    private var provinces: List<DeviceIpProvinceItem> = emptyList()
    /**
     * An empty value means nothing is selected, which happens when the list is empty or the first
     * item has no code; btnNext ignores taps while it is blank.
     */
    private var selectedCode: String = ""
    private var locatedProvinceName: String? = null
    private var onConfirmed: ((String, String) -> Unit)? = null
    private var onCancelled: (() -> Unit)? = null
    /**
     * This latches after the first cancel report, so onCancelled runs at most once per instance
     * even if emitCancelled is reached again.
     */
    private var cancelEmitted = false
    private var pagerAdapter: ProvincePagerAdapter? = null

    /**
     * The grid uses 4 columns, so each page holds 4 rows. For example, 35 provinces split into
     * pages of 16, 16 and 3.
     */
    private val pageSize = 16

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        isCancelable = true
        // A missing argument gives an empty list, and filterIsInstance drops any element that is
        // not a DeviceIpProvinceItem.
        provinces = (arguments?.getSerializable(ARG_PROVINCES) as? ArrayList<*>)
            ?.filterIsInstance<DeviceIpProvinceItem>()
            ?: emptyList()
        selectedCode = arguments?.getString(ARG_CODE).orEmpty()
        locatedProvinceName = arguments?.getString(ARG_NAME)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Taps outside the sheet are ignored, but isCancelable stays true, so the system cancel
        // path still reaches onCancel.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, after the dialog has been created, so the window settings are
        // applied to a dialog that exists.
        DialogWindowUi.applyBottom(dialog, dimAmount = 0.5f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DialogCertifyProvinceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initDefaultSelection must run before setupProvincePager, so the pager adapter gets the
        // settled code and can scroll to the page that holds it.
        initDefaultSelection()
        bindLocationRow()
        setupProvincePager()
        bindWarnText(isConfirmScreen = false)

        binding.ivClose.setOnClickListener {
            emitCancelled()
            dismiss()
        }
        binding.tvLocation.setOnClickListener {
            // This redraws the row. If a located name was passed in, it keeps showing that name;
            // otherwise it switches to the name of the current grid selection.
            bindLocationRow()
        }
        binding.btnNext.setOnClickListener {
            if (selectedCode.isBlank()) return@setOnClickListener
            showConfirmScreen()
        }
        binding.btnPrev.setOnClickListener {
            showSelectScreen()
        }
        binding.btnConfirm.setOnClickListener {
            // Selection is looked up by code. If no item matches, or its name or code is empty,
            // the listener is skipped, yet the sheet still closes without a cancel report.
            val selected = provinces.firstOrNull { it.code == selectedCode }
            val name = selected?.name.orEmpty()
            val code = selected?.code.orEmpty()
            if (code.isNotEmpty() && name.isNotEmpty()) {
                onConfirmed?.invoke(name, code)
            }
            dismiss()
        }
    }

    /**
     * The framework calls this when the dialog is cancelled, such as by the back key. It goes
     * through emitCancelled so the latch is shared with the close button.
     */
    override fun onCancel(dialog: DialogInterface) {
        emitCancelled()
        super.onCancel(dialog)
    }

    private fun emitCancelled() {
        if (cancelEmitted) return
        cancelEmitted = true
        onCancelled?.invoke()
    }

    private fun initDefaultSelection() {
        // The incoming code is kept only if some item has it. Otherwise the first item's code is
        // used, or an empty string when the list is empty.
        if (selectedCode.isNotBlank() && provinces.any { it.code == selectedCode }) return
        selectedCode = provinces.firstOrNull()?.code.orEmpty()
    }

    private fun bindLocationRow() {
        // The located name wins. Without it, the name of the selected province is used, and when
        // neither exists the row shows the unknown-location string.
        val locatedName = locatedProvinceName ?: provinces.firstOrNull { it.code == selectedCode }?.name
        binding.tvLocation.text = if (locatedName == null) {
            getString(R.string.certify_province_location_unknown)
        } else {
            getString(R.string.certify_province_location_format, locatedName)
        }
    }

    private fun setupProvincePager() {
        // With no provinces the pager gets no adapter and no dots are added.
        if (provinces.isEmpty()) return

        val pages = provinces.chunked(pageSize)
        // The callback stores the code in the fragment and pushes it into the adapter, so the
        // highlight can move to a cell on another page.
        pagerAdapter = ProvincePagerAdapter(pages, selectedCode) { code ->
            selectedCode = code
            pagerAdapter?.updateSelection(code)
        }
        binding.vpProvince.adapter = pagerAdapter

        setupPageDots(pages.size)
        binding.vpProvince.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updatePageDots(position)
            }
        })

        // indexOfFirst gives -1 when no page holds the code, and page 0 is already showing, so
        // only a result above 0 scrolls. For example, the 20th item is at index 19, which is page
        // 1.
        val targetPage = pages.indexOfFirst { page -> page.any { it.code == selectedCode } }
        if (targetPage > 0) {
            binding.vpProvince.setCurrentItem(targetPage, false)
            updatePageDots(targetPage)
        }
    }

    private fun setupPageDots(pageCount: Int) {
        binding.llPageDots.removeAllViews()
        val dotGap = resources.getDimensionPixelSize(R.dimen.dp_4)
        val dotHeight = resources.getDimensionPixelSize(R.dimen.dp_4)
        // Dot 0 starts active to match the pager's first page; updatePageDots corrects this when
        // the pager jumps to another page.
        repeat(pageCount) { index ->
            val isActive = index == 0
            val dotWidth = if (isActive) {
                resources.getDimensionPixelSize(R.dimen.dp_12)
            } else {
                resources.getDimensionPixelSize(R.dimen.dp_8)
            }
            View(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(dotWidth, dotHeight).apply {
                    marginStart = dotGap
                    marginEnd = dotGap
                }
                setBackgroundResource(
                    if (isActive) R.drawable.bg_certify_province_dot_active
                    else R.drawable.bg_certify_province_dot_inactive
                )
            }.also { binding.llPageDots.addView(it) }
        }
    }

    private fun updatePageDots(selected: Int) {
        val dotHeight = resources.getDimensionPixelSize(R.dimen.dp_4)
        // Dots are matched to pages by child index, and only the active dot gets the wider dp_12
        // width.
        for (index in 0 until binding.llPageDots.childCount) {
            val isActive = index == selected
            val dot = binding.llPageDots.getChildAt(index)
            val params = dot.layoutParams as LinearLayout.LayoutParams
            params.width = resources.getDimensionPixelSize(
                if (isActive) R.dimen.dp_12 else R.dimen.dp_8
            )
            params.height = dotHeight
            dot.setBackgroundResource(
                if (isActive) R.drawable.bg_certify_province_dot_active
                else R.drawable.bg_certify_province_dot_inactive
            )
        }
        // The layout params were changed in place, so a layout pass is requested to apply the new
        // widths.
        binding.llPageDots.requestLayout()
    }

    private fun showConfirmScreen() {
        binding.llScreenSelect.visibility = View.GONE
        binding.llScreenConfirm.visibility = View.VISIBLE
        // The name shown here follows the same code lookup that Confirm uses later.
        binding.tvConfirmProvince.text = provinces.firstOrNull { it.code == selectedCode }?.name.orEmpty()
        bindWarnText(isConfirmScreen = true)
    }

    private fun showSelectScreen() {
        binding.llScreenConfirm.visibility = View.GONE
        binding.llScreenSelect.visibility = View.VISIBLE
        bindWarnText(isConfirmScreen = false)
    }

    private fun bindWarnText(isConfirmScreen: Boolean) {
        if (!isConfirmScreen) {
            binding.tvWarn.text = getString(R.string.certify_province_warn_select)
            return
        }

        val province = provinces.firstOrNull { it.code == selectedCode }?.name.orEmpty()
        val warnText = getString(R.string.certify_province_warn_confirm_prefix) +
            province +
            getString(R.string.certify_province_warn_confirm_suffix)
        val spannable = SpannableString(warnText)
        // The colour span covers only the province name inside the sentence and is skipped when
        // the name is empty.
        val start = warnText.indexOf(province)
        if (start >= 0 && province.isNotEmpty()) {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.certify_province_warn_text)),
                start,
                start + province.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        binding.tvWarn.text = spannable
    }

    override fun onDestroyView() {
        // Dropping the binding here stops the view from being held after it is destroyed; any
        // later access to binding would throw.
        _binding = null
        super.onDestroyView()
    }

    fun setOnConfirmedListener(listener: (String, String) -> Unit) {
        onConfirmed = listener
    }

    fun setOnCancelledListener(listener: () -> Unit) {
        onCancelled = listener
    }

    /**
     * Each page is a nested RecyclerView grid. selectedCode here mirrors the fragment's value and
     * is handed to every page on each bind.
     */
    private class ProvincePagerAdapter(
        private val pages: List<List<DeviceIpProvinceItem>>,
        private var selectedCode: String,
        private val onSelect: (String) -> Unit,
    ) : RecyclerView.Adapter<ProvincePagerAdapter.PageHolder>() {

        class PageHolder(private val recyclerView: RecyclerView) :
            RecyclerView.ViewHolder(recyclerView) {
            fun bind(page: List<DeviceIpProvinceItem>, selectedCode: String, onSelect: (String) -> Unit) {
                recyclerView.adapter = ProvinceCellAdapter(page, selectedCode, onSelect)
            }
        }

        fun updateSelection(code: String) {
            selectedCode = code
            // This rebinds every page, and each one gets a fresh ProvinceCellAdapter built with
            // the new code. That is how the old highlight on another page is cleared.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val recyclerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_certify_province_page, parent, false) as RecyclerView
            // This is the 4-column grid that, together with pageSize of 16, gives 4 rows per page.
            recyclerView.layoutManager = GridLayoutManager(parent.context, 4)
            return PageHolder(recyclerView)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            holder.bind(pages[position], selectedCode, onSelect)
        }

        override fun getItemCount(): Int = pages.size
    }

    /**
     * selectedCode is fixed for the life of this adapter, so a selection change replaces the
     * adapter instead of updating it.
     */
    private class ProvinceCellAdapter(
        private val provinces: List<DeviceIpProvinceItem>,
        private val selectedCode: String,
        private val onSelect: (String) -> Unit,
    ) : RecyclerView.Adapter<ProvinceCellAdapter.CellHolder>() {

        class CellHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
            fun bind(item: DeviceIpProvinceItem, selected: Boolean, onSelect: (String) -> Unit) {
                textView.text = item.name.orEmpty()
                // isSelected drives the cell's selected look, which is presumably set up in the
                // cell layout or its background.
                textView.isSelected = selected
                textView.setOnClickListener {
                    // Cells whose item has a null code show their name but ignore taps.
                    item.code?.let(onSelect)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder {
            val textView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_certify_province_cell, parent, false) as TextView
            return CellHolder(textView)
        }

        override fun onBindViewHolder(holder: CellHolder, position: Int) {
            val item = provinces[position]
            holder.bind(item, item.code == selectedCode, onSelect)
        }

        override fun getItemCount(): Int = provinces.size
    }
}
