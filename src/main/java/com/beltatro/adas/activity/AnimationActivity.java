/*
 * Shows a splash slideshow of advertisement images, then routes the user onward. The images come
 * from the ad cache when one exists, or else from five bundled images. A single-thread scheduler
 * advances the pager by posting page indexes to a main-thread Handler, and a second Handler runs
 * the routing runnable after ShowTime ms. Routing goes to login when the stored phone, token or
 * userId is empty; otherwise it goes to MainUi if a chosen car is stored, or to device selection
 * if not. The skip label routes at once, onPause cancels both timers, and onResume restarts them.
 */
package com.beltatro.adas.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.SpUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.adapter.AdvertisementAdatper;
import com.beltatro.adas.bean.ImageBean;
import com.beltatro.adas.bean.UserCarListBean;
import com.beltatro.adas.utils.AdvUtil;
import com.beltatro.adas.utils.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AnimationActivity extends BaseActivity {

    @Bind(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Holds either the cached ads or the bundled images; its size sets the page interval and the
     * wrap-around point.
     */
    private ArrayList<ImageBean> urls;
    private int currentItem;
    private AdvertisementAdatper adatper;
    @Bind(R.id.jump_ad)
    TextView jumpAd;
    private Handler handler = new Handler();
    private runble runble;
    private String phone;
    private String token;
    private String userId;
    private int TimeCache;
    long ShowTime;
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    protected int getLayoutId() {
        return R.layout.animation_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        phone = SpUtil.getString(context, "phone", "");
        token = SpUtil.getString(context, "accessToken", "");
        userId = SpUtil.getString(context, "userId", "");
        // The cache check is made again when choosing the adapter mode, so both checks decide
        // whether urls holds cached ads or resource ids.
        if (AdvUtil.IsAdvertisementCache(App.getInstance())) {
            urls = AdvUtil.getAdvertisementJsonCache(App.getInstance());
        } else {
            urls = new ArrayList<>();
            urls.add(new ImageBean(R.mipmap.one));
            urls.add(new ImageBean(R.mipmap.two));
            urls.add(new ImageBean(R.mipmap.three));
            urls.add(new ImageBean(R.mipmap.four));
            urls.add(new ImageBean(R.mipmap.five));
        }
        TimeCache = 3;
        // 3 seconds in milliseconds: 3 * 1000 = 3000 ms before the automatic route.
        ShowTime = TimeCache * 1000;
        if (AdvUtil.IsAdvertisementCache(App.getInstance())) {
            // The third argument is 2 for cached ads and 1 for bundled resource images, matching
            // how urls was filled.
            adatper = new AdvertisementAdatper(this, urls, 2);
        } else {
            adatper = new AdvertisementAdatper(this, urls, 1);
        }
        viewPager.setAdapter(adatper);
        initTime();
        runble = new runble();
        // runble is kept in a field so onResume can post the same runnable again after onPause
        // removes it.
        handler.postDelayed(runble, ShowTime);
    }

    @OnClick(R.id.jump_ad)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jump_ad:
                // All three stored values must be present to skip login; any one empty sends the
                // user to LoginActivity.
                if (phone.equals("") || token.equals("") || userId.equals("")) {
                    Log.d("BaseActivity", "欢迎界面:账号/token/userId 为空");
                    startActivity(LoginActivity.class);
                    finish();
                } else {
                    if (chooseActivity()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("haveNoConnect", true);
                        startActivity(MainUi.class, bundle);
                    } else {
                        startActivity(IsChooseDeviceActivity.class);
                    }
                }
                finish();
                break;
        }
    }

    private void initTime() {
        // ShowTime / urls.size() is integer division before the float multiply; with 5 images,
        // 3000 / 5 = 600, plus 300 gives 900 ms per page. urls must be non-empty, or the division
        // throws ArithmeticException.
        long time = (long) (ShowTime / urls.size() * 1.0f) + 300;
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The task runs on a background thread, so it passes the index to viewPagerChangeHandler
        // instead of touching the pager itself.
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), time, time, TimeUnit.MILLISECONDS);
    }

    /**
     * Does the same routing as the skip label, but launches through AppUtils.startMain and does
     * not call finish on the logged-in paths.
     */
    class runble implements Runnable {
        @Override
        public void run() {
            if (phone.equals("") || token.equals("") || userId.equals("")) {
                Log.d("BaseActivity", "欢迎界面:账号/token/userId 为空");
                startActivity(LoginActivity.class);
                finish();
            } else {
                if (chooseActivity()) {
                    Intent mainIntent = new Intent(AnimationActivity.this, MainUi.class);
                    mainIntent.putExtra("haveNoConnect", true);
                    AppUtils.startMain(AnimationActivity.this, mainIntent, 1000);
                } else {
                    Intent mainIntent = new Intent(AnimationActivity.this, IsChooseDeviceActivity.class);
                    AppUtils.startMain(AnimationActivity.this, mainIntent, 1000);
                }
            }
        }
    }

    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Wraps to the first page; with 5 images, index 4 becomes (4 + 1) % 5 = 0.
            currentItem = (currentItem + 1) % (urls.size());
            Message message = new Message();
            message.obj = currentItem;
            viewPagerChangeHandler.sendMessage(message);
        }
    }

    /**
     * A chosen car counts as present only when the "chose_car" object read back from preferences
     * is non-null.
     */
    private boolean chooseActivity() {
        UserCarListBean carInfo = (UserCarListBean) SpUtil.getObject(App.getInstance(), "chose_car");
        if (carInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing this screen; the
            // resulting onPause stops the timers.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending page switches and the delayed route once paused; onResume schedules both
        // again.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        if (viewPagerChangeHandler != null) {
            viewPagerChangeHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The executor is shut down only by onPause, so the first onResume after initView does
        // nothing, and each later resume restarts the page timer and the full 3000 ms route delay.
        if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
            initTime();
            handler.postDelayed(runble, ShowTime);
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * can change the pager.
     */
    @SuppressLint("HandlerLeak")
    private Handler viewPagerChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This local copy shadows the field and uses the index carried in the message.
            int currentItem = (Integer) msg.obj;
            viewPager.setCurrentItem(currentItem);  //切换当前显示的图片
        }
    };
}
