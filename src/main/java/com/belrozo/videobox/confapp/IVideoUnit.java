/*
 * Renderer unit contract that adds setting, clearing and reading a single user id.
 */
package com.belrozo.videobox.confapp;

public interface IVideoUnit extends IRendererUnit {
  public void setUser(long userId);

  public void removeUser();

  public long getUser();
}
