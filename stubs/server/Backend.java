// Stands in for the app's backend, which can't be had: the state (seeded from data.json) and the answers of its 46 API paths.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class Backend {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long MB = 1024 * 1024;
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** A broken rule: code 0 with a message, or code 2 where a signed-in user is needed. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The part "file" of a multipart request. */
    static final class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    static final class Country { long id; String name, value, pinyin; }

    static final class User {
        long id, zone_used;
        int sex, points, zone_size_total = 1024;
        String mobile, country_code, password, token, name, avatar, openid, unionid, alipay_openid, balance = "0.00";
        String native_province, native_province_code, native_city, native_city_code;
        List<Long> follows = new ArrayList<>();
        Map<Long, String> tags = new LinkedHashMap<>();
        Map<Integer, Integer> auth = new HashMap<>();
        List<String> signs = new ArrayList<>();
    }

    static final class Topic { long id; boolean trial; String demand, text, ex_url; }

    static final class Task {
        long id;
        int cate, person_limit, clicks, limit_of_one_upload_file, limit_of_one_upload_image, limit_of_one_upload_video;
        boolean is_try, is_need_describe, is_plain_text;
        String data_cate, title, task_no, simple_descri, data_detail, recording_requirements, lang_ask, price, currency_unit,
                unit, file_type, example_url, task_details_param;
        List<Topic> topics = new ArrayList<>();
    }

    /** A claim of a task by a user. */
    static final class UserTask { long id, user_id, task_id; int try_status, is_pay; String status = "1", receive_time; }

    /** One submitted file, as FinishTopicBean sends it. */
    static final class Item { long id, duration, size; int cate, status = 1; String url, file_name, format, rate, quality, device, location, remark; }

    /** A data record: the result of one topic, or a free upload (user_task_id 0). */
    static final class Result {
        long id, user_id, user_task_id, task_id, topic_id;
        int cate, status, topic_type;
        String title, task_no, text_data, remark, location, create_time, upload_time;
        List<Item> items = new ArrayList<>();
    }

    static final class Message { long id, user_id, relate_id, task_id; int type_id; boolean read; String icon, title, content, image, create_time; }

    static final class Record { long id, user_id; int days_ago; boolean income, read; String category_name, time, val; }

    static final class Withdrawal { long id, user_id; int channel, status; String money, status_name, time, bank_user_name, bank_no, bank_name; }

    static final class Tag { long id; int sub_type; String name, value, bg_color, font_color; }

    static final class SubType { int sub_type, type; String name; }

    static final class LabelType { int type; String name, icon_url; }

    static final class Level { int level, point; String desc; }

    static final class AuthTask { int auth_type; String key, title, point, icon; }

    static final class Version { int app_id, app_type, is_force, is_index_tips, ver_code; String download_url, ver_describe, ver_name; }

    static final class Db {
        long next_id;
        int sign_points;
        JsonObject cate_options;
        List<Country> countries = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<UserTask> user_tasks = new ArrayList<>();
        List<Result> results = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        List<Withdrawal> withdrawals = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<SubType> sub_types = new ArrayList<>();
        List<LabelType> label_types = new ArrayList<>();
        List<Level> levels = new ArrayList<>();
        List<AuthTask> auth_tasks = new ArrayList<>();
        List<Version> versions = new ArrayList<>();
        List<Map<String, String>> feedback = new ArrayList<>(), crashes = new ArrayList<>(), auths = new ArrayList<>();
    }

    /** The form fields of a call and the user its token names (null if none). */
    private static final class Req {
        final Map<String, String> f;
        final User user;

        Req(Map<String, String> f, User user) {
            this.f = f;
            this.user = user;
        }

        String s(String key) {
            String v = f.get(key);
            return v == null ? "" : v.trim();
        }

        long l(String key) {
            try {
                return Long.parseLong(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String key) {
            return (int) l(key);
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    /** Live SMS codes (used up by a successful check), and every last code sent, by mobile. */
    private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
    private Db db;
    /** This server's own URL (ends with "/") and the folder of uploaded files; set by ApiServer. */
    String base = "http://127.0.0.1/";
    File files;

    Backend() {
        reset();
    }

    synchronized void reset() {
        db = gson.fromJson(readSeed(), Db.class);
        codes.clear();
        sent.clear();
        for (Record r : db.records) {
            if (r.time == null) r.time = LocalDateTime.now().minusDays(r.days_ago).format(TIME);
        }
    }

    synchronized String lastCode(String mobile) {
        return sent.get(mobile);
    }

    /** The seed, as a class path resource (stubs/ is one) or else from the file system. */
    private static String readSeed() {
        try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // falls back to the file below
        }
        try (InputStream in = new FileInputStream(System.getProperty("server.data", "stubs/server/data.json"))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("no seed data for the stand-in server", e);
        }
    }

    /** Answers one call as JSON {code,msg,data}; null for a path the app does not have. */
    synchronized String call(String path, Map<String, String> form, Upload file) {
        String token = form.get("token");
        Req q = new Req(form, token == null || token.isEmpty() ? null : find(db.users, u -> token.equals(u.token)));
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data = route(path, q, file);
            reply.put("code", 1);
            reply.put("msg", "成功");
            reply.put("data", data);
        } catch (Fail e) {
            reply.put("code", e.code);
            reply.put("msg", e.getMessage());
        } catch (NoSuchMethodException e) {
            return null;
        }
        return gson.toJson(reply);
    }

    private Object route(String path, Req q, Upload file) throws NoSuchMethodException {
        switch (path) {
            case "v1.Login/getCountryCode": return db.countries;
            case "v1.login/getCode": return getCode(q);
            case "v1.login/register": return register(q);
            case "v1.login/login": return login(q);
            case "v1.login/weChatLogin": return thirdLogin(q, true);
            case "v1.login/alipayLogin": return thirdLogin(q, false);
            case "v1.login/resetPassword": return resetPassword(q);
            case "v1.user/bindWeChat": return bind(q, true);
            case "v1.user/bindAlipay": return bind(q, false);
            case "v1.user/unbindThirdAccount": return unbind(q);
            case "v1.user/cancelUser": return cancelUser(q);
            case "v1.user/userInfo": return userBean(need(q));
            case "v1.user/saveUser": return saveUser(q);
            case "v1.user/signIn": return signIn(q);
            case "v1.user/levelInfo": return levelInfo(q);
            case "v1.cateOption/index": return db.cate_options;
            case "v2.task/all": return taskList(q);
            case "v2.task/detail": return taskBean(task(q.l("task_id")), q.user, true);
            case "v1.task/receiveTask": return receiveTask(q);
            case "v1.task/followTask": return followTask(q);
            case "v1.task/myReceiveTask": return myTasks(q);
            case "v1.task/myTaskDetail": return myTaskDetail(q);
            case "v2.task/getUserTaskTopicList": return topicList(q);
            case "v2.task/finishTopic": return finishTopic(q);
            case "v1.task/finishTopic": return finishAudioTopic(q);
            case "v2.task/multiSearch": return search(q);
            case "v1.task/hotList": return hotList(q);
            case "v1.task/addClick": task(q.l("task_id")).clicks++; return null;
            case "v2.userData/index": return dataList(q);
            case "v2.UserData/unlimitedUploadData": return freeUpload(q);
            case "v1.upload/upload": return upload(q, file);
            case "v1.userTag/all": return labels(q);
            case "v1.userTag/allSubType": return notLabels(q);
            case "v1.userTag/options": return tagOptions(q);
            case "v1.userTag/addTag": return addTag(q);
            case "v1.userAuth/saveAuth": return saveAuth(q);
            case "v1.message/list": return messages(q);
            case "v1.UserBalance/center": return assets(need(q), false);
            case "v1.UserBalance/incomeTip": return assets(need(q), true);
            case "v1.userBalance/incomeRead": return incomeRead(q);
            case "v1.userBalance/details": return assetRecords(q);
            case "v1.UserWithdrawal/save": return withdraw(q);
            case "v1.UserWithdrawal/list": return withdrawals(q);
            case "v1.feedback/save": return feedback(q);
            case "v1.version/checkVersion": return checkVersion(q);
            case "v1.version/addError": return addError(q);
            default: throw new NoSuchMethodException(path);
        }
    }

    // ---- helpers ----

    private static Fail fail(String msg) {
        return new Fail(0, msg);
    }

    private static User need(Req q) {
        if (q.user == null) throw new Fail(2, "请先登录");
        return q.user;
    }

    private static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private long nextId() {
        return ++db.next_id;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A stored URL as the app can load it: relative ones point at this server. */
    private String abs(String url) {
        if (empty(url) || url.startsWith("http://") || url.startsWith("https://")) return url == null ? "" : url;
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    /** One page (counted from 1) of a list; a page past the end is empty. */
    private static <T> List<T> page(List<T> all, int page, int limit) {
        int size = limit <= 0 ? 15 : limit;
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** HttpListData's data: the page with its totals. */
    private static Map<String, Object> listData(List<?> all, Req q, Object countData) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalNumber", all.size());
        m.put("pageIndex", Math.max(q.i("page"), 1));
        m.put("pageSize", q.i("limit") <= 0 ? 15 : q.i("limit"));
        m.put("list", page(all, q.i("page"), q.i("limit")));
        m.put("count_data", countData);
        m.put("auto_play", false);
        return m;
    }

    private static <T> List<T> newestFirst(List<T> list, Comparator<T> byId) {
        list.sort(byId.reversed());
        return list;
    }

    private void message(long userId, long relateId, long taskId, int type, String title, String content) {
        Message m = new Message();
        m.id = nextId();
        m.user_id = userId;
        m.relate_id = relateId;
        m.task_id = taskId;
        m.type_id = type;
        m.title = title;
        m.content = content;
        m.create_time = now();
        db.messages.add(m);
    }

    // ---- accounts ----

    private User byMobile(String mobile) {
        return find(db.users, u -> mobile.equals(u.mobile));
    }

    private static String country(Req q) {
        return q.s("country_code").isEmpty() ? "86" : q.s("country_code");
    }

    private Object getCode(Req q) {
        String mobile = q.s("mobile");
        if (mobile.isEmpty()) throw fail("请输入手机号");
        // The SMS goes to the number in its country: +86 reaches mainland mobiles only.
        if (country(q).equals("86") && !mobile.matches("1\\d{10}")) throw fail("手机号格式错误");
        int event = q.i("sms_event");
        if (event == 4 && byMobile(mobile) != null) throw fail("该手机号已注册");
        if (event == 5 && byMobile(mobile) == null) throw fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        sent.put(mobile, code);
        System.out.println("code for +" + country(q) + " " + mobile + ": " + code);
        return null;
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) throw fail("验证码错误");
        codes.remove(mobile);
    }

    private static void checkPassword(Req q) {
        if (q.s("password").length() < 6) throw fail("密码至少6位");
        if (!q.s("password").equals(q.s("second_password"))) throw fail("两次输入的密码不一致");
    }

    private User newUser(String mobile, String countryCode) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.country_code = countryCode;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        db.users.add(u);
        message(u.id, 0, 0, 6, "欢迎", "领取任务即可获得收益。");
        return u;
    }

    private Object register(Req q) {
        String mobile = q.s("mobile");
        if (mobile.isEmpty()) throw fail("请输入手机号");
        if (byMobile(mobile) != null) throw fail("该手机号已注册");
        checkPassword(q);
        checkCode(mobile, q.s("code"));
        User u = newUser(mobile, country(q));
        u.password = q.s("password");
        return userBean(u);
    }

    /** checkType 2: account (the mobile) and password; otherwise mobile and SMS code, which also makes the account
     * of a new mobile and binds the WeChat or Alipay account the request carries (the bind-phone step). */
    private Object login(Req q) {
        if (q.i("checkType") == 2) {
            User u = byMobile(q.s("account"));
            if (u == null) throw fail("该账号未注册");
            if (u.password == null) throw fail("未设置密码，请使用验证码登录");
            if (!u.password.equals(q.s("password"))) throw fail("密码错误");
            return userBean(u);
        }
        String mobile = q.s("mobile"), openid = q.s("openid"), alipay = q.s("alipay_openid");
        if (mobile.isEmpty()) throw fail("请输入手机号");
        User u = byMobile(mobile);
        User owner = find(db.users, x -> !openid.isEmpty() && openid.equals(x.openid) || !alipay.isEmpty() && alipay.equals(x.alipay_openid));
        if (owner != null && owner != u) throw fail("该账号已绑定其他手机号");
        if (u != null && (!openid.isEmpty() && !empty(u.openid) || !alipay.isEmpty() && !empty(u.alipay_openid)) && owner != u) {
            throw fail("该手机号已绑定其他账号");
        }
        checkCode(mobile, q.s("code"));
        if (u == null) {
            u = newUser(mobile, country(q));
            if (!q.s("name").isEmpty()) u.name = q.s("name");
            u.avatar = q.s("avatar");
            u.sex = q.i("sex");
        }
        if (!openid.isEmpty()) {
            u.openid = openid;
            u.unionid = q.s("unionid");
        }
        if (!alipay.isEmpty()) u.alipay_openid = alipay;
        return userBean(u);
    }

    /** The authorization code names the third-party account; one with no user yet comes back with id 0 and no
     * mobile, so the app asks for a mobile number to bind. */
    private Object thirdLogin(Req q, boolean wechat) {
        String code = q.s("code");
        if (code.isEmpty()) throw fail("授权失败");
        // The authorization code is not exchanged with WeChat or Alipay here. The account id is
        // the code with a prefix, so a code sent again names the same account. With WeChat's
        // OAuth, the server must trade the code for the openid.
        String id = (wechat ? "wx_" : "ali_") + code;
        User u = find(db.users, x -> id.equals(wechat ? x.openid : x.alipay_openid));
        if (u != null) return userBean(u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", 0);
        m.put("name", wechat ? "微信用户" : "支付宝用户");
        m.put("sex", 0);
        m.put(wechat ? "openid" : "alipay_openid", id);
        if (wechat) m.put("unionid", "un_" + code);
        return m;
    }

    private Object resetPassword(Req q) {
        String mobile = q.s("mobile");
        User u = byMobile(mobile);
        if (u == null) throw fail("该手机号未注册");
        checkPassword(q);
        checkCode(mobile, q.s("code"));
        u.password = q.s("password");
        u.token = UUID.randomUUID().toString().replace("-", "");
        return userBean(u);
    }

    private Object bind(Req q, boolean wechat) {
        User u = need(q);
        String code = q.s("code");
        if (code.isEmpty()) throw fail("授权失败");
        // The id comes from the code in the same way as in thirdLogin, so binding with a code and
        // later logging in with that code reach the same account.
        String id = (wechat ? "wx_" : "ali_") + code;
        User owner = find(db.users, x -> id.equals(wechat ? x.openid : x.alipay_openid));
        if (owner != null && owner != u) throw fail("该账号已绑定其他用户");
        checkCode(u.mobile, q.s("vercode"));
        if (wechat) {
            u.openid = id;
            u.unionid = "un_" + code;
        } else {
            u.alipay_openid = id;
        }
        return userBean(u);
    }

    /** account_type 1 WeChat, 2 Alipay. */
    private Object unbind(Req q) {
        User u = need(q);
        int type = q.i("account_type");
        if (type != 1 && type != 2) throw fail("未知的账号类型");
        if (empty(type == 1 ? u.openid : u.alipay_openid)) throw fail("该账号未绑定");
        if (type == 1) {
            u.openid = null;
            u.unionid = null;
        } else {
            u.alipay_openid = null;
        }
        return null;
    }

    private Object cancelUser(Req q) {
        User u = need(q);
        db.users.remove(u);
        db.user_tasks.removeIf(x -> x.user_id == u.id);
        db.results.removeIf(x -> x.user_id == u.id);
        db.messages.removeIf(x -> x.user_id == u.id);
        return "账号已注销";
    }

    private Object saveUser(Req q) {
        User u = need(q);
        boolean changed = false;
        if (q.f.containsKey("name")) {
            if (q.s("name").isEmpty()) throw fail("昵称不能为空");
            u.name = q.s("name");
            changed = true;
        }
        if (q.f.containsKey("avatar")) {
            if (q.s("avatar").isEmpty()) throw fail("头像不能为空");
            u.avatar = q.s("avatar");
            changed = true;
        }
        if (q.f.containsKey("native_province")) {
            if (q.s("native_province").isEmpty()) throw fail("请选择籍贯");
            u.native_province = q.s("native_province");
            u.native_province_code = q.s("native_province_code");
            u.native_city = q.s("native_city");
            u.native_city_code = q.s("native_city_code");
            changed = true;
        }
        if (!changed) throw fail("没有要保存的内容");
        return null;
    }

    private Map<String, Object> userBean(User u) {
        BigDecimal month = BigDecimal.ZERO;
        String thisMonth = LocalDate.now().toString().substring(0, 7);
        for (Record r : db.records) if (r.user_id == u.id && r.income && r.time.startsWith(thisMonth)) month = month.add(new BigDecimal(r.val));
        Set<Integer> lit = litSubTypes(u);
        int recent = 0;
        for (String day : u.tags.values()) if (!LocalDate.parse(day).isBefore(LocalDate.now().minusDays(7))) recent++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("token", u.token);
        m.put("mobile", u.mobile);
        m.put("country_code", u.country_code);
        m.put("name", u.name);
        m.put("avatar", abs(u.avatar));
        m.put("sex", u.sex);
        m.put("openid", u.openid);
        m.put("unionid", u.unionid);
        m.put("alipay_openid", u.alipay_openid);
        m.put("account_balance", u.balance);
        m.put("month_income", money(month));
        m.put("moid", "MO" + u.id);
        m.put("data_count", filter(db.results, r -> r.user_id == u.id).size());
        m.put("has_tag_count", lit.size());
        m.put("has_tag_count_recently", recent);
        m.put("no_tag_count", db.sub_types.size() - lit.size());
        m.put("task_count", filter(db.user_tasks, t -> t.user_id == u.id).size());
        m.put("task_follow_count", u.follows.size());
        m.put("zone_size_total", u.zone_size_total);
        m.put("zone_size_total_txt", u.zone_size_total + "MB");
        m.put("zone_size_used", (int) (u.zone_used / MB));
        m.put("zone_size_used_txt", String.format("%.1fMB", u.zone_used / (double) MB));
        return m;
    }

    // ---- tasks ----

    private Task task(long id) {
        Task t = find(db.tasks, x -> x.id == id);
        if (t == null) throw fail("该任务不存在");
        return t;
    }

    private UserTask claim(User u, Task t) {
        return u == null ? null : find(db.user_tasks, x -> x.user_id == u.id && x.task_id == t.id);
    }

    private UserTask userTask(User u, String id) {
        UserTask ut = find(db.user_tasks, x -> x.user_id == u.id && String.valueOf(x.id).equals(id));
        if (ut == null) throw fail("尚未领取该任务");
        return ut;
    }

    private static List<Topic> topics(Task t, boolean trial) {
        return filter(t.topics, x -> x.trial == trial);
    }

    private Result result(UserTask ut, long topicId) {
        return find(db.results, r -> r.user_task_id == ut.id && r.topic_id == topicId);
    }

    private int done(UserTask ut, Task t, boolean trial) {
        int n = 0;
        for (Topic tp : topics(t, trial)) {
            Result r = result(ut, tp.id);
            if (r != null && r.status >= 1) n++;
        }
        return n;
    }

    private int remaining(Task t) {
        return Math.max(0, t.person_limit - filter(db.user_tasks, x -> x.task_id == t.id).size());
    }

    /** TaskBean (a list row) or, with detail, TaskDetailsBean, as the user sees the task. */
    private Map<String, Object> taskBean(Task t, User u, boolean detail) {
        UserTask ut = claim(u, t);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("task_id", t.id);
        m.put("cate", t.cate);
        m.put("title", t.title);
        m.put("task_no", t.task_no);
        m.put("simple_descri", t.simple_descri);
        m.put("price", t.price);
        m.put("currency_unit", t.currency_unit);
        m.put("unit", t.unit);
        m.put("person_limit", t.person_limit);
        m.put("user_total", filter(db.user_tasks, x -> x.task_id == t.id).size());
        m.put("remaining_places", remaining(t));
        m.put("is_try", t.is_try);
        m.put("topic_num", topics(t, false).size());
        m.put("try_topic_num", topics(t, true).size());
        m.put("finished", ut == null ? 0 : done(ut, t, false));
        m.put("try_finished", ut == null ? 0 : done(ut, t, true));
        m.put("try_status", ut == null ? 0 : ut.try_status);
        m.put("task_status", ut == null ? "" : ut.status);
        m.put("user_task_id", ut == null ? 0 : ut.id);
        m.put("user_task_num", ut == null ? "" : "U" + ut.id);
        if (detail) {
            m.put("data_detail", t.data_detail);
            m.put("recording_requirements", t.recording_requirements);
            m.put("task_details_param", t.task_details_param);
            m.put("example_url", abs(t.example_url));
            m.put("file_type", t.file_type);
            m.put("is_follow", u != null && u.follows.contains(t.id));
            m.put("is_get", ut != null || remaining(t) > 0);
            m.put("is_pay", ut == null ? 0 : ut.is_pay);
            m.put("is_need_describe", t.is_need_describe);
            m.put("is_plain_text", t.is_plain_text);
            m.put("limit_of_one_upload_file", t.limit_of_one_upload_file);
            m.put("limit_of_one_upload_image", t.limit_of_one_upload_image);
            m.put("limit_of_one_upload_video", t.limit_of_one_upload_video);
            m.put("topic_type", t.is_try && (ut == null || ut.try_status != 1) ? 1 : 2);
        }
        return m;
    }

    private static boolean matches(Task t, String keyword) {
        String k = keyword.toLowerCase();
        return k.isEmpty() || (t.title + " " + t.simple_descri + " " + t.task_no).toLowerCase().contains(k);
    }

    /** cate: empty or -1 all, 0 all by clicks (the hot tab), else one kind (1 audio, 2 image, 3 text/file, 4 video). */
    private Object taskList(Req q) {
        boolean follow = "1".equals(q.s("follow"));
        User u = follow ? need(q) : q.user;
        int cate = q.s("cate").isEmpty() ? -1 : q.i("cate");
        String dataCate = q.s("data_cate");
        List<Task> list = filter(db.tasks, t -> (cate <= 0 || t.cate == cate) && (!follow || u.follows.contains(t.id))
                && (dataCate.isEmpty() || "0".equals(dataCate) || dataCate.equals(t.data_cate)) && matches(t, q.s("keyword")));
        if (cate == 0) list.sort(Comparator.comparingInt((Task t) -> t.clicks).reversed());
        List<Object> out = new ArrayList<>();
        for (Task t : page(list, q.i("page"), q.i("limit"))) out.add(taskBean(t, u, false));
        return out;
    }

    private Object receiveTask(Req q) {
        User u = need(q);
        Task t = task(q.l("task_id"));
        if (claim(u, t) != null) throw fail("已领取该任务");
        if (remaining(t) <= 0) throw fail("该任务名额已满");
        UserTask ut = new UserTask();
        ut.id = nextId();
        ut.user_id = u.id;
        ut.task_id = t.id;
        ut.receive_time = now();
        db.user_tasks.add(ut);
        return String.valueOf(ut.id);
    }

    /** action 1 follows, 2 unfollows. */
    private Object followTask(Req q) {
        User u = need(q);
        Task t = task(q.l("id"));
        if (q.i("action") == 1) {
            if (!u.follows.contains(t.id)) u.follows.add(t.id);
        } else if (q.i("action") == 2) {
            u.follows.remove(Long.valueOf(t.id));
        } else {
            throw fail("未知的关注操作");
        }
        return null;
    }

    /** The user's claims; in these rows id is the user task id. */
    private Object myTasks(Req q) {
        User u = need(q);
        String status = q.s("task_status");
        List<UserTask> list = newestFirst(filter(db.user_tasks, x -> x.user_id == u.id && (status.isEmpty() || status.equals(x.status))
                && (q.i("cate_id") <= 0 || task(x.task_id).cate == q.i("cate_id"))), Comparator.comparingLong(x -> x.id));
        List<Object> out = new ArrayList<>();
        for (UserTask ut : page(list, q.i("page"), q.i("limit"))) {
            Map<String, Object> m = taskBean(task(ut.task_id), u, false);
            m.put("id", ut.id);
            out.add(m);
        }
        return out;
    }

    /** The files of one claim, AudioImgTextMyDataBean rows, paged by rows. */
    private Object myTaskDetail(Req q) {
        User u = need(q);
        UserTask ut = userTask(u, q.s("user_task_id"));
        Task t = task(ut.task_id);
        List<Item> items = new ArrayList<>();
        for (Result r : db.results) if (r.user_task_id == ut.id) items.addAll(r.items);
        List<Object> out = new ArrayList<>();
        for (Item it : page(items, q.i("page"), q.i("rows"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("d_id", it.id);
            m.put("result", abs(it.url));
            m.put("file_name", it.file_name);
            m.put("duration", it.duration);
            m.put("size", it.size);
            m.put("audio_format", it.format);
            m.put("audio_rate", it.rate);
            m.put("img_format", it.format);
            m.put("img_quality", it.quality);
            m.put("device", it.device);
            m.put("price", t.price);
            m.put("user_name", u.name);
            m.put("user_avatar", abs(u.avatar));
            out.add(m);
        }
        return out;
    }

    /** AudioTopicBean: the trial topics (topic_type 1) or the formal ones, with what the user sent for each. */
    private Object topicList(Req q) {
        User u = need(q);
        UserTask ut = userTask(u, q.s("user_task_id"));
        Task t = task(ut.task_id);
        if (q.l("task_id") > 0 && q.l("task_id") != t.id) throw fail("任务不匹配");
        List<Object> data = new ArrayList<>();
        int complete = 0;
        long duration = 0;
        for (Topic tp : topics(t, q.i("topic_type") == 1)) {
            Result r = result(ut, tp.id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", tp.id);
            m.put("index", data.size() + 1);
            m.put("demand", tp.demand);
            m.put("text", tp.text);
            m.put("ex_url", abs(tp.ex_url));
            m.put("remark", r == null ? "" : r.remark);
            m.put("text_data", r == null ? "" : r.text_data);
            m.put("status", r == null ? 0 : r.status);
            m.put("click", false);
            String[] keys = {"audio_data", "picture_data", "file_data", "video_data"};
            for (int cate = 1; cate <= 4; cate++) {
                List<Object> paths = new ArrayList<>();
                for (Item it : r == null ? Collections.<Item>emptyList() : r.items) {
                    if (it.cate != cate) continue;
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("id", it.id);
                    p.put("file_name", it.file_name);
                    p.put("caption", "");
                    p.put("cate", it.cate);
                    p.put("status", it.status);
                    p.put("url", abs(it.url));
                    p.put("duration", it.duration);
                    p.put("remark", it.remark);
                    paths.add(p);
                    if (cate == 1) duration += it.duration;
                }
                m.put(keys[cate - 1], paths);
            }
            if (r != null && r.status >= 1) complete++;
            data.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", data.size());
        m.put("complete", complete);
        m.put("complete_duration", duration);
        m.put("task_ask", t.recording_requirements);
        m.put("lang_ask", t.lang_ask);
        m.put("data", data);
        return m;
    }

    /** A JSON list of FinishTopicBean, as one kind of file (1 audio, 2 picture, 3 file, 4 video). */
    private List<Item> items(Req q, String key, int cate) {
        List<Item> out = new ArrayList<>();
        if (q.s(key).isEmpty()) return out;
        try {
            Item[] items = gson.fromJson(q.s(key), Item[].class);
            if (items != null) out.addAll(Arrays.asList(items));
        } catch (JsonParseException e) {
            throw fail("数据格式有误");
        }
        for (Item it : out) {
            if (empty(it.url)) throw fail("有文件未上传");
            it.cate = cate;
            it.status = 1;
            it.remark = "";
        }
        return out;
    }

    private Object finishTopic(Req q) {
        List<Item> items = items(q, "audio_data", 1);
        items.addAll(items(q, "picture_data", 2));
        items.addAll(items(q, "file_data", 3));
        items.addAll(items(q, "video_data", 4));
        return finish(q, items);
    }

    /** The v1 route: one recording given by its fields. */
    private Object finishAudioTopic(Req q) {
        Item it = new Item();
        it.cate = 1;
        it.url = q.s("result");
        it.size = q.l("size");
        it.duration = q.l("duration");
        it.format = q.s("audio_format");
        it.rate = q.s("audio_rate");
        it.file_name = q.s("file_name");
        it.remark = "";
        return finish(q, it.url.isEmpty() ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(it)));
    }

    /** Stores a topic's files (an item with a known id replaces that one). The stand-in passes every finished trial
     * at once; finished formal topics put the claim under first review (status "2"). */
    private Object finish(Req q, List<Item> items) {
        User u = need(q);
        UserTask ut = userTask(u, q.s("user_task_id"));
        Task t = task(ut.task_id);
        if (q.l("task_id") > 0 && q.l("task_id") != t.id) throw fail("任务不匹配");
        Topic tp = find(t.topics, x -> x.id == q.l("result_id"));
        if (tp == null) throw fail("该题目不存在");
        if (tp.trial && ut.try_status == 1) throw fail("测试已通过");
        if (!tp.trial && t.is_try && ut.try_status != 1) throw fail("请先通过测试");
        if (!tp.trial && !"1".equals(ut.status) && !"3".equals(ut.status)) throw fail("该任务已在审核中");
        Result r = result(ut, tp.id);
        if (items.isEmpty() && q.s("text_data").isEmpty() && (r == null || r.items.isEmpty())) throw fail("没有可提交的内容");
        if (r == null) {
            r = new Result();
            r.id = nextId();
            r.user_id = u.id;
            r.user_task_id = ut.id;
            r.task_id = t.id;
            r.topic_id = tp.id;
            r.cate = t.cate;
            r.title = t.title;
            r.task_no = t.task_no;
            r.topic_type = tp.trial ? 1 : 2;
            r.create_time = now();
            db.results.add(r);
        }
        for (Item it : items) {
            Item old = it.id > 0 ? find(r.items, o -> o.id == it.id) : null;
            if (old != null) {
                r.items.set(r.items.indexOf(old), it);
            } else {
                it.id = nextId();
                r.items.add(it);
            }
        }
        if (q.f.containsKey("text_data")) r.text_data = q.s("text_data");
        r.status = 1;
        r.remark = "";
        r.upload_time = now();
        if (done(ut, t, tp.trial) == topics(t, tp.trial).size()) {
            if (tp.trial) {
                ut.try_status = 1;
                message(u.id, ut.id, t.id, 2, "测试通过", "可以开始任务" + t.task_no + "的正式题目了。");
            } else {
                ut.status = "2";
                message(u.id, ut.id, t.id, 2, "数据已提交", "任务" + t.task_no + "的数据正在审核中。");
            }
        }
        return null;
    }

    private Object search(Req q) {
        if (q.s("keyword").isEmpty()) throw fail("请输入关键词");
        String[] keys = {"audio_list", "image_list", "text_list", "video_list"};
        Map<String, Object> m = new LinkedHashMap<>();
        for (int cate = 1; cate <= 4; cate++) {
            int c = cate;
            List<Object> out = new ArrayList<>();
            for (Task t : page(filter(db.tasks, x -> x.cate == c && matches(x, q.s("keyword"))), 1, q.i("limit") <= 0 ? 4 : q.i("limit"))) {
                out.add(taskBean(t, q.user, false));
            }
            m.put(keys[cate - 1], out);
        }
        return m;
    }

    private Object hotList(Req q) {
        List<Task> list = filter(db.tasks, t -> q.i("cate") <= 0 || t.cate == q.i("cate"));
        list.sort(Comparator.comparingInt((Task t) -> t.clicks).reversed());
        List<Object> out = new ArrayList<>();
        for (Task t : page(list, q.i("page"), q.i("limit"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.id);
            m.put("title", t.title);
            out.add(m);
        }
        return out;
    }

    // ---- data and files ----

    /** AudioImgTextDataBean rows of the user's data, by claim (user_task_id) and kind (cate_id). */
    private Object dataList(Req q) {
        User u = need(q);
        String ut = q.s("user_task_id");
        List<Result> list = newestFirst(filter(db.results, r -> r.user_id == u.id && (q.i("cate_id") <= 0 || r.cate == q.i("cate_id"))
                && (ut.isEmpty() || "0".equals(ut) || ut.equals(String.valueOf(r.user_task_id)))), Comparator.comparingLong(r -> r.id));
        List<Object> out = new ArrayList<>();
        for (Result r : page(list, q.i("page"), q.i("limit"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r.id);
            m.put("task_title", r.title);
            m.put("task_no", r.task_no);
            m.put("cate", r.cate);
            m.put("create_time", r.create_time);
            m.put("upload_time", r.upload_time);
            m.put("is_not_read", find(db.messages, x -> x.relate_id == r.id && x.user_id == u.id && !x.read) != null);
            m.put("file_name", r.items.isEmpty() ? "" : r.items.get(0).file_name);
            m.put("topic_type", r.topic_type);
            m.put("annotationInfo", new ArrayList<>());
            List<Object> files = new ArrayList<>();
            for (Item it : r.items) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("id", it.id);
                f.put("path", abs(it.url));
                f.put("url", abs(it.url));
                f.put("relative_url", it.url);
                f.put("file_name", it.file_name);
                f.put("cate", it.cate);
                f.put("duration", it.duration);
                f.put("status", it.status);
                f.put("remark", it.remark);
                f.put("mediaType", it.cate == 4 ? 1 : it.cate == 2 ? 0 : 2);
                files.add(f);
            }
            m.put("result", files);
            out.add(m);
        }
        return out;
    }

    private Object freeUpload(Req q) {
        User u = need(q);
        int cate = q.i("cate_id");
        if (cate < 1 || cate > 4) throw fail("未知的数据类型");
        List<Item> items = items(q, "user_data", cate);
        if (items.isEmpty()) throw fail("请选择要上传的文件");
        Result r = new Result();
        r.id = nextId();
        r.user_id = u.id;
        r.cate = cate;
        r.status = 1;
        r.title = q.s("idea").isEmpty() ? "自由上传" : q.s("idea");
        r.text_data = q.s("idea");
        r.location = q.s("location");
        r.create_time = r.upload_time = now();
        for (Item it : items) it.id = nextId();
        r.items = items;
        db.results.add(r);
        return null;
    }

    /** Stores the file in the upload folder; ApiServer serves it back at the URL given. */
    private Object upload(Req q, Upload file) {
        User u = need(q);
        if (file == null) throw fail("请选择要上传的文件");
        if (file.bytes.length == 0) throw fail("文件为空");
        if (u.zone_used + file.bytes.length > u.zone_size_total * MB) throw fail("存储空间已满");
        String ext = file.name.matches(".*\\.[A-Za-z0-9]{1,8}") ? file.name.substring(file.name.lastIndexOf('.')) : "";
        String name = "f" + nextId() + ext;
        try {
            Files.write(new File(files, name).toPath(), file.bytes);
        } catch (IOException e) {
            throw fail("文件保存失败");
        }
        u.zone_used += file.bytes.length;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", base + "uploads/" + name);
        m.put("relative_url", "uploads/" + name);
        m.put("original_name", file.name);
        return m;
    }

    // ---- labels and certification ----

    private Set<Integer> litSubTypes(User u) {
        Set<Integer> lit = new HashSet<>();
        for (Long id : u.tags.keySet()) {
            Tag tg = find(db.tags, x -> x.id == id);
            if (tg != null) lit.add(tg.sub_type);
        }
        if (!empty(u.native_province)) lit.add(1002);
        return lit;
    }

    private SubType subType(int subType) {
        SubType st = find(db.sub_types, x -> x.sub_type == subType);
        return st == null ? new SubType() : st;
    }

    private static Map<String, Object> label(long id, String name, String bg, String font) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("bg_color", bg);
        m.put("font_color", font);
        m.put("is_auth", false);
        return m;
    }

    private Object labelTypes(Map<Integer, List<Object>> byType) {
        List<Object> out = new ArrayList<>();
        for (LabelType lt : db.label_types) {
            if (!byType.containsKey(lt.type)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", lt.name);
            m.put("icon_url", abs(lt.icon_url));
            m.put("tags", byType.get(lt.type));
            out.add(m);
        }
        return out;
    }

    /** v1.userTag/all: the labels the user has lit, by type (the native place counts as one). */
    private Object labels(Req q) {
        User u = need(q);
        Map<Integer, List<Object>> byType = new HashMap<>();
        for (Long id : u.tags.keySet()) {
            Tag tg = find(db.tags, x -> x.id == id);
            if (tg != null) byType.computeIfAbsent(subType(tg.sub_type).type, k -> new ArrayList<>()).add(label(tg.id, tg.name, tg.bg_color, tg.font_color));
        }
        if (!empty(u.native_province)) {
            byType.computeIfAbsent(subType(1002).type, k -> new ArrayList<>())
                    .add(label(1002, u.native_province + (empty(u.native_city) ? "" : " " + u.native_city), "#F4F4F4", "#666666"));
        }
        return labelTypes(byType);
    }

    /** v1.userTag/allSubType: the kinds of label the user has not lit yet, by type (id = sub_type). */
    private Object notLabels(Req q) {
        User u = need(q);
        Set<Integer> lit = litSubTypes(u);
        Map<Integer, List<Object>> byType = new HashMap<>();
        for (SubType st : db.sub_types) {
            if (!lit.contains(st.sub_type)) byType.computeIfAbsent(st.type, k -> new ArrayList<>()).add(label(st.sub_type, st.name, "#F4F4F4", "#666666"));
        }
        return labelTypes(byType);
    }

    /** TagBean options of a sub type (and/or type); enable marks the one the user has lit. */
    private Object tagOptions(Req q) {
        List<Object> out = new ArrayList<>();
        for (Tag tg : db.tags) {
            SubType st = subType(tg.sub_type);
            if (q.i("sub_type") > 0 && tg.sub_type != q.i("sub_type") || q.i("type") > 0 && st.type != q.i("type")) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", tg.id);
            m.put("type", st.type);
            m.put("name", tg.name);
            m.put("value", tg.value);
            m.put("enable", q.user != null && q.user.tags.containsKey(tg.id));
            m.put("sub_type", tg.sub_type);
            m.put("sub_type_name", st.name);
            m.put("sub_type_value", String.valueOf(tg.sub_type));
            out.add(m);
        }
        return out;
    }

    /** Lights a label; it replaces the user's label of the same sub type. */
    private Object addTag(Req q) {
        User u = need(q);
        Tag tg = find(db.tags, x -> x.id == q.l("tag_id"));
        if (tg == null) throw fail("该标签不存在");
        if (u.tags.containsKey(tg.id)) throw fail("已点亮该标签");
        u.tags.keySet().removeIf(id -> find(db.tags, x -> x.id == id && x.sub_type == tg.sub_type) != null);
        u.tags.put(tg.id, LocalDate.now().toString());
        return null;
    }

    /** auth_type 1 identity card, 2 driving licence, 3 work, 4 education; a submission waits for review (status 1). */
    private Object saveAuth(Req q) {
        User u = need(q);
        int type = q.i("auth_type");
        String[][] fields = {{"identity_card_front", "identity_card_back"}, {"driver_licence_main", "driver_licence_deputy"},
                {"work_type", "work_company", "work_income"}, {"education_image"}};
        if (type < 1 || type > 4) throw fail("未知的认证类型");
        for (String k : fields[type - 1]) if (q.s(k).isEmpty()) throw fail("请填写完整的认证信息");
        int status = u.auth.getOrDefault(type, 0);
        if (status == 1) throw fail("该认证审核中");
        if (status == 2) throw fail("该认证已通过");
        u.auth.put(type, 1);
        Map<String, String> record = new LinkedHashMap<>(q.f);
        record.remove("token");
        record.put("user_id", String.valueOf(u.id));
        record.put("time", now());
        db.auths.add(record);
        return null;
    }

    // ---- sign-in and levels ----

    /** Signs today or (a re-sign) yesterday; the reply's value is the points earned. */
    private Object signIn(Req q) {
        User u = need(q);
        LocalDate day;
        try {
            day = LocalDate.parse(q.s("date"));
        } catch (DateTimeParseException e) {
            throw fail("请选择签到日期");
        }
        if (!day.equals(LocalDate.now()) && !day.equals(LocalDate.now().minusDays(1))) throw fail("只能签到今天或昨天");
        if (u.signs.contains(day.toString())) throw fail("该日期已签到");
        u.signs.add(day.toString());
        u.points += db.sign_points;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", "points");
        m.put("value", String.valueOf(db.sign_points));
        return m;
    }

    private Object levelInfo(Req q) {
        User u = need(q);
        Level level = db.levels.get(0), next = null;
        for (Level l : db.levels) {
            if (l.point <= u.points) level = l;
            else if (next == null) next = l;
        }
        LocalDate today = LocalDate.now();
        LocalDate day = u.signs.contains(today.toString()) ? today : today.minusDays(1);
        int days = 0;
        for (; u.signs.contains(day.toString()); day = day.minusDays(1)) days++;
        List<Object> week = new ArrayList<>();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        for (int i = 0; i < 7; i++) {
            LocalDate d = monday.plusDays(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("date", d.toString());
            m.put("status", u.signs.contains(d.toString()) ? 1 : 0);
            m.put("val", String.valueOf(db.sign_points));
            m.put("week_day", WEEK[i]);
            m.put("is_today", d.equals(today));
            m.put("is_yesterday", d.equals(today.minusDays(1)));
            week.add(m);
        }
        List<Object> tasks = new ArrayList<>();
        for (AuthTask a : db.auth_tasks) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", a.title);
            m.put("status", u.auth.getOrDefault(a.auth_type, 0));
            m.put("point", a.point);
            m.put("icon", abs(a.icon));
            m.put("key", a.key);
            tasks.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("level", level.level);
        m.put("level_point", next == null ? level.point : next.point);
        m.put("mobi_point", u.points);
        m.put("continuous_days", days);
        m.put("levels", db.levels);
        m.put("taskdata", tasks);
        m.put("week_data", week);
        return m;
    }

    // ---- messages ----

    /** The user's messages, newest first, or those of one data record (data_id); the page read is marked read. */
    private Object messages(Req q) {
        User u = need(q);
        List<Message> list = newestFirst(filter(db.messages, m -> m.user_id == u.id && (q.l("data_id") <= 0 || m.relate_id == q.l("data_id"))),
                Comparator.comparingLong(m -> m.id));
        List<Object> rows = new ArrayList<>();
        for (Message m : page(list, q.i("page"), q.i("limit"))) {
            m.read = true;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("relate_id", m.relate_id);
            r.put("task_id", m.task_id);
            r.put("icon", abs(m.icon));
            r.put("title", m.title);
            r.put("type_id", m.type_id);
            r.put("content", m.content);
            r.put("image", abs(m.image));
            r.put("create_time", m.create_time);
            rows.add(r);
        }
        Map<String, Object> data = listData(list, q, null);
        data.put("list", rows);
        return data;
    }

    // ---- balance and withdrawals ----

    private static BigDecimal sum(List<Record> records) {
        BigDecimal total = BigDecimal.ZERO;
        for (Record r : records) total = total.add(new BigDecimal(r.val));
        return total;
    }

    /** AssetsBean; for the home tip (tip) the counts and value are those of the income not yet read. */
    private Object assets(User u, boolean tip) {
        List<Record> income = filter(db.records, r -> r.user_id == u.id && r.income);
        List<Record> unread = filter(income, r -> !r.read);
        String yesterday = LocalDate.now().minusDays(1).toString();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account_balance", u.balance);
        m.put("yesterday_income", money(sum(filter(income, r -> r.time.startsWith(yesterday)))));
        m.put("income_count", tip ? unread.size() : income.size());
        m.put("income_count_unread", unread.size());
        m.put("income_val", money(sum(tip ? unread : income)));
        return m;
    }

    private Object incomeRead(Req q) {
        User u = need(q);
        for (Record r : db.records) if (r.user_id == u.id && r.income) r.read = true;
        return null;
    }

    /** The balance records of a month ("yyyy-MM"; empty for all), with the month's income and withdrawals. */
    private Object assetRecords(Req q) {
        User u = need(q);
        List<Record> list = filter(db.records, r -> r.user_id == u.id && r.time.startsWith(q.s("month")));
        list.sort(Comparator.comparing((Record r) -> r.time).reversed());
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("income_val", money(sum(filter(list, r -> r.income))));
        count.put("withdrawal_val", money(sum(filter(list, r -> !r.income)).negate()));
        List<Object> rows = new ArrayList<>();
        for (Record r : page(list, q.i("page"), q.i("limit"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("category_name", r.category_name);
            m.put("date_name", r.time);
            m.put("val", r.val);
            rows.add(m);
        }
        Map<String, Object> data = listData(list, q, count);
        data.put("list", rows);
        return data;
    }

    /** transfer_channel 1 Alipay (needs a bound account), 3 bank card (needs its details); the amount leaves the
     * balance at once and the application waits for review (status 0). */
    private Object withdraw(Req q) {
        User u = need(q);
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.s("money"));
        } catch (NumberFormatException e) {
            throw fail("请选择提现金额");
        }
        if (amount.signum() <= 0) throw fail("请选择提现金额");
        if (amount.compareTo(new BigDecimal(u.balance)) > 0) throw fail("提现金额超过余额");
        int channel = q.i("transfer_channel");
        if (channel == 1) {
            if (empty(u.alipay_openid)) throw fail("请先绑定支付宝账号");
        } else if (channel == 3) {
            if (q.s("bank_user_name").isEmpty() || q.s("bank_no").isEmpty() || q.s("bank_name").isEmpty()) throw fail("请填写银行卡信息");
        } else {
            throw fail("未知的提现方式");
        }
        u.balance = money(new BigDecimal(u.balance).subtract(amount));
        Withdrawal w = new Withdrawal();
        w.id = nextId();
        w.user_id = u.id;
        w.money = money(amount);
        w.channel = channel;
        w.status_name = "审核中";
        w.time = now();
        w.bank_user_name = q.s("bank_user_name");
        w.bank_no = q.s("bank_no");
        w.bank_name = q.s("bank_name");
        db.withdrawals.add(w);
        Record r = new Record();
        r.id = nextId();
        r.user_id = u.id;
        r.category_name = "提现";
        r.time = w.time;
        r.val = "-" + w.money;
        db.records.add(r);
        message(u.id, w.id, 0, 4, "提现申请已提交", "提现" + w.money + "元正在审核中。");
        return null;
    }

    private Object withdrawals(Req q) {
        User u = need(q);
        List<Withdrawal> list = newestFirst(filter(db.withdrawals, w -> w.user_id == u.id), Comparator.comparingLong(w -> w.id));
        List<Object> rows = new ArrayList<>();
        for (Withdrawal w : page(list, q.i("page"), q.i("limit"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("date_name", w.time);
            m.put("money", w.money);
            m.put("status", w.status);
            m.put("status_name", w.status_name);
            rows.add(m);
        }
        Map<String, Object> data = listData(list, q, null);
        data.put("list", rows);
        return data;
    }

    // ---- feedback, versions, crash reports ----

    private Object feedback(Req q) {
        User u = need(q);
        if (q.s("content").isEmpty()) throw fail("请描述问题");
        Map<String, String> m = new LinkedHashMap<>();
        m.put("user_id", String.valueOf(u.id));
        m.put("content", q.s("content"));
        m.put("detail_img", q.s("detail_img"));
        m.put("contact_info", q.s("contact_info"));
        m.put("time", now());
        db.feedback.add(m);
        return null;
    }

    private Object checkVersion(Req q) {
        Version v = find(db.versions, x -> x.app_id == q.i("app_id") && x.app_type == q.i("app_type"));
        if (v == null) throw fail("暂无该应用的版本");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("download_url", abs(v.download_url));
        m.put("is_force", v.is_force);
        m.put("is_index_tips", v.is_index_tips);
        m.put("ver_code", v.ver_code);
        m.put("ver_describe", v.ver_describe);
        m.put("ver_name", v.ver_name);
        return m;
    }

    private Object addError(Req q) {
        if (q.s("error").isEmpty()) throw fail("错误报告为空");
        Map<String, String> m = new LinkedHashMap<>();
        m.put("user_id", q.user == null ? "" : String.valueOf(q.user.id));
        m.put("error", q.s("error"));
        m.put("time", now());
        db.crashes.add(m);
        return null;
    }
}
