/*
 * Holds the app's endpoints as static strings, each a path appended to one of two base addresses
 * read from system properties. Static initializers run top to bottom on the class's first use, so
 * each base precedes the fields built from it and every URL is fixed then; later changes to the
 * properties or base fields never reach them. Most constants extend SERVER_ADDRESS; the five bed
 * and warning constants near the end extend the bed-monitor address instead, one of them ending in
 * an open deviceid= parameter. Some constants in different groups share a path and so resolve to
 * identical URLs.
 */
package com.dorvaza.helperpersonal.util;

/**
 * Everything here is a mutable static with no instance state, read directly as HttpUrls.NAME;
 * reassigning one field at runtime changes only that field, never the strings already concatenated
 * from it during class initialization.
 */
public class HttpUrls {
    /** The two servers' addresses come from the settings helper.cw and helper.server. */
    public static String _CW_ADDRESS = System.getProperty("helper.cw", "http://sleep-monitor.example:8080");
    public static String _SERVER_ADDRESS = System.getProperty("helper.server", "http://api-server.example:8080");

    public static boolean isNewServer = true;

    public static String CW_ADDRESS = _CW_ADDRESS + "/pensionBed/merchantApp";
    public static String SERVER_ADDRESS = _SERVER_ADDRESS + "/healthy";

    public static String PREFIX_1 = _SERVER_ADDRESS + "/";
    /**
     * Equals SERVER_ADDRESS plus a trailing slash, so PREFIX_2 + "app/login" yields exactly
     * LOGIN_URL.
     */
    public static String PREFIX_2 = _SERVER_ADDRESS + "/healthy/";

    /**
     * The bare server root with no trailing slash, so any path appended to it must begin with one;
     * it differs from PREFIX_1 only by that slash.
     */
    public static String PREFIX_3 = _SERVER_ADDRESS;

    /** 区域信息 **/
    public static String GET_AREA_URL = SERVER_ADDRESS + "/app/getRetJsonStreetInfo";

    /** 语音助手 **/
    public static String VOICE_HELPER_URL = SERVER_ADDRESS + "/app/getTalkInfo";
    /*********************************安全检查模块相关接口****************************************************/
    /** 获取安全检查问题列表接口 **/
    public static String SAFE_CHECK_URL = SERVER_ADDRESS + "/app/appUserAuthentication";

    /**
     * 版本更新
     */
    public static String VERSION_UPDATE_URL = SERVER_ADDRESS + "/merchantApp/getSupgrade";

    /** 用户登录接口 **/
    public static String LOGIN_URL = SERVER_ADDRESS + "/app/login";
    /** 获取图片验证码接口**/
    public static String GET_PHOTO_CODE = SERVER_ADDRESS + "/app/validateCodeServlet";
    /** 注册接口**/
    public static String REGISTER_URL = SERVER_ADDRESS + "/app/registrat";
    /** 在注册页面调用的校验验证码是否正确的接口 **/
    public static String REGISTER_CHECK_CODE_URL = SERVER_ADDRESS + "/app/encode";
    /** 忘记密码或修改密码接口 **/
    public static String MODIFY_PWD_URL = SERVER_ADDRESS + "/app/updatePwd";


    /** 首页获取Banner接口 **/
    public static String BANNER_URL = SERVER_ADDRESS + "/app/getAdvistList";



    /******************我的页面订单列表相关接口****************************************************/
    public static String MALL_ORDER_LIST_URL = SERVER_ADDRESS + "/appInterface/listOrder";
    /** 居家照护订单列表接口 **/
    public static String JUJIA_ZHAOHU_ORDER_LIST_URL = SERVER_ADDRESS + "/app/bjtAppHSmorderList";
    /** 收货地址相关接口**/
    public static String MALL_ADDRESS_LIST_URL = SERVER_ADDRESS + "/appInterface/addressList";

    /******************************我要打折页面相关接口*********************************************************************/
    /** 打折供应商信息列表 **/
    public static String GET_SALE_SERVICE_OFFICE = SERVER_ADDRESS + "/app/bjtAppZDiscountproviderList";
    /** 打折供应商详情信息 **/
    public static String GET_SALE_SERVICE_OFFICE_DETAIL = SERVER_ADDRESS + "/app/bjtAppZDiscountproviderInfo";
    /** 打折信息中对打折服务指数 **/
    public static String GET_SALE_SERVICE_OFFICE_DETAIL_SERVICE_INDEXES = SERVER_ADDRESS + "/app/discountGSLI";

