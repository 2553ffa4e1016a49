/*
 * Stand-in for the backend's static file hosts: the lesson files that the offline download fetches, the
 * lesson packages (zip) and the class reminder sounds. It serves every file that the data lists under an
 * address starting with "files/" (the API answers give such addresses under the server's own base URL),
 * with the length the data gives it and bytes made from its path, the same on every run. A lesson's
 * package is a zip of its video files, each under the name "<pid>.1.mp4"; its size, CRC-32 and file count
 * are written into the lesson data, and the package joins the lesson's file list as a file of type 3.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class FileStore {
    static final String PREFIX = "files/";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Paths that answer a server error, as a failing file host does. */
    private final Set<String> broken = ConcurrentHashMap.newKeySet();
    /** How many times each path was asked for. */
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();

    /** The lesson files of a courseware object, and its package when it names one. */
    void addCourseware(JSONObject courseware) throws IOException {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        int count = 0;
        JSONObject firstUser = null;
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            for (Object m : courseware.getJSONArray("materialList")) {
                JSONObject material = (JSONObject) m;
                add(material.getString("recordUrl"), material.getLongValue("recordUrlSize"));
                for (Object u : material.getJSONArray("list")) {
                    if (firstUser == null) firstUser = (JSONObject) u;
                    for (Object f : ((JSONObject) u).getJSONArray("list")) {
                        JSONObject file = (JSONObject) f;
                        byte[] data = add(file.getString("parseUrl"), file.getLongValue("size"));
                        if (data == null || file.getIntValue("flieType") != 1) continue;
                        ZipEntry entry = new ZipEntry(file.getString("pid") + ".1.mp4");
                        entry.setTime(0);
                        zip.putNextEntry(entry);
                        zip.write(data);
                        zip.closeEntry();
                        count++;
                    }
                }
            }
        }
        String zipUrl = courseware.getString("zipUrl");
        if (zipUrl == null || !zipUrl.startsWith(PREFIX) || firstUser == null) return;
        byte[] zip = zipBytes.toByteArray();
        files.put(zipUrl, zip);
        CRC32 crc = new CRC32();
        crc.update(zip);
        courseware.put("zipSize", zip.length);
        courseware.put("zipCrc", String.valueOf(crc.getValue()));
        courseware.put("zipFileNum", count);
        JSONObject pack = new JSONObject(true);
        pack.put("flieType", 3);
        pack.put("parseUrl", zipUrl);
        pack.put("pid", courseware.getString("zipId"));
        pack.put("size", zip.length);
        pack.put("suffix", ".zip");
        firstUser.getJSONArray("list").add(pack);
    }

    /** The reminder sounds of an enclosure list. */
    void addEnclosures(JSONArray enclosures) {
        for (Object o : enclosures) {
            JSONObject e = (JSONObject) o;
            add(e.getString("url"), e.getLongValue("fileSize"));
        }
    }

    /** Makes the file at the path answer errors (true) or its bytes again (false). */
    void setBroken(String path, boolean isBroken) {
        if (isBroken) broken.add(path);
        else broken.remove(path);
    }

    int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    private byte[] add(String path, long size) {
        if (path == null || !path.startsWith(PREFIX)) return null;
        byte[] data = new byte[(int) size];
        if (path.endsWith(".json")) {
            Arrays.fill(data, (byte) ' ');
            byte[] head = ("{\"file\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
            System.arraycopy(head, 0, data, 0, Math.min(head.length, data.length));
        } else {
            new Random(path.hashCode()).nextBytes(data);
        }
        files.put(path, data);
        return data;
    }

    /** A file of stubs/server/files, or null. */
    private static byte[] fromFolder(String path) {
        Path folder = Paths.get("stubs/server/files"), file = folder.resolve(path.substring(PREFIX.length())).normalize();
        try {
            return file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** GET or HEAD of a file, with one byte range ("bytes=a-" or "bytes=a-b") when asked for. */
    void handle(HttpExchange ex, String path) throws IOException {
        requests.merge(path, 1, Integer::sum);
        byte[] data = files.computeIfAbsent(path, FileStore::fromFolder);
        int status = 200;
        if (data == null || broken.contains(path)) {
            status = data == null ? 404 : 500;
            data = new byte[0];
        } else {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] ends = range.substring(6).split("-", -1);
                int from = Integer.parseInt(ends[0]);
                int to = ends[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ends[1]), data.length - 1);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                data = Arrays.copyOfRange(data, from, to + 1);
                status = 206;
            }
        }
        System.out.println("[ApiServer] " + ex.getRequestMethod() + " /" + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(data);
        }
    }
}
