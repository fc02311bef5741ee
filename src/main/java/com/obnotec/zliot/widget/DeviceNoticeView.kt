/*
 * A horizontal strip that shows notices one at a time as single-line text rows cycling in a
 * ViewFlipper, with an expand icon that opens a dialog listing them all. setNoticeList stores the
 * list and rebuilds the flipper's rows. A click on a flipper row or on a dialog row goes through
 * onNoticeClick to the single listener set by setOnNoticeClickListener. Rotation and the expand
 * icon are active only when more than one notice is set, and a null or empty list hides the strip.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.device.dialog.DeviceNoticeListDialog
import com.obnotec.zliot.utils.setTextSizeFromDimen

/**
 * 设备状态通知条：展示设备的公告列表，支持链接，无公告时隐藏
 */
class DeviceNoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 公告条目。
     */
    data class NoticeItem(
        val id: String? = null,
        val label: String,
        val key: String? = null,
        val url: String? = null,
        val linkLocation: Int? = null,
        val linkCode: String? = null,
        val advertLink: String? = null,
        val setmealGroupId: String? = null,
        val deviceFlowId: String? = null,
    )

    private val noticeIcon: ImageView
    private val noticeFlipper: ViewFlipper
    private val noticeExpandIcon: ImageView

    /**
     * Assigned only when setNoticeList receives a non-empty list; startFlipping and the dialog
     * read from it.
     */
    private var noticeList: List<NoticeItem> = emptyList()
    /**
     * One listener shared by flipper rows and dialog rows; while null, notice clicks do nothing.
     */
    private var onNoticeClickListener: ((NoticeItem) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val view = inflate(context, R.layout.view_device_notice, this)
        noticeIcon = view.findViewById(R.id.notice_icon)
        noticeFlipper = view.findViewById(R.id.notice_flipper)
        noticeExpandIcon = view.findViewById(R.id.notice_expand_icon)
        // The flipper shows one notice at a time, so this icon is the way to see the whole list.
        noticeExpandIcon.setOnClickListener { showNoticeListDialog() }
    }

    /** 设置公告列表，空或为空则隐藏整条 */
    fun setNoticeList(list: List<NoticeItem>?) {
        if (list.isNullOrEmpty()) {
            noticeExpandIcon.visibility = GONE
            noticeFlipper.stopFlipping()
            noticeFlipper.removeAllViews()
            // INVISIBLE rather than GONE, so the strip keeps its layout space while it has nothing
            // to show.
            visibility = INVISIBLE
            return
        }
        noticeList = list
        visibility = VISIBLE
        // Old rows are cleared first so that repeated calls do not stack duplicate rows.
        noticeFlipper.removeAllViews()
        list.forEach { item ->
            val tv = TextView(context).apply {
                text = item.label
                setTextSizeFromDimen(R.dimen.sp_13)
                setTextColor(ContextCompat.getColor(context, R.color.primary))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                gravity = Gravity.CENTER_VERTICAL
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.END
                // Each row captures its own item, so a click reports the notice that row displays.
                setOnClickListener { onNoticeClick(item) }
            }
            noticeFlipper.addView(tv)
        }
        // For example, one notice hides the icon and stops flipping, while three notices show the
        // icon and cycle every 3000 ms.
        noticeExpandIcon.visibility = if (list.size > 1) VISIBLE else GONE
        if (list.size > 1) {
            noticeFlipper.startFlipping()
            noticeFlipper.flipInterval = 3000
        } else {
            noticeFlipper.stopFlipping()
        }
    }

    fun setOnNoticeClickListener(listener: (NoticeItem) -> Unit) {
        onNoticeClickListener = listener
    }

    private fun onNoticeClick(notice: NoticeItem) {
        onNoticeClickListener?.invoke(notice)
    }

    private fun showNoticeListDialog() {
        // A copy of the current list is handed to the dialog.
        val items = noticeList.toList()
        if (items.isEmpty()) return
        // The fragment manager comes from a FragmentActivity context; with any other context the
        // dialog is skipped without error.
        val activity = context as? FragmentActivity ?: return
        val fragmentManager = activity.supportFragmentManager
        // Any dialog already shown under the same tag is dismissed first, so only one list dialog
        // is open at a time.
        fragmentManager.findFragmentByTag("DeviceNoticeListDialog")?.let { 
            (it as? DeviceNoticeListDialog)?.dismissAllowingStateLoss() 
        }
        val dialog = DeviceNoticeListDialog.newInstance(items)
        dialog.setOnNoticeClickListener { noticeItem ->
            onNoticeClick(noticeItem)
        }
        dialog.show(fragmentManager, "DeviceNoticeListDialog")
    }

    fun stopFlipping() {
        noticeFlipper.stopFlipping()
    }

    fun startFlipping() {
        // Uses the same more-than-one rule as setNoticeList, so a single notice never starts
        // rotating when flipping resumes.
        if (noticeList.size > 1) noticeFlipper.startFlipping()
    }
}
