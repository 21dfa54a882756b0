/*
 * Subclasses the push library's JCommonService, adding no members.
 */
package com.bytedance.read.pages.main;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
