/*
 * Int codes for call failures, named after SIP response statuses: 4xx entries are request
 * failures, 5xx server failures and 6xx global failures, with -1 for an unknown code. Values from
 * 700 up fall outside the standard SIP response classes, and some entries are named only by their
 * number. Members are implicitly public static final, so they compile into callers as constants
 * and renumbering one requires rebuilding every user.
 */
package com.belrozo.videobox.sip;

public interface SipErrorCodes2 {

    final int UNKNOWN = -1;
    final int BAD_REQUEST = 400;
    final int VALUE_401 = 401;
    final int PAYMENT_REQUIRED = 402;
    final int FORBIDDEN = 403;
    final int NOT_FOUND = 404;
    final int METHOD_NOT_ALLOWED = 405;
    final int NOT_ACCEPTABLE = 406;
    final int PROXY_AUTH_REQUIRED = 407;
    final int REQUEST_TIMEOUT = 408;
    final int GONE = 410;
    final int CONDITIONAL_REQUEST_FAILED = 412;
    final int REQUEST_ENTITY_TOO_LARGE = 413;
    final int REQUEST_URI_TOO_LONG = 414;
    final int UNSUPPORTED_MEDIA_TYPE = 415;
    final int UNSUPPORTED_URI_SCHEME = 416;
    final int BAD_EXTENSION = 420;
    final int EXTENSION_REQUIRED = 421;
    final int SESSION_INTERVAL_TOO_SMALL = 422;
    final int INTERVAL_TOO_BRIEF = 423;
    final int FLOW_FAILED = 430;
    final int VALUE_439 = 439;
    final int TEMPORARILY_UNAVAILABLE = 480;
    final int CALL_DOES_NOT_EXIST = 481;
    final int LOOP_DETECTED = 482;
    final int TOO_MANY_HOPS = 483;
    final int ADDRESS_INCOMPLETE = 484;
    final int AMBIGUOUS = 485;
    final int BUSY_HERE = 486;
    final int REQUEST_TERMINATED = 487;
    final int NOT_ACCEPTABLE_HERE = 488;
    final int BAD_EVENT = 489;
    final int REQUEST_PENDING = 491;
    final int UNDECIPHERABLE = 493;
    final int VALUE_500 = 500;
    final int NOT_IMPLEMENTED = 501;
    final int BAD_GATEWAY = 502;
    final int SERVICE_UNAVAILABLE = 503;
    final int GATEWAY_TIMEOUT = 504;
    final int VERSION_NOT_SUPPORTED = 505;
    final int MESSAGE_TOO_LARGE = 513;
    final int BUSY_EVERYWHERE = 600;
    final int DECLINE = 603;
    final int VALUE_604 = 604;
    final int NOT_ACCEPTABLE_GLOBAL = 606;
    final int UNKNOWN_702 = 702;
    /**
     * Shares the BAD_REQUEST name but carries a different value, so the two are not
     * interchangeable.
     */
    final int BAD_REQUEST_800 = 800;
    final int UNKNOWN_801 = 801;
    final int UNKNOWN_802 = 802;
    final int UNKNOWN_803 = 803;
    final int UNKNOWN_804 = 804;
}
