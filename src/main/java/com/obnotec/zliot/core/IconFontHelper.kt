/*
 * Loads one icon font from the app's assets and applies it to TextViews, so that icons are drawn
 * as text and take the TextView's colour. init fills the shared typeface and flag. The two
 * TextView extensions check that state and swap in the typeface, and setIcon also writes the
 * icon's character as the text. Icon maps each named icon to a single character that must exist as
 * a glyph in fonts/iconfont.ttf. init has to run before either extension; otherwise they only log
 * a warning and leave the view unchanged.
 */
package com.obnotec.zliot.core

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.widget.TextView

/**
 * 字体图标帮助类
 * 用于管理和使用 iconfont 字体图标
 */
object IconFontHelper {

    private const val TAG = "IconFontHelper"
    
    /**
     * Holds the font from the last successful init. A later failed init leaves an earlier value
     * here but clears the flag below, so isInitialized() reports false.
     */
    private var typeface: Typeface? = null
    /**
     * Tracks whether the latest init call succeeded; it is read only through isInitialized(),
     * which also requires typeface to be non-null.
     */
    private var isInitialized = false
    
    /**
     * 初始化字体
     * 应该在 Application 的 onCreate 中调用
     * @param context 应用上下文
     */
    fun init(context: Context) {
        // Typeface.createFromAsset throws when the asset is missing or unreadable, and the catch
        // turns that into an error log and a false flag instead of a crash at start-up. Calling
        // init again replaces the stored typeface.
        try {
            // 从 assets 目录加载字体文件
            // 字体文件应该放在 app/src/main/assets/fonts/iconfont.ttf
            typeface = Typeface.createFromAsset(context.assets, "fonts/iconfont.ttf")
            isInitialized = true
            Log.d(TAG, "IconFont initialized successfully, typeface: $typeface")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize IconFont: ${e.message}", e)
            // Matters on a repeat call: if an earlier init succeeded, this resets the flag, so the
            // extensions refuse the typeface kept from that earlier call.
            isInitialized = false
        }
    }
    
    /**
     * 检查字体是否已初始化
     */
    fun isInitialized(): Boolean = isInitialized && typeface != null
    
    /**
     * 获取字体对象
     */
    fun getTypeface(): Typeface? = typeface
    
    /**
     * 设置 TextView 使用 IconFont 字体
     */
    fun TextView.setIconFont() {
        // The extension is a member of this object, so it is callable only with IconFontHelper in
        // scope, for example by importing IconFontHelper.setIconFont or inside
        // with(IconFontHelper). When not initialised, the view keeps its current typeface.
        if (!isInitialized()) {
            Log.w(TAG, "IconFont not initialized, call IconFontHelper.init() first")
            return
        }
        // Qualified with IconFontHelper because inside a member extension the TextView receiver
        // wins name clashes, so a bare typeface would refer to the view's own typeface.
        IconFontHelper.typeface?.let {
            this.typeface = it
        }
    }
    
    /**
     * 设置 TextView 显示指定的图标
     * @param icon 图标枚举
     */
    fun TextView.setIcon(icon: Icon) {
        // Same guard as setIconFont: on failure the text is left as it was, so icon characters are
        // never written without the icon font.
        if (!isInitialized()) {
            Log.w(TAG, "IconFont not initialized, call IconFontHelper.init() first")
            return
        }
        // The typeface is set before the text so the character resolves to the icon glyph rather
        // than being looked up in the view's normal font.
        IconFontHelper.typeface?.let {
            this.typeface = it
        }
        text = icon.char
        Log.d(TAG, "Set icon ${icon.name} with code ${icon.code} to TextView")
    }
    
    /**
     * 图标枚举
     * iconfont图标：图片 img 标签 仅在颜色不可调时使用
     * iconfont图标：字体 text 标签 颜色可调时使用
     */
    enum class Icon(val code: String) {
        WEIXIN1("\uE600"),
        CONFIRM("\uE667"),
        RIGHT("\uE747"),
        LEFT("\uE748"),

        JIA("\uE641"),
        NAN("\uE60F"),
        NV("\uE614"),
        QINGCHU("\uE75A"),

        MORENTOUXIANG("\uE74E"),
        JIANHAO_FANG("\uE669"),
        JIAHAO_FANG("\uE66A"),

        UNION_2("\uE61F"),

        UNION_1("\uE622"),

        UNION("\uE626"),

        X_YUEZHIFU("\uE623"),

        ZHIFUBAO("\uE726"),

        WEIXIN("\uE728"),

        ZHIFUCHENGGONG("\uE62B"),

        SHOUYE_TONGZHI("\uE61B"),

        SHOUYE_TONGZHIZHANKAI("\uE615"),

        SHOUYE_DIANLIANG("\uE610"),

        SHOUYE_SHUAXIN("\uE612"),

        SHOUYE_WENDU("\uE613"),

        SHOUYE_XINHAO("\uE617"),

        SHOUYE_XIAOXI("\uE619"),

