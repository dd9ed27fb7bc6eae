/*
 * Operation kinds as plain int codes, numbered 0 to 3: none, add, update and delete.
 */
package com.belrozo.videobox.confapp;

public interface CCOperationType {
  public static final int CCOperationType_None = 0;
  public static final int CCOperationType_Add = 1;
  public static final int CCOperationType_Update = 2;
  public static final int CCOperationType_Delete = 3;
}
