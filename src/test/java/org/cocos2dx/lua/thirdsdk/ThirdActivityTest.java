/*
 * Drives the game activity's static entry points as the Lua scripts do, and checks the replies
 * logged under the Lua bridge tag along with crash-report and log side effects. setUp starts a
 * login server and a resumed activity and resets the SDK's paid flag. init sends a config carrying
 * the server's URL, then idles the main looper so the SDK's init event arrives. Helpers read
 * bridge lines, wait for asynchronous replies and turn System.exit into an exception.
 */
package org.cocos2dx.lua.thirdsdk;

import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;
import com.tencent.bugly.crashreport.CrashReport;
import cxx.mobi.tools.LoginInfo;
import loginserver.LoginServer;

import java.security.Permission;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Lua scripts' calls into the game activity, as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class ThirdActivityTest {
    private LoginServer server;
    private ActivityController<ThirdActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new LoginServer();
        controller = Robolectric.buildActivity(ThirdActivity.class).setup();
        // The SDK object is a singleton, so a paid flag set by one test would otherwise carry into
        // the next.
        UCGameSdk.defaultSdk().setPaid(false);
    }

    @After
    public void tearDown() {
        // Removes the exit trap after every test; the trap's empty checkPermission is what allows
        // this call.
        System.setSecurityManager(null);
        server.stop();
    }

    @Test
    public void launchStartsCrashReportingAndDeviceInfo() {
        // phoneinfo is static, so emptying it first makes the check below depend only on this
        // launch.
        LoginInfo.phoneinfo.setLength(0);
        assertTrue(Robolectric.buildActivity(ThirdActivity.class).setup().get().getWindow() != null);
        assertEquals("bugly-app-id", CrashReport.getAppID());
        // robolectric is the Build.MODEL that Robolectric reports by default.
        assertTrue(LoginInfo.phoneinfo.toString().contains("\"model\":\"robolectric\""));
    }

    @Test
    public void initReportsSuccessWithTheGameId() {
        init("2002");
        assertTrue(logged("TAG", "初始化成功"));
        assertTrue(logged("GameID", "2002"));
    }

    @Test
    public void loginAnswersLuaWithTheServersAccount() throws Exception {
        init("2002");
        ThirdActivity.thirdLogin("", 5);
        List<String> lua = awaitLua(1);
        // Replies have the form call <id> <json>; for id 5 the prefix "call 5 " is 7 characters.
        JSONObject result = new JSONObject(lua.get(0).substring("call 5 ".length()));
        // The token is gameId-<random>, made per login, and openid must be the account the server
        // maps that token to.
        assertEquals(LoginServer.accountId(result.getString("token")), result.getString("openid"));
        assertTrue(result.getString("token").startsWith("2002-"));
        assertEquals("0", result.getString("result"));
        // After the reply, the callback id is released.
        assertEquals("release 5", lua.get(1));
    }

    @Test
    public void payAnswersUnpaidThenPaid() throws Exception {
        init("2002");
        ThirdActivity.setPayStateCallback(6);
        ThirdActivity.on_pay_third("payment=gold;wareId=7;wareName=Gold;price=6;playerId=42;orderId=o1;tranFerData=t1;notifyUrl=n");
        // Paid is false, so this first payment fails with ErrCode -2.
        idle();
        UCGameSdk.defaultSdk().setPaid(true);
        ThirdActivity.setPayStateCallback(7);
        ThirdActivity.on_pay_third("payment=gem;wareId=8;wareName=Gem;price=1;playerId=42;orderId=o2;tranFerData=t2;notifyUrl=n");
        idle();
        List<String> lua = lua();
        assertEquals("call 6 {\"Payment\":\"gold\",\"ErrCode\":\"-2\",\"Result\":\"失败\"}", lua.get(0));
        // Index 2, because the line between the two replies is not checked.
        assertEquals("call 7 {\"Payment\":\"gem\",\"ErrCode\":\"0\",\"Result\":\"成功\"}", lua.get(2));
    }

    @Test
    public void extraInterfaceTagsCrashReportsCuttingAtTheFirstEquals() {
        // 42=a shows the cut at the first "=", and junk, which has no "=", is skipped.
        ThirdActivity.extra_interface("playerId=42=a;junk;gitCode=abc123");
        assertEquals("42=a", CrashReport.getUserId());
        assertEquals("abc123", CrashReport.getUserData(controller.get(), "gitVersion"));
    }

    @Test
    public void exitFinishesAndEndsTheProcess() {
        // The trap is installed before any exit can happen, so System.exit throws instead of
        // stopping the JVM.
        trapExit();
        init("2002");
        ThirdActivity.thirdExitGame();
        // The exit runs inside a looper task. The SDK's event delivery wraps the
        // InvocationTargetException from method.invoke in a RuntimeException, so the cause's cause
        // is the trap's SecurityException, "exit 0".
        RuntimeException exit = assertThrows(RuntimeException.class, ThirdActivityTest::idle);
        assertEquals("exit 0", exit.getCause().getCause().getMessage());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void exitBeforeInitClosesTheAppDirectly() {
        trapExit();
        init("0");
        assertTrue(logged("TAG", "初始化失败no game id"));
        // Here the exit is reached synchronously inside thirdExitGame, not in a looper task, so
        // the trap throws at this call.
        assertThrows(SecurityException.class, ThirdActivity::thirdExitGame);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void destroyedActivityNoLongerReceivesSdkEvents() {
        init("2002");
        // The SDK still posts the unpaid result, but the assertion requires that nothing reaches
        // Lua after destroy.
        controller.pause().stop().destroy();
        ThirdActivity.setPayStateCallback(8);
        ThirdActivity.on_pay_third("payment=gold;price=6");
        idle();
        assertTrue(lua().isEmpty());
    }

    @Test
    public void badConfigAndFailedLoginOrPayAnswerLuaWithFailure() throws Exception {
        // Null, empty and "="-less configs must all be rejected before any GameID line is logged.
        ThirdActivity.initThirdSdk(null);
        ThirdActivity.initThirdSdk("");
        ThirdActivity.initThirdSdk("junk");
        assertTrue(ShadowLog.getLogsForTag("GameID").isEmpty());

        // Game id 0 fails init, so login and pay both answer -2 with the 失败 message.
        init("0");
        ThirdActivity.thirdLogin("", 9);
        ThirdActivity.setPayStateCallback(10);
        ThirdActivity.on_pay_third("payment=gold;price=6");
        idle();
        assertTrue(lua().contains("call 9 {\"openid\":\"\",\"token\":\"\",\"result\":\"-2\",\"msg\":\"失败\"}"));
        assertTrue(lua().contains("call 10 {\"Payment\":\"gold\",\"ErrCode\":\"-2\",\"Result\":\"失败\"}"));

        // No sid reaches the server behind the fragment: its reply has no data.
        ThirdActivity.initThirdSdk("GAME_ID=2002;LOG_URL=" + server.url().replace("?", "#") + ";PL_NAME=uc");
        idle();
        // Clears earlier lines so that awaitLua waits for this login's reply.
        ShadowLog.clear();
        ThirdActivity.thirdLogin("", 11);
        JSONObject result = new JSONObject(awaitLua(5).get(0).substring("call 11 ".length()));
        assertEquals("-2", result.getString("result"));
        // The token still comes from the SDK login even though the server's answer carried no
        // data.
        assertTrue(result.getString("token").startsWith("2002-"));

        // With the server down the request itself fails, yet the reply still carries the token and
        // result -2.
        server.stop();
        ShadowLog.clear();
        ThirdActivity.thirdLogin("", 12);
        assertTrue(awaitLua(5).get(0).startsWith("call 12 {\"openid\":\"\",\"token\":\"2002-"));
        assertTrue(lua().get(0).endsWith("\"result\":\"-2\",\"msg\":\"失败\"}"));
    }

    @Test
    public void unknownPayCodeIsReportedAsUnknown() {
        ThirdActivity.setPayStateCallback(10);
        // PayResult takes the code as text; 3 is not a known code, so ErrCode 3 is passed through
        // with 未知.
        ThirdActivity.PayResult("3");
        assertTrue(lua().get(0).endsWith("\"ErrCode\":\"3\",\"Result\":\"未知\"}"));
    }

    private void init(String gameId) {
        ThirdActivity.initThirdSdk("APP_ID=1;GAME_ID=" + gameId + ";APP_KEY=k;LOG_URL=" + server.url() + ";PL_NAME=uc");
        // Delivers the SDK's posted init result before the test continues.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> lua() {
        List<String> messages = new java.util.ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Idles the main looper until Lua got a call, for at most the given seconds. */
    private static List<String> awaitLua(int seconds) throws InterruptedException {
        // seconds * 20 polls of 50 ms make up the time limit, so 5 gives 100 polls; the loop
        // returns early once any line exists.
        for (int i = 0; i < seconds * 20 && lua().isEmpty(); i++) {
            idle();
            Thread.sleep(50);
        }
        return lua();
    }

    /**
     * Calling equals on the expected message means a logged null message cannot throw.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * checkExit turns System.exit(status) into a SecurityException with the text "exit status".
     * The empty checkPermission lets every other check pass, including tearDown's removal of this
     * manager.
     */
    private static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
    }
}
