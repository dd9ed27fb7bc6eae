// Stand-in for the native side of the phone engine's file download info (JNI wrapper
// IPBXFileDownloadInfo): read from the file that standin.PhoneServer holds under the handle.
package standin.shadows;

import com.belrozo.videobox.sip.server.IPBXFileDownloadInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.PhoneServer;

/**
 * Reads the same PhoneServer file as ShadowIPBXFile, because a file's download-info handle is the
 * file's own handle; an unknown handle gives an empty string, 0 or false.
 */
@Implements(IPBXFileDownloadInfo.class)
public class ShadowIPBXFileDownloadInfo {

    private static PhoneServer.SmsFile file(long handle) {
        return PhoneServer.get().fileByHandle(handle);
    }

    @Implementation
    protected String getLocalPathForFileImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? "" : f.localPath;
    }

    @Implementation
    protected String getPreviewPathForFileImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? "" : f.previewPath;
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
    protected String getWebFileIDImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f == null ? "" : f.webFileId;
    }

    @Implementation
    protected boolean isPreviewDownloadingImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f != null && f.downloading && (f.type == 1 || f.type == 5);
    }

    @Implementation
    protected boolean isPreviewDownloadedImpl(long handle) {
        PhoneServer.SmsFile f = file(handle);
        return f != null && !f.previewPath.isEmpty();
    }
}
