package com.valleto.qingchao.server;

// Stands in for the app's backend (not in the repo): activity bases, their fans and bans, and the moments wall.

import java.util.*;

import static com.valleto.qingchao.server.QcServer.err;

final class BaseRoutes {
    private BaseRoutes() {
    }

    static void fill(Store db, QcServer.Req q, Store.B b) {
        b.name = q.str("name");
        b.content = q.str("content");
        b.cover = q.str("cover");
        if (b.name.isEmpty()) throw err("请填写基地名称");
        for (Store.B o : db.bases.values()) if (o != b && o.name.equals(b.name)) throw err("基地名称已存在");
        if (b.content.isEmpty()) throw err("请填写基地介绍");
        if (b.cover.isEmpty()) throw err("请上传基地封面");
        b.images = q.list("images");
        b.province = q.str("province");
        b.city = q.str("city");
        b.area = q.str("area");
        b.address = q.str("address");
        b.lon = q.d("longitude");
        b.lat = q.d("latitude");
        b.updateTime = Store.now();
    }

    static Store.B mine(Store.U u, Store.B b) {
        if (!u.code.equals(b.usercode)) throw err("只有基地创建者可以操作");
        return b;
    }

    static void add(QcServer s) {
        Store db = s.db;
        s.on("POST", "portal/activityBase/create", q -> {
            Store.B b = new Store.B();
            b.usercode = q.me().code;
            fill(db, q, b);
            b.code = "B" + db.next();
            b.createTime = b.updateTime;
            db.bases.put(b.code, b);
            return null;
        });
        s.on("POST", "portal/activityBase/update", q -> {
            fill(db, q, mine(q.me(), db.base(q.need("code"))));
            return null;
        });
        s.on("GET", "portal/activityBase/fetch/*", q -> db.base(q.me(), db.base(q.seg[3])));
        s.on("POST", "portal/activityBase/collect", q -> {
            Store.U u = q.me();
            Store.B b = db.base(q.need("code"));
            if (!b.fans.remove(u.code)) b.fans.add(u.code);
            return null;
        });
        // the base code comes in a header named code
        s.on("GET", "portal/activityBase/pageFans", q -> {
            Store.U u = q.me();
            Store.B b = db.base(String.valueOf(q.h.getFirst("code")));
            return Store.cursor(Store.newest(db.users.values(), o -> b.fans.contains(o.code)), q.str("lastItemCode"), o -> db.fans(u, o));
        });
        s.on("POST", "portal/activityBase/report/*", q -> {
            db.reports.add(new String[]{"base", q.me().code, db.base(q.seg[3]).code, q.need("content")});
            return null;
        });
        s.on("DELETE", "portal/activityBase/delete", q -> {
            Store.B b = mine(q.me(), db.base(q.need("code")));
            db.bases.remove(b.code);
            db.msgs.values().removeIf(m -> m.base.equals(b.code));
            for (Store.A a : db.acts.values()) if (b.code.equals(a.base)) a.base = null;
            return null;
        });
        // The app passes a message code: its author's ban in that base is toggled.
        s.on("POST", "portal/activityBase/resetBlacklist", q -> {
            Store.U me = q.me();
            Store.M m = db.msg(q.need("code"));
            Store.B b = mine(me, db.bases.get(m.base));
            if (m.usercode.equals(me.code)) throw err("不能拉黑自己");
            if (!b.banned.remove(m.usercode)) b.banned.add(m.usercode);
            return null;
        });
        s.on("GET", "portal/user/listMyActivityBases", q -> {
            Store.U u = q.me();
            return Store.cursor(Store.newest(db.bases.values(), b -> b.usercode.equals(u.code)), q.str("lastItemCode"), b -> db.base(u, b));
        });
        s.on("GET", "portal/user/listMyCollectionActivityBase", q -> {
            Store.U u = q.me();
            return Store.page(Store.newest(db.bases.values(), b -> b.fans.contains(u.code)), q.i("pageNum"), q.i("pageSize"), b -> db.base(u, b));
        });
        // type 0 all, 1 popular, 2 same city, 3 collected by me
        s.on("GET", "portal/activityBase/list/*", q -> {
            Store.U u = q.me();
            int type = q.type(3);
            List<Store.B> rows = Store.newest(db.bases.values(), b -> b.status == 1
                    && (type != 2 || q.str("city").equals(b.city)) && (type != 3 || b.fans.contains(u.code)));
            if (type == 1) rows.sort(Comparator.comparingInt(b -> -b.fans.size()));
            return Store.page(rows, q.i("pageNum"), q.i("pageSize"), b -> db.base(u, b));
        });
        // ---- moments wall: pinned first, then newest; banned authors hidden
        s.on("GET", "portal/activityBase/message/list", q -> {
            Store.U u = q.me();
            Store.B b = db.base(q.need("activityBaseCode"));
            List<Store.M> rows = Store.newest(db.msgs.values(), m -> m.base.equals(b.code) && !b.banned.contains(m.usercode));
            rows.sort(Comparator.comparing(m -> !m.top));
            return Store.cursor(rows, q.str("lastItemCode"), m -> db.msg(u, m));
        });
        s.on("POST", "portal/activityBase/message/create", q -> {
            Store.U u = q.me();
            Store.B b = db.base(q.need("activityBaseCode"));
            Store.M m = new Store.M();
            m.content = q.str("content");
            m.images = q.list("images");
            if (b.banned.contains(u.code)) throw err("你已被该基地拉黑，不能发布动态");
            if (m.content.isEmpty() && m.images.isEmpty()) throw err("请填写动态内容");
            m.code = "M" + db.next();
            m.base = b.code;
            m.usercode = u.code;
            m.title = q.str("title");
            m.createTime = Store.now();
            db.msgs.put(m.code, m);
            return null;
        });
        s.on("POST", "portal/activityBase/message/like", q -> {
            Store.U u = q.me();
            Store.M m = db.msg(q.need("code"));
            if (!m.likes.remove(u.code)) m.likes.add(u.code);
            return null;
        });
        // a GET that adds a comment and answers the updated list
        s.on("GET", "portal/activityBase/message/comment/add", q -> {
            Store.U u = q.me();
            Store.M m = db.msg(q.need("code"));
            if (db.bases.get(m.base).banned.contains(u.code)) throw err("你已被该基地拉黑，不能评论");
            if (q.str("content").isEmpty()) throw err("请填写评论内容");
            m.comments.add(new String[]{"C" + db.next(), u.code, q.str("content"), Store.now()});
            return db.comments(m);
        });
        s.on("GET", "portal/activityBase/message/comment/list", q -> {
            q.me();
            return db.comments(db.msg(q.need("code")));
        });
        s.on("POST", "portal/activityBase/topMessage", q -> {
            Store.U u = q.me();
            Store.M m = db.msg(q.need("code"));
            mine(u, db.bases.get(m.base));
            m.top = !m.top;
            return null;
        });
        s.on("DELETE", "portal/activityBase/delMessage", q -> {
            Store.U u = q.me();
            Store.M m = db.msg(q.need("code"));
            if (!u.code.equals(m.usercode)) mine(u, db.bases.get(m.base));
            db.msgs.remove(m.code);
            return null;
        });
    }
}
