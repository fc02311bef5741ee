package com.obnotec.zliot.manager

import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.ui.device.voucher.BannerItem

/** [com.obnotec.zliot.data.model.SplashAdvertModel] 等开屏实体转载荷 */
fun SplashAdvertModel.toAdvertNavPayload(): AdvertNavigationManager.AdvertNavPayload =
    AdvertNavigationManager.AdvertNavPayload(
        id = id.ifBlank { null },
        advertLink = advertLink.ifBlank { null },
        linkLocation = linkLocation,
        linkCode = linkCode.ifBlank { null },
        setmealGroupId = setmealGroupId?.ifBlank { null },
        autoMarketingType = autoMarketingType,
        autoMarketingBanner = autoMarketingBanner,
    )

/** 轮播 Banner 转载荷，空白字段按 null 处理 */
fun BannerItem.toAdvertNavPayload(): AdvertNavigationManager.AdvertNavPayload =
    AdvertNavigationManager.AdvertNavPayload(
        id = id?.ifBlank { null },
        advertLink = advertLink?.ifBlank { null },
        linkLocation = linkLocation,
        linkCode = linkCode?.ifBlank { null },
        setmealGroupId = setmealGroupId?.ifBlank { null },
        autoMarketingType = autoMarketingType,
        autoMarketingBanner = autoMarketingBanner,
    )
