// Stand-in for the tutoring server: the Aliyun OSS pair the app's OssUploader asks (/file/uploadinfo,
// /file/getsign, both answered raw) and a small OSS of its own, reached as the bucket's own domain
// (the OSS SDK then puts the object key straight in the path): objects PUT under /<bucket>/... of
// this server are kept in memory and served back by GET (public read); PUT and HEAD need a
// signature that /file/getsign gave out. The bucket and signing key are data.json's "oss".
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class OssEndpoints {
    private OssEndpoints() {
    }

    static void register(StandInServer s) {
        JsonObject oss = s.store.config("oss");
        String bucket = Store.str(oss, "bucket");
        String keyId = Store.str(oss, "accessKeyId");
        String secret = Store.str(oss, "accessKeySecret");
        Map<String, byte[]> objects = new HashMap<>();
        Map<String, String> types = new HashMap<>();
        Set<String> signatures = new HashSet<>();
        SecureRandom random = new SecureRandom();

        // Where a local file goes: a fresh key under <bucket>/<date>/ that keeps the file's name.
        s.on("/file/uploadinfo", req -> {
            String name = req.require("local_file_name");
            name = name.substring(name.lastIndexOf('/') + 1);
            JsonObject info = new JsonObject();
            info.addProperty("bucket", bucket);
            info.addProperty("objectKey", String.format("/%s/%s/%08x-%s", bucket,
                    LocalDate.now().toString().replace("-", ""), random.nextInt(), name));
            return Reply.raw(info);
        });

        // OSS signs "OSS <AccessKeyId>:<base64 HMAC-SHA1 of the string to sign>".
        s.on("/file/getsign", req -> {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = "OSS " + keyId + ":" + Base64.getEncoder().encodeToString(
                    mac.doFinal(req.require("content").getBytes(StandardCharsets.UTF_8)));
            signatures.add(signature);
            JsonObject reply = new JsonObject();
            reply.addProperty("signature", signature);
            return Reply.raw(reply);
        });

        s.onPrefix(bucket + "/", req -> {
            String key = StandInServer.key(req.path);
            boolean write = req.method.equals("PUT");
            if ((write || req.method.equals("HEAD")) && !signatures.contains(req.header("Authorization"))) {
                return error(403, "AccessDenied", "The request signature we calculated does not match.");
            }
            if (write) {
                objects.put(key, req.body);
                types.put(key, req.header("Content-Type").isEmpty() ? "application/octet-stream" : req.header("Content-Type"));
                return Reply.bytes(200, "text/plain", new byte[0]).header("ETag", etag(req.body))
                        .header("x-oss-request-id", requestId(random));
            }
            if (!objects.containsKey(key)) {
                return error(404, "NoSuchKey", "The specified key does not exist.");
            }
            byte[] body = objects.get(key);
            return Reply.bytes(200, types.get(key), body).header("ETag", etag(body))
                    .header("x-oss-request-id", requestId(random));
        });
    }

    private static Reply error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message + "</Message><RequestId>stand-in</RequestId><HostId>stand-in</HostId></Error>";
        return Reply.bytes(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8))
                .header("x-oss-request-id", "stand-in");
    }

    private static String etag(byte[] body) throws Exception {
        StringBuilder hex = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
            hex.append(String.format("%02X", b));
        }
        return hex.append('"').toString();
    }

    private static String requestId(SecureRandom random) {
        return String.format("%016X", random.nextLong());
    }
}
