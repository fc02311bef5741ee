/*
 * Shows a bottom sheet with three linked wheels for year, month and day, and passes the confirmed
 * date to onSelected as a yyyy-MM-dd string. The Fragment overload only forwards its context. The
 * bounds default to 100 years ago and today, and the starting selection defaults to 18 years ago,
 * clamped into the bounds. Local functions compute the allowed month and day ranges for the chosen
 * year and month, rebind the wheels with labels for those ranges, and map each wheel's 1-based
 * index back to a real value. A syncing flag stops these programmatic rebinds from reaching the
 * change listeners.
 */
package com.obnotec.zliot.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnotec.zliot.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.shawnlin.numberpicker.NumberPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object NumberPickerDateBottomSheet {

    /**
     * Pattern of the string given to onSelected, for example 2005-03-07.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    fun show(
        fragment: Fragment,
        title: String = "选择日期",
        currentDate: Date? = null,
        minDate: Date? = null,
        maxDate: Date? = null,
        onDismiss: (() -> Unit)? = null,
        onSelected: (String) -> Unit
    ) {
        show(
            fragment.requireContext(),
            title = title,
            currentDate = currentDate,
            minDate = minDate,
            maxDate = maxDate,
            onDismiss = onDismiss,
            onSelected = onSelected
        )
    }

    fun show(
        context: Context,
        title: String = "选择日期",
        currentDate: Date? = null,
        minDate: Date? = null,
        maxDate: Date? = null,
        onDismiss: (() -> Unit)? = null,
        onSelected: (String) -> Unit
    ) {
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_number_picker_date, null, false)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        // Cancel, an outside touch and confirm all end in dismiss, so onDismiss runs in every
        // case, and after onSelected on confirm.
        dialog.setOnDismissListener {
            onDismiss?.invoke()
        }

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        val npYear = view.findViewById<NumberPicker>(R.id.npYear)
        val npMonth = view.findViewById<NumberPicker>(R.id.npMonth)
        val npDay = view.findViewById<NumberPicker>(R.id.npDay)

        tvTitle.text = title

        val minDateCalendar = Calendar.getInstance().apply {
            // With no minDate the calendar moves back 100 years from now, and run returns that
            // shifted time, so the assignment keeps it.
            time = minDate ?: run {
                add(Calendar.YEAR, -100)
                time
            }
        }
        clearTimeOfDay(minDateCalendar)
        val maxDateCalendar = Calendar.getInstance().apply {
            time = maxDate ?: Date()
        }
        clearTimeOfDay(maxDateCalendar)

        val selectedCalendar = Calendar.getInstance().apply {
            time = currentDate ?: run {
                add(Calendar.YEAR, -18)
                time
            }
        }
        // Clamping runs before the time is cleared. Both bounds sit at midnight, so a selection
        // later on the max day compares as after it and is snapped to the same date.
        if (selectedCalendar.before(minDateCalendar)) {
            selectedCalendar.time = minDateCalendar.time
        }
        if (selectedCalendar.after(maxDateCalendar)) {
            selectedCalendar.time = maxDateCalendar.time
        }
        clearTimeOfDay(selectedCalendar)

        var selectedYear = selectedCalendar.get(Calendar.YEAR)
        // Months are kept 1-based here while Calendar.MONTH is 0-based, so every read adds 1 and
        // every write subtracts 1.
        var selectedMonth = selectedCalendar.get(Calendar.MONTH) + 1
        var selectedDay = selectedCalendar.get(Calendar.DAY_OF_MONTH)
        // True while the code itself rebinds wheels, so the value-change listeners skip those
        // changes.
        var syncing = false

        val minYear = minDateCalendar.get(Calendar.YEAR)
        val maxYear = maxDateCalendar.get(Calendar.YEAR)

        // For example, with min 2005-03-10 and max 2025-06-01, year 2005 allows months 3..12, year
        // 2025 allows 1..6, and years between allow 1..12.
        fun getMonthRange(year: Int): IntRange {
            val start = if (year == minYear) minDateCalendar.get(Calendar.MONTH) + 1 else 1
            val end = if (year == maxYear) maxDateCalendar.get(Calendar.MONTH) + 1 else 12
            return start..end
        }

        fun getDayRange(year: Int, month: Int): IntRange {
            val monthCalendar = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month - 1)
                set(Calendar.DAY_OF_MONTH, 1)
            }
            // getActualMaximum gives the real month length, for example 29 for February 2024. The
            // range is then cut on the min and max boundary months.
            val maxDay = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            val start = when {
                year == minYear && month == minDateCalendar.get(Calendar.MONTH) + 1 ->
                    minDateCalendar.get(Calendar.DAY_OF_MONTH)
                else -> 1
            }
            val end = when {
                year == maxYear && month == maxDateCalendar.get(Calendar.MONTH) + 1 ->
                    maxDateCalendar.get(Calendar.DAY_OF_MONTH)
                else -> maxDay
            }
            return start..end
        }

        fun bindPicker(picker: NumberPicker, values: Array<String>, currentValue: Int) {
            // Labels are cleared before the bounds change so the old label array is never paired
            // with new bounds that exceed its length.
            picker.displayedValues = null
            picker.minValue = 1
            picker.maxValue = values.size
            picker.displayedValues = values
            picker.value = currentValue.coerceIn(1, values.size)
        }

        fun refreshMonthPicker() {
            val range = getMonthRange(selectedYear)
            selectedMonth = selectedMonth.coerceIn(range)
            val values = range.map { String.format(Locale.getDefault(), "%02d月", it) }.toTypedArray()
            // Wheel index = value - range.first + 1. With range 3..12 and month 5, the index is 3.
            val value = selectedMonth - range.first + 1
            bindPicker(npMonth, values, value)
        }

        fun refreshDayPicker() {
            val range = getDayRange(selectedYear, selectedMonth)
            selectedDay = selectedDay.coerceIn(range)
            val values = range.map { String.format(Locale.getDefault(), "%02d日", it) }.toTypedArray()
            val value = selectedDay - range.first + 1
            bindPicker(npDay, values, value)
        }

        fun refreshAllPickers() {
            syncing = true
            // Year is bound before month, and month before day, because each range depends on the
            // selection above it.
            val yearValues = (minYear..maxYear).map { "${it}年" }.toTypedArray()
            selectedYear = selectedYear.coerceIn(minYear, maxYear)

            bindPicker(npYear, yearValues, selectedYear - minYear + 1)
            refreshMonthPicker()
            refreshDayPicker()
            syncing = false
        }

        fun updateSelectionFromPickers() {
            // This inverts the index mapping (value = range.first + index - 1) to read the current
            // choice from all three wheels.
            selectedYear = minYear + npYear.value - 1
            val monthRange = getMonthRange(selectedYear)
            selectedMonth = monthRange.first + npMonth.value - 1
            val dayRange = getDayRange(selectedYear, selectedMonth)
            selectedDay = dayRange.first + npDay.value - 1
        }

        npYear.setOnValueChangedListener { _, _, _ ->
            if (syncing) return@setOnValueChangedListener
            selectedYear = minYear + npYear.value - 1
            selectedMonth = selectedMonth.coerceIn(getMonthRange(selectedYear))
            // A year change can shrink the later ranges. For example, moving from 2024-02-29 to
            // 2023 clamps the day to 28, then the month and day wheels are rebuilt.
            selectedDay = selectedDay.coerceIn(getDayRange(selectedYear, selectedMonth))

            syncing = true
            refreshMonthPicker()
            refreshDayPicker()
            syncing = false
        }

        npMonth.setOnValueChangedListener { _, _, _ ->
            if (syncing) return@setOnValueChangedListener
            val range = getMonthRange(selectedYear)
            selectedMonth = range.first + npMonth.value - 1
            selectedDay = selectedDay.coerceIn(getDayRange(selectedYear, selectedMonth))

            syncing = true
            // A month change only affects the day range, so only the day wheel is rebuilt.
            refreshDayPicker()
            syncing = false
        }

        npDay.setOnValueChangedListener { _, _, _ ->
            if (syncing) return@setOnValueChangedListener
            val range = getDayRange(selectedYear, selectedMonth)
            selectedDay = range.first + npDay.value - 1
        }

        refreshAllPickers()

        tvCancel.setOnClickListener { dialog.dismiss() }
        tvConfirm.setOnClickListener {
            // The selection is re-read from the wheels before the date is built and formatted.
            updateSelectionFromPickers()
            val selected = Calendar.getInstance().apply {
                set(Calendar.YEAR, selectedYear)
                set(Calendar.MONTH, selectedMonth - 1)
                set(Calendar.DAY_OF_MONTH, selectedDay)
            }
            clearTimeOfDay(selected)
            onSelected(dateFormat.format(selected.time))
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Zeroes the time fields so that bound comparisons and the formatted result depend only on
     * whole days.
     */
    private fun clearTimeOfDay(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }
}
