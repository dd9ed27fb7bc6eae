/*
 * Holds a snapshot of a call recording's fields as plain Java values so they can be passed between
 * Android components as a Parcelable. Values enter only through the public setters or through the
 * Parcel constructor. writeToParcel and the Parcel constructor must list the fields in the same
 * order and with the same types, since a Parcel is read back by position. CREATOR is what the
 * Android framework uses to rebuild instances and arrays. Many getters are private, so from
 * outside only the id and the three availability flags can be read.
 */
package com.belrozo.videobox.sip.server;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CmmSIPRecordingItemBean implements Parcelable {
  private String id;
  private String ownerId;
  private long createTime;
  private boolean inbound;
  private String fromUserName;
  private String fromPhoneNumber;
  private String toUserName;
  private String toPhoneNumber;

  /**
   * These three flags are stored only as set; nothing in this class derives them from the
   * transcript field or from any other field.
   */
  private boolean transcriptAvailable;
  private boolean audioFileAvailable;
  private boolean audioDownloadable;
  private RecordingTranscript transcript;

  private boolean deletePending;

  private String extensionId;
  private int recordingType;
  private int fromNumberType;
  private int toNumberType;
  private boolean restricted;


  /**
   * Source-only annotation, so it leaves no trace at runtime. The constants are distinct bits (1,
   * 2, 4) and can be combined with bitwise OR; for example, Play | Delete gives 5, and None (0)
   * has no bits set.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Permission {
    int kSIPCallRecordingPermission_None = 0x00;
    int kSIPCallRecordingPermission_Play = 0x01;
    int kSIPCallRecordingPermission_Download = 0x02;
    int kSIPCallRecordingPermission_Delete = 0x04;
  }

  /**
   * Leaves every field at its Java default (null, 0 or false) until the setters fill it in.
   */
  public CmmSIPRecordingItemBean() {}

  /**
   * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering a
   * field on one side without the other shifts every later read and corrupts the object. Booleans
   * come back as bytes, and any nonzero byte is read as true.
   */
  protected CmmSIPRecordingItemBean(Parcel in) {
    id = in.readString();
    ownerId = in.readString();
    createTime = in.readLong();
    inbound = in.readByte() != 0;
    fromUserName = in.readString();
    fromPhoneNumber = in.readString();
    toUserName = in.readString();
    toPhoneNumber = in.readString();
    transcriptAvailable = in.readByte() != 0;
    audioFileAvailable = in.readByte() != 0;
    audioDownloadable = in.readByte() != 0;
    // Uses RecordingTranscript's class loader so the nested Parcelable's class can be found when
    // it is rebuilt; a null transcript written by writeParcelable reads back as null.
    transcript = in.readParcelable(RecordingTranscript.class.getClassLoader());
    deletePending = in.readByte() != 0;
    extensionId = in.readString();
    recordingType = in.readInt();
    fromNumberType = in.readInt();
    toNumberType = in.readInt();
    restricted = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(ownerId);
    dest.writeLong(createTime);
    // Each boolean is written as one byte, 1 for true and 0 for false, to match the != 0 checks on
    // the read side.
    dest.writeByte((byte) (inbound ? 1 : 0));
    dest.writeString(fromUserName);
    dest.writeString(fromPhoneNumber);
    dest.writeString(toUserName);
    dest.writeString(toPhoneNumber);
    dest.writeByte((byte) (transcriptAvailable ? 1 : 0));
    dest.writeByte((byte) (audioFileAvailable ? 1 : 0));
    dest.writeByte((byte) (audioDownloadable ? 1 : 0));
    // Writes the transcript's class name followed by its own data, which readParcelable needs in
    // order to rebuild it.
    dest.writeParcelable(transcript, flags);
    dest.writeByte((byte) (deletePending ? 1 : 0));
    dest.writeString(extensionId);
    dest.writeInt(recordingType);
    dest.writeInt(fromNumberType);
    dest.writeInt(toNumberType);
    dest.writeByte((byte) (restricted ? 1 : 0));
  }

  /**
   * Returns 0 because no field holds a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Framework hook for unmarshalling: createFromParcel delegates to the Parcel constructor, and
   * newArray returns an array of the requested size whose elements are all null.
   */
  public final static Creator<CmmSIPRecordingItemBean> CREATOR = new Creator<CmmSIPRecordingItemBean>() {
    @Override
    public final CmmSIPRecordingItemBean createFromParcel(Parcel in) {
      return newItemFromParcel(in);
    }

    @Override
    public final CmmSIPRecordingItemBean[] newArray(int size) {
      return newItemArray(size);
    }

    private CmmSIPRecordingItemBean newItemFromParcel(Parcel parcel) {
      return new CmmSIPRecordingItemBean(parcel);
    }

    private CmmSIPRecordingItemBean[] newItemArray(int size) {
      return new CmmSIPRecordingItemBean[size];
    }
  };

  public final String getId() {
    return id;
  }

  public final void setId(String id) {
    this.id = id;
  }

  private String getOwnerId() {
    return ownerId;
  }

  public final void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  private long getCreateTime() {
    return createTime;
  }

  public final void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  private boolean isInbound() {
    return inbound;
  }

  public final void setInbound(boolean inbound) {
    this.inbound = inbound;
  }

  private String getFromUserName() {
    return fromUserName;
  }

  public final void setFromUserName(String fromUserName) {
    this.fromUserName = fromUserName;
  }

  private String getFromPhoneNumber() {
    return fromPhoneNumber;
  }

  public final void setFromPhoneNumber(String fromPhoneNumber) {
    this.fromPhoneNumber = fromPhoneNumber;
  }

  private String getToUserName() {
    return toUserName;
  }

  public final void setToUserName(String toUserName) {
    this.toUserName = toUserName;
  }

  private String getToPhoneNumber() {
    return toPhoneNumber;
  }

  public final void setToPhoneNumber(String toPhoneNumber) {
    this.toPhoneNumber = toPhoneNumber;
  }

  private RecordingTranscript getTranscript() {
    return transcript;
  }

  public final void setTranscript(RecordingTranscript transcript) {
    this.transcript = transcript;
  }

  private boolean isDeletePending() {
    return deletePending;
  }

  public final void setDeletePending(boolean deletePending) {
    this.deletePending = deletePending;
  }

  private String getExtensionId() {
    return extensionId;
  }

  public final void setExtensionId(String extensionId) {
    this.extensionId = extensionId;
  }

  private int getRecordingType() {
    return recordingType;
  }

  public final void setRecordingType(int recordingType) {
    this.recordingType = recordingType;
  }

  private int getFromNumberType() {
    return fromNumberType;
  }

  public final void setFromNumberType(int fromNumberType) {
    this.fromNumberType = fromNumberType;
  }

  private int getToNumberType() {
    return toNumberType;
  }

  public final void setToNumberType(int toNumberType) {
    this.toNumberType = toNumberType;
  }

  private boolean isRestricted() {
    return restricted;
  }

  public final void setRestricted(boolean restricted) {
    this.restricted = restricted;
  }

  public final boolean isTranscriptAvailable() {
    return transcriptAvailable;
  }

  public final void setTranscriptAvailable(boolean transcriptAvailable) {
    this.transcriptAvailable = transcriptAvailable;
  }

  public final boolean isAudioFileAvailable() {
    return audioFileAvailable;
  }

  public final void setAudioFileAvailable(boolean audioFileAvailable) {
    this.audioFileAvailable = audioFileAvailable;
  }

  public final boolean isAudioDownloadable() {
    return audioDownloadable;
  }

  public final void setAudioDownloadable(boolean audioDownloadable) {
    this.audioDownloadable = audioDownloadable;
  }
}
