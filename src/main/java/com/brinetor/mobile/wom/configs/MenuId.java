package com.brinetor.mobile.wom.configs;

public class MenuId {
    public static final String SIDEBAR = "1.1";
    /**
     * Segments are whole numbers, so a prefix test has to include the trailing dot: "1.1.1" is a
     * plain string prefix of APP_RECOMMEND "1.1.10", yet "1.1.10" is the tenth child of SIDEBAR,
     * not a child of SIDEBAR_SET.
     */
    public static final String SIDEBAR_SET = "1.1.1";

    /**
     * 设置 - WLAN设置
     */
    public static final String SET_WLAN_SET = "1.1.1.2";

    public static final String SET_WLAN_SET_AUTO = "1.1.1.2.1";
    public static final String SET_WLAN_SET_REMIND = "1.1.1.2.2";
    public static final String SET_WLAN_SET_SET_NO_OPERATE = "1.1.1.2.3";
    /**
     * 分享
     */
    public static final String SET_SHARE = "1.1.1.3";
    /**
     * Share targets keep one numbering wherever they appear: WX is .1, SINA is .2 and TX is .3.
     * The job, reward, gift, gift-exchange, G3 detail and show, and broadband-renewal share ids
     * repeat it, so the target can be read from the final segment.
     */
    public static final String SET_SHARE_WX = "1.1.1.3.1";//微信
    public static final String SET_SHARE_SINA = "1.1.1.3.2";//新浪
    public static final String SET_SHARE_TX = "1.1.1.3.3";//腾讯
    /**
     * 关于我们
     */
    public static final String SET_ABOUT_US = "1.1.1.5";
    /**
     * 检查更新
     */
    public static final String SET_UPDATE = "1.1.1.6";
    /**
     * 消息
     */
    public static final String SIDEBAR_MESSAGE = "1.1.2";
    /**
     * 登陆
     */
    public static final String SIDEBAR_LOGIN = "1.1.3";
    /**
     * 我的礼品
     * 1.全部礼品
     * 2.未使用礼品
     */
    public static final String SIDEBAR_MYGIFT = "1.1.4";
    /**
     * Children of SIDEBAR_MYGIFT, numbered in the order of the list in the Javadoc above.
     */
    public static final String MYGIFT_ALL = "1.1.4.1";
    public static final String MYGIFT_NOT_USED = "1.1.4.2";
    /**
     * 我的积分
     * 1.积分说明
     */
    public static final String SIDEBAR_MYPOINT = "1.1.5";
    public static final String MYPOINT_HELP = "1.1.5.1";
    /**
     * 全球通3G
     * 1.测试
     * 2.规则
     */
    public static final String G3 = "1.7";
    public static final String G3_TEST = "1.7.1";
    public static final String G3_TEST_LIST = "1.7.3";
    public static final String G3_TEST_DETAIL = "1.7.3.1";
    /**
     * These ids and the G3_TEST_SHOW and G3_TEST_CRITICIZE values start with "2.0.2", so grouping
     * by prefix places them in the "2.0" branch of BROADBAND_SERVE rather than under G3 "1.7".
     */
    public static final String G3_TEST_DETAIL_WX = "2.0.2.2.1";
    public static final String G3_TEST_DETAIL_SINA = "2.0.2.2.2";
    public static final String G3_TEST_DETAIL_TX = "2.0.2.2.3";
    public static final String G3_TEST_SHOW = "2.0.2.3";
    public static final String G3_TEST_SHOW_WX = "2.0.2.3.1";
    public static final String G3_TEST_SHOW_SINA = "2.0.2.3.2";
    public static final String G3_TEST_SHOW_TX = "2.0.2.3.3";
    public static final String G3_TEST_CRITICIZE = "2.0.2.4";
    public static final String G3_RULE = "1.7.2";
    public static final String G3_CALL_BACK = "1.7.4";
    /**
     * 任务赚积分
     */
    public static final String JOB = "1.6";
    /**
     * JOB_CLICK uses segment 0. RUNNING (1) and COMPLETE (2) are declared out of numeric order, so
     * the file order does not match the id order.
     */
    public static final String JOB_CLICK = "1.6.0";
    public static final String JOB_COMPLETE = "1.6.2";
    public static final String JOB_RUNNING = "1.6.1";
    /**
     * The parent of these three is JOB_STEP_SHARE "1.6.3", declared below them. The reward ids sit
     * under "1.6.4", which has no constant of its own.
     */
    public static final String JOB_WX_SHARE = "1.6.3.1";
    public static final String JOB_SINA_SHARE = "1.6.3.2";
    public static final String JOB_TX_SHARE = "1.6.3.3";
    public static final String JOB_REWARD_WX_SHARE = "1.6.4.1";
    public static final String JOB_REWARD_SINA_SHARE = "1.6.4.2";
    public static final String JOB_REWARD_TX_SHARE = "1.6.4.3";
    public static final String JOB_STEP_SHARE = "1.6.3";
    /**
     * 我的套餐
     * 1.套餐详情
     * 2.切换月份
     */
    public static final String My_MEAL = "1.3";
    /**
     * All three sit under My_MEAL "1.3". That includes SET_DETAIL_SELECT, whose value, not its
     * name, places it there.
     */
    public static final String MEAL_DETAIL = "1.3.1";
    public static final String MEAL_MONTH_SELECT = "1.3.2";
    public static final String SET_DETAIL_SELECT = "1.3.3";

