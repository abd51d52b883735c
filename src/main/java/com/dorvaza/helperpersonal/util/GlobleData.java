/*
 * Gathers the app's settings in one place as public static fields. These include boolean feature
 * switches, string keys for passing and storing data, and route names for menu jumps. Numeric
 * codes for product types, payment methods and order states are kept as strings. Nothing here is
 * final, so any code can reassign a field at run time, and every later reader of GlobleData sees
 * the new value. There are no methods and no required call order; the values take effect only
 * through the code that reads them.
 */
package com.dorvaza.helperpersonal.util;

/**
 * Only static members are declared, so callers use GlobleData.FIELD directly; Java still supplies
 * a default public constructor, but an instance adds nothing.
 */
public class GlobleData {

    public static String FILE_ROOT_NAME = "personal_file";
    /**
     * The value is this class's package name followed by ".provider"; the string itself does not
     * follow a package rename.
     */
    public static String FILE_PROVIDER = "com.dorvaza.helperpersonal.provider";
    /**
     * The leading dot is part of the value, so a name is appended as is: "photo" + PICTURE_TYPE
     * gives "photo.png".
     */
    public static String PICTURE_TYPE = ".png";

    ///////////
    public static int TOKEN_VAILDITY_SECONDS = 24;
    public static String PASSWORD = "YOUR_PASSWORD";
    public static String KEY = "YOUR_REMEMBER_ME_KEY";
    /**
     * Number of entries per page where paging reads it, so 25 entries split as 10, 10 and 5 over
     * three pages.
     */
    public static int PAGE_SIZE = 10;


    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 以下配置项可根据项目配置，已经去掉的模块使用boolean 设为false处理
     */

    /**
     * 96156兜底电话
     */
    public static boolean isDial96156 = true;
    /**
     * Kept as a String beside the isDial96156 switch; the two are separate fields, so turning the
     * switch off leaves this value unchanged.
     */
    public static String callnum96156 = "96156";

    /**
     * 存放登录成功标志的键名
     */
    public static String isLogin = "isLogin";


    /**
     * 是否处理读屏语音
     */
    public static boolean isAddVoiceHelper = true;

    //////////////////////////////////////////////////////////////////////////////////////////////

    public static String VOICE_ACTION_TO = "to";//voice:// 第一个参数
    public static String VOICE_ACTION_CALL = "tel";//voice:// 第一个参数

    /**
     * Six URL parameter names exist, the unnumbered one plus param0 through param4; a further one
     * such as param5 would need a new field.
     */
    public static String VOICE_PARAM = "param";// voice://gd?param 放在URL中的参数
    public static String VOICE_PARAM0 = "param0";// voice://gd?param0 放在URL中的参数
    public static String VOICE_PARAM1 = "param1";// voice://gd?param1 放在URL中的参数
    public static String VOICE_PARAM2 = "param2";// voice://gd?param2 放在URL中的参数
    public static String VOICE_PARAM3 = "param3";// voice://gd?param3 放在URL中的参数
    public static String VOICE_PARAM4 = "param4";// voice://gd?param4 放在URL中的参数


    /**
     * 是否处理便民商城模块
     */
    public static boolean isAddMall = true;
    public static boolean isAddSelfEnter = true;


    /**
     * 生活首页方案，一种是老版本首页底部导航有3个按钮，一种是新版本首页什么都没有
     */
    public static boolean isUseNewLife = true;

    public static String TYPE = "type";
    //////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////联网接口的前缀和后缀////////////////////////////////////////////////////
    public static String SAFE_USER = "android";
    public static String SAFE_PWD = "YOUR_PASSWORD";
    public static String SAFE_KEY = "";//key值放到url参数中名字为token，但是格式和SAFE_USER及SAFE_PWD不同，中间是“=”
    /**
     * The value already ends in "=", so the query piece is built as name + key, e.g. "token=" +
     * "abc" gives "token=abc"; adding another "=" would yield "token==abc".
     */
    public static String SAFE_KEY_PARAM_NAME = "token=";//key值放到url参数中名字为token，但是格式和SAFE_USER及SAFE_PWD不同，中间是“=”

