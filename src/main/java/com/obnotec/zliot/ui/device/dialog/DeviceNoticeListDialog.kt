/*
 * Shows device notices as a scrollable list inside one centered dialog and reports row clicks to a
 * listener the caller sets. newInstance flattens the NoticeItem list into a nested Bundle with
 * per-index prefixed keys, and onCreate rebuilds it with unpackNoticeList, so the list comes back
 * after the fragment is recreated. onViewCreated runs initViews before setupData because rows go
 * into the container found there. The scroll area's height cap is computed after layout through
 * post, because it needs the header's measured height. A row click calls the listener first and
 * then dismisses only for notices that shouldCloseAfterNoticeClick accepts.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.widget.DeviceNoticeView
import com.obnotec.zliot.widget.layout.MyMaxHeightNestedScrollView

/**
 * 设备消息列表弹窗，单弹窗内可滚动。
 * 每条 notice 使用 layout/item_device_notice.xml。
 */
class DeviceNoticeListDialog : DialogFragment() {

    private lateinit var noticeListScroll: MyMaxHeightNestedScrollView
    private lateinit var noticeListContainer: LinearLayout
    /**
     * With no listener set, a row click can still dismiss for link-type notices but reports
     * nothing.
     */
    private var onNoticeClickListener: ((DeviceNoticeView.NoticeItem) -> Unit)? = null
    private var _binding: View? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws on
     * the null _binding.
     */
    private val binding get() = _binding!!
    private var noticeList: List<DeviceNoticeView.NoticeItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give a null Bundle, which unpackNoticeList turns into an empty list.
        noticeList = unpackNoticeList(arguments?.getBundle(ARG_NOTICE_LIST))
    }

    /**
     * 设置notice点击监听器。
     * @param listener 监听器
     */
    fun setOnNoticeClickListener(listener: (DeviceNoticeView.NoticeItem) -> Unit) {
        onNoticeClickListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(dialog, POPUP_WIDTH_FRACTION, dimAmount = 0.49f)
    }

    /**
     * 创建 view。
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return View
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflater.inflate(R.layout.dialog_device_notice_list, container, false)
        return binding
    }

    /**
     * 视图创建完成。
     * @param view 视图
     * @param savedInstanceState savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupData()
    }

    /**
     * 初始化 views。
     */
    private fun initViews() {
        noticeListScroll = binding.findViewById(R.id.notice_list_scroll)
        noticeListContainer = binding.findViewById(R.id.notice_list_container)
        (binding as? ViewGroup)?.apply {
            // Clipping on the root and the scroll view keeps scrolled rows drawn only inside those
            // bounds.
            clipChildren = true
            clipToPadding = true
        }
        noticeListScroll.clipChildren = true
        // Posted so the header has been laid out; measured right away, its height would still be
        // zero and the cap would be too large.
        binding.post { applyNoticeListScrollMaxHeight() }

        binding.findViewById<TextView>(R.id.tv_my_popup_title)
            .setText(R.string.device_notice_title)
        binding.findViewById<ImageView>(R.id.iv_my_popup_close)
            .setOnClickListener { dismiss() }
    }

    /** 根据屏幕高度限制弹窗最大可滚动区域。 */
    private fun applyNoticeListScrollMaxHeight() {
        val displayMetrics = resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        // A missing header counts as zero height.
        val headerHeight = binding.findViewById<View>(R.id.notice_popup_header)?.height ?: 0
        val panelVerticalPadding =
            resources.getDimensionPixelSize(R.dimen.my_popup_panel_padding) * 2
        // 取屏幕比例上限与扣除标题栏、内边距后的窗口上限中的较小值
        val screenBasedMax = (0.68f * screenHeight).toInt()
        // Example: screen 2000 px, header 120 px, padding dimen 20 px (40 px doubled) gives
        // screenBasedMax 1360 and windowBasedMax 1840 − 120 − 40 = 1680, so the cap is 1360. The
        // window-based value only wins when header plus padding exceed 24% of the screen.
        val windowBasedMax = (
            screenHeight * POPUP_WINDOW_MAX_HEIGHT_FRACTION
        ).toInt() - headerHeight - panelVerticalPadding
        // Coercing to zero keeps a very tall header on a short screen from producing a negative
        // cap.
        val maxHeightPx = minOf(screenBasedMax, windowBasedMax).coerceAtLeast(0)
        noticeListScroll.setMaxHeightPx(maxHeightPx)
    }

    /**
     * 填充 notice 列表。
     */
    private fun setupData() {
        // Clearing first means a repeat call rebuilds the rows instead of appending duplicates.
        noticeListContainer.removeAllViews()
        noticeList.forEachIndexed { index, notice ->
            noticeListContainer.addView(createNoticeItem(notice, index))
        }
    }

    /**
     * 从 layout 创建一条 notice 的视图（图标、文字、箭头），并设置点击。
     *
     * @param notice 通知项
     * @param index 下标，用于设置顶部间距
     * @return 该 notice 的 View
     */
    private fun createNoticeItem(notice: DeviceNoticeView.NoticeItem, index: Int): View {
        val itemView = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_device_notice, noticeListContainer, false)
        (itemView.layoutParams as LinearLayout.LayoutParams).apply {
            // The first row has no top margin; each later row gets dp_14 of spacing. The cast
            // works because the row was inflated with the LinearLayout container as its parent.
            if (index > 0) {
                topMargin = resources.getDimensionPixelSize(R.dimen.dp_14)
            }
        }
        val noticeIcon: ImageView = itemView.findViewById(R.id.notice_icon)
        val noticeText: TextView = itemView.findViewById(R.id.notice_text)
        val noticeArrow: ImageView = itemView.findViewById(R.id.notice_arrow)

        noticeText.text = notice.label
        val accentColor = ContextCompat.getColor(requireContext(), R.color.blue_2672ff)
        itemView.setBackgroundResource(R.drawable.bg_notice_item)
        noticeText.setTextColor(accentColor)
        // 列表中只展示箭头，不显示图标。
        noticeIcon.visibility = View.GONE
        // The arrow marks rows that carry a link. It is shown more widely than dismissal:
        // linkLocation 1 with an empty linkCode shows the arrow but leaves the dialog open.
        noticeArrow.visibility = if (!notice.url.isNullOrEmpty() ||
            notice.linkLocation == 1 || notice.linkLocation == 2
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (noticeArrow.visibility == View.VISIBLE) {
            // The tint is applied only to a visible arrow, so it matches the blue text color.
            ImageViewCompat.setImageTintList(noticeArrow, ColorStateList.valueOf(accentColor))
        }

        itemView.setOnClickListener {
            // The listener runs before dismiss, so it still sees the fragment attached when it
            // starts navigation.
            onNoticeClickListener?.invoke(notice)
            if (shouldCloseAfterNoticeClick(notice)) {
                dismiss()
            }
        }

        return itemView
    }

    /**
     * 跳转类通知点击后需要关闭弹窗。
     */
    private fun shouldCloseAfterNoticeClick(notice: DeviceNoticeView.NoticeItem): Boolean {
        // A URL closes the dialog only for these two keys; a URL under any other key keeps it
        // open.
        if (!notice.url.isNullOrEmpty() && (
                notice.key == "speedUpTips" ||
                    notice.key == "benefitsTips"
                )
        ) {
            return true
        }
        // linkLocation 1 needs a non-empty linkCode to count as a jump.
        if (notice.linkLocation == 1 && notice.linkCode.isNullOrEmpty().not()) {
            return true
        }
        // linkLocation 2 needs a non-empty advertLink to count as a jump.
        if (notice.linkLocation == 2 && notice.advertLink.isNullOrEmpty().not()) {
            return true
        }
        return false
    }

    /**
     * 视图已销毁。
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "DeviceNoticeListDialog"
        private const val ARG_NOTICE_LIST = "notice_list_bundle"
        /** 列表打包到 Bundle 时记录条数的键 */
        private const val KEY_COUNT = "count"
        /**
         * Passed to DialogWindowUi in onStart as the dialog's share of the screen width.
         */
        private const val POPUP_WIDTH_FRACTION = 0.8f
        private const val POPUP_BODY_MAX_HEIGHT_FRACTION = 0.68f
        /** 计算滚动区最大高度时使用的屏幕高度比例 */
        private const val POPUP_WINDOW_MAX_HEIGHT_FRACTION = 0.92f

        /**
         * New实例。
         *
         * @param noticeList noticeList
         * @return DeviceNoticeListDialog
         */
        fun newInstance(noticeList: List<DeviceNoticeView.NoticeItem>): DeviceNoticeListDialog {
            return DeviceNoticeListDialog().apply {
                // The list is nested as its own Bundle under one key, so unpackNoticeList can read
                // it back as a unit.
                arguments = bundleOf(ARG_NOTICE_LIST to packNoticeList(noticeList))
            }
        }

        private fun packNoticeList(items: List<DeviceNoticeView.NoticeItem>): Bundle {
            return Bundle().apply {
                // The count tells unpack how many prefixes to read, since the keys can't be
                // enumerated by index otherwise.
                putInt(KEY_COUNT, items.size)
                items.forEachIndexed { i, item ->
                    val p = "n$i"
                    putString("${p}_id", item.id)
                    putString("${p}_label", item.label)
                    putString("${p}_key", item.key)
                    putString("${p}_url", item.url)
                    putString("${p}_linkCode", item.linkCode)
                    putString("${p}_advertLink", item.advertLink)
                    putString("${p}_setmealGroupId", item.setmealGroupId)
                    putString("${p}_deviceFlowId", item.deviceFlowId)
                    // linkLocation is written only when non-null, so the key's absence encodes
                    // null on unpack.
                    item.linkLocation?.let { putInt("${p}_linkLocation", it) }
                }
            }
        }

        private fun unpackNoticeList(bundle: Bundle?): List<DeviceNoticeView.NoticeItem> {
            if (bundle == null) return emptyList()
            // A missing count reads as 0, which gives an empty list.
            val count = bundle.getInt(KEY_COUNT, 0)
            // The 10 is only an initial capacity; the list grows past it for longer inputs.
            return ArrayList<DeviceNoticeView.NoticeItem>(10).apply {
                for (i in 0 until count) {
                    val p = "n$i"
                    // A missing label becomes an empty string, because the NoticeItem is given a
                    // non-null value here.
                    val label = bundle.getString("${p}_label") ?: ""
                    // containsKey separates an absent linkLocation, which becomes null, from a
                    // stored 0, which getInt would otherwise return either way.
                    add(
                        DeviceNoticeView.NoticeItem(
                            id = bundle.getString("${p}_id"),
                            label = label,
                            key = bundle.getString("${p}_key"),
                            url = bundle.getString("${p}_url"),
                            linkLocation = if (bundle.containsKey("${p}_linkLocation")) bundle.getInt("${p}_linkLocation") else null,
                            linkCode = bundle.getString("${p}_linkCode"),
                            advertLink = bundle.getString("${p}_advertLink"),
                            setmealGroupId = bundle.getString("${p}_setmealGroupId"),
                            deviceFlowId = bundle.getString("${p}_deviceFlowId")
                        )
                    )
                }
            }
        }
    }
}
