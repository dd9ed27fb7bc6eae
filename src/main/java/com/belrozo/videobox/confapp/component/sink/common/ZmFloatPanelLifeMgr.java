/*
 * Keeps one process-wide registry of two listener sets, Android lifecycle listeners and
 * in-conference status listeners, and fans each incoming event out to every member of the matching
 * set. Callers register through the add and remove methods. Whoever owns the activity or
 * conference state then calls the forwarding methods, each of which loops over its set and invokes
 * the same-named callback on each listener. onActivityDestroy is the only method that clears the
 * sets, and it clears both, so listeners must register again after a destroy. The two nested
 * classes are empty implementations that a listener can extend to override only the callbacks it
 * needs.
 */
package com.belrozo.videobox.confapp.component.sink.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;

public class ZmFloatPanelLifeMgr {
    /**
     * Created eagerly when the class loads, so getmInstance never returns null and every caller
     * shares the same two listener sets.
     */
    @NonNull
    private static final ZmFloatPanelLifeMgr mInstance = new ZmFloatPanelLifeMgr();

    @NonNull
    public static ZmFloatPanelLifeMgr getmInstance() {
        return mInstance;
    }

    /**
     * A HashSet, so adding an equal listener twice keeps one entry (by equals and hashCode), and
     * the order in which listeners are called is unspecified.
     */
    @NonNull
    private HashSet<IConfActivityLifeCycle> mConfViewLifeListener = new HashSet<>();

    /**
     * Every override is empty and the boolean methods return false; of these callbacks, the
     * manager itself only drives resume, pause, stop, destroy and result.
     */
    public static class ZmFloatPanelLifeCycle implements IConfActivityLifeCycle {

        @Override
        public void onActivityCreate(Bundle savedInstanceState) {

        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {

        }

        @Override
        public void onActivityStop() {

        }

        @Override
        public void onActivityPause() {

        }

        @Override
        public void onActivityResume() {

        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            // Whatever a listener returns here, the manager's onActivityResult ignores it and
            // keeps calling the remaining listeners.
            return false;
        }

        @Override
        public void onActivityDestroy() {

        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The manager never forwards key-down events, so this default matters only to code
            // that calls it directly.
            return false;
        }
    }

    /**
     * Empty implementations of all ten status callbacks, each of which the manager has a
     * forwarding method for.
     */
    public static class ZmConfFlexBoxStatusListener implements IConfFlexBoxStatus {

        @Override
        public void onConfReady() {

        }

        @Override
        public void refreshToolBar(boolean isResume) {

        }

        @Override
        public void onSwitchToOrOutDriverMode(boolean isStartShareScreen) {

        }

        @Override
        public void onVideoSceneChanged(boolean aspectRatioChanged) {

        }

        @Override
        public void onDropVideoScene(boolean isSmallMode) {

        }

        @Override
        public void onDraggingVideoScene(boolean needCancelAllFlexToolBarMsg) {

        }

        @Override
        public void onInterpretationChange() {

        }

        @Override
        public void refreshPanelRecording(boolean isMineRecording, boolean isPause, boolean recordingFileTime, boolean isLocalRecord, boolean isSavingFile) {

        }

        @Override
        public void switchViewToSilentView() {

        }

        @Override
        public void onAudioStatusChanged(boolean isMuted) {

        }
    }

    /**
     * 添加Android View生命周期的监控
     */
    public void addConfViewLifeListener(@NonNull IConfActivityLifeCycle liveListener) {
        // Must not be called from inside a forwarded callback, because the set would change while
        // a forwarding loop is iterating it.
        mConfViewLifeListener.add(liveListener);
    }

    /**
     * 移除Android View生命周期监控
     */
    public void removeConfViewLifeListener(@NonNull IConfActivityLifeCycle liveListener) {
        // Removing a listener that was never added does nothing; as with adding, this must not run
        // inside a forwarded callback.
        mConfViewLifeListener.remove(liveListener);
    }

    /**
     * 会中状态变化的监控
     */
    public interface IConfFlexBoxStatus {
        /**
         * 进入会议
         */
        void onConfReady();

        /**
         * 刷新FlexBox
         */
        void refreshToolBar(boolean isResume);

        /**
         * 开始/停止司机模式
         */
        void onSwitchToOrOutDriverMode(boolean isStartShareScreen);

        /**
         * 浮窗状态更新
         */
        void onVideoSceneChanged(boolean aspectRatioChanged);

        /**
         * 拖拽状态变化-结束拖动
         */
        void onDropVideoScene(boolean isSmallMode);

        /**
         * 拖拽状态变化-开始拖动
         */
        void onDraggingVideoScene(boolean needCancelAllFlexToolBarMsg);

        //传译变化
        void onInterpretationChange();

