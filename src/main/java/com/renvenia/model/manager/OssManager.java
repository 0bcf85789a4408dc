/*
 * Uploads, downloads and checks image objects in an OSS bucket through the OSS Android SDK, and
 * the app's own server signs each request. Each getInstance call builds a new manager. Its
 * constructor synchronously posts the local picture path to the upload-info endpoint and stores
 * the returned bucket and object key in a static field, so getBucketName and getObjectKey reflect
 * the latest construction for every instance. The client's credential provider, STSGetter, sends
 * each string to be signed to the server and hands the returned signature to the SDK. Upload,
 * download and existence checks report failure as false rather than throwing, except when the
 * bucket info is missing.
 */
package com.renvenia.model.manager;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.common.resource.FileUtils;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.model.entity.OssInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class OssManager {
    /**
     * Built once per manager, with the fixed endpoint, the server-side signer and the timeout and
     * retry settings below.
     */
    private OSSClient ossClient;
    /**
     * Static and shared by all managers. Each constructor overwrites it, and it is left null when
     * the upload-info request fails or returns nothing.
     */
    private static OssInfo ossInfo;

    private OssManager(String picPath) {
        String endpoint = getEndpoint();
        // Fetches the bucket info before the client exists. The call waits for the server reply,
        // so construction blocks on the network.
        ossInfo = getOssUrl(picPath);
        OSSCredentialProvider credentialProvider = getCredentialProvider();
        ClientConfiguration conf = getOSSClientConf();

        ossClient = new OSSClient(CommUtils.getContext(), endpoint, credentialProvider, conf);
    }

    /**
     * Not a singleton: each call runs a fresh upload-info request and replaces the shared bucket
     * info.
     */
    public static OssManager getInstance(String picPath) {
        return new OssManager(picPath);
    }

    public static String getBucketName() {
        // Upload, download and existence checks call this before their try blocks, so a null
        // bucket info escapes them as IllegalArgumentException.
        if (ossInfo == null) {
            throw new IllegalArgumentException("bucket should be init");
        }
        return ossInfo.bucket;
    }

    public static String getObjectKey() {
        if (ossInfo == null) {
            throw new IllegalArgumentException("picPath should be init");
        }
        // Drops the first character, expecting the server key to begin with a slash: "/img/a.png"
        // becomes "img/a.png". An empty key throws StringIndexOutOfBoundsException.
        return ossInfo.objectKey.substring(1);
    }

    public static OssInfo getOssUrl(String picPath) {
        HashMap<String, String> params = new HashMap<>();
        params.put("local_file_name", picPath);
        String url = NetManager._requestUrl("/file/uploadinfo");
        try {
            // Synchronous post. Any network or JSON error is printed and null is returned, and an
            // empty response also gives null.
            String response = OkHttpUtils.getInstance()._postAsString(url, params);
            if (!TextUtils.isEmpty(response)) {
                Gson gson = new Gson();
                OssInfo info = gson.fromJson(response, OssInfo.class);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getOsssignature(String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        String url = NetManager._requestUrl("/file/getsign");
        try {
            // Returns the server's "signature" field. An empty response, a missing field or any
            // error gives an empty string, which STSGetter passes on unchanged.
            String response = OkHttpUtils.getInstance()._postAsString(url, params);
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.has("signature")) {
                    return jsonObj.getString("signature");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static ClientConfiguration getOSSClientConf() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        return conf;
    }

    private static OSSCredentialProvider getCredentialProvider() {
        return new STSGetter();
    }

    private static String getEndpoint() {
        return "https://oss-cn-beijing.aliyuncs.com";
    }

    public Boolean doesObjectExist(String objectKey) {
        try {
            // Only ClientException and ServiceException are caught, and both yield false, so false
            // also covers a failed check, not just a missing object.
            boolean exist = ossClient.doesObjectExist(getBucketName(), objectKey);
            if (exist) {
                Log.d("doesObjectExist", "object exist.");
                return true;
            } else {
                Log.d("doesObjectExist", "object does not exist.");
                return false;
            }
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uploads the local file at picPath under objectKey in the current bucket and blocks until the
     * SDK returns. It returns true only for HTTP status 200, and any exception from putObject
     * gives false.
     */
    public Boolean uploadImage(String objectKey, String picPath, final String callBackAdress) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(getBucketName(), objectKey, picPath);
        // With a callback address, OSS posts "filename=" plus the stored key to that URL after the
        // upload; ${object} is the OSS placeholder for that key.
        if (callBackAdress != null) {
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callBackAdress);
                    put("callbackBody", "filename=${object}");
                }
            });
        }
        try {
            PutObjectResult putResult = ossClient.putObject(put);
            if(200 == putResult.getStatusCode()){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String presignPublicObjectURL(String objectKey) {
        // Builds the plain object URL without a signature, so it only opens objects that the
        // bucket allows to be read publicly.
        String url = ossClient.presignPublicObjectURL(getBucketName(), objectKey);
        return url;
    }


    /**
     * Uses the client and bucket passed in, not this manager's. The URL's signature is valid for
     * 30 * 60 = 1800 seconds, and an empty string comes back if signing throws ClientException.
     */
    public String presignConstrainedObjectURL(OSSClient mInstance, String bucketName, String objectKey) {
        String url = "";
        try {
            // 生成签名URL
            int duration = 30 * 60; // 设定URL的有效时间为30分钟。
            url = mInstance.presignConstrainedObjectURL(bucketName, objectKey, duration);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return url;
    }

    public Boolean GetImage(String objectKey, String localPath) {
        // Rejects null and "" before any bucket lookup, so these return false even when bucket
        // info is missing.
        if (null == objectKey || objectKey.equals("")) {
            Log.w("AsyncGetImage", "ObjectNull");
            return false;
        }

        // Only one leading slash is removed: "/img/a.png" becomes "img/a.png", while "//a.png"
        // becomes "/a.png".
        if (objectKey.startsWith("/")) {
            objectKey = objectKey.replaceFirst("/", "");
        }
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(getBucketName(), objectKey);
        try {
            GetObjectResult getResult = ossClient.getObject(get);
            // True needs both status 200 and a non-null file from saveStreamToFile; any other
            // status or any exception gives false.
            if (200 == getResult.getStatusCode()) {
                InputStream inputStream = getResult.getObjectContent();
                File toFile = new File(localPath);
                File oFile = FileUtils.saveStreamToFile(inputStream, toFile);
                if (oFile != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Lets the SDK sign requests without holding keys on the device. Each content string goes to
     * the server, blocking until it answers.
     */
    public static class STSGetter extends OSSCustomSignerCredentialProvider {
        @Override
        public String signContent(String content) {
            String signature = getOsssignature(content);
            return signature;
        }
    }

}
