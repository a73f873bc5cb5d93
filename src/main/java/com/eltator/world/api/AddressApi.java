/*
 * Wraps the address, administrative-area and destination endpoints as asynchronous calls on one
 * lazily created singleton. Each public method clears the inherited params map, fills it with that
 * request's fields and hands it to ApiClient.post together with an anonymous adapter. The adapter
 * receives either a raw JSON string or an error pair. Strings are parsed with fastjson into the
 * method's entity type and passed to the caller's listener, while error pairs and reset signals
 * are forwarded unchanged. All methods write into the same map, so each call rebuilds it from
 * scratch before posting.
 */
package com.eltator.world.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.address.AddressJson;
import com.eltator.world.entity.tab.address.FirstLevelDestinationJson;
import com.eltator.world.entity.tab.address.MyAddressJson;

/**
 * Inherits the params map from BaseApi, and every method here uses it as scratch space for a
 * single request.
 */
public class AddressApi extends BaseApi {
    /**
     * Holds the single instance; volatile makes a reference written inside the lock visible, with
     * its constructed state, to threads that read it outside the lock.
     */
    private static volatile AddressApi instance = null;

    public static AddressApi getInstance() {
        if (instance == null) {
            synchronized (AddressApi.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // only the first to enter creates the instance, and the second sees it and returns
                // it.
                if (instance == null) {
                    instance = new AddressApi();
                }
            }
        }
        return instance;
    }


