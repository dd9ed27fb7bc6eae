package com.belrozo.videobox;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

/**
 * The meeting side's service interface, as the account side calls it (the twin of IPTService).
 * Here both sides share one process and ConfService serves it directly.
 */
public interface IConfService extends IInterface {
    /** Whether a screen of the meeting is in front. */
    boolean isEnabled() throws RemoteException;

    /** Whether the meeting is connected. */
    boolean isConnected() throws RemoteException;

    /** Takes the microphone back for the meeting; true when the meeting has joined. */
    boolean isJoined() throws RemoteException;

    /** Leaves the current meeting (false: without ending it for others). */
    void setMuted(boolean end) throws RemoteException;

    /** Present-to-room status from the account side. */
    void setMode(int status) throws RemoteException;

    /** A message from the account side, identified by id (3: the video aspect-ratio setting changed). */
    void sendBytesWithId(int id, @Nullable byte[] data) throws RemoteException;

    /** A JSON payload from the account side. */
    void sendPayload(@Nullable byte[] data) throws RemoteException;

    /** A join or start failed before the meeting began. */
    void onCallError(int error, long meetingNumber) throws RemoteException;
}
