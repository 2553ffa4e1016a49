/*
 * Stand-in for the AI class signalling server, which cannot be had: a small WebSocket server over TLS (JDK
 * SSLServerSocket, RFC 6455 text frames) on port 443 of 127.0.0.2, for the hosts that BmSocket names outright
 * (ai-signaling*.classroom.example); the hosts file (stubs/server/hosts) points them there. It answers "ping"
 * with "pong", acknowledges a face report or sampled frame (businessType 2/3) by its messageId, keeps every
 * frame it receives, and pushes the frames a sender hands it (push) to every open socket. Its certificate is
 * OssServer's. Started and stopped with ApiServer.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class SignalServer {

    private static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final List<OutputStream> open = new CopyOnWriteArrayList<>();
    private final List<String> received = new ArrayList<>();

    SignalServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(OssServer.KEYSTORE)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.2"));
        Thread accept = new Thread(this::acceptLoop, "SignalServer");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (OutputStream out : open) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
    }

    /** Sends the text frame to every open socket; answers how many got it. */
    synchronized int push(String text) {
        int sent = 0;
        for (OutputStream out : open) {
            try {
                sendText(out, text);
                sent++;
            } catch (IOException e) {
                open.remove(out);
            }
        }
        return sent;
    }

    synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    int openCount() {
        return open.size();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "SignalServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            if (key == null) return;
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + ACCEPT_GUID).getBytes(StandardCharsets.US_ASCII)));
            // a push waits until the socket is open and counted, so the client never opens a socket that misses one
            synchronized (this) {
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                open.add(out);
            }
            System.out.println("[SignalServer] socket open");
            while (true) {
                int head = in.readUnsignedByte();
                int opcode = head & 0x0f;
                int second = in.readUnsignedByte();
                long length = second & 0x7f;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 8) {
                    sendFrame(out, 8, payload);
                    return;
                } else if (opcode == 9) {
                    sendFrame(out, 10, payload);
                } else if (opcode == 1) {
                    onText(out, new String(payload, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (out != null) open.remove(out);
        }
    }

    private void onText(OutputStream out, String text) throws IOException {
        synchronized (this) {
            received.add(text);
        }
        if ("ping".equals(text)) {
            sendText(out, "pong");
            return;
        }
        System.out.println("[SignalServer] <- " + text);
        JSONObject json;
        try {
            json = JSON.parseObject(text);
        } catch (RuntimeException notJson) {
            return;
        }
        int businessType = json.getIntValue("businessType");
        if ((businessType == 2 || businessType == 3) && json.containsKey("messageId")) {
            JSONObject ack = new JSONObject(true);
            ack.put("businessType", businessType);
            ack.put("messageId", json.getString("messageId"));
            ack.put("fSuccess", json.get("data") == null ? 0 : 1);
            sendText(out, ack.toJSONString());
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) throw new IOException("closed");
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    private static void sendText(OutputStream out, String text) throws IOException {
        sendFrame(out, 1, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) out.write(i >= 4 ? 0 : (payload.length >>> (8 * i)) & 0xff);
            }
            out.write(payload);
            out.flush();
        }
    }
}
