// Part of the stand-in for the app's backend API (the real server can't be had): see ApiServer.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.ApiServer.ApiError;
import standin.ApiServer.Handler;
import standin.ApiServer.Req;

import static standin.Routes.addGrowth;
import static standin.Routes.addScore;
import static standin.Routes.copy;
import static standin.Routes.doneInPeriod;
import static standin.Routes.flag;
import static standin.Routes.levelOf;
import static standin.Routes.list;
import static standin.Routes.money;
import static standin.Routes.newestFirst;
import static standin.Routes.obj;
import static standin.Routes.page;
import static standin.Routes.pick;
import static standin.Routes.toInt;
import static standin.Routes.userView;

/** Accounts, login, follows, tasks, sign-in, points, messages, awards, rights, orders and payment, addresses. */
final class UserRoutes {

    private UserRoutes() {
    }

    private static final Random random = new Random();

    static void register(Map<String, Handler> r, Store s) {

        // ---------------------------------------------------------------- login

        r.put("/login/anon/phoneValidate", q -> {
            String phone = q.need("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiError("PARAM_ERROR", "手机号格式错误");
            }
            s.makeSmsCode(phone);
            return null;
        });
        r.put("/login/anon/loginByTelCode", q -> {
            String phone = q.need("phone");
            s.checkSmsCode(phone, q.p("telCode"));
            JSONObject u = s.userByPhone(phone);
            if (u == null) {
                u = s.newUser(phone, null, null);
            }
            return loginReply(s, u, q);
        });
        r.put("/login/anon/wechatLogin", q -> {
            JSONObject u = s.userByPhone(q.need("phone"));
            if (u == null || u.getString("password") == null || !u.getString("password").equals(q.p("password"))) {
                throw new ApiError("LOGIN_ERROR", "账号或密码错误");
            }
            return loginReply(s, u, q);
        });
        r.put("/wechat/anon/getOpenIdByCodeForApp", q -> {
            JSONObject wx = wechatAccount(s, q.need("code"));
            JSONObject u = s.first("users", x -> wx.getString("unionId").equals(x.getString("wxUnionId")));
            if (u != null) {
                return loginReply(s, u, q);
            }
            return pick(wx, "openId", "unionId", "nickName", "headUrl");
        });
        r.put("/wechat/anon/appUserRegister", q -> {
            String phone = q.need("account");
            s.checkSmsCode(phone, q.p("telCode"));
            String unionId = q.need("unionId");
            JSONObject bound = s.first("users", x -> unionId.equals(x.getString("wxUnionId")));
            JSONObject u = s.userByPhone(phone);
            if (bound != null && bound != u) {
                throw new ApiError("WECHAT_BOUND", "该微信已绑定其他账号");
            }
            if (u == null) {
                u = s.newUser(phone, q.p("nickName"), q.p("headUrl"));
            } else if (u.getString("wxUnionId") != null && !unionId.equals(u.getString("wxUnionId"))) {
                throw new ApiError("PHONE_BOUND", "该手机号已绑定其他微信");
            }
            u.put("wxUnionId", unionId);
            u.put("openId", q.p("openId"));
            return loginReply(s, u, q);
        });

        // ---------------------------------------------------------------- user

        r.put("/busUser/queryUserInformation", q -> {
            String id = q.p("id") != null ? q.p("id") : q.me().getString("id");
            return userView(s, s.find("users", id, "用户不存在"), q);
        });
        r.put("/busUser/queryBusUserInfo", q -> {
            JSONObject v = userView(s, q.me(), q);
            v.putAll(pick(q.me(), "realName", "idCard"));
            v.put("realCheck", String.valueOf("true".equals(q.me().getString("realCheck"))));
            return v;
        });
        r.put("/busUser/updateUserInfo", q -> {
            JSONObject u = q.me();
            if (q.p("nickName") != null) {
                u.put("nickName", q.p("nickName"));
            }
            if (q.p("headUrl") != null) {
                u.put("headUrl", q.p("headUrl"));
            }
            if (q.p("provinceId") != null) {
                s.find("areas", q.p("provinceId"), "省份不存在");
                u.put("provinceId", q.p("provinceId"));
            }
            if (q.p("cityId") != null) {
                u.put("cityId", q.p("cityId"));
                u.put("cityName", s.find("areas", q.p("cityId"), "城市不存在").getString("name"));
            }
            return null;
        });
        r.put("/busUser/realCheckIdCard", q -> {
            String name = q.need("realName");
            String idCard = q.need("idCard");
            if (!idCard.matches("\\d{17}[\\dXx]")) {
                throw new ApiError("ID_CARD_ERROR", "身份证号码有误");
            }
            q.me().put("realName", name);
            q.me().put("idCard", idCard);
            q.me().put("realCheck", "true");
            return null;
        });
        r.put("/busUser/bindUnionId", q -> {
            String unionId = q.need("unionId");
            JSONObject other = s.first("users", x -> unionId.equals(x.getString("wxUnionId")));
            if (other != null && other != q.me()) {
                throw new ApiError("WECHAT_BOUND", "该微信已绑定其他账号");
            }
            q.me().put("wxUnionId", unionId);
            q.me().put("openId", q.p("openId"));
            return null;
        });
        r.put("/busUser/queryUserBaseInfo", q -> obj("userScore", q.me().getString("userScore"),
                "growthValue", q.me().getString("growthValue"), "userAmount", "0.00", "userCoins", "0"));
        r.put("/busUser/queryMyCenterComments", q -> {
            String me = q.me().getString("id");
            List<JSONObject> mine = newestFirst(s.where("comments", c -> me.equals(c.getString("busUserId"))), "commentTime");
            List<JSONObject> posts = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JSONObject c : mine) {
                JSONObject post = s.get("posts", c.getString("ringPostsId"));
                if (post != null && !seen.contains(post.getString("id"))) {
                    seen.add(post.getString("id"));
                    JSONObject v = SocialRoutes.postView(s, post, q);
                    List<JSONObject> comments = new ArrayList<>();
                    for (JSONObject m : mine) {
                        if (post.getString("id").equals(m.getString("ringPostsId"))) {
                            comments.add(pick(m, "id", "comment", "commentTime", "parentId"));
                        }
                    }
                    v.put("commentList", comments);
                    posts.add(v);
                }
            }
            return page(posts, q);
        });
        r.put("/busUser/queryMyCenterThumbs", q -> {
            String me = q.me().getString("id");
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject t : newestFirst(s.where("postThumbs", t -> me.equals(t.getString("busUserId"))), "thumbTime")) {
                JSONObject post = s.get("posts", t.getString("ringPostsId"));
                if (post != null && !"0".equals(t.getString("ringId"))) {
                    posts.add(SocialRoutes.postView(s, post, q));
                }
            }
            return page(posts, q);
        });

        // ---------------------------------------------------------------- follows

        r.put("/busUserFavorite/save", q -> {
            String me = q.me().getString("id");
            String to = s.find("users", q.need("favoriteUserId"), "用户不存在").getString("id");
            if (me.equals(to)) {
                throw new ApiError("FOLLOW_SELF", "不能关注自己");
            }
            if (!Routes.follows(s, me, to)) {
                s.insert("follows", obj("busUserId", me, "favoriteUserId", to, "createTime", Store.now()));
                Routes.message(s, to, q.me(), "1", "新增关注", q.me().getString("nickName") + " 关注了你", "1", me, null);
            }
            return null;
        });
        r.put("/busUserFavorite/delete", q -> {
            String me = q.me().getString("id");
            String to = q.need("favoriteUserId");
            if (!Routes.follows(s, me, to)) {
                throw new ApiError("NOT_FOLLOWED", "尚未关注该用户");
            }
            s.deleteWhere("follows", f -> me.equals(f.getString("busUserId")) && to.equals(f.getString("favoriteUserId")));
            return null;
        });
        r.put("/busUserFavorite/queryFans", q -> follows(s, q, true));
        r.put("/busUserFavorite/queryFavoriteUser", q -> follows(s, q, false));

        // ---------------------------------------------------------------- tasks, sign-in, points

        r.put("/taskManager/anon/queryTask", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : s.where("tasks", t -> (q.p("taskTypeGroup") == null || q.p("taskTypeGroup").equals(t.getString("taskTypeGroup")))
                    && (q.p("rewardType") == null || q.p("rewardType").equals(t.getString("rewardType"))))) {
                JSONObject v = copy(t);
                String done = String.valueOf(doneInPeriod(s, t, q.uid()));
                v.put("countGetTask", done);
                v.put("countGetRewardValueTask", done);
                v.put("countGetFinishTask", done);
                out.add(v);
            }
            return out;
        });
        r.put("/userTask/finishUserTask", q -> {
            JSONObject task = s.find("tasks", q.need("id"), "任务不存在");
            if (!Routes.finishTask(s, task, q.me())) {
                throw new ApiError("TASK_LIMIT", "任务次数已达上限");
            }
            return null;
        });
        r.put("/userSignIn/queryUserSignIn", q -> {
            String me = q.me().getString("id");
            boolean today = s.first("signIns", x -> me.equals(x.getString("busUserId")) && Store.today().equals(x.getString("signDate"))) != null;
            JSONArray scores = s.config.getJSONArray("signScores");
            List<JSONObject> grid = new ArrayList<>();
            for (int i = 0; i < scores.size(); i++) {
                grid.add(obj("continuousDays", String.valueOf(i + 1), "score", scores.getString(i)));
            }
            int streak = streak(s, me);
            int shown = streak == 0 ? 0 : (streak - 1) % scores.size() + 1;
            if (!today && shown == scores.size()) {
                shown = 0;
            }
            return obj("signScore", grid, "conDays", String.valueOf(shown), "totalDays", String.valueOf(streak),
                    "signInFlag", String.valueOf(today), "userScore", q.me().getString("userScore"));
        });
        r.put("/userSignIn/userSignIn", q -> {
            String me = q.me().getString("id");
            if (s.first("signIns", x -> me.equals(x.getString("busUserId")) && Store.today().equals(x.getString("signDate"))) != null) {
                throw new ApiError("SIGNED", "今日已签到");
            }
            int day = streak(s, me) % s.config.getJSONArray("signScores").size();
            int score = s.config.getJSONArray("signScores").getIntValue(day);
            s.insert("signIns", obj("busUserId", me, "signDate", Store.today(), "score", String.valueOf(score)));
            addScore(s, q.me(), score, "签到奖励");
            addGrowth(s, q.me(), s.config.getIntValue("signGrowth"), "签到奖励");
            return "签到成功，获得" + score + "玩点";
        });
        r.put("/userScoreChange/queryUserScoreChangePage", q -> changes(s, q, "scoreChanges"));
        r.put("/userGrowthChange/queryUserGrowthChangePage", q -> changes(s, q, "growthChanges"));

        // ---------------------------------------------------------------- messages

        r.put("/information/queryNavigationForPage", q -> {
            String me = q.me().getString("id");
            return page(newestFirst(s.where("messages", m -> me.equals(m.getString("busUserId"))
                    && (q.p("informationType") == null || q.p("informationType").equals(m.getString("informationType")))),
                    "informationTime"), q);
        });
        r.put("/information/anon/queryHomeInfoCount", q -> {
            String me = q.uid();
            return obj("countNum", String.valueOf(me == null ? 0 : s.count("messages", m -> me.equals(m.getString("busUserId"))
                    && "1".equals(m.getString("status"))
                    && (q.p("informationType") == null || q.p("informationType").equals(m.getString("informationType"))))));
        });
        r.put("/information/updateInformationStatus", q -> {
            String me = q.me().getString("id");
            for (String id : Routes.ids(q.need("ids"))) {
                JSONObject m = s.get("messages", id);
                if (m == null || !me.equals(m.getString("busUserId"))) {
                    throw new ApiError("NOT_FOUND", "消息不存在");
                }
                m.put("status", "2");
            }
            return null;
        });

        // ---------------------------------------------------------------- luck draw

        r.put("/awardConfiguration/queryLuckDrawList", q -> {
            JSONObject cfg = s.config.getJSONObject("luckDraw");
            List<JSONObject> awards = new ArrayList<>();
            for (JSONObject a : s.rows("awards")) {
                awards.add(pick(a, "id", "awardName", "awardPicUrl", "awardType"));
            }
            return obj("remainAwardNum", String.valueOf(remainingDraws(s, q.me())),
                    "awardPeriodsDescription", cfg.getString("awardPeriodsDescription"),
                    "periodsType", q.p("periodsType"), "awardList", awards);
        });
        r.put("/awardConfiguration/updateLuckDraw", q -> {
            if (remainingDraws(s, q.me()) <= 0) {
                throw new ApiError("NO_CHANCE", "今日抽奖次数已用完");
            }
            List<JSONObject> awards = s.rows("awards");
            int total = 0;
            for (JSONObject a : awards) {
                total += toInt(a.get("weight"));
            }
            int roll = random.nextInt(Math.max(1, total));
            JSONObject won = awards.get(awards.size() - 1);
            for (JSONObject a : awards) {
                roll -= toInt(a.get("weight"));
                if (roll < 0) {
                    won = a;
                    break;
                }
            }
            s.insert("awardRecords", obj("busUserId", q.me().getString("id"), "account", q.me().getString("phone"),
                    "awardId", won.getString("id"), "awardName", won.getString("awardName"),
                    "awardPicUrl", won.getString("awardPicUrl"), "awardStatus", "1", "awardTime", Store.now(),
                    "periodsType", q.p("periodsType"), "drawDate", Store.today()));
            Routes.progress(s, q.me(), "-9");
            return obj("awardId", won.getString("id"), "awardName", won.getString("awardName"),
                    "awardPicUrl", won.getString("awardPicUrl"));
        });
        r.put("/awardConfiguration/anon/queryAwardUserRecordByApp", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject w : newestFirst(s.where("awardRecords", w -> q.p("awardStatus") == null
                    || q.p("awardStatus").equals(w.getString("awardStatus"))), "awardTime")) {
                JSONObject v = pick(w, "id", "awardName", "awardPicUrl", "awardTime", "awardStatus");
                v.put("account", Routes.maskPhone(w.getString("account")));
                out.add(v);
            }
            return list(out);
        });
        r.put("/awardConfiguration/queryMyAwardUserRecord", q -> {
            String me = q.me().getString("id");
            return list(newestFirst(s.where("awardRecords", w -> me.equals(w.getString("busUserId"))
                    && (q.p("awardStatus") == null || q.p("awardStatus").equals(w.getString("awardStatus")))), "awardTime"));
        });

        // ---------------------------------------------------------------- rights and levels

        r.put("/rightsManager/queryRightsInfoByApp", q -> {
            int level = toInt(levelOf(s, toInt(q.me().get("growthValue"))).get("levelCode"));
            List<JSONObject> levels = new ArrayList<>();
            for (JSONObject l : s.rows("levels")) {
                levels.add(obj("id", l.getString("id"), "rightsName", l.getString("levelName"),
                        "levelCode", l.getString("levelCode"), "levelStatus", flag(toInt(l.get("levelCode")) <= level)));
            }
            return obj("hasRightsList", rights(s, "1", level), "bannerList", s.rows("banners"), "levelList", levels);
        });
        r.put("/rightsManager/queryChosenRights", q -> {
            String type = q.p("rightsType");
            return s.where("rights", x -> type == null ? !"1".equals(x.getString("rightsType")) : type.equals(x.getString("rightsType")));
        });
        r.put("/rightsManager/queryRightsGrowth", q -> {
            JSONObject level = s.first("levels", l -> q.need("userLevelId").equals(l.getString("levelCode")));
            if (level == null) {
                throw new ApiError("NOT_FOUND", "会员等级不存在");
            }
            int code = toInt(level.get("levelCode"));
            return obj("levelCode", level.getString("levelCode"), "levelName", level.getString("levelName"),
                    "growthValue", level.getString("growthValue"), "hasRightsList", rights(s, "1", code),
                    "jxRightList", rights(s, "2", code), "lmRightList", rights(s, "3", code));
        });
        r.put("/rightsLevel/queryRightsLevelPackage", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject l : s.rows("levels")) {
                String code = l.getString("levelCode");
                List<JSONObject> managers = new ArrayList<>();
                for (JSONObject x : s.where("rights", x -> code.equals(x.getString("levelCode")))) {
                    JSONObject v = pick(x, "id", "rightsType", "rightsName", "mainPic");
                    v.put("refPage", x.getString("jumpPage"));
                    managers.add(v);
                }
                out.add(obj("id", l.getString("id"), "levelCode", code, "rightsName", l.getString("levelName"),
                        "backgroundPic", l.getString("backgroundPic"), "rightsManagers", managers));
            }
            return out;
        });
        r.put("/appVersion/anon/queryVersionInfo", q -> s.config.getJSONObject("version"));
        r.put("/upload/queryQiniuToken", q -> obj("tempToken", s.newUploadToken(), "prefix", s.origin + "/files"));

        // ---------------------------------------------------------------- orders and payment

        r.put("/goodsOrder/queryWaitOrderInfo", q -> {
            JSONObject goods = goods(s, q.need("goodsType"), q.need("id"));
            int units = units(q);
            BigDecimal amount = money(goods.getString("price")).multiply(BigDecimal.valueOf(units));
            return obj("goodsId", goods.getString("id"), "goodsType", q.p("goodsType"), "title", goods.getString("title"),
                    "singlePrice", money(goods.getString("price")).toPlainString(), "goodsUnitNum", String.valueOf(units),
                    "orderAmount", amount.toPlainString(), "realAmount", amount.toPlainString());
        });
        r.put("/wxPay/wxPayForApp", q -> wxPrepay(s, newOrder(s, q, "1")));
        r.put("/pay/alipayAdvancePayment", q -> alipayOrderString(newOrder(s, q, "2")));
        r.put("/wxPay/wxOrderPayForApp", q -> wxPrepay(s, payAgain(s, q, "1")));
        r.put("/pay/alipayOrderPayAdvancePayment", q -> alipayOrderString(payAgain(s, q, "2")));
        r.put("/goodsOrder/queryMyOrder", q -> {
            String me = q.me().getString("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : newestFirst(s.where("orders", o -> me.equals(o.getString("busUserId"))), "orderTime")) {
                expire(s, o);
                if ((q.p("goodsType") == null || q.p("goodsType").equals(o.getString("goodsType")))
                        && (q.p("orderStatus") == null || q.p("orderStatus").equals(o.getString("orderStatus")))) {
                    out.add(o);
                }
            }
            return list(out);
        });
        r.put("/goodsOrder/queryMyOrderById", q -> {
            JSONObject o = s.findMine("orders", q.need("orderId"), q.me().getString("id"), "订单不存在");
            expire(s, o);
            return o;
        });

        // ---------------------------------------------------------------- addresses and areas

        r.put("/receiveAddress/queryReceiveAddressPage", q -> {
            String me = q.me().getString("id");
            List<JSONObject> rows = s.where("addresses", a -> me.equals(a.getString("busUserId")));
            rows.sort((a, b) -> Boolean.compare("true".equals(b.getString("defaultAddress")), "true".equals(a.getString("defaultAddress"))));
            return page(rows, q);
        });
        r.put("/receiveAddress/saveOrUpdate", q -> {
            String me = q.me().getString("id");
            JSONObject a;
            if (q.p("addressId") != null) {
                a = s.findMine("addresses", q.p("addressId"), me, "地址不存在");
            } else {
                a = obj("busUserId", me);
            }
            a.put("receiveName", q.need("receiveName"));
            a.put("receivePhone", q.need("receivePhone"));
            a.put("detailAddress", q.need("detailAddress"));
            a.put("provinceId", q.need("provinceId"));
            a.put("provinceName", s.find("areas", q.p("provinceId"), "省份不存在").getString("name"));
            a.put("cityId", q.p("cityId"));
            a.put("cityName", q.p("cityId") == null ? null : s.find("areas", q.p("cityId"), "城市不存在").getString("name"));
            a.put("areaId", q.p("areaId"));
            a.put("areaName", q.p("areaId") == null ? null : s.find("areas", q.p("areaId"), "区县不存在").getString("name"));
            boolean isDefault = "true".equals(q.p("defaultAddress"));
            if (isDefault) {
                for (JSONObject other : s.where("addresses", x -> me.equals(x.getString("busUserId")))) {
                    other.put("defaultAddress", "false");
                }
            }
            a.put("defaultAddress", String.valueOf(isDefault));
            if (a.getString("id") == null) {
                s.insert("addresses", a);
            }
            return null;
        });
        r.put("/receiveAddress/deleteAddress", q -> {
            JSONObject a = s.findMine("addresses", q.need("id"), q.me().getString("id"), "地址不存在");
            s.delete("addresses", a.getString("id"));
            return null;
        });
        r.put("/area/anon/queryProvince", q -> areas(s, "0"));
        r.put("/area/anon/queryByParentId", q -> {
            s.find("areas", q.need("id"), "地区不存在");
            return areas(s, q.p("id"));
        });
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject loginReply(Store s, JSONObject u, Req q) {
        String token = s.newToken(u.getString("id"));
        q.setReplyToken(token);
        return obj("tokenInfo", obj("token", token), "userInfo", userView(s, u, q));
    }

    /** The WeChat account behind a login code (WeChat's own service is outside: a seeded or derived one). */
    static JSONObject wechatAccount(Store s, String code) {
        JSONObject wx = s.first("wechatAccounts", w -> code.equals(w.getString("code")));
        if (wx != null) {
            return wx;
        }
        String h = Store.hash(code.getBytes(java.nio.charset.StandardCharsets.UTF_8)).substring(0, 16);
        return obj("openId", "o" + h, "unionId", "u" + h, "nickName", "微信用户" + h.substring(0, 4),
                "headUrl", s.origin + "/files/wx-" + h + ".png");
    }

    private static JSONObject follows(Store s, Req q, boolean fans) {
        String user = q.p("busUserId") != null ? q.p("busUserId") : q.me().getString("id");
        s.find("users", user, "用户不存在");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : newestFirst(s.where("follows", f -> user.equals(f.getString(fans ? "favoriteUserId" : "busUserId"))), "createTime")) {
            String shown = f.getString(fans ? "busUserId" : "favoriteUserId");
            JSONObject u = s.get("users", shown);
            if (u != null) {
                JSONObject v = pick(f, "id", "busUserId", "favoriteUserId", "createTime");
                v.putAll(pick(u, "nickName", "headUrl", "userType"));
                v.put("isFavorite", flag(Routes.follows(s, q.uid(), shown)));
                out.add(v);
            }
        }
        return list(out);
    }

    /** Consecutive sign-in days ending today, or yesterday when today is not signed yet. */
    private static int streak(Store s, String userId) {
        Calendar day = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        if (s.first("signIns", x -> userId.equals(x.getString("busUserId")) && Store.today().equals(x.getString("signDate"))) == null) {
            day.add(Calendar.DATE, -1);
        }
        int n = 0;
        while (true) {
            String d = f.format(day.getTime());
            if (s.first("signIns", x -> userId.equals(x.getString("busUserId")) && d.equals(x.getString("signDate"))) == null) {
                return n;
            }
            n++;
            day.add(Calendar.DATE, -1);
        }
    }

    private static JSONObject changes(Store s, Req q, String table) {
        String me = q.me().getString("id");
        return page(newestFirst(s.where(table, c -> me.equals(c.getString("busUserId"))), "changeTime"), q);
    }

    private static int remainingDraws(Store s, JSONObject u) {
        int daily = s.config.getJSONObject("luckDraw").getIntValue("dailyTimes");
        return Math.max(0, daily - s.count("awardRecords", w -> u.getString("id").equals(w.getString("busUserId"))
                && Store.today().equals(w.getString("drawDate"))));
    }

    /** Rights of a type (1 member, 2 featured, 3 co-branded) open at the level. */
    private static List<JSONObject> rights(Store s, String type, int level) {
        return s.where("rights", x -> type.equals(x.getString("rightsType")) && toInt(x.get("levelCode")) <= level);
    }

    private static List<JSONObject> areas(Store s, String parentId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : s.where("areas", a -> parentId.equals(a.getString("parentId")))) {
            out.add(pick(a, "id", "name", "parentId", "level"));
        }
        return out;
    }

    /** What an order buys: goodsType 1 an activity (its userCost), 2 a travel product (its singlePrice). */
    static JSONObject goods(Store s, String goodsType, String id) {
        if ("1".equals(goodsType)) {
            JSONObject a = s.find("activities", id, "活动不存在");
            return obj("id", a.getString("id"), "title", a.getString("activityName"), "price", a.getString("userCost"),
                    "pic", a.getString("activityBanner"), "describe", a.getString("requirements"), "ownerId", null);
        }
        if ("2".equals(goodsType)) {
            JSONObject p = s.find("products", id, "产品不存在");
            if (!"2".equals(p.getString("productStatus"))) {
                throw new ApiError("NOT_ON_SALE", "该产品暂未上架");
            }
            return obj("id", p.getString("id"), "title", p.getString("title"), "price", p.getString("singlePrice"),
                    "pic", p.getString("mainPicture"), "describe", p.getString("title"), "ownerId", p.getString("busUserId"));
        }
        throw new ApiError("PARAM_ERROR", "商品类型错误");
    }

    private static int units(Req q) {
        int units = q.num("goodsUnitNum", 1);
        if (units < 1) {
            throw new ApiError("PARAM_ERROR", "购买数量不能小于1");
        }
        return units;
    }

    /** A new unpaid order (orderStatus 0) of the caller; the amount sent must be the goods' price times units. */
    private static JSONObject newOrder(Store s, Req q, String payType) {
        JSONObject goods = goods(s, q.need("goodsType"), q.need("goodsId"));
        int units = units(q);
        BigDecimal amount = money(goods.getString("price")).multiply(BigDecimal.valueOf(units));
        if (money(q.need("orderAmount")).compareTo(amount) != 0) {
            throw new ApiError("AMOUNT_ERROR", "订单金额有误");
        }
        if (amount.signum() == 0) {
            throw new ApiError("FREE_GOODS", "免费商品无需支付");
        }
        return s.insert("orders", obj("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + random.nextInt(9000)),
                "busUserId", q.me().getString("id"), "goodsId", goods.getString("id"), "goodsType", q.p("goodsType"),
                "goodsTitle", goods.getString("title"), "goodsDescribe", q.p("goodsDescribe") != null ? q.p("goodsDescribe") : goods.getString("describe"),
                "goodsMainPicUrl", goods.getString("pic"), "goodsUnitNum", String.valueOf(units),
                "singlePrice", money(goods.getString("price")).toPlainString(),
                "orderAmount", amount.toPlainString(), "realAmount", amount.toPlainString(),
                "orderStatus", "0", "payType", payType, "orderTime", Store.now(), "sellerId", goods.getString("ownerId")));
    }

    /** Paying an existing order of the caller again, which must still be unpaid. */
    private static JSONObject payAgain(Store s, Req q, String payType) {
        JSONObject o = s.findMine("orders", q.need("orderId"), q.me().getString("id"), "订单不存在");
        expire(s, o);
        if (!"0".equals(o.getString("orderStatus"))) {
            throw new ApiError("ORDER_STATUS", "订单状态异常，无法支付");
        }
        o.put("payType", payType);
        return o;
    }

    /** An unpaid order older than the configured minutes is cancelled (orderStatus 1). */
    private static void expire(Store s, JSONObject o) {
        int minutes = s.config.getIntValue("orderExpireMinutes");
        if ("0".equals(o.getString("orderStatus")) && minutes > 0) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MINUTE, -minutes);
            if (o.getString("orderTime").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime())) < 0) {
                o.put("orderStatus", "1");
            }
        }
    }

    /** WeChat Pay's prepay fields for the order (the payment itself happens outside; nothing marks it paid). */
    private static JSONObject wxPrepay(Store s, JSONObject order) {
        String nonce = Long.toHexString(random.nextLong());
        // The prepay id is built here from the order number. With WeChat Pay, a prepay id is
        // issued only by WeChat's unified-order call, so an id made this way is unknown to WeChat.
        String prepayId = "wx" + order.getString("orderNo");
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // paySign hashes only the prepay id, nonce and time stamp, with no merchant key. WeChat
        // Pay's app signature also covers the app id and is made with the merchant's secret key.
        return obj("orderId", order.getString("id"), "appId", s.config.getJSONObject("pay").getString("wxAppId"),
                "mchId", s.config.getJSONObject("pay").getString("wxMchId"), "prepayId", prepayId,
                "packageStr", "Sign=WXPay", "nonceStr", nonce, "timeStamp", timeStamp,
                "paySign", Store.hash((prepayId + nonce + timeStamp).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** Alipay's order string for the order (the payment itself happens outside; nothing marks it paid). */
    private static String alipayOrderString(JSONObject order) {
        String biz = "{\"out_trade_no\":\"" + order.getString("orderNo") + "\",\"total_amount\":\"" + order.getString("orderAmount")
                + "\",\"subject\":\"" + order.getString("goodsTitle") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        try {
            // app_id and sign are fixed words here. Alipay expects the merchant's own app id and,
            // as sign_type declares, an RSA2 signature over the sorted parameters made with the
            // merchant's private key.
            return "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&version=1.0&timestamp="
                    + java.net.URLEncoder.encode(Store.now(), "UTF-8") + "&biz_content=" + java.net.URLEncoder.encode(biz, "UTF-8")
                    + "&sign=standin";
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