    /*******************服务商户页面相关接口****************************************************/
    /** 服务商户类别标题列表 **/
    public static String SERVICE_TYPE_TITLE_LIST_URL = SERVER_ADDRESS + "/app/servProType";
    /** 服务商户列表 **/
    public static String PROVIDER_LIST_URL = SERVER_ADDRESS + "/app/servProvider";
    /** 服务商户详情界面服务项目的具体介绍列表信息 **/
    public static String SERVICE_SHOP_DETAIL_URL = SERVER_ADDRESS + "/app/servInfo";
    /** 服务商户详情中的促销服务或打折服务 **/
    public static String SERVICE_PROMOT_LIST_URL = SERVER_ADDRESS + "/app/servPromo";
    /** 商户评分接口 **/
    public static String SERVICE_SCORE_URL = SERVER_ADDRESS + "/app/servMakeStar";
    /** 上海市民个人中心项目中获取最底层(区信息)信息接口 **/
    public static String SERVICE_GET_DISTRICT_LIST_URL = SERVER_ADDRESS + "/app/getCountyInfo";
    /** 上海市民个人中心模块中获取街道信息接口 **/
    public static String SERVICE_GET_STREET_LIST_URL = SERVER_ADDRESS + "/app/getStreetInfo";

    /** 上海市民个人中心模块中获取某街道信息下的残证信息接口 **/
    public static String SERVICE_GET_SHINENG_BY_TYPE_LIST_URL = SERVER_ADDRESS + "/externalApp/bjtAppZDisabilityList";
    /** 获取快递残证详情信息接口 **/
    public static String SERVICE_GET_SHINENG_DETAIL_URL = SERVER_ADDRESS + "/externalApp/getBjtAppZDisability";
    /** 获取某残证类型下的服务项目列表 **/
    public static String SERVICE_GET_SHINENG_ITEM_DETAIL_URL = SERVER_ADDRESS + "/externalApp/getBjtAppZServiceitems";

    /** 获取某种服务下的服务商列表信息接口 **/
    public static String SERVICE_GET_SHINENG_SHOPERS_LIST_URL = SERVER_ADDRESS + "/externalApp/getServiceProvider";
    /** 获取服务商下的服务类型接口 **/
    public static String SERVICE_GET_SHINENG_SHOPER_DETAIL_URL = SERVER_ADDRESS + "/externalApp/getServiceType";
    /** 获取某服务商下的服务详情介绍列表接口 **/
    public static String SERVICE_GET_SHINENG_SHOPER_DETAIL_ITEM_DETAIL_URL = SERVER_ADDRESS + "/externalApp/getServiceTypeById";


    /**************************市民信息页面请求地址*****************************************************/
    /** 养老院列表 **/
    public static String YANGLAOYUAN_LIST_URL = SERVER_ADDRESS + "/app/bjtAppZBeadhouseList";
    /** 服务中心列表 **/
    public static String NOTICE_CARE_CENTER_LIST_URL = SERVER_ADDRESS + "/app/getCareCenterList";
    /** 养老驿站列表 **/
    public static String YANGLAOYIZHAN_LIST_URL = SERVER_ADDRESS + "/app/bjtAppZPostretirementList";
    /** 街道、乡镇政府服务窗口详细信息 **/
    public static String NOTICE_UNITS_SERVICE_DETAIL_URL = SERVER_ADDRESS + "/app/servicePersonal";
    /** 高龄老人交通卡类型列表 **/
    public static String BUSLINE_LIST_URL = SERVER_ADDRESS + "/app/bjtAppZTransitList";
    /** 上海市民个人中心公园列表页面请求地址 **/
    public static String NOTICE_PARK_LIST_URL = SERVER_ADDRESS + "/app/parkList";
    /**公园详情**/
    public static String NOTICE_PARK_DETAIL_URL = SERVER_ADDRESS + "/app/getParkInfo";
    /** 博物馆列表 **/
    public static String NOTICE_MUSEUM_LIST_URL = SERVER_ADDRESS + "/app/bjtAppHMuseumList";
    /** 博物馆详情 **/
    public static String NOTICE_MUSEUM_DETAIL_URL = SERVER_ADDRESS + "/app/getBjtAppHMuseum";
    /** 图书馆列表 **/
    public static String NOTICE_LIBRARY_LIST_URL = SERVER_ADDRESS + "/app/bjtAppHLibraryList";
    /** 图书馆详情 **/
    public static String NOTICE_LIBRARY_DETAIL_URL = SERVER_ADDRESS + "/app/getBjtAppHLibrary";
    /** 上海市民信息服务中心列表 **/
    public static String SQWSFWZX_LIST_URL = SERVER_ADDRESS + "/app/bjtAppHLifeinfocoreList";
    /** 生活服务信息列表信息 **/
    public static String NOTICE_LIFE_SERVER_LIST_URL = SERVER_ADDRESS + "/app/lifeServer";
    /** 银行邮政列表信息 **/
    public static String BANK_LIST_URL = SERVER_ADDRESS + "/app/bankList";
    /** 老年大学列表信息 **/
    public static String SCHOOL_LIST_URL = SERVER_ADDRESS + "/app/bjtAppZOldageList";
    /** 12349社工电话号码类别 **/
    public static String PHONE_TYPE_LIST_URL = SERVER_ADDRESS + "/app/getPhoneType";
    /** 12349社工电话列表 **/
    public static String PHONE_LIST_URL = SERVER_ADDRESS + "/app/getPhone";
    /** 社区服务人员 **/
    public static String NOTICE_SERVICE_PERSON_LIST_URL = SERVER_ADDRESS + "/app/queryBjtAppTPersonal";
    /** 上海市民个人中心政策快报之老年服务项目 **/
    public static String ZHENGCE_KUAIBAO_URL = SERVER_ADDRESS + "/app/generalInfo";

