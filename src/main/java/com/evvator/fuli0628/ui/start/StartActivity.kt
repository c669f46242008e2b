/*
 * Start screen on the SDK base activity that hides its loading and version displays, keeps the
 * inherited permission and no-network handling, and then opens the device list.
 */
package com.evvator.fuli0628.ui.start

import android.content.Intent

import co.bxvip.sdk.ui.BxStartActivityImpl

import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity

class StartActivity : BxStartActivityImpl() {

    override fun notCheckPermission() = super.notCheckPermission()

    override fun noNetworkJumpYourActivity() = super.noNetworkJumpYourActivity()

    override fun hideLoadingShow() = true

    override fun hideVersionShow() = true

    override fun toYourMainActivity() {
        startActivity(Intent(this, DeviceListActivity::class.java))
        // Finishing keeps Back from returning to this start screen.
        finish()
    }
}
