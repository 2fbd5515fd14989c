// Part of the stand-in for the app's server: the static pages under BASE_WEB_URL_OLD ("/web/").
// GET /web/<name>.html answers a plain page with one heading, made from the "pages" table of the
// seed (agreement, rules, help pages, and the course / exam / activity pages the seed links to);
// GET /web/img/<anything> answers a small generated PNG so that image URLs of the seed load.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class WebPages {

    private final Store store;

    WebPages(Store store) {
        this.store = store;
    }

    void serve(HttpExchange exchange, String name) throws IOException {
        BackendServer.readBody(exchange);
        if (!exchange.getRequestMethod().equals("GET") && !exchange.getRequestMethod().equals("HEAD")) {
            BackendServer.send(exchange, 405, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        if (name.startsWith("img/")) {
            BackendServer.send(exchange, 200, "image/png", png(name));
            return;
        }
        JSONObject page;
        synchronized (store) {
            page = name.endsWith(".html") ? store.find("pages", "name", name.substring(0, name.length() - 5)) : null;
        }
        if (page == null) {
            BackendServer.send(exchange, 404, "text/html; charset=utf-8",
                    html("页面不存在", name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        BackendServer.send(exchange, 200, "text/html; charset=utf-8",
                html(page.getString("title"), page.getString("text")).getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head>\n<body><h1>" + esc(title) + "</h1>"
                + (text == null || text.isEmpty() ? "" : "<p>" + esc(text) + "</p>") + "</body></html>\n";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 64x48 PNG of one colour derived from the name. */
    static byte[] png(String name) {
        int width = 64;
        int height = 48;
        int hash = name.hashCode();
        byte r = (byte) (0x40 | (hash & 0xbf));
        byte g = (byte) (0x40 | ((hash >> 8) & 0xbf));
        byte b = (byte) (0x40 | ((hash >> 16) & 0xbf));
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;
        header[9] = 2;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] to, int at, int value) {
        to[at] = (byte) (value >>> 24);
        to[at + 1] = (byte) (value >>> 16);
        to[at + 2] = (byte) (value >>> 8);
        to[at + 3] = (byte) value;
    }
}
