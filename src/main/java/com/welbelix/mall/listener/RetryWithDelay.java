/*
 * Retry policy for RxJava retryWhen: each upstream error is turned into either a timer, whose
 * emission resubscribes the source, or an error that ends the stream. Only IOException is retried,
 * with a delay that grows linearly with the attempt number. Three ApiException codes, when the
 * user is logged in, clear the stored token and post an EventBus event, and the error still passes
 * through. retryCount lives on the instance, so one instance counts attempts across every stream
 * that uses it.
 */
package com.welbelix.mall.listener;

import com.welbelix.baselib.listener.AccountFrozenEvent;
import com.welbelix.baselib.listener.MultiDeviceLoginEvent;
import com.welbelix.baselib.listener.TokenExpiredEvent;
import com.welbelix.baselib.net.exception.ApiException;
import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.baselib.utils.LogTools;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private LogTools logTools = new LogTools("RetryWithDelay");

    private int maxRetries = 1;//重试次数
    private int retryDelayMillis = 1000;//延迟时间，递增的
    /**
     * Goes up on each IOException and is never reset, so maxRetries limits this instance's whole
     * lifetime.
     */
    private int retryCount = 0;

    public RetryWithDelay() {

    }

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
        // Each error becomes an emission, which triggers a resubscribe, or an error, which
        // terminates the stream.
        return observable.flatMap(new Function<Throwable, Observable<?>>() {//只接收异常通知
            @Override
            public Observable<?> apply(Throwable throwable) throws Exception {
                logTools.toJson(throwable);
                logTools.d(throwable);
                if (throwable instanceof IOException) {
                    return retry(throwable); // 重试
                } else if (throwable instanceof ApiException) {
                    // 700: token expired, 1000003: logged in on another device, 1000011: account frozen
                    if (700 == ((ApiException) throwable).getCode()
                            || 1000003 == ((ApiException) throwable).getCode()
                            || 1000011 == ((ApiException) throwable).getCode()) {
                        // Locks on the class so concurrent failures, from any instance, run the
                        // check-and-clear steps one at a time.
                        synchronized (RetryWithDelay.class) {
                            // Acts only while logged in; the token is cleared before the event is
                            // posted.
                            if (AppBusManager.Companion.isLogin() && 700 == ((ApiException) throwable).getCode()) {
                                AppBusManager.Companion.setToken("");
                                EventBus.getDefault().post(new TokenExpiredEvent());
                            }
                            if (AppBusManager.Companion.isLogin() && 1000003 == ((ApiException) throwable).getCode()) {
                                AppBusManager.Companion.setToken("");
                                EventBus.getDefault().post(new MultiDeviceLoginEvent());
                            }
                            if (AppBusManager.Companion.isLogin() && 1000011 == ((ApiException) throwable).getCode()) {
                                AppBusManager.Companion.setToken("");
                                EventBus.getDefault().post(new AccountFrozenEvent());
                            }
                        }
                    }
                }
                // Non-IO errors, including the three handled codes, still end the stream with the
                // original throwable.
                return Observable.error(throwable);
            }
        });
    }

    private Observable<?> retry(Throwable throwable) {
        // Pre-increment means with maxRetries 3 and delay 1000 the waits are 1000, 2000 and 3000
        // ms, and the fourth failure errors out.
        if (++retryCount <= maxRetries) {
            logTools.d("get error, it will try after " + retryDelayMillis * retryCount
                    + " millisecond, retry count " + retryCount);
            // The timer's single emission is what makes retryWhen resubscribe.
            return Observable.timer(retryDelayMillis * retryCount, TimeUnit.MILLISECONDS);
        }
        // Once the limit is passed, the original error is re-emitted and retrying stops.
        return Observable.error(throwable);
    }
}