        /**
         * 刷新会中浮窗的录制状态
         */
        void refreshPanelRecording(boolean isMineRecording,boolean isPause, boolean recordingFileTime, boolean isLocalRecord, boolean isSavingFile);

        void switchViewToSilentView();

        /**
         * 监听本地麦克风开启状态
         */
        void onAudioStatusChanged(boolean isMuted);
    }

    /**
     * 添加会中状态变化的监控
     */
    public void addConfViewStatusListener(@NonNull IConfFlexBoxStatus statusListener) {
        // Status listeners stay registered until removed here or until onActivityDestroy clears
        // the whole set.
        mConfViewStatusListener.add(statusListener);
    }

    /**
     * 移除会中状态变化的监控
     */
    public void removeConfViewStatusListener(@NonNull IConfFlexBoxStatus statusListener) {
        mConfViewStatusListener.remove(statusListener);
    }

    /**
     * Declared below the methods that use it but still initialised during construction, before any
     * of them can run.
     */
    @NonNull
    private HashSet<ZmFloatPanelLifeMgr.IConfFlexBoxStatus> mConfViewStatusListener = new HashSet<>();

    //转发 IConfActivityLifeCycle 的回调方法
    public void onActivityResume() {
        // Iterates the HashSet directly, so the order in which listeners are called is unspecified
        // and must not be relied on.
        for (IConfActivityLifeCycle lifeListener: mConfViewLifeListener) {
            lifeListener.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (IConfActivityLifeCycle lifeListener: mConfViewLifeListener) {
            lifeListener.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (IConfActivityLifeCycle lifeListener: mConfViewLifeListener) {
            lifeListener.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        for (IConfActivityLifeCycle lifeListener: mConfViewLifeListener) {
            lifeListener.onActivityDestroy();
        }
        // Cleared only after every destroy callback has run, so each lifecycle listener still sees
        // onActivityDestroy; the status set is emptied too, though no status callback is sent.
        mConfViewLifeListener.clear();
        mConfViewStatusListener.clear();
    }

    //转发 IConfActivityLifeCycle 的回调方法

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every listener receives the result regardless of what earlier listeners return, and all
        // return values are dropped.
        for (IConfActivityLifeCycle lifeListener: mConfViewLifeListener) {
            lifeListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    //转发 IConfFlexBoxStatus

    /**
     * 司机模式开启状态监听
     */
    public void onSwitchToOrOutDriverMode(boolean isStartShareScreen) {
        for (IConfFlexBoxStatus statusListener : mConfViewStatusListener) {
            statusListener.onSwitchToOrOutDriverMode(isStartShareScreen);
        }
    }

    /**
     * 同传变化监听
     */
    public void onInterpretationChange() {
        for (IConfFlexBoxStatus statusListener : mConfViewStatusListener) {
            statusListener.onInterpretationChange();
        }
    }

    public void refreshToolBar(boolean isResume) {
        for (IConfFlexBoxStatus statusListener : mConfViewStatusListener) {
            statusListener.refreshToolBar(isResume);
        }
    }

    /**
     * Passes all five flags straight through in the same order; nothing here checks or combines
     * them.
     */
    public void refreshPanelRecording(boolean isMineRecording,boolean isPause, boolean recordingFileTime, boolean isLocalRecord, boolean isSavingFile) {
        for (IConfFlexBoxStatus statusListener : mConfViewStatusListener) {
            statusListener.refreshPanelRecording(isMineRecording, isPause, recordingFileTime, isLocalRecord, isSavingFile);
        }
    }

    public void onVideoSceneChanged(boolean aspectRatioChanged) {
        for (IConfFlexBoxStatus statusListener : mConfViewStatusListener) {
            statusListener.onVideoSceneChanged(aspectRatioChanged);
        }
    }

    public void onDraggingVideoScene(boolean needCancelAllFlexToolBarMsg) {
        for (IConfFlexBoxStatus statusListener : mConfViewStatusListener) {
            statusListener.onDraggingVideoScene(needCancelAllFlexToolBarMsg);
        }
    }

    public void onDropVideoScene(boolean isSmallMode) {
        for (IConfFlexBoxStatus statusListener : mConfViewStatusListener) {
            statusListener.onDropVideoScene(isSmallMode);
        }
    }

    public void onConfReady() {
        for (IConfFlexBoxStatus statusListener: mConfViewStatusListener) {
            statusListener.onConfReady();
        }
    }

    public void switchViewToSilentView() {
        for (IConfFlexBoxStatus statusListener: mConfViewStatusListener) {
            statusListener.switchViewToSilentView();
        }
    }

    /**
     * Named onAudioStatusChange here, but it calls onAudioStatusChanged on each listener.
     */
    public void onAudioStatusChange(boolean isMuted) {
        for (IConfFlexBoxStatus statusListener: mConfViewStatusListener) {
            statusListener.onAudioStatusChanged(isMuted);
        }
    }
}
