// Part of the stand-in for the app's backend API (the real server can't be had): see ApiServer.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.ApiServer.ApiError;
import standin.ApiServer.Handler;
import standin.ApiServer.Req;

/**
 * The router's table (path → handler) and the helpers the handlers share: paging, the public views of users,
 * circles and posts, points/growth/levels, tasks and messages. The handlers are in UserRoutes, SocialRoutes
 * and TravelRoutes.
 */
final class Routes {

    private Routes() {
    }

    static void register(Map<String, Handler> routes, Store store) {
        UserRoutes.register(routes, store);
        SocialRoutes.register(routes, store);
        TravelRoutes.register(routes, store);
    }

    // ------------------------------------------------------------------ replies

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** A copy of the row with the listed fields only (absent ones left out). */
    static JSONObject pick(JSONObject row, String... fields) {
        JSONObject o = new JSONObject(true);
        for (String f : fields) {
            if (row.get(f) != null) {
                o.put(f, row.get(f));
            }
        }
        return o;
    }

    static JSONObject copy(JSONObject row) {
        return (JSONObject) row.clone();
    }

    /** A list reply that is not paged: {list, isLastPage:true}. */
    static JSONObject list(List<?> rows) {
        return obj("list", rows, "isLastPage", true, "total", rows.size());
    }

