/*
 * Turns an existing local file that is not already an OSS file into a presigned URL. It first
 * uploads the file under the key from OssUploader.getObjectKey() when no object is stored there. A
 * key exception or a failed upload returns null.
 */
package app.file;

import com.renvenia.model.entity.FileInfo;

import app.api.OssUploader;

public class FilePathResolver {

    public static String resolveLocalPath(FileInfo info) {
        if (info.isExist() && !info.isOssFile()) {
            OssUploader uploader = OssUploader.create(info.filename);
            String objectKey;
            try {
                objectKey = OssUploader.getObjectKey();
            } catch (Exception e) {
                return null;
            }
            // Upload is skipped when the key already holds an object, so the URL may point to
            // content stored earlier under that key.
            if (!uploader.objectExists(objectKey)) {
                if (!uploader.uploadObject(objectKey, info.getPathFilename(), null)) {
                    return null;
                }
            }
            return uploader.getPresignedUrl(objectKey);
        }
        return null;
    }
}