    //////////////////////////////////////////////////////////////////////////////////////////////


    public static String TEST_TAG = "testtag";

    /**
     * Holds the same text as SAFE_USER but is a separate field; reassigning one leaves the other
     * unchanged.
     */
    public static String LOGINAME = "android";

    public static String PROD_TYPE = "prod_type";
    /**
     * PROD_TYPE_* pairs with PAGE_TITLE_* by suffix. "6" (all) is shown with the title "其 它".
     */
    public static String PROD_TYPE_YANGSHENG = "1";// 养生
    public static String PROD_TYPE_FOOD = "2";// 鲜农
    public static String PROD_TYPE_JUJIA = "3";// 居家
    public static String PROD_TYPE_TEGONG = "4";// 特供
    public static String PROD_TYPE_FUZHUANG = "5";// 服装
    public static String PROD_TYPE_ALL = "6";// 全部

    // 页面标题
    public static String PAGE_TITLE = "page_title";
    /**
     * Each title has a space between its two characters, so an equality check against the same
     * words without the space does not match.
     */
    public static String PAGE_TITLE_YANGSHENG = "养 生";// 养生
    public static String PAGE_TITLE_FOOD = "食 品";// 鲜农
    public static String PAGE_TITLE_JUJIA = "居 家";// 居家
    public static String PAGE_TITLE_TEGONG = "特 供";// 特供
    public static String PAGE_TITLE_FUZHUANG = "服 装";// 服装
    public static String PAGE_TITLE_ALL = "其 它";// 全部

    public static String QUERY_TYPE_SN = "query_type_sn";
    public static String QUERY_TYPE_KN = "query_type_kn";
    public static String QUERY_TYPE = "query_type";

    // 搜索关键字的键名
    public static String SEARCH_KEY = "search_key";

    // Bundle 传参用的键名
    public static String BUNDLE_BEAN = "bean";
    public static String BUNDLE_ID_CARD_NO = "id_card_no";


    /**
     * The default-address flag is the string "1" or "0", not a boolean, so a check compares the
     * text with ADDRESS_DEFAULT_TRUE via equals.
     */
    public static String ADDRESS_DEFAULT_TRUE ="1";// 缺省地址
    public static String ADDRESS_DEFAULT_FALSE ="0";// 缺省地址

    public static String ADDRESS_PHONE = "address_phone";// 用于存储默认的收货电话
    public static String ADDRESS_NAME = "address_name";// 用于存储默认的收货联系人
    public static String ADDRESS_STR = "address_str";// 用于存储默认的收货地址
    public static String ADDRESS_OBJ = "address_obj";// 用于存再收货地址时的默认数据

    public static String CARD_QUERY = "card_query";
    /**
     * Unlike the "to_" route values further down, this value is a digit string, and
     * CARD_APPLY_QUERY uses mixed case.
     */
    public static String CARD_GUASHI_QUERY = "96198";
    public static String CARD_APPLY_QUERY = "CardApplication";
    // 再次进入银行模块不是需要查看展示图片  "1" 可见  可见一次后，隐藏“0”
    public static String IDCARD_VISIBLE = "idcard_visible";
    public static String BANK_VISIBLE = "bank_visible";// 银行模块在实名认证的时候，只需要显示一次  "1" 可见  可见一次后，隐藏“0”