    /** 社区生活指南 **/
    public static String GET_LIFE_GUIDE = SERVER_ADDRESS + "/app/bjtAppHDailyPriceList";


    /**************************生存必领模块相关请求地址***********************************************************/

    /** 办证卡类型列表 **/
    public static String CARD_TYPE_URL = SERVER_ADDRESS + "/app/getCardmakingCardType";
    /** 获取办证历史信息 **/
    public static String CARD_IS_MAKE_URL = SERVER_ADDRESS + "/app/bjtAppHCardmakingVerifi";
    /** 发证机关 **/
    public static String FAZHENG_JIGUAN_URL = SERVER_ADDRESS + "/app/getIdcradDept";
    /** 办证提交 **/
    public static String MAKE_CARD_COMMIT_URL = SERVER_ADDRESS + "/app/bjtAppHCardmakingSave";
    /** 图片上传接口 **/
    public static String UPLOAD_URL = SERVER_ADDRESS+ "/app/savePictureImges";
    /**
     * Points at the card-making lookup /app/getByCardBjtAppHCardmaking on the main server,
     * alongside the other card-making constants in this group.
     */
    public static String MODIFY_USER_INFO = SERVER_ADDRESS + "/app/getByCardBjtAppHCardmaking";
    /**
     * Fetches /app/getCommunityList, a different path from the /app/getCountyInfo used by
     * SERVICE_GET_DISTRICT_LIST_URL, so the two are not interchangeable.
     */
    public static String COUNTY_INFO_URL = SERVER_ADDRESS + "/app/getCommunityList";


