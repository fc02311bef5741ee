/*
 * Shows a renewal description in an inflated layout, hiding both this view and its inner root when
 * the text is null or blank and showing both with the text otherwise.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.obnotec.zliot.R

class RenewalBankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    private val rootView: LinearLayout
    private val tvDesc: TextView
    
    init {
        orientation = VERTICAL
        
        // 加载布局
        val view = LayoutInflater.from(context).inflate(R.layout.view_renewal_bank, this, true)
        rootView = view.findViewById(R.id.rootRenewalBank)
        tvDesc = view.findViewById(R.id.tvRenewalBankDesc)
    }
    
    /**
     * 设置续费描述
     */
    fun setRenewalDesc(desc: String?) {
        // Blank input hides the view but leaves the old text in tvDesc, so getDesc can still
        // return a description that is no longer shown.
        if (desc.isNullOrBlank()) {
            visibility = GONE
            rootView.visibility = GONE
        } else {
            visibility = VISIBLE
            rootView.visibility = VISIBLE
            tvDesc.text = desc
        }
    }
    
    /**
     * 获取续费描述
     */
    fun getDesc(): String {
        return tvDesc.text.toString()
    }
}
