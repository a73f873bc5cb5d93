// Part of the stand-in for the app's backend API (the real server can't be had): see ApiServer.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.ApiServer.ApiError;
import standin.ApiServer.Handler;
import standin.ApiServer.Req;

import static standin.Routes.contains;
import static standin.Routes.copy;
import static standin.Routes.flag;
import static standin.Routes.has;
import static standin.Routes.list;
import static standin.Routes.newestFirst;
import static standin.Routes.message;
import static standin.Routes.obj;
import static standin.Routes.page;
import static standin.Routes.pick;
import static standin.Routes.progress;
import static standin.Routes.unthumb;
import static standin.Routes.toInt;
import static standin.Routes.withAuthor;

/** Home, discovery, circles and members, posts, likes, comments, topics, activities and search. */
final class SocialRoutes {

    private SocialRoutes() {
    }

    static void register(Map<String, Handler> r, Store s) {

        // ---------------------------------------------------------------- home and discovery

        r.put("/apiHome/anon/queryFrontHomeInfo", q -> obj("bannerList", s.rows("banners")));
        r.put("/apiHome/anon/queryDiscoverForPage", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : s.rows("discoveries")) {
                out.add(discoveryView(s, d, q));
            }
            out.sort(Comparator.comparing((JSONObject d) -> toInt(d.get("sort"))).thenComparing(d -> d.getString("createTime"),
                    Comparator.reverseOrder()));
            return page(out, q);
        });
        r.put("/hotCity/anon/queryHotCityForList", q ->
                list(s.where("hotCities", c -> contains(c.getString("cityName"), q.p("cityName")))));
        r.put("/homeHotRecommend/anon/queryHomePageById", q ->
                discoveryView(s, s.find("discoveries", q.need("id"), "内容不存在"), q));
        r.put("/homeHotRecommend/anon/queryHotRecommendComment", q -> {
            String id = s.find("discoveries", q.need("homeHotRecommendId"), "内容不存在").getString("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : newestFirst(s.where("discoveryComments", c -> id.equals(c.getString("homeHotRecommendId"))
                    && c.getString("parentId") == null), "commentTime")) {
                out.add(discoveryCommentView(s, c, q));
            }
            return list(out);
        });
        r.put("/homeHotRecommend/anon/queryHotRecommendComment2nd", q -> {
            String parent = s.find("discoveryComments", q.need("parentId"), "评论不存在").getString("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.where("discoveryComments", c -> parent.equals(c.getString("parentId")))) {
                out.add(discoveryCommentView(s, c, q));
            }
            return list(out);
        });
        r.put("/homeHotRecommend/saveHotRecommendComment", q -> {
            JSONObject d = s.find("discoveries", q.need("homeHotRecommendId"), "内容不存在");
            String text = q.need("comment");
            String parent = q.p("parentId");
            if (parent != null) {
                JSONObject pc = s.find("discoveryComments", parent, "评论不存在");
                parent = pc.getString("parentId") != null ? pc.getString("parentId") : pc.getString("id");
            }
            JSONObject c = s.insert("discoveryComments", obj("homeHotRecommendId", d.getString("id"), "busUserId", q.me().getString("id"),
                    "comment", text, "parentId", parent, "replyById", q.p("replyById"), "commentTime", Store.now()));
            message(s, q.p("replyById") != null ? q.p("replyById") : d.getString("busUserId"), q.me(), "2", "收到新评论",
                    q.me().getString("nickName") + "：" + text, "2", d.getString("id"), d.getString("recommendTitle"));
            return discoveryCommentView(s, c, q);
        });
        r.put("/homeHotRecommend/saveHotRecommendCommentThumbs", q -> {
            s.find("discoveries", q.need("homeHotRecommendId"), "内容不存在");
            String cid = s.find("discoveryComments", q.need("homeHotRecommendCommentId"), "评论不存在").getString("id");
            String me = q.me().getString("id");
            if (!has(s, "discoveryCommentThumbs", "commentId", cid, me)) {
                s.insert("discoveryCommentThumbs", obj("commentId", cid, "busUserId", me, "thumbTime", Store.now()));
            }
            return null;
        });
        r.put("/homeHotRecommend/cancelHomeHotRecommendCommentThumbs", q -> unthumb(s, "discoveryCommentThumbs", "commentId", q));
        r.put("/apiHome/anon/searchHomePageKeywords", q -> {
            String k = q.need("keywords");
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject p : newestFirst(s.where("posts", p -> contains(p.getString("postsTitle"), k) || contains(p.getString("postsContent"), k)), "postsTime")) {
                posts.add(postView(s, p, q));
            }
            List<JSONObject> rings = new ArrayList<>();
            for (JSONObject c : s.where("circles", c -> contains(c.getString("title"), k) || contains(c.getString("themeContent"), k))) {
                rings.add(circleView(s, c, q));
            }
            return obj("postsList", posts, "ringList", rings,
                    "hotLabelList", s.where("topics", t -> contains(t.getString("labelName"), k)),
                    "activityList", s.where("activities", a -> contains(a.getString("activityName"), k)),
                    "taskList", s.where("tasks", t -> contains(t.getString("taskName"), k) || contains(t.getString("taskDetail"), k)),
                    "rightsList", s.where("rights", x -> contains(x.getString("rightsName"), k)));
        });

        // ---------------------------------------------------------------- circles

        r.put("/ring/anon/queryHotRings", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.where("circles", c -> "1".equals(c.getString("homeHot")))) {
                out.add(circleView(s, c, q));
            }
            out.sort(Comparator.comparing(c -> toInt(c.get("ringSort"))));
            return list(out);
        });
        r.put("/ring/anon/queryRing", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.where("circles", c -> (q.p("id") == null || q.p("id").equals(c.getString("id")))
                    && contains(c.getString("title"), q.p("title"))
                    && (q.p("cityId") == null || q.p("cityId").equals(c.getString("cityId")))
                    && (q.p("provinceId") == null || q.p("provinceId").equals(c.getString("provinceId"))))) {
                out.add(circleView(s, c, q));
            }
            return page(out, q);
        });
        r.put("/ring/anon/queryRingInformation", q -> circleView(s, s.find("circles", q.need("id"), "圈子不存在"), q));
        r.put("/ring/queryUserJoinRingFlag", q -> obj("joinFlag",
                String.valueOf(s.first("circleMembers", m -> q.me().getString("id").equals(m.getString("busUserId"))) != null)));
        r.put("/ringUserJoin/queryMyJoinRings", q -> list(joinedCircles(s, q.me().getString("id"), q)));
        r.put("/ringUserJoin/queryUserJoinRings", q -> {
            String user = q.p("busUserId") != null ? q.p("busUserId") : q.me().getString("id");
            s.find("users", user, "用户不存在");
            return page(joinedCircles(s, user, q), q);
        });
        r.put("/ringUserJoin/saveSingUser", q -> {
            String ring = s.find("circles", q.need("ringId"), "圈子不存在").getString("id");
            String me = q.me().getString("id");
            if (!isMember(s, ring, me)) {
                s.insert("circleMembers", obj("ringId", ring, "busUserId", me, "joinTime", Store.now()));
                progress(s, q.me(), "-1");
            }
            return null;
        });
        r.put("/ringUserJoin/removeRingUser", q -> {
            String ring = s.find("circles", q.need("ringId"), "圈子不存在").getString("id");
            String me = q.me().getString("id");
            if (!isMember(s, ring, me)) {
                throw new ApiError("NOT_MEMBER", "您还未加入该圈子");
            }
            s.deleteWhere("circleMembers", m -> ring.equals(m.getString("ringId")) && me.equals(m.getString("busUserId")));
            return null;
        });

        // ---------------------------------------------------------------- posts

        r.put("/ringPosts/anon/queryRingPostsByHot", q -> {
            List<JSONObject> out = posts(s, q, p -> contains(p.getString("postsContent"), q.p("postsContent"))
                    || contains(p.getString("postsTitle"), q.p("postsContent")));
            out.sort(Comparator.comparing((JSONObject p) -> toInt(p.get("countThumbs")) + toInt(p.get("countComments"))).reversed());
            return page(out, q);
        });
        r.put("/ringPosts/queryRingPostsByJoinRing", q -> {
            String me = q.me().getString("id");
            return page(posts(s, q, p -> isMember(s, p.getString("ringId"), me)
                    && (contains(p.getString("postsContent"), q.p("postsContent")) || contains(p.getString("postsTitle"), q.p("postsContent")))), q);
        });
        r.put("/ringPosts/anon/queryRingPostsByRing", q -> {
            String ring = s.find("circles", q.need("ringId"), "圈子不存在").getString("id");
            return page(posts(s, q, p -> ring.equals(p.getString("ringId"))), q);
        });
        r.put("/ringPosts/anon/queryRingPostsBySquare", q -> {
            String label = s.find("topics", q.need("labelId"), "话题不存在").getString("id");
            return page(posts(s, q, p -> label.equals(p.getString("labelId"))), q);
        });
        r.put("/ringPosts/anon/queryRingPostsByUser", q -> {
            String user = s.find("users", q.need("busUserId"), "用户不存在").getString("id");
            return page(posts(s, q, p -> user.equals(p.getString("busUserId"))), q);
        });
        r.put("/ringPosts/anon/queryRingInformation", q -> postView(s, s.find("posts", q.need("id"), "帖子不存在"), q));
        r.put("/ringPosts/saveRingPost", q -> {
            String me = q.me().getString("id");
            JSONObject circle = s.find("circles", q.need("ringId"), "圈子不存在");
            if (!isMember(s, circle.getString("id"), me)) {
                throw new ApiError("NOT_MEMBER", "请先加入圈子");
            }
            String type = q.need("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new ApiError("PARAM_ERROR", "帖子类型错误");
            }
            String pics = q.p("picUrls") == null ? "[]" : q.p("picUrls");
            int picCount;
            try {
                picCount = com.alibaba.fastjson.JSON.parseArray(pics).size();
            } catch (RuntimeException e) {
                throw new ApiError("PARAM_ERROR", "图片地址格式错误");
            }
            if ("2".equals(type) && picCount != 1) {
                throw new ApiError("PARAM_ERROR", "请上传视频");
            }
            if (picCount > 9) {
                throw new ApiError("PARAM_ERROR", "最多上传9张图片");
            }
            if (q.p("postsContent") == null && q.p("postsTitle") == null && picCount == 0) {
                throw new ApiError("PARAM_ERROR", "请输入文案");
            }
            if (q.p("labelId") != null) {
                s.find("topics", q.p("labelId"), "话题不存在");
            }
            JSONObject post;
            if (q.p("id") != null) {
                post = s.find("posts", q.p("id"), "帖子不存在");
                if (!me.equals(post.getString("busUserId"))) {
                    throw new ApiError("FORBIDDEN", "只能编辑自己的帖子");
                }
            } else {
                post = obj("busUserId", me, "postsTime", Store.now());
            }
            post.put("ringId", circle.getString("id"));
            post.put("type", type);
            post.put("labelId", q.p("labelId"));
            post.put("picUrls", pics);
            post.put("postsTitle", q.p("postsTitle"));
            post.put("postsContent", q.p("postsContent"));
            post.put("provinceId", q.p("provinceId"));
            post.put("cityId", q.p("cityId"));
            JSONObject city = q.p("cityId") == null ? null : s.get("areas", q.p("cityId"));
            post.put("cityName", city != null ? city.getString("name") : null);
            post.put("positionPoint", q.p("positionPoint"));
            post.put("locationAddress", q.p("locationAddress"));
            if (post.getString("id") == null) {
                s.insert("posts", post);
                progress(s, q.me(), "-2");
            }
            return post.getString("id");
        });
        r.put("/ringPosts/deleteRingPost", q -> {
            JSONObject post = s.find("posts", q.need("id"), "帖子不存在");
            if (!q.me().getString("id").equals(post.getString("busUserId"))) {
                throw new ApiError("FORBIDDEN", "只能删除自己的帖子");
            }
            String id = post.getString("id");
            s.delete("posts", id);
            s.deleteWhere("comments", c -> id.equals(c.getString("ringPostsId")));
            s.deleteWhere("postThumbs", t -> id.equals(t.getString("ringPostsId")) && !"0".equals(t.getString("ringId")));
            return null;
        });
        r.put("/ringPosts/saveRingPostThumb", q -> {
            String me = q.me().getString("id");
            String ring = q.need("ringId");
            String target;
            if ("0".equals(ring)) {
                target = s.find("discoveries", q.need("ringPostsId"), "内容不存在").getString("id");
            } else {
                JSONObject post = s.find("posts", q.need("ringPostsId"), "帖子不存在");
                target = post.getString("id");
                ring = post.getString("ringId");
            }
            if (has(s, "postThumbs", "ringPostsId", target, me)) {
                throw new ApiError("THUMBED", "已经点过赞了");
            }
            s.insert("postThumbs", obj("ringPostsId", target, "ringId", ring, "busUserId", me, "thumbTime", Store.now()));
            if (!"0".equals(ring)) {
                JSONObject post = s.get("posts", target);
                message(s, post.getString("busUserId"), q.me(), "3", "收到新点赞", q.me().getString("nickName") + " 赞了你的帖子",
                        "3", target, post.getString("postsTitle"));
                progress(s, q.me(), "-4");
            }
            return null;
        });
        r.put("/ringPosts/cancelRingPostsThumbs", q -> unthumb(s, "postThumbs", "ringPostsId", q));

        // ---------------------------------------------------------------- post comments

        r.put("/ringPosts/anon/queryRingPostsComment", q -> {
            String post = s.find("posts", q.need("ringPostsId"), "帖子不存在").getString("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : newestFirst(s.where("comments", c -> post.equals(c.getString("ringPostsId")) && c.getString("parentId") == null), "commentTime")) {
                out.add(commentView(s, c, q));
            }
            return page(out, q);
        });
        r.put("/ringPosts/anon/queryRingPostsComment2nd", q -> {
            String parent = s.find("comments", q.need("parentId"), "评论不存在").getString("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.where("comments", c -> parent.equals(c.getString("parentId")))) {
                out.add(commentView(s, c, q));
            }
            return list(out);
        });
        r.put("/ringPosts/saveRingPostComment", q -> {
            JSONObject post = s.find("posts", q.need("ringPostsId"), "帖子不存在");
            String text = q.need("comment");
            String parent = q.p("parentId");
            if (parent != null) {
                JSONObject pc = s.find("comments", parent, "评论不存在");
                parent = pc.getString("parentId") != null ? pc.getString("parentId") : pc.getString("id");
            }
            String replyTo = q.p("replyById") != null ? q.p("replyById") : post.getString("busUserId");
            JSONObject c = s.insert("comments", obj("ringPostsId", post.getString("id"), "ringId", post.getString("ringId"),
                    "busUserId", q.me().getString("id"), "comment", text, "parentId", parent, "replyById", replyTo,
                    "commentTime", Store.now()));
            message(s, replyTo, q.me(), "2", "收到新评论", q.me().getString("nickName") + "：" + text, "3",
                    post.getString("id"), post.getString("postsTitle"));
            progress(s, q.me(), "-3");
            return commentView(s, c, q);
        });
        r.put("/ringPosts/deleteRingPostComment", q -> {
            // the one delete path for post and discovery comments (discovery comment ids start at 5001)
            String table = s.get("comments", q.need("id")) != null ? "comments" : "discoveryComments";
            JSONObject c = s.find(table, q.need("id"), "评论不存在");
            if (!q.me().getString("id").equals(c.getString("busUserId"))) {
                throw new ApiError("FORBIDDEN", "只能删除自己的评论");
            }
            String id = c.getString("id");
            s.delete(table, id);
            s.deleteWhere(table, x -> id.equals(x.getString("parentId")));
            return null;
        });
        r.put("/ringPosts/likeRingPostsComment", q -> {
            JSONObject c = s.find("comments", q.need("ringCommentId"), "评论不存在");
            String me = q.me().getString("id");
            String cid = c.getString("id");
            if (has(s, "commentThumbs", "commentId", cid, me)) {
                throw new ApiError("THUMBED", "已经点过赞了");
            }
            s.insert("commentThumbs", obj("commentId", cid, "ringPostsId", c.getString("ringPostsId"), "busUserId", me, "thumbTime", Store.now()));
            return null;
        });
        r.put("/ringPosts/cancelRingPostsCommentThumbs", q -> unthumb(s, "commentThumbs", "commentId", q));

        // ---------------------------------------------------------------- topics

        r.put("/hotLabel/anon/queryHotLabelByApp", q -> {
            List<JSONObject> out = s.where("topics", t -> "1".equals(t.getString("hot")));
            out.sort(Comparator.comparing(t -> toInt(t.get("sort"))));
            return list(out);
        });
        r.put("/hotLabel/anon/queryHotLabelByid", q -> {
            JSONObject t = copy(s.find("topics", q.need("id"), "话题不存在"));
            JSONObject creator = s.get("users", t.getString("createBy"));
            t.put("createByName", creator != null ? creator.getString("nickName") : null);
            t.put("countPosts", String.valueOf(s.count("posts", p -> t.getString("id").equals(p.getString("labelId")))));
            return t;
        });
        r.put("/hotLabel/anon/queryHotLabelNameLike", q -> s.where("topics", t -> contains(t.getString("labelName"), q.need("labelName"))));
        r.put("/hotLabel/saveRingHotLabel", q -> {
            String name = q.need("labelName");
            JSONObject t = s.first("topics", x -> name.equals(x.getString("labelName")));
            if (t == null) {
                t = s.insert("topics", obj("labelName", name, "hot", "0", "createBy", q.me().getString("id"), "createTime", Store.now()));
            }
            return t;
        });

        // ---------------------------------------------------------------- activities

        r.put("/activity/anon/queryForPage", q -> page(newestFirst(s.where("activities",
                a -> q.p("activityType") == null || q.p("activityType").equals(a.getString("activityType"))), "startTime"), q));
        r.put("/activity/anon/queryFrontActivityById", q -> {
            JSONObject a = copy(s.find("activities", q.need("id"), "活动不存在"));
            a.put("countJoin", String.valueOf(s.count("activityUsers", u -> a.getString("id").equals(u.getString("activityId")))));
            a.put("isJoin", flag(q.uid() != null && s.first("activityUsers", u -> a.getString("id").equals(u.getString("activityId"))
                    && q.uid().equals(u.getString("busUserId"))) != null));
            return a;
        });
        r.put("/activityUser/saveActivityUser", q -> {
            JSONObject a = s.find("activities", q.need("id"), "活动不存在");
            String me = q.me().getString("id");
            String id = a.getString("id");
            if (a.getString("endTime").compareTo(Store.now()) < 0) {
                throw new ApiError("ACTIVITY_ENDED", "活动已结束");
            }
            if (Routes.money(a.getString("userCost")).signum() > 0) {
                throw new ApiError("NEED_PAY", "该活动需付费报名");
            }
            if (has(s, "activityUsers", "activityId", id, me)) {
                throw new ApiError("JOINED", "您已报名该活动");
            }
            if (toInt(a.get("activityNum")) > 0 && s.count("activityUsers", u -> id.equals(u.getString("activityId"))) >= toInt(a.get("activityNum"))) {
                throw new ApiError("FULL", "活动名额已满");
            }
            s.insert("activityUsers", obj("activityId", id, "busUserId", me, "joinTime", Store.now()));
            return "报名成功";
        });
        r.put("/activityUser/queryUserActivity", q -> {
            String user = q.p("busUserId") != null ? q.p("busUserId") : q.me().getString("id");
            String status = q.p("activityStatus");
            String now = Store.now();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject j : newestFirst(s.where("activityUsers", u -> user.equals(u.getString("busUserId"))), "joinTime")) {
                JSONObject a = s.get("activities", j.getString("activityId"));
                boolean ended = a != null && a.getString("endTime").compareTo(now) < 0;
                if (a != null && (status == null || ("1".equals(status) && !ended) || ("2".equals(status) && ended))) {
                    out.add(a);
                }
            }
            return list(out);
        });
    }

    // ------------------------------------------------------------------ views

    static boolean isMember(Store s, String ringId, String userId) {
        return has(s, "circleMembers", "ringId", ringId, userId);
    }

    static JSONObject circleView(Store s, JSONObject c, Req q) {
        String id = c.getString("id");
        JSONObject v = copy(c);
        v.put("ringId", id);
        JSONObject creator = s.get("users", c.getString("createBy"));
        if (creator != null) {
            v.put("nickName", creator.getString("nickName"));
            v.put("headUrl", creator.getString("headUrl"));
        }
        List<JSONObject> posts = s.where("posts", p -> id.equals(p.getString("ringId")));
        v.put("countPosts", String.valueOf(posts.size()));
        v.put("countJoinUsers", String.valueOf(s.count("circleMembers", m -> id.equals(m.getString("ringId")))));
        v.put("countComments", String.valueOf(s.count("comments", x -> id.equals(x.getString("ringId")))));
        v.put("countThumbs", String.valueOf(s.count("postThumbs", x -> id.equals(x.getString("ringId")))));
        boolean joined = isMember(s, id, q.uid());
        v.put("isJoinRing", flag(joined));
        v.put("joinNum", flag(joined));
        v.put("isThumb", "0");
        v.put("ringUserId", q.uid());
        return v;
    }

    private static List<JSONObject> joinedCircles(Store s, String userId, Req q) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : newestFirst(s.where("circleMembers", m -> userId.equals(m.getString("busUserId"))), "joinTime")) {
            JSONObject c = s.get("circles", m.getString("ringId"));
            if (c != null) {
                out.add(circleView(s, c, q));
            }
        }
        return out;
    }

    private static List<JSONObject> posts(Store s, Req q, java.util.function.Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : newestFirst(s.where("posts", test), "postsTime")) {
            out.add(postView(s, p, q));
        }
        return out;
    }

    static JSONObject postView(Store s, JSONObject p, Req q) {
        String id = p.getString("id");
        JSONObject v = withAuthor(s, copy(p), p.getString("busUserId"), q);
        JSONObject circle = s.get("circles", p.getString("ringId"));
        if (circle != null) {
            v.put("title", circle.getString("title"));
            v.put("mainPic", circle.getString("mainPic"));
        }
        JSONObject topic = s.get("topics", p.getString("labelId"));
        v.put("labelName", topic != null ? topic.getString("labelName") : null);
        v.put("isJoinRing", flag(isMember(s, p.getString("ringId"), q.uid())));
        v.put("isThumb", flag(q.uid() != null && s.first("postThumbs", t -> id.equals(t.getString("ringPostsId"))
                && q.uid().equals(t.getString("busUserId")) && !"0".equals(t.getString("ringId"))) != null));
        v.put("countThumbs", String.valueOf(s.count("postThumbs", t -> id.equals(t.getString("ringPostsId")) && !"0".equals(t.getString("ringId")))));
        v.put("countComments", String.valueOf(s.count("comments", c -> id.equals(c.getString("ringPostsId")))));
        return v;
    }

    static JSONObject commentView(Store s, JSONObject c, Req q) {
        String id = c.getString("id");
        JSONObject v = withAuthor(s, copy(c), c.getString("busUserId"), q);
        JSONObject post = s.get("posts", c.getString("ringPostsId"));
        JSONObject circle = post == null ? null : s.get("circles", post.getString("ringId"));
        v.put("title", circle != null ? circle.getString("title") : null);
        v.put("busUserNickName", v.getString("nickName"));
        JSONObject replied = s.get("users", c.getString("replyById"));
        v.put("replyUserNickName", replied != null ? replied.getString("nickName") : null);
        v.put("updateTime", c.getString("commentTime"));
        v.put("countCommentThumbs", String.valueOf(s.count("commentThumbs", t -> id.equals(t.getString("commentId")))));
        v.put("isThumb", flag(q.uid() != null && s.first("commentThumbs", t -> id.equals(t.getString("commentId"))
                && q.uid().equals(t.getString("busUserId"))) != null));
        v.put("countComments", String.valueOf(s.count("comments", x -> id.equals(x.getString("parentId")))));
        v.put("subListBeans", new ArrayList<>());
        return v;
    }

    static JSONObject discoveryView(Store s, JSONObject d, Req q) {
        String id = d.getString("id");
        JSONObject v = withAuthor(s, copy(d), d.getString("busUserId"), q);
        v.put("isThumb", flag(q.uid() != null && s.first("postThumbs", t -> id.equals(t.getString("ringPostsId"))
                && q.uid().equals(t.getString("busUserId")) && "0".equals(t.getString("ringId"))) != null));
        v.put("baseThumbs", String.valueOf(toInt(d.get("baseThumbs"))
                + s.count("postThumbs", t -> id.equals(t.getString("ringPostsId")) && "0".equals(t.getString("ringId")))));
        v.put("countComments", String.valueOf(s.count("discoveryComments", c -> id.equals(c.getString("homeHotRecommendId")))));
        return v;
    }

    private static JSONObject discoveryCommentView(Store s, JSONObject c, Req q) {
        String id = c.getString("id");
        JSONObject v = withAuthor(s, copy(c), c.getString("busUserId"), q);
        v.put("countCommentThumbs", String.valueOf(s.count("discoveryCommentThumbs", t -> id.equals(t.getString("commentId")))));
        v.put("isThumb", flag(q.uid() != null && s.first("discoveryCommentThumbs", t -> id.equals(t.getString("commentId"))
                && q.uid().equals(t.getString("busUserId"))) != null));
        v.put("countComments", String.valueOf(s.count("discoveryComments", x -> id.equals(x.getString("parentId")))));
        v.put("subListBeans", new ArrayList<>());
        return v;
    }
}
