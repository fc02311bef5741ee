/*
 * Shows one questionnaire as a scrollable stack of question cards and submits the answers as JSON.
 * After `onResume` asks the view model for the questions, the `detailLoaded` observer replaces
 * `questions` and rebuilds every card. Taps and typing then write directly into those
 * `QuestionRuntime` and option objects rather than into a separate answer store. `submit` reads
 * them back, checks required answers, serializes the list and, on success, opens the finish
 * screen. The position of each item in `questions` matches the position of its card in
 * `llQuestions`, and both rendering and restyling depend on that. Page enter and leave events are
 * tracked in `onResume` and `onPause`.
 */
package com.obnotec.zliot.ui.message

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.databinding.FragmentQuestionnaireDetailBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.setTextSizeFromDimen
import com.google.gson.Gson

/**
 * 答题详情页（问卷答题）。
 */
class QuestionnaireDetailFragment : BaseFragment<FragmentQuestionnaireDetailBinding, QuestionnaireDetailViewModel>() {

    companion object {
        const val ARG_ID = "questionnaire_id"
        const val ARG_NAME = "questionnaire_name"
        /**
         * Labels options by position, and the same letter is sent as the option's value in
         * `submit`, so the displayed letter and the submitted value always match.
         */
        private val answerLetters = ('A'..'Z').map { it.toString() }

        private const val TRACKING_PAGE_ENTER = 1_081_080_061_093L
        private const val TRACKING_PAGE_LEAVE = 1_081_080_061_094L

        /**
         * Builds the arguments that `initView` reads back through `ARG_ID` and `ARG_NAME`.
         */
        fun args(id: String, name: String): Bundle = Bundle().apply {
            putString(ARG_ID, id)
            putString(ARG_NAME, name)
        }
    }

    override val viewModel: QuestionnaireDetailViewModel by lazy {
        QuestionnaireDetailViewModel()
    }

    /**
     * Stays 0 until the first `onResume`, so `onPause` sends a leave event only after an enter
     * time exists.
     */
    private var pageEnterTime = 0L

    /**
     * Set in `initView` and used by `onResume` and `submit`; a missing argument becomes an empty
     * string.
     */
    private lateinit var surveyId: String
    /**
     * Holds the live answer state, and its order matches the card order in `llQuestions`.
     */
    private val questions = mutableListOf<QuestionRuntime>()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentQuestionnaireDetailBinding.inflate(inflater, container, false)

    override fun initView() {
        surveyId = requireArguments().getString(ARG_ID).orEmpty()
        val name = requireArguments().getString(ARG_NAME).orEmpty()
        binding.titleBar.setTitle(name)
        binding.btnSubmit.setOnClickListener { submit() }
    }

    override fun initObserver() {
        // Each emission replaces all question objects and rebuilds every view, so answers held in
        // the old objects are dropped.
        viewModel.detailLoaded.observe(viewLifecycleOwner) { list ->
            questions.clear()
            questions.addAll(list)
            renderQuestions()
        }
        // Disables the button during a request, and `submit` also checks this flag.
        viewModel.submitting.observe(viewLifecycleOwner) { loading ->
            binding.btnSubmit.isEnabled = !loading
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
    }

    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(TRACKING_PAGE_ENTER, "108006")
        // Loads only while nothing is loaded, so coming back to the page does not fetch again and
        // overwrite answers already given.
        if (questions.isEmpty()) {
            viewModel.loadDetail(surveyId)
        }
    }

    override fun onPause() {
        if (pageEnterTime > 0L) {
            // Integer division gives whole seconds, for example 2500 ms becomes 2.
            val stayTime = (System.currentTimeMillis() - pageEnterTime) / 1000L
            TrackingUtil.trackPageLeave(TRACKING_PAGE_LEAVE, stayTime, "108006")
        }
        super.onPause()
    }

    /**
     * Takes a dimension resource id, not a dp number, and returns its size in pixels.
     */
    private fun dp(res: Int): Int = resources.getDimensionPixelSize(res)

