/*
 * Shows a list of user-manual entries loaded by UserManualViewModel and turns each entry's action
 * button into a web page, an in-app screen or a prompt. initData asks the view model to load, and
 * initObserver pushes the list into ManualAdapter and switches between the list, empty and loading
 * views. A button tap goes through handleItemClick, which debounces, checks login and device
 * binding, reports a hit of type 0 and then hands the path to handleNavigation. Tapping the title
 * area of an entry with a video reports a hit of type 1 and opens VideoPlayerDialog. lastClickTime
 * is shared by the debounce, the failed-navigation path and the bind-device dialog's confirm
 * callback.
 */
package com.obnotec.zliot.ui.device.usermanual

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.network.UserManualItem
import com.obnotec.zliot.databinding.FragmentUserManualBinding
import com.obnotec.zliot.ui.device.AddDeviceActivity
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.deviceman.DeviceChangeCardFragment
import com.obnotec.zliot.ui.device.dialog.UserManualBindDeviceDialog
import com.obnotec.zliot.ui.device.dialog.VideoPlayerDialog
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import org.greenrobot.eventbus.EventBus

class UserManualFragment : BaseFragment<FragmentUserManualBinding, UserManualViewModel>() {

    companion object {
        fun newInstance(): UserManualFragment = UserManualFragment()
    }

    override val viewModel: UserManualViewModel by lazy { UserManualViewModel() }

    /**
     * Null until setupRecyclerView runs; the observer reaches it through a safe call.
     */
    private var adapter: ManualAdapter? = null
    /**
     * Time in milliseconds of the last accepted tap; 0 lets the next tap through at once.
     */
    private var lastClickTime = 0L

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentUserManualBinding.inflate(inflater, container, false)

    override fun initView() {
        setupToolbar()
        setupRecyclerView()
    }

