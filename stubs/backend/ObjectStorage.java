// Part of the stand-in for the app's server: the object storage the Aliyun OSS Android SDK 2.9.5
// talks to at OSS_ENDPOINT. For an endpoint that is no OSS host (the server is named "localhost")
// the SDK sends "/<key>" with no bucket (RequestMessage.buildCanonicalURL); a bare IP endpoint would
// need ClientConfiguration.setIpWithHeader, which the app never calls. "/<bucket>/<key>" is taken
// too. Calls answered:
// PutObject (PUT), InitiateMultipartUpload (POST ?uploads), UploadPart (PUT ?partNumber&uploadId),
// CompleteMultipartUpload (POST ?uploadId), ListParts (GET ?uploadId), AbortMultipartUpload
// (DELETE ?uploadId), GET / HEAD / DELETE of an object. Signatures are not checked. Objects are
// served back on GET "/<bucket>/<key>" and on GET "/<key>" (the app submits OSS_ENDPOINT + "/" + key).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ObjectStorage {

    private static final class StoredObject {
        byte[] bytes;
        String contentType;
        String etag;
        Date modified;
    }

    private static final class Upload {
        String id;
        String bucket;
        String key;
        String contentType;
        Date started;
        final TreeMap<Integer, StoredObject> parts = new TreeMap<>();
    }

    private static final Pattern PART = Pattern.compile(
            "<Part>\\s*<PartNumber>\\s*(\\d+)\\s*</PartNumber>\\s*<ETag>(.*?)</ETag>\\s*</Part>", Pattern.DOTALL);

    private final String baseUrl;
    private final String defaultBucket = System.getProperty("xiangpai.oss.bucket", "xiangpai");
    private final Map<String, Map<String, StoredObject>> buckets = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private int uploadCounter;

    ObjectStorage(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Forgets every object and upload, then stores the seeded objects ({bucket, key, text, contentType}). */
    synchronized void reset(List<JSONObject> seeded) {
        buckets.clear();
        uploads.clear();
        buckets.put(defaultBucket, new LinkedHashMap<>());
        for (JSONObject row : seeded) {
            String bucket = row.getString("bucket") == null ? defaultBucket : row.getString("bucket");
            String text = row.getString("text") == null ? "" : row.getString("text");
            String type = row.getString("contentType");
            store(bucket, row.getString("key"), text.getBytes(StandardCharsets.UTF_8),
                    type == null ? guessType(row.getString("key")) : type);
        }
    }

    /** The listing for the admin state: "objects" (no bytes) and "multipartUploads". */
    synchronized JSONObject state() {
        JSONArray objects = new JSONArray();
        for (Map.Entry<String, Map<String, StoredObject>> bucket : buckets.entrySet()) {
            for (Map.Entry<String, StoredObject> entry : bucket.getValue().entrySet()) {
                JSONObject row = new JSONObject(true);
                row.put("bucket", bucket.getKey());
                row.put("key", entry.getKey());
                row.put("size", entry.getValue().bytes.length);
                row.put("etag", entry.getValue().etag);
                row.put("contentType", entry.getValue().contentType);
                row.put("lastModified", iso(entry.getValue().modified));
                row.put("url", baseUrl + bucket.getKey() + "/" + entry.getKey());
                objects.add(row);
            }
        }
        JSONArray pending = new JSONArray();
        for (Upload upload : uploads.values()) {
            JSONObject row = new JSONObject(true);
            row.put("uploadId", upload.id);
            row.put("bucket", upload.bucket);
            row.put("key", upload.key);
            JSONArray parts = new JSONArray();
            for (Map.Entry<Integer, StoredObject> part : upload.parts.entrySet()) {
                JSONObject p = new JSONObject(true);
                p.put("partNumber", part.getKey());
                p.put("size", part.getValue().bytes.length);
                p.put("etag", part.getValue().etag);
                parts.add(p);
            }
            row.put("parts", parts);
            pending.add(row);
        }
        JSONObject state = new JSONObject(true);
        state.put("objects", objects);
        state.put("multipartUploads", pending);
        return state;
    }

    void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = BackendServer.decodePath(exchange.getRequestURI().getRawPath());
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        Map<String, String> query = new LinkedHashMap<>();
        BackendServer.parseForm(exchange.getRequestURI().getRawQuery(), query);
        byte[] body = BackendServer.readBody(exchange);
        header(exchange, "x-oss-request-id", requestId());
        if (path.isEmpty()) {
            error(exchange, 404, "NoSuchKey", "No object key in the request.");
            return;
        }
        synchronized (this) {
            String[] target = method.equals("GET") || method.equals("HEAD") ? readTarget(path) : writeTarget(path);
            String bucket = target[0];
            String key = target[1];
            String uploadId = query.get("uploadId");
            switch (method) {
                case "PUT":
                    if (uploadId != null) {
                        uploadPart(exchange, uploadId, query.get("partNumber"), body);
                    } else {
                        // A Content-MD5 request header is not checked here, whereas OSS refuses a
                        // body that does not match it with InvalidDigest; a first path segment
                        // that names no bucket ends up in the key of the default bucket rather
                        // than drawing NoSuchBucket as OSS would.
                        String type = exchange.getRequestHeaders().getFirst("Content-Type");
                        StoredObject stored = store(bucket, key, body, type == null ? guessType(key) : type);
                        header(exchange, "ETag", quote(stored.etag));
                        BackendServer.send(exchange, 200, null, new byte[0]);
                    }
                    return;
                case "POST":
                    if (query.containsKey("uploads")) {
                        initiate(exchange, bucket, key);
                    } else if (uploadId != null) {
                        complete(exchange, uploadId, new String(body, StandardCharsets.UTF_8));
                    } else {
                        error(exchange, 400, "InvalidRequest", "Unsupported POST.");
                    }
                    return;
                case "DELETE":
                    if (uploadId != null) {
                        if (uploads.remove(uploadId) == null) {
                            error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
                            return;
                        }
                    } else if (buckets.containsKey(bucket)) {
                        buckets.get(bucket).remove(key);
                    }
                    BackendServer.send(exchange, 204, null, new byte[0]);
                    return;
                case "GET":
                case "HEAD":
                    if (uploadId != null) {
                        listParts(exchange, uploadId);
                        return;
                    }
                    // A Range header and the conditional headers (If-None-Match,
                    // If-Modified-Since) are ignored, so every hit answers 200 with all the bytes,
                    // whereas OSS answers a range with 206 and only that slice, and an unchanged
                    // object under a condition with 304.
                    StoredObject found = buckets.containsKey(bucket) ? buckets.get(bucket).get(key) : null;
                    if (found == null) {
                        error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                        return;
                    }
                    header(exchange, "ETag", quote(found.etag));
                    exchange.getResponseHeaders().set("Last-Modified", httpDate(found.modified));
                    BackendServer.send(exchange, 200, found.contentType, found.bytes);
                    return;
                default:
                    error(exchange, 405, "MethodNotAllowed", "Unsupported method " + method + ".");
            }
        }
    }

    /** Bucket and key of a write: "<bucket>/<key>" when the first segment is a known bucket, else the default bucket. */
    private String[] writeTarget(String path) {
        int slash = path.indexOf('/');
        if (slash > 0 && slash < path.length() - 1 && buckets.containsKey(path.substring(0, slash))) {
            return new String[]{path.substring(0, slash), path.substring(slash + 1)};
        }
        return new String[]{defaultBucket, path};
    }

    /** Bucket and key of a read: "<bucket>/<key>" if stored, else the whole path as a key of the default or any bucket. */
    private String[] readTarget(String path) {
        int slash = path.indexOf('/');
        if (slash > 0 && buckets.containsKey(path.substring(0, slash))
                && buckets.get(path.substring(0, slash)).containsKey(path.substring(slash + 1))) {
            return new String[]{path.substring(0, slash), path.substring(slash + 1)};
        }
        if (buckets.get(defaultBucket).containsKey(path)) {
            return new String[]{defaultBucket, path};
        }
        for (Map.Entry<String, Map<String, StoredObject>> bucket : buckets.entrySet()) {
            if (bucket.getValue().containsKey(path)) {
                return new String[]{bucket.getKey(), path};
            }
        }
        return writeTarget(path);
    }

    private StoredObject store(String bucket, String key, byte[] bytes, String contentType) {
        StoredObject object = new StoredObject();
        object.bytes = bytes;
        object.contentType = contentType;
        object.etag = md5(bytes);
        object.modified = new Date();
        buckets.computeIfAbsent(bucket, b -> new LinkedHashMap<>()).put(key, object);
        return object;
    }

    private void initiate(HttpExchange exchange, String bucket, String key) throws IOException {
        // The bucket is not checked before the upload starts, whereas OSS answers NoSuchBucket for
        // a bucket that does not exist.
        Upload upload = new Upload();
        upload.id = md5((++uploadCounter + ":" + key + ":" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        upload.bucket = bucket;
        upload.key = key;
        upload.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        upload.started = new Date();
        uploads.put(upload.id, upload);
        xml(exchange, 200, "<InitiateMultipartUploadResult>"
                + "<Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key) + "</Key><UploadId>" + upload.id
                + "</UploadId></InitiateMultipartUploadResult>");
    }

    private void uploadPart(HttpExchange exchange, String uploadId, String partNumber, byte[] body) throws IOException {
        Upload upload = uploads.get(uploadId);
        if (upload == null) {
            error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
            return;
        }
        int number;
        // Any integer is taken as a part number, including zero and negatives, whereas OSS accepts
        // only 1 to 10000 and answers InvalidArgument otherwise.
        try {
            number = Integer.parseInt(partNumber);
        } catch (NumberFormatException | NullPointerException e) {
            error(exchange, 400, "InvalidArgument", "partNumber is not a number.");
            return;
        }
        StoredObject part = new StoredObject();
        part.bytes = body;
        part.etag = md5(body);
        part.modified = new Date();
        upload.parts.put(number, part);
        header(exchange, "ETag", quote(part.etag));
        BackendServer.send(exchange, 200, null, new byte[0]);
    }

    /** Joins the listed parts (all parts when the body lists none) into the object. */
    private void complete(HttpExchange exchange, String uploadId, String body) throws IOException {
        Upload upload = uploads.get(uploadId);
        if (upload == null) {
            error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
            return;
        }
        List<Integer> numbers = new ArrayList<>();
        Matcher m = PART.matcher(body);
        while (m.find()) {
            int number = Integer.parseInt(m.group(1));
            StoredObject part = upload.parts.get(number);
            if (part == null || !part.etag.equalsIgnoreCase(m.group(2).replace("&quot;", "").replace("\"", "").trim())) {
                error(exchange, 400, "InvalidPart", "Part " + number + " was not uploaded or its ETag differs.");
                return;
            }
            numbers.add(number);
        }
        if (numbers.isEmpty()) {
            numbers.addAll(upload.parts.keySet());
        }
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        StringBuilder partEtags = new StringBuilder();
        for (int number : numbers) {
            byte[] bytes = upload.parts.get(number).bytes;
            joined.write(bytes, 0, bytes.length);
            partEtags.append(upload.parts.get(number).etag);
        }
        StoredObject stored = store(upload.bucket, upload.key, joined.toByteArray(),
                upload.contentType == null ? guessType(upload.key) : upload.contentType);
        stored.etag = md5(partEtags.toString().getBytes(StandardCharsets.UTF_8)) + "-" + numbers.size();
        uploads.remove(uploadId);
        header(exchange, "ETag", quote(stored.etag));
        xml(exchange, 200, "<CompleteMultipartUploadResult><Location>" + esc(baseUrl + upload.bucket + "/" + upload.key)
                + "</Location><Bucket>" + esc(upload.bucket) + "</Bucket><Key>" + esc(upload.key) + "</Key><ETag>"
                + esc(quote(stored.etag)) + "</ETag></CompleteMultipartUploadResult>");
    }

    private void listParts(HttpExchange exchange, String uploadId) throws IOException {
        Upload upload = uploads.get(uploadId);
        if (upload == null) {
            error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
            return;
        }
        // All parts come back in one answer with IsTruncated false and MaxParts fixed at 1000,
        // since max-parts and part-number-marker never reach this method, whereas OSS pages the
        // list by those parameters.
        StringBuilder xml = new StringBuilder("<ListPartsResult><Bucket>").append(esc(upload.bucket))
                .append("</Bucket><Key>").append(esc(upload.key)).append("</Key><UploadId>").append(upload.id)
                .append("</UploadId><StorageClass>Standard</StorageClass><PartNumberMarker>0</PartNumberMarker>")
                .append("<NextPartNumberMarker>").append(upload.parts.isEmpty() ? 0 : upload.parts.lastKey())
                .append("</NextPartNumberMarker><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
        for (Map.Entry<Integer, StoredObject> part : upload.parts.entrySet()) {
            xml.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><LastModified>")
                    .append(iso(part.getValue().modified)).append("</LastModified><ETag>")
                    .append(esc(quote(part.getValue().etag))).append("</ETag><Size>")
                    .append(part.getValue().bytes.length).append("</Size></Part>");
        }
        xml.append("</ListPartsResult>");
        xml(exchange, 200, xml.toString());
    }

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String id = requestId();
        header(exchange, "x-oss-request-id", id);
        xml(exchange, status, "<Error><Code>" + code + "</Code><Message>" + esc(message) + "</Message><RequestId>"
                + id + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    /**
     * Sets a response header under the exact name OSS sends. The SDK looks "ETag" and
     * "x-oss-request-id" up by that name or in lower case, while Headers.set would send "Etag" and
     * "X-oss-request-id"; so the name goes into the Headers' map as it is, which needs the JVM
     * option --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED.
     */
    @SuppressWarnings("unchecked")
    private static void header(HttpExchange exchange, String name, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(exchange.getResponseHeaders())).put(name, new ArrayList<>(Collections.singletonList(value)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("start the stand-in with --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED", e);
        }
    }

    /** The SDK reads the complete-upload answer only with "Content-Type" under that exact name. */
    private static void xml(HttpExchange exchange, int status, String xml) throws IOException {
        header(exchange, "Content-Type", "application/xml");
        BackendServer.send(exchange, status, null,
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
    }

    static String guessType(String key) {
        String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (k.endsWith(".png")) {
            return "image/png";
        } else if (k.endsWith(".mp4")) {
            return "video/mp4";
        } else if (k.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (k.endsWith(".amr")) {
            return "audio/amr";
        } else if (k.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        } else if (k.endsWith(".json")) {
            return "application/json";
        } else if (k.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String etag) {
        return "\"" + etag + "\"";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String iso(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static String httpDate(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static String requestId() {
        return Store.randomDigits(24);
    }
}
