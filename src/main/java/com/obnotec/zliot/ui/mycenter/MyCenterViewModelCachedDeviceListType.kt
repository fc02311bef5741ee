/*
 * Gson type token that captures the generic list of cached device rows.
 */
package com.obnotec.zliot.ui.mycenter

import com.google.gson.reflect.TypeToken

private class MyCenterViewModelCachedDeviceListType : TypeToken<List<MyCenterViewModel.CachedAppDeviceRow>>()
