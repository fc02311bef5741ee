/*
 * Answers connectivity questions through the system ConnectivityManager: whether the active
 * network claims internet access, which transport it uses as a short string, and change
 * notifications through the nested listener interface. Each method looks up the service from the
 * given Context and falls back to false, "none" or null when the service, the active network or
 * its capabilities are missing. registerNetworkCallback returns an opaque handle that must be
 * passed back to unregisterNetworkCallback to stop notifications.
 */
package com.obnotec.zliot.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.content.ContextCompat

/**
 * 网络工具类，用于检测网络状态
 */
object NetworkUtils {
    
    /**
     * 检查网络是否可用
     */
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java) ?: return false

        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        
        // Only the declared INTERNET capability is checked, not whether the system has validated
        // that the network actually reaches the internet.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    
    /**
     * 获取网络类型
     */
    fun getNetworkType(context: Context): String {
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java) ?: return "none"

        val network = connectivityManager.activeNetwork ?: return "none"
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return "none"
        
        // When a network reports several transports, the order decides: Wi-Fi wins over cellular,
        // and cellular over ethernet. Any other transport yields "unknown".
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "unknown"
        }
    }
    
    /**
     * 注册网络状态变化监听器
     */
    fun registerNetworkCallback(context: Context, callback: NetworkCallback): Any? {
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java) ?: return null

        
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        
        // This set tracks every network that currently matches the request. Losing one network
        // while another remains is then reported as still connected, not as a disconnect.
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            private val availableNetworks = mutableSetOf<android.net.Network>()

            override fun onAvailable(network: android.net.Network) {
                availableNetworks.add(network)
                // The type comes from the system's active network, which need not be the network
                // passed in here.
                val networkType = getNetworkType(context)
                callback.onNetworkChanged(true, networkType)
            }
            
            override fun onLost(network: android.net.Network) {
                availableNetworks.remove(network)
                // For example, with Wi-Fi and cellular both available, losing Wi-Fi leaves
                // cellular in the set, so the listener gets true and the current type.
                if (availableNetworks.isNotEmpty()) {
                    callback.onNetworkChanged(true, getNetworkType(context))
                    return
                }
                val networkType = "none"
                callback.onNetworkChanged(false, networkType)
            }
            
            override fun onUnavailable() {
                val networkType = "none"
                callback.onNetworkChanged(false, networkType)
            }
        }
        
        // The callback is returned as Any? so callers keep it only as a token for
        // unregisterNetworkCallback.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        return networkCallback
    }

    
    /**
     * 取消注册网络状态变化监听器
     */
    fun unregisterNetworkCallback(context: Context, callback: Any?) {
        // Null and any object other than the returned handle are ignored without error.
        if (callback is ConnectivityManager.NetworkCallback) {
            val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java) ?: return

            connectivityManager.unregisterNetworkCallback(callback)
        }
    }

    
    /**
     * 网络状态变化回调接口
     */
    interface NetworkCallback {
        /**
         * 网络状态变化回调
         * @param isConnected 是否已连接
         * @param networkType 网络类型
         */
        fun onNetworkChanged(isConnected: Boolean, networkType: String)
    }
}
