/*
 * Screen for entering a new vehicle or editing an existing one: the plate is typed into a
 * GridPasswordView through a custom on-screen keyboard, and the car type and colour are picked
 * from two spinners filled from lists cached in shared preferences. initView fills the spinners
 * and pre-fills the form when a car arrives in the intent, then initCarInfo wires the keyboard to
 * the grid and chooses a keyboard layout for each cell position. The save button checks the fields
 * and then calls either addCarInfo or changeCarInfo, based on the is_car_change extra. Both treat
 * a reply code of "0" as success. Spinner positions are sent to the server as the type and colour
 * values, so position 0 is always the "please choose" placeholder.
 */
package com.beltatro.adas.activity;

import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.net.GetHttpDataBean;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.CarTypeColorBean;
import com.beltatro.adas.bean.SubmitCarRequestBean;
import com.beltatro.adas.bean.UserCarListBean;
import com.beltatro.adas.net.submit.ChangeCarInfoModelImpl;
import com.beltatro.adas.net.submit.SubmitCarInfoModelImpl;
import com.beltatro.adas.utils.LicenseKeyboardUtil;
import com.beltatro.adas.utils.NetworkManger;
import com.beltatro.adas.utils.XKeyboardView;
import com.jungly.gridpasswordview.GridPasswordView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;

/**
 * 添加车辆
 */
public class AddCarActivity extends BaseActivity implements View.OnTouchListener{
    @Bind(R.id.base_left_iv)
    ImageView back;
    @Bind(R.id.base_title_tv)
    TextView title;
    @Bind(R.id.base_right_tv)
    TextView tvSave;
    @Bind(R.id.car_number_area)
    LinearLayout carNumberArea;
    @Bind(R.id.car_color_area)
    LinearLayout carColorArea;
    @Bind(R.id.sp_car_color)
    NiceSpinner spCarColor;
    @Bind(R.id.car_type_area)
    LinearLayout carTypeArea;//选择车型的按钮
    @Bind(R.id.sp_car_type)
    NiceSpinner spCarType;
    @Bind(R.id.title_bg)
    View titleBg;
    @Bind(R.id.clean_car_number)
    View cleanCarNumber;
    @Bind(R.id.gpvPlateNumber)
    GridPasswordView gpvPlateNumber;
    @Bind(R.id.view_keyboard)
    XKeyboardView viewKeyboard;
    @Bind(R.id.keyboard_view)
    KeyboardView keyboardView;

    /**
     * Spinner labels, with the placeholder at index 0 so cached entries start at index 1.
     */
    private List<String> types;
    private List<String> colors;
    private LicenseKeyboardUtil keyboardUtil;
    private List<CarTypeColorBean.DataBean.CARTYPEBean> carTypeList;
    private List<CarTypeColorBean.DataBean.CARCOLOURBean> carColorList;
    /**
     * Read from the intent; addCarInfo passes the opposite value on to MainUi.
     */
    private boolean haveNoConnect;
    private Display defaultDisplay;
    /**
     * Built up in two steps: carId and carType when pre-filled, the other fields on save. Nulled
     * in onDestroy.
     */
    private SubmitCarRequestBean submitCarRequestBean = new SubmitCarRequestBean();

