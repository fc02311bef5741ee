/*
 * Shows a finish screen whose back button counts down from 3 and closes the host activity at zero,
 * or at once when tapped. A Runnable on the main looper decrements remainingSec every second and
 * rewrites the button label. onResume restarts the count and onDestroyView cancels it.
 */
package com.obnotec.zliot.ui.message

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.FragmentQuestionnaireFinishBinding

class QuestionnaireFinishFragment : BaseFragment<FragmentQuestionnaireFinishBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    private val handler = Handler(Looper.getMainLooper())
    private var remainingSec = 3

    /**
     * Starting from 3, the label shows 2 after one second and 1 after two seconds; at three
     * seconds the count reaches 0 and the activity finishes without reposting.
     */
    private val tick = object : Runnable {
        override fun run() {
            remainingSec--
            if (remainingSec <= 0) {
                requireActivity().finish()
                return
            }
            binding.btnBack.text = getString(R.string.questionnaire_finish_back, remainingSec)
            handler.postDelayed(this, 1000)
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentQuestionnaireFinishBinding {
        return FragmentQuestionnaireFinishBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.btnBack.text = getString(R.string.questionnaire_finish_back, remainingSec)
        binding.btnBack.setOnClickListener { requireActivity().finish() }
    }

    override fun onResume() {
        super.onResume()
        // Removing any pending tick first stops repeated resumes from starting parallel chains
        // that would each decrement once per second.
        handler.removeCallbacks(tick)
        remainingSec = 3
        binding.btnBack.text = getString(R.string.questionnaire_finish_back, remainingSec)
        handler.postDelayed(tick, 1000)
    }

    override fun onDestroyView() {
        // Cancels pending ticks so none touches binding after the view is destroyed.
        handler.removeCallbacks(tick)
        super.onDestroyView()
    }

    override fun initEvent() {
    }

    override fun initObserver() {
    }

    companion object {
        fun newInstance(): QuestionnaireFinishFragment = QuestionnaireFinishFragment()
    }
}