    /**
     * 获取所有一级行政省份
     *
     * @param listener 结果回调
     */
    public void queryProvince(final TwoValueListener<AddressJson, Pair<Integer, String>> listener) {
        // The map still holds the previous request's fields, so it is cleared here and the
        // province query goes out with no parameters.
        params.clear();
        // The anonymous listener adapts the client's String result into an AddressJson result for
        // the caller.
        ApiClient.getInstance().post("https://api.travelapp.example/area/anon/queryProvince", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                // A successful response arrives as the raw JSON body and is converted before the
                // caller sees it.
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                // fastjson maps matching JSON keys onto AddressJson fields; malformed JSON throws
                // from here instead of returning null, so only a null parse result reaches the
                // else branch below.
                AddressJson addressJson = JSONObject.parseObject(jsonData, AddressJson.class);
                // With a null listener the parsed result is simply dropped and nothing is thrown.
                if (listener != null) {
                    if (addressJson != null) {
                        listener.onFirstValue(addressJson);
                    } else {
                        // A null parse result is turned into an error with code 252 and a no-data
                        // message, so a null parse does not end silently.
                        Pair<Integer, String> pair = new Pair<Integer, String>(252, "暂无数据");
                        listener.onSecondValue(pair);
                    }
                }
            }

            // Error pairs produced by ApiClient are passed through unchanged, with code and
            // message as given.
            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
                }
            }

            @Override
            public void onReset() {
                // Reset notifications from the client are forwarded as they are when a listener is
                // present.
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 根据父级 ID 查询区划
     *
     * @param parentId 父级 ID
     */
    public void queryAreaByParentId(String parentId, final TwoValueListener<AddressJson, Pair<Integer, String>> listener) {
        params.clear();
        // The parent area's id travels under the key "id"; no check is made, so a null or empty
        // parentId is put into the map as given.
        params.put("id", parentId);  // ID
        // The reply is parsed into AddressJson, the same type queryProvince produces, so both
        // results arrive through the same listener type.
        ApiClient.getInstance().post("https://api.travelapp.example/area/anon/queryByParentId", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                AddressJson addressJson = JSONObject.parseObject(jsonData, AddressJson.class);
                if (listener != null) {
                    if (addressJson != null) {
                        listener.onFirstValue(addressJson);
                    } else {
                        Pair<Integer, String> pair = new Pair<Integer, String>(252, "暂无数据");
                        listener.onSecondValue(pair);
                    }
                }
            }

            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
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
     * 保存或修改收货地址
     */
    public void saveOrUpdateAddress(String addressId, String areaId,String cityId,String defaultAddress,String detailAddress,String provinceId,String receiveName,String receivePhone, final TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        params.clear();
        // addressId is added only when non-empty: null or "" leaves the key out of the request
        // entirely, while any other value is sent as given. On this side, that is the only
        // difference between a save call and an update call.
        if (!TextUtils.isEmpty(addressId)){
            params.put("addressId", addressId);
        }
        // The remaining fields are put unconditionally; HashMap stores null values, so a missing
        // argument still appears as a key with a null value.
        params.put("areaId", areaId);
        params.put("cityId", cityId);

        // defaultAddress is forwarded as the caller's string, with no conversion or validation
        // here.
        params.put("defaultAddress", defaultAddress);
        params.put("detailAddress", detailAddress);

        params.put("provinceId", provinceId);

        params.put("receiveName", receiveName);
        params.put("receivePhone", receivePhone);
        // The response is parsed as BaseJson rather than an address entity.
        ApiClient.getInstance().post("https://api.travelapp.example/receiveAddress/saveOrUpdate", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                BaseJson baseJson = JSONObject.parseObject(jsonData, BaseJson.class);
                if (listener != null) {
                    if (baseJson != null) {
                        listener.onFirstValue(baseJson);
                    } else {
                        Pair<Integer, String> pair = new Pair<Integer, String>(252, "暂无数据");
                        listener.onSecondValue(pair);
                    }
                }
            }

            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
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
     * 收货地址列表
     */
    public void queryAddressPage(int pageNum, final TwoValueListener<MyAddressJson, Pair<Integer, String>> listener) {
        params.clear();
        // pageNum is converted to text; for pageNum 3 the map becomes pageNum="3", pageSize="10".
        params.put("pageNum", String.valueOf(pageNum));  // 页数
        // Page size is fixed at 10, so callers move through the address list only by changing
        // pageNum.
        params.put("pageSize", "10");  // 每页个数
        ApiClient.getInstance().post("https://api.travelapp.example/receiveAddress/queryReceiveAddressPage", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                // Parsed into MyAddressJson, the list entity, instead of AddressJson.
                MyAddressJson myAddressJson = JSONObject.parseObject(jsonData, MyAddressJson.class);
                if (listener != null) {
                    if (myAddressJson != null) {
                        listener.onFirstValue(myAddressJson);
                    } else {
                        Pair<Integer, String> pair = new Pair<Integer, String>(252, "暂无数据");
                        listener.onSecondValue(pair);
                    }
                }
            }

            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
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
     * 删除收货地址
     *
     * @param listener 结果回调
     */
    public void deleteAddress(String id,  final TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        params.clear();
        // The address to delete is identified by the key "id", the same key queryAreaByParentId
        // uses for a parent area.
        params.put("id", id);
        ApiClient.getInstance().post("https://api.travelapp.example/receiveAddress/deleteAddress", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                BaseJson baseJson = JSONObject.parseObject(jsonData, BaseJson.class);
                if (listener != null) {
                    if (baseJson != null) {
                        listener.onFirstValue(baseJson);
                    } else {
                        // This method reports a null parse with code 255, whereas the other
                        // methods in this class use 252; callers matching on the code must allow
                        // for both.
                        Pair<Integer, String> pair = new Pair<Integer, String>(255, "暂无数据");
                        listener.onSecondValue(pair);
                    }
                }
            }

            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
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
     * 查询所有目的地
     *
     * @param listener 结果回调
     */
    public void queryAllDestinations(final TwoValueListener<FirstLevelDestinationJson, Pair<Integer, String>> listener) {
        params.clear();
        // Posted with an emptied map, so the request carries no fields.
        ApiClient.getInstance().post("https://api.travelapp.example/destination/anon/queryAllDestinationByName", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                // Parsed into FirstLevelDestinationJson; a null parse becomes error 252, as in the
                // other address lookups.
                FirstLevelDestinationJson firstLevelDestinationJson = JSONObject.parseObject(jsonData, FirstLevelDestinationJson.class);
                if (listener != null) {
                    if (firstLevelDestinationJson != null) {
                        listener.onFirstValue(firstLevelDestinationJson);
                    } else {
                        Pair<Integer, String> pair = new Pair<Integer, String>(252, "暂无数据");
                        listener.onSecondValue(pair);
                    }
                }
            }

            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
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
}
