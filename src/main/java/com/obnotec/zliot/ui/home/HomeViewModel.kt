/*
 * Holds the selected home tab index, starting at 2, exposed read-only and changed only through
 * selectTab.
 */
package com.obnotec.zliot.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel

class HomeViewModel : BaseViewModel() {
    private val _selectedTab = MutableLiveData(2)
    val selectedTab: LiveData<Int> = _selectedTab

    fun selectTab(tabIndex: Int) {
        _selectedTab.value = tabIndex
    }
}
