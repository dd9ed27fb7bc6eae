package com.belrozo.videobox.sdk;

import androidx.annotation.Nullable;

/**
 * Unit of work for TaskQueue. The name is its dedup key and may be null.
 */
public abstract class Task {
    // 成员变量
    @Nullable
    private String mName = null; // 名字在列表中用作唯一标识

    // 构造函数
    public Task(@Nullable final String name) {
        /**
         * 构造函数，指定任务的名字
         * @param name Task这个对象的名字
         */
        mName = name;
    }

    // 工作内容
    public abstract void run();

    // 取得名称
    @Nullable
    public String getName() {
        return mName;
    }
}
