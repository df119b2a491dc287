/*
 * A full-screen popup for finding a place by typed or spoken text, which hands the chosen AMap
 * input tip to other code over EventBus. Showing it plays a navigate sound, and when that sound
 * finishes it opens an iFlytek dictation dialog. Recognized chunks collect in voiceText, and on
 * the last chunk they feed the same search that the search icon uses. Each search runs an
 * asynchronous Inputtips query whose callback builds a new result list; picking an item dismisses
 * the popup and posts the Tip.
 */
package com.beltatro.adas.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvatra.utils.FileUtil;
import com.norvatra.utils.LogUtil;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.beltatro.adas.R;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.bean.Voice;
import com.beltatro.adas.main.adapter.SearchResultAdapter;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationSearchPopWindows extends PopupWindow implements Inputtips.InputtipsListener {
    private static String TAG = "LocationSearchPopWindows";
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private Activity mContext;
    private EditText locationInput;
    private ListView mListView;
    private SearchResultAdapter commonAdapter;

    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private String path;
    private StringBuffer voiceText = new StringBuffer();
    /**
     * Passed as engine_type each time setParam rebuilds the recognizer.
     */
    private String mEngineType = "cloud";
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Shared by the dialog and by every recognizer that setParam creates; a non-zero code
            // is only logged and nothing is retried.
            if (code != 0) {
                LogUtil.e("初始化失败，错误码：" + code);
            }
        }
    };

    public LocationSearchPopWindows(int w, int h, Activity context) {
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        WindowManager mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // 设置PopupWindow的View
        this.setWidth(w);
        this.setHeight(h);
        this.setBackgroundDrawable(new BitmapDrawable());


        View view = LayoutInflater.from(mContext).inflate(R.layout.location_search_popup_window, null);
        this.setContentView(view);
        this.setAnimationStyle(R.style.AnimHead);
        // initUI reads getContentView, so it must run after setContentView; initRecognizer creates
        // the dialog that show later opens.
        initUI();
        initRecognizer();
    }

    public LocationSearchPopWindows(Activity context) {
        // Sizes the popup MATCH_PARENT in both directions.
        this(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, context);
    }

    private void initUI() {
        View view = getContentView();
        View closePop = view.findViewById(R.id.close_pop);
        mListView = (ListView) view.findViewById(R.id.location_info_list);
        ImageView mSearch = (ImageView) view.findViewById(R.id.location_search);
        locationInput = (EditText) view.findViewById(R.id.location_input);

        locationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so zero means the edit only
                // removed text, e.g. one backspace, and the shown tips are cleared even if text
                // remains; before the first result the adapter is null and nothing happens.
                if (count == 0 && commonAdapter != null)
                    commonAdapter.clear();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        closePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so outer spaces do not change the query; the text is searched even when
                // it is empty.
                String locationArr = locationInput.getText().toString().trim();
                search(locationArr);
                AppUtils.hideSoft(mContext);
            }
        });
    }

    public void show(View parent) {
        parent.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + parent.getWidth(), mLocation[1] + parent.getHeight());
        showAsDropDown(parent, 0, 0);
        // Dictation opens only from the sound's finish callback, not right when the popup appears.
        AppUtils.shootSound(mContext, R.raw.navigate, new AppUtils.SpeakFinishListener() {
            @Override
            public void onSpeakFinish() {
                initVoice();
            }
        });

    }

    private void search(String newText) {
        InputtipsQuery inputquery = new InputtipsQuery(newText, "");
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(mContext, inputquery);
        inputTips.setInputtipsListener(this);
        // Returns at once; results arrive later in onGetInputtips, since this popup is the
        // registered listener.
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // 1000 表示请求成功
        if (rCode == 1000) {
            // A successful but empty result leaves the previous list and adapter in place, and any
            // other rCode is ignored as well.
            if (tipList.size() > 0) {
                // A new adapter replaces the old one for each result, and the item listener reads
                // the commonAdapter field at click time, so positions resolve against the latest
                // list.
                commonAdapter = new SearchResultAdapter(mContext, tipList);
                mListView.setAdapter(commonAdapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Closes the popup first, then publishes the selected Tip on the default
                        // EventBus.
                        dismiss();
                        EventBus.getDefault().post(commonAdapter.getItem(position));
                    }
                });
            }
        }


    }

    /**
     * 语音识别初始化
     */
    private void initRecognizer() {

        // Read once here and reused as the audio save path in every setParam call.
        path = FileUtil.getVoicePath();
        // 使用UI听写功能
        mIatDialog = new RecognizerDialog(mContext, mInitListener);
    }

    private void initVoice() {
        // Builds a fresh recognizer and empties voiceText so chunks from an earlier dictation are
        // not joined to this one.
        setParam();
        voiceText.setLength(0);
        // 显示听写对话框
        mIatDialog.setListener(mRecognizerDialogListener);
        mIatDialog.show();
        // Looked up after show() so the dialog's window exists; the view tagged textlink has its
        // text blanked.
        TextView txt = ((TextView) mIatDialog.getWindow().getDecorView().findViewWithTag("textlink"));
        txt.setText("");

    }

    /**
     * 参数设置
     */
    public void setParam() {

        // 清空参数
        if (mIat != null) {
            // Any earlier recognizer is destroyed before a new one is made, so only the newest
            // instance is kept in mIat.
            mIat.destroy();
            mIat = null;
        }
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");


        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "1000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");

        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", path);
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            LogUtil.setTagE("RecognizerDialogListener", results.getResultString() + "----" + isLast);
            // The chunks are joined into one phrase, searched when the last chunk (isLast true)
            // arrives.
            voiceText.append(parseVoice(results.getResultString()));
            if (isLast) {
                printResult(voiceText.toString());
            }


        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            LogUtil.setTagE("讯飞语音初始化错误：", error.getPlainDescription(true) + "");
            // On error only the dialog closes; text already gathered in voiceText is not searched.
            if (mIatDialog.isShowing()) {
                mIatDialog.dismiss();
            }

        }

    };

    private void printResult(String keyword) {

        LogUtil.e("吐槽语义：" + keyword);
        // The shown caller passes a StringBuffer's text, which may be empty, and that is searched
        // as is.
        if (keyword != null)
            search(keyword);
    }

    /**
     * 解析语音识别结果，拼接每段的首个候选词
     */
    public String parseVoice(String resultString) {
        Gson gson = new Gson();
        // Each result holds ws segments, each with cw candidate words; first candidates "go" and
        // "home" yield "gohome".
        Voice voiceBean = gson.fromJson(resultString, Voice.class);
        StringBuffer sb = new StringBuffer();
        for (Voice.WSBean wsBean : voiceBean.ws) {
            // Only the first candidate of each segment is kept, and other alternatives are
            // dropped.
            String word = wsBean.cw.get(0).w;
            sb.append(word);
        }
        return sb.toString();
    }

}
