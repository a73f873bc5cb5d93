// Part of the stand-in for the app's backend API (the real server can't be had): see ApiServer.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ApiServer.ApiError;
import standin.ApiServer.Handler;
import standin.ApiServer.Req;

import static standin.Routes.contains;
import static standin.Routes.copy;
import static standin.Routes.flag;
import static standin.Routes.list;
import static standin.Routes.newestFirst;
import static standin.Routes.obj;
import static standin.Routes.page;
import static standin.Routes.pick;
import static standin.Routes.toInt;

/** Travel managers (stewardship) and their applications, products, buyers, destinations and page settings. */
final class TravelRoutes {

    private TravelRoutes() {
    }

    /** stewardshipStatus: 0 no application, 1 under review, 2 approved, 3 rejected. productStatus: 1 under review, 2 approved. */
    static void register(Map<String, Handler> r, Store s) {

        r.put("/stewardship/queryStewardshipForPage", q -> page(managers(s, q, m -> true), q));
        r.put("/stewardship/anon/queryStewardshipOrderForPage", q -> {
            List<JSONObject> out = managers(s, q, m -> contains(m.getString("goodatDestinationName"), q.p("goodatDestinationName")));
            out.sort(Comparator.comparing((JSONObject m) -> toInt(m.get("countTravel"))).reversed());
            return page(out, q);
        });
        r.put("/stewardship/anon/queryStewardshipInfo", q -> {
            String user = q.need("busUserId");
            JSONObject m = s.first("managers", x -> user.equals(x.getString("busUserId")));
            if (m == null) {
                throw new ApiError("NOT_FOUND", "管家信息不存在");
            }
            return managerView(s, m, q);
        });
        r.put("/stewardship/queryMyStewardshipInfo", q -> {
            JSONObject m = s.first("managers", x -> q.me().getString("id").equals(x.getString("busUserId")));
            return m == null ? obj("busUserId", q.me().getString("id"), "stewardshipStatus", "0") : managerView(s, m, q);
        });
        r.put("/stewardship/saveStewardship", q -> {
            String me = q.me().getString("id");
            JSONObject m = s.first("managers", x -> me.equals(x.getString("busUserId")));
            if (q.p("id") != null && (m == null || !q.p("id").equals(m.getString("id")))) {
                throw new ApiError("NOT_FOUND", "管家信息不存在");
            }
            if (q.p("id") == null && m != null) {
                throw new ApiError("APPLIED", "您已提交过管家申请");
            }
            if (q.p("realName") == null && q.p("stewardshipNickName") == null) {
                throw new ApiError("PARAM_ERROR", "请输入真实姓名或昵称");
            }
            boolean isNew = m == null;
            if (isNew) {
                m = obj("busUserId", me, "stewardshipStatus", "1", "createTime", Store.now());
            } else if ("3".equals(m.getString("stewardshipStatus"))) {
                m.put("stewardshipStatus", "1");
            }
            for (String f : new String[]{"basicInfo", "currentDestinationName", "experience", "goodatDestinationId",
                    "goodatDestinationName", "stewardshipHeadUrl", "stewardshipQrCode", "idCard", "realName",
                    "stewardshipNickName", "cooperationType", "startTime", "stewardshipTitleId", "currentDestinationId"}) {
                if (q.p(f) != null) {
                    m.put(f, q.p(f));
                }
            }
            if (isNew) {
                s.insert("managers", m);
                Routes.progress(s, q.me(), "-5");
            }
            return null;
        });
        r.put("/stewardship/queryDingStewardshipPage", q -> {
            String manager = q.need("busUserId");
            Map<String, JSONObject> buyers = new LinkedHashMap<>();
            for (JSONObject o : newestFirst(s.where("orders", o -> manager.equals(o.getString("sellerId"))
                    && "2".equals(o.getString("orderStatus"))), "payTime")) {
                JSONObject u = s.get("users", o.getString("busUserId"));
                if (u != null && !buyers.containsKey(u.getString("id"))) {
                    JSONObject v = pick(u, "id", "nickName", "headUrl", "userType");
                    v.put("busUserId", u.getString("id"));
                    v.put("isUser", flag(u.getString("id").equals(q.uid())));
                    v.put("isFavorite", flag(Routes.follows(s, q.uid(), u.getString("id"))));
                    buyers.put(u.getString("id"), v);
                }
            }
            return list(new ArrayList<>(buyers.values()));
        });

        // ---------------------------------------------------------------- products

        r.put("/stewardshipProduct/queryProductAreaByPage", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : newestFirst(s.where("products", p -> "2".equals(p.getString("productStatus"))), "createTime")) {
                JSONObject dest = s.get("destinations", p.getString("countryId"));
                if ((q.p("countryName") != null && (dest == null || !contains(dest.getString("destinationName"), q.p("countryName"))))
                        || (q.p("continentId") != null && (dest == null || !q.p("continentId").equals(dest.getString("parentId"))))) {
                    continue;
                }
                JSONObject v = productView(s, p, q);
                JSONObject m = s.first("managers", x -> p.getString("busUserId").equals(x.getString("busUserId")));
                if (m != null) {
                    v.putAll(pick(managerView(s, m, q), "basicInfo", "cooperationType", "currentDestinationId",
                            "currentDestinationName", "experience", "goodatDestinationId", "startTime", "stewardshipHeadUrl"));
                    v.put("stewardshipId", m.getString("id"));
                    v.put("nickName", m.getString("stewardshipNickName"));
                }
                v.put("stewardshipProductId", p.getString("id"));
                out.add(v);
            }
            return page(out, q);
        });
        r.put("/stewardshipProduct/queryProductDetail", q -> {
            JSONObject p = s.find("products", q.need("stewardshipProductId"), "产品不存在");
            if (!"2".equals(p.getString("productStatus")) && !p.getString("busUserId").equals(q.uid())) {
                throw new ApiError("NOT_FOUND", "产品不存在");
            }
            JSONObject v = productView(s, p, q);
            JSONObject m = s.first("managers", x -> p.getString("busUserId").equals(x.getString("busUserId")));
            if (m != null) {
                v.putAll(pick(managerView(s, m, q), "basicInfo", "realName", "stewardshipHeadUrl", "stewardshipNickName",
                        "stewardshipTitleName", "experience"));
            }
            // the product's own destination (PublishProduct reads it back as the location)
            v.put("goodatDestinationId", p.getString("countryId"));
            return v;
        });
        r.put("/stewardshipProduct/queryProductByPage", q -> {
            String owner = q.need("busUserId");
            boolean mine = owner.equals(q.uid());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : newestFirst(s.where("products", p -> owner.equals(p.getString("busUserId"))
                    && (mine || "2".equals(p.getString("productStatus")))), "createTime")) {
                out.add(productView(s, p, q));
            }
            return page(out, q);
        });
        r.put("/stewardshipProduct/saveProduct", q -> saveProduct(s, q, null));
        r.put("/stewardshipProduct/updateProduct", q -> saveProduct(s, q, q.need("id")));
        r.put("/stewardshipProduct/deleteProduct", q -> {
            JSONObject p = ownProduct(s, q, q.need("id"));
            s.delete("products", p.getString("id"));
            return null;
        });
        r.put("/goodsOrder/queryProductBuyPage", q -> {
            JSONObject p = s.find("products", q.need("stewardshipProductId"), "产品不存在");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : newestFirst(s.where("orders", o -> "2".equals(o.getString("goodsType"))
                    && p.getString("id").equals(o.getString("goodsId")) && "2".equals(o.getString("orderStatus"))), "payTime")) {
                out.add(purchaseView(s, o, q));
            }
            return list(out);
        });
        r.put("/goodsOrder/queryProductBuyDetail", q -> {
            JSONObject o = s.find("orders", q.need("orderId"), "订单不存在");
            if (!q.me().getString("id").equals(o.getString("sellerId")) && !q.me().getString("id").equals(o.getString("busUserId"))) {
                throw new ApiError("NOT_FOUND", "订单不存在");
            }
            return purchaseView(s, o, q);
        });

        // ---------------------------------------------------------------- destinations and settings

        r.put("/destination/anon/queryDestinationByApp", q -> {
            List<JSONObject> hot = new ArrayList<>();
            for (JSONObject d : s.where("destinations", d -> "1".equals(d.getString("hot")))) {
                hot.add(pick(d, "id", "parentId", "destinationName", "mainPic"));
            }
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject g : s.where("destinations", d -> "0".equals(d.getString("parentId")))) {
                JSONObject v = pick(g, "id", "parentId", "destinationName", "mainPic");
                List<JSONObject> children = new ArrayList<>();
                for (JSONObject c : s.where("destinations", d -> g.getString("id").equals(d.getString("parentId")))) {
                    children.add(pick(c, "id", "parentId", "destinationName", "mainPic"));
                }
                v.put("children", children);
                groups.add(v);
            }
            return obj("hotDestinationList", hot, "destinationList", groups);
        });
        r.put("/destination/anon/queryAllDestinationByName", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : s.where("destinations", d -> contains(d.getString("destinationName"), q.p("destinationName")))) {
                out.add(pick(d, "id", "parentId", "destinationName"));
            }
            return out;
        });
        r.put("/stewardshipConfig/queryContentByApp", q -> s.config.getJSONObject("managerConfig"));
        r.put("/stewardshipTitle/queryForList", q -> s.rows("managerTitles"));
        r.put("/stewardshipBanner/anon/queryBannerListForApp", q -> s.rows("managerBanners"));
    }

    // ------------------------------------------------------------------ helpers

    private static List<JSONObject> managers(Store s, Req q, java.util.function.Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : s.where("managers", m -> "2".equals(m.getString("stewardshipStatus")) && test.test(m))) {
            out.add(managerView(s, m, q));
        }
        return out;
    }

    static JSONObject managerView(Store s, JSONObject m, Req q) {
        String user = m.getString("busUserId");
        JSONObject v = copy(m);
        v.put("stewardshipId", m.getString("id"));
        JSONObject title = s.get("managerTitles", m.getString("stewardshipTitleId"));
        v.put("stewardshipTitleName", title != null ? title.getString("stewardshipNickName") : null);
        v.put("countFans", String.valueOf(s.count("follows", f -> user.equals(f.getString("favoriteUserId")))));
        v.put("countFavorite", String.valueOf(s.count("follows", f -> user.equals(f.getString("busUserId")))));
        int travels = 0;
        for (JSONObject o : s.where("orders", o -> user.equals(o.getString("sellerId")) && "2".equals(o.getString("orderStatus")))) {
            travels += toInt(o.get("goodsUnitNum"));
        }
        v.put("countTravel", String.valueOf(travels));
        v.put("isFavorite", flag(Routes.follows(s, q.uid(), user)));
        JSONObject current = s.get("destinations", m.getString("currentDestinationId"));
        v.put("currentDestinationParentId", current != null ? current.getString("parentId") : null);
        com.alibaba.fastjson.JSONArray goodAt = Routes.array(m.getString("goodatDestinationId"));
        JSONObject first = goodAt.isEmpty() || !(goodAt.get(0) instanceof JSONObject) ? null
                : s.get("destinations", goodAt.getJSONObject(0).getString("id"));
        v.put("goodatDestinationParentId", first != null ? first.getString("parentId") : null);
        if (!user.equals(q.uid()) && m.getString("idCard") != null && m.getString("idCard").length() > 8) {
            String id = m.getString("idCard");
            v.put("idCard", id.substring(0, 4) + "**********" + id.substring(id.length() - 4));
        }
        return v;
    }

    private static JSONObject productView(Store s, JSONObject p, Req q) {
        JSONObject v = copy(p);
        JSONObject dest = s.get("destinations", p.getString("countryId"));
        v.put("countryName", dest != null ? dest.getString("destinationName") : null);
        int sold = 0;
        for (JSONObject o : s.where("orders", o -> "2".equals(o.getString("goodsType")) && p.getString("id").equals(o.getString("goodsId"))
                && "2".equals(o.getString("orderStatus")))) {
            sold += toInt(o.get("goodsUnitNum"));
        }
        v.put("buyNum", String.valueOf(sold));
        return v;
    }

    private static JSONObject ownProduct(Store s, Req q, String id) {
        JSONObject p = s.find("products", id, "产品不存在");
        if (!q.me().getString("id").equals(p.getString("busUserId"))) {
            throw new ApiError("FORBIDDEN", "只能修改自己的产品");
        }
        return p;
    }

    private static Object saveProduct(Store s, Req q, String id) {
        String me = q.me().getString("id");
        JSONObject m = s.first("managers", x -> me.equals(x.getString("busUserId")));
        if (m == null || !"2".equals(m.getString("stewardshipStatus"))) {
            throw new ApiError("NOT_MANAGER", "请先成为旅行管家");
        }
        JSONObject p;
        if (id != null) {
            p = ownProduct(s, q, id);
            if ("2".equals(p.getString("productStatus"))) {
                throw new ApiError("APPROVED", "审核通过的旅行产品暂不支持编辑");
            }
        } else {
            p = obj("busUserId", me, "createTime", Store.now());
        }
        if (Routes.money(q.need("singlePrice")).signum() <= 0) {
            throw new ApiError("PARAM_ERROR", "产品价格不能小于0");
        }
        p.put("title", q.need("title"));
        p.put("content", q.need("content"));
        // kept as sent: the app sends whole yuan and reads the price back with Integer.parseInt when editing
        p.put("singlePrice", q.p("singlePrice"));
        p.put("mainPicture", q.p("mainPicture") != null ? q.p("mainPicture") : "[]");
        if (q.p("qrCode") != null) {
            p.put("qrCode", q.p("qrCode"));
        }
        if (q.p("countryId") != null) {
            p.put("countryId", s.find("destinations", q.p("countryId"), "目的地不存在").getString("id"));
        }
        p.put("type", q.p("type"));
        p.put("productStatus", "1");
        if (id == null) {
            s.insert("products", p);
        }
        return null;
    }

    private static JSONObject purchaseView(Store s, JSONObject o, Req q) {
        JSONObject v = copy(o);
        JSONObject u = s.get("users", o.getString("busUserId"));
        if (u != null) {
            v.put("nickName", u.getString("nickName"));
            v.put("headUrl", u.getString("headUrl"));
        }
        return v;
    }
}
