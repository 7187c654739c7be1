/*
 * Holds the shared account constants as static final fields only: broadcast action names and the
 * extra names and values sent with them, result codes for authentication and QR-code requests, and
 * account status, mode and type values. It also holds third-party account codes and privacy-mode
 * reasons, timestamp markers and authentication types. Callers compare these strings with equals,
 * so the literal text of each value is what must stay stable, not the field name.
 */
package com.valvonex.accountcenter;

public class WMAccountGeneral {
    /*******************广播Action*********************/
    public static final String ACTION_ACCOUNT_INFO_CHANGED = "com.valvonex.accountcenter.ACCOUNT_INFO_CHANGED";
    public static final String ACTION_ACCOUNT_INFO_KEY = "account_property";
    public static final String ACTION_ACCOUNT_INFO_VALUE = "account_value";
    /**
     * Each element is a plain field name, unlike the prefixed snake-case values used elsewhere in
     * this class.
     */
    public static final String[] ACTION_ACCOUNT_INFO_CHANGED_LIST = {"userId","nickName","phoneNum","avatar"};

    public static final String ACTION_ACCOUNT_STATUS_CHANGED = "com.valvonex.accountcenter.ACCOUNT_STATUS_CHANGED";
    public static final String ACTION_ACCOUNT_STATUS_KEY = "status_type";
    public static final String ACTION_ACCOUNT_STATUS_VALUE = "status_value";
    /**
     * These two literals repeat ACTION_ACCOUNT_STATUS_CHANGED_STATUS and
     * ACTION_ACCOUNT_STATUS_CHANGED_MODE declared further down; changing one copy without the
     * other makes string comparisons between them fail.
     */
    public static final String[] ACTION_ACCOUNT_STATUS_CHANGED_LIST = {"statusChanged","modeChanged"};

    public static final String AUTHENTICATE_RESULT_SUCCESS              = "authenticate_result_success";
    public static final String AUTHENTICATE_RESULT_FAILURE              = "authenticate_result_failure";
    public static final String AUTHENTICATE_RESULT_REQUEST_CONFILICT    = "authenticate_result_request_confilict";

    public static final String GET_QRCODE_RESULT_SUCCESS                = "get_qrcode_result_success";
    public static final String GET_QRCODE_RESULT_FAILURE                = "get_qrcode_result_failure";
    public static final String GET_QRCODE_RESULT_REQUEST_CONFILICT      = "get_qrcode_result_request_confilict";

    /**
     * These QR type strings never equal the THIRD_ACCOUNT_TYPE_ codes for the same providers, so a
     * value from one set cannot stand in for the other.
     */
    public static final String THIRD_PARTY_QR_TYPE_QQ                  = "third_party_qr_type_qq";
    public static final String THIRD_PARTY_QR_TYPE_IQY                 = "third_party_qr_type_iqy";
    public static final String THIRD_PARTY_QR_TYPE_BAIDU               = "third_party_qr_type_baidu";

    /*
     * description:广播Action: 账户信息发生改变
     * param  key: value:{ userId 用户ID
     *                     nickName 昵称
     *                     phoneNum 电话号码
     *                     avatar 头像
     *                   }
     */

    public static final String ACCOUNT_STATUS_LOGIN       = "account_status_login"; //账号已登录
    public static final String ACCOUNT_STATUS_LOGOUT       = "account_status_logout";    //账号已登出
    public static final String ACCOUNT_STATUS_KICKOFF      = "account_status_kickoff";    //账号已被踢下线

    /**
     * description:广播Action: 账号状态发生改变
     * key: value
     * { ACTION_ACCOUNT_STATUS_CHANGED_STATUS
     *  ACCOUNT_STATUS_LOGIN
     *  ACCOUNT_STATUS_LOGOUT
     *  ACCOUNT_STATUS_KICKOFF
     * }
     * key: value
     * { ACTION_ACCOUNT_STATUS_CHANGED_MODE
     *   ACCOUNT_MODE_NORMAL
     *   ACCOUNT_MODE_PRIVATE
     *   ACCOUNT_MODE_LOGGEDOUT
     * }
     *
     */
    public static final String ACTION_ACCOUNT_STATUS_CHANGED_STATUS = "statusChanged";
    public static final String ACTION_ACCOUNT_STATUS_CHANGED_MODE = "modeChanged";

    /**
     * Part of the same account_type_ value set as the constants below, even though it is declared
     * apart from them.
     */
    public static final String ACCOUNT_TYPE_OWNER = "account_type_owner";    //车主

    public static final String ACCOUNT_MODE_NORMAL         = "account_mode_normal";    //正常模式
    public static final String ACCOUNT_MODE_PRIVATE        = "account_mode_private";    //个人私密模式
    public static final String ACCOUNT_MODE_LOGGEDOUT      = "account_mode_loggedout";    //用户未登录模式

    public static final String ACCOUNT_TYPE_UNKNOW       = "account_type_unknow";    //陌生人
    public static final String ACCOUNT_TYPE_NORMAL       = "account_type_normal";    //普通账户
    public static final String ACCOUNT_TYPE_AUTHORIZED_USER  = "account_type_authorized_user"; //授权用户
    public static final String ACCOUNT_TYPE_VISITOR = "account_type_visitor"; //车主访客


    /**
     * Short upper-case codes, unlike every other string value here, so they cannot collide with
     * the lower-case prefixed values.
     */
    public static final String THIRD_ACCOUNT_TYPE_QQ      = "QQM"; //腾讯第三方: QQM  腾讯音乐账号
    public static final String THIRD_ACCOUNT_TYPE_IQY     = "IQY"; //爱奇异第三方: IQY 爱奇异视频账号
    public static final String THIRD_ACCOUNT_TYPE_BAIDU   = "BAIDU"; //百度第三方: BAIDU 百度语音
    /**
     * NONE is 0, which is also the default of an int field, so an int field that was never
     * assigned reads as NONE.
     */
    public static final int PRIVACY_MODE_ENTRY_REASON_NONE = 0;
    public static final int PRIVACY_MODE_ENTRY_REASON_ACTIVE = 1;
    public static final int PRIVACY_MODE_ENTRY_REASON_PASSIVE = 2;
    /**
     * Two reserved markers, -1 for NO_LOGIN and 0 for CLEAR; 0L is also the default of a long
     * field, so an unset timestamp reads as CLEAR.
     */
    public static final long PRIVACY_MODE_TIMESTAMP_NO_LOGIN = -1L;
    public static final long PRIVACY_MODE_TIMESTAMP_CLEAR = 0L;
    /**
     * Authentication type values share the authenticate_type_ prefix and are distinct from the
     * AUTHENTICATE_RESULT_ values above.
     */
    public static final String AUTHENTICATE_TYPE_EXIT_PRIVACY_MODE = "authenticate_type_exit_privacy_mode";
    public static final String AUTHENTICATE_TYPE_DELETE_FACE_ID = "authenticate_type_delete_face_id";
}
