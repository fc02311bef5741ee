/*
 * Turns logistics companies into display text. displayName picks the label, bindCompanyText writes
 * it to a TextView, and show opens a picker and maps the chosen row back to its company.
 */
package com.obnotec.zliot.ui.device.noworries

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.LogisticsCompany
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PickerUtil

object NoWorriesLogisticsPicker {

    /** Company name, falling back to the lcId, or an empty string. */
    fun displayName(company: LogisticsCompany?): String =
        company?.comName?.takeIf { it.isNotBlank() }
            ?: company?.lcId?.takeIf { it.isNotBlank() }
            .orEmpty()

    fun bindCompanyText(textView: TextView, company: LogisticsCompany?) {
        val name = displayName(company)
        val color = ContextCompat.getColor(textView.context, R.color.text_2123)
        // Both branches apply the same color. A company with a blank comName and lcId "x" shows
        // "x", and a null company clears the text.
        if (name.isEmpty()) {
            textView.text = null
            textView.setTextColor(color)
        } else {
            textView.text = name
            textView.setTextColor(color)
        }
    }

    fun show(
        context: Context,
        companies: List<LogisticsCompany>,
        selectedLcId: String? = null,
        onSelected: (LogisticsCompany) -> Unit
    ) {
        // An empty list shows a toast and returns without calling onSelected.
        if (companies.isEmpty()) {
            CenterToast.show(context, context.getString(R.string.no_worries_no_logistics_company), 0)
            return
        }
        // A blank label becomes "-", and each label keeps the index of its company.
        val labels = companies.map { displayName(it).ifBlank { "-" } }
        // If no company matches, the first row is preselected. A null selectedLcId matches only a
        // company whose lcId is null.
        val selectedIndex = companies.indexOfFirst { it.lcId == selectedLcId }.let { i ->
            if (i < 0) 0 else i
        }
        PickerUtil.showOptionPicker(
            context,
            labels,
            selectedIndex,
            context.getString(R.string.no_worries_pick_logistics_company)
        ) { _, index ->
            onSelected(companies[index])
        }
    }
}
