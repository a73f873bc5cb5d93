/*
 * Sends ring-post requests (saving and deleting posts, liking and unliking posts and comments,
 * paging top-level comments, loading replies, publishing and deleting comments, and matching label
 * names) through the ApiClient singleton. Each method clears the params map it shares with every
 * other call on this instance, fills it, posts to one endpoint, and wraps the caller's listener in
 * an anonymous TwoValueListener. That wrapper parses a success string with fastjson into the
 * method's result class, reports a null parse as code 252 with a fixed message, and relays
 * ApiClient failures and resets unchanged. A null caller listener still lets the request go out
 * but discards every outcome.
 */
package com.eltator.world.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.post.FirstLevelCommentJson;
import com.eltator.world.entity.tab.post.FuzzySearchJson;
import com.eltator.world.entity.tab.post.PublishCommentJson;
import com.eltator.world.entity.tab.post.SubCommentJson;
import com.eltator.world.entity.tab.user.StringJson;

public class RingPostApi extends BaseApi {

	/**
	 * Unlike in PayApi this field is public, so code can read it directly, and it stays null until
	 * getInstance has run once; volatile lets the double-checked locking below publish a fully
	 * built object.
	 */
	public static volatile RingPostApi instance;

	/**
	 * The outer check avoids locking once the instance exists; the inner check under the class
	 * lock ensures only one RingPostApi is constructed when threads race on first use.
	 */
	public static RingPostApi getInstance() {
		if (instance == null) {
			synchronized (RingPostApi.class) {
				if (instance == null) {
					instance = new RingPostApi();
				}
			}
		}
		return instance;
	}

