/*
 * Push receiver built on the SDK base receiver; it enables the release-build jump to the main
 * screen and leaves its own main-screen hook empty.
 */
package com.evvator.fuli0628.jpush

import android.content.Context
import android.os.Bundle

import co.bxvip.sdk.jpush.BxJPushReceiverImpl

/**
 * Describe:用于接收自定义消息，透传，提醒的广播
 */
class JPushReceiver : BxJPushReceiverImpl() {

    /**
     * 是否跳转到app主页/启动页面，在release版本中做跳转
     */
    override fun isGoToReleaseMain(): Boolean {
        return true
    }

    /**
     * The body is empty, so this override starts no activity itself.
     */
    override fun toGoYouMain(context: Context, bundle: Bundle?) {}
}
