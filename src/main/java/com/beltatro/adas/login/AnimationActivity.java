/*
 * Runs a welcome carousel, then routes the user to MainUi, CarListActivity or LoginActivity. The
 * carousel shows cached advertisement images or five bundled pictures. A single-thread scheduled
 * executor posts the current index to a main-thread Handler; the Handler turns the ViewPager and,
 * once past the last page, does the final routing. The volatile actOptMessage flag is switched by
 * onResume and onPause and gates both the sender and the Handler. onDestroy shuts down the
 * executor and drops the Handler, and clicking jumpAd applies the same routing at once.
 */
package com.beltatro.adas.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AdvUtil;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.bean.ImageBean;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.login.adapter.AdvertisementAdatper;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 欢迎界面
 */
public class AnimationActivity extends BaseActivity{

    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.jump_ad)
    TextView jumpAd;
    long ShowTime;
    private ArrayList<ImageBean> urls;
    private AdvertisementAdatper adatper;
    /**
     * The Handler writes currentItem on the main thread and the executor thread reads it, hence
     * volatile; it counts handled ticks, not the page on screen.
     */
    private volatile int currentItem = 0;
    //定时周期
    private ScheduledExecutorService scheduledExecutorService;
    private int TimeCache;
    private String phone;
    private String token;
    private String userId;
    //Activity生命周期模式下，true:正在操作
    private volatile boolean actOptMessage =true;
    List<UserCarListBean> carList;
    @Override
    protected int getLayoutId() {
        return R.layout.animation_layout;
    }

    /**
     * Each message carries the index read by ViewPagerTask. With five images, indices 0 to 4
     * select pages and index 5 calls finishAniJumpToMain. After that, ViewPagerTask sees
     * currentItem 6, which is above the size, and stops sending.
     */
    @SuppressLint("HandlerLeak")
    private volatile Handler viewPagerChangeHandler = new Handler(){
        public void handleMessage(Message message){
            // While paused, a message is dropped without advancing currentItem, so the carousel
            // resumes from the same index.
            if (!actOptMessage) {
                return;
            }
            currentItem++;
            int obj =(int) message.obj;
            if (obj< urls.size()){
                viewPager.setCurrentItem(obj);
            }else {
                finishAniJumpToMain();// 跳转到拉取图片之后的跳转页面
            }
        };
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        phone = SpUtil.getString(context, "phone", "");
        token = SpUtil.getString(context, "accessToken", "");
        userId = SpUtil.getString(context, "userId", "");
        //根据缓存判断要现实哪些数据缓存or本地数据
        if (AdvUtil.IsAdvertisementCache(App.getInstance())){
            urls = AdvUtil.getAdvertisementJsonCache(App.getInstance());
        }else {
            urls = new ArrayList<>();
            urls.add(new ImageBean(R.mipmap.one));
            urls.add(new ImageBean(R.mipmap.two));
            urls.add(new ImageBean(R.mipmap.three));
            urls.add(new ImageBean(R.mipmap.four));
            urls.add(new ImageBean(R.mipmap.five));
        }
        TimeCache = 3;
        ShowTime = TimeCache *1000;
        //根据缓存选择适配器模式
        if (AdvUtil.IsAdvertisementCache(App.getInstance())){
            adatper = new AdvertisementAdatper(this, urls,2);
        }else {
            adatper = new AdvertisementAdatper(this, urls,1);
        }
        viewPager.setAdapter(adatper);
        initTime();

    }

    @OnClick(R.id.jump_ad)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jump_ad:
                startProgressDialog(this);
                // Empty strings are the defaults read in initView, so any missing phone, token or
                // userId sends the user to login instead.
                if (!phone.equals("") && !token.equals("") && !userId.equals("")){
                    if (chooseActivity()){
                        stopProgressDialog();// 1. 关闭弹出框，已选择车辆，跳转到主页面
                        startActivity(MainUi.class);
                    }else {
                        stopProgressDialog();// 2. 关闭弹出框，未选择车辆，跳转到选车页面
                        startActivity(CarListActivity.class);
                    }
                }else {
                    // 跳转到登录页面
                    LogUtil.setTagI("BaseActivity","欢迎界面:账号/token/userId 为空");
                    startActivity(LoginActivity.class);
                    stopProgressDialog();
                    finish();
                }
                finish();
                break;
        }
    }

    //初始化定时器
    private void initTime() {
         //根据轮播时长计算轮播切换时间
        long totalTime = (long) (ShowTime/(urls.size())*1.0f);
        //设置定时
        totalTime = totalTime + 300;
        // Each interval is ShowTime divided by the page count, plus 300 ms. With five pages, 3000
        // / 5 = 600, and adding 300 gives 900 ms. That value is both the first delay and the fixed
        // delay between runs, so the carousel ends after the sixth tick, about 5.4 s in.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //定时轮询
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), totalTime, totalTime, TimeUnit.MILLISECONDS);
    }

    //定时发送轮播切换消息
    private class ViewPagerTask implements  Runnable{
        @Override
        public void run() {
            Handler handler = viewPagerChangeHandler;
            // The null check covers a run after onDestroy has cleared the Handler; the bound on
            // currentItem still lets the index equal to the size through, and that index ends the
            // carousel.
            if (handler != null && currentItem <=urls.size()&& actOptMessage) {
                Message message = new Message();
                message.obj = currentItem;
                handler.sendMessage(message);
            }
        }
    }

    //启动完成跳转到主页面
    private void finishAniJumpToMain() {

        // Uses the same routing as the jumpAd click, except that MainUi is opened through
        // AppUtils.startMain with haveNoConnect set to true.
        if (!phone.equals("") && !token.equals("") && !userId.equals("")){
            if (chooseActivity()){
                Intent intent = new Intent(this,MainUi.class);
                intent.putExtra("haveNoConnect",true);
                AppUtils.startMain(this, intent,0);
                finish();
            }else {
                startActivity(CarListActivity.class);
                finish();
            }
        }else {
            // 跳转到登录页面
            LogUtil.setTagI("BaseActivity","欢迎界面:账号/token/userId 为空");
            startActivity(LoginActivity.class);
            finish();
        }
    }

    // 取默认车及  true 跳转主页面  false 跳转选择车辆页面
    private boolean chooseActivity() {
        boolean isNoLogin = false;
        //这个车辆为选择车辆
        UserCarListBean car  = (UserCarListBean) SpUtil.getObject(App.getInstance(), "chose_car");
        // The choice rests only on whether an object was stored under chose_car; its contents are
        // not inspected.
        if (car != null){// 选择车辆不为空
            isNoLogin = true; // 跳转到主页面
        } else { //选择车辆为空
            isNoLogin = false; // 跳转到选车页面
        }
        return isNoLogin;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background instead of finishing this activity, so
            // the back key cannot close the welcome screen.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        actOptMessage =true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        actOptMessage =false;
        if (viewPagerChangeHandler != null) {
            viewPagerChangeHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        actOptMessage =false;
        if (scheduledExecutorService != null) {
            // shutdownNow cancels the repeating ViewPagerTask; the Handler is then cleared and
            // nulled, so any run that still slips through finds nothing to post to.
            scheduledExecutorService.shutdownNow();
        }
        if (viewPagerChangeHandler != null) {
            viewPagerChangeHandler.removeCallbacksAndMessages(null);
            viewPagerChangeHandler = null;
        }
    }
}
