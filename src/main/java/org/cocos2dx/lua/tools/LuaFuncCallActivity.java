package org.cocos2dx.lua.tools;

import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

import cxx.mobi.tools.LoginInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base of the game's activity: starts crash reporting (app id from the manifest's BUGLY_APPID
 * meta-data) and collects the device info that login sends.
 */
public class LuaFuncCallActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs on every creation, after super.onCreate. ThirdActivityTest expects the
        // manifest app id and a filled phoneinfo.
        CrashReport.initCrashReport(getApplicationContext());
        LoginInfo.init(this);
    }
}
