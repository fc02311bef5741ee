/*
 * Wraps an inflated password field and an eye icon, and exposes text, hint, length limit and
 * visibility as properties. Visibility lives only in the EditText's input type. The icon click,
 * the isPasswordVisible setter and setup all go through setPasswordVisibility, which swaps the
 * type, font and icon, moves the cursor to the end and reports the state. Every text change,
 * including one made through the text setter, reaches onTextChanged through one TextWatcher.
 */
package com.obnotec.zliot.widget.input

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.ViewPasswordInputBinding

/**
 * 带明文切换功能的密码输入框
 */
class PasswordInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this FrameLayout
     * and every member reaches the field and icon through the binding.
     */
    private val binding: ViewPasswordInputBinding =
        ViewPasswordInputBinding.inflate(LayoutInflater.from(context), this, true)

    // 可选：外部监听明文切换
    var onPasswordToggle: ((isVisible: Boolean) -> Unit)? = null

    // 可选：监听文本变化
    var onTextChanged: ((String) -> Unit)? = null

    init {
        // 从 attrs 中读取自定义属性，如 maxLength
        context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView, defStyleAttr, 0).run {
            // Falls back to 32 characters when the attribute is missing, the same default the
            // maxLength getter reports.
            val maxLength = try {
                getInt(R.styleable.PasswordInputView_myMaxLength, 32)
            } finally {
                // The value is copied out before setup runs, so recycling here is done with the
                // typed array even if reading throws.
                recycle()
            }

            setupDefaultValues(maxLength)
            setupListeners()
        }
    }

    // ── 对外快捷 API ─────────────────────────────────────────────

    /** 获取/设置输入文本 */
    var text: String
        get() = binding.etPassword.text?.toString() ?: ""
        set(value) {
            val editText = binding.etPassword
            val oldText = editText.text?.toString() ?: ""

            // 避免 setText 触发不必要的 TextWatcher
            if (oldText == value) return

            // selectionStart is -1 when the field has no cursor, so it is raised to 0 before the
            // shift.
            val oldSelection = editText.selectionStart.coerceAtLeast(0)
            // setText passes through the length filter and fires the TextWatcher, so onTextChanged
            // sees the new value.
            editText.setText(value)

            // 光标按长度差平移，并限制在新文本范围内
            val newSelection = (oldSelection - (oldText.length - value.length)).coerceIn(0, editText.text?.length ?: 0)
            // For example, "abcd" with the cursor at 4 set to "ab" gives 4 - (4 - 2) = 2. A cursor
            // beyond the new end is clamped to the length of the text actually set.
            editText.setSelection(newSelection)
        }

    /** 获取/设置提示 */
    var hint: String
        get() = binding.etPassword.hint?.toString() ?: ""
        set(value) { binding.etPassword.hint = value }

    /** 最大输入长度 */
    var maxLength: Int
        get() = (binding.etPassword.filters?.firstOrNull() as? InputFilter.LengthFilter)?.max ?: 32
        set(value) { binding.etPassword.filters = arrayOf(InputFilter.LengthFilter(value)) }

    /** 当前是否为明文显示 */
    var isPasswordVisible: Boolean
        get() = binding.etPassword.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        set(value) { setPasswordVisibility(value) }

    // ── 初始化 ─────────────────────────────────────────────────

    private fun setupDefaultValues(maxLength: Int = 32) {
        binding.etPassword.apply {
            hint = "请输入密码"

            // 单行显示，并限制最大长度
            maxLines = 1
            // Replaces any filters from the layout with a single LengthFilter, which is the first
            // filter the maxLength getter looks for.
            filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        setPasswordVisibility(false)
    }

    private fun setupListeners() {
        // 文本变化监听
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Reports the whole text after every change, with an empty string for a null
                // Editable.
                onTextChanged?.invoke(s?.toString() ?: "")
            }
        })

        // 明文切换
        binding.ivTogglePassword.setOnClickListener {
            togglePasswordVisibility()
        }
    }

    // ── 明文切换 ───────────────────────────────────────────────

    private fun togglePasswordVisibility() {
        // True when the field is not in the visible-password type, so each click flips the state;
        // any other input type counts as hidden and switches to visible.
        val visible = binding.etPassword.inputType !=
                (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        setPasswordVisibility(visible)
    }

    /**
     * @param isVisible true → 明文可见；false → 密码隐藏
     */
    private fun setPasswordVisibility(isVisible: Boolean) {
        if (isVisible) {
            // 显示明文
            binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            // Switching to a password input type can give a TextView a monospace font, so the
            // default face is set in both branches to keep the look the same.
            binding.etPassword.typeface = Typeface.DEFAULT
            binding.ivTogglePassword.setImageResource(R.mipmap.ic_eye_open)
        } else {
            // 隐藏密码
            binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.etPassword.typeface = Typeface.DEFAULT
            binding.ivTogglePassword.setImageResource(R.mipmap.ic_eye_close)
        }
        // 复位光标到末尾
        binding.etPassword.setSelection(binding.etPassword.text?.length ?: 0)
        // Runs for every caller, including the isPasswordVisible setter, not only for icon clicks.
        onPasswordToggle?.invoke(isVisible)
    }

    // ── 实用方法：供外部设置焦点监听、键盘回车等 ───────────────

    fun setOnFocusChangeListener(listener: (View, Boolean) -> Unit) {
        // Attaches to the inner EditText rather than to this FrameLayout, so focus events come
        // from the text field.
        binding.etPassword.setOnFocusChangeListener { v, hasFocus -> listener(v, hasFocus) }
    }

    fun setOnEditorActionListener(listener: (actionId: Int, event: KeyEvent?) -> Boolean) {
        // The TextView argument is dropped, and the listener's return value is handed back as
        // whether the action was consumed.
        binding.etPassword.setOnEditorActionListener { _, actionId, event -> listener(actionId, event) }
    }
}
