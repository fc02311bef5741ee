package com.obnotec.zliot.utils

import android.app.TimePickerDialog
import android.content.Context
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 通用弹出选择器工具类
 * 提供日期选择器、时间选择器、选项选择器等功能
 */
object PickerUtil {

    /**
     * 显示滚轮日期选择底部弹窗
     * @param context 上下文
     * @param currentDate 当前日期，可为null
     * @param startDate 开始日期限制，可为null
     * @param endDate 结束日期限制，可为null
     * @param onSelected 日期选择回调，返回解析后的日期对象；解析失败时不回调
     */
    fun showDatePicker(
        context: Context,
        currentDate: Date? = null,
        startDate: Date? = null,
        endDate: Date? = null,
        onSelected: (selectedDate: Date) -> Unit
    ) {
        // The date sheet returns a "yyyy-MM-dd" string, which is parsed back into a Date here.
        NumberPickerDateBottomSheet.show(
            context = context,
            title = "选择日期",
            currentDate = currentDate,
            minDate = startDate,
            maxDate = endDate
        ) { yyyyMMdd ->
            val date = kotlin.runCatching {
                // A new formatter is built on each call rather than shared, since SimpleDateFormat
                // keeps mutable state. The result is midnight in the default time zone.
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(yyyyMMdd)
            }.getOrNull()
            // If parsing throws or yields null, the selection is dropped and onSelected is never
            // called.
            if (date != null) onSelected(date)
        }
    }

    /**
     * 显示时间选择器
     * @param context 上下文
     * @param currentTime 当前时间，为null则使用当前时间
     * @param onSelected 时间选择回调，返回小时和分钟
     */
    fun showTimePicker(
        context: Context,
        currentTime: Date? = null,
        onSelected: (hour: Int, minute: Int) -> Unit
    ) {
        val calendar = Calendar.getInstance()
        // The calendar starts at the current time, and currentTime replaces it only when given.
        currentTime?.let { calendar.time = it }

        // The last argument selects 24-hour mode, so hourOfDay is in 0–23.
        val timePickerDialog = TimePickerDialog(
            context,
            { _, hourOfDay, minute ->
                onSelected(hourOfDay, minute)
            },
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            true
        )

        timePickerDialog.show()
    }

    /**
     * 显示单选选项器（滚轮选择器）
     * @param context 上下文
     * @param items 选项列表
     * @param selectedIndex 当前选中的索引
     * @param title 标题，为null或空白时显示“请选择”
     * @param onDismiss 弹窗关闭回调，可为null
     * @param onSelected 选择回调，返回选中的选项和索引
     */
    fun showOptionPicker(
        context: Context,
        items: List<String>,
        selectedIndex: Int = 0,
        title: String? = null,
        onDismiss: (() -> Unit)? = null,
        onSelected: (selectedOption: String, selectedIndex: Int) -> Unit
    ) {
        NumberPickerOptionBottomSheet.show(
            context = context,
            title = title?.takeIf { it.isNotBlank() } ?: "请选择",
            items = items,
            selectedIndex = selectedIndex,
            onDismiss = onDismiss,
            onSelected = { value, idx -> onSelected(value, idx) }
        )
    }

    /**
     * 显示多列选择器
     * @param context 上下文
     * @param items 列数据，每列是一个字符串列表
     * @param selectedIndices 每列选中的索引
     * @param onSelected 选择回调，返回选中的各列数据和索引
     */
    fun showMultiOptionPicker(
        context: Context,
        items: List<List<String>>,
        selectedIndices: List<Int> = listOf(0),
        onSelected: (selectedValues: List<String>, selectedIndexes: List<Int>) -> Unit
    ) {
        // 暂不实现复杂的多列 OptionsPicker，这里先返回提示
        CenterToast.show(context, "多列选择器暂未实现", Toast.LENGTH_SHORT)
    }

    /**
     * 格式化日期为字符串
     * @param date 日期对象
     * @param pattern 日期格式，如 "yyyy-MM-dd"
     * @return 格式化后的日期字符串
     */
    fun formatDate(date: Date, pattern: String = "yyyy-MM-dd"): String {
        // The pattern comes from the caller, so the formatter cannot be cached across calls.
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        return format.format(date)
    }

    /**
     * 格式化时间为字符串
     * @param hour 小时
     * @param minute 分钟
     * @return 格式化后的时间字符串，如 "09:30"
     */
    fun formatTime(hour: Int, minute: Int): String {
        // Both fields are zero-padded to two digits: formatTime(9, 5) gives "09:05".
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
    }
}
