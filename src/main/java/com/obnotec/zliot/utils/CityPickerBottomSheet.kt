/*
 * Shows a bottom-sheet dialog for choosing a province and then a city, starting from
 * comma-separated codes and names passed in by the caller. show first turns that input into four
 * local variables (province name and code, city name and code) using AreaDataManager lookups. It
 * then wires one RowAdapter whose click handler moves from the province list to the city list and
 * finally reports the joined codes and names. showProvinces and showCities refill that same
 * adapter and restyle the tabs, reading and writing show's local state only through lambdas, so
 * they always see the latest values. syncCityTabVisibility is used by all three to hide or reveal
 * the city tab depending on whether a province is known.
 */
package com.obnotec.zliot.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 复用的省市选择底部弹窗：两个「级联 Tab」（省 → 市）+ 底部地区列表。
 * 不展示区县 Tab；点「市」完成选择并回传 code / text。
 *
 * 数据不一致处理（见 [AreaDataManager] 与 show 内的解析）：
 * - 仅传市名 / 仅传市 code：反查省（溯源为省）；能确定省与市时展示在「市」Tab。
 *
 * 列表使用 RecyclerView + [AreaDataManager.getProvinceNames] / [AreaDataManager.getCityNames]，
 * 行内按点击更新选中与 ✓。
 */
object CityPickerBottomSheet {

