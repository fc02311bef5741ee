/*
 * Shows the message tab's entry list and uses the system notification switch to drive a tips card
 * and a push-enable dialog. initView fills the list with default entries, and initObserver binds
 * the ViewModel's LiveData to the adapter, the card and the dialog. Each onResume re-reads the
 * notification switch and writes the result into that LiveData, which the observers then render.
 * For signed-in users it also reloads the message counts. The tipsDismissedThisSession flag is
 * shared by the close button, the observer and the refresh, and keeps the card hidden once the
 * user closes it.
 */
package com.obnotec.zliot.ui.message

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.FragmentMessageBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.NotificationPermissionUtils
import com.obnotec.zliot.utils.TrackingUtil
import org.greenrobot.eventbus.EventBus

/**
 * 消息 Tab 首页。
 *
 * 通知开关检测：`onResume` 时调用 `NotificationPermissionUtils.isNotificationEnabled()` 更新 Tips UI。
 * 未开启推送时按 `AppStorageManager.pushOpenTips` 冷却值决定是否展示开启推送弹窗。
 */
class MessageFragment : BaseFragment<FragmentMessageBinding, MessageViewModel>() {

    companion object {
        fun newInstance(): MessageFragment = MessageFragment()

        private const val PUSH_OPEN_TIPS_TAG = "push_open_tips"

        /** 页面进入埋点。 */
        private const val TRACKING_CODE_PAGE_ENTER = 1081080011083L

        /** 页面离开埋点。 */
        private const val TRACKING_CODE_PAGE_LEAVE = 1081080011084L
    }

    override val viewModel: MessageViewModel by lazy { MessageViewModel() }

    private lateinit var adapter: MessageEntryAdapter

    /**
     * Set only by the close button. Once true, neither the observer nor refreshNotificationUi
     * shows the card again while this fragment instance lives, even if notifications stay off.
     */
    private var tipsDismissedThisSession = false

    /** 页面驻留埋点：onResume 记录，onPause 上报时长。 */
    private var pageEnterTime = 0L

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMessageBinding = FragmentMessageBinding.inflate(inflater, container, false)

    override fun initView() {
        adapter = MessageEntryAdapter { onMessageItemClick(it) }
        binding.rvMessageList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMessageList.adapter = adapter
        // Fills the list right away with default entries, so it is not empty before entries emits;
        // each later emission replaces it.
        adapter.submitList(MessageViewModel.buildDefaultEntries(requireContext()))
    }

    override fun initObserver() {
        viewModel.entries.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list)
        }
        viewModel.enableTipsVisible.observe(viewLifecycleOwner) { visible ->
            binding.llEnableTips.visibility = if (visible == true && !tipsDismissedThisSession) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        viewModel.showPushOpenTips.observe(viewLifecycleOwner) { show ->
            if (show != true) return@observe
            // The value is recomputed on every resume, so without this tag check a repeated true
            // would add a second dialog on top of one already shown.
            if (childFragmentManager.findFragmentByTag(PUSH_OPEN_TIPS_TAG) != null) return@observe
            PushOpenTipsDialog.newInstance().show(childFragmentManager, PUSH_OPEN_TIPS_TAG)
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
        binding.btnOpenNotification.setOnClickListener {
            openNotificationSettings()
        }
        binding.ivCloseTips.setOnClickListener {
            tipsDismissedThisSession = true
            binding.llEnableTips.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Start time for the dwell duration reported in onPause.
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(TRACKING_CODE_PAGE_ENTER, "108001")
        refreshNotificationUi()
        // Guests return here, after the notification refresh, so they still get the tips and
        // dialog logic but no message counts are loaded.
        if (TokenManager.isVisitorMode()) return
        viewModel.loadMessageNums(requireContext())
        viewModel.updateUserInfoNoticeStatus(requireContext())
    }

    override fun onPause() {
        // Milliseconds since the matching onResume; for example, resumed at 10000 and paused at
        // 25000 reports 15000.
        val onBackgroundTime = System.currentTimeMillis() - pageEnterTime
        TrackingUtil.trackPageLeave(TRACKING_CODE_PAGE_LEAVE, onBackgroundTime, "108001")
        super.onPause()
    }

    /**
     * 基于系统通知开关刷新 Tips 卡片与开启推送弹窗。
     */
    private fun refreshNotificationUi() {
        val notificationEnabled = NotificationPermissionUtils.isNotificationEnabled(requireContext())
        // Skipped once the card is dismissed so it stays hidden; the dialog check below still runs
        // either way.
        if (!tipsDismissedThisSession) {
            viewModel.enableTipsVisible.value = !notificationEnabled
        }
        evaluatePushOpenTips(notificationEnabled)
    }

    /**
     * 未开启推送时按冷却策略决定是否弹出开启推送弹窗。
     *
     * 冷却值：1 表示不再弹出，0 表示未设置，其余为可再次弹出的时间点。
     */
    private fun evaluatePushOpenTips(notificationEnabled: Boolean) {
        if (notificationEnabled) {
            viewModel.showPushOpenTips.value = false
            return
        }
        val openTips = AppStorageManager.pushOpenTips
        // Examples: a stored value of 0 shows the dialog, and 1 never shows it. A future timestamp
        // hides it until the current time passes that value, after which it shows again.
        val shouldShow = openTips != 1L && (openTips == 0L || System.currentTimeMillis() > openTips)
        viewModel.showPushOpenTips.value = shouldShow
    }

    /**
     * 打开本应用系统通知设置页。
     */
    private fun openNotificationSettings() {
        val intent = Intent()
        // From Android O the per-app notification screen is opened by package extra; older
        // versions open the app details page addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:${requireContext().packageName}")
        }
        startActivity(intent)
    }

    private fun onMessageItemClick(item: MessageEntryItem) {
        // Guests get a toast and an EVENT_GO_LOGIN post on EventBus instead of navigation; the
        // login flow is left to whatever subscribes to that event.
        if (TokenManager.isVisitorMode()) {
            CenterToast.show(requireContext(), getString(R.string.message_visitor_login_toast))
            EventBus.getDefault().post(MyEvent(EventTag.EVENT_GO_LOGIN))
            return
        }
        // handleUrl may be null or blank, in which case navigate does nothing.
        MessageNavHelper.navigate(requireActivity(), item.handleUrl)
    }
}