    /**
     * 余量查询
     */
    public static final String MEAL_REMAIN = "1.2";

    /**
     * 业务办理
     */
    public static final String BUSINESS_HALL = "1.4.3";//业务办理快捷
    /**
     * This is the only child declared under "1.4.3".
     */
    public static final String BUSINESS_HALL_QUERY = "1.4.3.1";
    public static final String BUSINESS_FLOW = "1.4.1";//业务办理流程
    public static final String BUSINESS_APPR = "1.4.2";//我要评价
    public static final String BUSINESS_HANDLE = "1.4.3";//与业务办理重复
    public static final String OLD_COSTOMER_FEEDBACK = "1.4.4.1";

    /**
     * 福利领取
     */
    public static final String TRAFFIC_FAVORABLE = "1.4";

    /**
     * wifi
     * 1.免费使用
     * 2.打开
     * 3.取消
     * 4.wlan地图
     */
    public static final String UTILITY_WIFI = "1.4.1";
    /**
     * WIFI children run from 1 to 7. CONNECT (6) and DISCONNECT (7) are declared before MAP (4)
     * and SHAKE (5).
     */
    public static final String WIFI_FREE_USE = "1.4.1.1";

    public static final String WIFI_OPEN = "1.4.1.2";//open
    public static final String WIFI_CANCEL = "1.4.1.3";//cancel
    public static final String WIFI_CONNECT = "1.4.1.6";//connect
    public static final String WIFI_DISCONNECT = "1.4.1.7";//disconnect

    public static final String WIFI_MAP = "1.4.1.4";
    public static final String WIFI_MAP_CLICK = "1.4.1.4.1";
    public static final String WIFI_SHAKE = "1.4.1.5";
    public static final String WIFI_SHAKE_CLICK = "1.4.1.5.1";

    /**
     * 礼品兑换
     */
    public static final String GIFT_EXCHANGE = "1.5.4";
    public static final String GIFT_EXCHANGE_SHARE_WX = "1.5.4.1.1";
    public static final String GIFT_EXCHANGE_SHARE_SINA = "1.5.4.1.2";
    public static final String GIFT_EXCHANGE_SHARE_TX = "1.5.4.1.3";
    public static final String GIFT_EXCHANGE_SHARE = "1.5.4.1";

    /**
     * 精彩3G
     */
    public static final String WONDERFUL_3G = "1.8.4";
    /**
     * WONDERFUL_3G "1.8.4" and its three children belong to UTILITY_TOOL "1.8", which is declared
     * after them.
     */
    public static final String WOM_SITE = "1.8.4.1";
    public static final String WOM_MUSIC = "1.8.4.2";
    public static final String WOM_READ = "1.8.4.3";

