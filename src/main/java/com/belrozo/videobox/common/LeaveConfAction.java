/*
 * Four named actions; no behavior is attached to any constant here.
 */
package com.belrozo.videobox.common;

public enum LeaveConfAction {
    SHOW_JOIN_ERROR,// 显示入会错误码对话框
    BEFORE_CONF_KILL_HIMSELF_PROCESS,
    LOG_FORCE_SIGN_IN, // 日志记录的强制登录
    LOG_MEETING, // 日志记录的离会
}
