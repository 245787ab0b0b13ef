// Stand-in for the SDK's member server: the identity check and the protocol version and pages.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemberServer {
    static final String KEY = "YOUR_SIGN_KEY";
    private static final DateTimeFormatter COMPACT =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final String[] PAGES = {"privacy.html", "userLicense.html", "privacyTip.html"};

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.out.println("usage: java stubs/server/MemberServer.java <port> <pagesDir>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("member server at http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, File pagesDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try (ex) {
                handle(ex, pagesDir);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex, File pagesDir) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println(ex.getRequestMethod() + " " + path + " " + p);
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "");
        } else if (path.equals("/identity/validity_check")) {
            send(ex, 200, "application/json", identity(p.get("idCard"), p.get("realName"), p.get("sign")));
        } else if (path.equals("/protocol/version")) {
            long newest = 0;
            for (String page : PAGES) {
                newest = Math.max(newest, new File(pagesDir, page).lastModified() / 1000);
            }
            send(ex, 200, "application/json", "{\"status\":\"0\",\"version\":\"" + newest + "\"}");
        } else if (path.equals("/protocol/page")) {
            int i = switch (String.valueOf(p.get("type")).trim()) {
                case "1" -> 0;
                case "3" -> 1;
                case "4" -> 2;
                default -> -1;
            };
            File f = i < 0 ? null : new File(pagesDir, PAGES[i]);
            if (f != null && f.isFile()) {
                send(ex, 200, "text/html", Files.readString(f.toPath(), StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/html", "");
            }
        } else {
            send(ex, 404, "text/plain", "");
        }
    }

    static String identity(String idCard, String realName, String sign) {
        if (blank(idCard) || blank(realName) || blank(sign)) {
            return fail("idCard, realName and sign are required");
        }
        LocalDate today = LocalDate.now();
        if (!md5(idCard + realName + today.format(COMPACT) + KEY).equals(sign)) {
            return fail("wrong sign");
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return fail("the ID must be 17 digits and a digit or X");
        }
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(idCard.substring(6, 14), COMPACT);
        } catch (RuntimeException e) {
            return fail("the birth date in the ID is not a real date");
        }
        if (!birthday.isBefore(today)) {
            return fail("the birth date in the ID is not in the past");
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return fail("wrong check digit in the ID");
        }
        return "{\"status\":\"0\",\"data\":{\"birthday\":\"" + birthday + "\",\"age\":\""
                + Period.between(birthday, today).getYears() + "\"}}";
    }

    private static String fail(String message) {
        return "{\"status\":\"1\",\"message\":\"" + message + "\"}";
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
