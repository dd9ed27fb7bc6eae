/*
 * Names the integer result codes returned by the web service as compile-time constants grouped
 * into numeric blocks. Small general codes sit below 1000, user codes in the 1000s, account codes
 * in the 2000s, meeting codes in the 3000s, contact and vanity-name codes in the 4000s and
 * web-service codes in the 5000s. Being interface fields, each is implicitly public, static and
 * final and is inlined into the classes that read it, so changing a value means recompiling those
 * classes too. Every value here is distinct, so any of them can appear together as case labels in
 * one switch statement.
 */
package com.belrozo.videobox.ptapp;

public interface SBWebServiceErrorCode {
    /**
     * Zero is the only success value and -1 the only negative one; every other code is a positive
     * failure reason.
     */
    public static final int SB_ERROR_SUCCESS = 0;
    public static final int SB_ERROR_UNKNOWN = -1;
    public static final int SB_ERROR_DOMAIN = 1;
    public static final int SB_ERROR_SERVICE = 2;
    public static final int SB_ERROR_DAO = 3;

    /**
     * Sits alone between the low general codes and the crypt code at 100.
     */
    public static final int SB_ERROR_GROUPERROR_REACHMEMBERLIMITATION = 40;

    public static final int SB_ERROR_CRYPT = 100;

    /**
     * Token-named codes occupy 110 to 112, and the file-upload codes follow at 120 and 121.
     */
    public static final int SB_ERROR_TOKEN = 110;
    public static final int SB_ERROR_INVALID_TOKEN = 111;
    public static final int SB_ERROR_TOKEN_EXPIRED = 112;

    public static final int SB_ERROR_FILE_UPLOAD = 120;
    public static final int SB_ERROR_UNSUPPORTED_FILE_TYPE = 121;

    public static final int SB_ERROR_POLICY = 200;

    public static final int SB_ERROR_VALIDATION = 300;

    public static final int SB_ERROR_EMAIL_ENGINE = 400;
    public static final int SB_ERROR_EMAIL_TEMPLATE = 401;
    public static final int SB_ERROR_VERIFY_TIMES_EXCEED = 406;
    public static final int SB_ERROR_NEW_CLIENT_NEED_FORCE_UPDATE = 407;

    /* User Service */
    public static final int SB_ERROR_USER = 1000;
    /**
     * User codes are not contiguous: after 1007 the next named value is 1019, so the numbers in
     * between carry no name here.
     */
    public static final int SB_ERROR_USER_NOT_EXIST = 1001;
    public static final int SB_ERROR_WRONG_PASSWORD = 1002;
    public static final int SB_ERROR_USER_STATUS = 1003;
    public static final int SB_ERROR_AUTH_SERVICE = 1004;
    public static final int SB_ERROR_USER_ALREADY_EXIST = 1005;
    public static final int SB_ERROR_SNS_AUTHENTICATION = 1006;
    public static final int SB_ERROR_SNS_NOT_BOUND = 1007;
    public static final int SB_ERROR_ACCOUNT_LOCKED = 1019;
    public static final int SB_ERROR_ONLY_ALLOW_LOGIN_WITH_ZOOM = 1037;
    public static final int SB_ERROR_ONLY_ALLOW_LOGIN_WITH_ZOOM_FOR_INTUNE = 1038;

    public static final int SB_ERROR_NEED_BIRTHDAY_ASK = 1040;
    public static final int SB_ERROR_NOT_LEGAL_AGE = 1041;
    public static final int SB_ERROR_SIGNUP_BLOCK = 1042;

    public static final int SB_ERROR_LOGIN_WRONG_EMBED_DEVICE_TAG = 1049;

    /**
     * From 1100 on, the user block covers SMS verification, captcha and paid-user checks, after
     * the 1050 code for too-frequent attempts.
     */
    public static final int SB_ERROR_ATTEMPTS_TOO_FREQUENT = 1050;
    public static final int SB_ERROR_NO_SMS_VERIFY = 1100;
    public static final int SB_ERROR_SEND_SMS_FAILED = 1101;
    public static final int SB_ERROR_PHONE_NOT_EXIST = 1102;
    public static final int SB_ERROR_VERIFY_CODE_NOT_MATCH = 1103;
    public static final int SB_ERROR_PHONE_BIND_BY_OTHER = 1104;
    public static final int SB_ERROR_MANY_TIMES_WRONG_PASSWORD = 1105;
    public static final int SB_ERROR_WRONG_CAPTCHA = 1106;
    public static final int SB_ERROR_BLACK_DOMAIN= 1107;
    public static final int SB_ERROR_NOT_PAID_USER = 1108;

