/*
 * Walks one game session through the activity's static entry points in the order the Lua scripts
 * would call them. It idles the main looper wherever SDK events are delivered, then prints the
 * bridge lines and phoneinfo, and asserts nothing.
 */
package org.cocos2dx.lua.thirdsdk;

import android.os.Looper;

import cxx.mobi.tools.LoginInfo;
import loginserver.LoginServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game's activity as Android would and plays the Lua scripts' part: init, login against
 * the login-server stand-in, pay, crash-report tags. Prints what reached Lua and the device info.
 * Run: mvn test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        LoginServer server = new LoginServer();
        try {
            // setup runs create, start and resume, so onCreate's crash-report and device-info
            // setup is done before any call.
            Robolectric.buildActivity(ThirdActivity.class).setup();
            // Semicolon-separated key=value config, with LOG_URL pointing at the local login
            // server.
            ThirdActivity.initThirdSdk("APP_ID=1001;GAME_ID=2002;APP_KEY=key;LOG_URL=" + server.url() + ";PL_NAME=uc");
            idle();
            ThirdActivity.thirdLogin("", 1);
            // The login reply arrives asynchronously, so this polls up to 100 times with 50 ms
            // waits (about 5 s) until Lua gets a line.
            for (int i = 0; i < 100 && ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG).isEmpty(); i++) {
                idle();
                Thread.sleep(50);
            }
            ThirdActivity.setPayStateCallback(2);
            ThirdActivity.on_pay_third("payment=gold;wareId=7;wareName=Gold;price=6;playerId=42;orderId=o1;tranFerData=t1;notifyUrl=http://127.0.0.1/notify");
            idle();
            ThirdActivity.extra_interface("playerId=42;gitCode=abc123");

            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
                System.out.println("to Lua: " + item.msg);
            }
            System.out.println("phoneinfo: " + LoginInfo.phoneinfo);
        } finally {
            // Stopped in finally so that a failing step does not leave the server running.
            server.stop();
        }
    }

    /**
     * Runs the main looper's queued tasks, which is where the SDK delivers its posted events.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
