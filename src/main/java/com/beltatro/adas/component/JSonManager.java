package com.beltatro.adas.component;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beltatro.adas.component.bean.FileInfo;
import com.norvatra.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 解析记录仪的媒体文件列表。
 * 列表：{"file_list":[文件, ...]}；文件（录像完成通知的 desc 也是这个格式）：
 * {"path":"/DCIM/1/MOVIE/xxx.MOV","start":"yyyyMMddHHmmss","end":"yyyyMMddHHmmss","size":字节数,"type":1 普通/2 加锁}
 * 路径含 /DCIM/2 的是后置摄像头文件。
 */
public class JSonManager {

    private static final String TAG = "JSonManager";
    private static JSonManager instance;

    /*全部文件*/
    private List<FileInfo> mInfoList = new ArrayList<>();
    /*其中的录像文件*/
    private List<FileInfo> mVideoInfoList = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JSonManager() {
    }

    public static synchronized JSonManager getInstance() {
        if (instance == null) {
            instance = new JSonManager();
        }
        return instance;
    }

    public List<FileInfo> getInfoList() {
        return mInfoList;
    }

    public List<FileInfo> getVideoInfoList() {
        return mVideoInfoList;
    }

    /**
     * 后台解析文件列表，完成后在主线程回调 true（成功）/false（格式错误）
     */
    public void parseJSonData(final String json, final OnCompletedListener<Boolean> listener) {
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                final boolean result = parseList(json);
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted(result);
                        }
                    });
                }
            }
        });
    }

    private synchronized boolean parseList(String json) {
        List<FileInfo> infoList = new ArrayList<>();
        List<FileInfo> videoList = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("file_list");
            for (int i = 0; i < array.length(); i++) {
                FileInfo info = toFileInfo(array.getJSONObject(i));
                if (info == null) continue;
                infoList.add(info);
                if (info.isVideo()) {
                    videoList.add(info);
                }
            }
        } catch (JSONException e) {
            LogUtil.setTagE(TAG, "parseJSonData: " + e.getMessage());
            return false;
        }
        mInfoList = infoList;
        mVideoInfoList = videoList;
        return true;
    }

    /**
     * 解析单个文件，格式错误返回 null
     */
    public static FileInfo parseFileInfo(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return toFileInfo(new JSONObject(json));
        } catch (JSONException e) {
            LogUtil.setTagE(TAG, "parseFileInfo: " + e.getMessage());
            return null;
        }
    }

    private static FileInfo toFileInfo(JSONObject object) {
        String path = object.optString("path");
        String start = object.optString("start");
        Calendar startTime = toCalendar(start);
        if (TextUtils.isEmpty(path) || startTime == null) {
            return null;
        }
        Calendar endTime = toCalendar(object.optString("end"));
        if (endTime == null) {
            endTime = startTime;
        }
        FileInfo info = new FileInfo();
        info.setPath(path);
        info.setName(path.substring(path.lastIndexOf('/') + 1));
        info.setCreateTime(start);
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        info.setDuration((int) ((endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000));
        info.setSize(object.optLong("size"));
        info.setType(object.optInt("type", 1));
        info.setVideo(AppUtils.judgeFileType(path) == 2);
        info.setCameraType(AppUtils.getCameraType(path) == 2 ? "1" : "0");
        return info;
    }

    private static Calendar toCalendar(String time) {
        if (TextUtils.isEmpty(time)) return null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
