/*
 * Lists the message type strings that the web page may send and maps each one to a constant.
 * fromType resolves an incoming string through a map that is built once from all entries.
 */
package com.obnotec.zliot.ui.webview.h5

/** H5 Bridge 事件类型 */
enum class H5EventType(val type: String) {
    SHOW_AD("showAD"),
    GET_APP_SAFETY("getAppSafety"),
    PAY("pay"),
    PAY_CB("payCb"),
    SHARE("share"),
    SHARE_FIND("shareFind"),
    DOWNLOAD_FILE("downloadFile"),
    DOWNLOAD_IMG_BY_URL("downloadImgByUrl"),
    DOWNLOAD_FILE_BY_URL("downloadFileByUrl"),
    UPLOAD_IMAGE("uploadImage"),
    UPLOAD_VIDEO("uploadVideo"),
    PERMISSION("permission"),
    SHOW_TAB_BAR("showTabBar"),
    HIDE_TAB_BAR("hideTabBar"),
    TARGET_TO_PAGE("targetToPage"),
    BACK_APP("backApp"),
    BACK("back"),
    BACK_HOME("backHome"),
    SECONDARY_AUTH_DONE("secondaryAuthDone"),
    LOGIN_OUT("loginOut"),
    LOAD_PAGE("loadPage"),
    LOAD_H5("loadH5"),
    TO_ORDER_CENTER("toOrderCenter"),
    TO_REPORT("toReport"),
    GO_OPEN_PERMISSION("goOpenPermission"),
    GET_OPEN_PERMISSION("getOpenPermission"),
    OPEN_AUTHOR("openAuthor"),
    SCAN_CODE("scanCode"),
    ;

    companion object {
        /**
         * associateBy keeps the last entry for a repeated key, so each type string must be unique.
         */
        private val byType: Map<String, H5EventType> = entries.associateBy { it.type }

        /**
         * Returns null for an unknown string. Being infix, it can be called as `H5EventType
         * fromType "share"`.
         */
        infix fun fromType(type: String): H5EventType? = byType[type]
    }
}
