/*
 * Stand-in for the game's update server: a static file server over one folder, on this machine.
 * A request for <folder>/filelist.txt that no such file answers gets the catalog of that folder,
 * computed from the files it serves: one "path,size,md5,0" line per file, paths relative to the
 * folder, in the format the launcher's BaseFileData reads. A filelist.txt that is in the folder
 * is served as it is. Nothing else is answered: all it says is read or computed from the folder.
 *
 *   java -cp <classes> updateserver.UpdateServer <folder> [port]   (port 18480 by default)
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateServer {

    public static final int DEFAULT_PORT = 18480;
    public static final String CATALOG = "filelist.txt";

    private final File mRoot;
    private final HttpServer mServer;

    public UpdateServer(File root, int port) throws IOException {
        mRoot = root.getCanonicalFile();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        File file = new File(mRoot, path).getCanonicalFile();
        byte[] body = null;
        if (file.getPath().startsWith(mRoot.getPath())) {
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else if (file.getName().equals(CATALOG) && file.getParentFile().isDirectory()) {
                body = catalog(file.getParentFile()).getBytes(StandardCharsets.UTF_8);
            }
        }
        System.out.println("update server: " + exchange.getRequestMethod() + " " + path + " " + (body == null ? 404 : 200));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        }
        exchange.close();
    }

    /**
     * One line per file under the folder (catalogs left out), sorted by path.
     */
    static String catalog(File folder) throws IOException {
        List<File> files = new ArrayList<File>();
        collect(folder, files);
        List<String> lines = new ArrayList<String>();
        for (File f : files) {
            String rel = folder.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
            lines.add(rel + "," + f.length() + "," + md5(f) + ",0");
        }
        Collections.sort(lines);
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append("\r\n");
        }
        return sb.toString();
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (!child.getName().equals(CATALOG)) {
                out.add(child);
            }
        }
    }

    private static String md5(File file) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream is = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            is.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: UpdateServer <folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        new UpdateServer(new File(args[0]), port);
        System.out.println("update server: serving " + args[0] + " on http://127.0.0.1:" + port + "/");
    }
}
