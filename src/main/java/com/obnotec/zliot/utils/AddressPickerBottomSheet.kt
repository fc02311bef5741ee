/*
 * Shows a bottom-sheet dialog where the user narrows a place from province to city to district in
 * one RecyclerView, whose rows are replaced at each level, and then reports the chosen names
 * through a callback. All state lives in local variables inside show, captured by nested
 * functions: the selected names, which tabs are unlocked and the current level. The row click
 * handler reads the level to decide what a tap means. Picking a province clears the city and
 * district; picking a city clears the district. The sheet closes after a district pick, or after a
 * city pick when that city has no districts.
 */
package com.obnotec.zliot.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 标签式地址选择器（省市区联动）。
 */
object AddressPickerBottomSheet {

    /**
     * Delegates to the Context overload; requireContext throws if the fragment is not attached, so
     * call this only while it is.
     */
    fun show(
        fragment: Fragment,
        onSelected: (province: String, city: String, district: String?) -> Unit,
    ) {
        show(fragment.requireContext(), onSelected)
    }

    fun show(
        context: Context,
        onSelected: (province: String, city: String, district: String?) -> Unit,
    ) {
        val provinces = AreaDataManager.getProvinceNames()
        // With no province data the dialog is never built, so onSelected is never called.
        if (provinces.isEmpty()) {
            CenterToast.show(context, "地区数据加载失败")
            return
        }

        val sheet = BottomSheetDialog(context)
        val content = LayoutInflater.from(context).inflate(
            R.layout.dialog_address_picker,
            null,
            false
        )
        sheet.setContentView(content)
        sheet.setCanceledOnTouchOutside(true)

        val tvTabProvince = content.findViewById<TextView>(R.id.tvTabProvince)
        val tvTabCity = content.findViewById<TextView>(R.id.tvTabCity)
        val tvTabDistrict = content.findViewById<TextView>(R.id.tvTabDistrict)
        val indicatorProvince = content.findViewById<View>(R.id.viewIndicatorProvince)
        val indicatorCity = content.findViewById<View>(R.id.viewIndicatorCity)
        val indicatorDistrict = content.findViewById<View>(R.id.viewIndicatorDistrict)
        val layoutTabCity = content.findViewById<ViewGroup>(R.id.layoutTabCity)
        val layoutTabDistrict = content.findViewById<ViewGroup>(R.id.layoutTabDistrict)
        val ivClose = content.findViewById<ImageView>(R.id.ivClose)
        val rvList = content.findViewById<RecyclerView>(R.id.rvList)

        // An empty string means "not chosen yet". The district is passed to onSelected as a
        // non-null String, "" when the city had no districts.
        var selectedProvince = ""
        var selectedCity = ""
        var selectedDistrict = ""
        // These flags unlock the city and district tabs. A new province pick sets the city flag
        // and clears the district flag.
        var hasCityTab = false
        var hasDistrictTab = false
        // The adapter's click handler reads this to decide whether a tapped row is a province,
        // city or district.
        var level = PickerLevel.Province

        // Shows exactly one indicator and highlights its tab. Callers run it after the sync
        // functions, so its indicator settings are the ones that stick.
        fun setActiveTab(target: PickerLevel) {
            val activeColor = ContextCompat.getColor(context, R.color.text_primary)
            val inactiveColor = ContextCompat.getColor(context, R.color.text_secondary)
            indicatorProvince.visibility = if (target == PickerLevel.Province) View.VISIBLE else View.INVISIBLE
            indicatorCity.visibility = if (target == PickerLevel.City) View.VISIBLE else View.INVISIBLE
            indicatorDistrict.visibility = if (target == PickerLevel.District) View.VISIBLE else View.INVISIBLE

            tvTabProvince.setTextColor(if (target == PickerLevel.Province) activeColor else inactiveColor)
            tvTabCity.setTextColor(if (target == PickerLevel.City) activeColor else inactiveColor)
            tvTabDistrict.setTextColor(if (target == PickerLevel.District) activeColor else inactiveColor)
        }

        // GONE removes the city tab from the layout until a province is picked. The indicator
        // expression works out to visible exactly when level is City.
        fun syncCityTabVisibility() {
            layoutTabCity.visibility = if (hasCityTab) View.VISIBLE else View.GONE
            indicatorCity.visibility = if (hasCityTab && level == PickerLevel.City || level == PickerLevel.City) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        fun syncDistrictTabVisibility() {
            layoutTabDistrict.visibility = if (hasDistrictTab) View.VISIBLE else View.GONE
            indicatorDistrict.visibility = if (hasDistrictTab && level == PickerLevel.District || level == PickerLevel.District) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        // Reports the current names, then closes the sheet.
        fun finishSelect() {
            onSelected(selectedProvince, selectedCity, selectedDistrict)
            sheet.dismiss()
        }

        // lateinit because the show*Level functions below refer to adapter before it is assigned.
        // They first run at the showProvinceLevel call near the end, after assignment.
        lateinit var adapter: RowAdapter

        // Reopens the province list with the earlier province checked and keeps the city and
        // district picks, so returning to the city tab still shows them.
        fun showProvinceLevel() {
            level = PickerLevel.Province
            // Each row carries a code, "" when the lookup returns null. RowAdapter only displays
            // and compares names.
            val rows = provinces.map { RowAdapter.Row(it, AreaDataManager.getProvinceCode(it).orEmpty()) }
            tvTabProvince.text = if (selectedProvince.isNotEmpty()) selectedProvince else "请选择"
            tvTabCity.text = if (selectedCity.isNotEmpty()) selectedCity else "请选择"
            tvTabDistrict.text = if (selectedDistrict.isNotEmpty()) selectedDistrict else "请选择"
            syncCityTabVisibility()
            syncDistrictTabVisibility()
            setActiveTab(PickerLevel.Province)
            adapter.submit(rows, selectedProvince.takeIf { it.isNotEmpty() })
        }

        // Runs only after a province is chosen. It leaves the district tab's text and the district
        // pick as they were.
        fun showCityLevel() {
            if (!hasCityTab || selectedProvince.isEmpty()) return
            level = PickerLevel.City
            val cityNames = AreaDataManager.getCityNames(selectedProvince)
            val rows = cityNames.map {
                RowAdapter.Row(it, AreaDataManager.getCityCode(selectedProvince, it).orEmpty())
            }
            tvTabProvince.text = selectedProvince
            tvTabCity.text = if (selectedCity.isNotEmpty()) selectedCity else "请选择"
            syncCityTabVisibility()
            syncDistrictTabVisibility()
            setActiveTab(PickerLevel.City)
            adapter.submit(rows, selectedCity.takeIf { it.isNotEmpty() })
        }

        // Needs both a province and a city. The earlier district, if any, is shown checked.
        fun showDistrictLevel() {
            if (!hasDistrictTab || selectedProvince.isEmpty() || selectedCity.isEmpty()) return
            level = PickerLevel.District
            val districtNames = AreaDataManager.getDistrictNames(selectedProvince, selectedCity)
            val rows = districtNames.map {
                RowAdapter.Row(it, AreaDataManager.getDistrictCode(selectedProvince, selectedCity, it).orEmpty())
            }
            tvTabDistrict.text = if (selectedDistrict.isNotEmpty()) selectedDistrict else "请选择"
            syncDistrictTabVisibility()
            setActiveTab(PickerLevel.District)
            adapter.submit(rows, selectedDistrict.takeIf { it.isNotEmpty() })
        }

        // One handler serves every level; the current level picks the branch.
        adapter = RowAdapter { row ->
            when (level) {
                PickerLevel.Province -> {
                    // A province with no cities leaves the list on provinces and the previous
                    // picks unchanged.
                    val cities = AreaDataManager.getCityNames(row.name)
                    if (cities.isEmpty()) {
                        CenterToast.show(context, "该省份下暂无城市数据")
                        return@RowAdapter
                    }
                    // Hides the district tab again and clears the picks below the province before
                    // showing the cities.
                    hasCityTab = true
                    hasDistrictTab = false
                    selectedProvince = row.name
                    selectedCity = ""
                    selectedDistrict = ""
                    tvTabProvince.text = selectedProvince
                    tvTabCity.text = "请选择"
                    tvTabDistrict.text = "请选择"
                    level = PickerLevel.City
                    syncCityTabVisibility()
                    syncDistrictTabVisibility()
                    setActiveTab(PickerLevel.City)
                    val cityRows = cities.map {
                        RowAdapter.Row(it, AreaDataManager.getCityCode(selectedProvince, it).orEmpty())
                    }
                    // null checks no row, because nothing in the new city list has been picked
                    // yet.
                    adapter.submit(cityRows, null)
                }

                PickerLevel.City -> {
                    // The district tab is unlocked and the city stored before checking for
                    // districts. For a city with zero districts, onSelected gets (province, city,
                    // "") and the sheet closes.
                    hasDistrictTab = true
                    selectedCity = row.name
                    selectedDistrict = ""
                    tvTabCity.text = selectedCity
                    val districts = AreaDataManager.getDistrictNames(selectedProvince, selectedCity)
                    if (districts.isEmpty()) {
                        finishSelect()
                        return@RowAdapter
                    }
                    // Otherwise the list moves on to that city's districts with no row checked.
                    tvTabDistrict.text = "请选择"
                    level = PickerLevel.District
                    syncDistrictTabVisibility()
                    setActiveTab(PickerLevel.District)
                    val districtRows = districts.map {
                        RowAdapter.Row(it, AreaDataManager.getDistrictCode(selectedProvince, selectedCity, it).orEmpty())
                    }
                    adapter.submit(districtRows, null)
                }

                PickerLevel.District -> {
                    // A district tap completes the selection.
                    selectedDistrict = row.name
                    tvTabDistrict.text = selectedDistrict
                    finishSelect()
                }
            }
        }

        // A vertical list that shows the rows for the current level.
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = adapter

        tvTabProvince.setOnClickListener { showProvinceLevel() }
        // The city and district tabs are GONE until unlocked, so these guards only matter once
        // they are visible.
        layoutTabCity.setOnClickListener {
            if (hasCityTab) {
                showCityLevel()
            }
        }
        layoutTabDistrict.setOnClickListener {
            if (hasDistrictTab) {
                showDistrictLevel()
            }
        }
        // Closing dismisses without calling onSelected.
        ivClose.setOnClickListener { sheet.dismiss() }

        // The first render must run after adapter is assigned and before the sheet is shown.
        showProvinceLevel()
        sheet.show()
    }

    /**
     * The level being browsed, which is also the level a tapped row belongs to.
     */
    private enum class PickerLevel {
        Province,
        City,
        District
    }

    /**
     * Holds one flat list that submit replaces whole. The row whose name matches selectedName
     * shows a check mark.
     */
    private class RowAdapter(
        private val onClick: (Row) -> Unit
    ) : RecyclerView.Adapter<RowAdapter.VH>() {

        data class Row(val name: String, val code: String)

        private val items = mutableListOf<Row>()
        private var selectedName: String? = null

        /**
         * notifyDataSetChanged redraws everything because the whole list changes at once. A null
         * selectedName leaves every row unchecked.
         */
        fun submit(rows: List<Row>, selectedName: String?) {
            items.clear()
            items.addAll(rows)
            this.selectedName = selectedName
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_city_picker_row, parent, false)
            return VH(view, onClick)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val row = items[position]
            // Matching is by name, so rows with the same name would all show as checked.
            holder.bind(row, row.name == selectedName)
        }

        override fun getItemCount(): Int = items.size

        class VH(
            itemView: View,
            private val onClick: (Row) -> Unit
        ) : RecyclerView.ViewHolder(itemView) {
            private val tvName: TextView = itemView.findViewById(R.id.tvName)
            private val ivCheck: ImageView = itemView.findViewById(R.id.ivCheck)

            /**
             * INVISIBLE keeps the check icon's space, so row text stays aligned. The listener is
             * set again on each bind so a recycled holder reports its current row.
             */
            fun bind(row: Row, selected: Boolean) {
                tvName.text = row.name
                ivCheck.visibility = if (selected) View.VISIBLE else View.INVISIBLE
                itemView.setOnClickListener { onClick(row) }
            }
        }
    }
}
