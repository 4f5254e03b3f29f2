package com.valleto.qingchao.server;

// Stands in for the app's backend (not in the repo): activities, memberships, home page, rankings and search.

import java.util.*;
import java.util.function.Predicate;

import static com.valleto.qingchao.server.QcServer.err;
import static com.valleto.qingchao.server.Store.m;

final class ActivityRoutes {
    private static final String TIME = "|\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

    private ActivityRoutes() {
    }

    /** Approved activities, newest first, that pass the filter; hottest first if asked. */
    static List<Store.A> open(Store db, boolean hot, Predicate<Store.A> f) {
        List<Store.A> out = Store.newest(db.acts.values(), a -> a.status == 1 && f.test(a));
        if (hot) out.sort(Comparator.<Store.A>comparingInt(a -> -Store.count(a, 1)).thenComparingInt(a -> -a.visits));
        return out;
    }

    static void fill(Store db, QcServer.Req q, Store.A a) {
        a.subject = q.str("subject");
        a.content = q.str("content");
        a.cat = q.str("categoryCode");
        a.images = q.list("images");
        a.start = q.str("starttime");
        a.end = q.str("endtime");
        a.gender = q.i("memberGender");
        a.auth = q.i("memberIsAuth");
        a.ageMin = q.i("memberAgeMin");
        a.ageMax = q.i("memberAgeMax");
        a.educ = q.i("memberEduc");
        a.total = q.i("total");
        if (a.subject.isEmpty()) throw err("请填写活动主题");
        if (!db.cats.containsKey(a.cat)) throw err("请选择活动类型");
        if (a.images.isEmpty()) throw err("请上传活动照片");
        if (a.content.isEmpty()) throw err("请填写活动介绍");
        if (!a.start.matches(TIME) || !a.end.matches(TIME)) throw err("时间格式应为yyyy-MM-dd HH:mm:ss");
        if (!a.start.isEmpty() && !a.end.isEmpty() && a.end.compareTo(a.start) <= 0) throw err("结束时间应晚于开始时间");
        if (a.gender < 0 || a.gender > 2 || a.educ < 0 || a.educ > 3) throw err("成员要求参数错误");
        if (a.ageMin < 0 || a.ageMax < 0 || (a.ageMax > 0 && a.ageMin > a.ageMax)) throw err("请检查成员要求年龄");
        if (a.total != -1 && a.total < 2) throw err("活动人数至少为2人");
        a.base = q.str("activityBaseCode").isEmpty() ? null : db.base(q.str("activityBaseCode")).code;
        a.province = q.str("province");
        a.city = q.str("city");
        a.area = q.str("area");
        a.address = q.str("address");
        a.lon = q.d("longitude");
        a.lat = q.d("latitude");
        a.updateTime = Store.now();
    }

    static Store.A mine(Store.U u, Store.A a) {
        if (!u.code.equals(a.usercode)) throw err("只有活动发起人可以操作");
        return a;
    }