	/**
	 * @param cityId //城市id
	 * @param id //帖子id
	 * @param labelId //标签id
	 * @param picUrls //图片url
	 * @param postsContent //帖子内容
	 * @param postsTitle //帖子标题
	 * @param provinceId //省份id
	 * @param ringId //动态圈id
	 * @param type //帖子类型
	 * @param points //帖子位置坐标
	 * @param locationAddress //帖子位置地址
	 */
	public void saveRingPost(String cityId, String id, String labelId,
	                             String picUrls, String postsTitle,
	                             String postsContent, String provinceId,
	                             String ringId, String type, String points,
	                             String locationAddress,
	                             final TwoValueListener<StringJson,Pair<Integer,String>> listener) {
		// Starting from an empty map matters here because most fields below are added only when
		// present; without it, a cityId or picUrls left from an earlier call would go out with
		// this post.
		params.clear();
		// TextUtils.isEmpty is true for both null and "", so either leaves the key out; a call
		// with only ringId, postsContent and type non-empty sends exactly those three keys.
		if (!TextUtils.isEmpty(cityId)){
			params.put("cityId", cityId);
		}
		if (!TextUtils.isEmpty(id)){
			params.put("id", id);
		}
		if (!TextUtils.isEmpty(labelId)){
			params.put("labelId", labelId);
		}
		if (!TextUtils.isEmpty(picUrls)){
			params.put("picUrls", picUrls);
		}
		if (!TextUtils.isEmpty(provinceId)){
			params.put("provinceId", provinceId);
		}
		if (!TextUtils.isEmpty(ringId)){
			params.put("ringId", ringId);
		}
		// The points argument travels under the key positionPoint, not points.
		if (!TextUtils.isEmpty(points)){
			params.put("positionPoint", points);
		}
		if (!TextUtils.isEmpty(locationAddress)){
			params.put("locationAddress", locationAddress);
		}
		// The signature puts postsTitle before postsContent, unlike the order of the doc list
		// above; swapping the two String arguments would compile and silently exchange them.
		if (!TextUtils.isEmpty(postsTitle)){
			params.put("postsTitle", postsTitle);
		}
		if (!TextUtils.isEmpty(postsContent)){
			params.put("postsContent", postsContent);
		}
		// type is the one field put without a check, so the key is present even when its value is
		// null or empty.
		params.put("type",type);

		ApiClient.getInstance().post("https://api.service.example/ringPosts/saveRingPost",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				// ApiClient's success and failure callbacks delegate to parseResponse and
				// handleError, helper methods visible only inside this anonymous class.
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				// A successful save is reported through StringJson, the same wrapper the Alipay
				// calls in PayApi use.
				StringJson resultJson = JSONObject.parseObject(res, StringJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				// Failures from ApiClient keep their original code and message; only the
				// null-parse case creates a new pair.
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					listener.onReset();
				}
			}
		});

	}

	/**
	 * 点赞帖子
	 */
	public void likeRingPost(String ringId,
								  String ringPostsId,
								  final TwoValueListener<BaseJson,Pair<Integer,String>> listener) {
		// Liking needs both the ring id and the post id; cancelRingPostLike instead takes a single
		// id.
		params.clear();
		params.put("ringId",ringId);
		params.put("ringPostsId",ringPostsId);

		ApiClient.getInstance().post("https://api.service.example/ringPosts/saveRingPostThumb",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				// Likes, unlikes and deletes all parse into the plain BaseJson rather than a
				// payload type.
				BaseJson resultJson = JSONObject.parseObject(res, BaseJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					listener.onReset();
				}
			}
		});

	}

	/**
	 * 取消帖子点赞
	 */
	public void cancelRingPostLike(String id,
	                    final TwoValueListener<BaseJson,Pair<Integer,String>> listener) {
		// Cancelling takes one id rather than the ring and post pair used by likeRingPost, and
		// sends it as the only key.
		params.clear();
		params.put("id",id);

		ApiClient.getInstance().post("https://api.service.example/ringPosts/cancelRingPostsThumbs",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				BaseJson resultJson = JSONObject.parseObject(res, BaseJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					listener.onReset();
				}
			}
		});

	}

	/**
	 * 查询一级评论
	 */
	public void queryFirstLevelComments(int pageNum, String ringPostsId,
	                    final TwoValueListener<FirstLevelCommentJson,Pair<Integer,String>> listener) {
		params.clear();
		// pageNum is converted with String.valueOf, so page 3 becomes "3", and pageSize is fixed
		// at "10", so callers can vary only the page, not its length.
		params.put("pageNum",String.valueOf(pageNum));
		params.put("pageSize","10");
		params.put("ringPostsId",ringPostsId);

		ApiClient.getInstance().post("https://api.service.example/ringPosts/anon/queryRingPostsComment",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				// The raw reply is written to the debug log before parsing, so it appears even
				// when parsing then yields null.
				com.cjt2325.cameralibrary.util.LogUtil.debug("result---res",res);
				FirstLevelCommentJson resultJson = JSONObject.parseObject(res, FirstLevelCommentJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					listener.onReset();
				}
			}
		});

	}

	/**
	 * 查询二级评论
	 */
	public void querySubComments(String parentId, String ringPostsId,
					      final TwoValueListener<SubCommentJson,Pair<Integer,String>> listener) {
		// Replies are fetched by parentId and post id with no page keys, unlike
		// queryFirstLevelComments.
		params.clear();
		params.put("parentId",parentId);
		params.put("ringPostsId",ringPostsId);

		ApiClient.getInstance().post("https://api.service.example/ringPosts/anon/queryRingPostsComment2nd",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				// Only a null SubCommentJson counts as failure; a parsed object is passed on even
				// if it holds no replies.
				SubCommentJson resultJson = JSONObject.parseObject(res, SubCommentJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					listener.onReset();
				}
			}
		});

	}

	/**
	 * @param ringCommentId //评论Id
	 * @param ringId //动态圈ID
	 * @param ringPostsId //帖子id
	 */
	public void likeComment(String ringCommentId, String ringId,
								String ringPostsId,
	                    final TwoValueListener<BaseJson,Pair<Integer,String>> listener) {
		// All three ids are sent unchecked; cancelCommentLike, by contrast, sends a single id.
		params.clear();
		params.put("ringCommentId",ringCommentId);
		params.put("ringId",ringId);
		params.put("ringPostsId",ringPostsId);

		ApiClient.getInstance().post("https://api.service.example/ringPosts/likeRingPostsComment",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				// Comment likes use the same BaseJson result as post likes, so the caller can
				// handle both alike.
				BaseJson resultJson = JSONObject.parseObject(res, BaseJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					listener.onReset();
				}
			}
		});

	}

	/**
	 * Removes a comment like by one id, mirroring cancelRingPostLike but against the comment-thumb
	 * endpoint.
	 */
	public void cancelCommentLike(String id,
	                               final TwoValueListener<BaseJson,Pair<Integer,String>> listener) {
		params.clear();
		params.put("id",id);

		ApiClient.getInstance().post("https://api.service.example/ringPosts/cancelRingPostsCommentThumbs",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				BaseJson resultJson = JSONObject.parseObject(res, BaseJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					listener.onReset();
				}
			}
		});

	}

	/**
	 * @param id //帖子id
	 */
	public void deleteRingPost(String id,
						       final TwoValueListener<BaseJson,Pair<Integer,String>> listener) {
		// Deleting a post sends just its id; deleteComment has the same shape but a different
		// endpoint.
		params.clear();
		params.put("id",id);

		ApiClient.getInstance().post("https://api.service.example/ringPosts/deleteRingPost",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				BaseJson resultJson = JSONObject.parseObject(res, BaseJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					listener.onReset();
				}
			}
		});

	}

	/**
	 * @param comment //评论
	 * @param parentId //父id
	 * @param replyById //回复用户id
	 * @param ringPostsId //帖子id
	 */
	public void publishComment(String comment, String parentId,
								   String replyById, String ringPostsId,
						       final TwoValueListener<PublishCommentJson,Pair<Integer,String>> listener) {
		// comment, replyById and ringPostsId are always put, even if null, while parentId is added
		// only when non-empty, so a call with parentId empty and one with it null both produce a
		// request with no parentId key.
		params.clear();
		params.put("comment",comment);
		params.put("replyById",replyById);
		params.put("ringPostsId",ringPostsId);
		if (!TextUtils.isEmpty(parentId)){
			params.put("parentId",parentId);
		}

		ApiClient.getInstance().post("https://api.service.example/ringPosts/saveRingPostComment",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				// The reply binds to PublishCommentJson, giving a typed result rather than the
				// bare BaseJson used by likes and deletes.
				PublishCommentJson resultJson = JSONObject.parseObject(res, PublishCommentJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					listener.onReset();
				}
			}
		});

	}

	/**
	 * 模糊查询标签
	 */
	public void searchLabels(String labelName,
						      final TwoValueListener<FuzzySearchJson,Pair<Integer,String>> listener) {
		// labelName is sent as given with no emptiness check, so an empty search term still issues
		// a request.
		params.clear();
		params.put("labelName",labelName);

		ApiClient.getInstance().post("https://api.service.example/hotLabel/anon/queryHotLabelNameLike",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				// Matches come back as FuzzySearchJson; a null parse gives the same 252 failure as
				// the other calls.
				FuzzySearchJson resultJson = JSONObject.parseObject(res, FuzzySearchJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					listener.onReset();
				}
			}
		});

	}

	/**
	 * @param id //评论id
	 */
	public void deleteComment(String id,
						       final TwoValueListener<BaseJson,Pair<Integer,String>> listener) {
		// Deletes a comment by its id alone; the reply is read as BaseJson like deleteRingPost.
		params.clear();
		params.put("id",id);

		ApiClient.getInstance().post("https://api.service.example/ringPosts/deleteRingPostComment",params,new TwoValueListener<String, Pair<Integer, String>>() {

			@Override
			public void onFirstValue(String res) {
				parseResponse(res);
			}

			@Override
			public void onSecondValue(Pair<Integer, String> failPair) {
				handleError(failPair);
			}

			public void parseResponse(String res) {
				BaseJson resultJson = JSONObject.parseObject(res, BaseJson.class);
				if (listener != null){
					if (resultJson != null){
						listener.onFirstValue(resultJson);
					}else{
						listener.onSecondValue(new Pair<>(252,"暂无数据"));
					}
				}
			}

			public void handleError(Pair<Integer, String> failPair) {
				if (listener != null){
					listener.onSecondValue(failPair);
				}
			}

			@Override
			public void onReset() {
				if (listener != null){
					// Resets are passed through as in every other method, only when a listener was
					// supplied.
					listener.onReset();
				}
			}
		});

	}

}
