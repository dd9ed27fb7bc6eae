// Stand-in for the native side of the phone engine's SMS file (JNI wrapper IPBXFile): every value
// is read from the file that standin.PhoneServer holds under the handle.
package standin.shadows;

import com.belrozo.videobox.sip.server.IPBXFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.PhoneServer;

/**
 * Each getter looks up the PhoneServer file under the handle on every call, so it shows changes to
 * that file at once; an unknown handle gives null for the id, local path, name and session id, an
 * empty string for the other texts, 0 for numbers and false for flags, and getDownloadInfo returns
 * the handle itself.
 */
@Implements(IPBXFile.class)
public class ShadowIPBXFile {

    private static PhoneServer.SmsFile file(long handle) {
        return PhoneServer.get().fileByHandle(handle);
    }

    @Implementation
    protected String getIDImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? null : f.id;
    }

    @Implementation
    protected int getFileTypeImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? 0 : f.type;
    }

    @Implementation
    protected String getLocalPathImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? null : f.localPath;
    }

    @Implementation
    protected String getFileNameImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? null : f.name;
    }

    @Implementation
    protected boolean isFileDownloadingImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f != null && f.downloading;
    }

    @Implementation
    protected boolean isFileDownloadedImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f != null && f.downloaded;
    }

    @Implementation
    protected String getSessionIDImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? null : f.sessionId;
    }

    @Implementation
    protected int getFileSizeImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? 0 : f.content.length;
    }

    @Implementation
    protected int getFileTransferStateImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? 0 : f.transferState;
    }

    @Implementation
    protected int getTransferredSizeImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? 0 : f.transferred;
    }

    @Implementation
    protected long getTimeStampImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? 0 : f.time;
    }

    @Implementation
    protected String getMessageIDImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? "" : f.messageId;
    }

    @Implementation
    protected String getWebFileIDImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? "" : f.webFileId;
    }

    @Implementation
    protected String getFileExtImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? "" : f.ext();
    }

    @Implementation
    protected String getPicturePreviewPathImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? "" : f.previewPath;
    }

    /** The download info of a file is addressed by the file's own handle. */
    @Implementation
    protected long getDownloadInfoImpl(long handle) {
        return file(handle) == null ? 0 : handle;
    }

    @Implementation
    protected boolean isPicturePreviewDownloadingImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f != null && f.downloading && (f.type == 1 || f.type == 5);
    }

    @Implementation
    protected boolean isPicturePreviewDownloadedImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f != null && !f.previewPath.isEmpty();
    }
}