    /****************浦东试点的生命必领相关请求接口**************************************/
    public static String BJT_ZHIKA_QUERY = SERVER_ADDRESS + "/externalApp/getCardStat";
    /**
     * Unlike every other constant in this group it sits under /app, not /externalApp.
     */
    public static String BJT_ZHIKA_BIR = SERVER_ADDRESS + "/app/eGrBusinessCardPrintingDate";
    /**
     * Path /externalApp/identity; no constant in this group carries query parameters in the string
     * itself.
     */
    public static String BJT_ZHCX_LOGIN = SERVER_ADDRESS + "/externalApp/identity";
    /**
     * Recharge path /externalApp/topUp; the constant below differs from it only by a trailing
     * Type, so mixing them up reaches a different endpoint.
     */
    public static String BJT_ZHCX_DZQ_CHONGZHI = SERVER_ADDRESS + "/externalApp/topUp";
    public static String BJT_ZHCX_HLBZ_CHONGZHI = SERVER_ADDRESS + "/externalApp/topUpType";
    /**
     * Same path, /externalApp/balance, as BJT_KN_YUE further down; the two are separate strings,
     * so editing one leaves the other unchanged.
     */
    public static String BJT_ZHCX_DZQ_YUE = SERVER_ADDRESS + "/externalApp/balance";
    /**
     * Shares /externalApp/trading with BJT_KN_JIAOYI, just as the totals constant below shares
     * /externalApp/grossCount with BJT_KN_JIAOYI_ALL.
     */
    public static String BJT_ZHCX_DZQ_JIAOYI_MINGXI = SERVER_ADDRESS + "/externalApp/trading";
    /** 电子券交易明细页面对应的合计接口 **/
    public static String BJT_ZHCX_DZQ_JIAOYI_MINGXI_ALL = SERVER_ADDRESS + "/externalApp/grossCount";
    public static String BJT_ZHCX_DZQ_TIEXINHUA = SERVER_ADDRESS + "/externalApp/intimateWords";
    /** 获取看护补帖调用的总体接口信息 **/
    public static String BJT_KN_HZED = SERVER_ADDRESS + "/externalApp/getTransRechargeCarry";
    /** 居家照护电子券余额接口 **/
    public static String BJT_KN_YUE = SERVER_ADDRESS + "/externalApp/balance";
    /** 居家照护电子券交易明细接口 **/
    public static String BJT_KN_JIAOYI = SERVER_ADDRESS + "/externalApp/trading";
    /** 交易明细接口右侧合计接口 **/
    public static String BJT_KN_JIAOYI_ALL = SERVER_ADDRESS + "/externalApp/grossCount";
    /** 上门按摩电子券的余额接口 **/
    public static String BJT_ZHCX_SNBT_YUE_QUERY = SERVER_ADDRESS + "/externalApp/queryBalance";
    /** 上门按摩电子券充值接口 **/
    public static String BJT_ZHCX_SNBT_CHONGZHI_QUERY = SERVER_ADDRESS + "/externalApp/queryRechargeToJSON";
    /** 上门按摩电子券每月清零时间荣誉接口 **/
    public static String BJT_ZHCX_SNBT_MEIYUE_QINGLING = SERVER_ADDRESS + "/externalApp/queryReset";
    /** 上门按摩电子券交易明细接口 **/
    public static String BJT_ZHCX_SNBT_JIAOYI_MINGXI = SERVER_ADDRESS + "/externalApp/queryDealDetailToJSON";
    /** 上门按摩交易明细统计接口 **/
    public static String BJT_ZHCX_SNBT_TONGJI = SERVER_ADDRESS + "/externalApp/queryDealDetailToJSONcount";


    /********************获取老人卡对应的服务指数接口信息*****************************************************************************/
    /** 根据卡类型去获取老人综合服务情况 **/
    public static String BJT_ZF_INFO_FORCARD = SERVER_ADDRESS + "/app/getByCardTimes";
    /** 后期获取各种服务类别的的具体详情 **/
    public static String BJT_ZF_SERVICE_LIST = SERVER_ADDRESS + "/visitapp/findByBJTCard";
    /** 对服务的评价接口 **/
    public static String BJT_ZF_SERVICE_EVALUATE = SERVER_ADDRESS + "/app/evaluate";


    /*******************获取退休老人过程中的相关接口**********************************/
    public static String SN_ESTIMATE_APPLY_DETAIL_URL = SERVER_ADDRESS + "/assessmentapp/getCardInfoBySfzh";
    /**
     * Saves through the /assessmentapp prefix, the same one used by the detail lookup above and by
     * the question list and assessment submit that follow.
     */
    public static String SN_ESTIMATE_APPLY_URL = SERVER_ADDRESS + "/assessmentapp/bjtAppPTheelderlySave";
    /**
     * Question list for the assessment; COMMIT_ASSESS_TEST_URL, the submit endpoint, sits under
     * the same /assessmentapp prefix.
     */
    public static String SN_QUESTION_URL = SERVER_ADDRESS + "/assessmentapp/getPProblemList";

    /****** 评估测试提交接口 *****/
    public static String COMMIT_ASSESS_TEST_URL = SERVER_ADDRESS + "/assessmentapp/problemCollectionSave";



    /***********************************商城的相关接口***********************************************/
    /*主页*/
    public static String MALL_MAIN_BANNER_URL = SERVER_ADDRESS + "/appInterface/getHomePic";
    /**获取最新特惠数据**/
    public static String MALL_MAIN_TEHUI_URL = SERVER_ADDRESS + "/appInterface/getPreferential";
    /**猜你喜欢**/
    public static String MALL_MAIN_GUESS_LIKE_URL = SERVER_ADDRESS + "/appInterface/getGuess";
    /**商品列表**/
    public static String MALL_PRODUCT_LIST_URL = SERVER_ADDRESS + "/appInterface/getTypeGoods";
    /**商品详情**/
    public static String MALL_PRODUCT_DETAIL_URL = SERVER_ADDRESS + "/appInterface/details";