    static void add(QcServer s) {
        Store db = s.db;
        s.on("POST", "portal/activity/create", q -> {
            Store.A a = new Store.A();
            a.usercode = q.me().code;
            fill(db, q, a);
            a.code = "A" + db.next();
            a.createTime = a.updateTime;
            db.acts.put(a.code, a);
            return null;
        });
        s.on("POST", "portal/activity/update/*", q -> {
            Store.A a = mine(q.me(), db.act(q.code("code", 3)));
            if (a.status == 3) throw err("活动已取消，不能修改");
            fill(db, q, a);
            return null;
        });
        s.on("GET", "portal/activity/fetchDetail/*", q -> {
            Store.U u = q.me();
            Store.A a = db.act(q.seg[3]);
            a.visits++;
            return db.act(u, a);
        });
        s.on("POST", "portal/activity/collect", q -> {
            Store.U u = q.me();
            Store.A a = db.act(q.need("code"));
            if (!a.fans.remove(u.code)) a.fans.add(u.code);
            return null;
        });
        s.on("POST", "portal/activity/takePartActivity/*", q -> {
            Store.U u = q.me();
            Store.A a = db.act(q.seg[3]);
            int age = Store.age(u);
            if (a.usercode.equals(u.code)) throw err("不能报名自己发起的活动");
            if (a.members.containsKey(u.code)) throw err("你已报名该活动");
            if (a.status != 1 || Store.ended(a)) throw err("活动已结束，不能报名");
            if (a.total > 0 && Store.count(a, 1) >= a.total) throw err("活动人数已满");
            if (a.gender > 0 && u.gender != a.gender) throw err("该活动仅限" + Store.sex(a.gender) + "性参加");
            if (a.auth == 1 && u.userStatus != 1) throw err("该活动需要实名认证后参加");
            if ((a.ageMin > 0 || a.ageMax > 0) && age < 0) throw err("请先在资料中填写生日");
            if ((a.ageMin > 0 && age < a.ageMin) || (a.ageMax > 0 && age > a.ageMax)) throw err("你的年龄不符合活动要求");
            if (a.educ > 0 && (u.educ == null || u.educ < a.educ)) throw err("你的学历不符合活动要求");
            a.members.put(u.code, 0);
            return null;
        });
        s.on("POST", "portal/activity/*/exitActivity", q -> {
            String u = q.me().code;
            if (db.act(q.seg[2]).members.remove(u) == null) throw err("你未报名该活动");
            return null;
        });
        // Cancelling an activity that people signed up for costs credit score.
        s.on("POST", "portal/activity/*/cancelActivity", q -> {
            Store.A a = mine(q.me(), db.act(q.seg[2]));
            if (Store.ended(a)) throw err(a.status == 3 ? "活动已取消" : "活动已结束");
            a.status = 3;
            if (!a.members.isEmpty()) db.score(q.me(), -5, "取消活动", a.subject);
            return null;
        });
        s.on("GET", "portal/activity/fetchRecommendActivities", q -> {
            Store.U u = q.me();
            String subject = q.str("subject");
            List<Object> out = new ArrayList<>();
            for (Store.A a : open(db, true, a -> !a.code.equals(q.str("code")) && !Store.ended(a) && (a.cat.equals(q.str("categoryCode"))
                    || (!subject.isEmpty() && (a.subject.contains(subject) || subject.contains(a.subject))))))
                if (out.size() < 10) out.add(db.act(u, a));
            return out;
        });
        // type 0 pending (creator only), 1 approved
        s.on("GET", "portal/activity/*/fetchMembers", q -> {
            Store.U u = q.me();
            Store.A a = db.act(q.code("code", 2));
            int type = q.i("type");
            if (type == 0) mine(u, a);
            List<Object> out = new ArrayList<>();
            a.members.forEach((c, st) -> {
                if (st == type) out.add(db.fans(u, db.users.get(c)));
            });
            return out;
        });
        // status 1 approve, 2 refuse
        s.on("POST", "portal/activity/*/updateMembersStatus", q -> {
            Store.A a = mine(q.me(), db.act(q.code("code", 2)));
            Integer old = a.members.get(q.need("usercode"));
            int st = q.i("status");
            if (old == null) throw err("该用户未报名");
            if (st != 1 && st != 2) throw err("审核状态错误");
            if (st == 1 && old != 1 && a.total > 0 && Store.count(a, 1) >= a.total) throw err("活动人数已满");
            a.members.put(q.need("usercode"), st);
            return null;
        });
        s.on("POST", "portal/activity/report/*", q -> {
            db.reports.add(new String[]{"activity", q.me().code, db.act(q.seg[3]).code, q.need("content")});
            return null;
        });
        // type 0 all, 1 hot, 2 same city, 3 by users I follow
        s.on("GET", "portal/activity/list/*", q -> {
            Store.U u = q.me();
            int type = q.type(3);
            String base = q.str("activityBaseCode"), cat = q.str("categoryCode");
            return Store.page(open(db, type == 1, a -> (base.isEmpty() || base.equals(a.base)) && (cat.isEmpty() || cat.equals(a.cat))
                            && (type != 2 || q.str("city").equals(a.city)) && (type != 3 || u.follows.contains(a.usercode))),
                    q.i("pageNum"), q.i("pageSize"), a -> db.act(u, a));
        });
        // type 0 hosted by me, 1 joined or applied
        s.on("GET", "portal/user/listMyActivities/*", q -> {
            Store.U u = q.me();
            int type = q.type(3);
            if (type != 0 && type != 1) throw err("不支持的类型");
            return Store.cursor(Store.newest(db.acts.values(), a -> type == 0 ? a.usercode.equals(u.code) : a.members.containsKey(u.code)),
                    q.str("lastItemCode"), a -> db.act(u, a));
        });
        s.on("GET", "portal/user/listMyCollectionActivities", q -> {
            Store.U u = q.me();
            return Store.page(Store.newest(db.acts.values(), a -> a.fans.contains(u.code)), q.i("pageNum"), q.i("pageSize"), a -> db.act(u, a));
        });
        // home: the banner (one ad, as the operators set it up), one board (top 3) per ranking category, and the newest bases
        s.on("GET", "portal/home/list", q -> {
            Store.U u = q.me();
            List<Object> boards = new ArrayList<>();
            db.cats.forEach((c, name) -> {
                List<Object> top = new ArrayList<>();
                for (Store.A a : open(db, true, a -> a.cat.equals(c))) if (top.size() < 3) top.add(db.act(u, a));
                if (!top.isEmpty()) boards.add(m("id", c, "name", name, "activity", top));
            });
            return m("bangDan", boards, "ad", List.of(m("code", "AD1", "image", s.base + "files/ad.png", "linkUrl", s.base + "ad.html", "content", "青潮", "createTime", "")), "jiDi", Store.page(Store.newest(db.bases.values(), b -> b.status == 1),
                    q.i("pageNum"), q.i("pageSize"), b -> db.base(u, b)).get("data"));
        });
        s.on("GET", "portal/home/fetchBangDan", q -> {
            Store.U u = q.me();
            return Store.page(open(db, true, a -> a.cat.equals(q.str("categoryCode"))), q.i("pageNum"), q.i("pageSize"), a -> db.act(u, a));
        });
        // search, type 0 activities, 1 bases, 2 users
        s.on("GET", "portal/home/list/*", q -> {
            Store.U u = q.me();
            String k = q.str("keywords"), last = q.str("lastItemCode");
            switch (q.type(3)) {
                case 0:
                    return Store.cursor(open(db, false, a -> a.subject.contains(k) || a.content.contains(k)), last, a -> db.act(u, a));
                case 1:
                    return Store.cursor(Store.newest(db.bases.values(), b -> b.status == 1 && (b.name.contains(k) || b.content.contains(k))),
                            last, b -> db.base(u, b));
                case 2:
                    return Store.cursor(Store.newest(db.users.values(), o -> o != u && (o.nickname.contains(k) || o.code.contains(k))),
                            last, o -> db.fans(u, o));
                default:
                    throw err("不支持的搜索类型");
            }
        });
    }
}