    /**
     * 实用工具
     */
    public static final String UTILITY_TOOL = "1.8";
    public static final String ATTRIBUTION = "1.8.2";
    public static final String ATTRIBUTION_QUERY = "1.8.2.1";
    public static final String CAPTURE = "1.8.3";
    public static final String VIDEO = "1.8.5";

    /**
     * 领流量
     * 免费领取、办理、退订
     */
    public static final String FREE_GET = "1.9.1";
    /**
     * Transactions and unsubscriptions are siblings under "1.9", which has no constant of its own.
     * Transactions 10/20/30 take segments 2 to 4 and unsubscriptions take 5 to 7, so the two kinds
     * differ only by the range of the last segment.
     */
    public static final String FLOWCONTROL_TRANSACTION_10 = "1.9.2";
    public static final String FLOWCONTROL_TRANSACTION_20 = "1.9.3";
    public static final String FLOWCONTROL_TRANSACTION_30 = "1.9.4";
    public static final String FLOWCONTROL_UNSUBSCRIBE_10 = "1.9.5";
    public static final String FLOWCONTROL_UNSUBSCRIBE_20 = "1.9.6";
    public static final String FLOWCONTROL_UNSUBSCRIBE_30 = "1.9.7";

    /**
     * APP推荐
     */

    public static final String APP_RECOMMEND = "1.1.10";


    /**
     * 活动列表
     */
    public static final String ACTI_LIST = "1.5";
    /**
     * GIFT_EXCHANGE "1.5.4" is the fourth child of this list, after these three.
     */
    public static final String ACTI_LIST_CLICK = "1.5.1";
    public static final String GIFT_LIST_CLICK = "1.5.2";
    public static final String GIFT_SHARE = "1.5.3";
    public static final String GIFT_SHARE_WX = "1.5.3.1";
    public static final String GIFT_SHARE_SINA = "1.5.3.2";
    public static final String GIFT_SHARE_TX = "1.5.3.3";

    /**
     * 我的订单
     * 1.全部
     * 2.未付款
     * 3.退货
     */
    public static final String MY_ORDER = "1.1.8";
    /**
     * ALL_CLICK_PAY_ORDER "1.1.8.1.2" branches into ALL_NOW_PAY ".2.1" and ALL_CANCEL_ORDER
     * ".2.2". ALL_SURE_TAKE_DELIVERY ".4.1" nests under ALL_STAY_TAKE_DELIVERY ".4", while the
     * confirm button ".3" is a separate sibling.
     */
    public static final String MY_ORDER_ALL = "1.1.8.1";
    public static final String ALL_GO_PAY_BTN = "1.1.8.1.1";
    public static final String ALL_CLICK_PAY_ORDER = "1.1.8.1.2";
    public static final String ALL_NOW_PAY = "1.1.8.1.2.1";
    public static final String ALL_STAY_TAKE_DELIVERY = "1.1.8.1.4";
    public static final String ALL_CANCEL_ORDER = "1.1.8.1.2.2";
    public static final String ALL_SURE_TAKE_DELIVERY_BTN = "1.1.8.1.3";
    public static final String ALL_SURE_TAKE_DELIVERY = "1.1.8.1.4.1";
    public static final String ALL_CANCELLED_ORDER = "1.1.8.1.5";
    public static final String ALL_COMPLETED_ORDER = "1.1.8.1.6";
    public static final String ALL_SHIPPED_ORDER = "1.1.8.1.7";

    /**
     * This branch mirrors the pay flow of MY_ORDER_ALL: the go-pay button is .1, and the order is
     * .2, with pay now at .2.1 and cancel at .2.2.
     */
    public static final String NON_PAYMENT_ORDER = "1.1.8.2";//未付款
    public static final String NON_PAYMENT_GO_PAYMENT_BTN = "1.1.8.2.1";
    public static final String NON_PAYMENT_GOPAYMENT_ORDER = "1.1.8.2.2";
    public static final String NON_PAYMENT_NOW_PAY = "1.1.8.2.2.1";
    public static final String NON_PAYMENT_CANCELLED_ORDER = "1.1.8.2.2.2";
    public static final String AFTER_RECEIPT_ORDER = "1.1.8.3";//退货
    public static final String AFTER_RECEIPT_SURE_BTN = "1.1.8.3.1";
    public static final String AFTER_RECEIPT_CLICK_ORDER = "1.1.8.3.2";
    public static final String AFTER_RECEIPT_SURE = "1.1.8.3.2.1";