    /**
     * One page of the rows (pageNum from 1, pageSize default 10; without pageNum and pageSize: all of them) in
     * the PageHelper shape the beans read: list, pageNum, pageSize, total, pages, lastPage, isLastPage.
     */
    static JSONObject page(List<JSONObject> rows, Req r) {
        boolean paged = r.p("pageNum") != null || r.p("pageSize") != null;
        int size = paged ? Math.max(1, r.num("pageSize", 10)) : Math.max(1, rows.size());
        int num = Math.max(1, r.num("pageNum", 1));
        int total = rows.size();
        int pages = total == 0 ? 1 : (total + size - 1) / size;
        int from = Math.min(total, (num - 1) * size);
        int to = Math.min(total, from + size);
        return obj("pageNum", num, "pageSize", size, "total", total, "pages", pages,
                "list", new ArrayList<>(rows.subList(from, to)),
                "isFirstPage", num == 1, "isLastPage", num >= pages, "hasNextPage", num < pages,
                "lastPage", pages);
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows, String timeField) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.get(timeField)))
                .thenComparing(o -> Integer.parseInt(o.getString("id"))).reversed());
        return out;
    }

    static boolean contains(String text, String part) {
        return part == null || (text != null && text.contains(part));
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s == null ? "0" : s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError("PARAM_ERROR", "金额格式错误");
        }
    }

    static int toInt(Object o) {
        try {
            return o == null ? 0 : new BigDecimal(String.valueOf(o)).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Ids sent as "[1,2]", "[\"1\"]" or "1,2". */
    static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        String t = text.trim();
        if (t.startsWith("[")) {
            for (Object o : JSON.parseArray(t)) {
                out.add(String.valueOf(o));
            }
        } else {
            for (String s : t.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ users

    static boolean follows(Store s, String fromUserId, String toUserId) {
        return has(s, "follows", "favoriteUserId", toUserId, fromUserId);
    }

    /** Whether the user has a row in the table whose field holds value (a thumb, a membership, a follow). */
    static boolean has(Store s, String table, String field, String value, String userId) {
        return userId != null && s.first(table,
                row -> value.equals(row.getString(field)) && userId.equals(row.getString("busUserId"))) != null;
    }

    /** Takes back the caller's thumb on the row "id" of a thumbs table; NOT_THUMBED when there is none. */
    static Object unthumb(Store s, String table, String field, Req q) {
        String id = q.need("id");
        String me = q.me().getString("id");
        if (!has(s, table, field, id, me)) {
            throw new ApiError("NOT_THUMBED", "尚未点赞");
        }
        s.deleteWhere(table, row -> id.equals(row.getString(field)) && me.equals(row.getString("busUserId")));
        return null;
    }

    /** The level of a growth value: the highest level whose growthValue it reaches. */
    static JSONObject levelOf(Store s, int growth) {
        JSONObject best = null;
        for (JSONObject l : s.rows("levels")) {
            if (growth >= toInt(l.get("growthValue"))
                    && (best == null || toInt(l.get("growthValue")) >= toInt(best.get("growthValue")))) {
                best = l;
            }
        }
        return best;
    }

    static JSONObject nextLevel(Store s, JSONObject level) {
        JSONObject next = null;
        for (JSONObject l : s.rows("levels")) {
            if (level != null && toInt(l.get("growthValue")) > toInt(level.get("growthValue"))
                    && (next == null || toInt(l.get("growthValue")) < toInt(next.get("growthValue")))) {
                next = l;
            }
        }
        return next;
    }

    /** A user as the API shows one, seen by the caller of r (isFavorite, isUser relative to the caller). */
    static JSONObject userView(Store s, JSONObject u, Req r) {
        JSONObject v = pick(u, "id", "nickName", "headUrl", "userType", "userScore", "growthValue", "levelCode",
                "provinceId", "cityId", "cityName", "wxUnionId", "createTime");
        String id = u.getString("id");
        v.put("busUserId", id);
        v.put("phone", maskPhone(u.getString("phone")));
        JSONObject level = levelOf(s, toInt(u.get("growthValue")));
        JSONObject next = nextLevel(s, level);
        if (level != null) {
            v.put("levelCode", level.getString("levelCode"));
            v.put("levelName", level.getString("levelName"));
            v.put("medalNum", level.getString("levelCode"));
            v.put("effectiveDateName", level.getString("effectiveDateName"));
        }
        v.put("nextGrowthValue", next != null ? next.getString("growthValue") : v.getString("growthValue"));
        v.put("countFans", String.valueOf(s.count("follows", f -> id.equals(f.getString("favoriteUserId")))));
        v.put("countFavorite", String.valueOf(s.count("follows", f -> id.equals(f.getString("busUserId")))));
        v.put("isFavorite", flag(follows(s, r.uid(), id)));
        v.put("isUser", flag(id.equals(r.uid())));
        return v;
    }

    static String maskPhone(String phone) {
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Puts the author's public fields (busUserId, nickName, headUrl, userType, isFavorite, isUser) into row. */
    static JSONObject withAuthor(Store s, JSONObject row, String userId, Req r) {
        JSONObject u = s.get("users", userId);
        row.put("busUserId", userId);
        if (u != null) {
            row.put("nickName", u.getString("nickName"));
            row.put("headUrl", u.getString("headUrl"));
            row.put("userType", u.getString("userType"));
        }
        row.put("isFavorite", flag(follows(s, r.uid(), userId)));
        row.put("isUser", flag(userId != null && userId.equals(r.uid())));
        return row;
    }

    /** Adds points (玩点) to the user and keeps the change record. */
    static void addScore(Store s, JSONObject u, int n, String content) {
        if (n == 0) {
            return;
        }
        u.put("userScore", String.valueOf(toInt(u.get("userScore")) + n));
        s.insert("scoreChanges", obj("busUserId", u.getString("id"), "changeNum", String.valueOf(n),
                "content", content, "changeTime", Store.now()));
    }

    /** Adds growth value; the level follows from it. */
    static void addGrowth(Store s, JSONObject u, int n, String content) {
        if (n == 0) {
            return;
        }
        u.put("growthValue", String.valueOf(toInt(u.get("growthValue")) + n));
        s.insert("growthChanges", obj("busUserId", u.getString("id"), "changeNum", String.valueOf(n),
                "content", content, "changeTime", Store.now()));
    }

    // ------------------------------------------------------------------ tasks

    /** Start of the task's current period: loopType 1 once ever, 2 daily, 3 weekly. */
    static String periodStart(JSONObject task) {
        String loop = task.getString("loopType");
        if ("2".equals(loop)) {
            return Store.today();
        }
        if ("3".equals(loop)) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setFirstDayOfWeek(java.util.Calendar.MONDAY);
            c.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
            return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        }
        return "";
    }

    static int doneInPeriod(Store s, JSONObject task, String userId) {
        if (userId == null) {
            return 0;
        }
        String since = periodStart(task);
        return s.count("userTasks", t -> task.getString("id").equals(t.getString("taskId"))
                && userId.equals(t.getString("busUserId")) && t.getString("finishTime").compareTo(since) >= 0);
    }

    /** Records one completion of the task and gives its reward; false when the period's limit is reached. */
    static boolean finishTask(Store s, JSONObject task, JSONObject u) {
        int limit = toInt(task.get("numLimit"));
        if (limit > 0 && doneInPeriod(s, task, u.getString("id")) >= limit) {
            return false;
        }
        s.insert("userTasks", obj("taskId", task.getString("id"), "busUserId", u.getString("id"), "finishTime", Store.now()));
        int reward = toInt(task.get("rewardValue"));
        String why = "完成任务：" + task.getString("taskName");
        if ("2".equals(task.getString("rewardType"))) {
            addGrowth(s, u, reward, why);
        } else if ("1".equals(task.getString("rewardType"))) {
            addScore(s, u, reward, why);
        }
        return true;
    }

    /** An action that counts for the tasks with this taskTargetId (publish -2, comment -3, like -4, ...). */
    static void progress(Store s, JSONObject u, String targetId) {
        for (JSONObject task : s.where("tasks", t -> targetId.equals(t.getString("taskTargetId")))) {
            finishTask(s, task, u);
        }
    }

    // ------------------------------------------------------------------ messages

    /** A message for the user (informationType 1 notice, 2 comment, 3 like, 4 reminder); not to oneself. */
    static void message(Store s, String toUserId, JSONObject from, String type, String title, String secondTitle,
                       String busType, String busId, String postTitle) {
        if (toUserId == null || (from != null && toUserId.equals(from.getString("id")))) {
            return;
        }
        // type: for a post (busType 3) the post's own type, which picks the image or video detail screen
        JSONObject post = "3".equals(busType) ? s.get("posts", busId) : null;
        s.insert("messages", obj("busUserId", toUserId, "informationType", type, "informationTitle", title,
                "secondTitle", secondTitle, "title", postTitle, "busType", busType, "busId", busId,
                "type", post != null ? post.getString("type") : busType,
                "status", "1", "informationTime", Store.now()));
    }

    static JSONArray array(String json) {
        try {
            return json == null || !json.trim().startsWith("[") ? new JSONArray() : JSON.parseArray(json);
        } catch (RuntimeException e) {
            return new JSONArray();
        }
    }
}