    /**
     * 菜单点击调转
     */
    public static String HEALTH_STATION_QUERY = "to_healthstation_list";// 卫生服务站
    public static String OLD_SCHOOL_QUERY = "to_old_school";// 老年学校
    public static String PARK_QUERY = "to_park_list";// 散步公园
    public static String DAY_CARE_QUERY = "to_daycare_list";//日间照料中心
    public static String MUSEM_QUERY = "to_musem_list";//博物馆梅东
    public static String LIBRARY_QUERY = "to_library_list";//图书馆
    public static String COMMON_LIFE_QUERY = "to_commoninfo_list";// 便民听说 查看便民信息
    public static String BUS_QUERY = "to_query_bus";// 便民听说 0786取车
    /**
     * Route values mostly start with "to_", but JIAOYI_QUERY and the KUANIAN_* and SHINENG_* card
     * and transaction entries do not, so the prefix alone does not identify a route.
     */
    public static String JIAOYI_QUERY = "jiaoyi_query";//  交易查询
    public static String MAKE_CARD_QUERY = "to_query_make_card";//制卡进度查询
    public static String ZHANGHU_QUERY = "to_query_zhuanghu";//携程
    public static String BANK_QUERY = "to_bank_list";//银行
    public static String SHOP_QUERY = "to_mall";//购物优惠
    public static String SHOP_MAIN_QUERY = "to_shop_main";//新的购物主界面
    public static String SHOP_OLD_QUAN_QUERY = "to_old_quan";//微信老版消费券
    public static String KUANIAN_SERVICE_QUERY = "to_select_street";
    public static String KUANIAN_CARD_QUERY = "kuanian_card_query";// 老康管家卡查询、激活
    public static String KUANIAN_JIAOYI_QUERY = "kuanian_jiaoyi_query";// 老康管家交易记录
    public static String KUANIAN_HZED = "to_kuanian_hzed";// 梅州老康管家充值 改为电子券查询
    public static String SHINENG_CHONGZHI_QUERY = "to_shineng_chongzhi";//梅州市智能终端APP充值 电子券 功能
    public static String YANGLAO_JIGOU_QUERY = "to_shop_list";//福湾 养老机构
    public static String SHINENG_SERVICE_QUERY = "to_shineng_service";
    /**
     * Shares its comment with KUANIAN_CARD_QUERY, yet the values differ, so the two routes stay
     * distinct; the same holds for SHINENG_JIAOYI_QUERY and KUANIAN_JIAOYI_QUERY.
     */
    public static String SHINENG_CARD_QUERY = "shineng_card_query";// 老康管家卡查询、激活
    public static String SHINENG_JIAOYI_QUERY = "shineng_jiaoyi_query";// 老康管家交易记录
    /**
     * Each of the five CARD_QUERY_* keys holds its own field name as its value, so stored data
     * shows the key exactly as spelled here.
     */
    public static String CARD_QUERY_TYPE = "CARD_QUERY_TYPE";//带身份证的存数据用的key
    public static String CARD_QUERY_IDCARDNO = "CARD_QUERY_IDCARDNO";//带身份证的存数据用的key
    public static String CARD_QUERY_CARDNO = "CARD_QUERY_CARDNO";//带身份证的存数据用的key
    public static String CARD_QUERY_NAME = "CARD_QUERY_NAME";//带身份证的存数据用的key
    public static String CARD_QUERY_ISQUERIED = "CARD_QUERY_ISQUERIED";//带身份证的存数据用的key
    public static String YLDZQ_CZ_QUERY = "to_yldzq_cz_query";
    public static String YLY_OBJ = "yly_obj";// 用于存再养老院机构时的默认数据
    /**
     * YLY_OBJ and YLYZ_OBJ differ by one letter in both name and value, so a slip in either picks
     * the other record's stored data.
     */
    public static String YLYZ_OBJ = "ylyz_obj";// 用于存再养老驿站机构时的默认数据
    public static String NUMBER_QUERY = "to_hmdq";// 惠民带卡查询

    public static String YANGLAOYUAN_QUERY = "to_yanglaoyuan";// 公办养老院
    public static String YANGLAOYIZHAN_QUERY = "to_yanglao_yizhan";// 公办养老驿站
    public static String YOUDAI_ZIYUAN_QUERY = "to_ydzy";// 医疗爱心优待资源

    public static String IS_ONLY_XICHEN = "is_only_xichen";
    public static String IS_SHINENG = "is_shineng";
    public static String TIE_XIN_HUA = "tie_xin_hua";

