/*
 * Lets the Lua game script drive a third-party game SDK (UCGameSdk) for setup, login, payment and
 * exit, and lets it set crash-report user data. Lua passes in strings that ParseParamString splits
 * on ";" into key tables. The results go back to Lua as JSON strings through CallBackForCocos2dx,
 * using callback ids kept in static fields. Login runs from thirdLogin through the SDK's
 * login-success event to LoginID, whose HTTP reply ends in loginResult. Payment runs from
 * on_pay_third through the SDK's pay events to PayResult. Every static entry point needs onCreate
 * to have set mActivity first.
 */
package org.cocos2dx.lua.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.tools.LuaFuncCallActivity;
import org.cocos2dx.lua.tools.ParseParamString;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdActivity extends LuaFuncCallActivity {

    /**
     * Set by initThirdSdk from the APP_ID, GAME_ID, APP_KEY, LOG_URL and PL_NAME keys. A key
     * absent from the config leaves its field null.
     */
    private static String appid = "";
    private static String gameid = "";
    private static String appkey = "";
    private static String logurl = "";
    private static String plname = "";
    /**
     * Stays -1 until thirdLogin stores a Lua callback id. CallBackForCocos2dx skips ids that are
     * not positive, so a login result that comes earlier is dropped.
     */
    private static int loginCallBackId = -1;
    private static String loginParam = "";
    /**
     * Created in onCreate. LoginID queues its account-id request here.
     */
    private static RequestQueue requestQueue;
    /**
     * Filled by on_pay_third. Only payment is read back, by PayResult, which echoes it to Lua.
     */
    private static String payment = "";
    private static String price = "";
    private static String wareid = "";
    private static String wareName = "";
    private static String playId = "";
    private static String orderId = "";
    private static String tranferData = "";
    private static String notifyUrldata = "";
    /**
     * Set from Lua through setPayStateCallback. Both direct pay errors and the SDK pay events
     * report to this id.
     */
    private static int payCallBackId = -1;
    private static String payParam = "";
    /**
     * Static references to the single running activity, assigned in onCreate. Each static method
     * that calls mActivity.runOnUiThread fails with a NullPointerException if it is called before
     * that.
     */
    private static Context mContext;
    private static Handler handler;
    private static Activity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // These must be set before Lua calls any static entry point, because those entry points
        // post their work through mActivity.
        mActivity = this;
        mContext = this;

        // Messages posted to this handler reach the instance handleMessage below only while the
        // activity is still reachable through MyHandler's weak reference.
        handler = new MyHandler(mActivity);

        requestQueue = Volley.newRequestQueue(mActivity);
    }

    /**
     * Messages come here through MyHandler. They are dispatched on msg.what.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {

        }
    }

    /* 支付情况返回ID */
    public static void setPayStateCallback(int callBackId) { payCallBackId = callBackId; }

    /**
     * Stores the config keys, then sets up the SDK on the UI thread. A null config, or one
     * ParseParamString cannot parse, returns before any field changes.
     */
    public static void initThirdSdk(String sdkConfig)
    {

        if (sdkConfig == null) {
            return;
        }

        //解析参数
        String split = ";";

        Hashtable<String, String> hashtable = ParseParamString.parse(sdkConfig, split);
        if (hashtable == null){
            return;
        }


        appid = hashtable.get("APP_ID");
        gameid = hashtable.get("GAME_ID");
        appkey = hashtable.get("APP_KEY");
        logurl = hashtable.get("LOG_URL");
        plname = hashtable.get("PL_NAME");
        final ParamInfo gameParamInfo = new ParamInfo();
        // GAME_ID must be a decimal integer string. Integer.parseInt throws on null or non-numeric
        // text, and that happens inside this UI-thread runnable. The orientation is fixed to
        // landscape.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 填充游戏参数
                gameParamInfo.setGameId(Integer.parseInt(gameid));
                gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);

                SDKParams sdkParams = new SDKParams();
                sdkParams.put("gameParams", gameParamInfo);
                Log.e("GameID",gameid);
                Log.e("初始化参数",sdkParams.toString());
                // The init outcome arrives later as the onInitSucc or onInitFailed events. The
                // receiver is registered even when initSdk throws AliLackActivityException.
                try {
                    // 初始化SDK
                    UCGameSdk.defaultSdk().initSdk(mActivity,
                            sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
                // 注册SDK事件监听器
                UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceive);
            }
        });
    }

    /**
     * Stores the callback id before starting the SDK login, so the later loginResult call, made
     * from the event receiver or LoginID, finds it.
     */
    public static void thirdLogin(String sdkConfig,int callBackId)
    {
        loginCallBackId = callBackId;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SDKParams sdkParams = new SDKParams();
                    // Sets offline_login to false, so the login does not use offline mode.
                    sdkParams.put("offline_login", false);
                    // 登录接口
                    UCGameSdk.defaultSdk().login(mActivity, sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    // Neither SDK exception reaches the event receiver, so failure ("-2" with
                    // empty openid and token) is reported here directly.
                    loginResult("", "", "-2", "失败");
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                    loginResult("", "", "-2", "失败");
                }
            }
        });

    }


    /**
     * Parses the pay string and keeps the values in static fields, then opens the SDK pay flow.
     * Keys missing from payData become null values in sdkParams.
     */
    public static void on_pay_third(String payData)
    {
        if (payData == null) { return; }

        String split = ";";

        Hashtable<String, String> hashtable = ParseParamString.parse(payData, split);
        if (hashtable == null){
            return;
        }

        payment = hashtable.get("payment");
        wareid = hashtable.get("wareId");
        wareName = hashtable.get("wareName");
        price = hashtable.get("price") ;
        playId = hashtable.get("playerId");
        orderId = hashtable.get("orderId");
        tranferData = hashtable.get("tranFerData");
        notifyUrldata = hashtable.get("notifyUrl");


        // Built on the calling thread and captured as final by the UI-thread runnable. price goes
        // through unchanged as the order_amount string.
        final SDKParams sdkParams = new SDKParams();
        sdkParams.put("app_name", wareName);
        sdkParams.put("product_name", wareName);
        sdkParams.put("order_amount", price);
        sdkParams.put("notify_url", notifyUrldata);
        sdkParams.put("attach_info", "ATTACHINFOtest");
        // The SDK's cp_order_id comes from the tranFerData key, not from orderId.
        sdkParams.put("cp_order_id", tranferData);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The outcome comes back as onPaySucc or onPayFailed. The two exceptions
                    // report "-2" to Lua at once.
                    UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    PayResult("-2");
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                    PayResult("-2");
                }
            }
        });

    }

    /**
     * Tags crash reports with the player id and a gitVersion user-data entry. Missing keys are
     * passed on as null.
     */
    public static void extra_interface( String extrApaData)
    {

        if (extrApaData == null) { return; }

        String split = ";";

        Hashtable<String, String> hashtable = ParseParamString.parse(extrApaData, split);
        if (hashtable == null){
            return;
        }

        String playerId = hashtable.get("playerId");
        String gitCode = hashtable.get("gitCode") ;

        CrashReport.setUserId(playerId);
        CrashReport.putUserData(mContext, "gitVersion", gitCode);//app 的Git版本
    }

    /**
     * Returns early on null input or a failed parse, the same as the other parsers. It then only
     * looks at the extraIntent key.
     */
    public static void extra_interface_with_callback( String extrApaData,int callBackId)
    {

        if (extrApaData == null) { return; }

        String split = ";";

        Hashtable<String, String> hashtable = ParseParamString.parse(extrApaData, split);
        if (hashtable == null){
            return;
        }

        if (hashtable.containsKey("extraIntent"))
        {
            String extraIntent = hashtable.get("extraIntent");
            if (extraIntent != null)
            {
                if (extraIntent.equals("realName")) { }
            }
        }

    }

    public static void thirdLoginStatistics( String userData)
    {

        if (userData == null) { return; }

        String split = ";";

        Hashtable<String, String> hashtable = ParseParamString.parse(userData, split);
        if (hashtable == null){
            return;
        }

    }

    public static void thirdRegisterStatistics( String userData)
    {

        if (userData == null) { return; }

        String split = ";";

        Hashtable<String, String> hashtable = ParseParamString.parse(userData, split);
        if (hashtable == null){
            return;
        }

        String playerId = hashtable.get("playerId");

    }

    public static void thirdPayStatistics( String payData)
    {

        if (payData == null) { return; }

        String split = ";";

        Hashtable<String, String> hashtable = ParseParamString.parse(payData, split);
        if (hashtable == null){
            return;
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        // eventReceive is static and was registered in initThirdSdk, so this matching unregister
        // runs when the activity is destroyed.
        super.onDestroy();

        // 注销SDK事件监听器
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceive);


    }

    /**
     * Sends Lua a JSON object with openid, token, result and msg. result is "0" on success and
     * "-2" on failure, for example {"openid":"","token":"","result":"-2","msg":"失败"}. The text is
     * also kept in loginParam.
     */
    private static void loginResult(String openid,String token,String result, String msg)
    {
        JSONObject object = new JSONObject();
        try {
            object.put("openid", openid);
            object.put("token", token);
            object.put("result", result);
            object.put("msg", msg);
            loginParam = object.toString();
            // Logs only openid and result, not the token.
            Log.e("loginParam",""+openid+" "+result);
            CallBackForCocos2dx(loginParam, loginCallBackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps "0" to 成功, "-2" to 失败 and any other code to 未知. For example, PayResult("-2") sends
     * {"Payment":<payment>,"ErrCode":"-2","Result":"失败"} to the pay callback.
     */
    public static void PayResult(String errCode)
    {

        String errMsg = "0".equals(errCode) ? "成功" : ("-2".equals(errCode) ? "失败" : "未知");
        JSONObject object = new JSONObject();
        try {
            object.put("Payment", payment);
            object.put("ErrCode", errCode);
            object.put("Result", errMsg);
            payParam = object.toString();
            Log.e("支付结果",payParam);
            CallBackForCocos2dx(payParam, payCallBackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the Lua call on the GL thread through Cocos2dxHelper.runOnGLThread. Each id is released
     * right after its first call, so Lua has to supply a fresh id for the next result.
     */
    private static void CallBackForCocos2dx(final String param, final  int callBackId)
    {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (callBackId > 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackId, param);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackId);
                }
            }
        });
    }

    /**
     * If the user confirms the SDK exit, onExit ends the process. If the user cancels,
     * onExitCanceled is raised. Any exception from exit falls back to exitApp.
     */
    public static void thirdExitGame()
    {


        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 退出游戏
                    UCGameSdk.defaultSdk().exit(mActivity, null);
                } catch (Exception e){
                    e.printStackTrace();
                    exitApp();
                }
            }
        });


    }

    /**
     * Finishes the activity, then ends the VM. System.exit normally does not return, so
     * killProcess runs only if it does.
     */
    public static void exitApp()
    {
        mActivity.finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * Runs after the SDK's login-success event with the access token. It asks logurl for the
     * account id and reports it to Lua together with the token. If encoding fails, url stays empty
     * and the request is still queued. A failed request or a reply without the account id reports
     * failure ("-2") to Lua.
     */
    public static void LoginID(final String token)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                try {
                    // logurl is used as a raw prefix with "params=" appended straight after it, so
                    // it must already end where a query parameter can begin. Both appid and gameId
                    // carry gameid, and sid carries the SDK token.
                    url = logurl+"params="+ URLEncoder.encode(plname,"utf-8")
                            +"&appid="+URLEncoder.encode(gameid,"utf-8")
                            +"&sid="+URLEncoder.encode(token,"utf-8")
                            +"&gameId="+URLEncoder.encode(gameid,"utf-8");
                } catch (Exception e) {
                }


                // 不输出含sid的完整地址
                Log.e("请求的参数",""+logurl);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Expects a body like {"data":"{\"accountId\":...}"} or
                        // {"data":{"accountId":...}}. A missing key or bad JSON lands in the
                        // catch, which reports failure to Lua.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String Data = jsonObject.getString("data");
                            JSONObject DataJs = new JSONObject(Data);
                            String openid = DataJs.getString("accountId");
                            loginResult(openid, token, "0", "成功");
                            Log.e("返回的参数", s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loginResult("", token, "-2", "失败");
                        }


                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loginResult("", token, "-2", "失败");
                    }
                });
                // Volley delivers onResponse and onErrorResponse on the main thread, so
                // loginResult is called from there.
                requestQueue.add(stringRequest);
            }
        });
    }

    /* SDK事件监听器 */
    private static SDKEventReceiver  eventReceive = new SDKEventReceiver (){
		/* 初始化SDK成功回调 */

        @Subscribe(event = 1)
        private void onInitSucc(){
            // This is where the outcome of initSdk arrives. Success is only logged.
            Log.e("TAG", "初始化成功");
        }

		/* 初始化SDK失败回调 */
        @Subscribe(event = 2)
        private void onInitFailed(String msg){
            // Init failure is only logged. Lua gets no callback for it.
            Log.e("TAG", "初始化失败"+ msg);
        }

		/* 支付成功回调 */
        @Subscribe(event = 7)
        private void onPaySucc(final Bundle data){

            // Reads the SDK's order fields from the result Bundle on the UI thread. Their values
            // are not stored.
            mActivity.runOnUiThread(new Runnable() {
            @Override
                public void run() {

                    // CP订单号
                     data.getString("CP_ORDER_ID");
                    // 流水号订单号
                     data.getString("TRADE_ID");
                    // 支付金额
                     data.getString("PAY_MONEY");
                    // 支付类型
                     data.getString("PAY_TYPE");
                    // 订单状态
                     data.getString("ORDER_STATUS");
                    // 订单完成时间
                     data.getString("ORDER_FINISH_TIME");
                    // 商品名称
                     data.getString("PRO_NAME");
                    // 额外信息参数
                     data.getString("EXT_INFO");
                    // 支付接入返回CP的透传信息
                     data.getString("ATTACH_INFO");
                }
            });

            data.getString("response");

            // 支付结果标记为"00"
            data.putString("result", "00");

            Log.i("alisdk", "pay succ"+data);
            // Reports success to Lua with code "0" and the payment recorded by on_pay_third.
            PayResult("0");

        }

		/* 支付失败回调 */
        @Subscribe(event = 8)
        private void onPayFailed(String msg){
            // The SDK message is logged, but Lua receives only the generic "-2" result.
            Log.e("TAG", "支付失败---"+msg);
            PayResult("-2");
        }

		/* SDK退出成功回调
		 * 关闭当前进程
		 */
        @Subscribe(event = 15)
        private void onExit(String msg){
            // Ends the process the same way exitApp does: finish, System.exit, then killProcess.
            Log.e("TAG", "SDK退出");
            mActivity.finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

		/* 取消SDK退出回调
		 * 当取消SDK退出时触发
		 */
        @Subscribe(event = 16)
        private void onExitCanceled(String msg){
            // The user stayed in the game, so nothing is reported to Lua.
            Log.e("TAG", "放弃退出，继续游戏");
        }

		/* 登录成功回调
		 * 通过此回调获取登录用户的accessToken
		 */
        @Subscribe(event = 4)
        private void onLoginSucc(String accessToken){
            // The Lua login callback fires only after LoginID's HTTP request resolves the account
            // id.
            LoginID(accessToken);
        }

		/* 登录失败回调
		 * 返回登录失败信息
		 */
        @Subscribe(event = 5)
        private void onLoginFailed(String msg){
            // Unlike the other login failures, this one passes the SDK's own message to Lua as
            // msg.
            Log.e("登录失败", msg);
            loginResult("", "", "-2", msg);
        }

    };

    // 使用内部类继承Handler，避免内存泄漏
    static class MyHandler extends Handler
    {
        // 弱引用Activity
        private WeakReference<Activity> activityReference;

        /**
         * Holds the activity only weakly, so a pending message does not keep a destroyed activity
         * alive.
         */
        MyHandler(Activity main)
        {
            this.activityReference = new WeakReference<Activity>(main);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The cast assumes the handler was built with a ThirdActivity, as onCreate does. Once
            // the activity has been collected, get() returns null and the message is dropped.
            ThirdActivity mainActivity = (ThirdActivity) activityReference.get();
            if (mainActivity != null)
            {
               mainActivity.handleMessage(msg);
            }
        }
    }

}
