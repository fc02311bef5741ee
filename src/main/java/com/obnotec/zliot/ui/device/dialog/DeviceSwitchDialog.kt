/*
 * Shows a bottom-anchored list of devices and reports which row was tapped. newInstance stores the
 * list and index in plain fields. onCreateView inflates the layout and caps the list height, and
 * onViewCreated attaches the adapter and the cancel button. A row tap passes its position to the
 * listener registered through setOnDeviceSelectedListener and then dismisses, while cancel only
 * dismisses. The view reference is cleared in onDestroyView, so binding may only be read between
 * onCreateView and onDestroyView.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.device.DeviceHomeInfo
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.widget.layout.MyMaxHeightRecyclerView

class DeviceSwitchDialog : DialogFragment() {

    private var _binding: View? = null
    /**
     * Non-null accessor that throws if read while _binding is null, that is, before onCreateView
     * or after onDestroyView.
     */
    private val binding get() = _binding!!

    private lateinit var deviceList: MyMaxHeightRecyclerView
    private var devices: List<DeviceHomeInfo> = emptyList()
    private var currentIndex = 0

    /**
     * Receives the zero-based adapter position of the tapped row; when it is null, a row tap only
     * dismisses the dialog.
     */
    private var onDeviceSelectedListener: ((Int) -> Unit)? = null

    companion object {
        private const val ACTION_SHEET_MAX_HEIGHT_FRACTION = 0.85f

        /**
         * The values are kept only on this instance's fields, not in the fragment arguments.
         */
        fun newInstance(devices: List<DeviceHomeInfo>, currentIndex: Int): DeviceSwitchDialog {
            val dialog = DeviceSwitchDialog()
            dialog.devices = devices
            dialog.currentIndex = currentIndex
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system without what newInstance set, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, after super.onStart, so the bottom placement and the 0.6 dim are
        // reapplied each time the dialog becomes visible.
        DialogWindowUi.applyBottom(dialog, dimAmount = 0.6f)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflater.inflate(R.layout.dialog_device_switch, container, false)
        deviceList = binding.findViewById(R.id.device_list)
        // Must follow the deviceList assignment, since applyDeviceListMaxHeight reads that
        // lateinit field and would throw if it were unset.
        applyDeviceListMaxHeight()
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDeviceList()
        setupClickListeners()
    }

    private fun applyDeviceListMaxHeight() {
        val screenH = resources.displayMetrics.heightPixels
        // The cap is 85% of the screen height minus the five listed dimensions. For example, on a
        // 2000 px screen where those dimensions sum to 300 px, the cap is 1700 - 300 = 1400 px.
        val maxScrollableH = (screenH * ACTION_SHEET_MAX_HEIGHT_FRACTION).toInt() -
                (resources.getDimensionPixelSize(R.dimen.dp_56) +
                    resources.getDimensionPixelSize(R.dimen.divider_height) +
                    resources.getDimensionPixelSize(R.dimen.dp_56) +
                    resources.getDimensionPixelSize(R.dimen.dp_8) +
                    resources.getDimensionPixelSize(R.dimen.dp_16))
        // On very short screens the subtraction can go below zero, so the cap is clamped to 0 px.
        deviceList.setMaxHeightPx(maxScrollableH.coerceAtLeast(0))
    }

    private fun setupDeviceList() {
        deviceList.layoutManager = LinearLayoutManager(requireContext())
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        val adapter = DeviceSwitchAdapter(devices) { position ->
            onDeviceSelectedListener?.invoke(position)
            dismiss()
        }
        deviceList.adapter = adapter
    }

    private fun setupClickListeners() {
        binding.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setOnDeviceSelectedListener(listener: (Int) -> Unit) {
        onDeviceSelectedListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private class DeviceSwitchAdapter(
        private val devices: List<DeviceHomeInfo>,
        private val onItemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<DeviceSwitchAdapter.ViewHolder>() {

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val deviceName: TextView = itemView.findViewById(R.id.device_name)
            val itemDivider: View = itemView.findViewById(R.id.item_divider)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_device_switch, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val device = devices[position]
            holder.deviceName.text = device.deviceName
            // The divider is hidden only on the last row, so a list with a single device shows no
            // divider at all.
            holder.itemDivider.visibility = if (position == devices.lastIndex) View.GONE else View.VISIBLE
            // Only the name text view responds to taps, and it reports the position captured when
            // the row was bound.
            holder.deviceName.setOnClickListener {
                onItemClick(position)
            }
        }

        override fun getItemCount(): Int = devices.size
    }
}
