/*
 * Lets the user pick the recording resolution of a connected camera's front stream and, when
 * present, its rear stream, and applies the choice through the ClientManager client. A pick in
 * either radio group marks that stream as modified and calls switchResolution. If the device was
 * recording, recording is stopped first, and the new parameters are sent only once a VIDEO_CTRL
 * notification reports it stopped; otherwise they are sent at once. A VIDEO_PARAM or
 * PULL_VIDEO_PARAM notification clears the modified flags and, if recording was stopped for the
 * change, starts it again.
 */
package com.beltatro.adas.activity;

import com.beltatro.adas.base.BaseActivity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.LogUtil;
import com.beltatro.adas.main.App;
import com.beltatro.adas.R;
import com.beltatro.adas.component.bean.DeviceSettingInfo;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.ClientManager;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;

public class RecordQualityActivity extends BaseActivity {

    @Bind(R.id.base_left_iv)
    ImageView id_img_set_back;

    @Bind(R.id.base_title_tv)
    TextView title;
    @Bind(R.id.record_quality_radio_group)
    RadioGroup radioGroup;//分辨率
    @Bind(R.id.rear_camera_name)
    TextView mRearDeviceName;

    @Bind(R.id.rear_record_res_radio_group)
    RadioGroup mRearRadioGroup;

    private String tag = getClass().getSimpleName();
    /**
     * Set only in initView from the stored record state, so it reflects whether the device was
     * recording when the screen was created.
     */
    private boolean isRecoding = false;// 是否在录像
    /**
     * Snapshot of isRecoding taken by switchResolution. It stays true until a restart request
     * returns success, and it gates both the parameter send and the restart.
     */
    private boolean isLastRecoding = false;
    /**
     * Pending-change flags for the front and rear streams. While one is true, further picks in
     * that group are ignored; only a VIDEO_PARAM or PULL_VIDEO_PARAM notification clears it.
     */
    private boolean isModified = false;
    private boolean isRearModified = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_resolution;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        title.setText(R.string.setting_record_quality);
        // The rear listener is attached before showRearCameraUI runs, and that method detaches and
        // reattaches it around its own preset.
        mRearRadioGroup.setOnCheckedChangeListener(mRearDeviceOnCheckedChangeListener);
        DeviceSettingInfo settingInfo = mApplication.getDeviceSettingInfo();

