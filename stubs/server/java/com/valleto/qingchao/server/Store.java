package com.valleto.qingchao.server;

// Stands in for the app's backend (not in the repo): in-memory state, seed data, JSON views and paging.

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;

import static com.valleto.qingchao.server.QcServer.err;

final class Store {
    static class E {
        String code;
    }

    static final class U extends E {
        String phone, pwd, openid, nickname, avatar = "", autograph = "", birthday = "", createTime, city;
        Integer educ;
        int gender, userType, userStatus, loginType = 2, credit = 100;
        boolean letter = true, located;
        double lat, lon;
        List<String> hobby = new ArrayList<>();
        Set<String> follows = new LinkedHashSet<>(), blocks = new HashSet<>();
    }

    /** An activity; members maps user code to signStatus (0 pending, 1 approved, 2 refused). */
    static final class A extends E {
        String usercode, subject, cat, content, province, city, area, address, start, end, base, createTime, updateTime;
        List<String> images;
        int gender, auth, ageMin, ageMax, educ, total, status = 1, visits;
        double lon, lat;
        Map<String, Integer> members = new LinkedHashMap<>();
        Set<String> fans = new LinkedHashSet<>();
    }

    static final class B extends E {
        String usercode, name, content, cover, province, city, area, address, createTime, updateTime;
        List<String> images;
        double lon, lat;
        int status = 1;
        Set<String> fans = new LinkedHashSet<>(), banned = new HashSet<>();
    }

    static final class M extends E {
        String base, usercode, title, content, createTime;
        List<String> images;
        boolean top;
        Set<String> likes = new HashSet<>();
        List<String[]> comments = new ArrayList<>();
    }

    static final class S extends E {
        String usercode, content, remark, createTime;
        int delta, remain;
    }

    private int seq = 10000;
    final Map<String, U> users = new LinkedHashMap<>();
    final Map<String, A> acts = new LinkedHashMap<>();
    final Map<String, B> bases = new LinkedHashMap<>();
    final Map<String, M> msgs = new LinkedHashMap<>();
    final List<S> scores = new ArrayList<>();
    final Map<String, String> cats = new LinkedHashMap<>(), tokens = new HashMap<>(), openids = new HashMap<>();
    final List<String[]> reports = new ArrayList<>();
    final Map<String, Object[]> sms = new HashMap<>(), files = new HashMap<>();

    Store() {
        String[] names = {"户外", "运动", "读书", "音乐", "摄影", "美食", "旅行", "公益", "亲子", "桌游"};
        for (int i = 0; i < names.length; i++) cats.put("cat" + (i + 1), names[i]);
    }