    public static String SQWSFW_OBJ = "sqwsfw_obj";// 用于存再社区卫生服务时的默认数据
    public static String ADDRESS_MANAGER_QUERY = "to_address_manager";// 收货地址管理

    public static String BANK_OBJ = "bank_obj";// 用于存再银行时的默认数据  实名认证时无需重复添加银行卡，那么需要先把用过的存储起来
    public static String ORDER_OBJ = "order_obj";// 用于存再 江西交易记录调转的
    public static String PRODUCT_OBJ = "product_obj";// 用于存再 江西交易记录调转的
    public static String PRODUCT_ID = "product_id";// 用于存再 江西交易记录调转的


    public static String ORDER_MANAGER_QUERY = "to_order_manager";// 订单管理
    public static String IS_MODIFY_ADDRESS = "is_modify_address";// 用于同城配送跳转到日常配送的时候存储标致


    //// 美悦清灵专用 start
    public static String IS_MEIYUE_QINGLING = "IS_MEIYUE_QINGLING";
    //// 美悦清灵专用 end

    ////家政预约带缓存字段
    public static String EVERY_DAY_PRICE_QUERY = "bjtAppHDailyPriceList";// 用于家政预约列表
    public static String SALE_QUERY = "bjtAppZDiscountprovider";// 用于家政预约列表

    //////////////////////////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////微信支付字段////////////////////////////////////////////
    // 微信APPID
    public static String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    public static String WEIXINPAY_RESULT_BROADCAST = "WEIXINPAY_RESULT_BROADCAST";
    public static String WEIXINPAY_RESULT = "weixinpay_result";
    /**
     * The success and failure values differ only after "weixinpay_result_", and the failure one
     * ends in "fail", not "failed"; comparisons should use these fields rather than retyped text.
     */
    public static String WEIXINPAY_RESULT_SUCCESS = "weixinpay_result_success";
    public static String WEIXINPAY_RESULT_FAILED = "weixinpay_result_fail";
    ///////////////////////////////////微信支付字段 end///////////////////////////////////////////////


    ///////////////////////////////////////支付方式////////////////////////////////////////////
    public static String PAY_METHOD_WEIXIN = "1";
    public static String PAY_METHOD_ALI = "2";
///////////////////////////////////////支付方式 end////////////////////////////////////////////

    ////////////////////////工单操作/////////////
    // 工单操作
    public static String ORDER_STATE_INIT = "1";// “待支付”
    public static String ORDER_STATE_PAYED = "2";// 待发货”支付成功
    public static String ORDER_STATE_DELIVERED = "3";// “已发货”
    public static String ORDER_STATE_RECEIVED = "4";// “已完成”、
    public static String ORDER_STATE_CANCELED = "5";// “已取消”


    /////////////////////////// 长三角 一体化定制数据  start  ///////////////////////////

    public static String MY_QUERY = "to_self_info";// 跳转个人中心
    public static String SHEQU_WEISHENG_QUERY = "to_sqws";// 社区卫生
    public static String GOVERNMENT_BUY_QUERY = "to_government_service";// 政府购买


    public static String LIFE_MAIN_QUERY = "to_life_main";// 跳转智慧生活
    public static String SHEQU_SERVICE_CENTER_QUERY = "to_sqwsfwzx";// 养老护理等 查看面板：查看便捷查询，查看大健康

    /////////////////////////// 长三角 一体化定制数据  end ///////////////////////////
    public static String JUJIA_ZHAOLIAO_QUERY = "to_jujia_zhaoliao";// 养老护理等 查看面板：查看便捷查询，查看大健康
    public static String JUJIA_ZHAOHU_ORDER_OBJ = "JUJIA_ZHAOHU_ORDER_OBJ";// 居家照护订单数据的键名

    public static String TONG_MAIN_QUERY = "to_card_main";
    public static String TONG_INTRODUCTION_QUERY = "to_card_readme";

    // 简装版去掉异业联盟，只有大数据、中企、江西
    public static boolean isAddBowuTushu = true;
}
