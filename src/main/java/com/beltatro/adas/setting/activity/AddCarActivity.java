/*
 * Collects a plate number, car type and car colour, then either registers a new car or updates an
 * existing one over the network. initView reads an optional existing car from the intent and fills
 * the form, switching between the add and change layouts. It then loads the type and colour lists
 * cached in SpUtil into two pop-up pickers, whose selections write into the shared
 * submitCarRequestBean. A custom key pad feeds the plate grid and swaps layouts by how many
 * characters are entered. Clicks route through onViewClicked to addCar or saveCarInfo, which
 * validate the form, show a progress dialog and send the request.
 */
package com.beltatro.adas.setting.activity;

import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.net.GetHttpDataBean;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.AbMathUtil;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.LicenseKeyboardUtil;
import com.beltatro.adas.component.NetworkManger;
import com.beltatro.adas.component.bean.CarTypeColorBean;
import com.beltatro.adas.component.bean.SubmitCarRequestBean;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.device.activity.DeviceListActivity;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;
import com.beltatro.adas.setting.net.ChangeCarInfoModelImpl;
import com.beltatro.adas.setting.net.SubmitCarInfoModelImpl;
import com.beltatro.adas.setting.view.CarColorPopWindows;
import com.beltatro.adas.setting.view.CarTypePopWindows;
import com.beltatro.adas.setting.view.XKeyboardView;
import com.jungly.gridpasswordview.GridPasswordView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCarActivity extends BaseActivity implements View.OnTouchListener {
    @Bind(R.id.car_number_area)
    LinearLayout carNumberArea;
    @Bind(R.id.no_car_show_area)
    LinearLayout noCarShowArea;
    @Bind(R.id.have_car_no_bind_device_area)
    LinearLayout haveCar;
    @Bind(R.id.bt_commit_addcar_activity)
    Button btCommit;
    @Bind(R.id.car_type_area)
    RelativeLayout carTypeArea;
    @Bind(R.id.sp_car_type)
    TextView spCarType;
    @Bind(R.id.car_color_area)
    RelativeLayout carColorArea;
    @Bind(R.id.tv_tip2)
    TextView tvTip2;
    @Bind(R.id.bt_change_addcar_activity)
    Button btChange;
    @Bind(R.id.sp_car_color)
    TextView spCarColor;
    @Bind(R.id.clean_car_number)
    View cleanCarNumber;
    @Bind(R.id.tv_tip1)
    TextView tvTip1;
    @Bind(R.id.gpvPlateNumber)
    GridPasswordView gpvPlateNumber;
    @Bind(R.id.view_keyboard)
    XKeyboardView viewKeyboard;
    @Bind(R.id.choose_car_type)
    ImageView chooseCarType;
    @Bind(R.id.choose_car_color)
    ImageView chooseCarColor;

    /**
     * Single request object shared by the pickers, the validation methods and both network calls;
     * picker callbacks set type and colour on it before a commit reads it.
     */
    private SubmitCarRequestBean submitCarRequestBean = new SubmitCarRequestBean();
    private CarTypePopWindows carTypePopWindows;
    private CarColorPopWindows carColorPopWindows;
    private List<CarTypeColorBean.DataBean.CARTYPEBean> carTypeList;
    private List<CarTypeColorBean.DataBean.CARCOLOURBean> carColorList;
    private Dialog dialog;
    private String userId;
    private ImageView ivToast;
    private TextView tvToast;
    /**
     * Car passed in under the "Car_change1" extra; when null the screen adds a new car, otherwise
     * changeCarInfo compares against it to decide which fields to send.
     */
    private UserCarListBean chooseCar;
    private boolean isChange;
    private LicenseKeyboardUtil keyboardUtil;
    private Display defaultDisplay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_car;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.car_info));
        defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        chooseCar = (UserCarListBean) getIntent().getSerializableExtra("Car_change1");
        isChange = getIntent().getBooleanExtra("is_car_change", false);
        // With an existing car, the code prefills the grid and the type and colour labels, then
        // shows the change button, tip2 and the bound-car area; without one it shows the add
        // layout and tip1.
        if (chooseCar != null) {
            submitCarRequestBean.setCarId(chooseCar.getCarId());
            submitCarRequestBean.setCarType(chooseCar.getCarType());
            // This runs before initCarInfo registers the grid's password listener, so the
            // keyboard-switching logic in beforeInput cannot react to this prefill.
            gpvPlateNumber.appendPassword(chooseCar.getCarNumber());
            // Code 1 maps the stored type id to its display name, and code 2 maps the stored
            // colour code to its description, both using the cached lists.
            spCarType.setText(getCarTypeInfo(1, chooseCar.getCarType()));
            spCarColor.setText(getCarTypeInfo(2, chooseCar.getColour()));
            tvTip2.setVisibility(View.VISIBLE);
            tvTip1.setVisibility(View.GONE);
            btChange.setVisibility(View.VISIBLE);
            noCarShowArea.setVisibility(View.GONE);
            haveCar.setVisibility(View.VISIBLE);
        } else {
            noCarShowArea.setVisibility(View.VISIBLE);
            haveCar.setVisibility(View.GONE);
            btChange.setVisibility(View.GONE);
            tvTip2.setVisibility(View.GONE);
            tvTip1.setVisibility(View.VISIBLE);
        }
        initCarInfo();
        // When a cached list is missing, the matching picker stays empty and its label can only
        // stay as prefilled.
        carTypeList = SpUtil.getList(App.getInstance(), "car_type_list");
        carColorList = SpUtil.getList(App.getInstance(), "car_color_list");
        userId = SpUtil.getString(App.getInstance(), "userId");
        carTypePopWindows = new CarTypePopWindows(this);
        carColorPopWindows = new CarColorPopWindows(this);
        if (carTypeList != null) {
            carTypePopWindows.addAlllAction(carTypeList);
        }
        if (carColorList != null) {
            carColorPopWindows.addAlllAction(carColorList);
        }
        //点击选择车颜色
        carColorPopWindows.setItemOnClickListener(new CarColorPopWindows.OnItemOnClickListener() {
            @Override
            public void onItemClick(CarTypeColorBean.DataBean.CARCOLOURBean bean, int index) {
                submitCarRequestBean.setColour(bean.getLookupCode());
                spCarColor.setText(bean.getLineDesc());
            }
        });

        carTypePopWindows.setItemOnClickListener(new CarTypePopWindows.OnItemOnClickListener() {
            @Override
            public void onItemClick(CarTypeColorBean.DataBean.CARTYPEBean bean, int index) {
                // The type id is kept as text in the request; getCarTypeInfo later parses it back
                // with Integer.valueOf.
                submitCarRequestBean.setCarType(bean.getTypeId() + "");
                spCarType.setText(bean.getCarType());
            }
        });
    }

    /**
     * Returns display text for a code: selectCode 1 matches the code as a numeric type id, and 2
     * matches it as a colour lookup code. Any other selectCode, a missing list or no match yields
     * "". The loop keeps scanning after a hit, so with duplicate ids the last entry wins. Example:
     * code "3" against a list holding typeId 3 returns that entry's car type name.
     */
    private String getCarTypeInfo(int selectCode, String code) {
        String type = "";
        if (selectCode == 1) {//选择车辆类型
            List<CarTypeColorBean.DataBean.CARTYPEBean> carTypeList = SpUtil.getList(App.getInstance(), "car_type_list");
            if (carTypeList == null) {
                return type;
            }
            for (CarTypeColorBean.DataBean.CARTYPEBean carTypeListBean : carTypeList) {
                int typeId = carTypeListBean.getTypeId();
                // Integer.valueOf runs on every iteration and throws NumberFormatException when
                // the code is null or not numeric, such as "abc".
                if (typeId == Integer.valueOf(code)) {
                    type = carTypeListBean.getCarType();
                }
            }
        } else if (selectCode == 2) {//选择车辆颜色
            List<CarTypeColorBean.DataBean.CARCOLOURBean> carColorList = SpUtil.getList(App.getInstance(), "car_color_list");
            if (carColorList == null) {
                return type;
            }
            for (CarTypeColorBean.DataBean.CARCOLOURBean carColorLis : carColorList) {
                String lookupCode = carColorLis.getLookupCode();
                if (lookupCode.equals(code)) {
                    type = carColorLis.getLineDesc();
                }
            }
        }
        return type;
    }

    private void initCarInfo() {
        viewKeyboard = (XKeyboardView) findViewById(R.id.view_keyboard);
        // Each key press appends a character to, or deletes one from, the plate grid; the grid's
        // beforeInput callback then picks the pad layout for the next key.
        viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String s) {
                gpvPlateNumber.appendPassword(s);
            }

            @Override
            public void onDeleteKeyEvent() {
                gpvPlateNumber.deletePassword();
            }
        });
        //显示输入的字符
        gpvPlateNumber.togglePasswordVisibility();
        gpvPlateNumber.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                Log.e("MainActivity", "onTextChanged：" + psw);
            }

            @Override
            public void onInputFinish(String psw) {
                Log.e("MainActivity", "onInputFinish：" + psw);

            }

            // Receives the current plate length and shows the clear button only when it is above
            // 0. It picks the pad layout by position: provice at 0, english at 1,
            // qwerty_without_chinese at 2 to 5, and qwerty at 6. At 7 or more it hides the pad and
            // returns false; every other length returns true. Example: after six characters qwerty
            // is shown, and after the seventh the pad disappears.
            @Override
            public boolean beforeInput(int lenth) {
                if (lenth > 0) {
                    cleanCarNumber.setVisibility(View.VISIBLE);
                } else {
                    cleanCarNumber.setVisibility(View.GONE);
                }
                if (lenth == 0) {
                    viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.provice));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (lenth >= 1 && lenth < 2) {
                    viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.english));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (lenth >= 2 && lenth < 6) {
                    viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.qwerty_without_chinese));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (lenth >= 6 && lenth < 7) {
                    viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.qwerty));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else {
                    // Seven characters is also the minimum that addCar and saveCarInfo accept, so
                    // a full plate lines up with hiding the pad.
                    viewKeyboard.setVisibility(View.GONE);
                    return false;
                }
                return true;
            }
        });
    }

    @OnClick({R.id.bind_device, R.id.bt_commit_addcar_activity, R.id.car_type_area, R.id.car_color_area, R.id.choose_car_type, R.id.choose_car_color, R.id.clean_car_number, R.id.bt_change_addcar_activity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The pad is hidden before each picker opens, anchored to its row, so the two never
            // show at once.
            case R.id.choose_car_type:
                //选择车种类
                viewKeyboard.setVisibility(View.GONE);
                carTypePopWindows.show(carTypeArea);
                break;

            case R.id.clean_car_number:
                gpvPlateNumber.clearPassword();
                break;
            case R.id.choose_car_color:
                //选择车颜色
                viewKeyboard.setVisibility(View.GONE);
                carColorPopWindows.show(carColorArea);
                break;
            case R.id.car_type_area:
                if (carTypeList != null && !carTypeList.isEmpty()) {
                }
                break;


            case R.id.bind_device:
                // Opens DeviceListActivity on top of this screen without finishing it.
                startActivity(DeviceListActivity.class);
                break;
            case R.id.bt_commit_addcar_activity:
                addCar();
                break;
            case R.id.bt_change_addcar_activity:
                saveCarInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a change request from the grid and the stored phone, which is sent as both phone and
     * owner name, with the device fields set to null. It rejects plates shorter than seven
     * characters. Unlike addCar, it does not check the type or colour labels before calling
     * changeCarInfo.
     */
    private void saveCarInfo() {
        // trim plus replaceAll removes every whitespace character, not only at the ends; for
        // example "AB 12 345" becomes "AB12345", length 7.
        String number = gpvPlateNumber.getPassWord().trim().replaceAll("\\s*", "");
        LogUtil.e("addcar123:" + number.length() + "\n车牌：" + number);
        String phone = SpUtil.getString(this, "phone", "");
        submitCarRequestBean.setCarNumber(number);
        submitCarRequestBean.setPhone(phone);
        submitCarRequestBean.setOwnerName(phone);
        submitCarRequestBean.setBluetooth(null);
        submitCarRequestBean.setDeviceMac(null);
        submitCarRequestBean.setDeviceType(null);
        // A short plate only shows a toast; nothing is sent and the request bean keeps the values
        // just written.
        if (number.isEmpty() || number.length() < 7) {
            showToast("请填写正确的车牌号");
        } else {
            changeCarInfo(submitCarRequestBean);
        }
    }

    /**
     * Prepares the same request fields as saveCarInfo, then validates the plate length, the type
     * label and the colour label in that order. The first failure shows its own toast and stops. A
     * label stays empty until a picker is used or the prefill finds a match.
     */
    private void addCar() {
        String number = gpvPlateNumber.getPassWord().trim().replaceAll("\\s*", "");
        LogUtil.e("addcar123:" + number.length() + "\n车牌：" + number);
        String phone = SpUtil.getString(this, "phone", "");
        submitCarRequestBean.setCarNumber(number);
        submitCarRequestBean.setPhone(phone);
        submitCarRequestBean.setOwnerName(phone);
        submitCarRequestBean.setBluetooth(null);
        submitCarRequestBean.setDeviceMac(null);
        submitCarRequestBean.setDeviceType(null);
        if (number.isEmpty() || number.length() < 7) {
            showToast("请填写正确的车牌号");
        } else {
            //车型
            String type = spCarType.getText().toString().trim();
            if (type.isEmpty()) {
                showToast("请填写车类型");
            } else {//车颜色
                String color = spCarColor.getText().toString().trim();
                if (color.isEmpty()) {
                    showToast("请填写车颜色");
                } else {
                    addCarInfo(submitCarRequestBean);
                }
            }
        }
    }

    /**
     * 修改车辆
     */
    private void changeCarInfo(SubmitCarRequestBean submitCarInfo) {
        //只传有变化的字段，未变化的传 null
        String carNumber = null;
        // Each field stays null unless it differs from chooseCar. For example, if only the plate
        // changed, carNumber is sent while carType and color go as null. When chooseCar is null,
        // all three remain null.
        String carType = null;
        String color = null;
        if (chooseCar != null) {
            if (!chooseCar.getCarNumber().equals(submitCarInfo.getCarNumber())) {
                carNumber = submitCarInfo.getCarNumber();
            }
            if (!chooseCar.getColour().equals(submitCarInfo.getColour())) {
                color = submitCarInfo.getColour();
            }
            if (!chooseCar.getCarType().equals(submitCarInfo.getCarType())) {
                carType = submitCarInfo.getCarType();
            }
        }
        // The dialog must be shown first, because showSuccssDialog is what assigns tvToast and
        // ivToast from the new dialog's layout.
        showSuccssDialog();
        tvToast.setText(getString(R.string.change_ing));
        SubscriberOnNextListener<GetHttpDataBean> subscriberOnNextListener = new SubscriberOnNextListener<GetHttpDataBean>() {
            @Override
            public void onNext(GetHttpDataBean httpBean) {
                String code = httpBean.getCode();
                LogUtil.i("修改车辆=" + httpBean.toString());
                // Code "0" counts as success: the caller gets RESULT_OK, the success text shows,
                // and the activity finishes after 900 ms so the text stays visible. Any other code
                // shows the server's message with the fail icon, then dismisses the dialog.
                if (code.equals("0")) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    tvToast.setText(getString(R.string.change_success));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 900);
                } else {
                    ivToast.setImageResource(R.mipmap.submit_fail);
                    tvToast.setText(httpBean.getMessage());
                    dialogDismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                dialogDismiss();
            }
        };
        // The car id is sent as text through string concatenation; owner name and phone are always
        // sent, while the three compared fields may be null.
        ChangeCarInfoModelImpl.getInstance().changeCarInfo(
                new ProgressSubscriber<>(subscriberOnNextListener, App.getInstance(), true), submitCarInfo.getCarId() + "", carNumber
                , submitCarInfo.getOwnerName(), carType, submitCarInfo.getPhone(), color);
    }

    /**
     * 添加车辆
     */
    private void addCarInfo(final SubmitCarRequestBean submitCarRequestBean) {
        // Reuses the progress dialog pattern from changeCarInfo, with the add-in-progress text.
        showSuccssDialog();
        tvToast.setText(getString(R.string.add_ing));
        SubscriberOnNextListener<GetHttpDataBean> subscriberOnNextListener = new SubscriberOnNextListener<GetHttpDataBean>() {
            @Override
            public void onNext(GetHttpDataBean httpBean) {
                LogUtil.i("添加车辆=" + httpBean.toString());
                // On success, the code refreshes the user's car list and saves the new car locally
                // as the chosen one. It then posts the request bean on EventBus, opens MainUi and
                // finishes this screen.
                if (httpBean.getCode().equals("0")) {
                    tvToast.setText(getString(R.string.add_success));
                    NetworkManger.getIntances().getUserCarList(context);
                    // The response data is cast to Double and converted to an int car id; data of
                    // any other type throws ClassCastException here.
                    saveCurrentCar(submitCarRequestBean, AbMathUtil.getInt((Double) httpBean.getData()));
                    EventBus.getDefault().post(submitCarRequestBean);
                    startActivity(MainUi.class);
                    finish();
                } else {
                    ivToast.setImageResource(R.mipmap.submit_fail);
                    tvToast.setText(httpBean.getMessage());
                    dialogDismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                dialogDismiss();
            }
        };

        SubmitCarInfoModelImpl.getInstance().submitCarInfo(
                new ProgressSubscriber<>(subscriberOnNextListener, App.getInstance(), true), submitCarRequestBean.getCarNumber(), submitCarRequestBean.getOwnerName()
                , submitCarRequestBean.getCarType(), submitCarRequestBean.getPhone(), submitCarRequestBean.getColour(), submitCarRequestBean.getDeviceType()
                , submitCarRequestBean.getDeviceMac(), submitCarRequestBean.getBluetooth());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any progress dialog when the activity leaves the screen; dialogDismiss checks for
        // null and isShowing, so this does nothing when no request was made.
        dialogDismiss();
    }

    private void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the chosen-car record from the submitted values plus the server-assigned id and
     * stores it under "chose_car". Integer.parseInt throws when the cached userId is null or not
     * numeric.
     */
    private void saveCurrentCar(SubmitCarRequestBean submitCarRequestBean, int carId) {
        UserCarListBean userCarInfoBean = new UserCarListBean();
        userCarInfoBean.setColour(submitCarRequestBean.getColour());
        userCarInfoBean.setCarNumber(submitCarRequestBean.getCarNumber());
        userCarInfoBean.setCarId(carId);
        userCarInfoBean.setCarType(submitCarRequestBean.getCarType());
        userCarInfoBean.setPhone(submitCarRequestBean.getPhone());
        userCarInfoBean.setUserId(Integer.parseInt(userId));
        SpUtil.putObject(App.getInstance(), "chose_car", userCarInfoBean);
    }

    /**
     * Touching an EditText turns off its soft keyboard. On API 11 and above it calls
     * setShowSoftInputOnFocus(false) through reflection. Older versions set the input type to 0
     * and then restore the saved type. The event is then passed to the EditText so it still
     * handles the touch, and returning true consumes it. A non-EditText view makes the cast throw
     * ClassCastException.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EditText edittext = ((EditText) v);
        int inType = edittext.getInputType();
        if (getAndroidSDKVersion() >= 11) {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]
                        {boolean.class});
                method.setAccessible(false);
                method.invoke(edittext, new Object[]{Boolean.valueOf(false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            edittext.setInputType(0);
            edittext.setInputType(inType);
        }
        edittext.onTouchEvent(event);
        return true;
    }

    /**
     * Parses the string SDK field into an API level; for example "19" gives 19.
     */
    private int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            // keeps 0 when the SDK string is not numeric
        }
        return version;
    }

    /**
     * Creates a fresh full-width, centred dialog on every call and replaces the previous
     * reference, so dialogDismiss only reaches the latest one. Touching outside it closes it.
     * tvToast and ivToast point at this dialog's views, so callers set their text only after
     * calling this.
     */
    private void showSuccssDialog() {
        dialog = new Dialog(AddCarActivity.this, R.style.BottomDialogDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_commit);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        tvToast = (TextView) dialog.findViewById(R.id.tv_toast);
        ivToast = (ImageView) dialog.findViewById(R.id.iv_toast_logo);
        dialog.show();
    }

}
