package com.vivo.unionsdk;

/**
 * The SDK's server endpoints. Each placeholder host is read from the system property of the same
 * name, with the placeholder as its default: the sign-in service, the billing and config service,
 * and the event collector.
 */
public final class Constants {
    /**
     * Static fields start in textual order, so these hosts must stay above the URL constants;
     * moved below them, each URL would be built from null and start with "null".
     */
    private static final String ACCOUNT = host("account.unionsdk.example");
    private static final String PAY = host("pay.unionsdk.example");
    private static final String TRACK = host("track.unionsdk.example");

    private static String host(String name) {
        return System.getProperty(name, "https://" + name);
    }

    // sign-in
    public static final String URL_LOGIN = ACCOUNT + "/login";
    /**
     * Each path begins with a slash, so a host value that ends in one gives a double slash.
     */
    public static final String URL_TEMP_LOGIN = ACCOUNT + "/login/guest";
    public static final String URL_SYS_ACCOUNT_LOGIN = ACCOUNT + "/login/system";
    public static final String URL_EXCHANGE_TOKEN = ACCOUNT + "/token/exchange";
    public static final String URL_SUB_ACCOUNT = ACCOUNT + "/sub/list";
    public static final String URL_TEMP_UPGRADE = ACCOUNT + "/guest/upgrade";
    public static final String URL_ACCOUNT_STATE = ACCOUNT + "/state";
    public static final String URL_DEVICE_INFO = ACCOUNT + "/device";
    public static final String URL_REPORT_ROLE_INFO = ACCOUNT + "/role";
    public static final String ACCOUNT_TYPE_PATH = ACCOUNT + "/type";
    public static final String URL_REAL_NAME_AUTH = ACCOUNT + "/realname";
    public static final String URL_OPEN_ID = ACCOUNT + "/openid";
    // account recovery
    public static final String FIND_WAY_URL = ACCOUNT + "/find/way";
    /**
     * Recovery paths share the /find prefix on the sign-in host.
     */
    public static final String ACCOUNT_QUESTIONS_URL = ACCOUNT + "/find/questions";
    public static final String VERIFY_ANSWER_URL = ACCOUNT + "/find/answer";
    public static final String SEND_FIND_EMAIL_URL = ACCOUNT + "/find/email";
    public static final String URL_FIND_PWD_SEND_CODE = ACCOUNT + "/find/code/send";
    public static final String URL_FIND_PWD_VERIFY_CODE = ACCOUNT + "/find/code/verify";
    public static final String URL_FIND_SET_NEW_PWD = ACCOUNT + "/find/password";
    public static final String URL_FIND_INFO_COMMIT = ACCOUNT + "/find/appeal";
    // feedback
    public static final String SERVICE_INFO_URL = ACCOUNT + "/feedback/service";
    public static final String FEEDBACK_URL = ACCOUNT + "/feedback";
    // config and assistant
    public static final String CONFIG_INFO_URL = PAY + "/config";
    /**
     * Config and assistant paths sit on the billing host, so overriding that host moves them along
     * with the checkout paths.
     */
    public static final String MENU_CONFIG_URL = PAY + "/assist/menu";
    public static final String NOTIFY_BAR_URL = PAY + "/assist/notify";
    // checkout
    public static final String URL_PAY_CHANNEL_LIST = PAY + "/single/channels";
    public static final String PAY_CHANNEL_URL = PAY + "/channels";
    public static final String ACTIVITY_TIPS_URL = PAY + "/tips";
    public static final String PAY_URL = PAY + "/order";
    public static final String CARD_PAY_URL = PAY + "/order/card";
    /**
     * The single checkout repeats the order, card and result paths under a /single prefix.
     */
    public static final String SINGLE_PAY_URL = PAY + "/single/order";
    public static final String SINGLE_CARD_PAY_URL = PAY + "/single/order/card";
    public static final String SINGLE_CHANNEL_3_PAY_URL = PAY + "/single/order/balance";
    public static final String CONFIRM_PAY_URL = PAY + "/order/confirm";
    public static final String CONFIRM_CARD_PAY_URL = PAY + "/order/confirm/card";
    public static final String SINGLE_PAY_RESULT_URL = PAY + "/single/result";
    public static final String PAY_RESULT_URL = PAY + "/result";
    public static final String RECHARGE_RESULT_URL = PAY + "/recharge/result";
    public static final String DIRECT_PAY_RESULT_URL = PAY + "/direct/result";
    public static final String URL_PAY_RESULT_DETECT = PAY + "/result/detect";
    public static final String RECHARGE_URL = PAY + "/recharge";
    public static final String ORDER_QUERY_URL = PAY + "/order/query";
    public static final String TICKET_LIST_URL = PAY + "/tickets";
    public static final String URL_VERIFY_PASSWORD = PAY + "/password/verify";
    public static final String FOLLOW_QUERY_URL = PAY + "/follow/query";
    public static final String FOLLOW_URL = PAY + "/follow";
    /**
     * Password-free payment uses the /freepay prefix for its query, sign, unsign and param paths.
     */
    public static final String FREE_PAY_QUERY_URL = PAY + "/freepay";
    public static final String FREE_PAY_SIGN_URL = PAY + "/freepay/sign";
    public static final String FREE_PAY_UNSIGN_URL = PAY + "/freepay/unsign";
    public static final String PAY_PARAM_URL = PAY + "/freepay/param";
    public static final String DEAL_RECORD_URL = PAY + "/records";
    // event collector
    public static final String UPLOAD_PATH = TRACK + "/events";
    /**
     * Pay events go to /events/pay on the collector host, next to the general /events path.
     */
    public static final String ONLINE_PAY_UPLOAD_PATH = TRACK + "/events/pay";
}
