/*
 * A transcript that holds no data. writeToParcel writes nothing and CREATOR builds a new, empty
 * object, so a transcript that passes through a Parcel arrives empty. fromProto only checks
 * whether the proto is present.
 */
package com.belrozo.videobox.sip.server;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;

/** The transcript of a phone recording, as the engine delivers it. */
public class RecordingTranscript implements Parcelable {

    public static final Creator<RecordingTranscript> CREATOR = new Creator<RecordingTranscript>() {
        @Override
        public RecordingTranscript createFromParcel(Parcel in) {
            // Reads nothing from the parcel, to match writeToParcel, which writes nothing.
            return new RecordingTranscript();
        }

        @Override
        public RecordingTranscript[] newArray(int size) {
            return new RecordingTranscript[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
    }

    @Nullable
    public static RecordingTranscript fromProto(@Nullable PTAppProtos.CmmRecordingTranscript proto) {
        // A null proto gives null; any other proto gives an empty transcript.
        return proto == null ? null : new RecordingTranscript();
    }
}
