/*
 * Wraps the app server's user, ring, lottery, task, privilege, order and message endpoints behind
 * one lazily created shared UserApi. Each public method follows the same steps: clear the
 * inherited params, put in that call's form fields, post to a fixed URL through ApiClient's shared
 * instance, and pass an anonymous adapter listener that receives the raw response string. The
 * adapter parses the body with fastjson into the method's result type and reports it to the
 * caller's TwoValueListener as the first value. A null parse result becomes a second value
 * carrying an integer code and a "no data" message; ApiClient failure pairs and onReset are passed
 * through unchanged. Because params is instance state that every method clears before filling, the
 * fields of one call are not carried into the next one.
 */
package com.eltator.world.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.CheckVersionJson;
import com.eltator.world.entity.tab.HomePage.HomepagePostJson;
import com.eltator.world.entity.tab.HomePage.UnReadMessageJson;
import com.eltator.world.entity.tab.circle.HasJoinJson;
import com.eltator.world.entity.tab.circle.UserJoinedCircleJson;
import com.eltator.world.entity.tab.luck_draw.AwardsDataJson;
import com.eltator.world.entity.tab.luck_draw.LuckDrawJson;
import com.eltator.world.entity.tab.luck_draw.MyAwardsJson;
import com.eltator.world.entity.tab.luck_draw.WinningRecordJson;
import com.eltator.world.entity.tab.order.MyOrderJson;
import com.eltator.world.entity.tab.order.OrderDetailJson;
import com.eltator.world.entity.tab.privilege.ChosenRightsJson;
import com.eltator.world.entity.tab.privilege.PrivilegePageInfoJson;
import com.eltator.world.entity.tab.privilege.RightLevelPackageJson;
import com.eltator.world.entity.tab.user.FansListJson;
import com.eltator.world.entity.tab.user.MemberGrowthJson;
import com.eltator.world.entity.tab.user.MessageListJson;
import com.eltator.world.entity.tab.user.MyCircleJson;
import com.eltator.world.entity.tab.user.MyCommentJson;
import com.eltator.world.entity.tab.user.MyRegistrationJson;
import com.eltator.world.entity.tab.user.MyThumbJson;
import com.eltator.world.entity.tab.user.PersonalDataJson;
import com.eltator.world.entity.tab.user.PointRecordJson;
import com.eltator.world.entity.tab.user.SignListJson;
import com.eltator.world.entity.tab.user.StringJson;
import com.eltator.world.entity.tab.user.TaskCenterJson;
import com.eltator.world.entity.tab.user.UserAccountJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;

/**
 * Description：用戶相關操作API封裝，如登錄、註冊、修改用戶基本信息
 */
public class UserApi extends BaseApi {

    /**
     * The single shared instance, created on first use. It is volatile so that a thread reading it
     * as non-null also sees the fully constructed object, which the double-checked creation in
     * getInstance depends on.
     */
    private static volatile UserApi instance;

