/*
 * Answers the app's named calls from state held in memory: call rejects a wrong sign and, for the
 * calls in AUTH, a token that login did not issue, then runs the matching handler and wraps its
 * result in an envelope of resp_id, resp_desc and optional resp_data. Handlers report refusals by
 * throwing Fail, whose code and text call copies into the envelope, while other runtime exceptions
 * become 9000. Users, tokens, activities, join rows, friends, blocks, messages and reports live in
 * maps and lists keyed by string ids, with ids counted up from userSeq, actSeq and msgSeq. An
 * activity's status comes from its counts through recount and from the clock through refresh,
 * which the list, info and join handlers run before reading it.
 */
package appserv;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The stand-in's endpoints and in-memory state (part of the AppServ stand-in, see {@link AppServ}).
 * Codes: 0000 success, 0001 duplicate, 9999 unknown token, 1001 missing parameter, 1002 name/password,
 * 1003 not found, 1004 hand-over taken, 1005 no data, 1006 not allowed, 1007 already joined, 1008 check-in and
 * friend refusals, 1009 wrong sign, 9012 friend add failed, 9001 unknown action, 9000 server fault.
 */
class Api {

    /** Calls that need a login: they answer 9999 unless the token is one UserLogin issued. */
    private static final Set<String> AUTH = new HashSet<>(Arrays.asList("UserModify", "ActivityAdd",
            "ActivityModify", "JoinActivityList", "ActivityJoin", "ActivityJoinInfo", "ActivityJoinModify", "TipOff",
            "ShopAdd", "FriendsList", "FriendsAdd", "FriendsWhiteBlack", "MessageSend", "MessageGet"));
    private static final String[] USER_FORM = {"user_name", "user_pass", "node_id", "industry_id", "identify_type",
            "identify_id", "mobile", "true_name", "employee_id", "sexual", "province_code", "city_code"};
    private static final String[] ACT_FORM = {"user_id", "province_code", "city_code", "activity_name",
            "activity_desc", "begin_time", "end_time", "start_time", "activity_class", "activity_place_code",
            "activity_place", "activity_addr", "is_prepaid", "industry_id", "clothes_need", "activity_fee"};
    private static final String[] ACT_NUM = {"limit_low", "limit_count", "fmale_low"};

    /** The app's SystemConstants.MD5_SECRET (a placeholder in its code). */
    private static final String MD5_SECRET = "YOUR_MD5_SECRET";

    private final AppServ srv;
    private final JsonObject seed;
    private final Map<String, JsonObject> cities = new HashMap<>();    // province and city code -> row
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();        // token -> user id
    private final Map<String, JsonObject> acts = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> joins = new HashMap<>();   // activity -> user -> row
    private final List<JsonObject> evaluations = new ArrayList<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Set<String>> seen = new HashMap<>();     // user -> broadcasts delivered
    private final List<JsonObject> reports = new ArrayList<>();        // complaints, tip-offs, shops, crashes
    private int userSeq = 10000, actSeq, msgSeq;

