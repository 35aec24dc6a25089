/*
 * Stand-in for the letter-petition office's server, which can't be had here. A small working server
 * on the JDK's HttpServer, written from the app's callers; its users, places, categories and first
 * letters come from stubs/office.json. It answers on 127.0.0.1 only.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Answers each request under one lock: it merges the query and form body into one parameter map,
 * trims the path to a bare action name and dispatches on it, replying in JSON except for the PNG
 * code image and the HTML letter page. Login maps a random session id to a user, and every other
 * JSON action but Login needs that id. The sessions, codes and opened maps hold all per-session
 * state in memory, keyed by that id, so calls must come in order: log in, fetch BuidYzm before
 * XieXinAdd or elterpassword so their code check has a value to match, and call letterdetail
 * before letterdetail.jsp. XieXinAdd puts new letters at the front of the shared list that
 * XinJianLie pages through ten at a time, and tests read the drawn codes and the letters through
 * code and letters.
 */
public class OfficeServer implements HttpHandler {
    static class Node {
        String id;
        String name;
        List<Node> children = new ArrayList<>();
    }

    static class User {
        String yhm;
        String mm;
        Map<String, String> profile;
    }

    static class Data {
        List<User> users;
        List<Node> places;
        List<Node> categories;
        List<Map<String, String>> letters;
    }

    /** Seven-segment masks of the digits 0 to 9, bits a (top) to g (middle). */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Data data;
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, String>> opened = new HashMap<>();
    private final HttpServer server;

    public OfficeServer(int port) throws IOException {
        data = gson.fromJson(Files.readString(Paths.get("stubs", "office.json")), Data.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The image code last drawn for a session. */
    public synchronized String code(String sessionid) {
        return codes.get(sessionid);
    }

    /** The letters, newest first. */
    public synchronized List<Map<String, String>> letters() {
        return new ArrayList<>(data.letters);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String session = p.getOrDefault("sessionid", "");
        // "//xfsxmobile/BuidYzm" would parse as a host name: merge the slashes of the raw target first.
        String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/").replaceFirst("^/xfsxmobile/", "");
        User user = sessions.get(session);
        switch (path) {
            case "BuidYzm":
                codes.put(session, String.format("%04d", random.nextInt(10000)));
                send(ex, "image/png", image(codes.get(session)));
                return;
            case "letterdetail.jsp":
                send(ex, "text/html; charset=UTF-8", page(opened.get(session)).getBytes(StandardCharsets.UTF_8));
                return;
            case "Login":
                reply(ex, login(p));
                return;
            case "XinJianLie": case "letterdetail": case "XieXin": case "Dizhijilian":
            case "XieXinAdd": case "Geren": case "elterpassword":
                reply(ex, user == null ? msg("请先登录") : call(path, user, session, p));
                return;
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
        }
    }

    private Object call(String path, User user, String session, Map<String, String> p) {
        switch (path) {
            case "XinJianLie":
                return list(p.get("currentPage"));
            case "letterdetail":
                for (Map<String, String> letter : data.letters) {
                    if (letter.get("cxm").equals(p.get("cxm")) && letter.get("xfjid").equals(p.get("xfjid"))) {
                        opened.put(session, letter);
                        return msg("/letterdetail.jsp");
                    }
                }
                return msg("查询码或信件编号不正确");
            case "XieXin":
                return msg(wroteToday(user) ? "您今日已写过一封信" : "允许投诉");
            case "Dizhijilian":
                return jilian("nrfl".equals(p.get("dataflag")) ? data.categories : data.places, p.get("selectV"));
            case "XieXinAdd":
                if (!p.getOrDefault("checkCode", "").equals(codes.get(session))) {
                    return msg("验证码错误");
                }
                if (wroteToday(user)) {
                    return msg("您今日已写过一封信");
                }
                Map<String, String> letter = new LinkedHashMap<>(p);
                letter.remove("sessionid");
                letter.remove("checkCode");
                letter.put("xfjid", String.valueOf(data.letters.size() + 1));
                letter.put("cxm", String.format("%06d", random.nextInt(1000000)));
                letter.put("date", LocalDate.now().toString());
                letter.put("status", "待受理");
                letter.put("user", user.yhm);
                data.letters.add(0, letter);
                return msg("投诉成功");
            case "Geren":
                return user.profile;
            default: // elterpassword
                if (!p.getOrDefault("yzm", "").equals(codes.get(session))) {
                    return msg("验证码错误");
                }
                if (!user.mm.equals(p.get("ymm"))) {
                    return msg("原密码错误");
                }
                if (!p.getOrDefault("xmm", "").equals(p.get("qrmm"))) {
                    return msg("两次输入的新密码不一致");
                }
                user.mm = p.get("xmm");
                return msg("修改成功");
        }
    }

    private Object login(Map<String, String> p) {
        for (User user : data.users) {
            if (user.yhm.equals(p.get("yhm")) && user.mm.equals(p.get("mm"))) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                Map<String, String> reply = msg("登录成功");
                reply.put("sessionid", session);
                return reply;
            }
        }
        return msg("用户名或密码错误");
    }

    private Object list(String currentPage) {
        int pages = Math.max(1, (data.letters.size() + 9) / 10);
        int page = currentPage == null ? 1 : Math.max(1, Math.min(pages, Integer.parseInt(currentPage)));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> letter : data.letters.subList((page - 1) * 10, Math.min(data.letters.size(), page * 10))) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("td0", letter.get("xfjid"));
            row.put("td1", letter.get("bt"));
            row.put("td2", letter.get("sfd"));
            row.put("td4", letter.get("xzqh"));
            row.put("td6", letter.get("date"));
            row.put("td7", letter.get("status"));
            row.put("td9", letter.get("cxm"));
            row.put("td10", letter.get("xfjid"));
            rows.add(row);
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("allpages", String.valueOf(pages));
        reply.put("nowpage", String.valueOf(page));
        reply.put("msg", gson.toJson(rows));
        return reply;
    }