    /**
     * When true, saving sends a change request for the pre-filled carId instead of adding a car.
     */
    private boolean isChange;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_car;
    }


    @Override
    protected void initView(Bundle savedInstanceState){
        titleBg.setBackgroundColor(Color.parseColor("#2A2E43"));
        Window window = getWindow();
        defaultDisplay = window.getWindowManager().getDefaultDisplay();
        haveNoConnect = getIntent().getBooleanExtra("haveNoConnect", false);

        Map<Integer,String> mapT = new HashMap<>();
        Map<String,String> mapC = new HashMap<>();
        // Either list may be null when nothing is cached. The spinner then shows only the
        // placeholder.
        carTypeList = SpUtil.getList(App.getInstance(), "car_type_list");
        carColorList = SpUtil.getList(App.getInstance(), "car_color_list");
        types = new ArrayList<>();
        colors = new ArrayList<>();
        //默认赋值
        types.add(getString(R.string.please_choose));
        colors.add(getString(R.string.please_choose));

        if (carTypeList != null) {
            for (CarTypeColorBean.DataBean.CARTYPEBean carTypeBean : carTypeList)
            {
                mapT.put(carTypeBean.getTypeId(),carTypeBean.getCarType());
                types.add(carTypeBean.getCarType());
            }
        }
        if (carColorList != null) {
            for (CarTypeColorBean.DataBean.CARCOLOURBean carcolourBean : carColorList) {
                mapC.put(carcolourBean.getLookupCode(), carcolourBean.getLineDesc());
                colors.add(carcolourBean.getLineDesc());
            }
        }
        spCarType.attachDataSource(types);
        spCarColor.attachDataSource(colors);
        title.setText(R.string.add_car);
       tvSave.setText(getString(R.string.save));
        // When editing, the stored type and colour strings are used directly as spinner indexes.
        // For example, carType "2" selects index 2, the second cached type. A non-numeric value
        // would throw NumberFormatException at parseInt.
        UserCarListBean carListBean = (UserCarListBean) getIntent().getSerializableExtra("Car_change1");
        isChange = getIntent().getBooleanExtra("is_car_change", false);
        if (carListBean != null){
            // carId is only used by changeCarInfo; the add request never reads it.
            submitCarRequestBean.setCarId(carListBean.getCarId());
            submitCarRequestBean.setCarType(carListBean.getCarType());
            // Fills the grid with the existing plate, so the user edits it rather than retyping
            // it.
            gpvPlateNumber.appendPassword(carListBean.getCarNumber());
            spCarType.setSelectedIndex(Integer.parseInt(carListBean.getCarType()));
            spCarColor.setSelectedIndex(Integer.parseInt(carListBean.getColour()));
        }
        initCarInfo();

        // Keeps the selected index in step with the tapped row, because save reads
        // getSelectedIndex as the value to send.
        spCarType.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spCarType.setSelectedIndex(position);
            }
        });
        spCarColor.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spCarColor.setSelectedIndex(position);
            }
        });

    }

    /**
     * Routes inserts and deletes from the custom keyboard into the plate grid, and lets the grid
     * decide which keyboard layout to show next.
     */
    private void initCarInfo(){
        viewKeyboard = (XKeyboardView) findViewById(R.id.view_keyboard);
        viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String text) {
                gpvPlateNumber.appendPassword(text);
            }

            @Override
            public void onDeleteKeyEvent() {
                gpvPlateNumber.deletePassword();
            }
        });
        gpvPlateNumber.togglePasswordVisibility();
        gpvPlateNumber.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public boolean beforeInput(int position) {
                boolean isValid = true;
                // The clear button appears only once at least one character is in the grid.
                if (position > 0)
                {
                    cleanCarNumber.setVisibility(View.VISIBLE);
                }else
                {
                    cleanCarNumber.setVisibility(View.GONE);
                }
                if (position == 0) {
                    viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.provice));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (position >= 1 && position < 2) {
                    //二：此处判断处理字母
                    viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.english));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (position >= 2 && position < 6) {
                    //三：此处处理其他
                    viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.qwerty_without_chinese));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if(position >= 6 && position < 7){
                    viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.qwerty));
                    viewKeyboard.setVisibility(View.VISIBLE);
                }else {//此处关闭键盘。
                    viewKeyboard.setVisibility(View.GONE);
                    isValid = false;
                }
                return isValid;
            }

            // Both callbacks only log; the plate is read from the grid on save, not kept here.
            @Override
            public void onTextChanged(String psw) {
                Log.e("MainActivity", "onTextChanged：" + psw);
            }

            @Override
            public void onInputFinish(String psw) {
                Log.e("MainActivity", "onInputFinish：" + psw);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is dropped on destroy; a pending add callback still holds its own final
        // reference to the same object.
        submitCarRequestBean = null;
    }

    @OnClick({R.id.base_right_tv, R.id.base_left_iv, R.id.car_type_area, R.id.car_color_area, R.id.clean_car_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.base_right_tv:
                //提交车辆信息到服务器
                String carNumber = gpvPlateNumber.getPassWord().trim();
                String phone = SpUtil.getString(this,"phone","");
                submitCarRequestBean.setCarNumber(carNumber);
                // The index becomes a string, for example colour index 3 is sent as "3", matching
                // how the pre-fill parses it back.
                submitCarRequestBean.setColour(spCarColor.getSelectedIndex()+"");
                submitCarRequestBean.setCarType(spCarType.getSelectedIndex()+"");
                submitCarRequestBean.setPhone(phone);
                submitCarRequestBean.setOwnerName(phone);
                submitCarRequestBean.setBluetooth(null);//传空
                submitCarRequestBean.setDeviceMac(null);
                submitCarRequestBean.setDeviceType(null);
                // Checks run in order, and only the first failure shows a toast. For example,
                // plate "AB123" (length 5) is rejected before type or colour are looked at.
                // isEmpty is already covered by the length test.
                if (carNumber.isEmpty() || carNumber.length() < 7){
                    showToast("请填写正确的车牌号");
                }else if (spCarType.getSelectedIndex() == 0){
                    showToast("请填写车类型");
                }else if (spCarColor.getSelectedIndex() == 0){
                    showToast("请填写车颜色");
                }else if (!isChange) {
                   addCarInfo(submitCarRequestBean);
                }else {
                    changeCarInfo(submitCarRequestBean);
                }
                break;
            case R.id.car_color_area://选择颜色按钮
                break;
            case R.id.base_left_iv: //返回按钮
                finish();
                break;
            case R.id.car_type_area:
                break;

            case R.id.clean_car_number: //清楚车牌号信息
                // Empties the grid; beforeInput at position 0 then hides this button again.
                gpvPlateNumber.clearPassword();

                break;

        }
    }

    /**
     * 修改车辆信息
     */
    private void changeCarInfo(SubmitCarRequestBean submitCarRequestBean) {
        /**返回值回调*/
        SubscriberOnNextListener<GetHttpDataBean> getCarTypeBeanSubscriberOnNextListener
                = new SubscriberOnNextListener<GetHttpDataBean>() {
            @Override
            public void onNext(GetHttpDataBean dataBean) {
                // Only the string "0" counts as success; any other code shows the failure toast
                // and keeps the screen open.
                String code = dataBean.getCode();
                LogUtil.i("修改车辆="+dataBean.toString());

                if (code.equals("0")) {
                    ToastUtil.show(App.getInstance(),getString(R.string.change_success));
                    Intent intent = new Intent();
                    // RESULT_OK with an empty intent tells the caller the edit succeeded before
                    // this screen closes.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show(App.getInstance(), getString(R.string.change_failse));

                }

            }

        };
        // carId is sent as a string via concatenation; the spinner indexes and the phone (also
        // used as owner name) come from the save handler.
        ChangeCarInfoModelImpl.getInstance().changeCarInfo(new ProgressSubscriber<>(getCarTypeBeanSubscriberOnNextListener,App.getInstance(),true),submitCarRequestBean.getCarId()+"",submitCarRequestBean.getCarNumber(),submitCarRequestBean.getOwnerName()
                ,submitCarRequestBean.getCarType(),submitCarRequestBean.getPhone(),submitCarRequestBean.getColour());

    }

    /**
     * On success this refreshes the user's car list, posts the submitted bean on the default
     * EventBus, opens MainUi and closes this screen.
     */
    private void addCarInfo(final SubmitCarRequestBean submitCarRequestBean) {
        /**返回值回调*/
        SubscriberOnNextListener<GetHttpDataBean> getCarTypeBeanSubscriberOnNextListener
                = new SubscriberOnNextListener<GetHttpDataBean>() {
            @Override
            public void onNext(GetHttpDataBean dataBean) {
                LogUtil.i("添加车辆="+dataBean.toString());
                if (dataBean.getCode().equals("0")) {
                    NetworkManger.getIntances().getUserCarList(context);
                    ToastUtil.show(App.getInstance(),getString(R.string.bind_success));
                        // Subscribers receive the same request object that was just sent, not the
                        // server's reply.
                        EventBus.getDefault().post(submitCarRequestBean);
                    // MainUi is told the opposite of the incoming flag: false here sends true,
                    // true sends false.
                    if (!haveNoConnect) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("haveNoConnect", true);
                        startActivity(MainUi.class, bundle);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("haveNoConnect",false);
                        startActivity(MainUi.class, bundle);
                    }
                    finish();
                } else {
                    // The server's message is appended so the user sees why binding failed.
                    ToastUtil.show(App.getInstance(),getString(R.string.bind_failse)+dataBean.getMessage());
                }

            }

        };
        SubmitCarInfoModelImpl.getInstance().submitCarInfo(new ProgressSubscriber<>(getCarTypeBeanSubscriberOnNextListener,App.getInstance(),true),submitCarRequestBean.getCarNumber(),submitCarRequestBean.getOwnerName()
                ,submitCarRequestBean.getCarType(),submitCarRequestBean.getPhone(),submitCarRequestBean.getColour(),submitCarRequestBean.getDeviceType(),submitCarRequestBean.getDeviceMac(),submitCarRequestBean.getBluetooth());

    }


    /**
     * Parses the SDK level from its string form; a parse failure yields 0, which sends onTouch
     * down its older-platform branch.
     */
    private int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    /**
     * Forwards the touch to an EditText while trying to keep the system soft keyboard from
     * opening. The cast assumes the listener is only attached to EditText views.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EditText et = (EditText) v;
        int inType = et.getInputType();
        // From SDK 11 up, setShowSoftInputOnFocus(false) is called by reflection. Any exception is
        // only printed, so the touch is still delivered below.
        if (getAndroidSDKVersion() >= 11) {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(false);
                setShowSoftInputOnFocus.invoke(et, false);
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
            et.setInputType(0);
            et.setInputType(inType);
        }
        // The event is passed on so the EditText still handles focus and cursor placement, and
        // true reports the touch as consumed.
        et.onTouchEvent(event);
        return true;
    }
}
