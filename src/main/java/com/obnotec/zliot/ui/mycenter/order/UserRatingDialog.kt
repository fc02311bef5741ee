/*
 * Shows a rating dialog with five tappable stars, a comment box with a character counter and a
 * submit button, then posts the score, text and iccid through Api.ratingEvaluate on a coroutine.
 * checkAndShow calls checkPopupStatus before showing the dialog, while show opens it straight
 * away. The close icon, the feedback link and a successful submit all end in close, which
 * dismisses the dialog and then runs onDismissCallback. An in-flight submit is cancelled when the
 * dialog detaches from its window.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.RatingEvaluateRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.feedback.FeedbackActivity
import com.obnotec.zliot.utils.CenterToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 用户评分弹窗
 */
class UserRatingDialog(
    context: Context,
    private val iccid: String = "",
    private val onDismissCallback: (() -> Unit)? = null
) : Dialog(context, R.style.CommonDialogStyle) {

    /**
     * The score stays within 1..number of stars, and starting at 5 lights every star when the
     * dialog opens.
     */
    private var score: Int = 5  // 默认5颗星
    private var content: String = ""
    private var isLoading = false
    /**
     * This counter belongs to one instance, and checkAndShow builds a new dialog each time, so its
     * check sees 0 there.
     */
    private var closeCount = 0  // 弹窗关闭次数
    /**
     * Kept so onDetachedFromWindow can cancel a request that has not finished yet.
     */
    private var submitJob: Job? = null

    // View references
    private lateinit var btnSubmit: TextView
    private lateinit var etContent: EditText
    private lateinit var tvWordCount: TextView
    /**
     * The view at index i is star i+1, and this order drives both the score set on tap and which
     * stars are tinted.
     */
    private val starViews = mutableListOf<ImageView>()

    companion object {
        fun show(
            context: Context,
            iccid: String = "",
            onDismissCallback: (() -> Unit)? = null
        ): UserRatingDialog {
            // Unlike checkAndShow, this path never calls checkPopupStatus.
            val dialog = UserRatingDialog(context, iccid, onDismissCallback)
            dialog.show()
            return dialog
        }

        /**
         * 检查状态并显示弹窗
         */
        suspend fun checkAndShow(
            context: Context,
            iccid: String = "",
            onDismissCallback: (() -> Unit)? = null
        ): UserRatingDialog? {
            val dialog = UserRatingDialog(context, iccid, onDismissCallback)
            // The check runs before show, so onCreate has not built any views yet; a failed or
            // negative check returns null and nothing is shown.
            return if (dialog.checkPopupStatus()) {
                dialog.show()
                dialog
            } else {
                null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_user_rating)
        
        // The width is 86% of the screen width, truncated; for example 1080 px * 0.86 = 928.8
        // gives 928 px.
        window?.apply {
            setLayout(
                (context.resources.displayMetrics.widthPixels * 0.86).toInt(),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        
        initView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling makes the launched block throw CancellationException, which restores the
        // button state and rethrows.
        submitJob?.cancel()
    }

    private fun initView() {
        // Star container - 5 stars
        starViews.clear()
        starViews.addAll(listOf(
            findViewById(R.id.iv_star_1),
            findViewById(R.id.iv_star_2),
            findViewById(R.id.iv_star_3),
            findViewById(R.id.iv_star_4),
            findViewById(R.id.iv_star_5)
        ))
        
        // Edit text
        etContent = findViewById(R.id.et_content)
        
        // Word count
        tvWordCount = findViewById(R.id.tv_word_count)
        
        // Submit button
        btnSubmit = findViewById(R.id.btn_submit)

        // Close button
        findViewById<android.view.View>(R.id.iv_close)?.setOnClickListener { close() }
        
        // Setup star rating
        bindRatingStars()

        // Setup edit text listener
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                content = s?.toString() ?: ""
                // The counter only reports the length against 200; for example two typed
                // characters show "2/200".
                tvWordCount.text = "${content.length}/200"
            }
        })

        // Submit button click
        btnSubmit.setOnClickListener {
            submitRating()
        }

        // Feedback text click - navigate to feedback page and close dialog
        val tvFeedback = findViewById<TextView>(R.id.tv_feedback)
        // The current text is wrapped in a SpannableString so an underline can cover all of it;
        // empty text gives a zero-length span.
        val originalText = tvFeedback.text?.toString() ?: ""
        val spannable = SpannableString(originalText)
        
        // 使用UnderlineSpan设置下划线
        spannable.setSpan(
            UnderlineSpan(),
            0,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvFeedback.text = spannable
        
        tvFeedback.setOnClickListener {
            navigateToFeedback()
        }
    }

    /**
     * 导航到反馈页面并关闭弹窗
     */
    private fun navigateToFeedback() {
        // close runs first, so onDismissCallback fires before the feedback screen starts.
        close()
        FeedbackActivity.start(context)
    }

    private fun bindRatingStars() {
        updateRatingStars(score)
        starViews.forEachIndexed { index, starView ->
            starView.setOnClickListener {
                // Index 0 maps to score 1, and index 4 maps to score 5.
                setScore(index + 1)
            }
        }
    }

    private fun setScore(value: Int) {
        // coerceIn clamps the value into 1..starViews.size, which is 1..5 here.
        score = value.coerceIn(1, starViews.size)
        updateRatingStars(score)
    }

    private fun updateRatingStars(rating: Int) {
        // For rating 3, indices 0 to 2 get the active tint and indices 3 and 4 get the inactive
        // one.
        val activeTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.orange_ffd7))
        val inactiveTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bg_eff0))
        starViews.forEachIndexed { index, starView ->
            ImageViewCompat.setImageTintList(
                starView,
                if (index < rating) activeTint else inactiveTint
            )
        }
    }

    private fun submitRating() {
        // Blocks repeat taps while a request is in flight. The flag is reset on failure or
        // cancellation; after success it stays set because the dialog closes.
        if (isLoading) return
        
        isLoading = true
        btnSubmit.text = "提交中..."

        // Running on Dispatchers.Main lets the toast and button text be updated directly after the
        // suspend call returns.
        submitJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                val result = Api.ratingEvaluate(
                    RatingEvaluateRequest(
                        score = score,
                        content = content,
                        iccid = iccid
                    )
                )

                // Status 0 counts as success; any other status shows the server's msg, or a
                // fallback text, and re-enables submitting.
                if (result.status == 0) {
                    CenterToast.show(context, "提交成功，感谢您的支持", 0)
                    close()
                } else {
                    CenterToast.show(context, result.msg ?: "提交失败", 0)
                    isLoading = false
                    btnSubmit.text = "鼓励一下"
                }
            } catch (e: CancellationException) {
                isLoading = false
                btnSubmit.text = "鼓励一下"
                // Rethrowing keeps the coroutine cancelled instead of treating cancellation as an
                // ordinary failure.
                throw e
            } catch (e: Exception) {
                // Any other exception is shown with its message, and the button returns to its
                // idle label.
                CenterToast.show(context, "提交失败: ${e.message}", 0)
                isLoading = false
                btnSubmit.text = "鼓励一下"
            }
        }
    }

    private fun close() {
        // The count goes up on every close path before dismiss runs.
        closeCount++
        dismiss()
        onDismissCallback?.invoke()
    }

    /**
     * 检查状态是否可以显示评分弹窗
     * 
     * @return Boolean 是否可以显示弹窗
     */
    suspend fun checkPopupStatus(): Boolean {
        // 已经关闭过，不再显示
        if (closeCount >= 1) {
            return false
        }
        
        return try {
            val result = Api.ratingCheck()
            // data must be exactly true, so null or false means the dialog is not shown.
            result.status == 0 && (result.data == true)
        } catch (e: Exception) {
            // Any exception from the check hides the dialog rather than propagating to the caller.
            false
        }
    }
}
