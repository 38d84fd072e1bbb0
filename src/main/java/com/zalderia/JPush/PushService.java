package com.zalderia.JPush;

import cn.jpush.android.service.JCommonService;

/**
 * 极光service
 */

public class PushService extends JCommonService {
}