    Api(AppServ srv, JsonObject seed) {
        this.srv = srv;
        this.seed = seed;
        for (JsonElement pe : seed.getAsJsonArray("provinces")) {
            JsonObject p = pe.getAsJsonObject();
            cities.put(s(p, "code"), p);
            for (JsonElement ce : p.getAsJsonArray("cities")) {
                JsonObject c = ce.getAsJsonObject();
                c.addProperty("province_code", s(p, "code"));
                c.addProperty("province", s(p, "name"));
                cities.put(s(c, "code"), c);
            }
        }
        if (seed.has("messages"))
            for (JsonElement m : seed.getAsJsonArray("messages")) {
                JsonObject o = m.getAsJsonObject();
                o.addProperty("id", String.valueOf(++msgSeq));
                messages.add(o);
            }
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** The request's parameters: text fields (absent when empty) and file parts. */
    static class Request {
        final Map<String, String> p;
        final Map<String, byte[]> f;

        Request(Map<String, String> p, Map<String, byte[]> f) {
            this.p = p;
            this.f = f;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String req(String k) {
            String v = s(k);
            if (v == null)
                throw new Fail("1001", "缺少参数：" + k);
            return v;
        }

        int i(String k, int d) {
            return num(s(k), d);
        }
    }

    /** The app's sign: MD5 hex (32 digits) of secret + name+value of the text params by name + secret. */
    static String sign(Map<String, String> p) {
        StringBuilder b = new StringBuilder(MD5_SECRET);
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
            if (!e.getKey().equals("sign") && !e.getKey().equals("a"))
                b.append(e.getKey()).append(e.getValue());
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md.digest(b.append(MD5_SECRET).toString().getBytes())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject call(String a, Map<String, String> p, Map<String, byte[]> f) {
        JsonObject out = new JsonObject();
        try {
            if (a == null)
                throw new Fail("9001", "缺少接口名");
            if (p.containsKey("sign") && !p.get("sign").equals(sign(p)))
                throw new Fail("1009", "签名错误");
            if (AUTH.contains(a) && (p.get("token") == null || !tokens.containsKey(p.get("token"))))
                throw new Fail("9999", "登录已过期，请重新登录");
            Request r = new Request(p, f);
            JsonObject data;
            switch (a) {
                case "UserLogin": data = login(r); break;
                case "Register": data = register(r); break;
                case "SmsSend": data = sendCode(r, "mobile", "mobile", r.i("send_type", 0) == 1); break;
                case "MailSend": data = sendCode(r, "email", "email", true); break;
                case "UserPassReset": data = passReset(r); break;
                case "UserModify": data = userModify(r); break;
                case "UserQuery": data = profile(user(r.s("qry_usr_id") != null ? r.s("qry_usr_id") : r.req("user_id"))); break;
                case "CityQuery": data = cityQuery(r); break;
                case "IndustryQuery": data = listOf("industry_list", seed.getAsJsonArray("industries")); break;
                case "NodeQuery": data = nodeQuery(r); break;
                case "ActivityAdd": data = activityAdd(r); break;
                case "ActivityModify": data = activityModify(r); break;
                case "ActivityInfo": data = activityInfo(r); break;
                case "ActivityList": data = activityList(r); break;
                case "JoinActivityList": data = joinActivityList(r); break;
                case "ActivityJoin": data = join(r); break;
                case "ActivityJoinInfo": data = joinInfo(r); break;
                case "ActivityJoinModify": data = joinModify(r); break;
                case "ActivityEvaluateQuery": data = evaluateQuery(r); break;
                case "ActivityComplain": case "TipOff": case "ShopAdd": case "Debug": data = report(a, r); break;
                case "FriendsList": data = friendsList(r); break;
                case "FriendsAdd": data = friendsAdd(r); break;
                case "FriendsWhiteBlack": data = whiteBlack(r); break;
                case "MessageSend": data = messageSend(r); break;
                case "MessageGet": data = messageGet(r); break;
                case "GetAppInfo": data = appInfo(); break;
                default: throw new Fail("9001", "未知接口：" + a);
            }
            out.addProperty("resp_id", "0000");
            out.addProperty("resp_desc", "成功");
            if (data != null)
                out.add("resp_data", data);
        } catch (Fail e) {
            out.addProperty("resp_id", e.code);
            out.addProperty("resp_desc", e.getMessage());
        } catch (RuntimeException e) {   // still an envelope with HTTP 200, as the app reads every reply
            e.printStackTrace();
            out.addProperty("resp_id", "9000");
            out.addProperty("resp_desc", "服务器异常：" + e);
        }
        return out;
    }

    // ---- accounts ----

    private JsonObject login(Request r) {
        JsonObject u = find(users.values(), "user_name", r.req("user_name"));
        if (u == null || !r.req("user_pass").equals(s(u, "user_pass")))
            throw new Fail("1002", "用户名或密码错误");
        tokens.values().remove(s(u, "id"));   // one session per user: the new token replaces the old one
        String t = AppServ.token();
        tokens.put(t, s(u, "id"));
        JsonObject o = profile(u);
        o.addProperty("token", t);
        return o;
    }

    private JsonObject register(Request r) {
        if (find(users.values(), "user_name", r.req("user_name")) != null)
            throw new Fail("1002", "用户名已存在");
        r.req("user_pass");
        if (r.s("node_id") != null && find(seed.getAsJsonArray("nodes"), "node_id", r.s("node_id")) == null)
            throw new Fail("1003", "单位不存在");
        JsonObject u = new JsonObject();
        String id = String.valueOf(++userSeq);
        u.addProperty("id", id);
        for (String k : USER_FORM)
            u.addProperty(k, r.s(k));
        if ("0".equals(r.s("identify_type")))
            u.addProperty("email", r.s("identify_id"));
        u.addProperty("nick_name", r.s("user_name"));
        if (r.s("sexual") == null)
            u.addProperty("sexual", "0");
        if (r.f.containsKey("identify_file"))
            u.addProperty("identify_image", srv.store(r.f.get("identify_file")));
        for (String k : new String[]{"join_coin", "creator_coin", "creator_good_sum", "creator_bad_sum", "join_good_sum", "join_bad_sum"})
            u.addProperty(k, 0);
        u.addProperty("create_time", AppServ.now());
        users.put(id, u);
        return null;
    }

    /** SmsSend / MailSend: issues a code (logged here instead of sent) and names the account it reaches. */
    private JsonObject sendCode(Request r, String param, String field, boolean needUser) {
        String to = r.req(param);
        JsonObject u = find(users.values(), field, to);
        if (needUser && u == null)
            throw new Fail("1003", "mobile".equals(field) ? "该手机号未注册" : "该邮箱未注册");
        String code = AppServ.code();
        System.out.println("AppServ: code " + code + " for " + to);
        JsonObject o = new JsonObject();
        o.addProperty("verify_code", code);
        if (u != null)
            o.addProperty("user_name", s(u, "user_name"));
        return o;
    }

    private JsonObject passReset(Request r) {
        JsonObject u = find(users.values(), "user_name", r.req("user_name"));
        if (u == null)
            throw new Fail("1003", "用户不存在");
        u.addProperty("user_pass", r.req("new_pass"));
        return null;
    }

    private JsonObject userModify(Request r) {
        JsonObject u = user(r.req("user_id"));
        if (r.s("new_pass") != null) {
            if (!r.req("user_pass").equals(s(u, "user_pass")))
                throw new Fail("1006", "原密码不正确");
            u.addProperty("user_pass", r.s("new_pass"));
            return null;
        }
        for (String k : new String[]{"birthday", "sexual", "user_desc", "nick_name", "secret_flag"})
            if (r.s(k) != null)
                u.addProperty(k, r.s(k));
        if (r.s("user_icon") != null) {   // user_name is not taken: CutAvatarActivity sends the nickname there
            byte[] img = Base64.getMimeDecoder().decode(r.s("user_icon").replace(' ', '+'));
            srv.files.put(AppServ.avatarPath(s(u, "id")), img);
        }
        return null;
    }

    private String icon(String userId) {
        return srv.files.containsKey(AppServ.avatarPath(userId)) ? srv.url() + AppServ.avatarPath(userId) : "";
    }

    /** UserQuery and UserLogin: the profile with names, rates, levels and the QR image. */
    private JsonObject profile(JsonObject u) {
        JsonObject o = new JsonObject();
        String id = s(u, "id");
        o.addProperty("id", id);
        o.addProperty("user_id", id);
        for (String k : new String[]{"nick_name", "true_name", "industry_id", "node_id", "sexual", "birthday",
                "user_desc", "secret_flag", "province_code", "city_code", "mobile"})
            o.addProperty(k, s(u, k));
        JsonObject ind = find(seed.getAsJsonArray("industries"), "id", s(u, "industry_id"));
        JsonObject node = find(seed.getAsJsonArray("nodes"), "node_id", s(u, "node_id"));
        o.addProperty("industry_name", ind == null ? "" : s(ind, "industry_name"));
        o.addProperty("node_name", node == null ? "" : s(node, "node_name"));
        o.addProperty("node_email", node == null ? "" : s(node, "node_email"));
        o.addProperty("province", name(s(u, "province_code")));
        o.addProperty("city", name(s(u, "city_code")));
        o.addProperty("user_icon", icon(id));
        o.addProperty("user_image", AppServ.qrPng(Base64.getEncoder().encodeToString(
                ("user_id=" + id).getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        int joinCoin = n(u, "join_coin"), creatorCoin = n(u, "creator_coin");
        int cg = n(u, "creator_good_sum"), cb = n(u, "creator_bad_sum"), jg = n(u, "join_good_sum"), jb = n(u, "join_bad_sum");
        o.addProperty("join_coin", String.valueOf(joinCoin));
        o.addProperty("creator_coin", String.valueOf(creatorCoin));
        // rates as fractions of 1 ("0.5"): the app shows rate*100 %
        o.addProperty("creator_good_rate", String.valueOf(cg + cb == 0 ? 0 : (float) cg / (cg + cb)));
        o.addProperty("join_good_rate", String.valueOf(jg + jb == 0 ? 0 : (float) jg / (jg + jb)));
        o.addProperty("creator_level", String.valueOf(1 + creatorCoin / 10));
        o.addProperty("creator_group", "LV" + (1 + creatorCoin / 10));
        o.addProperty("join_level", String.valueOf(1 + joinCoin / 10));
        o.addProperty("join_group", "LV" + (1 + joinCoin / 10));
        o.addProperty("join_good_sum", String.valueOf(jg));
        o.addProperty("join_bad_sum", String.valueOf(jb));
        return o;
    }

    // ---- data ----

    private JsonObject cityQuery(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray hot = new JsonArray();
        for (JsonElement pe : seed.getAsJsonArray("provinces")) {
            JsonObject p = pe.getAsJsonObject();
            if (r.s("province_code") != null && !r.s("province_code").equals(s(p, "code")))
                continue;
            JsonObject pr = new JsonObject();
            pr.addProperty("level", 1);
            pr.addProperty("province_code", s(p, "code"));
            pr.addProperty("province", s(p, "name"));
            pr.addProperty("first_letter", s(p, "letter"));
            if (r.s("province_code") == null && r.i("level", 1) == 1)
                rows.add(pr);
            for (JsonElement ce : p.getAsJsonArray("cities")) {
                JsonObject c = city(ce.getAsJsonObject());
                if (r.i("level", 2) == 2)
                    rows.add(c);
                if (ce.getAsJsonObject().has("hot"))
                    hot.add(c);
            }
        }
        rows.sort((x, y) -> (s(x, "first_letter") + s(x, "level")).compareTo(s(y, "first_letter") + s(y, "level")));
        JsonObject o = listOf("city_list", AppServ.array(rows));
        o.add("city_hot", hot);
        return o;
    }

    private JsonObject city(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("level", 2);
        o.addProperty("province_code", s(c, "province_code"));
        o.addProperty("province", s(c, "province"));
        o.addProperty("city_code", s(c, "code"));
        o.addProperty("city", s(c, "name"));
        o.addProperty("first_letter", s(c, "letter"));
        return o;
    }

    private String name(String code) {
        JsonObject c = code == null ? null : cities.get(code);
        return c == null ? "" : s(c, "name");
    }

    private JsonObject nodeQuery(Request r) {
        JsonArray l = new JsonArray();
        int max = r.i("query_count", 0);
        for (JsonElement e : seed.getAsJsonArray("nodes")) {
            JsonObject n = e.getAsJsonObject();
            if ((r.s("city_code") == null || r.s("city_code").equals(s(n, "city_code")))
                    && (r.s("industry_id") == null || r.s("industry_id").equals(s(n, "industry_id")))
                    && (max <= 0 || l.size() < max))
                l.add(n);
        }
        return listOf("node_list", l);
    }

    private JsonObject appInfo() {
        JsonObject o = seed.getAsJsonObject("app").deepCopy();
        if (s(o, "download_url").startsWith("/"))
            o.addProperty("download_url", srv.url() + s(o, "download_url"));
        return o;
    }

    // ---- actions ----

    private JsonObject activityAdd(Request r) {
        user(r.req("user_id"));
        r.req("activity_name");
        JsonObject a = new JsonObject();
        String id = String.valueOf(++actSeq);
        a.addProperty("id", id);
        a.addProperty("activity_status", 0);
        a.addProperty("part_count", 0);
        a.addProperty("fmale_part_count", 0);
        a.addProperty("create_time", AppServ.now());
        fill(a, r);
        acts.put(id, a);
        JsonObject o = new JsonObject();
        o.addProperty("activity_id", id);
        return o;
    }

    /** The form fields of ActivityAdd / ActivityModify (edit) that are present, and the picture. */
    private void fill(JsonObject a, Request r) {
        for (String k : ACT_FORM)
            if (r.s(k) != null)
                a.addProperty(k, r.s(k));
        for (String k : ACT_NUM)
            if (r.s(k) != null || !a.has(k))
                a.addProperty(k, r.i(k, 0));
        a.addProperty("city", name(s(a, "city_code")));
        if (r.f.containsKey("file"))
            a.addProperty("activity_image", srv.store(r.f.get("file")));
        if (n(a, "activity_status") <= 3)
            recount(a);
    }

    /** ActivityModify: hand-over (new_user_id), edit (activity_name), review (status 8), status change. */
    private JsonObject activityModify(Request r) {
        JsonObject a = act(r.req("activity_id"));
        String uid = r.req("user_id");
        if (r.s("new_user_id") != null) {
            if (!uid.equals(s(a, "user_id")))
                throw new Fail("1004", "活动已由他人接手");
            String nu = r.s("new_user_id");
            JsonObject row = joins(a).get(nu);
            if (row == null || n(row, "status") == 2)
                throw new Fail("1006", "该用户未参加此活动");
            leave(a, nu);
            joins(a).remove(nu);
            a.addProperty("user_id", nu);
            return null;
        }
        if (!uid.equals(s(a, "user_id")))
            throw new Fail("1006", "只有发起人可以修改活动");
        if (r.s("activity_name") != null) {
            fill(a, r);
            JsonObject o = new JsonObject();
            o.addProperty("activity_no", s(a, "id"));
            return o;
        }
        int st = r.i("activity_status", -1), cur = refresh(a);
        if (st == 8) {
            if (cur != 7)
                throw new Fail("1006", "活动当前状态不能回顾");
            JsonObject ev = evaluation(a, uid, 0, r);
            for (String k : new String[]{"image_1", "image_2", "image_3", "image_4", "image_5", "image_6"})
                if (r.f.containsKey(k))
                    ev.addProperty(k, srv.store(r.f.get(k)));
            String text = s(ev, "evaluate_text");
            int like = text.indexOf("赞："), dislike = text.indexOf("踩：");
            String good = like < 0 ? "" : text.substring(like, dislike > like ? dislike : text.length());
            String bad = dislike < 0 ? "" : text.substring(dislike, like > dislike ? like : text.length());
            for (JsonObject row : joins(a).values()) {
                JsonObject pu = users.get(s(row, "user_id"));
                if (n(row, "status") == 2 || pu == null || s(pu, "nick_name") == null)
                    continue;
                if (good.contains(s(pu, "nick_name")))
                    inc(pu, "join_good_sum");
                else if (bad.contains(s(pu, "nick_name")))
                    inc(pu, "join_bad_sum");
            }
            inc(users.get(uid), "creator_coin");
        } else if (st < 0 || st > 9) {
            throw new Fail("1001", "缺少参数：activity_status");
        } else if (st == 9 && cur > 4) {
            throw new Fail("1006", "活动已截止，不能取消");
        }
        a.addProperty("activity_status", st);
        return null;
    }

    private JsonObject activityInfo(Request r) {
        JsonObject a = act(r.req("activity_id"));
        refresh(a);
        return out(a, r.s("user_id"));
    }

    private JsonObject activityList(Request r) {
        String viewer = r.s("user_id"), creator = r.s("creator_id"), cls = r.s("activity_class");
        String prov = area(r.s("province_code")), city = area(r.s("city_code"));
        String from = digits(r.s("start_begin_time")), to = digits(r.s("start_end_time"));
        String industry = r.s("industry_id") != null ? r.s("industry_id") : viewer != null && users.containsKey(viewer) ? s(users.get(viewer), "industry_id") : null;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : acts.values()) {
            refresh(a);
            String start = digits(s(a, "start_time"));
            if ((creator == null || creator.equals(s(a, "user_id"))) && visible(a, viewer, industry)
                    && (cls == null || String.valueOf(s(a, "activity_class")).startsWith(cls))
                    && (prov == null || prov.equals(s(a, "province_code"))) && (city == null || city.equals(s(a, "city_code")))
                    && (from == null || start.compareTo(pad(from, '0')) >= 0) && (to == null || start.compareTo(pad(to, '9')) <= 0))
                l.add(out(a, viewer));
        }
        l.sort((x, y) -> s(y, "create_time").equals(s(x, "create_time")) ? n(y, "id") - n(x, "id")
                : s(y, "create_time").compareTo(s(x, "create_time")));
        return page(l, r, "activity_list");
    }

    /** Industry visibility: 0 everyone, +I industry I only, -I all but industry I; blocked creators left out. */
    private boolean visible(JsonObject a, String viewer, String viewerIndustry) {
        String creator = s(a, "user_id");
        if (creator.equals(viewer))
            return true;
        if (viewer != null && blocked.containsKey(viewer) && blocked.get(viewer).contains(creator))
            return false;
        int ind = num(s(a, "industry_id"), 0), mine = num(viewerIndustry, 0);
        return ind == 0 || (ind > 0 ? ind == mine : -ind != mine);
    }

    private JsonObject joinActivityList(Request r) {
        String partner = r.s("partner_id") != null ? r.s("partner_id") : r.req("user_id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : acts.values()) {
            JsonObject row = joins(a).get(partner);
            if (row != null && n(row, "status") != 2) {
                refresh(a);
                JsonObject o = out(a, partner);
                o.addProperty("join_time", s(row, "join_time"));
                l.add(o);
            }
        }
        l.sort((x, y) -> s(y, "join_time").compareTo(s(x, "join_time")));
        return page(l, r, "activity_list");
    }

    private JsonObject join(Request r) {
        JsonObject a = act(r.req("activity_id"));
        String uid = r.req("user_id");
        JsonObject u = user(uid);
        int st = refresh(a);
        if (uid.equals(s(a, "user_id")))
            throw new Fail("1006", "不能参加自己发起的活动");
        JsonObject row = joins(a).get(uid);
        if (row != null && n(row, "status") != 2)
            throw new Fail("1007", "您已参加该活动");
        boolean female = "2".equals(s(u, "sexual"));
        if (st >= 3 || (st == 2 && !female))
            throw new Fail("1006", st == 9 ? "活动已取消" : st >= 4 ? "活动已截止报名" : "活动已满员");
        if (row == null) {
            row = new JsonObject();
            row.addProperty("user_id", uid);
            joins(a).put(uid, row);
        }
        row.addProperty("status", 0);
        row.addProperty("join_time", AppServ.now());
        inc(a, "part_count");
        if (female)
            inc(a, "fmale_part_count");
        recount(a);
        return null;
    }

    private JsonObject joinInfo(Request r) {
        JsonObject a = act(r.req("activity_id"));
        JsonArray l = new JsonArray();
        for (JsonObject row : joins(a).values())
            if (n(row, "status") != 2)
                l.add(person(s(row, "user_id"), n(row, "status")));
        JsonObject o = new JsonObject();
        o.addProperty("total_count", l.size());
        o.add("user_list", l);
        return o;
    }

    /** ActivityJoinModify by user_status: 1 check-in (by the organiser), 2 quit, other: the participant's evaluation. */
    private JsonObject joinModify(Request r) {
        JsonObject a = act(r.req("activity_id"));
        String uid = r.req("user_id"), status = r.req("user_status");
        JsonObject row = joins(a).get(uid);
        int st = refresh(a);
        if ("1".equals(status)) {
            if (!s(a, "user_id").equals(r.s("creator_id")))
                throw new Fail("1008", "只有活动发起人可以签到");
            if (row == null || n(row, "status") == 2)
                throw new Fail("1008", "该用户未参加此活动");
            if (n(row, "status") != 0)
                throw new Fail("1008", "该用户已签到");
            row.addProperty("status", 1);
        } else if (row == null || n(row, "status") == 2) {
            throw new Fail("1003", "您未参加该活动");
        } else if ("2".equals(status)) {
            if (st > 5)
                throw new Fail("1006", "活动已开始，不能退出");
            leave(a, uid);
            row.addProperty("status", 2);
        } else {
            if (n(row, "status") == num(status, 5))
                throw new Fail("0001", "已评价");
            row.addProperty("status", num(status, 5));
            JsonObject ev = evaluation(a, uid, 1, r);
            ev.addProperty("evaluate_level", r.s("evaluate_level_1"));
            JsonObject creator = users.get(s(a, "user_id"));
            if ("1".equals(r.s("evaluate_level_1")))
                inc(creator, "creator_good_sum");
            else if ("3".equals(r.s("evaluate_level_1")))
                inc(creator, "creator_bad_sum");
            inc(users.get(uid), "join_coin");
        }
        return null;
    }

    private JsonObject evaluateQuery(Request r) {
        String id = r.req("activity_id"), type = r.s("type");
        List<JsonObject> l = new ArrayList<>();
        for (int i = evaluations.size() - 1; i >= 0; i--) {
            JsonObject e = evaluations.get(i);
            if (id.equals(s(e, "activity_id")) && (type == null || type.equals(s(e, "type"))))
                l.add(e);
        }
        try {
            return page(l, r, "evaluate_list");
        } catch (Fail f) {
            JsonObject o = listOf("evaluate_list", new JsonArray());
            o.add("page_nav", nav(1, 0, r.i("page_size", 20)));
            return o;
        }
    }

    private JsonObject evaluation(JsonObject a, String uid, int type, Request r) {
        JsonObject e = person(uid, -1);
        e.remove("join_status");
        e.addProperty("activity_id", s(a, "id"));
        e.addProperty("type", String.valueOf(type));
        e.addProperty("evaluate_text", r.s("evaluate_text") == null ? "" : r.s("evaluate_text"));
        e.addProperty("add_time", AppServ.now());
        evaluations.add(e);
        return e;
    }

    private JsonObject report(String kind, Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        for (Map.Entry<String, String> e : r.p.entrySet())
            o.addProperty(e.getKey(), e.getValue());
        for (Map.Entry<String, byte[]> e : r.f.entrySet())
            o.addProperty(e.getKey(), srv.store(e.getValue()));
        reports.add(o);
        return null;
    }

    // ---- people and messages ----

    private JsonObject friendsList(Request r) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : set(friends, user(r.req("user_id")).get("id").getAsString()))
            l.add(person(id, -1));
        try {
            return page(l, r, "friend_list");
        } catch (Fail f) {
            return null;   // no resp_data: the app's empty state
        }
    }

    private JsonObject friendsAdd(Request r) {
        String uid = r.req("user_id"), rel = r.req("relation_id");
        user(uid);
        if (!users.containsKey(rel))
            throw new Fail("9012", "用户不存在");
        if (uid.equals(rel))
            throw new Fail("1008", "不能添加自己为好友");
        if (set(friends, uid).contains(rel))
            throw new Fail("1008", "对方已经是您的好友");
        set(friends, uid).add(rel);
        set(friends, rel).add(uid);
        return null;
    }

    private JsonObject whiteBlack(Request r) {
        String uid = r.req("user_id"), rel = r.req("relation_id");
        if ("9".equals(r.s("group")))
            set(blocked, uid).add(rel);
        else
            set(blocked, uid).remove(rel);
        return null;
    }

    private JsonObject messageSend(Request r) {
        String from = r.s("from_id") != null ? r.s("from_id") : r.req("user_id"), to = r.req("to_id");
        user(to);
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(++msgSeq));
        m.addProperty("from_id", from);
        m.addProperty("to_id", to);
        m.addProperty("message_type", r.i("message_type", 10));
        m.addProperty("message_desc", r.s("message_desc") == null ? "" : r.s("message_desc"));
        m.addProperty("add_time", AppServ.now());
        messages.add(m);
        JsonObject o = new JsonObject();
        o.addProperty("id", s(m, "id"));
        o.addProperty("add_time", s(m, "add_time"));
        return o;
    }

    /** Undelivered messages addressed to user_id (each delivered once) and broadcasts (to_id 0) not yet seen. */
    private JsonObject messageGet(Request r) {
        String uid = r.req("user_id");
        JsonArray l = new JsonArray();
        for (JsonObject m : messages) {
            boolean broadcast = "0".equals(s(m, "to_id"));
            if (broadcast ? set(seen, uid).add(s(m, "id")) : uid.equals(s(m, "to_id")) && !m.has("delivered")) {
                if (!broadcast)
                    m.addProperty("delivered", true);
                JsonObject o = m.deepCopy();
                o.remove("delivered");
                JsonObject from = users.get(s(m, "from_id"));
                o.addProperty("nick_name", from == null ? "系统消息" : s(from, "nick_name"));
                l.add(o);
            }
        }
        return listOf("message_list", l);
    }

    // ---- helpers ----

    private JsonObject user(String id) {
        JsonObject u = id == null ? null : users.get(id);
        if (u == null)
            throw new Fail("1003", "用户不存在");
        return u;
    }

    private JsonObject act(String id) {
        JsonObject a = acts.get(id);
        if (a == null)
            throw new Fail("1003", "活动不存在");
        return a;
    }

    private Map<String, JsonObject> joins(JsonObject a) {
        Map<String, JsonObject> m = joins.get(s(a, "id"));
        if (m == null)
            joins.put(s(a, "id"), m = new LinkedHashMap<>());
        return m;
    }

    /** A user as the lists show them: user_id, nick_name, user_icon, sexual, join_status. */
    private JsonObject person(String id, int joinStatus) {
        JsonObject u = users.get(id), o = new JsonObject();
        o.addProperty("user_id", id);
        o.addProperty("relation_id", id);
        o.addProperty("nick_name", u == null ? "" : s(u, "nick_name"));
        o.addProperty("user_icon", icon(id));
        o.addProperty("sexual", u == null ? "0" : s(u, "sexual"));
        o.addProperty("join_status", joinStatus);
        return o;
    }

    /** An activity as the app reads it, with its creator, city name, the viewer's join_status and join_list. */
    private JsonObject out(JsonObject a, String viewer) {
        JsonObject o = a.deepCopy(), c = users.get(s(a, "user_id"));
        o.addProperty("nick_name", c == null ? "" : s(c, "nick_name"));
        o.addProperty("user_icon", icon(s(a, "user_id")));
        JsonObject mine = viewer == null ? null : joins(a).get(viewer);
        o.addProperty("join_status", mine == null ? -1 : n(mine, "status"));
        JsonArray l = new JsonArray();
        for (JsonObject row : joins(a).values())
            if (n(row, "status") != 2)
                l.add(person(s(row, "user_id"), n(row, "status")));
        o.add("join_list", l);
        return o;
    }

    /** A participant leaves (quit, or hand-over to them): the counts go down, the status follows. */
    private void leave(JsonObject a, String uid) {
        a.addProperty("part_count", n(a, "part_count") - 1);
        if (users.containsKey(uid) && "2".equals(s(users.get(uid), "sexual")))
            a.addProperty("fmale_part_count", n(a, "fmale_part_count") - 1);
        if (n(a, "activity_status") <= 3)
            recount(a);
    }

    /** Enrolment status from the counts: 3 full, 2 male places full, 1 lower limits reached, 0 recruiting. */
    private void recount(JsonObject a) {
        int part = n(a, "part_count"), f = n(a, "fmale_part_count");
        int limit = n(a, "limit_count"), low = n(a, "limit_low"), flow = n(a, "fmale_low");
        int st = limit > 0 && part >= limit ? 3 : flow > 0 && limit > 0 && part - f >= limit - flow ? 2
                : part >= low && f >= flow ? 1 : 0;
        a.addProperty("activity_status", st);
    }

    /** Time-driven status: at end_time 4 (lower limits met) or 5, at start_time 6, a day later 7. */
    private int refresh(JsonObject a) {
        int st = n(a, "activity_status");
        if (st <= 3 && passed(s(a, "end_time")))
            st = n(a, "part_count") >= n(a, "limit_low") && n(a, "fmale_part_count") >= n(a, "fmale_low") ? 4 : 5;
        if (st == 4 && passed(s(a, "start_time")))
            st = 6;
        if (st == 6 && passed(dayAfter(s(a, "start_time"))))
            st = 7;
        a.addProperty("activity_status", st);
        return st;
    }

    private static boolean passed(String t) {
        return t != null && !t.isEmpty() && AppServ.now().compareTo(digits(t)) >= 0;
    }

    private static String dayAfter(String t) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(digits(t)));
            c.add(Calendar.DAY_OF_MONTH, 1);
            return f.format(c.getTime());
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** One page of l (current_page from 1, page_size) under key, with page_nav; an empty page is 1005. */
    private JsonObject page(List<JsonObject> l, Request r, String key) {
        int size = Math.max(1, r.i("page_size", 20)), cur = Math.max(1, r.i("current_page", 1));
        int from = (cur - 1) * size;
        if (from >= l.size())
            throw new Fail("1005", "暂无数据");
        JsonObject o = listOf(key, AppServ.array(l.subList(from, Math.min(l.size(), from + size))));
        o.add("page_nav", nav(cur, l.size(), size));
        return o;
    }

    private static JsonObject nav(int cur, int total, int size) {
        JsonObject n = new JsonObject();
        n.addProperty("current_page", String.valueOf(cur));
        n.addProperty("page_size", String.valueOf(size));
        n.addProperty("total_num", String.valueOf(total));
        n.addProperty("total_page", String.valueOf((total + size - 1) / size));
        return n;
    }

    private static JsonObject listOf(String key, JsonArray l) {
        JsonObject o = new JsonObject();
        o.addProperty("total_count", l.size());
        o.add(key, l);
        return o;
    }

    private static JsonObject find(Iterable<?> l, String k, String v) {
        for (Object e : l) {
            JsonObject o = e instanceof JsonElement ? ((JsonElement) e).getAsJsonObject() : null;
            if (o != null && v != null && v.equals(s(o, k)))
                return o;
        }
        return null;
    }

    private static Set<String> set(Map<String, Set<String>> m, String k) {
        Set<String> s = m.get(k);
        if (s == null)
            m.put(k, s = new LinkedHashSet<>());
        return s;
    }

    /** "-1" (all), "-2" (local) and "0" from the app's area filter mean no filter. */
    private static String area(String code) {
        return num(code, 1) <= 0 ? null : code;
    }

    private static String digits(String t) {
        return t == null || t.replaceAll("\\D", "").isEmpty() ? null : t.replaceAll("\\D", "");
    }

    private static String pad(String t, char c) {
        StringBuilder b = new StringBuilder(t == null ? "" : t);
        while (b.length() < 14)
            b.append(c);
        return b.toString();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int n(JsonObject o, String k) {
        return num(s(o, k), 0);
    }

    private static void inc(JsonObject o, String k) {
        if (o != null)
            o.addProperty(k, n(o, k) + 1);
    }

    static int num(String v, int d) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return d;
        }
    }
}
