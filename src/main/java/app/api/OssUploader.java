/*
 * Uploads files to Alibaba Cloud OSS using upload info and request signatures supplied by the API.
 * The constructor fetches the bucket and object key for a local path into the static ossInfo, then
 * builds an OSSClient whose credential provider asks the API to sign each request. getBucket and
 * getObjectKey read that shared ossInfo, so they work only after a constructor run whose fetch
 * succeeded, and each new instance replaces it for all others. Existence checks and uploads run
 * synchronously on the calling thread and report failure as false.
 */
package app.api;

import android.text.TextUtils;
import android.util.Log;

import app.net.HttpClient;
import app.util.AppUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renvenia.model.entity.OssInfo;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class OssUploader {
    public OSSClient ossClient;
    public static OssInfo ossInfo;
    public OssUploader(String picPath) {
        String endpoint = getEndpoint();
        // fetchOssInfo returns only after its request ends; on failure it stores null, after which
        // getBucket and getObjectKey throw.
        ossInfo = fetchOssInfo(picPath);
        OSSCredentialProvider credentialProvider = createCredentialProvider();
        ClientConfiguration conf = createClientConfiguration();

        ossClient = new OSSClient(AppUtils.getAppContext(), endpoint, credentialProvider, conf);
    }

    public static OssUploader create(String picPath) {
        return new OssUploader(picPath);
    }

    public static OssInfo fetchOssInfo(String picPath) {
        HashMap<String, String> params = new HashMap<>();
        params.put("local_file_name", picPath);
        String url = ApiHelper.buildCommonUrl("/file/uploadinfo");
        try {
            String result = HttpClient.getInstance().postForString(url, params);
            // The whole body is mapped onto OssInfo; the retcode handling of
            // ApiHelper.parseResponse is not applied to this endpoint.
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                OssInfo ossInfo = gson.fromJson(result, OssInfo.class);
                return ossInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The setting "oss.endpoint", when set, points the uploads at another OSS (a run or test on
     * this machine).
     */
    public static String getEndpoint() {
        return System.getProperty("oss.endpoint", "https://oss-cn-beijing.aliyuncs.com");
    }

    public static ClientConfiguration createClientConfiguration() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        return conf;
    }

    public static OSSCredentialProvider createCredentialProvider() {
        return new SignatureCredentialProvider();
    }

    /**
     * The OSS SDK passes each request's string-to-sign to signContent and uses the returned value
     * as the signature, so each signature comes from the API through fetchSignature.
     */
    public static class SignatureCredentialProvider extends OSSCustomSignerCredentialProvider {
        @Override
        public String signContent(String content) {
            return fetchSignature(content);
        }
    }

    public static String fetchSignature(String content) {

        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        String url = ApiHelper.buildCommonUrl("/file/getsign");

        try {
            String result = HttpClient.getInstance().postForString(url, params);

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("signature")) {
                    return jsonObject.getString("signature");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result, a missing signature key or any exception all yield an empty string,
        // which the SDK then receives as the signature.
        return "";
    }

    public static String getBucket() {
        // ossInfo is also null when the last fetchOssInfo failed, not only before any
        // construction.
        if (ossInfo == null) {
            throw new IllegalArgumentException("bucket should be init");
        }
        return ossInfo.bucket;
    }

    public String getPresignedUrl(String objectKey) {
        // presignPublicObjectURL builds the URL for a public-read object from bucket and key,
        // without a signature.
        return ossClient.presignPublicObjectURL(getBucket(), objectKey);
    }

    public static String getObjectKey() {
        if (ossInfo == null) {
            throw new IllegalArgumentException("picPath should be init");
        }
        // Drops the first character of the server's key, e.g. "/avatar/1.png" becomes
        // "avatar/1.png"; an empty key would throw StringIndexOutOfBoundsException.
        return ossInfo.objectKey.substring(1);
    }

    public Boolean objectExists(String objectKey) {
        try {
            // False is also returned for the network and service errors caught below, so callers
            // cannot tell an absent object from a failed check.
            if (ossClient.doesObjectExist(getBucket(), objectKey)) {
                Log.d("doesObjectExist", "object exist.");
                return true;
            } else {
                Log.d("doesObjectExist", "object does not exist.");
                return false;
            }
        } catch (ClientException e) {
            // 本地异常，如网络异常等
            e.printStackTrace();
        } catch (ServiceException e) {
            // 服务异常
            e.printStackTrace();
        }
        return false;
    }

    public Boolean uploadObject(final String objectKey, String filePath, final String callBackAddress) {
        PutObjectRequest put = new PutObjectRequest(getBucket(), objectKey, filePath);

        if (callBackAddress != null) {
            // With a callback address, OSS is asked to POST to that URL after the upload,
            // replacing ${object} in the body with the object key.
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callBackAddress);
                    put("callbackBody", "filename=${object}");
                }
            });
        }

        try {
            PutObjectResult putResult = ossClient.putObject(put);

            // Only status 200 counts as success; any other status or an exception returns false.
            if (200 == putResult.getStatusCode()) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
