package com.obnotec.zliot;

/**
 * Resource identifiers. The string, style, styleable and xml groups map resource names to their IDs.
 */
public final class R {
    public static final class string {
        public static int toast_coupon_gone= 0x7f1304ef;
        public static int toast_coupon_max_claim= 0x7f1304f0;
        public static int toast_coupon_success= 0x7f1304f1;
        public static int topspeed_privilege= 0x7f1304f4;
        public static int update_content= 0x7f1304fd;
        public static int update_icon= 0x7f1304fe;
        public static int update_password= 0x7f1304ff;
        public static int update_password_subtitle= 0x7f130500;
        public static int upgrade_now= 0x7f130501;
        public static int use_now= 0x7f130502;
        public static int user_agreement= 0x7f130503;
        public static int user_manual= 0x7f130504;
        public static int user_manual_bind_device_cancel= 0x7f130505;
        public static int user_manual_bind_device_go= 0x7f130506;
        public static int user_manual_bind_device_message= 0x7f130507;
        public static int user_settings_update_gender_title= 0x7f130508;
        public static int user_settings_update_nickname_hint= 0x7f130509;
        public static int user_settings_update_nickname_title= 0x7f13050a;
        public static int version= 0x7f13050b;
        public static int version_placeholder= 0x7f13050c;
        public static int vip_card_logo_desc= 0x7f13050d;
        public static int vip_price_symbol= 0x7f13050e;
        public static int welcome_new_version= 0x7f13050f;
        public static int work_order_progress_empty= 0x7f130510;
        public static int work_order_status_done= 0x7f130511;
        public static int work_order_status_invalid= 0x7f130512;
        public static int work_order_status_pending= 0x7f130513;
        public static int work_order_status_processing= 0x7f130514;
        public static int work_order_validity_hint= 0x7f130515;
        public static int yuan= 0x7f130516;
        private string() {}
    }

    public static final class style {
        public static int BottomSheetAnimation= 0x7f14012c;
        public static int BottomSheetDialog= 0x7f14012d;
        public static int CommonDialogStyle= 0x7f140136;
        public static int CustomDialog= 0x7f140138;
        public static int DialogAnimation= 0x7f14013a;
        public static int HomePopupDialogStyle= 0x7f14016a;
        public static int InterstitialAdCloseOverlay= 0x7f14016b;
        public static int RewardDialogStyle= 0x7f14019d;
        public static int RoundedCorners12dp= 0x7f14019e;
        public static int RoundedCorners6dp= 0x7f14019f;
        public static int RoundedCorners8dp= 0x7f1401a0;
        public static int TextAppearance_Obnotec= 0x7f140241;
        public static int TextAppearance_Obnotec_AlimamaShuHeiTi= 0x7f140242;
        public static int TextAppearance_Obnotec_DeviceName= 0x7f140243;
        public static int TextAppearance_Obnotec_Din= 0x7f140244;
        public static int TextAppearance_Obnotec_Din_Bold= 0x7f140245;
        public static int TextAppearance_Obnotec_MyPopup= 0x7f140246;
        public static int TextAppearance_Obnotec_MyPopup_Title= 0x7f140247;
        public static int TextAppearance_Obnotec_NumberBold= 0x7f140248;
        public static int Theme_Obnotec= 0x7f1402db;
        public static int Theme_Obnotec_ScanCode= 0x7f1402dc;
        public static int Theme_Obnotec_Splash= 0x7f1402dd;
        public static int Widget_Obnotec_BalanceCardShadowLayout= 0x7f1403f9;
        public static int Widget_Obnotec_BenefitsGearShadowLayout= 0x7f1403fa;
        public static int Widget_Obnotec_Button_Primary= 0x7f1403fb;
        public static int Widget_Obnotec_Button_PrimaryOutline= 0x7f1403fd;
        public static int Widget_Obnotec_Button_Primary_Small= 0x7f1403fc;
        public static int Widget_Obnotec_Button_Secondary= 0x7f1403fe;
        public static int Widget_Obnotec_Button_WarningOutline= 0x7f1403ff;
        public static int Widget_Obnotec_Button_WarningOutline_Small= 0x7f140400;
        public static int Widget_Obnotec_EditText= 0x7f140401;
        public static int Widget_Obnotec_EditText_Multiline= 0x7f140402;
        public static int Widget_Obnotec_EditText_SingleLine= 0x7f140403;
        public static int Widget_Obnotec_FestivalCouponShadowLayout= 0x7f140404;
        public static int Widget_Obnotec_FlowCircleGlowShadowLayout= 0x7f140405;
        public static int Widget_Obnotec_FlowRechargeBtnGlowShadowLayout= 0x7f140406;
        public static int Widget_Obnotec_IccidEmptyRefreshBtnShadowLayout= 0x7f140407;
        public static int Widget_Obnotec_PaymentCardShadowLayout= 0x7f140408;
        public static int Widget_Obnotec_RealnameSimGlowShadowLayout= 0x7f140409;
        public static int Widget_Obnotec_SetmealTopTagGlowShadowLayout= 0x7f14040a;
        public static int Widget_Obnotec_ShadowLayout= 0x7f14040b;
        public static int Widget_Obnotec_SpeedZoneDiscountGlowShadowLayout= 0x7f14040c;
        public static int Widget_Obnotec_SpeedZoneFloatingGlowShadowLayout= 0x7f14040d;
        public static int Widget_Obnotec_SuperVipCardShadowLayout= 0x7f14040e;
        public static int Widget_Obnotec_SuperVipGetBtnGlowShadowLayout= 0x7f14040f;
        public static int Widget_Obnotec_Switch= 0x7f140410;
        public static int Widget_Obnotec_Switch_Uni= 0x7f140411;
        public static int Widget_Obnotec_Switch_Uni_Compact= 0x7f140412;
        private style() {}
    }