        SHOUYE_SHEBEI("\uE61A"),

        SHOUYE_YISHIMING("\uE635"),

        SHOUYE_WEISHIMING("\uE636"),

        SHOUYE_HAOKA("\uE634"),

        CHONGZHIZHONGXIN("\uE738"),

        CHONGZHIZHONGXINTAB("\uE624"),
        //麦穗图标
        CHONGZHIZHONGXIN_MAISUI("\uE637"),

        DINGDANZHONGXIN("\uE729"),
        //进行中
        DINGDANZHONGXIN1("\uE753"),
        //等待支付
        DINGDANZHONGXIN_DENGDAIZHIFU("\uE62E"),
        //限时优惠
        DINGDANZHONGXIN_XIANSHIYOUHUI("\uE629"),
        //倒计时图标
        ICON_DAOJISHI("\uE7A4"),

        FULI("\uE6C2"),
        //流量包
        FULIZHONGXIN_LIULIANGBAO("\uE630"),
        //优惠券
        FULIZHONGXIN_YOUHUIQUAN("\uE62C"),
        //闪速特权
        FULIZHONGXIN_SHANSUTEQUAN("\uE632"),
        //签到福利
        QIANDAOFULI("\uE799"),

        //哄哄他

        HONGHONGTA("\uE79A"),
        //套餐
        TAOCAN("\uE78E"),
        //套餐支付
        TAOCANZHIFU("\uE78F"),
        //王者套餐
        WANGZHETAOCAN("\uE792"),
        //体验套餐
        TIYANTAOCAN("\uE793"),
        //钻石套餐
        ZUANSHITAOCAN("\uE794"),
        //我的套餐
        WODETAOCAN("\uE72F"),
        
        //爱合卡
        AIHEKA("\uE779"),
        //生成合卡
        SHENGCHENGHEKA("\uE77A"),
        //生成合卡
        SHENGCHENGHEKA1("\uE77C"),
        //草稿
        CAOGAO("\uE77B"),
        //塔罗牌
        TALUOPAI("\uE781"),
        //每日运势
        MEIRIYUNSHI("\uE797"),
        //随机
        SUIJI("\uE77D"),
        //模板选择
        MOBANXUANZE("\uE77E"),
        //修改图片
        XIUGAITUPIAN("\uE77F"),
        //修改文字
        XIUGAIWENZI("\uE780"),

        //灵感
        LINGGAN("\uE6EA"),

        A_DENGPao1("\uE782"),

        A_FRAME1597884211("\uE783"),
        //漂流瓶
        PIAOLIUPING("\uE790"),
        //伴侣预测
        BANLVYUCE("\uE791"),
        //设备诊断
        SHEBEIZHENDUAN("\uE769"),

        SIMKAZHENDUAN("\uE76A"),

        WANGLUOZHENDUAN("\uE76B"),

        TAOCANZHENDUAN("\uE76C"),

        YICHANGZHENDUAN("\uE76D"),

        YICHANGZHENDUAN1("\uE776"),

        WIFI("\uE770"),
        //关机
        GUANJI("\uE772"),
        //休眠设置
        XIUMIANSHEZHI("\uE773"),
        //连接管理
        LIANJIEGUANLI("\uE774"),
        //恢复出厂设置
        HUIFUCHUCHANGSHEZHI("\uE775"),
        //重启设备
        ZHONGQISHEBEI("\uE76F"),

        JIEBANGSHEBEI("\uE72E"),

        LIULIANGKA("\uE778"),

        BANGTACHONGZHI("\uE7A3"),

        BANGTACHONGZHI1("\uE7A5"),

        WIFIXINHAOYOUHUA("\uE7A7"),

        GUANBI("\uE730"),

        GUANBI1("\uE611"),

        SOUSUO("\uE759"),

        A_SEARCHSOUSUO("\uE61E"),
        //更多
        GENGDUO("\uE66C"),
        //弹窗更多
        GENGDUO1("\uE7AC"),
        //删除
        SHANCHU("\uE75C"),

        BIANJI("\uE771"),

        FENXIANG("\uE795"),

        FENXIANG1("\uE798"),

        A_FENXIANG1("\uE758"),
        //复制
        FUZHI("\uE739"),

        SHUAXIN("\uE73C"),

        A_REFRESHSHUAXIN("\uE7B1"),

        TIANJIA("\uE73B"),

        TIANJIA1("\uE7B0"),
        //发送
        FASONG("\uE786"),

        FASONG1("\uE7AB"),

        HUANYIPI("\uE7AA"),

        JIAZAI("\uE79B"),

        SUO("\uE621"),

        MIMADAKAI("\uE73D"),

        MIMAGUANBI("\uE73E"),
        //闭眼
        BIYAN("\uE7B5"),

        ZHENGYAN2("\uE7B6"),

        SHIMINGRENZHENG("\uE72A"),

        SHIMINGRENZHENG1("\uE74B"),

        XUANZHONG("\uE777"),

        XUANZHONG1("\uE767"),

