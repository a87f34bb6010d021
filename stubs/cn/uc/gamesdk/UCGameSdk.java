// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here). It answers the
// game's calls with the SDK's events, posted to the main looper and delivered to every registered
// receiver's @Subscribe method of that number: 1 init ok, 2 init failed, 4 login ok (a session
// token made per login), 7 pay ok, 8 pay failed, 15 exit. Billing answers unpaid (8) unless a
// test's own call has set paid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final UCGameSdk sdk = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private int gameId;
    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    /** For tests only: whether the next payments succeed. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        check(activity);
        Object gameParams = params == null ? null : params.get("gameParams");
        gameId = gameParams instanceof ParamInfo ? ((ParamInfo) gameParams).getGameId() : 0;
        if (gameId > 0) {
            post(1);
        } else {
            post(2, "no game id");
        }
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInit(activity);
        post(4, gameId + "-" + UUID.randomUUID());
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInit(activity);
        if (!paid) {
            post(8, "unpaid");
            return;
        }
        Bundle data = new Bundle();
        data.putString("CP_ORDER_ID", String.valueOf(params.get("cp_order_id")));
        data.putString("PAY_MONEY", String.valueOf(params.get("order_amount")));
        data.putString("PRO_NAME", String.valueOf(params.get("product_name")));
        data.putString("ATTACH_INFO", String.valueOf(params.get("attach_info")));
        post(7, data);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInit(activity);
        post(15, "exit");
    }

    private void check(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void checkInit(Activity activity) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (gameId <= 0) {
            throw new AliNotInitException();
        }
    }

    private void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            try {
                                method.setAccessible(true);
                                method.invoke(receiver, args);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
