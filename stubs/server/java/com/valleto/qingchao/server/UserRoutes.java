package com.valleto.qingchao.server;

// Stands in for the app's backend (not in the repo): accounts, profiles, follows, blacklist, nearby users,
// credit records, categories and uploads. The SMS gateway and WeChat are local stand-ins.

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;

import static com.valleto.qingchao.server.QcServer.err;
import static com.valleto.qingchao.server.Store.m;
import static java.nio.charset.StandardCharsets.UTF_8;

final class UserRoutes {
    private static final SecureRandom RND = new SecureRandom();

    private UserRoutes() {
    }

    static String phone(String p) {
        if (!p.matches("1\\d{10}")) throw err("手机号格式不正确");
        return p;
    }

    static String pwd(String p) {
        if (p.length() < 6 || p.length() > 20) throw err("密码长度应为6-20位");
        return p;
    }

    static Map<String, Object> login(Store db, Store.U u, String action) {
        String t = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(t, u.code);
        return m("user", db.userInfo(u), "apptoken", t, "userSign", "sig" + t, "openidSign", null, "action", action);
    }

    static void add(QcServer s) {
        Store db = s.db;
        // ---- accounts
        s.on("GET", "portal/user/sendSms", q -> {
            s.sms(phone(q.dec("phoneSign")), String.format("%06d", RND.nextInt(1000000)));
            return null;
        });
        s.on("POST", "portal/user/register", q -> {
            String p = phone(q.need("phone")), pw = pwd(q.dec("passwordSign"));
            if (db.byPhone(p) != null) throw err("该手机号已注册");
            db.checkSms(p, q.need("captcha"));
            db.newUser(p).pwd = pw;
            return null;
        });
        s.on("POST", "portal/user/login", q -> {
            Store.U u = db.byPhone(q.need("phone"));
            if (u == null || u.pwd == null || !u.pwd.equals(q.dec("passwordSign"))) throw err("手机号或密码错误");
            return login(db, u, "登录");
        });
        s.on("POST", "portal/user/login/*", q -> {
            String p = phone(q.seg[3]);
            db.checkSms(p, q.dec("captchaSign"));
            Store.U u = db.byPhone(p);
            return u == null ? login(db, db.newUser(p), "注册") : login(db, u, "登录");
        });
        s.on("POST", "portal/user/loginByWx", q -> {
            // WeChat stand-in: the openid is derived from the authorisation code.
            String openid = "wx" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(q.need("code").getBytes(UTF_8)), 0, 12);
            Store.U u = db.byOpenid(openid);
            if (u != null) return login(db, u, "登录");
            String sign = UUID.randomUUID().toString();
            db.openids.put(sign, openid);
            return m("openidSign", sign, "action", "注册");
        });
        s.on("POST", "portal/user/bind/*", q -> {
            String p = phone(q.seg[3]), openid = db.openids.get(q.need("openidSign"));
            if (openid == null) throw err("微信授权已失效，请重新登录");
            db.checkSms(p, q.dec("captchaSign"));
            Store.U u = db.byPhone(p);
            if (u == null) u = db.newUser(p);
            else if (u.openid != null) throw err("该手机号已绑定其他微信");
            u.openid = openid;
            u.loginType = 1;
            db.openids.remove(q.str("openidSign"));
            return login(db, u, "登录");
        });
        s.on("POST", "portal/user/resetPasswd", q -> {
            Store.U u = db.byPhone(phone(q.need("phone")));
            if (u == null) throw err("该手机号未注册");
            String pw = pwd(q.dec("passwordSign"));
            db.checkSms(u.phone, q.need("captcha"));
            u.pwd = pw;
            return null;
        });
        s.on("POST", "portal/user/updateMyPasswd", q -> {
            Store.U u = q.me();
            String pw = pwd(q.dec("newPasswdSign"));
            if (u.pwd != null && !u.pwd.equals(q.dec("oldPasswdSign"))) throw err("原密码错误");
            u.pwd = pw;
            return null;
        });
        s.on("POST", "portal/user/updateMyPhone/*", q -> {
            Store.U u = q.me(), o = db.byPhone(phone(q.seg[3]));
            if (o != null && o != u) throw err("该手机号已被其他账号使用");
            db.checkSms(q.seg[3], q.dec("captchaSign"));
            u.phone = q.seg[3];
            return null;
        });
        s.on("GET", "portal/user/logout", q -> {
            q.me();
            db.tokens.remove(q.h.getFirst("apptoken"));
            db.tokens.remove(q.h.getFirst("token"));
            return null;
        });
        // ---- profile
        s.on("GET", "portal/user/info", q -> db.userInfo(q.me()));
        s.on("POST", "portal/user/updateUser", q -> {
            Store.U u = q.me();
            int g = q.i("gender"), e = q.i("educLevel");
            List<String> hobby = q.list("hobbyCodes");
            try {
                if (!q.str("birthday").isEmpty()) LocalDate.parse(q.str("birthday"));
            } catch (RuntimeException x) {
                throw err("生日格式错误");
            }
            if (g < 0 || g > 2 || e < 0 || e > 3) throw err("参数错误");
            if (!db.cats.keySet().containsAll(hobby)) throw err("兴趣分类不存在");
            if (q.q("birthday") != null) u.birthday = q.str("birthday");
            if (q.q("gender") != null) u.gender = g;
            if (q.q("educLevel") != null) u.educ = e;
            if (!hobby.isEmpty()) u.hobby = new ArrayList<>(new LinkedHashSet<>(hobby));
            if (q.q("autograph") != null) u.autograph = q.str("autograph");
            if (q.q("isPrivateLetter") != null) u.letter = Boolean.parseBoolean(q.str("isPrivateLetter"));
            return null;
        });
        s.on("POST", "portal/user/updateUserNickname", q -> {
            String n = q.str("nickname");
            if (n.isEmpty() || n.length() > 20) throw err("昵称应为1-20个字");
            q.me().nickname = n;
            return null;
        });
        // Verification and company applications are approved at once (there is no review endpoint).
        s.on("POST", "portal/user/verifyIdCard", q -> {
            db.reports.add(new String[]{"idCard", q.me().code, q.need("idCardImage")});
            q.me().userStatus = 1;
            return null;
        });
        s.on("POST", "portal/user/applyCompany", q -> {
            db.reports.add(new String[]{"company", q.me().code, q.need("company"), q.str("companyAddress"), q.need("businessLicenseUrl"), q.str("remarks")});
            q.me().userType = 1;
            return null;
        });
        s.on("POST", "portal/user/feedback", q -> {
            db.reports.add(new String[]{"feedback", q.me().code, q.need("remarks")});
            return null;
        });
        s.on("POST", "portal/user/report/*", q -> {
            db.reports.add(new String[]{"user", q.me().code, db.user(q.seg[3]).code, q.need("content")});
            return null;
        });
        s.on("POST", "portal/user/updateLocation", q -> {
            Store.U u = q.me();
            u.city = q.str("city");
            u.lat = q.d("latitude");
            u.lon = q.d("longitude");
            u.located = true;
            return null;
        });
        s.on("GET", "portal/user/fetchUserinfo/*", q -> db.fans(q.me(), db.user(q.seg[3])));
        s.on("GET", "portal/user/fetchMyCreditScoreRecords", q -> {
            Store.U me = q.me();
            return Store.cursor(Store.newest(db.scores, r -> r.usercode.equals(me.code)), q.str("lastItemCode"), r -> m("code", r.code,
                    "usercode", r.usercode, "preCreditScore", r.delta, "remainCreditScore", r.remain, "content", r.content,
                    "remark", r.remark, "createTime", r.createTime));
        });
        // ---- follows and blacklist
        s.on("POST", "portal/user/follow", q -> {
            Store.U me = q.me(), u = db.user(q.need("usercode"));
            if (me == u) throw err("不能关注自己");
            if (!me.follows.remove(u.code)) me.follows.add(u.code);
            return m("fanStatus", Store.fanStatus(me, u));
        });
        s.on("GET", "portal/user/getMyFans", q -> {
            Store.U me = q.me();
            return Store.cursor(Store.newest(db.users.values(), u -> u.follows.contains(me.code)), q.str("lastItemCode"), u -> db.fans(me, u));
        });
        s.on("GET", "portal/user/getMyLikes", q -> {
            Store.U me = q.me();
            return Store.cursor(Store.newest(db.users.values(), u -> me.follows.contains(u.code)), q.str("lastItemCode"), u -> db.fans(me, u));
        });
        s.on("GET", "portal/user/addUser2Blacklist", q -> {
            Store.U me = q.me(), u = db.user(q.need("usercode"));
            if (me == u) throw err("不能拉黑自己");
            if (!me.blocks.remove(u.code)) me.blocks.add(u.code);
            return null;
        });
        s.on("GET", "portal/home/fetchLastLocationUsers", q -> {
            Store.U me = q.me();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.U u : db.users.values())
                if (u != me && u.located && Objects.equals(u.city, q.str("city"))) {
                    Map<String, Object> f = db.fans(me, u);
                    f.put("distance", (double) Math.round(metres(q.d("latitude"), q.d("longitude"), u.lat, u.lon)));
                    out.add(f);
                }
            out.sort(Comparator.comparingDouble(f -> (double) f.get("distance")));
            return out.subList(0, Math.min(50, out.size()));
        });
        // ---- categories (listCategory also answers without a token: the app asks before login)
        s.on("GET", "portal/common/listCategory", q -> {
            Store.U u = q.viewer();
            List<String> mine = u == null ? List.of() : u.hobby, other = new ArrayList<>(db.cats.keySet());
            other.removeAll(mine);
            return m("defaultCate", db.cats(mine, true), "otherCate", db.cats(other, false));
        });
        s.on("GET", "portal/home/fetchBangDanCategorty", q -> {
            q.me();
            return db.cats(db.cats.keySet(), false);
        });
        // ---- uploads
        s.on("POST", "portal/common/uploadImages", q -> {
            q.me();
            List<String> urls = q.upload("images");
            return m("imageUrls", urls, "imageUrl", urls.get(0));
        });
        s.on("POST", "portal/common/image", q -> {
            q.me();
            return m("imageUrl", q.upload("image").get(0));
        });
        s.on("POST", "portal/user/uploadAvatar", q -> {
            Store.U u = q.me();
            u.avatar = q.upload("avatar").get(0);
            return m("avatarUrl", u.avatar);
        });
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * p / 2), 2)
                + Math.cos(lat1 * p) * Math.cos(lat2 * p) * Math.pow(Math.sin((lon2 - lon1) * p / 2), 2);
        return 12_742_000 * Math.asin(Math.sqrt(a));
    }
}