    /** The top level under menu1, or the children of selectV under the key of their own level. */
    private Object jilian(List<Node> roots, String selectV) {
        List<Node> level = roots;
        int depth = 1;
        if (selectV != null && !selectV.isEmpty()) {
            Node parent = null;
            for (List<Node> nodes = roots; parent == null && !nodes.isEmpty(); depth++) {
                List<Node> next = new ArrayList<>();
                for (Node node : nodes) {
                    parent = node.id.equals(selectV) ? node : parent;
                    next.addAll(node.children);
                }
                nodes = next;
            }
            if (parent == null) {
                return Map.of("result", 0, "msg", "没有该选项");
            }
            level = parent.children;
        }
        List<Map<String, String>> menu = new ArrayList<>();
        menu.add(Map.of("id", "", "name", "请选择"));
        for (Node node : level) {
            menu.add(Map.of("id", node.id, "name", node.name));
        }
        return Map.of("result", 1, "msg", Map.of("menu" + depth, menu));
    }

    private boolean wroteToday(User user) {
        String today = LocalDate.now().toString();
        for (Map<String, String> letter : data.letters) {
            if (user.yhm.equals(letter.get("user")) && today.equals(letter.get("date"))) {
                return true;
            }
        }
        return false;
    }

    private static String page(Map<String, String> letter) {
        if (letter == null) {
            return "<html><body>请先登录并选择信件</body></html>";
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
        String[][] fields = {{"bt", "标题"}, {"xfjid", "编号"}, {"date", "日期"}, {"status", "状态"},
                {"sfd", "问题发生地"}, {"xzqh", "问题分类"}, {"nr", "内容"}};
        for (String[] field : fields) {
            html.append("<p>").append(field[1]).append("：").append(String.valueOf(letter.get(field[0]))
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static byte[] image(String code) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        int w = 14, h = 28, t = 3;
        int[][] segments = {{0, 0, w, t}, {w - t, 0, t, h / 2}, {w - t, h / 2, t, h / 2}, {0, h - t, w, t},
                {0, h / 2, t, h / 2}, {0, 0, t, h / 2}, {0, h / 2 - 1, w, t}};
        for (int i = 0; i < code.length(); i++) {
            for (int s = 0; s < 7; s++) {
                if ((DIGITS[code.charAt(i) - '0'] >> s & 1) == 1) {
                    g.fillRect(10 + i * 22 + segments[s][0], 6 + segments[s][1], segments[s][2], segments[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> msg(String msg) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("msg", msg);
        return reply;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private void reply(HttpExchange ex, Object reply) throws IOException {
        send(ex, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        ex.getResponseHeaders().set("Pragma", "no-cache");
        ex.getResponseHeaders().set("Expires", "0");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