    /**
     * Returns the shared instance, creating it on the first call with double-checked locking.
     * Callers reach every request method through this, so they all work on the same params.
     */
    public static UserApi getInstance() {
        // Fast path: once the instance is set, later calls return it without taking the lock.
        if (instance == null) {
            // Only threads that saw null reach the lock, and they enter it one at a time.
            synchronized (UserApi.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited; without this test two instances could be built.
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        // Both the fast path and the locked path end here with the same object.
        return instance;
    }

    /**
     * 使用密碼登錄
     *
     * @param account  賬號
     * @param password 密碼
     * @param listener 接口回調
     */
    public void loginByPassword(String account, String password, TwoValueListener<UserLoginInfoJson, Pair<Integer, String>> listener) {
        // Clears fields left by any earlier call, so this request carries only the two fields put
        // next.
        params.clear();
        // The account argument is sent under the form key phone, so whatever the caller passes as
        // account reaches the server as the phone field.
        params.put("phone", account);
        // The password is put in params as the caller gave it; no hashing or trimming happens in
        // this method.
        params.put("password", password);
        // The anonymous listener adapts ApiClient's String-or-failure callbacks to the caller's
        // typed UserLoginInfoJson callbacks. The request is posted even when listener is null;
        // only the callbacks are then skipped.
        ApiClient.getInstance().post("https://api.app-server.example/login/anon/wechatLogin", params, new TwoValueListener<String, Pair<Integer, String>>() {
            // A successful body still goes through parseResponse, so a body that parses to null
            // reaches the caller as a failure, not as a null first value.
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            // Failures from ApiClient bypass parsing entirely and go straight to handleFailure.
            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            // Public member of the anonymous class, but callable only through the adapter itself,
            // here from onFirstValue.
            public void parseResponse(String data) {
                // fastjson maps the body's JSON fields onto UserLoginInfoJson; any JSON field with
                // no matching property does not affect the result.
                UserLoginInfoJson json = JSONObject.parseObject(data, UserLoginInfoJson.class);
                if (listener != null) {
                    // Only a null parse result counts as empty here; a parsed object whose fields
                    // are all blank still goes to onFirstValue.
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // This method and getMyJoinedRings use code 255 for an empty parse; the
                        // other typed methods in this class use 252 for the same case, so a caller
                        // comparing codes must allow for both.
                        listener.onSecondValue(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            // Relays ApiClient's failure pair with its code and message unchanged, so the caller
            // sees ApiClient's codes, not 255.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // onReset carries no data and is only relayed, again guarded against a null listener.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });

    }

    /**
     * 获取我加入的圈子
     *
     * @param listener 接口回调
     */
    public void getMyJoinedRings(TwoValueListener<MyCircleJson, Pair<Integer, String>> listener) {
        // No fields are put after clearing, so the post goes out with empty params; nothing in
        // this request names a user or ring.
        params.clear();
        // Same adapter pattern as loginByPassword, with MyCircleJson as the parsed type.
        ApiClient.getInstance().post("https://api.app-server.example/ringUserJoin/queryMyJoinRings", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The parsed MyCircleJson is passed to the caller as it is, with no filtering or
                // sorting done here.
                MyCircleJson json = JSONObject.parseObject(data, MyCircleJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // Empty parse reported with 255, matching loginByPassword rather than the
                        // later methods.
                        listener.onSecondValue(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            // Failure pairs from ApiClient keep their own code, so 255 appears only for the
            // empty-parse case above.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Relays reset so the caller can clear its own loading state or similar, if it listens
            // for it.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 加入或退出圈子
     *
     * @param ringId   圈子ID
     * @param action   操作类型，1 加入，否则退出
     * @param listener 接口回调
     */
    public void joinOrLeaveRing(String ringId, int action, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // Cleared first so only ringId is sent, whichever endpoint is chosen below.
        params.clear();
        params.put("ringId", ringId);
        // Only action 1 selects the join endpoint; any other value, such as 0 or 2, selects the
        // remove endpoint with the same ringId field.
        String url = action == 1 ? "https://api.app-server.example/ringUserJoin/saveSingUser" : "https://api.app-server.example/ringUserJoin/removeRingUser";
        // Both branches share one adapter because join and leave both answer with a BaseJson body.
        ApiClient.getInstance().post(url, params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The result type is the same for both endpoints, so a caller knows which branch
                // ran only from the action it passed.
                BaseJson json = JSONObject.parseObject(data, BaseJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // From here on an empty parse is reported with code 252, unlike the 255
                        // used by the first two methods.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // ApiClient failures are not tagged with the action, so the caller must remember
            // whether it asked to join or leave.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed as in every other method.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 关注或取消关注用户
     *
     * @param userId   被关注用户ID
     * @param action   操作类型，1 关注，否则取消
     * @param listener 接口回调
     */
    public void favoriteOrUnfavoriteUser(String userId, int action, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // Only favoriteUserId is sent; the current user is not put in params.
        params.clear();
        // The target user goes under favoriteUserId, which both the save and delete endpoints
        // receive.
        params.put("favoriteUserId", userId);
        // action 1 selects save; every other value selects delete, so a caller passing 0 or -1
        // both unfollow.
        String url = action == 1 ? "https://api.app-server.example/busUserFavorite/save" : "https://api.app-server.example/busUserFavorite/delete";
        ApiClient.getInstance().post(url, params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // Both branches parse into BaseJson, as in joinOrLeaveRing.
                BaseJson json = JSONObject.parseObject(data, BaseJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // Empty parse becomes code 252 with the "no data" message.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取用户基本信息
     *
     * @param userId   用户ID
     * @param listener 接口回调
     */
    public void getUserInformation(String userId, TwoValueListener<UserDataJson, Pair<Integer, String>> listener) {
        // Only the id field is sent for this lookup.
        params.clear();
        // The user id is sent under the plain key id, not under busUserId as in the list methods
        // below.
        params.put("id", userId);
        // Posts to the user information endpoint; the reply is parsed into UserDataJson.
        ApiClient.getInstance().post("https://api.app-server.example/busUser/queryUserInformation", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // UserDataJson is what the caller receives for one user's profile data.
                UserDataJson json = JSONObject.parseObject(data, UserDataJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // A null parse becomes 252, so a caller never receives a null UserDataJson
                        // through onFirstValue.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Transport failures pass through without touching the data path.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取用户帖子列表
     *
     * @param userId   用户ID
     * @param pageNum  页码
     * @param listener 接口回调
     */
    public void getUserRingPosts(String userId, int pageNum, TwoValueListener<HomepagePostJson, Pair<Integer, String>> listener) {
        // Clears params, then puts the three paging and user fields for this page request.
        params.clear();
        // pageNum is converted with String.valueOf because every params value in this class is a
        // String; page 2 is sent as "2".
        params.put("pageNum", String.valueOf(pageNum));
        // Page size is fixed at 10 here; a caller cannot ask for a different size through this
        // method.
        params.put("pageSize", "10");
        // The user whose posts are listed goes under busUserId.
        params.put("busUserId", userId);
        ApiClient.getInstance().post("https://api.app-server.example/ringPosts/anon/queryRingPostsByUser", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The whole page is parsed into one HomepagePostJson object; appending pages
                // together is left to the caller.
                HomepagePostJson json = JSONObject.parseObject(data, HomepagePostJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // An empty parse on any page, including later ones, reports 252 rather
                        // than an empty list.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取用户加入的圈子列表
     *
     * @param userId   用户ID
     * @param pageNum  页码
     * @param listener 接口回调
     */
    public void getUserJoinedRings(String userId, int pageNum, TwoValueListener<UserJoinedCircleJson, Pair<Integer, String>> listener) {
        // Paging plus user id, like getUserRingPosts, but see the page size note below.
        params.clear();
        // No pageSize is put in this method, unlike getUserRingPosts, so the page length is
        // whatever the server uses when that field is absent.
        params.put("pageNum", String.valueOf(pageNum));
        // The user id again goes under busUserId, the same key the post list uses.
        params.put("busUserId", userId);
        ApiClient.getInstance().post("https://api.app-server.example/ringUserJoin/queryUserJoinRings", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // Parsed into UserJoinedCircleJson, a different type from the MyCircleJson used by
                // getMyJoinedRings.
                UserJoinedCircleJson json = JSONObject.parseObject(data, UserJoinedCircleJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // Empty parse gives 252 with the "no data" message.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 实名认证接口
     *
     * @param name     真实姓名
     * @param idCard   身份证号码
     * @param listener 接口回调
     */
    public void verifyIdCard(String name, String idCard, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // Only the two identity fields are sent.
        params.clear();
        // The name goes under realName and the card number under idCard, both as the caller passed
        // them with no local format check.
        params.put("realName", name);
        params.put("idCard", idCard);
        // The reply is parsed into BaseJson, so the caller gets the generic result shape for this
        // verification.
        ApiClient.getInstance().post("https://api.app-server.example/busUser/realCheckIdCard", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // BaseJson here carries whatever the server returns for the verification, parsed
                // without a check in this method.
                BaseJson json = JSONObject.parseObject(data, BaseJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // Empty parse gives 252.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // A failed verification request arrives here only when ApiClient reports failure; a
            // body describing a rejection still arrives as a first value.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取签到列表
     *
     * @param listener 接口回调
     */
    public void getSignList(TwoValueListener<SignListJson, Pair<Integer, String>> listener) {
        // No fields are sent; the sign-in list request is defined by the URL alone.
        params.clear();
        // Reply parsed into SignListJson.
        ApiClient.getInstance().post("https://api.app-server.example/userSignIn/queryUserSignIn", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // SignListJson is handed to the caller as parsed.
                SignListJson json = JSONObject.parseObject(data, SignListJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 每日签到接口
     *
     * @param listener 接口回调
     */
    public void signIn(TwoValueListener<StringJson, Pair<Integer, String>> listener) {
        // Sign-in also sends no fields, so calling it twice posts the same empty request twice;
        // this method does not guard against repeats.
        params.clear();
        // Posts to the sign-in action endpoint, separate from the list endpoint used by
        // getSignList.
        ApiClient.getInstance().post("https://api.app-server.example/userSignIn/userSignIn", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The reply is parsed into StringJson, the same type registerActivity uses.
                StringJson json = JSONObject.parseObject(data, StringJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // Empty parse gives 252.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取用戶基本信息
     *
     * @param listener 接口回調
     */
    public void getUserBaseInfo(TwoValueListener<UserAccountJson, Pair<Integer, String>> listener) {
        // No fields sent; the account data returned in UserAccountJson depends on the server, not
        // on params.
        params.clear();
        // Posts to the base info endpoint, separate from the one getPersonalData calls.
        ApiClient.getInstance().post("https://api.app-server.example/busUser/queryUserBaseInfo", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // UserAccountJson is a different type from the PersonalDataJson of
                // getPersonalData, though both calls send no fields.
                UserAccountJson json = JSONObject.parseObject(data, UserAccountJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取用戶個人信息
     *
     * @param listener 接口回調
     */
    public void getPersonalData(TwoValueListener<PersonalDataJson, Pair<Integer, String>> listener) {
        // No fields sent, as with getUserBaseInfo.
        params.clear();
        // Posts to the user info endpoint; the reply is parsed into PersonalDataJson.
        ApiClient.getInstance().post("https://api.app-server.example/busUser/queryBusUserInfo", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The parsed PersonalDataJson is handed on without merging with any earlier
                // result.
                PersonalDataJson json = JSONObject.parseObject(data, PersonalDataJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取抽奖列表
     *
     * @param type     抽奖类型
     * @param listener 接口回调
     */
    public void getLuckDrawAwards(String type, TwoValueListener<AwardsDataJson, Pair<Integer, String>> listener) {
        // One field, periodsType, chosen by the caller.
        params.clear();
        // type is put without an emptiness check, so periodsType is always present in params,
        // unlike the filtered fields in getTaskCenter or getChosenRights.
        params.put("periodsType", type);
        // Lists the draw awards; the actual draw is a separate call, getLuckDraw, which sends the
        // same key.
        ApiClient.getInstance().post("https://api.app-server.example/awardConfiguration/queryLuckDrawList", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // Parsed into AwardsDataJson.
                AwardsDataJson json = JSONObject.parseObject(data, AwardsDataJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset is passed on to the caller's listener.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取中奖纪录
     *
     * @param type     中奖状态
     * @param listener 接口回调
     */
    public void getWinningRecords(String type, TwoValueListener<WinningRecordJson, Pair<Integer, String>> listener) {
        // One field, awardStatus.
        params.clear();
        // type is sent under awardStatus, the same key getMyAwards uses, with no emptiness check.
        params.put("awardStatus", type);
        // Posts to the winning record endpoint; the reply is parsed into WinningRecordJson, a
        // different type from getMyAwards.
        ApiClient.getInstance().post("https://api.app-server.example/awardConfiguration/anon/queryAwardUserRecordByApp", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The parsed WinningRecordJson goes to the caller as it is.
                WinningRecordJson json = JSONObject.parseObject(data, WinningRecordJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 抽奖
     *
     * @param type     抽奖类型
     * @param listener 接口回调
     */
    public void getLuckDraw(String type, TwoValueListener<LuckDrawJson, Pair<Integer, String>> listener) {
        // Same single field as getLuckDrawAwards, so a caller can pass one type value to both the
        // list and the draw.
        params.clear();
        // periodsType is put unconditionally, as in getLuckDrawAwards.
        params.put("periodsType", type);
        // Posts to the update endpoint, which performs the draw; each call sends one draw request.
        ApiClient.getInstance().post("https://api.app-server.example/awardConfiguration/updateLuckDraw", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The draw outcome is parsed into LuckDrawJson.
                LuckDrawJson json = JSONObject.parseObject(data, LuckDrawJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // A failure here comes only from ApiClient; a body describing no prize still goes to
            // onFirstValue.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Requests the current user's award records filtered by status: type goes under awardStatus,
     * as in getWinningRecords, but the reply is parsed into MyAwardsJson.
     */
    public void getMyAwards(String type, TwoValueListener<MyAwardsJson, Pair<Integer, String>> listener) {
        params.clear();
        // awardStatus is put without an emptiness check.
        params.put("awardStatus", type);
        ApiClient.getInstance().post("https://api.app-server.example/awardConfiguration/queryMyAwardUserRecord", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // MyAwardsJson is handed on as parsed.
                MyAwardsJson json = JSONObject.parseObject(data, MyAwardsJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Requests the task list with two optional filters; each one is sent only when non-empty, so
     * getTaskCenter(null, null) posts an empty form and getTaskCenter("", "2") sends only
     * rewardType.
     */
    public void getTaskCenter(String type, String getType, TwoValueListener<TaskCenterJson, Pair<Integer, String>> listener) {
        params.clear();
        // TextUtils.isEmpty is true for both null and "", so either value leaves taskTypeGroup out
        // of the request.
        if(!TextUtils.isEmpty(type)){
            params.put("taskTypeGroup", type);
        }
        // The if has no braces, so only the next statement is conditional; a second line added
        // under it would run every time.
        if(!TextUtils.isEmpty(getType))
            params.put("rewardType", getType);
        // Posts to the task query endpoint with whatever filters survived the checks above.
        ApiClient.getInstance().post("https://api.app-server.example/taskManager/anon/queryTask", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // Parsed into TaskCenterJson.
                TaskCenterJson json = JSONObject.parseObject(data, TaskCenterJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Asks whether the user has joined a ring, sending no fields, and parses the reply into
     * HasJoinJson.
     */
    public void hasJoinedRing(TwoValueListener<HasJoinJson, Pair<Integer, String>> listener) {
        params.clear();
        // The URL alone defines the query; params is empty after the clear.
        ApiClient.getInstance().post("https://api.app-server.example/ring/queryUserJoinRingFlag", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // HasJoinJson is handed on as parsed; reading the join state from it is left to
                // the caller.
                HasJoinJson json = JSONObject.parseObject(data, HasJoinJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取特权页面数据
     *
     * @param listener 接口回调
     */
    public void getPrivilegePageInfo(TwoValueListener<PrivilegePageInfoJson, Pair<Integer, String>> listener) {
        // No fields sent for the privilege page request.
        params.clear();
        // Reply parsed into PrivilegePageInfoJson.
        ApiClient.getInstance().post("https://api.app-server.example/rightsManager/queryRightsInfoByApp", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The parsed page data goes to the caller as it is.
                PrivilegePageInfoJson json = JSONObject.parseObject(data, PrivilegePageInfoJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取权益礼包
     *
     * @param listener 接口回调
     */
    public void getRightLevelPackage(TwoValueListener<RightLevelPackageJson, Pair<Integer, String>> listener) {
        // No fields sent; the level package request is defined by its URL.
        params.clear();
        // Reply parsed into RightLevelPackageJson.
        ApiClient.getInstance().post("https://api.app-server.example/rightsLevel/queryRightsLevelPackage", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // RightLevelPackageJson is handed on as parsed.
                RightLevelPackageJson json = JSONObject.parseObject(data, RightLevelPackageJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取我的特权
     *
     * @param type     特权类型
     * @param listener 接口回调
     */
    public void getChosenRights(String type, TwoValueListener<ChosenRightsJson, Pair<Integer, String>> listener) {
        // Cleared so that a rightsType from an earlier call cannot linger when this one passes an
        // empty type.
        params.clear();
        // rightsType is sent only when type is non-empty; with null or "" the request has no
        // fields and the server's default applies.
        if(!TextUtils.isEmpty(type))
            params.put("rightsType", type);
        // Posts to the chosen rights endpoint; the reply is parsed into ChosenRightsJson.
        ApiClient.getInstance().post("https://api.app-server.example/rightsManager/queryChosenRights", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // ChosenRightsJson is handed on as parsed.
                ChosenRightsJson json = JSONObject.parseObject(data, ChosenRightsJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取用户订单列表
     *
     * @param type       商品类型
     * @param type_order 订单状态
     * @param listener   接口回调
     */
    public void getMyOrders(String type, String type_order, TwoValueListener<MyOrderJson, Pair<Integer, String>> listener) {
        // Both order filters are optional and independent of each other.
        params.clear();
        // goodsType is sent only for a non-empty type; the single-statement if has no braces.
        if(!TextUtils.isEmpty(type))
            params.put("goodsType", type);
        // orderStatus is sent only for a non-empty type_order, so getMyOrders("", "1") filters by
        // status alone and getMyOrders(null, null) sends no fields.
        if(!TextUtils.isEmpty(type_order))
            params.put("orderStatus", type_order);
        // Posts to the order list endpoint; no paging fields are sent by this method.
        ApiClient.getInstance().post("https://api.app-server.example/goodsOrder/queryMyOrder", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // Parsed into MyOrderJson.
                MyOrderJson json = JSONObject.parseObject(data, MyOrderJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 活动报名
     *
     * @param id       活动id
     * @param listener 接口回调
     */
    public void registerActivity(String id, TwoValueListener<StringJson, Pair<Integer, String>> listener) {
        // One field, the activity id.
        params.clear();
        // The activity id goes under the plain key id, the same key getUserInformation and
        // finishTask use for their own ids.
        params.put("id", id);
        ApiClient.getInstance().post("https://api.app-server.example/activityUser/saveActivityUser", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The reply is parsed into StringJson, the same result type signIn uses.
                StringJson json = JSONObject.parseObject(data, StringJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 獲取積分和成長值紀錄
     *
     * @param pageNum  頁碼
     * @param type     1 積分 其他 成長值
     * @param listener 接口回調
     */
    public void getPointRecords(int pageNum, int type, TwoValueListener<PointRecordJson, Pair<Integer, String>> listener) {
        // Paging fields are always sent; only the endpoint depends on type.
        params.clear();
        // pageNum is sent as its decimal string, for example 1 as "1".
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        // type 1 selects the score change endpoint; any other value, such as 0 or 2, selects the
        // growth change endpoint.
        String path = type == 1 ? "https://api.app-server.example/userScoreChange/queryUserScoreChangePage" : "https://api.app-server.example/userGrowthChange/queryUserGrowthChangePage";
        // Both endpoints share this adapter because both replies are parsed into PointRecordJson.
        ApiClient.getInstance().post(path, params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The same PointRecordJson type covers both record kinds, so the caller must
                // remember which type it requested.
                PointRecordJson json = JSONObject.parseObject(data, PointRecordJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 通過微信回傳code取得openId
     *
     * @param code     code
     * @param listener 接口回調
     */
    public void getOpenIdByCode(String code, TwoValueListener<String, Pair<Integer, String>> listener) {
        // One field, the code passed in by the caller.
        params.clear();
        // The code is sent as it is under the key code, with no emptiness check.
        params.put("code", code);
        // The adapter here keeps the String type end to end, because the caller's listener also
        // takes a String.
        ApiClient.getInstance().post("https://api.app-server.example/wechat/anon/getOpenIdByCodeForApp", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            // Unlike every other method, the body is not parsed: the raw response string is handed
            // on, so the caller parses it itself.
            public void parseResponse(String data) {
                // There is no empty-body fallback here; whatever ApiClient passed as the first
                // value, including null, reaches the caller unchanged.
                if (listener != null) {
                    // The caller receives the full response text, not only an openId field from
                    // it.
                    listener.onFirstValue(data);
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 通过消息类型获取消息列表
     *
     * @param type     消息类型
     * @param pageNum  页码
     * @param listener 接口回调
     */
    public void getMessageList(String type, int pageNum, TwoValueListener<MessageListJson, Pair<Integer, String>> listener) {
        // Cleared so that an informationType from an earlier call is not sent when this one passes
        // an empty type.
        params.clear();
        // informationType is optional; null or "" lists messages without a type filter.
        if(!TextUtils.isEmpty(type))
            params.put("informationType", type);
        // Paging is always sent even when no type is given.
        params.put("pageNum", String.valueOf(pageNum));
        // Page size fixed at 10, as in the other paged methods except getUserJoinedRings.
        params.put("pageSize", "10");
        ApiClient.getInstance().post("https://api.app-server.example/information/queryNavigationForPage", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // Parsed into MessageListJson.
                MessageListJson json = JSONObject.parseObject(data, MessageListJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取消息未读数
     *
     * @param type     消息类型
     * @param listener 接口回调
     */
    public void getUnreadMessageCount(String type, TwoValueListener<UnReadMessageJson, Pair<Integer, String>> listener) {
        // Same optional informationType as getMessageList, but without paging.
        params.clear();
        // With null or "" the count request has no fields at all.
        if(!TextUtils.isEmpty(type))
            params.put("informationType", type);
        // Posts to the count endpoint; the reply is parsed into UnReadMessageJson.
        ApiClient.getInstance().post("https://api.app-server.example/information/anon/queryHomeInfoCount", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // UnReadMessageJson is handed on as parsed.
                UnReadMessageJson json = JSONObject.parseObject(data, UnReadMessageJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 更新消息状态
     *
     * @param id       消息id
     * @param listener 接口回调
     */
    public void updateMessageStatus(String id, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // One field, ids.
        params.clear();
        // The id string goes under the plural key ids exactly as the caller passes it; this method
        // does not split or join values.
        params.put("ids", id);
        // Posts to the status update endpoint; the reply is parsed into BaseJson.
        ApiClient.getInstance().post("https://api.app-server.example/information/updateInformationStatus", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // BaseJson carries the server's answer for the status change.
                BaseJson json = JSONObject.parseObject(data, BaseJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 驗證用戶手機號碼
     *
     * @param phone     電話號碼
     * @param telCode   驗證類型
     * @param listener  接口回調
     */
    public void validatePhone(String phone, String telCode, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // phone is always sent; the validation type is optional.
        params.clear();
        // The number goes under phone, the same key both login methods use.
        params.put("phone", phone);
        // telCode is sent under phoneValidType, not under telCode; in loginByTelCode the telCode
        // key carries the received code instead. A null or "" telCode omits the field.
        if(!TextUtils.isEmpty(telCode))
            params.put("phoneValidType", telCode);
        // Posts to the phone validation endpoint; the reply is parsed into BaseJson.
        ApiClient.getInstance().post("https://api.app-server.example/login/anon/phoneValidate", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // BaseJson is handed on as parsed.
                BaseJson json = JSONObject.parseObject(data, BaseJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 使用驗證碼登錄
     *
     * @param phone    電話號碼
     * @param code     驗證碼
     * @param listener 接口回調
     */
    public void loginByTelCode(String phone, String code, TwoValueListener<UserLoginInfoJson, Pair<Integer, String>> listener) {
        // Two fields, phone and telCode.
        params.clear();
        // Same phone key as loginByPassword and validatePhone.
        params.put("phone", phone);
        // Here the code argument goes under telCode.
        params.put("telCode", code);
        // Posts to the code login endpoint; the reply is parsed into UserLoginInfoJson, the same
        // type loginByPassword returns.
        ApiClient.getInstance().post("https://api.app-server.example/login/anon/loginByTelCode", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // The caller gets the same result type from either login method.
                UserLoginInfoJson json = JSONObject.parseObject(data, UserLoginInfoJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // Empty parse here gives 252, whereas loginByPassword gives 255 for the
                        // same case.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 註冊微信用戶
     *
     * @param phone    电话号码
     * @param code     验证码
     * @param head     头像链接
     * @param nickName 昵称
     * @param openId   openId
     * @param unionId  unionId
     * @param listener 接口回调
     */
    public void registerWechatUser(String phone, String code, String head, String nickName, String openId, String unionId, TwoValueListener<UserLoginInfoJson, Pair<Integer, String>> listener) {
        // All six fields are put unconditionally, so null or empty arguments are not filtered out
        // as they are in updateUserInfo.
        params.clear();
        // The phone argument goes under account, not phone as in the login methods.
        params.put("account", phone);
        params.put("telCode", code);
        // The avatar link and nickname go under headUrl and nickName, the same keys updateUserInfo
        // uses.
        params.put("headUrl", head);
        params.put("nickName", nickName);
        // openId and unionId use the same keys as bindUnionId.
        params.put("openId", openId);
        params.put("unionId", unionId);
        // Posts to the registration endpoint; the reply is parsed into UserLoginInfoJson, the same
        // type the login methods return.
        ApiClient.getInstance().post("https://api.app-server.example/wechat/anon/appUserRegister", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // UserLoginInfoJson is handed on as parsed, so the caller handles a new
                // registration the same way as a login.
                UserLoginInfoJson json = JSONObject.parseObject(data, UserLoginInfoJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 修改当前用户的基本信息
     *
     * @param provinceId 省份id
     * @param cityId    城市id
     * @param nickName  昵称
     * @param headUrl   头像url
     * @param listener 接口回调
     */
    public void updateUserInfo(String provinceId, String cityId, String nickName, String headUrl, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // Each of the four fields is sent only when non-empty, so this performs a partial update:
        // updateUserInfo(null, null, "abc", null) sends only nickName.
        params.clear();
        // provinceId is skipped for null or "".
        if (!TextUtils.isEmpty(provinceId))
            params.put("provinceId", provinceId);
        // cityId is checked on its own, so a city can be sent without a province and the reverse.
        if (!TextUtils.isEmpty(cityId))
            params.put("cityId", cityId);
        // nickName is skipped for null or "", so this method cannot send an empty nickname.
        if (!TextUtils.isEmpty(nickName))
            params.put("nickName", nickName);
        // headUrl follows the same rule; a call with all four values empty posts no fields.
        if (!TextUtils.isEmpty(headUrl))
            params.put("headUrl", headUrl);
        // Posts to the update endpoint; the reply is parsed into BaseJson.
        ApiClient.getInstance().post("https://api.app-server.example/busUser/updateUserInfo", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // BaseJson is handed on as parsed.
                BaseJson json = JSONObject.parseObject(data, BaseJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取用户的粉丝列表和收藏列表
     *
     * @param uid      用户ID
     * @param type     获取列表类型，1 粉丝，否则收藏
     * @param listener 接口回调
     */
    public void getFansOrFavorites(String uid, int type, TwoValueListener<FansListJson, Pair<Integer, String>> listener) {
        // The same single field is sent to either endpoint.
        params.clear();
        // The user whose list is wanted goes under busUserId.
        params.put("busUserId", uid);
        // The endpoint is chosen inline: type 1 queries fans, every other value queries followed
        // users; both replies are parsed into FansListJson.
        ApiClient.getInstance().post(type == 1 ? "https://api.app-server.example/busUserFavorite/queryFans" : "https://api.app-server.example/busUserFavorite/queryFavoriteUser", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // FansListJson serves both lists, so the caller must remember which type it asked
                // for.
                FansListJson json = JSONObject.parseObject(data, FansListJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取我报名的活动列表
     *
     * @param activityType   状态类型
     * @param busUserId     用户id
     * @param listener      接口回调
     */
    public void getMyRegistrations(String activityType, String busUserId, TwoValueListener<MyRegistrationJson, Pair<Integer, String>> listener) {
        // Both fields are put without emptiness checks.
        params.clear();
        // activityType goes under activityStatus, so the status filter is always present in
        // params.
        params.put("activityStatus", activityType);
        // The user id goes under busUserId.
        params.put("busUserId", busUserId);
        ApiClient.getInstance().post("https://api.app-server.example/activityUser/queryUserActivity", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // Parsed into MyRegistrationJson.
                MyRegistrationJson json = JSONObject.parseObject(data, MyRegistrationJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取订单详情接口
     *
     * @param orderId  订单ID
     * @param listener 接口回调
     */
    public void getOrderDetail(String orderId, TwoValueListener<OrderDetailJson, Pair<Integer, String>> listener) {
        // One field, orderId.
        params.clear();
        // The order id is sent under orderId as given; the reply is parsed into OrderDetailJson.
        params.put("orderId", orderId);
        ApiClient.getInstance().post("https://api.app-server.example/goodsOrder/queryMyOrderById", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // OrderDetailJson is handed on as parsed.
                OrderDetailJson json = JSONObject.parseObject(data, OrderDetailJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取我的评论
     *
     * @param pageNum  页码
     * @param listener 接口回调
     */
    public void getMyComments(int pageNum, TwoValueListener<MyCommentJson, Pair<Integer, String>> listener) {
        // Paging only; no user field is sent.
        params.clear();
        // pageNum sent as its decimal string.
        params.put("pageNum", String.valueOf(pageNum));
        // Fixed page size 10.
        params.put("pageSize", "10");
        ApiClient.getInstance().post("https://api.app-server.example/busUser/queryMyCenterComments", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // Parsed into MyCommentJson.
                MyCommentJson json = JSONObject.parseObject(data, MyCommentJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取我的点赞列表
     *
     * @param pageNum  页码
     * @param listener 接口回调
     */
    public void getMyThumbs(int pageNum, TwoValueListener<MyThumbJson, Pair<Integer, String>> listener) {
        // Same paging fields as getMyComments, sent to the thumbs endpoint.
        params.clear();
        // pageNum sent as its decimal string.
        params.put("pageNum", String.valueOf(pageNum));
        // Fixed page size 10.
        params.put("pageSize", "10");
        ApiClient.getInstance().post("https://api.app-server.example/busUser/queryMyCenterThumbs", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // Parsed into MyThumbJson.
                MyThumbJson json = JSONObject.parseObject(data, MyThumbJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取成长值进度
     *
     * @param id       等级ID
     * @param listener 接口回调
     */
    public void getMemberGrowth(String id, TwoValueListener<MemberGrowthJson, Pair<Integer, String>> listener) {
        // One field, the level id.
        params.clear();
        // The id argument goes under userLevelId.
        params.put("userLevelId", id);
        ApiClient.getInstance().post("https://api.app-server.example/rightsManager/queryRightsGrowth", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // Parsed into MemberGrowthJson.
                MemberGrowthJson json = JSONObject.parseObject(data, MemberGrowthJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 檢查版本更新
     *
     * @param listener 接口回調
     */
    public void checkVersion(TwoValueListener<CheckVersionJson, Pair<Integer, String>> listener) {
        // No fields sent; the version query is defined by its URL.
        params.clear();
        // Reply parsed into CheckVersionJson.
        ApiClient.getInstance().post("https://api.app-server.example/appVersion/anon/queryVersionInfo", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // CheckVersionJson is handed on as parsed; comparing it with the installed version
                // is left to the caller.
                CheckVersionJson json = JSONObject.parseObject(data, CheckVersionJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 完成任务获取领取任务的奖励
     *
     * @param id       任务ID
     * @param listener 接口回调
     */
    public void finishTask(String id, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // One field, the task id.
        params.clear();
        // The task id goes under the plain key id.
        params.put("id", id);
        // Posts to the task completion endpoint; the reply is parsed into BaseJson.
        ApiClient.getInstance().post("https://api.app-server.example/userTask/finishUserTask", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // BaseJson carries the server's answer for the completed task.
                BaseJson json = JSONObject.parseObject(data, BaseJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 微信绑定用户的unionId
     *
     * @param openId 微信接口返回的openId
     * @param unionId 微信接口返回的unionId
     * @param listener 接口回调
     */
    public void bindUnionId(String openId, String unionId, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // Both ids are put without emptiness checks.
        params.clear();
        // openId and unionId use the same keys as registerWechatUser.
        params.put("openId", openId);
        params.put("unionId", unionId);
        // Posts to the bind endpoint; the reply is parsed into BaseJson.
        ApiClient.getInstance().post("https://api.app-server.example/busUser/bindUnionId", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String s) {
                parseResponse(s);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleFailure(pair);
            }

            public void parseResponse(String data) {
                // BaseJson is handed on as parsed.
                BaseJson json = JSONObject.parseObject(data, BaseJson.class);
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            // Failure pairs pass straight through.
            public void handleFailure(Pair<Integer, String> result) {
                if (listener != null) {
                    listener.onSecondValue(result);
                }
            }

            // Reset relayed unchanged, as in every other request method.
            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

}