    /**
     * Password-rule codes run from 1124 to 1136, with 1132 and 1135 left without a name.
     */
    public static final int SB_ERROR_PASSWORD_LEASTLEN = 1124;
    public static final int SB_ERROR_PASSWORD_LEAST_ONELETTER = 1125 ;
    public static final int SB_ERROR_PASSWORD_LEAST_ONENUMBER = 1126 ;
    public static final int SB_ERROR_PASSWORD_LEAST_ONESPECIAL = 1127 ;
    public static final int SB_ERROR_PASSWORD_BOTH_UPPERLOWER = 1128 ;
    public static final int SB_ERROR_PASSWORD_REUSE_ANYLAST = 1129 ;
    public static final int SB_ERROR_PASSWORD_REUSE_SAMECHARS = 1130 ;
    public static final int SB_ERROR_PASSWORD_CONTINUATION = 1131 ;
    public static final int SB_ERROR_USER_ACCEPT_TOS_FIRST = 1133 ;
    public static final int SB_ERROR_USER_TOKEN_NOT_MATCH = 1134 ;
    public static final int SB_ERROR_PASSWORD_IN_BLACKLIST = 1136 ;

    /**
     * These are declared after the 1136 code although their values 1113 to 1115 fall earlier;
     * declaration order carries no meaning here, only the values do.
     */
    public static final int SB_ERROR_ALTERHOST_NOT_ASSOCIATE_ZOOM = 1113;
    public static final int SB_ERROR_ALTERHOST_NOT_IN_ACCOUNT = 1114;
    public static final int SB_ERROR_ALTERHOST_NOT_PAID_USER = 1115;
    /* Account Service */
    public static final int SB_ERROR_ACCOUNT = 2000;

    /**
     * Account codes start at 2000, but the named ones jump straight to 2006 and stop at 2029
     * before the single 2104 code.
     */
    public static final int SB_ERROR_RINGCENTRAL_NO_ZOOM = 2006;
    public static final int SB_ERROR_FORCE_SSO_LOGIN = 2011;
    public static final int SB_ERROR_FORCE_GOOGLE_OAUTH = 2012;
    public static final int SB_ERROR_NO_VANITY_SSOURL = 2014;
    public static final int SB_ERROR_GOOGLE_DISABLED = 2025;
    public static final int SB_ERROR_FACEBOOK_DISABLED = 2026;
    public static final int SB_ERROR_DISABLED_SIGN_IN = 2029;

    /**
     * Its value 2104 places it in the account block even though it is declared apart from the
     * others.
     */
    public static final int SB_ERROR_EMAIL_LOGIN_DISABLED = 2104;
    /* Meeting Service */
    public static final int SB_ERROR_MEETING = 3000;
    /**
     * Meeting codes 3001 to 3029 are contiguous, then 3030 and 3031 are skipped before the webinar
     * codes at 3032 to 3035.
     */
    public static final int SB_ERROR_MEETING_NOT_EXIST = 3001;
    public static final int SB_ERROR_MEETING_ALREADY_STARTED = 3002;
    public static final int SB_ERROR_NOT_HOST = 3003;
    public static final int SB_ERROR_WRONG_MEETPASS = 3004;
    public static final int SB_ERROR_HAS_MEETING_IN_PROGRESS = 3005;
    public static final int SB_ERROR_INVALID_MEETING_TOKEN = 3006;
    public static final int SB_ERROR_MEETING_IS_OVER = 3007;
    public static final int SB_ERROR_MEETING_NOT_START = 3008;
    public static final int SB_ERROR_NO_MEETING_NUMBER = 3009;
    public static final int SB_ERROR_NO_PING_ZC = 3010;
    public static final int SB_ERROR_FREE_MEETING_FULL = 3011;
    public static final int SB_ERROR_H323_IP_NOT_MATCH = 3012;
    public static final int SB_ERROR_H323_NO_PORT = 3013;
    public static final int SB_ERROR_NO_PING_BC = 3014;
    public static final int SB_ERROR_PMI_REJECTED = 3015;
    public static final int SB_ERROR_PMI_ALREADY_USED = 3016;
    public static final int SB_ERROR_CALLED_NUMBER_NOT_MATCH = 3017;
    public static final int SB_ERROR_DISALLOW_DELETE_PMI = 3018;
    public static final int SB_ERROR_PAIRING_CODE_EXIST = 3019;
    public static final int SB_ERROR_PAIRING_CODE_UNASSOCIATED = 3020;
    public static final int SB_ERROR_PAIRING_CODE_NOT_EXIST = 3021;
    public static final int SB_ERROR_PAIRING_NO_PRIVILEGE = 3022;
    public static final int SB_ERROR_MOBILE_SDK_AUTHENTICATION = 3023;
    public static final int SB_ERROR_MOBILE_SDK_ACCOUNT_NO_FEATURE = 3024;
    public static final int SB_ERROR_MOBILE_SDK_ACCOUNT_DISABLED = 3025;
    public static final int SB_ERROR_WEBINAR_REGISTER_FULL = 3026;
    public static final int SB_ERROR_WEBINAR_HOST_SHOULD_NOT_REIGISTER = 3027;
    public static final int SB_ERROR_NO_PROMOTION_PRIVILEGE = 3028;
    public static final int SB_ERROR_NOT_FOUND_WEBINAR_ATTENDEE = 3029;
    public static final int SB_ERROR_WEBINR_PANELIST_SHOULD_NOT_REGISTATION = 3032;
    public static final int SB_ERROR_WEBINR_DENIED_EMAIL = 3033;
    public static final int SB_ERROR_WEBINR_ENFORCE_LOGIN = 3034;
    public static final int SB_ERROR_WEBINR_MAX_HOST = 3035;