        WEIXUANZHONG1("\uE768"),

        XIADANYE_GOUXUAN("\uE625"),

        XIADANYE_WEIGOUXUAN("\uE633"),
        //点亮五角星
        XINGXING("\uE870"),
        
        XIADANYE_XINGXING("\uE62A"),
        //点赞
        DIANZAN("\uE757"),
        //点赞选中
        DIANZANXUANZHONG("\uE755"),

        REDU("\uE756"),

        REDUXUANZHONG("\uE754"),

        SHANGSHENG("\uE64F"),

        GANTANHAO("\uE762"),
        //警告
        GANTANHAO_QUAN("\uE784"),

        WENHAO("\uE628"),
        //提示
        TISHI("\uE7B2"),
        // 点赞
        A_THUMBS_UPZAN("\uE7B4"),

        XINHAO("\uE735"),

        XINHAO1("\uE7AD"),

        DIANLIANG("\uE72B"),

        A_DIANLIANG1("\uE765"),

        DIANCHI("\uE7AE"),

        WENDU("\uE72C"),

        XIAOXI1("\uE7B3"),

        XITONGXIAOXI("\uE751"),

        DAIBANXIAOXI("\uE750"),

        GONGDANJINDU("\uE752"),

        GONGGAO("\uE666"),
        //活动优惠券
        YOUHUIQUAN("\uE74F"),

        YOUHUIQUAN1("\uE6E1"),
        //领券中心
        LINGQUANZHONGXIN("\uE736"),

        LINGQUANZHONGXIN1("\uE74D"),

        KA("\uE788"),

        QIAPIAN("\uE6C4"),

        DUIHUANKA("\uE7B7"),

        SAOMA("\uE731"),

        ERWEIMA("\uE642"),

        TIAOXINGMA("\uE620"),
        //下拉
        DOWN("\uE62F"),

        UP("\uE655"),

        XIALA("\uE733"),

        XIALASANJIAOXING("\uE60A"),

        JIANTOUSHANG("\uE6CC"),

        A_JIANTOUYOU_ARROW_RIGHT1("\uE79F"),

        BOFANG("\uE78A"),

        BOFANGTONGJI("\uE627"),

        XIANGJI("\uE78B"),

        DIZHIGUANLI("\uE71B"),

        YINLE("\uE62D"),

        YINLEGUANBI("\uE643"),

        SHIPIN("\uE7A0"),

        HUODONG("\uE785"),

        HUODONGJIAOTU("\uE75B"),
        //提速
        TISU("\uE603"),
        //雪花
        XUEHUA("\uE7A6"),
        //连接
        LIANJIE("\uE72D"),
        //连接
        LIANJIE1("\uE7AF"),

        KAIQITUISONG("\uE796"),

        KEFU1("\uE715"),
        //客服中心
        KEFUZHONGXIN("\uE737"),
        //我的客服中心
        WODE_KEFUZHONGXIN("\uE740"),
        //设置
        SHEZHI("\uE741"),
        //我的关于平台
        WODE_GUANYUPINGTAI("\uE742"),
        //用户手册
        YONGHUSHOUCE("\uE78C"),
        //一键反馈
        YIJIANFANKUI("\uE78D"),
        //关于我们
        GUANYUWOMEN("\uE742"),
        //发现
        FAXIAN_TAB("\uE61C"),
        //发现点击
        FAXIAN_TAB1("\uE631"),
        //商城-分类
        SHANGCHENG_FENLEI("\uE61D"),
        //问卷
        WENJUAN("\uE766"),
        //历史记录
        LISHIJILU("\uE76E"),
        //历史
        LISHI("\uE79D"),
        //规则
        GUIZE("\uE79E"),
        //时间
        A_SHIJIAN1("\uE787"),
        //调色盘
        A_TIAOSEPAN1("\uE789"),
        //安心购
        A_ANXINGOU1("\uE79C"),
        //固件升级首页
        A_GUJIANSHENGJISHOUYE("\uE7A1"),
        //固件升级
        A_GUJIANSHENGJI1("\uE7A2"),
        //订购流量套餐按钮
        DINGGOULIULIANGTAOCAN("\uE74C"),
        //移除黑名单
        YICHUHEIMINGDAN("\uE749"),
        //加入黑名单
        JIARUHEIMINGDAN("\uE74A"),
        //手机号错误
        A_1SHOUJIHAOCUOWU("\uE744"),
        //网络延迟
        A_2WANGLUOYANCHI("\uE73A"),
        //运营商屏蔽
        A_3YUNYINGSHANGPINGBI("\uE743"),
        //短信黑名单
        A_4DUANXINHEIMINGDAN("\uE746"),
        /**
         * The semicolon ends the entry list because the enum declares a member after it; new icons
         * belong above this line.
         */
        A_5DUANXINCISHUXIANZHI("\uE745");

        /** 图标对应的字符 */
        val char: CharSequence
            get() = code

        // 可以根据需要添加更多图标
    }
}