    /**
     * 设置
     */
    public static final String SET_BIND_ACCOUNT = "";//绑定账户		无
    public static final String SET_UNBIND = "";//解除绑定			无
    public static final String SET_BROADBAND_BINDING = "";//绑定宽带		无
    public static final String SET_SAVE_ACCOUNT = "";//保存账户		无
    public static final String SET_CLEAR_ACCOUNT = "";//清空账户		无
    public static final String SET_FEEDBACK = "";//我的反馈		无
    public static final String SET_MY_FEEDBACK = "";//我的反馈		无
    public static final String SET_FEEDBACK_SEND = "";//意见发送		无
    public static final String SET_FAQ = "";//常见问题		无
    public static final String SET_HELPE_TEXT = "1.1.1.2";//使用帮助		有
    public static final String SET_LOGIN = "1.1.1.1";//登录按钮


    /*********** 精品商城 *************/
    public static final String BOUTIQUE_MALL = "2.1.1";
    /**
     * This branch goes deepest in the class. ADD_ADDRESS_SURE has eight segments: MALL 2.1, then
     * BOUTIQUE_MALL, the goods list, BOUTIQUE_NOW_BUY, CONSIGNEE_ADDRESS, ADD_CONSIGNEE_ADDRESS,
     * and finally the confirm step.
     */
    public static final String BOUTIQUE_GOODS_LIST = "2.1.1.1";
    public static final String BOUTIQUE_SLIDING_COMMODITY_PICTURE = "2.1.1.1.1";//滑动商品图片
    public static final String BOUTIQUE_SELECT_SPECIFICATION = "2.1.1.1.2";//选择规格
    public static final String BOUTIQUE_SELECT_NUMBER = "2.1.1.1.3";//选择数量
    public static final String BOUTIQUE_NOW_BUY = "2.1.1.1.4";//立即购买
    public static final String CONSIGNEE_ADDRESS = "2.1.1.1.4.1";//收货地址
    public static final String SELECT_DEFAULT_ADDRESS = "2.1.1.1.4.1.2";//选择默认地址
    public static final String ADD_CONSIGNEE_ADDRESS = "2.1.1.1.4.1.1";//新增收货地址
    public static final String ADD_ADDRESS_SURE = "2.1.1.1.4.1.1.1";//确定收货地址
    public static final String MODIFY_CONSIGNEE_ADDRESS = "2.1.1.1.4.1.3";//修改收货地址
    public static final String MODIFY_ADDRESS_SURE = "2.1.1.1.4.1.3.1";//确定修改
    public static final String BUY_SELECT_NUMBER = "2.1.1.1.4.2";//选择的数量
    public static final String BUY_SURE = "2.1.1.1.4.3";//确定
    public static final String BUY_NOW_PAY = "2.1.1.1.4.3.1";//立即付款
    public static final String BUY_PAY_LATER = "2.1.1.1.4.3.2";//稍后付款

    /********************* 商城 *****************************/
    public static final String MALL = "2.1";

    /***********************
     * 我要充话费
     */
    public static final String PHONE_RECHARGE = "2.2";
    /**
     * Recharge steps take segments 1 to 5, and the confirm dialog nests under PHONE_RECHARGE_NOW.
     */
    public static final String PHONE_RECHARGE_FILL_IN = "2.2.1";
    public static final String PHONE_RECHARGE_RECORD = "2.2.2";
    public static final String PHONE_RECHARGE_CONTACTS = "2.2.3";//通讯录
    public static final String PHONE_RECHARGE_AMOUNT = "2.2.4";
    public static final String PHONE_RECHARGE_NOW = "2.2.5";
    public static final String PHONE_RECHARGE_SURE = "2.2.5.1";//二框确定