    private fun renderQuestions() {
        // Clearing first stops cards from being duplicated when the list is emitted again. In each
        // card, child 0 is the title, followed by either the fill section or one row per option.
        binding.llQuestions.removeAllViews()
        questions.forEachIndexed { index, q ->
            val card = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_work_order_progress_card)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(dp(R.dimen.dp_10), dp(R.dimen.dp_10), dp(R.dimen.dp_10), 0)
                }
                setPadding(dp(R.dimen.dp_14), dp(R.dimen.dp_14), dp(R.dimen.dp_14), dp(R.dimen.dp_14))
            }
            card.addView(buildTitle(requireContext(), index, q))
            // Type 3 is a fill-in question, and every other type gets option rows.
            if (q.type == 3) {
                card.addView(buildFillSection(requireContext(), q, index))
            } else {
                q.options.forEachIndexed { optIndex, opt ->
                    card.addView(buildOptionRow(requireContext(), q, index, optIndex, opt))
                }
            }
            binding.llQuestions.addView(card)
        }
    }

    private fun buildTitle(ctx: Context, index: Int, q: QuestionRuntime): TextView {
        // An unknown type produces empty brackets in the title.
        val typeName = when (q.type) {
            1 -> getString(R.string.questionnaire_type_single)
            2 -> getString(R.string.questionnaire_type_multi)
            3 -> getString(R.string.questionnaire_type_fill)
            else -> ""
        }
        // For example, index 0 gives "01" and index 11 gives "12".
        val indexText = String.format("%02d", index + 1)
        // For example, a required third question reads "*03 [type] question text".
        val titleText = buildString {
            if (q.isRequired) append("*")
            append(indexText)
            append(" [").append(typeName).append("] ").append(q.question)
        }
        val span = SpannableString(titleText)
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.text_2123)), 0, titleText.length, 0)
        if (q.isRequired) {
            // The whole title first gets the base colour, then the first character, which is the
            // asterisk only when the question is required, is recoloured.
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.uni_color_flaming)), 0, 1, 0)
        }
        return TextView(ctx).apply {
            text = span
            setTextSizeFromDimen(R.dimen.sp_16)
            setTextColor(ContextCompat.getColor(ctx, R.color.text_2123))
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    private fun buildFillSection(ctx: Context, q: QuestionRuntime, qIndex: Int): LinearLayout {
        val wrap = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(R.dimen.dp_12) }
        }
        val edit = EditText(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            hint = q.fillPlaceholder
            // Starting from `q.fillText` keeps typed text when the cards are rebuilt from the same
            // objects; input is limited to 200 characters.
            setText(q.fillText)
            setTextColor(ContextCompat.getColor(ctx, R.color.text_2123))
            setHintTextColor(ContextCompat.getColor(ctx, R.color.grey_a2a6b1))
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.uni_bg_color_grey))
            minLines = 3
            gravity = android.view.Gravity.TOP or android.view.Gravity.START
            filters = arrayOf(InputFilter.LengthFilter(200))
            setPadding(dp(R.dimen.dp_10), dp(R.dimen.dp_10), dp(R.dimen.dp_10), dp(R.dimen.dp_10))
        }
        val counter = TextView(ctx).apply {
            text = ctx.getString(R.string.questionnaire_detail_counter, q.fillText.length)
            setTextColor(ContextCompat.getColor(ctx, R.color.grey_a2a6b1))
            setTextSizeFromDimen(R.dimen.sp_12)
            gravity = android.view.Gravity.END
        }
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Writes into `q.fillText`, which is what `submit` reads, and updates the counter
            // found through the EditText's tag.
            override fun afterTextChanged(s: Editable?) {
                q.fillText = s?.toString().orEmpty()
                (edit.tag as? TextView)?.text = ctx.getString(R.string.questionnaire_detail_counter, q.fillText.length.coerceAtMost(200))
            }
        })
        // The counter is stored in the tag so the watcher above can reach it.
        edit.tag = counter
        wrap.addView(edit)
        wrap.addView(counter)
        return wrap
    }

    private fun buildOptionRow(
        ctx: Context, q: QuestionRuntime, qIndex: Int, optIndex: Int, opt: SurveyOptionState
    ): TextView {
        // An option after the 26th is labelled "?".
        val letter = answerLetters.getOrElse(optIndex) { "?" }
        val tv = TextView(ctx).apply {
            text = "$letter. ${opt.name}"
            setTextSizeFromDimen(R.dimen.sp_14)
            setTextColor(ContextCompat.getColor(ctx, R.color.text_2123))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(R.dimen.dp_12) }
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(dp(R.dimen.dp_12), dp(R.dimen.dp_12), dp(R.dimen.dp_12), dp(R.dimen.dp_12))
        }
        refreshOptionStyle(tv, opt.checked)
        tv.setOnClickListener {
            // For single choice, only the tapped option ends up checked, and tapping a checked
            // option leaves it checked. For multiple choice, the tap toggles only that option. Any
            // other type changes nothing but is still restyled.
            if (q.type == 1) {
                q.options.forEachIndexed { idx, o -> o.checked = (idx == optIndex) }
            } else if (q.type == 2) {
                opt.checked = !opt.checked
            }
            // Restyles every row in the card because a single-choice tap can uncheck other rows.
            refreshQuestionOptions(qIndex)
        }
        return tv
    }

    private fun refreshQuestionOptions(qIndex: Int) {
        // Finds the card by the question's index, which works because cards are added in
        // `questions` order.
        val card = binding.llQuestions.getChildAt(qIndex) as? LinearLayout ?: return
        val q = questions.getOrNull(qIndex) ?: return
        if (q.type == 3) return
        var optPos = 0
        q.options.forEach { opt ->
            val tv = card.getChildAt(1 + optPos) as? TextView ?: return@forEach
            refreshOptionStyle(tv, opt.checked)
            optPos += 1
        }
    }

    private fun refreshOptionStyle(tv: TextView, checked: Boolean) {
        tv.setBackgroundResource(if (checked) R.drawable.bg_questionnaire_option_checked else R.drawable.bg_questionnaire_option_normal)
        tv.setTextColor(
            if (checked) ContextCompat.getColor(tv.context, R.color.text_2123)
            else ContextCompat.getColor(tv.context, R.color.grey_a2a6b1)
        )
        tv.typeface = if (checked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    private fun submit() {
        // Ignores taps while a submission is running, which prevents duplicate requests.
        if (viewModel.submitting.value == true) return
        if (questions.isEmpty()) return
        val answers = mutableListOf<Any?>()
        var allRequired = true
        // Builds `answers` in question order: a String for fill-in questions, and for other types
        // a list of name/value maps for the checked options.
        questions.forEach { q ->
            if (q.type == 3) {
                if (q.isRequired && q.fillText.isBlank()) allRequired = false
                answers.add(q.fillText)
            } else {
                val checked = q.options.filter { it.checked }
                if (q.isRequired && checked.isEmpty()) allRequired = false
                // For example, options X, Y and Z with Y and Z checked give [{name=Y, value=B},
                // {name=Z, value=C}].
                answers.add(
                    q.options.mapIndexed { idx, o ->
                        mapOf(
                            "name" to o.name,
                            "value" to (answerLetters.getOrElse(idx) { "?" }),
                            "checked" to o.checked
                        )
                    }.filter { it["checked"] == true }.map {
                        mapOf("name" to it["name"].toString(), "value" to it["value"].toString())
                    }
                )
            }
        }
        if (!allRequired) {
            CenterToast.show(requireContext(), getString(R.string.questionnaire_detail_required_missing))
            return
        }
        // 无必答题时，至少要有一题作答
        val anySelected = questions.any { it.isRequired }
            || answers.any { it is String && it.isNotBlank() || (it is List<*> && it.isNotEmpty()) }
        // When any question is required, the check above has already made sure it is answered, so
        // this passes. When every question is optional and nothing is filled in, all strings are
        // blank and all lists empty, so the toast appears.
        if (!anySelected) {
            CenterToast.show(requireContext(), getString(R.string.questionnaire_detail_answer_required))
            return
        }
        // Gson turns the list into a JSON array, for example ["text", [{"name":"Y","value":"B"}]].
        val json = Gson().toJson(answers)
        // The callback runs after a successful submission; it opens `QuestionnaireFinishFragment`
        // and closes this screen.
        viewModel.submit(requireContext(), surveyId, json) {
            FragmentHolderActivity.start(requireContext(), QuestionnaireFinishFragment::class.java)
            requireActivity().finish()
        }
    }
}
