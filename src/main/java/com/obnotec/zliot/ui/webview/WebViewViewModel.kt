/*
 * Holds the page URL and title as LiveData that WebViewFragment writes in initData and observes,
 * loading non-blank URLs and showing explicit titles.
 */
package com.obnotec.zliot.ui.webview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel

/**
 * WebView ViewModel
 */
class WebViewViewModel : BaseViewModel() {

    /**
     * URL 状态 - 非空 URL 才加载
     */
    private val _url = MutableLiveData<String>()
    val url: LiveData<String> = _url

    /**
     * 标题状态
     */
    private val _title = MutableLiveData<String>()
    val title: LiveData<String> = _title

    /**
     * 设置 URL
     */
    fun setUrl(url: String?) {
        // Assigning value must happen on the main thread, and a null passes through to observers.
        _url.value = url
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String?) {
        _title.value = title
    }
}
