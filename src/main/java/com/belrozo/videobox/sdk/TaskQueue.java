/*
 * Runs named tasks at once while the queue is active and holds them while it is not, then runs the
 * held ones in order once it becomes active again. The single instance comes from getInstance.
 * While inactive, submitting a task whose name matches a pending one drops the older and appends
 * the newer, so each non-null name appears at most once.
 */
package com.belrozo.videobox.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class TaskQueue {
    // 成员变量
    @Nullable
    private static TaskQueue instance = null;
    @NonNull
    private ArrayList<Task> pending = new ArrayList<>(); // 等待中的任务，同名任务只保留最新的一个
    private boolean active = true;

    public static synchronized @NonNull TaskQueue getInstance() {
        /**
         * 获取单件
         * @return 返回单件本身，将在首次调用的时候进行创建
         */
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    private TaskQueue() {
    }

    public final void submit(@NonNull final Task task) {
        /**
         * 提交任务：队列激活时立即执行，否则加入等待列表
         * @param task 要提交的任务
         */
        if (!this.active) { // 当队列的激活状态被屏蔽时
            this.queueTask(task);
        } else { // 当队列的激活状态被启用时
            task.run();
        }
    }

    private void drainQueue() {
        /**
         * 如果队列被激活，则应该按照次序一个一个取出调用
         */
        while (!this.pending.isEmpty()) {
            this.pending.remove(0).run();
        }
    }

    public final void setActive(boolean active) {
        /**
         * 设置队列的激活状态，激活时依次执行等待中的任务
         */
        this.active = active;
        if (this.active) this.drainQueue();
    }

    private void queueTask(@Nullable final Task task) {
        /**
         * 将任务加入等待列表，替换同名的旧任务，在激活时执行
         * @param task 要添加到队列的任务
         */
        if (task == null) return;

        for (final Task i : this.pending) {
            // Tasks with null names never match, so every one of them stays queued.
            if (i != null  && i.getName() != null && i.getName().equals(task.getName())) {
                this.pending.remove(i);
                break;
            }
        }

        // The newer task goes to the end, so a replaced task loses its earlier place in the order.
        this.pending.add(task);
    }
}