    /***************************************宽带服务*************************************/
    public static final String BROADBAND_SERVE = "2.0";//宽带服务
    public static final String BROADBANDSPEED = "2.0.1";//宽带提速
    public static final String BROADBANDSPEED_LOGIN = "2.0.1.1";//宽带提速登录页
    public static final String BROADBANDSPEED_NEWUSER = "2.0.1.2";//新用户宽带订购
    public static final String BROADBANDSPEED_DREDGE = "2.0.1.2.1";//新用户宽带订购   开通
    public static final String BROADBANDSPEED_ACCESS = "2.0.1.3.1";//宽带提速 入口
    public static final String BROADBANDSPEED_EXPLAIN = "2.0.1.3";//宽带提速 说明
    public static final String BROADBANDSPEED_SPEEDUP = "2.0.1.4";//宽带加速
    public static final String BROADBANDSPEED_SPEEDUP_CONFIRM = "2.0.1.4.1";//宽带加速 确认
    public static final String BROADBANDSPEED_SPEEDUP_CANCEL = "2.0.1.4.2";//宽带加速 取消
    public static final String BROADBANDSPEED_CHANGEUSER = "2.0.1.5";//变更用户宽带
    public static final String BROADBANDSPEED_CHANGEUSER_CONFIRM = "2.0.1.5.1";//变更用户宽带确认
    public static final String BROADBANDSPEED_CHANGEUSER_CANCEL = "2.0.1.5.2";//变更用户宽带取消
    public static final String BROADBANDSPEED_OK_SPEED = "2.0.1.6.1";//宽带放弃加速
    public static final String BROADBANDSPEED_CANCEL_SPEED = "2.0.1.6.2";//宽带取消放弃加速
    public static final String BROADBANDSPEED_STOP_SPEED = "2.0.1.6";//宽带暂停加速

    public static final String BROADBAND_RENEWALS = "2.0.3";//宽带续费
    public static final String BROADBAND_RENEWALS_SHARE_WX = "2.0.3.1.1";//微信分享
    public static final String BROADBAND_RENEWALS_SHARE_SINA = "2.0.3.1.2";//新浪分享
    public static final String BROADBAND_RENEWALS_SHARE_TX = "2.0.3.1.3";//腾讯分享
    public static final String BROADBAND_RENEWALS_SHARE = "2.0.3.1";//分享
    public static final String BROADBAND_WARNING = "2.0.4";//宽带报障
    /**
     * Children of BROADBAND_WARNING "2.0.4" take segments 1 to 5 but are declared out of order.
     * BROADBAND_CLICK_STEP_ONE (5) appears below, after Broadband_binding.
     */
    public static final String BROADBAND_NEXT_STEP = "2.0.4.3";//下一步
    public static final String BROADBAND_CHANGE_LOCATION = "2.0.4.1";//宽带 改变地址
    public static final String BROADBAND_SUBMIT_ERROR_LIST = "2.0.4.2";//宽带 提交报障
    public static final String BROADBAND_CANCEL_LIST = "2.0.4.4";//宽带 取消报障
    public static final String Broadband_binding = "2.0.5";//宽带 宽带绑定
    public static final String BROADBAND_CLICK_STEP_ONE = "2.0.4.5";//(报障页面)第一步
    /**
     * Children of Broadband_binding "2.0.5": phone login is .1, broadband-account login is .2 with
     * its submit at .2.1, and the speed-up login is .3.
     */
    public static final String BROADBAND_Phone_Login = "2.0.5.1";//(宽带绑定页面)宽带登陆
    public static final String BROADBAND_ACCOUNT_LOGIN = "2.0.5.2";//(宽带绑定页面)用宽带登陆
    public static final String BROADBAND_ACCOUNT_LOGIN_SUBMIT = "2.0.5.2.1";//(宽带绑定页面)用宽带登陆
    /**
     * This id and its submit ".3.1" still fall under the "2.0.5" binding branch, whatever the
     * trailing comments say about daily faults.
     */
    public static final String BROADBAND_SPEED_UP_ACCOUNT_LOGIN = "2.0.5.3";//(日常故障)用宽带登陆
    public static final String BROADBAND_SPEED_UP_SUBMIT = "2.0.5.3.1";//(日常故障)用宽带登陆
}
