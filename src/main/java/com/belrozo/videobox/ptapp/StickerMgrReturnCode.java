package com.belrozo.videobox.ptapp;

/**
 * Result codes for sticker operations: 1 is success, 0 generic failure, 2–5 specific errors.
 */
public interface StickerMgrReturnCode {
  int FAIL = 0;
  int SUCCEED = 1;
  int STICKER_DUPLICATE = 2;
  int STICKER_NOT_EXIST = 3;
  int DUPLICATE_REQUEST = 4;
  int IMAGE_SIZE_EXCEEDS_LIMIT = 5;
}