    /*Real-name authentication*/
    public static final int SB_ERROR_SEND_SMS_ERROR = 3083;
    /**
     * The real-name SMS codes 3083 to 3088 sit inside the meeting block and skip 3087. They are
     * distinct from the user-block SMS codes at 1101 and 1103, which have similar names.
     */
    public static final int SB_ERROR_VERIFY_SMS_CODE_ERROR = 3084;
    public static final int SB_ERROR_VERIFY_SMS_CODE_EXPIRED = 3085;
    public static final int SB_ERROR_REALNAME_PHONE_NUMBER_FORMAT_IS_INVALID = 3086;
    public static final int SB_ERROR_REALNAME_SEND_PHONE_NUMBER_FREQUENTLY = 3088;

    /*PMI*/
    public static final int SB_ERROR_SCHEDULE_PMI_DSIABLED = 3105;
    public static final int SB_ERROR_SDKAuthAccountDonotSupportTheSDKVersion = 3112;

    /**
     * These password-strength codes belong to the 3400s, apart from the password-rule codes at
     * 1124 to 1136.
     */
    public static final int SB_ERROR_PWD_NOT_MEET_RULE = 3402;
    public static final int SB_ERROR_PWD_WEAK_PASSWORD= 3403;
    public static final int SB_ERROR_DISABLE_CHANGE_PMI = 3411;
    /* Contact Service */
    public static final int SB_ERROR_CONTACT = 4000;


    /*Vanity*/
    public static final int SB_ERROR_VANITY_DUPLICATED = 4100;
    /**
     * Vanity-name codes start at 4100, inside the contact range that begins at 4000.
     */
    public static final int SB_ERROR_VANITY_NOT_EXIST = 4101;
    public static final int SB_ERROR_VANITY_DISABLED = 4102;
    public static final int SB_ERROR_VANITY_START_ATAZ = 4103;

    /**Lock personal link name change*/
    public static final int SB_ERROR_LOCK_PLN_CHANGE = 4105;
    /**
     * 4104 has no name, so the lock codes continue at 4105 and 4106.
     */
    public static final int SB_ERROR_PMIDISABLED_IDCHANGE = 4106;

    //Information Barrier
    public static final int ASYNC_ERROR_INFORMATION_BARRIER = 4305;
    /**
     * The two codes at 4305 and 4306 carry an ASYNC_ERROR prefix instead of SB_ERROR but live in
     * the same table.
     */
    public static final int ASYNC_ERROR_CAN_NOT_SHARE_FILE = 4306;

    /* Web Service */
    public static final int SB_ERROR_WEBSERVICE = 5000;
    /**
     * Web-service failures take 5001 to 5004, and the file-service code below at 5061 also falls
     * in this block.
     */
    public static final int SB_ERROR_WS_WRONG_PARAMS = 5001;
    public static final int SB_ERROR_WS_WRONG_RESPONSE = 5002;
    public static final int SB_ERROR_WS_OVER_TIME = 5003;
    public static final int SB_ERROR_CANNOT_RESOLVE_HOST = 5004;

    //File Service error
    public static final int SB_ERROR_FILE_SERVICE_FILE_NOT_EXIST = 5061;

    /**
     * These three timeout-named codes lie far above every grouped block, so a check that treats
     * only 5003 as a timeout would miss them.
     */
    public static final int SB_ERROR_WS_OVER_TIME_1 = 1006007000;
    public static final int SB_ERROR_WS_OVER_TIME_2 = 100006000;
    public static final int SB_ERROR_WS_OVER_TIME_3 = 10107000;
}
