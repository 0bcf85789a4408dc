/*
 * Builds storage object paths and URLs for files: a per-user folder prefix from the uid, a public
 * URL for a stored file, a resized-image URL, and an upload that returns a presigned URL. Uploads
 * and URL lookups go through an OssManager instance chosen by a string taken from the FileInfo.
 */
package com.renvenia.model.work;

import android.net.Uri;
import android.text.TextUtils;

import com.renvenia.model.entity.FileInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.OssManager;
import com.renvenia.model.manager.UserManager;

/**
 * OSS 文件上传工人
 */
public class OssWorker {

    public static String getOssPrefix() {
        final String PREFIX = "/";
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String folder;

        try {
            // For uid "abcdef123" this gives "ab/cd/ef/abcdef123/". A uid shorter than 6
            // characters throws, and the catch falls back to the uid plus "/".
            folder = userInfo.uid.substring(0, 2).concat(PREFIX)
                    + userInfo.uid.substring(2, 4).concat(PREFIX)
                    + userInfo.uid.substring(4, 6).concat(PREFIX)
                    + userInfo.uid.concat(PREFIX);
        } catch (StringIndexOutOfBoundsException e) {
            // 防止某些id太短，导致取substring下标越界
            folder = userInfo.uid.concat(PREFIX);
        }
        return folder;
    }

    public static String getObjectUrl(FileInfo fileInfo) {
        Uri uri = Uri.parse(fileInfo.getPathFilename());
        String host = uri.getHost();
        String objectKey = uri.getPath();
        if (objectKey.startsWith("/")) {
            objectKey = objectKey.replaceFirst("/", "");
        }
        OssManager mOssManager = OssManager.getInstance(host);
        return mOssManager.presignPublicObjectURL(objectKey);
    }

    public static String getSelfAdaptationUrl(FileInfo fileInfo) {
        String url = fileInfo.getPathFilename();
        if (!TextUtils.isEmpty(url)) {
            // Empty or null URLs are returned unchanged. Others get an image-processing query
            // asking for a resize to width 450.
            url = url + "?x-oss-process=image/resize,w_450";
        }
        return url;
    }

    /**
     * @param fileInfo 文件信息实体类
     * @return 返回带签名的上传地址
     */
    public static String uploadFile(FileInfo fileInfo) {
        // 非文件或服务器文件不需要上传
        if (!fileInfo.isExist() || fileInfo.isOssFile()) {
            return null;
        }

        String signedUrl;
        OssManager manager = OssManager.getInstance(fileInfo.filename);
        String key;
        try {
            key = OssManager.getObjectKey();
        } catch (Exception e) {
            return null;
        }

        // The upload is skipped when an object already exists under the key. Each failure path
        // returns null instead of a URL.
        if (!manager.doesObjectExist(key)) {
            if (!manager.uploadImage(key, fileInfo.getPathFilename(), null)) {
                return null;
            }
        }

        signedUrl = manager.presignPublicObjectURL(key);
        // 上传正常
        return signedUrl;
    }

}