    /**调用接口获取默认收货地址**/
    public static String MALL_DEFAULT_ADDRESS_URL = SERVER_ADDRESS + "/appInterface/getIsDefaultAddress";
    /**调用接口获取商品分类**/
    public static String MALL_TYPES_LIST_URL = SERVER_ADDRESS + "/appInterface/getType";
    /** 收货地址列表页面设置默认的地址相关接口 **/
    public static String MALL_SET_DEFAULT_ADDRESS_LIST_URL = SERVER_ADDRESS + "/appInterface/updateIsDefault";
    /** 收货地址列表页面删除相关接口**/
    public static String MALL_DELETE_ADDRESS_LIST_URL = SERVER_ADDRESS + "/appInterface/addressDelete";
    /** 收货地址列表页面编辑相关接口 **/
    public static String MALL_ADD_ADDRESS_LIST_URL = SERVER_ADDRESS + "/appInterface/addressAdd";
    /** 收货地址列表页面修改相关的接口 **/
    public static String MALL_MODIFY_ADDRESS_LIST_URL = SERVER_ADDRESS + "/appInterface/addressAdd";
    /** 订单列表页面提交订单的接口 **/
    public static String MALL_SUBMIT_ORDER_URL = SERVER_ADDRESS + "/appInterface/addOrder";
    /**
     * 删除订单的接口
     */
    public static String MALL_DELETE_ORDER_URL = SERVER_ADDRESS + "/appInterface/deleteOrder";
    /**
     * 在商品商铺的订单列表中的支付订单的接口，提交数据后，后台记录支付订单的状态
     */
    public static String MALL_PAY_ORDER_URL = SERVER_ADDRESS + "/appInterface/payOrder";

    /**
     * 在确认收货的对应接口，提交数据后后台对订单确认之后的结果进行修改
     */
    public static String MALL_RECEIVE_ORDER_URL = SERVER_ADDRESS + "/appInterface/confirmReceipt";
    /**
     * 在商城订单列表页面中的取消订单的接口
     */
    public static String MALL_CANCEL_ORDER_URL = SERVER_ADDRESS + "/appInterface/cancelOrder";


    /**
     * 床位的相关接口
     */
    public static String CW_SERVICE_URL = CW_ADDRESS + "/sleepconditionList";
    /**
     * 床位的图标
     */
    public static String CW_ICONS_INTRODUCE_URL = CW_ADDRESS + "//equipmentState";
    /**
     * 床位的统计信息
     */
    public static String CW_INFO_DEAL_URL = _CW_ADDRESS + "/pensionBed/f/visit/statistics/dailyBedStatistics.html?deviceid=";
    /**
     * 床位的警告信息
     */
    public static String WARING_TYPES_URL = CW_ADDRESS + "/warningType";
    public static String WARING_LIST_URL = CW_ADDRESS + "/warningDataAppList";




    /*********************** 999相关的接口 *******************************************/

    /** 获取999本人/监护人信息接口 **/
    public static String GET_999_USERINFO_URL = SERVER_ADDRESS + "/app/getAgreement";
    /****** 保存999本人/监护人信息接口 ******/
    public static String SAVE_999_USERINFO_URL = SERVER_ADDRESS + "/app/setAgreement";

    /***** 获取商品种类列表接口 ******/
    public static String PRODUCT_TYPE_LIST_URL = SERVER_ADDRESS + "/app/specialTypeId";
    /** 获取某种类下的商品列表接口信息 **/
    public static String PRODUCT_LIST_URL = SERVER_ADDRESS + "/app/productList";
    /** 商品提交订单的接口 **/
    public static String PRODUCT_COMMIT_ORDER_URL = SERVER_ADDRESS + "/app/commitSpecial";
    /** 商品地址选择时调用的接口 **/
    public static String PRODUCT_ADDRESS_LIST_URL = SERVER_ADDRESS + "/app/getProductAddrInfo";
    /**  订单列表页面的链接 **/
    public static String PRODUCT_ORDER_LIST_URL = SERVER_ADDRESS + "/app/getEvaudList";
    /** 查询商品订单详情的接口 **/
    public static String PRODUCT_ORDER_DETAIL_URL = SERVER_ADDRESS + "/app/getEvaudInfo";
}
