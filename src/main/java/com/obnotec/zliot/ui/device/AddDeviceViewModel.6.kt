package com.obnotec.zliot.ui.device

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.carrierForCardIndex
import com.obnotec.zliot.data.model.matchesAddFlowDevice
import com.obnotec.zliot.data.model.mergeCardStatusLikeUni
import com.obnotec.zliot.data.model.mergeMarketingFieldsFrom
import com.obnotec.zliot.data.model.realNameMethodForCardIndex
import com.obnotec.zliot.data.model.toDeviceHomeApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddDeviceViewModel : BaseViewModel() {

    /** 当前添加设备的设备数据 */
    internal var deviceData: DeviceHomeApiResponse? = null

    private var deviceImei: String? = null

    // 当前步骤
    private val _currentStep = MutableLiveData<Int>()

    // 实名状态
    internal val _realnameState = MutableLiveData<Boolean>()

    // 视频教程URL
    private val _videoUrl = MutableLiveData<String>()

    // 是否引导认证下一张卡
    private val _showGuideNextCard = MutableLiveData<Boolean>()

    // 是否所有卡均已实名
    private val _allCardsRealnamed = MutableLiveData<Boolean>()

    // 是否显示"前往认证"按钮
    private val _showCertificationAfter = MutableLiveData<Boolean>()

    // 卡索引：1=卡1, 2=卡2, 3=卡3
    internal var activeCardIndex: Int = 0

    private suspend fun syncSimInfo(iccid: String) {
        // Failures are dropped so the add flow goes on.
        try {
            withContext(Dispatchers.IO) {
                syncSimInfoWork(iccid)
            }
        } catch (e: Exception) {
            // 同步失败时忽略
        }
    }

    private suspend fun sendSysMsg(deviceName: String) {
        try {
            withContext(Dispatchers.IO) {
                sendSysMsgWork(deviceName)
            }
        } catch (e: Exception) {
            // 发送失败时忽略
        }
    }

    internal suspend fun getVideoTutorials(cardIndex: Int, data: DeviceHomeApiResponse) {
        getVideoTutorialsForCard(cardIndex, data)
    }

    /**
     * 为指定实名认证卡加载视频教程
     * @param cardIndex 卡索引（1/2/3）
     * @param data 设备数据
     */
    private suspend fun getVideoTutorialsForCard(cardIndex: Int, data: DeviceHomeApiResponse) {
        // An index outside 1..3 reads as state 0, so a video is still fetched.
        val realnameState = when (cardIndex) {
            1 -> data.iccid1RealnameState
            2 -> data.iccid2RealnameState
            3 -> data.iccid3RealnameState
            else -> 0
        }

        // 已实名的卡不需要加载视频
        if (realnameState == 1) {
            _videoUrl.value = ""
            return
        }

        // 获取该卡的运营商和认证方式
        val carrier = carrierForCardIndex(data, cardIndex)
        val realnameMethod = realNameMethodForCardIndex(data, cardIndex)

        try {
            // 根据运营商和认证方式确定视频类型
            val videoType = when (carrier) {
                1 -> "RealNameAuthTelecomEnum" // 电信
                2 -> {
                    // 联通：根据认证方式确定子类型（1=自助, 其他=他人）
                    when (realnameMethod) {
                        1 -> "RealNameAuthUnicomSelfEnum" // 自认证
                        else -> "RealNameAuthUnicomOtherEnum" // 替他人认证
                    }
                }
                3 -> "RealNameAuthMobileEnum" // 移动
                else -> "RealNameAuthTelecomEnum" // 默认为电信
            }

            // 调用API获取视频数据
            val videoResponse = withContext(Dispatchers.IO) {
                getVideoTutorialsResponse(videoType)
            }
            if (videoResponse?.status == 0 && !videoResponse.data.isNullOrEmpty()) {
                // Only the first entry is used; a null value becomes an empty string.
                val videoUrl = videoResponse.data[0].value ?: ""
                _videoUrl.value = videoUrl
            } else {
                _videoUrl.value = ""
            }
        } catch (e: Exception) {
            _videoUrl.value = ""
        }
    }

    private fun buildMockCardStatusRefreshData(): DeviceHomeApiResponse? {
        // Without an IMEI there is nothing to refresh. Cards with a non-empty ICCID are reported
        // as realnamed.
        val imei = deviceImei ?: return null
        val base = deviceData ?: buildMockSuccessfulAddDeviceResponse(imei)
        val card1Eid = base.iccid1?.isNotEmpty() == true
        val card2Eid = base.iccid2?.isNotEmpty() == true
        val card3Eid = base.iccid3?.isNotEmpty() == true
        return base.copy(
            iccid1RealnameState = if (card1Eid) 1 else base.iccid1RealnameState,
            iccid2RealnameState = if (card2Eid) 1 else base.iccid2RealnameState,
            iccid3RealnameState = if (card3Eid) 1 else base.iccid3RealnameState
        )
    }

    /**
     * 刷新成功后合并卡状态并更新引导状态；需要显示认证时返回 true。
     */
    private fun applyRefreshCardStatusAfterSuccess(
        newDeviceData: DeviceHomeApiResponse,
        fromOnShow: Boolean,
        fromAfterClick: Boolean
    ): Boolean {
        fun applyUniMerge(n: DeviceHomeApiResponse): DeviceHomeApiResponse {
            val bound = DeviceInfoManager.getCurrentDevice()?.toDeviceHomeApiResponse()
            // Marketing fields come from the bound device only when it matches the device being
            // added by addDeviceBindIccid; otherwise null is passed to the merge.
            val matchedBound = if (deviceData != null && bound != null &&
                matchesAddFlowDevice(deviceData!!, bound, DeviceInfoManager.addDeviceBindIccid)
            ) {
                bound
            } else {
                null
            }
            val merged = n.mergeCardStatusLikeUni(deviceData?.let { mergeMarketingFieldsFrom(it, matchedBound) })
            deviceData = merged
            // An activeCard outside 1..3 keeps the previous index instead of resetting it.
            activeCardIndex = merged.activeCard.takeIf { it in 1..3 } ?: activeCardIndex
            syncActiveCardPresentation(merged)
            notifyDeviceDataChanged()
            // Prefers imei, then the deviceImei field; blank values fall through, and the old
            // value is kept if both are blank.
            deviceImei = merged.imei?.takeIf { it.isNotBlank() }
                ?: merged.deviceImei?.takeIf { it.isNotBlank() }
                ?: deviceImei
            return n
        }

        // normalized is the refreshed data as passed in, not the merged copy, which goes into
        // deviceData; the realname check below reads the refreshed states.
        val normalized = applyUniMerge(newDeviceData)
        // activeCardIndex starts at 0, which matches no card here and counts as not realnamed.
        val currentCardRealnamed = when (activeCardIndex) {
            1 -> normalized.iccid1RealnameState == 1
            2 -> normalized.iccid2RealnameState == 1
            3 -> normalized.iccid3RealnameState == 1
            else -> false
        }

        // Returns before the realname state update at the end. When fromAfterClick is set and the
        // card is still not realnamed, nothing is shown.
        if (fromOnShow && !currentCardRealnamed) {
            _showCertificationAfter.value = true
            return true
        }
        if ((fromOnShow || fromAfterClick) && currentCardRealnamed) {
            // Any card still unrealnamed leads to the next-card guide; only when none remain does
            // the flow move to step 3.
            if (noRealnameCardIndexList.isNotEmpty()) {
                _showGuideNextCard.value = true
            } else {
                _allCardsRealnamed.value = true
                _currentStep.value = 3
            }
        }
        deviceData?.let { d -> _realnameState.value = hasCardRealName(d) }
        return false
    }

}