    public static final class styleable {
        public static int BorderLinearLayout_bgColor= 0;
        public static int BorderLinearLayout_borderColor= 1;
        public static int BorderLinearLayout_borderWidth= 2;
        public static int BorderLinearLayout_bottomLeftRadius= 3;
        public static int BorderLinearLayout_bottomRightRadius= 4;
        public static int BorderLinearLayout_cornerRadius= 5;
        public static int BorderLinearLayout_topLeftRadius= 6;
        public static int BorderLinearLayout_topRightRadius= 7;
        public static int[] BorderLinearLayout = new int[]{2130968716, 2130968718, 2130968721, 2130968725, 2130968727, 2130969022, 2130970408, 2130970409};
        public static int BorderRelativeLayout_bgColor= 0;
        public static int BorderRelativeLayout_borderColor= 1;
        public static int BorderRelativeLayout_borderWidth= 2;
        public static int BorderRelativeLayout_bottomLeftRadius= 3;
        public static int BorderRelativeLayout_bottomRightRadius= 4;
        public static int BorderRelativeLayout_cornerRadius= 5;
        public static int BorderRelativeLayout_topLeftRadius= 6;
        public static int BorderRelativeLayout_topRightRadius= 7;
        public static int[] BorderRelativeLayout = new int[]{2130968716, 2130968718, 2130968721, 2130968725, 2130968727, 2130969022, 2130970408, 2130970409};
        public static int BorderTextView_bgColor= 0;
        public static int BorderTextView_borderColor= 1;
        public static int BorderTextView_borderWidth= 2;
        public static int BorderTextView_bottomLeftRadius= 3;
        public static int BorderTextView_bottomRightRadius= 4;
        public static int BorderTextView_cornerRadius= 5;
        public static int BorderTextView_topLeftRadius= 6;
        public static int BorderTextView_topRightRadius= 7;
        public static int[] BorderTextView = new int[]{2130968716, 2130968718, 2130968721, 2130968725, 2130968727, 2130969022, 2130970408, 2130970409};
        public static int CouponSheetBackgroundView_couponCornerRadius= 0;
        public static int CouponSheetBackgroundView_couponDividerMarginStart= 1;
        public static int CouponSheetBackgroundView_couponDividerWidth= 2;
        public static int CouponSheetBackgroundView_couponFillColor= 3;
        public static int CouponSheetBackgroundView_couponGradientBottomColor= 4;
        public static int CouponSheetBackgroundView_couponGradientTopColor= 5;
        public static int CouponSheetBackgroundView_couponMoneyWidth= 6;
        public static int CouponSheetBackgroundView_couponNotchCenterX= 7;
        public static int CouponSheetBackgroundView_couponNotchRadius= 8;
        public static int CouponSheetBackgroundView_couponRowPadding= 9;
        public static int[] CouponSheetBackgroundView = new int[]{2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043};
        public static int GradientTextView_endColor= 0;
        public static int GradientTextView_gradientAngle= 1;
        public static int GradientTextView_middleColor= 2;
        public static int GradientTextView_middleColorPosition= 3;
        public static int GradientTextView_startColor= 4;
        public static int[] GradientTextView = new int[]{2130969126, 2130969261, 2130969769, 2130969770, 2130970168};
        public static int LoadingButton_lbBackground= 0;
        public static int LoadingButton_lbButtonStyle= 1;
        public static int LoadingButton_lbIconHeight= 2;
        public static int LoadingButton_lbIconMargin= 3;
        public static int LoadingButton_lbIconSrc= 4;
        public static int LoadingButton_lbIconTint= 5;
        public static int LoadingButton_lbIconWidth= 6;
        public static int LoadingButton_lbLoadingText= 7;
        public static int LoadingButton_lbText= 8;
        public static int LoadingButton_lbTextColor= 9;
        public static int LoadingButton_lbTextSize= 10;
        public static int[] LoadingButton = new int[]{2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646};
        public static int MyHtmlShadowFrameLayout_my_blurRadius= 0;
        public static int MyHtmlShadowFrameLayout_my_cornerRadius= 1;
        public static int MyHtmlShadowFrameLayout_my_shadowColor= 2;
        public static int MyHtmlShadowFrameLayout_my_shadowDx= 3;
        public static int MyHtmlShadowFrameLayout_my_shadowDy= 4;
        public static int MyHtmlShadowFrameLayout_my_shadowTopInset= 5;
        public static int MyHtmlShadowFrameLayout_my_suppressTopGlow= 6;
        public static int[] MyHtmlShadowFrameLayout = new int[]{2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850};
        public static int MyMenuItemView_myIcon= 0;
        public static int MyMenuItemView_myName= 1;
        public static int MyMenuItemView_myShowArrow= 2;
        public static int MyMenuItemView_myShowDivider= 3;
        public static int[] MyMenuItemView = new int[]{2130969837, 2130969839, 2130969841, 2130969842};
        public static int MyProgressLineView_myProgressHeight= 0;
        public static int MyProgressLineView_myShowPercentage= 1;
        public static int[] MyProgressLineView = new int[]{2130969840, 2130969843};
        public static int MyTopCropImageView_myBottomCornerRadius= 0;
        public static int[] MyTopCropImageView = new int[]{2130969835};
        public static int PasswordInputView_myMaxLength= 0;
        public static int[] PasswordInputView = new int[]{2130969838};
        public static int PayMethodsView_pmEmbedded= 0;
        public static int[] PayMethodsView = new int[]{2130969948};
        public static int SoftGlowEllipseView_softGlowBlurRadius= 0;
        public static int SoftGlowEllipseView_softGlowColor= 1;
        public static int SoftGlowEllipseView_softGlowCoreHeight= 2;
        public static int SoftGlowEllipseView_softGlowCoreWidth= 3;
        public static int SoftGlowEllipseView_softGlowIncludeBlurInSize= 4;
        public static int[] SoftGlowEllipseView = new int[]{2130970091, 2130970092, 2130970093, 2130970094, 2130970095};
        public static int TitleBar_tbBackHome= 0;
        public static int TitleBar_tbBackIconColor= 1;
        public static int TitleBar_tbBackground= 2;
        public static int TitleBar_tbContentBackgroundRes= 3;
        public static int TitleBar_tbIsCallbackLeft= 4;
        public static int TitleBar_tbRightAllIcon= 5;
        public static int TitleBar_tbRightAllText= 6;
        public static int TitleBar_tbRightIcon= 7;
        public static int TitleBar_tbRightText= 8;
        public static int TitleBar_tbRightTextColor= 9;
        public static int TitleBar_tbRootBackground= 10;
        public static int TitleBar_tbRootBackgroundRes= 11;
        public static int TitleBar_tbShowBack= 12;
        public static int TitleBar_tbShowDivider= 13;
        public static int TitleBar_tbShowTips= 14;
        public static int TitleBar_tbStatusBarBackground= 15;
        public static int TitleBar_tbStatusBarBackgroundRes= 16;
        public static int TitleBar_tbTitle= 17;
        public static int TitleBar_tbTitleColor= 18;
        public static int[] TitleBar = new int[]{2130970246, 2130970247, 2130970248, 2130970249, 2130970250, 2130970251, 2130970252, 2130970253, 2130970254, 2130970255, 2130970256, 2130970257, 2130970258, 2130970259, 2130970260, 2130970261, 2130970262, 2130970263, 2130970264};
        public static int UniSwitch_uniSwitchSize= 0;
        public static int[] UniSwitch = new int[]{2130970467};
        public static int VerticalDashDividerView_myDashColor= 0;
        public static int[] VerticalDashDividerView = new int[]{2130969836};
        private styleable() {}
    }

    public static final class xml {
        public static int asnp_file_paths= 0x7f160000;
        public static int backup_rules= 0x7f160001;
        public static int beizi_file_path= 0x7f160003;
        public static int data_extraction_rules= 0x7f160004;
        public static int file_paths= 0x7f160005;
        public static int iqy_file_paths= 0x7f160007;
        public static int keep= 0x7f160008;
        public static int mimo_file_paths= 0x7f16000e;
        public static int network_security_config= 0x7f16000f;
        public static int pangle_file_paths= 0x7f160010;
        private xml() {}
    }

}
