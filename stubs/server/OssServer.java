/*
 * Stand-in for the Aliyun OSS service and the app's STS endpoint, which cannot be had: a small HTTPS server
 * (JDK com.sun.net.httpserver) on port 443 of this machine, for the hosts that LogManager names outright
 * (sts.example, <bucket>.oss-cn-beijing.aliyuncs.com); a hosts file (stubs/server/hosts, -Djdk.net.hosts.file)
 * points them here. GET of the STS path answers the token JSON OSSAuthCredentialsProvider reads; PUT stores
 * the body as the object <bucket>/<key>. Its certificate is target/oss-stand-in.p12, made by keytool at build
 * time (pom.xml), which the tests also trust. Started and stopped with ApiServer.
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class OssServer {

    static final String KEYSTORE = "target/oss-stand-in.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer https;
    /** "bucket/key" -> object body */
    private final Map<String, byte[]> objects = new HashMap<>();

    OssServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
    }

    void stop() {
        https.stop(0);
    }

    synchronized byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] out = new byte[0];
        int status = 200;
        if (ex.getRequestMethod().equals("GET") && path.equals("/student/oss/sts")) {
            JSONObject token = new JSONObject(true);
            token.put("StatusCode", 200);
            token.put("AccessKeyId", "STS.stand-in");
            token.put("AccessKeySecret", UUID.randomUUID().toString());
            token.put("SecurityToken", UUID.randomUUID().toString());
            token.put("Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
            out = token.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
        } else if (ex.getRequestMethod().equals("PUT") && host.contains(".")) {
            // virtual-hosted style: the bucket is the first label of the host, the key the path
            String bucket = host.substring(0, host.indexOf('.'));
            synchronized (this) {
                objects.put(bucket + "/" + path.substring(1), body);
            }
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
        } else {
            status = 404;
        }
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        System.out.println("[OssServer] " + ex.getRequestMethod() + " " + host + path + " -> " + status);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