    override fun initObserver() {
        viewModel.manualList.observe(viewLifecycleOwner) { list ->
            adapter?.setData(list)
            // An empty list shows the empty view instead of the list, and any delivered list also
            // hides the loading view.
            binding.rvManualList.isVisible = list.isNotEmpty()
            binding.tvEmpty.isVisible = list.isEmpty()
            binding.tvLoading.isVisible = false
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            binding.tvLoading.isVisible = isLoading
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrEmpty()) {
                toast(msg)
            }
        }
    }

    override fun initData() {
        viewModel.loadManualList()
        TrackingUtil.trackClick(1031030012302L)
    }

    override fun initEvent() {}

    private fun setupToolbar() {
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
    }

    private fun setupRecyclerView() {
        adapter = ManualAdapter { item -> handleItemClick(item) }
        binding.rvManualList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvManualList.adapter = adapter
    }

    private fun handleItemClick(item: UserManualItem) {
        // Ignore repeated taps within 1.2 seconds
        val currentTime = System.currentTimeMillis()
        // Example: a tap at 10000 and another at 11000 differ by 1000, under 1200, so the second
        // is ignored; one at 11300 passes. The stamp is set before the login and device checks, so
        // taps that end in those prompts also start the window.
        if (currentTime - lastClickTime < 1200) return
        lastClickTime = currentTime

        // Login is checked before device binding, so a logged-out user gets the login prompt
        // rather than the bind dialog.
        if (item.needLogin == 1 && !TokenManager.isLoggedIn()) {
            navigateToLogin()
            return
        }

        val hasDevice = DeviceInfoManager.hasDevice()
        if (item.needDeviceToNext == 1 && !hasDevice) {
            showBindDeviceDialog()
            return
        }

        val path = item.path
        if (path.isNullOrEmpty()) {
            toast("跳转路径为空")
            return
        }

        // The hit is reported before navigation is tried, so it is recorded even when the path
        // matches no route.
        item.id?.let { id ->
            viewModel.reportHit(id, 0)
        }

        if (!handleNavigation(path)) {
            toast("暂时无法跳转，请检查APP是否为最新版本")
            // Clearing the stamp lets the user tap again right away after a failed jump instead of
            // waiting out the window.
            lastClickTime = 0
        }
    }

    private fun navigateToLogin() {
        EventBus.getDefault().post(MyEvent(EventTag.EVENT_GO_LOGIN))
        // The toast is shown 300 ms after the login event is posted.
        Handler(Looper.getMainLooper())
            .postDelayed({ CenterToast.show(requireContext(), "请先登录") }, 300)
    }

    /**
     * Returns true once a screen has been started, and false when the path matches no route or a
     * required query value is missing. Routes match by substring, and the first matching branch
     * wins.
     */
    private fun handleNavigation(path: String): Boolean {
        val trimmed = path.trim()
        val activity = requireActivity()

        // The case-insensitive prefix covers both http and https, and the link is handed to
        // whatever app handles ACTION_VIEW.
        if (trimmed.startsWith("http", true)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(trimmed)))
            return true
        }

        // Example: "x/instructions/detail?id=7" contains neither "userManual/instructions" nor
        // "instructions/index", so it reaches the detail branch and opens
        // InstructionDetailFragment with "7".
        return when {
            trimmed.contains("userManual/instructions") ||
                    trimmed.contains("instructions/index") -> {
                FragmentHolderActivity.start(activity, InstructionsFragment.newInstance())
                true
            }

            trimmed.contains("instructions/detail") -> {
                val articleId = extractQueryParam(trimmed, "id")
                if (!articleId.isNullOrBlank()) {
                    FragmentHolderActivity.start(
                        activity,
                        InstructionDetailFragment.newInstance(articleId)
                    )
                    true
                } else {
                    false
                }
            }

            trimmed.contains("instructions/group") -> {
                val typeId = extractQueryParam(trimmed, "type")
                if (!typeId.isNullOrBlank()) {
                    // The name is optional; when it is missing, an empty string is passed.
                    val typeName = extractQueryParam(trimmed, "name") ?: ""
                    FragmentHolderActivity.start(
                        activity,
                        InstructionGroupFragment.newInstance(typeId, typeName)
                    )
                    true
                } else {
                    false
                }
            }

            trimmed.contains("deviceChangeCard") -> {
                // Without a current device, both values fall back to empty strings.
                val imei = DeviceInfoManager.getDeviceImei() ?: ""
                val deviceName = DeviceInfoManager.getCurrentDevice()?.deviceName ?: ""
                FragmentHolderActivity.start(
                    activity,
                    DeviceChangeCardFragment.newInstance(imei, deviceName)
                )
                true
            }

            trimmed.contains("deviceManage") -> {
                DeviceNavHelper.toDeviceManage(activity)
                true
            }

            trimmed.contains("deviceAdd") -> {
                // A missing or non-numeric step, such as "step=two", gives a null initialStep.
                val step = extractQueryParam(trimmed, "step")?.toIntOrNull()
                AddDeviceActivity.start(activity, initialStep = step)
                true
            }

            trimmed.contains("certify/guide") -> {
                DeviceNavHelper.toRealNameGuide(activity)
                true
            }

            trimmed.contains("voucherCenter") -> {
                val positionGroupId = extractQueryParam(trimmed, "positionSetmealGroupId")
                DeviceNavHelper.toVoucherCenter(activity, positionSetmealGroupId = positionGroupId)
                true
            }

            else -> false
        }
    }

    // Returns the non-empty value of `key` from the query part of `path`, or null
    private fun extractQueryParam(path: String, key: String): String? {
        val idx = path.indexOf('?')
        if (idx < 0) return null
        // Only the text after the first '?' is searched. Example: "a?id=5&type=2" with key "type"
        // splits into ["id=5","type=2"] and returns "2". The "=" in the prefix keeps "idx=1" from
        // matching key "id", and "id=" returns null. Values are not URL-decoded.
        return path.substring(idx + 1).split('&')
            .firstOrNull { it.startsWith("$key=") }
            ?.substring(key.length + 1)
            ?.ifEmpty { null }
    }

    private fun showBindDeviceDialog() {
        // A dialog already shown under this tag blocks a second one from stacking.
        if (childFragmentManager.findFragmentByTag("UserManualBindDeviceDialog") != null) return
        UserManualBindDeviceDialog.newInstance()
            .apply {
                // Confirming stamps the current time, so taps within the next 1.2 s are ignored.
                onConfirmListener = {
                    lastClickTime = System.currentTimeMillis()
                    AddDeviceActivity.start(this@UserManualFragment.requireActivity())
                }
            }
            .show(childFragmentManager, "UserManualBindDeviceDialog")
    }

    /**
     * Declared inner so its holders can reach the fragment's viewModel and childFragmentManager.
     */
    inner class ManualAdapter(
        private val onItemClick: (UserManualItem) -> Unit
    ) : RecyclerView.Adapter<ManualAdapter.ViewHolder>() {

        private var items: List<UserManualItem> = emptyList()

        fun setData(list: List<UserManualItem>) {
            items = list
            // The whole list is replaced and every row is rebound.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_user_manual, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val ivPlay: ImageView = itemView.findViewById(R.id.iv_play)
            private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
            private val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
            private val btnAction: TextView = itemView.findViewById(R.id.btn_action)
            private val titleArea: View = itemView.findViewById(R.id.title_area)

            fun bind(item: UserManualItem) {
                tvTitle.text = item.title
                tvSubtitle.text = item.subtitle
                // When the entry gives no button text, a fixed default label is used.
                btnAction.text = item.buttonText ?: "去前往"

                val videoUrl = item.videoUrl
                if (!videoUrl.isNullOrEmpty()) {
                    ivPlay.isVisible = true
                    titleArea.setOnClickListener {
                        item.id?.let { id ->
                            viewModel.reportHit(id, 1)
                        }
                        playVideo(videoUrl)
                    }
                } else {
                    ivPlay.isVisible = false
                    // Holders are recycled, so the listener is cleared to keep a previous entry's
                    // video click from staying attached.
                    titleArea.setOnClickListener(null)
                }

                // The button delegates to the fragment's handleItemClick through the callback
                // given to the adapter.
                btnAction.setOnClickListener { onItemClick(item) }
            }

            private fun playVideo(videoUrl: String) {
                VideoPlayerDialog.newInstance(videoUrl)
                    .show(childFragmentManager, "VideoPlayerDialog")
            }
        }
    }
}
