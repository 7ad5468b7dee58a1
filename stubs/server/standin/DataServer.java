/*
 * Stand-in for the game's data server (the installer's data link, raw/data; not part of this
 * project). It serves a data pack built, at each request, from the files under the folder a test
 * names: every file becomes one zip archive holding it, listed in pack.info (the format
 * installer.utils.PackInfoReader reads) with its folder, archive name, offset, sizes and CRC-32.
 * - "head=1" in the query, or a HEAD request: only the headers x-gl-version, x-gl-generic, x-gl-size;
 * - a Range "bytes=a-b": 206 and those bytes of the body (416 past its end);
 * - otherwise the body [int N][N bytes pack.info][archives...].
 * Knobs (StandInServer.set): "dataPack" = the folder (unset: 404), "dataVersion" = its version
 * (e.g. 1.1.3), "holdRanges" = "true" makes range requests wait (up to 30 s) until it is cleared.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class DataServer {

    private DataServer() {
    }

    static void register() {
        StandInServer.handle("/KRHP/data", DataServer::data);
    }

    private static void data(HttpExchange exchange) throws IOException {
        String folder = StandInServer.get("dataPack");
        String query = exchange.getRequestURI().getRawQuery();
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (folder == null) {
            StandInServer.reply(exchange, 404, "");
            return;
        }
        byte[] pack = pack(new File(folder));
        if ("HEAD".equals(exchange.getRequestMethod()) || (query != null && query.contains("head=1"))) {
            headers(exchange, pack);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else if (range != null && range.startsWith("bytes=")) {
            for (long end = System.currentTimeMillis() + 30000; "true".equals(StandInServer.get("holdRanges"))
                    && System.currentTimeMillis() < end; )
                sleep();
            String[] bounds = range.substring(6).split("-");
            int first = Integer.parseInt(bounds[0]);
            int last = Math.min(Integer.parseInt(bounds[1]), pack.length - 1);
            if (first > last) {
                StandInServer.reply(exchange, 416, "");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + pack.length);
            send(exchange, 206, pack, first, last + 1 - first);
        } else {
            headers(exchange, pack);
            send(exchange, 200, pack, 0, pack.length);
        }
    }

    /** [int N][pack.info][archives], one archive a file, the files in path order. */
    private static byte[] pack(File folder) throws IOException {
        List<File> files = new ArrayList<>();
        list(folder, files);
        Collections.sort(files);
        StringBuilder packInfo = new StringBuilder();
        ByteArrayOutputStream archives = new ByteArrayOutputStream();
        for (File file : files) {
            byte[] content = Files.readAllBytes(file.toPath());
            String relative = folder.toPath().relativize(file.getParentFile().toPath()).toString();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(content);
            }
            CRC32 crc = new CRC32();
            crc.update(content);
            packInfo.append(relative.isEmpty() ? "." : ".\\" + relative.replace('/', '\\')).append('\t')
                    .append(file.getName()).append('\t').append(file.getName()).append(".zip\t")
                    .append(archives.size()).append('\t').append(zip.size()).append('\t')
                    .append(content.length).append('\t').append(crc.getValue()).append('\n');
            zip.writeTo(archives);
        }
        byte[] info = packInfo.toString().getBytes("UTF-8");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(all);
        data.writeInt(info.length);
        data.write(info);
        archives.writeTo(data);
        return all.toByteArray();
    }

    private static void list(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children != null)
            for (File file : children)
                if (file.isDirectory())
                    list(file, files);
                else
                    files.add(file);
    }

    private static void headers(HttpExchange exchange, byte[] pack) {
        exchange.getResponseHeaders().set("x-gl-version", String.valueOf(StandInServer.get("dataVersion")));
        exchange.getResponseHeaders().set("x-gl-generic", "yes");
        exchange.getResponseHeaders().set("x-gl-size", "" + pack.length);
    }

    private static void send(HttpExchange exchange, int status, byte[] pack, int from, int length) throws IOException {
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(pack, from, length);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
        }
    }
}
