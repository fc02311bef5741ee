/*
 * A bottom-anchored informational dialog with a single button that only dismisses it; tapping
 * outside also closes it, and it returns no result to the host.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi

class UpdateTimeInfoDialog : DialogFragment() {
  private var _binding: View? = null
  /**
   * The getter throws if it is used outside the window between onCreateView and onDestroyView,
   * when _binding is null.
   */
  private val binding get() = _binding!!

  companion object {
    fun newInstance() = UpdateTimeInfoDialog()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).apply {
      setCanceledOnTouchOutside(true)
    }
  }

  override fun onStart() {
    super.onStart()
    DialogWindowUi.applyBottom(dialog)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = inflater.inflate(
        R.layout.dialog_update_time_info,
        container,
        false
    )
    return binding
  }

  /**
   * Assigned in onViewCreated and never reset, so it keeps a reference to the last inflated button
   * after onDestroyView.
   */
  private lateinit var btnConfirm: View

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    btnConfirm = binding.findViewById(
        R.id.btn_confirm
    )
    btnConfirm.setOnClickListener {
      dismiss()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }
}
