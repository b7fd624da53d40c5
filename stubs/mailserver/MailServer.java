package mailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app maker's mail server (R.string.email_intruder_url, forgot_password_url).
 * POST /intruder (form: image, name, email, date, fileName, numCounts) and GET /forgot
 * (email, password) each write one mail (to, subject, body, the photo attached) into the outbox
 * folder as a .eml file. Run: java stubs/mailserver/MailServer.java [port] [outbox]
 */
public class MailServer {

    private static int count;

    public static HttpServer start(int port, final File outbox) throws IOException {
        outbox.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/intruder", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> f = parse(new String(readAll(ex.getRequestBody()), "UTF-8"));
                write(ex, outbox, f.get("email"), "Someone tried to open " + f.get("name"),
                        "Wrong tries: " + f.get("numCounts") + "\r\nDate: " + f.get("date"),
                        f.get("fileName"), Base64.getMimeDecoder().decode(f.get("image")));
            }
        });
        server.createContext("/forgot", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> f = parse(ex.getRequestURI().getRawQuery());
                write(ex, outbox, f.get("email"), "Your passcode",
                        "Your passcode is " + f.get("password"), null, null);
            }
        });
        server.start();
        return server;
    }

    static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    static synchronized void write(HttpExchange ex, File outbox, String to, String subject, String body,
                                   String fileName, byte[] photo) throws IOException {
        if (to == null || to.isEmpty()) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        StringBuilder mail = new StringBuilder("To: " + to + "\r\nSubject: " + subject + "\r\nMIME-Version: 1.0\r\n");
        if (photo == null) {
            mail.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n").append(body).append("\r\n");
        } else {
            mail.append("Content-Type: multipart/mixed; boundary=\"part\"\r\n\r\n--part\r\n")
                    .append("Content-Type: text/plain; charset=UTF-8\r\n\r\n").append(body).append("\r\n--part\r\n")
                    .append("Content-Type: image/jpeg\r\nContent-Transfer-Encoding: base64\r\n")
                    .append("Content-Disposition: attachment; filename=\"").append(fileName).append("\"\r\n\r\n")
                    .append(Base64.getMimeEncoder().encodeToString(photo)).append("\r\n--part--\r\n");
        }
        // written under a .part name and then renamed, so a reader of the outbox never meets half a mail
        File eml = new File(outbox, System.currentTimeMillis() + "-" + (++count) + ".eml");
        File part = new File(outbox, eml.getName() + ".part");
        OutputStream out = new FileOutputStream(part);
        out.write(mail.toString().getBytes("UTF-8"));
        out.close();
        if (!part.renameTo(eml))
            throw new IOException("could not rename " + part);
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8025;
        File outbox = new File(args.length > 1 ? args[1] : "outbox");
        start(port, outbox);
        System.out.println("Mail stand-in on http://127.0.0.1:" + port + "/, outbox " + outbox.getAbsolutePath());
    }
}
