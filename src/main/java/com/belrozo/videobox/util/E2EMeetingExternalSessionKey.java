package com.belrozo.videobox.util;

/** A session key the host supplies for one part (audio, video, share ...) of an end-to-end encrypted meeting. */
public class E2EMeetingExternalSessionKey {
}
