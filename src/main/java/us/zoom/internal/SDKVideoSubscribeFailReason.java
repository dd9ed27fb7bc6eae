/*
 * Defines int result codes for video and share subscription failures as interface constants, which
 * are implicitly public static final. Each constant is the previous one plus 1, starting from
 * SDKVideoSubscribe_Fail_None = 0. So the values run 0 through 13 in declaration order. Inserting
 * or reordering a constant shifts the value of every constant after it.
 */
package us.zoom.internal;

/**
 * 订阅接口的失败理由
 */
public interface SDKVideoSubscribeFailReason {
    /**
     * 成功
     */
    int SDKVideoSubscribe_Fail_None = 0;

    /**
     * 当前是观众模式（不支持视频）
     */
    int SDKVideoSubscribe_Fail_ViewOnly = SDKVideoSubscribe_Fail_None + 1;

    /**
     * 当前不再会议中
     */
    int SDKVideoSubscribe_Fail_NotInMeeting = SDKVideoSubscribe_Fail_ViewOnly + 1;

    /**
     * 订阅失败,已有1080P或720P的输出
     */
    int SDKVideoSubscribe_Fail_Desktop_HasSubscribe1080POr720 = SDKVideoSubscribe_Fail_NotInMeeting + 1;

    /**
     * 订阅失败，当前已有720P的输出
     */
    int SDKVideoSubscribe_Fail_Desktop_HasSubscribe720P = SDKVideoSubscribe_Fail_Desktop_HasSubscribe1080POr720 + 1;

    /**
     * 订阅失败，已有两路720P
     */
    int SDKVideoSubscribe_Fail_Desktop_HasSubscribeTwo720P = SDKVideoSubscribe_Fail_Desktop_HasSubscribe720P + 1;

    /**
     * 超出订阅限制
     */
    int SDKVideoSubscribe_Fail_Desktop_HasSubscribeExceededLimit = SDKVideoSubscribe_Fail_Desktop_HasSubscribeTwo720P + 1;

    /**
     * 不支持1080P
     */
    int SDKVideoSubscribe_Fail_Mobile_NotSupport1080P = SDKVideoSubscribe_Fail_Desktop_HasSubscribeExceededLimit + 1;

    /**
     * 分享接口把输出占满
     */
    int SDKVideoSubscribe_Fail_Mobile_HasSubscribeShare = SDKVideoSubscribe_Fail_Mobile_NotSupport1080P + 1;

    /**
     * Evaluates to 9, one more than SDKVideoSubscribe_Fail_Mobile_HasSubscribeShare (8).
     */
    int SDKVideoSubscribe_Fail_Mobile_HasSubscribe720P = SDKVideoSubscribe_Fail_Mobile_HasSubscribeShare + 1;

    /**
     * 超出订阅限制
     */
    int SDKVideoSubscribe_Fail_Mobile_HasSubscribeExceededLimit = SDKVideoSubscribe_Fail_Mobile_HasSubscribe720P + 1;

    /**
     * The first SDKShareSubscribe code continues the same chain rather than restarting at 0: 10 +
     * 1 = 11.
     */
    int SDKShareSubscribe_Fail_Desktop_HasSubscribeTwo1080POr720P = SDKVideoSubscribe_Fail_Mobile_HasSubscribeExceededLimit + 1;

    /**
     * Evaluates to 12.
     */
    int SDKShareSubscribe_Fail_Desktop_HasSubscribeShare = SDKShareSubscribe_Fail_Desktop_HasSubscribeTwo1080POr720P + 1;

    /**
     * The last code in the chain, 13; a new code appended after it would get 14.
     */
    int SDKShareSubscribe_Fail_Mobile_HasSubscribe720P = SDKShareSubscribe_Fail_Desktop_HasSubscribeShare + 1;
}