    /**
     * @param onDismiss 无论选中或取消都会回调
     * @param onSelected 第一个参数为 codes，如 "610000" 或 "610000,610100"，第二个为 names，如 "陕西省" 或 "陕西省,宝鸡市"
     */
    fun show(
        fragment: Fragment,
        currentProvinceCode: String,
        currentProvince: String,
        onDismiss: (() -> Unit)? = null,
        onSelected: (codes: String, names: String) -> Unit
    ) {
        // requireContext throws if the fragment is not attached, so show must be called while the
        // fragment is attached.
        val context = fragment.requireContext()
        val provinceList = AreaDataManager.getProvinceNames()
        // With no province data there is nothing to pick, so the dialog is never created and
        // onDismiss is not called in this case.
        if (provinceList.isEmpty()) {
            CenterToast.show(context, "地区数据加载失败", Toast.LENGTH_SHORT)
            return
        }
        val dialog = BottomSheetDialog(context)
        // Inflated with a null parent because the BottomSheetDialog supplies the container through
        // setContentView.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_city_picker, null, false)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        // The close icon, an outside touch and a completed selection all end in dismiss, so when a
        // city is picked onDismiss runs after onSelected.
        dialog.setOnDismissListener { onDismiss?.invoke() }
        val tvTabProvince = view.findViewById<TextView>(R.id.tvTabProvince)
        val tvTabCity = view.findViewById<TextView>(R.id.tvTabCity)
        val viewIndicatorProvince = view.findViewById<View>(R.id.viewIndicatorProvince)
        val viewIndicatorCity = view.findViewById<View>(R.id.viewIndicatorCity)
        val layoutTabCity = view.findViewById<ViewGroup>(R.id.layoutTabCity)
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        // Used only to decide whether a single name passed in is a province name.
        val provinceNamesSet = provinceList.toSet()
        // 从外部传入的当前省市（codes + names）解析为内部的「省」「市」状态
        val codeParts = currentProvinceCode.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val nameParts = currentProvince.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        // The province code uses an empty string for unknown, while the city values may be null or
        // empty, which is why later checks on the city use isNullOrEmpty.
        var selectedProvinceCode = codeParts.getOrNull(0) ?: ""
        var selectedCityCode = codeParts.getOrNull(1)
        var selectedProvince = ""
        var selectedCity: String? = null
        // Two names: the names are used as given, and codes are looked up only for slots the code
        // string left empty; e.g. names "陕西省,宝鸡市" with codes "610000" keeps 610000 and looks up
        // the city code by province and city name.
        if (nameParts.size >= 2) {
            selectedProvince = nameParts[0]
            selectedCity = nameParts[1]
            if (selectedProvinceCode.isEmpty() && selectedProvince.isNotEmpty()) selectedProvinceCode = AreaDataManager.getProvinceCode(selectedProvince) ?: ""
            if ((selectedCityCode.isNullOrEmpty()) && selectedProvince.isNotEmpty() && !selectedCity.isNullOrEmpty()) {
                selectedCityCode = AreaDataManager.getCityCode(selectedProvince, selectedCity ?: "")
            }
        } else if (nameParts.size == 1) {
            // 单名称：可能是市名，也可能是省名
            val onlyName = nameParts[0]
            // A single name that matches a province is treated as the province; any other single
            // name is treated as a city.
            if (provinceNamesSet.contains(onlyName)) {
                selectedProvince = onlyName
            } else {
                // 仅传市名：由 city 反查 province，再据此补全 code
                selectedCity = onlyName
                // If this reverse lookup fails, selectedProvince stays empty while selectedCity
                // keeps the name, so the city tab stays hidden and the sheet opens on the province
                // list.
                val provFromCity = AreaDataManager.getProvinceNameByCityName(onlyName)
                selectedProvince = provFromCity ?: ""
                if (selectedProvince.isNotEmpty() && selectedProvinceCode.isEmpty()) {
                    selectedProvinceCode = AreaDataManager.getProvinceCode(selectedProvince) ?: ""
                }
                if ((selectedCityCode.isNullOrEmpty()) && selectedProvince.isNotEmpty()) {
                    selectedCityCode = AreaDataManager.getCityCode(selectedProvince, onlyName)
                }
            }
        } else {
            // 仅有 codes：由 code 反查名称
            if (codeParts.size >= 2) {
                selectedProvinceCode = codeParts[0]
                selectedCityCode = codeParts[1]
                selectedProvince = AreaDataManager.getProvinceNameByCode(selectedProvinceCode) ?: ""
                if (selectedProvince.isNotEmpty() && !selectedCityCode.isNullOrEmpty()) {
                    selectedCity = AreaDataManager.getCityNameByCode(selectedProvince, selectedCityCode ?: "")
                }
            } else if (codeParts.size == 1) {
                // A single code is read as a city code, not a province code, so it goes through
                // the city-code reverse lookup; if that finds nothing, the unscoped lookups below
                // try again.
                selectedCityCode = codeParts[0]
                selectedProvince = AreaDataManager.getProvinceNameByCityCode(selectedCityCode ?: "") ?: ""
                selectedProvinceCode = AreaDataManager.getProvinceCode(selectedProvince) ?: ""
                if (selectedProvince.isNotEmpty() && !selectedCityCode.isNullOrEmpty()) {
                    selectedCity = AreaDataManager.getCityNameByCode(selectedProvince, selectedCityCode ?: "")
                }
            }
        }
        // 有省名时补全缺失的市名、市 code 与省 code
        if (selectedProvince.isNotEmpty()) {
            if (selectedCity.isNullOrEmpty() && !selectedCityCode.isNullOrEmpty()) {
                selectedCity = AreaDataManager.getCityNameByCode(selectedProvince, selectedCityCode ?: "")
            }
            if (selectedCityCode.isNullOrEmpty() && !selectedCity.isNullOrEmpty()) {
                selectedCityCode = AreaDataManager.getCityCode(selectedProvince, selectedCity ?: "")
            }
            if (selectedProvinceCode.isEmpty()) {
                selectedProvinceCode = AreaDataManager.getProvinceCode(selectedProvince) ?: ""
            }
        }
        // 若只有市信息（如仅市 code），由市反查省并补全码与名
        if ((selectedCity.isNullOrEmpty()) && !selectedCityCode.isNullOrEmpty()) {
            // This single-argument lookup searches without a province, which covers a city code
            // whose province could not be resolved above.
            selectedCity = AreaDataManager.getCityNameByCode(selectedCityCode ?: "")
        }
        // Last resort: derive the province from the city code; the province code is then
        // recomputed from that name and replaces any earlier value.
        if (selectedProvince.isEmpty() && !selectedCityCode.isNullOrEmpty()) {
            val prov = AreaDataManager.getProvinceNameByCityCode(selectedCityCode ?: "") ?: ""
            if (prov.isNotEmpty()) {
                selectedProvince = prov
                selectedProvinceCode = AreaDataManager.getProvinceCode(prov) ?: ""
                if (selectedCity.isNullOrEmpty()) selectedCity = AreaDataManager.getCityNameByCode(selectedCityCode ?: "")
            }
        }
        // hasProvince：是否可以展示「市」Tab，仅在省已确定时展示
        var hasProvince = selectedProvince.isNotEmpty()
        // The level always starts at Province; showCities below switches it when the sheet opens
        // on cities.
        var currentLevel = PickerLevel.Province
        // 点击行：省层级进入市列表，市层级完成选择
        lateinit var listAdapter: RowAdapter
        listAdapter = RowAdapter { row ->
            when (currentLevel) {
                PickerLevel.Province -> {
                    // City state is cleared after the empty-cities check. If the province has no
                    // cities, the list stays at province level with the previous selection kept.
                    val cities = AreaDataManager.getCityNames(row.name)
                    if (cities.isEmpty()) {
                        CenterToast.show(context, "该省份下暂无城市数据", Toast.LENGTH_SHORT)
                        return@RowAdapter
                    }
                    hasProvince = true
                    selectedProvince = row.name
                    selectedProvinceCode = row.code
                    // Choosing a province clears the previous city, so a city from an earlier
                    // province is not carried over or reported with the new one.
                    selectedCity = null
                    selectedCityCode = null
                    tvTabProvince.text = selectedProvince
                    tvTabCity.text = "请选择"
                    // currentLevel is still Province at this call, so the sync greys the city
                    // text; the colour set a few lines below overrides it once the level is City.
                    syncCityTabVisibility(
                        hasProvince,
                        layoutTabCity,
                        viewIndicatorCity,
                        tvTabCity,
                        currentLevel,
                        context
                    )
                    currentLevel = PickerLevel.City
                    viewIndicatorProvince.visibility = View.INVISIBLE
                    viewIndicatorCity.visibility = View.VISIBLE
                    tvTabProvince.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.text_secondary
                        )
                    )
                    tvTabCity.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.text_primary
                        )
                    )
                    // Rows get an empty code when the lookup fails; selectedCity is null at this
                    // point, so no row shows a check.
                    listAdapter.submit(
                        cities.map { RowAdapter.Row(it, AreaDataManager.getCityCode(selectedProvince, it) ?: "") },
                        selectedCity
                    )
                }
                PickerLevel.City -> {
                    selectedCity = row.name
                    selectedCityCode = row.code
                    tvTabCity.text = selectedCity
                    listAdapter.setSelectedName(selectedCity)
                    // Empty parts are dropped before joining, so if the city code lookup found
                    // nothing the result is codes "610000" with names "陕西省,宝鸡市"; the two strings
                    // need not have the same number of parts.
                    val codesOut = listOf(selectedProvinceCode, selectedCityCode ?: "")
                        .filter { it.isNotEmpty() }
                        .joinToString(",")
                    val namesOut = listOf(selectedProvince, selectedCity ?: "")
                        .filter { it.isNotEmpty() }
                        .joinToString(",")
                    onSelected(codesOut, namesOut)
                    dialog.dismiss()
                }
            }
        }
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = listAdapter

        // Tapping the province tab returns to the province list and keeps the chosen province and
        // city, so the province is checked again.
        tvTabProvince.setOnClickListener {
            showProvinces(
                provinceList,
                tvTabProvince,
                tvTabBly = { selectedProvince },
                tvTabCity2 = tvTabCity,
                selectedCity2 = { selectedCity },
                currentLevel2 = { currentLevel },
                setL2 = { currentLevel = it },
                indicatorProvince = viewIndicatorProvince,
                indicatorCity = viewIndicatorCity,
                context = context,
                hasProvince2 = { hasProvince },
                listAdapter = listAdapter,
                layoutTabCity = layoutTabCity
            )
        }
        // The city tab responds only once a province is known, and then reloads that province's
        // cities with the chosen city checked.
        layoutTabCity.setOnClickListener {
            if (hasProvince) {
                if (selectedProvince.isNullOrBlank()) {
                    return@setOnClickListener
                }
                showCities(
                    { hasProvince },
                    { selectedProvince },
                    { currentLevel },
                    { currentLevel = it },
                    viewIndicatorProvince,
                    viewIndicatorCity,
                    tvTabProvince,
                    context,
                    tvTabCity,
                    { selectedCity },
                    listAdapter,
                    layoutTabCity
                )
            }
        }
        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        // The sheet opens on the city list only when a province and some city information were
        // both resolved; a province alone opens on provinces with that province checked.
        val shouldOpenCities = selectedCity.isNullOrEmpty().not() || !selectedCityCode.isNullOrEmpty()
        if (hasProvince && shouldOpenCities) {
            showCities(
                { hasProvince },
                { selectedProvince },
                { currentLevel },
                { currentLevel = it },
                viewIndicatorProvince,
                viewIndicatorCity,
                tvTabProvince,
                context,
                tvTabCity,
                { selectedCity },
                listAdapter,
                layoutTabCity
            )
        } else {
            showProvinces(
                provinceList,
                tvTabProvince,
                tvTabBly = { selectedProvince },
                tvTabCity2 = tvTabCity,
                selectedCity2 = { selectedCity },
                currentLevel2 = { currentLevel },
                setL2 = { currentLevel = it },
                indicatorProvince = viewIndicatorProvince,
                indicatorCity = viewIndicatorCity,
                context = context,
                hasProvince2 = { hasProvince },
                listAdapter = listAdapter,
                layoutTabCity = layoutTabCity
            )
        }
        dialog.show()
    }

    /**
     * Which list the shared adapter is showing; the row click handler in show branches on it.
     */
    private enum class PickerLevel { Province, City }

    /**
     * 根据是否已选「省」刷新「市」Tab：
     * 未选省时隐藏「市」整个可点击区域；已选省时显示并可点击，不在「市」层级时文字置灰。
     */
    private fun syncCityTabVisibility(
        hasProvince: Boolean,
        layoutTabCity: ViewGroup,
        viewIndicatorCity: View,
        tvTabCity: TextView,
        currentLevel: PickerLevel,
        context: Context
    ) {
        // Without a province the whole city tab is removed from layout and its indicator hidden,
        // so there is nothing to tap.
        if (!hasProvince) {
            layoutTabCity.visibility = View.GONE
            viewIndicatorCity.visibility = View.INVISIBLE
            return
        }
        layoutTabCity.visibility = View.VISIBLE
        layoutTabCity.isClickable = true
        layoutTabCity.isEnabled = true
        tvTabCity.isClickable = true
        tvTabCity.isEnabled = true
        // At city level the caller sets the primary colour itself, so this branch only greys the
        // text.
        if (currentLevel != PickerLevel.City) {
            tvTabCity.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
        }
    }

    /**
     * Fills the adapter with every province, checks the current one and makes the province tab
     * active; the lambdas read show's variables, so each call reflects the latest selection, and
     * rows get an empty code where getProvinceCode finds none.
     */
    private fun showProvinces(
        provinceList: List<String>,
        tvTabProvince: TextView,
        tvTabBly: () -> String?,
        tvTabCity2: TextView,
        selectedCity2: () -> String?,
        currentLevel2: () -> PickerLevel,
        setL2: (PickerLevel) -> Unit,
        indicatorProvince: View,
        indicatorCity: View,
        context: Context,
        hasProvince2: () -> Boolean,
        listAdapter: RowAdapter,
        layoutTabCity: ViewGroup
    ) {
        val rows = provinceList.map { RowAdapter.Row(it, AreaDataManager.getProvinceCode(it) ?: "") }
        // "请选择" is the placeholder shown when no province has been chosen.
        tvTabProvince.text = if (tvTabBly().orEmpty().isNotEmpty()) tvTabBly() else "请选择"
        tvTabCity2.text = selectedCity2() ?: "请选择"
        // The level is set before syncCityTabVisibility reads it, so the city text is greyed here.
        setL2(PickerLevel.Province)
        indicatorProvince.visibility = View.VISIBLE
        indicatorCity.visibility = View.INVISIBLE
        tvTabProvince.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        syncCityTabVisibility(
            hasProvince2(),
            layoutTabCity,
            indicatorCity,
            tvTabCity2,
            currentLevel2(),
            context
        )
        if (hasProvince2()) {
            tvTabCity2.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
        }
        // An empty province name becomes null so that no row matches and none is checked.
        listAdapter.submit(rows, tvTabBly().orEmpty().takeIf { it.isNotEmpty() })
    }

    /**
     * Switches the shared list to the cities of the province returned by tvTabBly and makes the
     * city tab active; when no province is known or the name is empty it returns early, leaving
     * the list and level unchanged.
     */
    private fun showCities(
        hasProvince2: () -> Boolean,
        tvTabBly: () -> String?,
        currentLevel2: () -> PickerLevel,
        setL2: (PickerLevel) -> Unit,
        indicatorProvince: View,
        indicatorCity: View,
        tvTabProvince2: TextView,
        context: Context,
        tvTabCity2: TextView,
        selectedCity2: () -> String?,
        listAdapter: RowAdapter,
        layoutTabCity: ViewGroup
    ) {
        if (!hasProvince2()) {
            return
        }
        val sel = tvTabBly() ?: return
        if (sel.isEmpty()) {
            return
        }
        // If the province has no cities the list is just empty here, whereas the row click path in
        // show shows a toast and stays on provinces.
        val rows = AreaDataManager.getCityNames(sel).map { RowAdapter.Row(it, AreaDataManager.getCityCode(sel, it) ?: "") }
        // The level must be City before syncCityTabVisibility runs, so that it keeps the primary
        // text colour set just below.
        setL2(PickerLevel.City)
        indicatorProvince.visibility = View.INVISIBLE
        indicatorCity.visibility = View.VISIBLE
        tvTabProvince2.text = sel
        tvTabProvince2.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
        tvTabCity2.text = selectedCity2() ?: "请选择"
        tvTabCity2.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        syncCityTabVisibility(hasProvince2(), layoutTabCity, indicatorCity, tvTabCity2, currentLevel2(), context)
        listAdapter.submit(rows, selectedCity2())
    }

    /**
     * One adapter serves both levels; submit replaces all rows and the checked name together, and
     * rows report taps through onClick to the handler defined in show.
     */
    private class RowAdapter(
        private val onClick: (RowAdapter.Row) -> Unit
    ) : RecyclerView.Adapter<RowAdapter.VH>() {
        /**
         * code may be an empty string when the area lookup for the name failed.
         */
        data class Row(val name: String, val code: String)

        private val items = mutableListOf<Row>()
        /**
         * Selection is matched by name, so the check mark goes to every row whose name is equal,
         * whatever its code.
         */
        private var selectedName: String? = null

        class VH(
            itemView: View,
            private val onClick: (Row) -> Unit
        ) : RecyclerView.ViewHolder(itemView) {
            private val tvName: TextView = itemView.findViewById(R.id.tvName)
            private val ivCheck: ImageView = itemView.findViewById(R.id.ivCheck)

            fun bind(row: Row, isSelected: Boolean) {
                tvName.text = row.name
                ivCheck.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
                // Set on every bind because holders are recycled and must report the row they
                // currently show.
                itemView.setOnClickListener { onClick(row) }
            }
        }

        /**
         * Replaces the contents and the selected name together, then redraws every row with
         * notifyDataSetChanged.
         */
        fun submit(rows: List<Row>, selectedName: String?) {
            items.clear()
            items.addAll(rows)
            this.selectedName = selectedName
            notifyDataSetChanged()
        }

        /**
         * Used after a city tap so the check mark moves to the tapped row before the dialog
         * closes.
         */
        fun setSelectedName(name: String?) {
            this.selectedName = name
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // Inflated against the parent with attach false so the row gets the RecyclerView's
            // layout params without being added yet.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_city_picker_row, parent, false)
            return VH(view, onClick)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val row = items[position]
            holder.bind(row, row.name == selectedName)
        }

        override fun getItemCount() = items.size
    }
}
