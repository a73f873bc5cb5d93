/*
 * Receives JPush callbacks. Arriving notifications and custom messages are only logged, and the
 * alias from an alias operation is saved to preferences. When the user opens a notification, its
 * extras are parsed as JSON and a matching screen is launched in a new task. Most routes pass the
 * extras' id under keyId, and some also pass a keyType whose value type differs by route.
 */
package com.eltator.world.utils.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.eltator.world.MainActivity;
import com.eltator.world.ui.activity.action.ActionDetailActivity;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.activity.homepage.DiscoveryImageActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.activity.travel_manager.CustomizedProductActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.utils.PrefsManager;

/**
 * 自定义接收JPush消息的广播接收器.
 * 继承 JPushMessageReceiver
 */

public class MyPushReceiver extends JPushMessageReceiver {
    @Override
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        // Logs the app id, then lets the library build its default notification.
        LogUtil.debug("message---", notificationMessage.appId);
        return super.getNotification(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        /*
         * type 1 帖子 2 话题 3 发现 4 首页 5 旅行管家 6 私人定制 7 活动
         * subType 帖子：1 图片，其他 视频
         */
        LogUtil.debug("message---", message.notificationExtras);
        // The extras are expected to be a JSON object carrying the string fields "type", "subType" and "id".
        // Without the object or its "type", nothing is opened.
        JSONObject jsonObject = JSON.parseObject(message.notificationExtras);
        if (jsonObject == null) {
            return;
        }
        String type = jsonObject.getString("type");
        if (type == null) {
            return;
        }
        String subType = jsonObject.getString("subType");
        String id = jsonObject.getString("id");
        Intent intent = null;
        // Matching is on exact strings, so only "1" through "7" open a screen. Any other value,
        // such as "01", matches no case and starts nothing.
        switch (type) {
            case "1":/*帖子信息*/
                // TextUtils.equals is null-safe, so only a subType of exactly "1" opens the image
                // post screen. A missing or different subType opens the video post screen.
                if(TextUtils.equals("1", subType)){
                    intent = new Intent(context, ImagePostDetailActivity.class);
                }else{
                    intent = new Intent(context, VideoPostDetailActivity.class);
                }
                // The id is passed through as read, so it is null when the extras have no "id"
                // field.
                intent.putExtra("keyId", id);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // activity, such as the one a receiver gets.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "2":/*话题*/
                intent = new Intent(context, TopicCircleHomePageActivity.class);
                intent.putExtra("keyId", id);
                // Here keyType is the int 1, while the discovery branch puts a String under the
                // same key, so each target must read it with the matching getter.
                intent.putExtra("keyType", 1);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "3":/*发现*/
                intent = new Intent(context, DiscoveryImageActivity.class);
                intent.putExtra("keyId", id);
                // keyType carries the raw subType string, which is null when the extras have none.
                intent.putExtra("keyType", subType);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "4":/*首页*/
                // No id is passed. keyType is the int 1, the home tab.
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("keyType", 1);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "5":/*旅行管家主页*/
                intent = new Intent(context, ManagerHomePageActivity.class);
                intent.putExtra("keyId", id);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "6":/*私人定制*/
                intent = new Intent(context, CustomizedProductActivity.class);
                intent.putExtra("keyId", id);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "7":/*活动*/
                intent = new Intent(context, ActionDetailActivity.class);
                intent.putExtra("keyId", id);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        LogUtil.debug("message---", notificationMessage.notificationExtras);

    }

    /**
     * Custom messages are only logged. Nothing is shown or routed.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        LogUtil.debug("message---", customMessage.extra);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Saves the alias under key_alias, replacing any value stored earlier.
        PrefsManager.getInstance().putString("key_alias", jPushMessage.getAlias());
    }
}