        if (settingInfo != null && settingInfo.isExistRearView()) {
            showRearCameraUI();
        } else {
            hideRearCameraUI();
        }
        // Stored levels are used directly as child indexes: 0 checks the first button and 1 the
        // second. Without settings the default is 1, and the level must be below the group's child
        // count.
        final int level = getCameraLevel(1);
        if (radioGroup.getChildCount() > 0) {
            ((RadioButton) (radioGroup.getChildAt(level))).setChecked(true);
        }
        // Attached after the preset check above, so restoring the stored level does not count as a
        // user change.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The index is the checked button's position among the group's children; for
                // example, the third button gives 2, which sendRecordParam later turns into a
                // resolution.
                int index = group.indexOfChild(radioGroup.findViewById(checkedId));
                LogUtil.setTagE(tag, "index " + index);
                if (!isModified) {
                    isModified = true;
                    mSelectedLevel = index;
                    switchResolution();
                }
            }
        });
        if (settingInfo != null && settingInfo.getRecordState() == 1) {
            isRecoding = true;
        } else {
            isRecoding = false;
        }
    }

    /**
     * Rear counterpart of the front listener; it records mRearSelectedLevel and shares
     * switchResolution with the front group.
     */
    private final RadioGroup.OnCheckedChangeListener mRearDeviceOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int index = group.indexOfChild(mRearRadioGroup.findViewById(checkedId));
            LogUtil.setTagE(tag, "rear index " + index);
            if (!isRearModified) {
                isRearModified = true;
                mRearSelectedLevel = index;
                switchResolution();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so notifications that arrive while the
        // screen is stopped are not handled here.
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
    }

    /**
     * Child indexes last picked in the front and rear groups, read by sendRecordParam.
     */
    private int mSelectedLevel;
    private int mRearSelectedLevel;

    private void switchResolution() {
        isLastRecoding = isRecoding;
        // When recording, only the stop request is sent here, and the parameters follow from the
        // VIDEO_CTRL branch of onNotify. A send result other than 1 is only logged.
        if (isRecoding) {
            ClientManager.getClient().tryToRecordVideo(false, new SendResponse() {
                @Override
                public void onResponse(Integer result) {
                    if (result != 1) {
                        LogUtil.setTagE(tag, "Send failed");
                    }
                }
            });
        } else {
            sendRecordParam();
        }
    }

    /**
     * cameraId 2 selects the rear level and any other value the front level; without device
     * settings the result is 1.
     */
    private int getCameraLevel(int cameraId) {
        int level = 1;
        DeviceSettingInfo settingInfo = App.getInstance().getDeviceSettingInfo();
        if (settingInfo != null) {
            if (cameraId == 2) {//后视
                level = settingInfo.getRearLevel();
            } else {//1 前视
                level = settingInfo.getFrontLevel();
            }
        }
        return level;
    }

    @OnClick(R.id.base_left_iv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.base_left_iv:
                finish();
                break;
        }
    }

    private final OnNotifyListener onNotifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            // A non-zero error type is logged with its code description, and the topic is not
            // processed.
            if (info.getErrorType() != 0) {
                LogUtil.setTagE(tag, Code.getCodeDescription(info.getErrorType()));
            } else {
                switch (info.getTopic()) {
                    case "VIDEO_CTRL": {//录像
                        if (info.getParams() != null) {
                            String status = (String) info.getParams().get("status");
                            if (!TextUtils.isEmpty(status)) {
                                // Any non-empty status other than "1", after recording was stopped
                                // for a change that is still pending, triggers the parameter send.
                                if (!"1".equals(status) && isLastRecoding) {
                                    if (isModified || isRearModified) {
                                        sendRecordParam();
                                    }
                                }
                            }
                        }
                    }
                    break;
                    case "VIDEO_PARAM":
                    case "PULL_VIDEO_PARAM":
                        // Example: the user picks the third front button while recording, so
                        // isModified is set, mSelectedLevel becomes 2 and recording is stopped.
                        // VIDEO_CTRL then arrives with a status other than "1" and sends the front
                        // parameters. This branch then clears isModified and restarts recording.
                        if (isModified || isRearModified) {
                            if (isModified) {
                                isModified = false;
                            }
                            if (isRearModified) {
                                isRearModified = false;
                            }
                            String w = (String) info.getParams().get("w");
                            String h = (String) info.getParams().get("h");
                            LogUtil.setTagE(tag, "isLastRecoding " + isLastRecoding + ", set success: w " + w + ", h " + h);
                            // Recording is restarted only if it was stopped for this change.
                            // isLastRecoding is cleared only when the start request returns 1, so
                            // a failed start leaves it true.
                            if (isLastRecoding) {
                                ClientManager.getClient().tryToRecordVideo(true, new SendResponse() {
                                    @Override
                                    public void onResponse(Integer result) {
                                        if (result != 1) {
                                            LogUtil.setTagE(tag, "Send failed");
                                        } else {
                                            isLastRecoding = false;
                                        }
                                    }
                                });
                            }
                        } else {
                            LogUtil.setTagE(tag, "Not modified ");
                        }
                        break;
                    // Shows or hides the rear controls from the reported status, where "1" shows
                    // them.
                    case "PULL_VIDEO_STATUS": // rear camera status
                        LogUtil.setTagE(tag, "PULL_VIDEO_STATUS:" + info);
                        String width = (String) info.getParams().get("w");
                        LogUtil.setTagE(tag, "width: " + width);
                        boolean isExistRearCamera = "1".equals(info.getParams().get("status"));
                        if (isExistRearCamera) {
                            showRearCameraUI();
                        } else {
                            hideRearCameraUI();
                        }
                        break;
                }
            }
        }
    };

    private void sendRecordParam() {
        // Rear and front are sent independently, rear first, each with its own stored format; only
        // the front request also passes the stored frame rate.
        if (isRearModified) {
            // getRtsResolution maps the picked index to an array whose first two entries are
            // passed as the resolution arguments.
            int[] params = AppUtils.getRtsResolution(mRearSelectedLevel);
            int format = mApplication.getDeviceSettingInfo().getRearFormat();
            ClientManager.getClient().tryToSetRearVideoParams(params[0], params[1], format, new SendResponse() {
                @Override
                public void onResponse(Integer result) {
                    if (result != 1) {
                        LogUtil.setTagE(tag, "Send failed");
                    }
                }
            });
        }
        if (isModified) {
            int[] params = AppUtils.getRtsResolution(mSelectedLevel);
            int format = mApplication.getDeviceSettingInfo().getFrontFormat();
            int fps = mApplication.getDeviceSettingInfo().getFrontRate();
            ClientManager.getClient().tryToSetFrontVideoParams(
                    params[0], params[1], format, fps, new SendResponse() {
                        @Override
                        public void onResponse(Integer result) {
                            if (result != 1) {
                                LogUtil.setTagE(tag, "Send failed");
                            }
                        }
                    });
        } else if (!isRearModified) {
            LogUtil.setTagE(tag, "Not supported");
        }
    }

    private void hideRearCameraUI() {
        mRearDeviceName.setVisibility(View.GONE);
        mRearRadioGroup.setVisibility(View.GONE);
    }

    private void showRearCameraUI() {
        int level = getCameraLevel(2);
        // The listener is removed while the stored level is checked and then restored, so the
        // preset does not start a resolution switch.
        mRearRadioGroup.setOnCheckedChangeListener(null);
        if (mRearRadioGroup.getChildCount() > 0) {
            ((RadioButton) (mRearRadioGroup.getChildAt(level))).setChecked(true);
        }
        mRearRadioGroup.setOnCheckedChangeListener(mRearDeviceOnCheckedChangeListener);
        mRearDeviceName.setVisibility(View.VISIBLE);
        mRearRadioGroup.setVisibility(View.VISIBLE);
    }
}