    int next() {
        return ++seq;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The rows, newest first, that pass the filter. */
    static <T> List<T> newest(Collection<T> rows, java.util.function.Predicate<T> f) {
        List<T> l = new ArrayList<>();
        for (T t : rows) if (f.test(t)) l.add(0, t);
        return l;
    }

    private static <T> T get(Map<String, T> m, String code, String what) {
        T t = m.get(code);
        if (t == null) throw err(what + "不存在");
        return t;
    }

    U user(String c) {
        return get(users, c, "用户");
    }

    A act(String c) {
        return get(acts, c, "活动");
    }

    B base(String c) {
        return get(bases, c, "基地");
    }

    M msg(String c) {
        return get(msgs, c, "动态");
    }

    U byPhone(String phone) {
        for (U u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    U byOpenid(String openid) {
        for (U u : users.values()) if (openid.equals(u.openid)) return u;
        return null;
    }

    U newUser(String phone) {
        U u = new U();
        u.code = String.valueOf(next());
        u.phone = phone;
        u.nickname = "团友" + phone.substring(phone.length() - 4);
        u.createTime = now();
        users.put(u.code, u);
        return u;
    }

    void checkSms(String phone, String code) {
        Object[] s = sms.get(phone);
        if (s == null || (long) s[1] < System.currentTimeMillis() || !s[0].equals(code)) throw err("验证码错误或已过期");
        sms.remove(phone);
    }

    void score(U u, int delta, String content, String remark) {
        S s = new S();
        s.code = "S" + next();
        s.usercode = u.code;
        s.delta = delta;
        s.remain = u.credit += delta;
        s.content = content;
        s.remark = remark;
        s.createTime = now();
        scores.add(s);
    }

    static int age(U u) {
        return u.birthday.isEmpty() ? -1 : Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears();
    }

    static String sex(int gender) {
        return gender == 1 ? "男" : gender == 2 ? "女" : "保密";
    }

    static boolean ended(A a) {
        return a.status == 3 || (!a.end.isEmpty() && a.end.compareTo(now()) < 0);
    }

    static int count(A a, int sign) {
        return Collections.frequency(a.members.values(), sign);
    }

    /** Viewer → target: 0 none, 1 I follow, 2 mutual, 3 they follow me. */
    static int fanStatus(U v, U u) {
        if (v == null || v == u) return 0;
        boolean a = v.follows.contains(u.code), b = u.follows.contains(v.code);
        return a ? (b ? 2 : 1) : (b ? 3 : 0);
    }

    private Map<String, Object> counts(U u) {
        return m("fansNum", newest(users.values(), o -> o.follows.contains(u.code)).size(),
                "groupNum", newest(acts.values(), a -> u.code.equals(a.usercode) ? a.status != 3 : Integer.valueOf(1).equals(a.members.get(u.code))).size(),
                "activityBaseNum", newest(bases.values(), b -> u.code.equals(b.usercode)).size(),
                "userId", u.code, "code", u.code, "nickname", u.nickname, "avatar", u.avatar, "sex", sex(u.gender),
                "autograph", u.autograph, "isPrivateLetter", u.letter, "userType", u.userType, "userStatus", u.userStatus);
    }

    // ---- views

    List<Object> cats(Collection<String> codes, boolean selected) {
        List<Object> out = new ArrayList<>();
        List<String> all = new ArrayList<>(cats.keySet());
        for (String c : codes) out.add(m("code", c, "name", cats.get(c), "sort", all.indexOf(c) + 1, "level", 1, "isSelected", selected));
        return out;
    }

    Map<String, Object> userInfo(U u) {
        Map<String, Object> m = counts(u);
        m.putAll(m("phone", u.phone, "birthday", u.birthday, "createTime", u.createTime, "openid", u.openid, "imGroupId", "",
                "gender", u.gender, "loginType", u.loginType, "educLevel", u.educ, "creditScore", u.credit, "flowersNum", 0,
                "hobby", cats(u.hobby, true), "allHobby", cats(cats.keySet(), false)));
        return m;
    }

    Map<String, Object> fans(U v, U u) {
        Map<String, Object> m = counts(u);
        m.put("fanStatus", fanStatus(v, u));
        m.put("isBlack", v != null && v.blocks.contains(u.code));
        return m;
    }

    Map<String, Object> act(U v, A a) {
        U c = users.get(a.usercode);
        B b = a.base == null ? null : bases.get(a.base);
        Integer sign = v == null ? null : a.members.get(v.code);
        return m("code", a.code, "usercode", a.usercode, "userId", c.code, "nickname", c.nickname, "avatar", c.avatar,
                "autograph", c.autograph, "gender", c.gender, "sex", sex(c.gender), "userType", c.userType, "userStatus", c.userStatus,
                "subject", a.subject, "content", a.content, "categoryCode", a.cat, "categoryName", cats.getOrDefault(a.cat, ""),
                "imageList", a.images, "starttime", a.start, "endtime", a.end, "province", a.province, "city", a.city,
                "area", a.area, "address", a.address, "longitude", a.lon, "latitude", a.lat,
                "activityBase", b == null ? "" : b.name, "activityBaseCode", b == null ? "" : b.code, "baseCover", b == null ? "" : b.cover,
                "total", a.total, "joinNum", count(a, 1), "reviewedNums", count(a, 0), "signNum", a.members.size(),
                "visits", a.visits, "status", a.status, "activityType", ended(a) ? 1 : 0,
                "actDesc", a.status == 3 ? "已取消" : ended(a) ? "已结束" : "", "signStatus", sign == null ? -1 : sign,
                "isCreater", v != null && v.code.equals(a.usercode), "isCollected", v != null && a.fans.contains(v.code),
                "fanStatus", fanStatus(v, c), "memberGender", a.gender, "memberIsAuth", a.auth, "memberAgeMin", a.ageMin,
                "memberAgeMax", a.ageMax, "memberEduc", a.educ, "activityRemark", "",
                "createTime", a.createTime, "updateTime", a.updateTime);
    }

    Map<String, Object> base(U v, B b) {
        U c = users.get(b.usercode);
        List<String> fans = new ArrayList<>();
        for (String f : b.fans) fans.add(0, users.get(f).avatar);
        return m("code", b.code, "usercode", b.usercode, "name", b.name, "content", b.content, "cover", b.cover,
                "imageList", b.images, "province", b.province, "city", b.city, "area", b.area, "address", b.address,
                "latitude", b.lat, "longitude", b.lon, "status", b.status, "collection", b.fans.size(),
                "isCollected", v != null && b.fans.contains(v.code), "isCreater", v != null && v.code.equals(b.usercode),
                "fans", fans, "avatar", c.avatar, "nickname", c.nickname, "userType", c.userType, "userStatus", c.userStatus,
                "isSelected", false, "createTime", b.createTime, "updateTime", b.updateTime);
    }

    Map<String, Object> msg(U v, M m) {
        U a = users.get(m.usercode);
        return m("code", m.code, "usercode", m.usercode, "nickname", a.nickname, "avatar", a.avatar, "title", m.title,
                "content", m.content, "imageList", m.images, "createTime", m.createTime, "activityBaseCode", m.base,
                "likeNum", m.likes.size(), "commentNum", m.comments.size(), "isLike", v != null && m.likes.contains(v.code),
                "isAuthor", v != null && v.code.equals(m.usercode), "isBaseManager", m.usercode.equals(bases.get(m.base).usercode),
                "fanStatus", fanStatus(v, a), "userStatus", a.userStatus, "userType", a.userType);
    }

    /** Comments are {code, usercode, content, createTime}. */
    List<Object> comments(M m) {
        List<Object> out = new ArrayList<>();
        for (String[] c : m.comments) {
            U u = users.get(c[1]);
            out.add(m("code", c[0], "messageCode", m.code, "usercode", u.code, "nickname", u.nickname, "avatar", u.avatar,
                    "content", c[2], "createTime", c[3], "updateTime", c[3], "isCreater", u.code.equals(bases.get(m.base).usercode),
                    "userType", u.userType, "userStatus", u.userStatus));
        }
        return out;
    }

    // ---- paging: both styles answer {data, pageNum, pageSize, totalSize, totalPages, hasNext, lastItemCode}

    static <T extends E> Map<String, Object> page(List<T> rows, int pageNum, int pageSize, Function<T, Object> view) {
        pageNum = Math.max(1, pageNum);
        pageSize = pageSize < 1 ? 10 : pageSize;
        return slice(rows, (pageNum - 1) * pageSize, pageSize, pageNum, view);
    }

    /** The rows after the one whose code is last (from the start when last is empty). */
    static <T extends E> Map<String, Object> cursor(List<T> rows, String last, Function<T, Object> view) {
        int from = last.isEmpty() ? 0 : rows.size();
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).code.equals(last)) from = i + 1;
        return slice(rows, from, 10, from / 10 + 1, view);
    }

    private static <T extends E> Map<String, Object> slice(List<T> rows, int from, int size, int pageNum, Function<T, Object> view) {
        int n = rows.size();
        List<T> part = rows.subList(Math.min(from, n), Math.min(from + size, n));
        List<Object> data = new ArrayList<>();
        for (T t : part) data.add(view.apply(t));
        return m("data", data, "pageNum", pageNum, "pageSize", size, "totalSize", n,
                "totalPages", Math.max(1, (n + size - 1) / size), "hasNext", from + size < n,
                "lastItemCode", part.isEmpty() ? null : part.get(part.size() - 1).code);
    }
}
