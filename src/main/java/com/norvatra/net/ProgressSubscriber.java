/*
 * Wraps an RxJava subscriber around a SubscriberOnNextListener, forwarding onNext and onError to
 * it while driving a progress dialog through ProgressDialogHandler messages 1 and 2. Only the
 * two-argument constructor creates the handler, so only that form can show a dialog; the
 * three-argument form leaves the handler null. onError also turns timeouts and missing-host errors
 * into toasts, and turns ApiException's token message into a TokenEvent.
 */
package com.norvatra.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    private SubscriberOnNextListener mSubscriberOnNextListener;
    private Context context;
    private ProgressDialogHandler mProgressDialogHandler;
    /**
     * A false value means the dialog is wanted: onStart and onCompleted act only when it is false,
     * and it stays false in the two-argument constructor.
     */
    private boolean isNeedProgressDialog;


    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        this.mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
    }

    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, boolean isNeedProgressDialog) {
        this.isNeedProgressDialog = isNeedProgressDialog;
        this.context = context;
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            // 1: 显示进度框
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            // 2: 关闭进度框
            mProgressDialogHandler.obtainMessage(2).sendToTarget();
            // Clearing the handler makes later show or dismiss calls no-ops, so the dialog can be
            // closed only once per subscriber.
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onStart() {
        if (!isNeedProgressDialog) {
            showProgressDialog();
        }
    }

    @Override
    public void onCompleted() {
        if (!isNeedProgressDialog) {
            dismissProgressDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        // The listener hears every error first, including the token case that returns early below.
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onError(e);
        }
        if (e instanceof SocketTimeoutException) {
            LogUtil.setTagE("网络访问异常信息:", e.toString());
            Log.e("网络访问异常信息2", "onError: ", e);
            // A timeout shows its toast only when the exception text contains "timed out". A
            // ConnectException below is only logged.
            if (e.toString().contains("timed out")) {
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
            }
        } else if (e instanceof ConnectException) {
            LogUtil.setTagE("网络访问异常信息:", e.toString());
        } else {

            //对于其他异常进行统一处理
            String message = e.getMessage();
            // Compares against ApiException's TOKEN_ERROR message text. It posts
            // TokenEvent(TOKEN_OVERTIME), dismisses the dialog and returns.
            if ("token错误".equals(message)) {
                EventBus.getDefault().post(new TokenEvent(KeyConstants.TOKEN_OVERTIME));
                dismissProgressDialog();
                return;
            }

            LogUtil.setTagE("网络访问异常信息:", e.toString());
            if (message != null && message.contains("No address associated with hostname")) {
                Toast.makeText(context, "无网络服务...", Toast.LENGTH_SHORT).show();
            }

        }
        // Every error reaches this line except the token case, which has already dismissed the
        // dialog. With a null handler this call does nothing.
        dismissProgressDialog();
    }

    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onNext(t);
        }
    }

    @Override
    public void onCancelProgress() {
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}
