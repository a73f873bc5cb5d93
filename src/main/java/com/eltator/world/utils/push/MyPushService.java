package com.eltator.world.utils.push;

import cn.jpush.android.service.JCommonService;

/**
 * 继承 JCommonService 的自定义 Service
 */

public class MyPushService extends JCommonService {
}
