/*
 * Sends the app's travel-manager requests (lists, details, configuration, saving and deleting)
 * through one lazily created shared instance. Each public method starts by clearing the inherited
 * params map, fills it from its arguments, and posts it through ApiClient with an anonymous
 * TwoValueListener. That adapter casts the raw success value to a String, parses it with fastjson
 * into the method's result type, and passes the object to the caller's typed listener. A null
 * parse result is turned into a failure pair, and failure pairs and resets are forwarded
 * unchanged. Every method writes into the same params map of the one shared instance.
 */
package com.eltator.world.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.travel_manager.CustomizedUserJson;
import com.eltator.world.entity.tab.travel_manager.ExpertProductListJson;
import com.eltator.world.entity.tab.travel_manager.ManagerApplyResultJson;
import com.eltator.world.entity.tab.travel_manager.ManagerInfoJson;
import com.eltator.world.entity.tab.travel_manager.ManagerListJson;
import com.eltator.world.entity.tab.travel_manager.ManagerPageSettingJson;
import com.eltator.world.entity.tab.travel_manager.ManagerTitleJson;
import com.eltator.world.entity.tab.travel_manager.ProductDetailJson;
import com.eltator.world.entity.tab.travel_manager.PurchaseDetailJson;
import com.eltator.world.entity.tab.travel_manager.QueryTravelProductJson;
import com.eltator.world.entity.tab.travel_manager.SearchExpertJson;
import com.eltator.world.entity.tab.travel_manager.TargetListJson;
import com.eltator.world.entity.tab.travel_manager.TravelManagerBannerJson;
import com.eltator.world.entity.tab.travel_manager.UserPurchaseJson;

/**
 * 旅游管家接口
 */
public class TravelManagerApi extends BaseApi {

    //单例
    private static volatile TravelManagerApi instance = null;

