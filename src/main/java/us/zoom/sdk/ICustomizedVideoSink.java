/*
 * Listener told when subscribing to a user's video fails, with an error code, a size and the user
 * id.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface ICustomizedVideoSink extends IListener {
    void onSubscribeUserFail(int errorCode, int size, long userId);
}
