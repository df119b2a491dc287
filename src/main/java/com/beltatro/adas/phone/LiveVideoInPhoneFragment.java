package com.beltatro.adas.phone;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import com.beltatro.adas.R;
import com.beltatro.adas.base.MySupportFragment;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.phone.view.AutoFitTextureView;
import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * 手机拍摄 实时预览界面（DeviceShowFragment 中的小窗口）。
 * 相机在 onResume 打开、onPause 释放；预览画面在 TextureView 可用后开始。
 * 点击画面进入全屏：EventBean(34)，MainUi 加载 LiveVideoInPhoneMaxFragment。
 */
public class LiveVideoInPhoneFragment extends MySupportFragment implements TextureView.SurfaceTextureListener {
    public String TAG = this.getClass().getSimpleName();
    private static final int CAMERA_ID = 0;//后置摄像头

    protected AutoFitTextureView mTextureView;
    protected Camera mCamera;
    /**
     * 预览画面相对屏幕的旋转角度，录像时也写入视频
     */
    protected int mOrientation;

    public static LiveVideoInPhoneFragment newInstance() {
        return new LiveVideoInPhoneFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_video_in_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTextureView = (AutoFitTextureView) rootView.findViewById(R.id.phone_texture_view);
        mTextureView.setSurfaceTextureListener(this);
        View control = rootView.findViewById(R.id.phone_view_show_control);
        if (control != null) {
            control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowControlClick();
                }
            });
        }
    }

    @Override
    protected void lazyFetchData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    /**
     * 进入全屏：先释放相机，两个全屏标志置 1，再通知 MainUi
     */
    protected void onShowControlClick() {
        releaseCamera();
        SpUtil.putInt(App.getInstance(), "device_max_show", 1);
        SpUtil.putInt(App.getInstance(), "phone_max_show", 1);
        EventBus.getDefault().post(new EventBean(KeyConstants.MAX_PHONE_SHOW));
    }

    /**
     * 打开后置摄像头，按屏幕方向设置预览角度和画面比例；没有摄像头或打开失败时提示
     */
    protected void openCamera() {
        if (mCamera != null || getActivity() == null) return;
        try {
            mCamera = Camera.getNumberOfCameras() > 0 ? Camera.open(CAMERA_ID) : null;
        } catch (RuntimeException e) {
            LogUtil.setTagE(TAG, "open camera failed: " + e);
        }
        if (mCamera == null) {
            ToastUtil.show(App.getInstance(), getString(R.string.phone_camera_open_failed));
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CAMERA_ID, info);
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        mOrientation = (info.orientation - rotation * 90 + 360) % 360;
        mCamera.setDisplayOrientation(mOrientation);
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        if (mOrientation % 180 == 0) {
            mTextureView.setAspectRatio(size.width, size.height);
        } else {
            mTextureView.setAspectRatio(size.height, size.width);
        }
        if (mTextureView.isAvailable()) {
            startPreview(mTextureView.getSurfaceTexture());
        }
    }

    private void startPreview(SurfaceTexture texture) {
        if (mCamera == null) return;
        try {
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.setTagE(TAG, "start preview failed: " + e);
            return;
        }
        onPreviewStarted();
    }

    /**
     * 预览开始后调用，录像界面在这里开始录像
     */
    protected void onPreviewStarted() {
    }

    protected void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
