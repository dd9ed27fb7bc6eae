/*
 * Reads the attributes of one call recording held in native code, through a long handle given at
 * construction. Each accessor first checks whether the handle is 0 and, if so, returns a neutral
 * value (null, false or 0) without calling native code; otherwise it passes the handle to the
 * matching native method. Two accessors do more: one wraps a second native handle in an audio file
 * item, and one parses a protobuf transcript. The handle is only stored here; nothing in this
 * class frees or resets it.
 */
package com.belrozo.videobox.sip.server;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.util.ZMLog;

public class CmmSIPRecordingItem {
  private static final String TAG = "CmmSIPRecordingItem";

  /**
   * Handle of the native recording. A value of 0 means no object and makes every accessor return
   * its default instead of calling native code; it is assigned only in the constructor.
   */
  private long nativeHandle;

  public CmmSIPRecordingItem(long nativeHandle) {
    this.nativeHandle = nativeHandle;
  }

  @Nullable
  private String getId() {
    if (nativeHandle == 0) {
      return null;
    }

    return getIDImpl(nativeHandle);
  }

  @Nullable
  private String getOwnerId() {
    if (nativeHandle == 0) {
      return null;
    }

    return getOwnerIDImpl(nativeHandle);
  }

  private long getCreateTime() {
    if (nativeHandle == 0) {
      return 0L;
    }

    return getCreateTimeImpl(nativeHandle);
  }

  private boolean isInbound() {
    if (nativeHandle == 0) {
      return false;
    }

    return isInboundImpl(nativeHandle);
  }

  @Nullable
  private String getFromUserName() {
    if (nativeHandle == 0) {
      return null;
    }

    return getFromUserNameImpl(nativeHandle);
  }

  @Nullable
  private String getFromPhoneNumber() {
    if (nativeHandle == 0) {
      return null;
    }

    return getFromPhoneNumberImpl(nativeHandle);
  }

  @Nullable
  private String getToUserName() {
    if (nativeHandle == 0) {
      return null;
    }

    return getToUserNameImpl(nativeHandle);
  }

  @Nullable
  private String getToPhoneNumber() {
    if (nativeHandle == 0) {
      return null;
    }

    return getToPhoneNumberImpl(nativeHandle);
  }

  /**
   * Passes the permission value to native code unchanged; with a 0 handle every permission reads
   * as not granted.
   */
  private boolean hasPermission(int permission) {
    if (nativeHandle == 0) {
      return false;
    }

    return getPermissionImpl(nativeHandle, permission);
  }

  /**
   * Two checks give null: a 0 recording handle, and a 0 audio handle returned by native code.
   * Otherwise a new wrapper is built on each call, so two calls give two distinct objects around
   * the same native handle.
   */
  @Nullable
  private CmmSIPAudioFileItem getAudioFileItem() {
    if (nativeHandle == 0) {
      return null;
    }
    long nativeAudioItem = getAudioFileItemImpl(nativeHandle);
    if (nativeAudioItem == 0) {
      return null;
    }

    return new CmmSIPAudioFileItem(nativeAudioItem);
  }

  private boolean isDeletePending() {
    if (nativeHandle == 0) {
      return false;
    }

    return isDeletePendingImpl(nativeHandle);
  }

  @Nullable
  private String getExtensionId() {
    if (nativeHandle == 0) {
      return null;
    }

    return getExtensionIDImpl(nativeHandle);
  }

  /**
   * Null comes back for a 0 handle, a null or zero-length byte array, or bytes that fail to parse
   * as a transcript protobuf; the parse failure is only logged, so callers see the same null in
   * all three cases.
   */
  @Nullable
  private RecordingTranscript getTranscript() {
    if (nativeHandle == 0) {
      return null;
    }

    byte[] bytes = getTranscriptImpl(nativeHandle);
    if (bytes != null && bytes.length > 0) {
      try {
        PTAppProtos.CmmRecordingTranscript transcript = PTAppProtos.CmmRecordingTranscript.parseFrom(bytes);
        return RecordingTranscript.fromProto(transcript);
      } catch (InvalidProtocolBufferException e) {
        ZMLog.e(TAG, e.getMessage(), new Object[0]);
      }
    }
    return null;
  }

  /**
   * This and the other int accessors below return 0 for a 0 handle, so a 0 result can also mean
   * there is no native object.
   */
  private int getRecordingType() {
    if (nativeHandle == 0) {
      return 0;
    }
    return getRecordingTypeImpl(nativeHandle);
  }

  private int getFromNumberType() {
    if (nativeHandle == 0) {
      return 0;
    }
    return getFromNumberTypeImpl(nativeHandle);
  }

  private int getToNumberType() {
    if (nativeHandle == 0) {
      return 0;
    }
    return getToNumberTypeImpl(nativeHandle);
  }

  private int getTranscriptStatus() {
    if (nativeHandle == 0) {
      return 0;
    }
    return getTranscriptStatusImpl(nativeHandle);
  }

  private boolean isRestrictedRecording() {
    if (nativeHandle == 0) {
      return false;
    }
    return isRestrictedRecordingImpl(nativeHandle);
  }

  @Nullable
  private native String getIDImpl(long nativeHandle);

  private native String getOwnerIDImpl(long nativeHandle);

  private native long getCreateTimeImpl(long nativeHandle);

  private native boolean isInboundImpl(long nativeHandle);

  @Nullable
  private native String getFromUserNameImpl(long nativeHandle);

  @Nullable
  private native String getFromPhoneNumberImpl(long nativeHandle);

  @Nullable
  private native String getToUserNameImpl(long nativeHandle);

  @Nullable
  private native String getToPhoneNumberImpl(long nativeHandle);

  private native boolean getPermissionImpl(long nativeHandle, int index);

  // return AudioFileItem object pointer
  private native long getAudioFileItemImpl(long nativeHandle);

  private native boolean isDeletePendingImpl(long nativeHandle);

  @Nullable
  private native String getExtensionIDImpl(long nativeHandle);

  /**
   * A null or empty result is treated by getTranscript as no transcript.
   */
  private native byte[] getTranscriptImpl(long nativeHandle);

  private native int getRecordingTypeImpl(long nativeHandle);

  private native int getFromNumberTypeImpl(long nativeHandle);

  private native int getToNumberTypeImpl(long nativeHandle);

  private native int getTranscriptStatusImpl(long nativeHandle);

  private native boolean isRestrictedRecordingImpl(long nativeHandle);
}