    //获取单例
    public static TravelManagerApi getInstance() {
        // The first check runs without the lock, so once the instance exists later calls return it
        // without entering the synchronized block.
        if (instance == null) {
            // Threads that found no instance line up on the class lock here, so construction
            // happens inside a critical section.
            synchronized (TravelManagerApi.class) {
                // The second check stops a thread that waited on the lock from building a second
                // instance after another thread has already created one.
                if (instance == null) {
                    // The field is volatile, so threads that take the unlocked path above see the
                    // fully constructed object rather than a partly initialised one.
                    instance = new TravelManagerApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取旅游管家列表数据
     *
     * @param pageNum  页码
     * @param listener 监听器
     */
    public void getManagerList(int pageNum, TwoValueListener<ManagerListJson, Pair<Integer, String>> listener) {
        // Clearing first keeps keys left by an earlier call out of this request. For example, a
        // busUserId put by getManagerInfo would otherwise still be in the map when the list is
        // posted.
        params.clear();
        // The page number is sent as a decimal string, so pageNum 3 becomes "3". The page size is
        // fixed at "10" for every page.
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        // ApiClient is given a raw TwoValueListener, so both result values arrive as Object and
        // are cast in the callbacks below. The caller's typed listener is captured by this
        // anonymous class and is only reached through its helper methods.
        ApiClient.getInstance().post("https://api.service-host.example/stewardship/queryStewardshipForPage", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                // The failure value is cast to Pair<Integer, String> without a runtime check of
                // its type arguments, so this relies on ApiClient always reporting failures as
                // such a pair.
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                // The pair is passed on as received, so the caller sees the same code and message
                // that ApiClient produced.
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                // A reset carries no value. It is forwarded so the caller can undo any loading
                // state it set up for this request.
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                // On success ApiClient delivers the response body as text, and it is cast to
                // String before parsing.
                String str = (String) o;
                parseJson(str);
            }

            //处理结果
            public void parseJson(String json) {
                // fastjson maps the response fields onto a ManagerListJson. If it yields null,
                // handleSuccess below reports a failure instead of passing null on.
                ManagerListJson bean = JSONObject.parseObject(json, ManagerListJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(ManagerListJson json) {
                // With a null listener the request is still posted and the response still parsed,
                // but every outcome is then dropped.
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // Parsing to null is reported as a failure rather than a success. Traced:
                        // parseJson gives null, the test fails, and the listener's onSecondValue
                        // gets the pair (252, "暂无数据"), so callers only need to handle failures in
                        // one place.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                // The null check matches the other helpers, so no outcome throws when the caller
                // passed no listener.
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                // Resets skip parsing completely and go straight to the caller's onReset.
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 获取旅游目标列表数据
     *
     * @param listener 监听器
     */
    public void getTargetList(TwoValueListener<TargetListJson, Pair<Integer, String>> listener) {
        // Clearing and then adding nothing means this request posts an empty parameter map, not
        // whatever the previous call left behind.
        params.clear();
        // The callback here follows the same pattern as getManagerList, but the parsed type is
        // TargetListJson.
        ApiClient.getInstance().post("https://api.service-host.example/destination/anon/queryDestinationByApp", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                // Failure pairs from ApiClient are forwarded unchanged through handleFailure.
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                // The response text is cast and parsed in one step.
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The destination list is bound to TargetListJson. A null result becomes the 252
                // failure pair in handleSuccess.
                TargetListJson bean = JSONObject.parseObject(json, TargetListJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(TargetListJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // This produces the same failure pair that every method in this class uses
                        // for a null parse, so callers can share their handling code.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 查询旅行定制产品列表
     *
     * @param continentId 大洲id
     * @param countryName 国家名称
     * @param pageNum     页码
     * @param listener    监听器
     */
    public void queryTravelProducts(String continentId, String countryName, int pageNum, TwoValueListener<QueryTravelProductJson, Pair<Integer, String>> listener) {
        // Clearing matters more here because the two filters are optional. Without it, a
        // continentId from an earlier search would keep filtering after the caller passed null.
        params.clear();
        // TextUtils.isEmpty is true for both null and "", so either value leaves the key out of
        // the request and does not send an empty filter.
        if (!TextUtils.isEmpty(continentId)) {
            params.put("continentId", continentId);
        }
        // Example: continentId null, countryName "Japan", pageNum 1 posts {countryName: "Japan",
        // pageNum: "1", pageSize: "10"} with no continentId key.
        if (!TextUtils.isEmpty(countryName)) {
            params.put("countryName", countryName);
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        // The parsed result type for this request is QueryTravelProductJson.
        ApiClient.getInstance().post("https://api.service-host.example/stewardshipProduct/queryProductAreaByPage", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The product list is bound to QueryTravelProductJson, and a null result is
                // reported as a failure in handleSuccess.
                QueryTravelProductJson bean = JSONObject.parseObject(json, QueryTravelProductJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(QueryTravelProductJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // Callers see a null parse on this endpoint as onSecondValue with code
                        // 252, the same as for the other methods.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 查询旅行定制产品详情
     *
     * @param productId 产品id
     * @param listener  监听器
     */
    public void getProductDetail(String productId, TwoValueListener<ProductDetailJson, Pair<Integer, String>> listener) {
        // The request has only one field, so clearing leaves the map holding just the product id.
        params.clear();
        // The product id is sent under the key stewardshipProductId. Unlike the optional filters
        // elsewhere, it is put without an emptiness check, so the key is present even when the
        // argument is null or "".
        params.put("stewardshipProductId", productId);
        // The response is parsed into ProductDetailJson.
        ApiClient.getInstance().post("https://api.service-host.example/stewardshipProduct/queryProductDetail", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // A null parse of the detail is passed to handleSuccess and turned into the 252
                // failure pair there.
                ProductDetailJson bean = JSONObject.parseObject(json, ProductDetailJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(ProductDetailJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 根据旅行目标查询专家
     *
     * @param countryName           未使用
     * @param goodatDestinationName 擅长目标名称
     * @param pageNum               页码
     * @param listener              监听器
     */
    public void searchExperts(String countryName, String goodatDestinationName, int pageNum, TwoValueListener<SearchExpertJson, Pair<Integer, String>> listener) {
        // Only goodatDestinationName and the paging fields are put into the map. Clearing removes
        // any destination filter left by an earlier search.
        params.clear();
        // An empty or null destination name leaves the filter out of the request. For example,
        // ("", 2) posts only pageNum "2" and pageSize "10".
        if (!TextUtils.isEmpty(goodatDestinationName)) {
            params.put("goodatDestinationName", goodatDestinationName);
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        // The response of this paged search is parsed into SearchExpertJson.
        ApiClient.getInstance().post("https://api.service-host.example/stewardship/anon/queryStewardshipOrderForPage", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The expert search result is bound to SearchExpertJson. If it is null, the caller
                // gets the failure pair instead.
                SearchExpertJson bean = JSONObject.parseObject(json, SearchExpertJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(SearchExpertJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 获取专家信息
     *
     * @param busUserId 专家userId
     * @param listener  监听器
     */
    public void getManagerInfo(String busUserId, TwoValueListener<ManagerInfoJson, Pair<Integer, String>> listener) {
        // Clearing leaves the map holding only the user id for this lookup.
        params.clear();
        // busUserId is put without an emptiness check, so the key is always present in the
        // request.
        params.put("busUserId", busUserId);
        // The response is parsed into ManagerInfoJson.
        ApiClient.getInstance().post("https://api.service-host.example/stewardship/anon/queryStewardshipInfo", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The profile is bound to ManagerInfoJson. Callers need no null check in
                // onFirstValue, because handleSuccess never passes null there.
                ManagerInfoJson bean = JSONObject.parseObject(json, ManagerInfoJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(ManagerInfoJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 获取专家作品列表
     *
     * @param busUserId 专家userId
     * @param pageNum   页码
     * @param listener  监听器
     */
    public void getExpertProducts(String busUserId, int pageNum, TwoValueListener<ExpertProductListJson, Pair<Integer, String>> listener) {
        // Clearing comes first here as in every method, so the map holds only the three fields set
        // below.
        params.clear();
        // This call combines a required user id with paging. The user id is put unconditionally,
        // and the page size is fixed at "10" as in the other paged calls.
        params.put("busUserId", busUserId);
        // For example, busUserId "7" and pageNum 2 post {busUserId: "7", pageNum: "2", pageSize:
        // "10"}.
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        ApiClient.getInstance().post("https://api.service-host.example/stewardshipProduct/queryProductByPage", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The works list is bound to ExpertProductListJson, and a null result goes to the
                // caller as the 252 failure pair.
                ExpertProductListJson bean = JSONObject.parseObject(json, ExpertProductListJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(ExpertProductListJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 获取旅游管家页面配置
     *
     * @param listener 监听器
     */
    public void getManagerPageSetting(TwoValueListener<ManagerPageSettingJson, Pair<Integer, String>> listener) {
        // No fields are added after clearing, so the page-setting request is posted with an empty
        // map.
        params.clear();
        ApiClient.getInstance().post("https://api.service-host.example/stewardshipConfig/queryContentByApp", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The configuration is bound to ManagerPageSettingJson. A null parse is reported
                // through onSecondValue.
                ManagerPageSettingJson bean = JSONObject.parseObject(json, ManagerPageSettingJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(ManagerPageSettingJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 管家申请结果查询
     *
     * @param listener 监听器
     */
    public void getManagerApplyResult(TwoValueListener<ManagerApplyResultJson, Pair<Integer, String>> listener) {
        // The request sends no fields of its own, only the cleared empty map.
        params.clear();
        // The response is parsed into ManagerApplyResultJson.
        ApiClient.getInstance().post("https://api.service-host.example/stewardship/queryMyStewardshipInfo", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The apply result is bound to ManagerApplyResultJson. If it is null, the caller
                // gets the 252 failure pair rather than a null success.
                ManagerApplyResultJson bean = JSONObject.parseObject(json, ManagerApplyResultJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(ManagerApplyResultJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 头衔列表
     *
     * @param listener 监听器
     */
    public void getManagerTitles(TwoValueListener<ManagerTitleJson, Pair<Integer, String>> listener) {
        // Clearing with no additions means the title list request carries an empty map.
        params.clear();
        ApiClient.getInstance().post("https://api.service-host.example/stewardshipTitle/queryForList", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The titles are bound to ManagerTitleJson. A null result becomes the same failure
                // pair as in the other methods.
                ManagerTitleJson bean = JSONObject.parseObject(json, ManagerTitleJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(ManagerTitleJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 保存管家
     *
     * @param basicInfo              基本信息
     * @param currentDestinationId   未使用
     * @param currentDestinationName 当前所在城市名称
     * @param experience             从业经验
     * @param goodatDestinationId    擅长旅游目标id (String)
     * @param goodatDestinationName  擅长旅游目标名称 (String)
     * @param idCard                 身份证号码
     * @param realName               姓名
     * @param idCardHead             未使用
     * @param stewardshipHeadUrl     专家头像
     * @param stewardshipNickName    专家昵称
     * @param id                     本平台管家id
     * @param stewardshipQrCode      二维码
     * @param idCardTail             未使用
     * @param listener               监听器
     */
    public void saveManager(String basicInfo, String currentDestinationId, String currentDestinationName, String experience, String goodatDestinationId, String goodatDestinationName, String idCard, String realName, String idCardHead, String stewardshipHeadUrl, String stewardshipNickName, String id, String stewardshipQrCode, String idCardTail, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // Clearing is needed so that an id from an earlier save is not carried into a new save
        // that passes an empty id.
        params.clear();
        // The seven fields put from here are always sent, even when their value is null or "".
        // Only the four fields further down are optional.
        params.put("basicInfo", basicInfo);
        params.put("currentDestinationName", currentDestinationName);
        params.put("experience", experience);
        params.put("goodatDestinationId", goodatDestinationId);
        params.put("goodatDestinationName", goodatDestinationName);
        params.put("stewardshipHeadUrl", stewardshipHeadUrl);
        params.put("stewardshipQrCode", stewardshipQrCode);
        // idCard, id, realName and stewardshipNickName are each left out when empty instead of
        // being sent as blank values. For example, id "" means no id key is posted at all.
        if (!TextUtils.isEmpty(idCard)) {
            params.put("idCard", idCard);
        }
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(realName)) {
            params.put("realName", realName);
        }
        if (!TextUtils.isEmpty(stewardshipNickName)) {
            params.put("stewardshipNickName", stewardshipNickName);
        }
        // The response is parsed into the plain BaseJson type, so the caller only learns whether
        // the save produced a parsable body.
        ApiClient.getInstance().post("https://api.service-host.example/stewardship/saveStewardship", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // Only the common BaseJson envelope is read from the save response. A null result
                // becomes the failure pair in handleSuccess.
                BaseJson bean = JSONObject.parseObject(json, BaseJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(BaseJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 删除作品
     *
     * @param id       作品id
     * @param listener 监听器
     */
    public void deleteProduct(String id, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // The map is cleared, so the single id put below is the only field in the delete request.
        params.clear();
        // The id is put without an emptiness check, so a null or empty id is still sent under the
        // key id.
        params.put("id", id);
        // As with saveManager, the result is parsed only as BaseJson.
        ApiClient.getInstance().post("https://api.service-host.example/stewardshipProduct/deleteProduct", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // A null parse of the delete response is reported through onSecondValue with code
                // 252.
                BaseJson bean = JSONObject.parseObject(json, BaseJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(BaseJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 保存作品，无作品id时新建，否则更新
     *
     * @param content             详情
     * @param mainPicture         主图
     * @param qrCode              二维码
     * @param singlePrice         单价
     * @param title               名称
     * @param travelDestinationId 国家id
     * @param id                  作品id
     * @param listener            监听器
     */
    public void saveProduct(String content, String mainPicture, String qrCode, String singlePrice, String title, String travelDestinationId, String id, TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // Clearing first keeps an id from an earlier update out of a later create. Without it, a
        // create could be posted with an old id.
        params.clear();
        params.put("content", content);
        params.put("mainPicture", mainPicture);
        params.put("qrCode", qrCode);
        params.put("singlePrice", singlePrice);
        params.put("title", title);
        // The type field is hard-coded to "1" and is sent on both create and update.
        params.put("type", "1");
        if (!TextUtils.isEmpty(travelDestinationId)) {
            // The travelDestinationId argument is sent under the key countryId, and only when it
            // is non-empty.
            params.put("countryId", travelDestinationId);
        }
        // The id goes into the body only for updates. A create request never carries an id key.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        // The endpoint is chosen by the same emptiness test as the id field, so the body and the
        // URL always agree. For example, id null posts to saveProduct without an id, and id "42"
        // posts to updateProduct with id "42".
        String url;
        if (TextUtils.isEmpty(id)) {
            url = "https://api.service-host.example/stewardshipProduct/saveProduct";
        } else {
            url = "https://api.service-host.example/stewardshipProduct/updateProduct";
        }
        // Both the create and update endpoints share this one callback, which parses the response
        // as BaseJson.
        ApiClient.getInstance().post(url, params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // Create and update responses are both bound to BaseJson. A null result becomes
                // the 252 failure pair.
                BaseJson bean = JSONObject.parseObject(json, BaseJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(BaseJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 定制用户列表
     *
     * @param busUserId 用户id
     * @param listener  监听器
     */
    public void getCustomizedUsers(String busUserId, TwoValueListener<CustomizedUserJson, Pair<Integer, String>> listener) {
        // Clearing leaves only the user id in the map for this list request.
        params.clear();
        // busUserId is sent unconditionally, and no paging fields are added here.
        params.put("busUserId", busUserId);
        // The response is parsed into CustomizedUserJson.
        ApiClient.getInstance().post("https://api.service-host.example/stewardship/queryDingStewardshipPage", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The customized-user list is bound to CustomizedUserJson. A null parse is
                // reported as the failure pair.
                CustomizedUserJson bean = JSONObject.parseObject(json, CustomizedUserJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(CustomizedUserJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 用户购买列表
     *
     * @param stewardshipProductId 产品id
     * @param listener             监听器
     */
    public void getUserPurchases(String stewardshipProductId, TwoValueListener<UserPurchaseJson, Pair<Integer, String>> listener) {
        // After clearing, the only field sent is the product id.
        params.clear();
        // The product id is sent under the key stewardshipProductId without an emptiness check,
        // the same key getProductDetail uses.
        params.put("stewardshipProductId", stewardshipProductId);
        // The response is parsed into UserPurchaseJson.
        ApiClient.getInstance().post("https://api.service-host.example/goodsOrder/queryProductBuyPage", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The purchase list is bound to UserPurchaseJson. Callers get a failure pair, not
                // null, when parsing yields nothing.
                UserPurchaseJson bean = JSONObject.parseObject(json, UserPurchaseJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(UserPurchaseJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 产品购买详情
     *
     * @param orderId  订单id
     * @param listener 监听器
     */
    public void getPurchaseDetail(String orderId, TwoValueListener<PurchaseDetailJson, Pair<Integer, String>> listener) {
        // Clearing leaves only the order id for this detail lookup.
        params.clear();
        // orderId is put unconditionally, so the key is present even for a null or empty argument.
        params.put("orderId", orderId);
        // The response is parsed into PurchaseDetailJson.
        ApiClient.getInstance().post("https://api.service-host.example/goodsOrder/queryProductBuyDetail", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The order detail is bound to PurchaseDetailJson. A null result becomes the 252
                // failure pair in handleSuccess.
                PurchaseDetailJson bean = JSONObject.parseObject(json, PurchaseDetailJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(PurchaseDetailJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

    /**
     * 获取专家banner
     *
     * @param listener 监听器
     */
    public void getBanners(TwoValueListener<TravelManagerBannerJson, Pair<Integer, String>> listener) {
        // No fields follow the clear, so the banner request posts an empty map.
        params.clear();
        // The response is parsed into TravelManagerBannerJson.
        ApiClient.getInstance().post("https://api.service-host.example/stewardshipBanner/anon/queryBannerListForApp", params, new TwoValueListener() {
            @Override
            public void onSecondValue(Object o) {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) o;
                handleFailure(pair);
            }

            @Override
            public void onReset() {
                handleReset();
            }

            @Override
            public void onFirstValue(Object o) {
                parseJson((String) o);
            }

            //处理结果
            public void parseJson(String json) {
                // The banners are bound to TravelManagerBannerJson. As in every method here, a
                // null parse becomes a failure and never reaches onFirstValue.
                TravelManagerBannerJson bean = JSONObject.parseObject(json, TravelManagerBannerJson.class);
                handleSuccess(bean);
            }

            //处理成功
            void handleSuccess(TravelManagerBannerJson json) {
                if (listener != null) {
                    if (json != null) {
                        listener.onFirstValue(json);
                    } else {
                        // For an empty result the caller gets onSecondValue with (252, "暂无数据"),
                        // the same pair used across this class.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            //处理失败
            void handleFailure(Pair<Integer, String> pair) {
                if (listener != null) {
                    listener.onSecondValue(pair);
                }
            }

            //处理重置
            void handleReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }

        });
    }

}
