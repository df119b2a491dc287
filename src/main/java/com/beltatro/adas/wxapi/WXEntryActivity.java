/*
 * Handles the callbacks the WeChat SDK delivers to the app, for both WeChat login and share
 * results. onCreate passes the launching intent to App.iwxapi, which calls back onReq or onResp.
 * onResp dispatches on the error code and the request type. A successful login sends the returned
 * code to the server through loginLoad, whose response saves the session to preferences and routes
 * the user to add a car, pick a car, or bind a phone. Share results and cancellations only log and
 * close the screen, and a cancelled or denied login returns to LoginActivity.
 */
package com.beltatro.adas.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.norvatra.constant.KeyConstants;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.component.NetworkManger;
import com.beltatro.adas.component.ThreadPoolManager;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.login.BindPhoneActivity;
import com.beltatro.adas.login.CarListActivity;
import com.beltatro.adas.login.LoginActivity;
import com.beltatro.adas.login.net.LoginModelImpl;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.activity.AddCarActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    /**
     * Request types compared with baseResp.getType() to tell a login result from a share result.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
    /**
     * Application context captured in onCreate, used by loginLoad for preference writes and
     * NetworkManger calls.
     */
    private Context context;

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage message) {
        if (message != null) {
            // Opens the app's own launcher activity whenever WeChat hands over a non-null message.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message) {
        if (message != null && message.mediaObject != null
                && (message.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) message.mediaObject;
            // Shows only the extInfo string of an app-extension message; other media types are
            // ignored.
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // Routes the intent to onReq or onResp, with this activity as the handler.
        App.iwxapi.handleIntent(getIntent(), this);
    }

    /**
     * 微信发送的请求将回调到 onReq 方法
     *
     * @param baseReq 微信请求数据对象
     */
    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.i("baseReq" + baseReq);
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到 onResp 方法
     *
     * @param baseResp 微信请求处理后的响应数据对象
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.e("微信登录/" + baseResp.errStr);
        LogUtil.e("微信登录。错误码 : " + baseResp.errCode);
        // Any other error code falls to default and leaves the activity open.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:  //必须继承SendAuth.Resp
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到了微信返回的code,立马再去请求登录
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtil.e("code received");
                        // The activity is not finished here; only loginLoad finishes it, and only
                        // when the server returns code 0.
                        loginLoad(code);
                        break;

                    case RETURN_MSG_TYPE_SHARE:
                        showToast("微信分享成功");
                        finish();
                        break;
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // A cancelled share logs and closes the activity. A cancelled or denied
                // login returns to LoginActivity.
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    showToast("分享失败");
                    finish();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends the WeChat code to LoginModelImpl.login and handles the UserAllInfoBean answer. Only a
     * response code of 0 is acted on. A message of ok stores the token, user id, phone, user
     * object and car list, refreshes car data and posts navigation. A message containing 未绑定 opens
     * BindPhoneActivity with the openId. Either way the activity then finishes and posts a
     * CLOSE_LOGIN EventBean on the default EventBus. A non-zero code is only logged, and the
     * activity stays open.
     */
    private void loginLoad(String code) {
        LoginModelImpl.getInstance().login(new ProgressSubscriber<UserAllInfoBean>(new SubscriberOnNextListener<UserAllInfoBean>() {
            @Override
            public void onNext(final UserAllInfoBean bindPhoneBean) {
                LogUtil.i("微信登录onResponse: " + bindPhoneBean.toString());
                if (bindPhoneBean.getCode() == 0) {
                    if (bindPhoneBean.getMessage().equals("ok")) {
                        showToast("登录成功");
                        SpUtil.putString(context, "accessToken", bindPhoneBean.getData().getAccessToken());
                        SpUtil.putString(context, "userId", bindPhoneBean.getData().getUser().getUserId() + "");
                        SpUtil.putString(context, "phone", bindPhoneBean.getData().getUser().getPhone());
                        //TODO 此项待处理 由于微信为第三方登录，此处以手机号作为密码保存
                        SpUtil.putString(context, "password", bindPhoneBean.getData().getUser().getPhone());
                        SpUtil.putObject(context, "user_info", bindPhoneBean);
                        SpUtil.putList(context, "carlist", bindPhoneBean.getData().getUser().getUserCarList());
                        NetworkManger.getIntances().getUserCarList(context);
                        NetworkManger.getIntances().initCarTypeAndCarColorInfo();
                        ThreadPoolManager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A null car list sends the user to AddCarActivity flagged to
                                // choose a device; an empty but non-null list still goes to
                                // CarListActivity.
                                if (bindPhoneBean.getData().getUser().getUserCarList() == null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("is_car_change", false);
                                    bundle.putBoolean("is_choose_device", true);
                                    startActivity(AddCarActivity.class, bundle);
                                } else {
                                    startActivity(CarListActivity.class);
                                }
                            }
                        });
                    }
                    if (bindPhoneBean.getMessage().contains("未绑定")) {
                        String openId = bindPhoneBean.getData().getOpenId();
                        LogUtil.i("微信登录:未绑定微信" + openId);
                        Intent intent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                        intent.putExtra("openId", openId);
                        startActivity(intent);
                    }
                    WXEntryActivity.this.finish();
                    EventBus.getDefault().post(new EventBean(KeyConstants.CLOSE_LOGIN));
                } else {
                    LogUtil.e("车辆最后位置：" + bindPhoneBean.getMessage());
                }
            }
        }, App.getInstance(), true), null, null, code);
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // A null bundle starts the activity with no extras.
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void showToast(String msg) {
        // Only logs the message with LogUtil.e; no Toast is displayed.
        LogUtil.e(msg);
    }
}
