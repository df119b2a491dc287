/*
 * Static helpers for the app's camera-recording features and phone settings: they list local
 * recordings and thumbnails, group them by day, name downloaded and generated files, parse device
 * and version JSON to decide on updates, switch between Wi-Fi and a hotspot, adjust screen
 * settings, convert bitmaps, and compute driving direction and drive-time reminders. File listing
 * flows from queryAllLocalFileList or queryThumbInfoList into queryLocalFileList and then through
 * descSortWay. convertDataList and mergeList turn such flat lists into per-day ItemBean groups.
 * The update check chains getFromRaw, parseApplicationMsg, splicingFilePath, readTxtFile and the
 * two JSON parsers. Shared mutable state is limited to static fields: the exit and click
 * timestamps and the day and night reminder flags, none of which are synchronized.
 */
package com.beltatro.adas.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.bean.AppInfo;
import com.beltatro.adas.component.bean.CarTypeColorBean;
import com.beltatro.adas.component.bean.DeviceDesc;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.component.bean.FileInfo;
import com.beltatro.adas.component.bean.ItemBean;
import com.beltatro.adas.component.bean.SDFileInfo;
import com.beltatro.adas.component.bean.ServerInfo;
import com.beltatro.adas.main.App;
import com.zh_jieli.juson.netcheck.OuterChecker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; implementing IConstant brings in ROOT_PATH, the base directory that
 * splicingFilePath builds under.
 */
public class AppUtils implements IConstant {

    private static final String TAG = "AppUtils";
    /**
     * Time of the first back press in exit(); a second press within 2000 ms of it quits. It is
     * public, so other code can reset it.
     */
    public static long mExitTime = 0;
    /**
     * Shared by every isFastDoubleClick caller, so a click on one control counts against the
     * interval of the next click anywhere; 0 means no click has been seen yet.
     */
    private static long lastClickTime = 0L;
    /**
     * Cleared by playDriveToast once the daytime reminder has played, so the reminder plays once;
     * nothing in this class sets it back to true.
     */
    public static boolean isPlayDay = true;
    /**
     * Night counterpart of isPlayDay, cleared after the night reminder plays.
     */
    public static boolean isPlayNight = true;

    /**
     * Looks a resource up by name and type in this package, e.g. type "drawable" and name "ic_x"
     * gives the id of R.drawable.ic_x. It returns 0 when the context or either string is empty,
     * and getIdentifier also yields 0 for names that do not exist.
     */
    public static int getResourceId(Context context, String resourceType, String resourceName) {
        int resourceId = 0;
        if (context != null && !TextUtils.isEmpty(resourceType) && !TextUtils.isEmpty(resourceName)) {
            Resources resources = context.getResources();
            resourceId = resources.getIdentifier(resourceName, resourceType, context.getPackageName());
        }
        return resourceId;
    }

    public static String getNumber(String value) {
        // Keeps only ASCII digits, so "A-12b3" becomes "123" and a string with no digits becomes
        // "". The value must not be null, because the matcher is built on it.
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(value);
        String str = matcher.replaceAll("").trim();
        return str;
    }

    /**
     * Double-press exit. The first call only shows the "press again" toast and stamps mExitTime. A
     * call within 2000 ms of that stamp restores Wi-Fi, calls AppManager.finishAllActivity, asks
     * the system to kill the package's background processes and then ends the VM with
     * System.exit(0), so nothing after a confirmed call runs.
     */
    @SuppressLint("MissingPermission")
    public static void exit(Context context) {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(context, context.getString(R.string.One_more_exit), Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            // Wi-Fi is switched back on, with any hotspot turned off first, before quitting;
            // openWifi only acts while Wi-Fi is disabled.
            openWifi(context);

            AppManager.getInstance().finishAllActivity();

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission; any failure
            // is only printed, so System.exit still runs.
            try {
                am.killBackgroundProcesses(context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.exit(0);
        }
    }

    public static String dateToLong(String time, String format) {
        // Parses time with the given pattern and returns the epoch seconds as a string by keeping
        // the first ten digits of the millisecond value, e.g. 1700000000123 ms gives "1700000000".
        // A parse failure or a null time is printed and yields null.
        SimpleDateFormat simpleFormat = new SimpleDateFormat(format, Locale.CHINA);
        try {
            Date date = simpleFormat.parse(time);
            long l = date.getTime();
            String stf = String.valueOf(l);
            return stf.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String longToDate(String longTime, String format) {
        // Inverse of dateToLong: longTime holds epoch seconds and is multiplied by 1000 before
        // formatting. A non-numeric string throws NumberFormatException to the caller, because
        // nothing here catches it.
        SimpleDateFormat simpleFormat = new SimpleDateFormat(format, Locale.CHINA);
        return simpleFormat.format(new Date(Long.valueOf(longTime) * 1000));
    }

    public static String getCarTypeName(int carTypeId) {
        // Looks the id up in the car type list cached by SpUtil under "car_type_list" and returns
        // the first matching name. An absent list or no match gives "".
        String carName = "";
        List<CarTypeColorBean.DataBean.CARTYPEBean> carTypeList = SpUtil.getList(App.getInstance(), "car_type_list");
        if (carTypeList != null) {
            for (int i = 0; i < carTypeList.size(); i++) {
                int list_carTypeId = carTypeList.get(i).getTypeId();
                String list_carName = carTypeList.get(i).getCarType();
                if (carTypeId == list_carTypeId) {
                    carName = list_carName;
                    return carName;
                }
            }
        }
        return carName;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when the active network is both connected and in the CONNECTED state.
        // No active network or a missing ConnectivityManager gives false. This reflects the local
        // link state, not whether any server answers.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isConnected()) {
                if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
                    //当前有可用网络
                    return true;
                }
            }
        }
        return false;
    }

    public static String getCarColorName(String carColorId) {
        // Same lookup as getCarTypeName, against "car_color_list", matching on lookup code and
        // returning the line description. carColorId must be non-null whenever the list is
        // non-empty, because equals is called on it.
        String carColor = "";
        List<CarTypeColorBean.DataBean.CARCOLOURBean> carColorList = SpUtil.getList(App.getInstance(), "car_color_list");
        if (carColorList != null) {
            for (int i = 0; i < carColorList.size(); i++) {
                String list_carColorId = carColorList.get(i).getLookupCode();
                String list_carColor = carColorList.get(i).getLineDesc();
                if (carColorId.equals(list_carColorId)) {
                    carColor = list_carColor;
                    return carColor;
                }
            }
        }
        return carColor;
    }

    public static void getMapKeyType(Map<String, Integer> carTypeMap, List<String> list) {
        // Appends every key of the map to list in the map's iteration order. The list is mutated
        // and nothing is returned; existing entries are kept, so keys already present end up
        // twice.
        for (String name : carTypeMap.keySet()) {
            list.add(name);
        }
    }

    public static void getMapKeyColor(Map<String, String> carTypeMap, List<String> list) {
        // Same as getMapKeyType, for a map with String values.
        for (String name : carTypeMap.keySet()) {
            list.add(name);
        }
    }

    /**
     * 去除list 重复数据
     *
     * @param list
     */
    public static List<Integer> removeDuplicate(List<Integer> list) {
        // Removes duplicates in place by copying through a HashSet. The list keeps one of each
        // value, but its order becomes the set's iteration order rather than the original one. The
        // same list object is returned and must be mutable; an empty list is returned untouched.
        if (list.size() > 0) {
            HashSet hashSet = new HashSet(list);
            list.clear();
            list.addAll(hashSet);
        }
        return list;
    }

    public static List<String> removeDuplicateString(List<String> list) {
        // String version of removeDuplicate, with the same in-place, order-losing behaviour.
        if (list.size() > 0) {
            HashSet hashSet = new HashSet(list);
            list.clear();
            list.addAll(hashSet);
        }
        return list;
    }

    public static int[] getWindowParams(Context mContext) {
        // Returns {density, width, height}. The density is truncated to an int (2.75 becomes 2),
        // and the pixel width and height are each multiplied by that truncated value and rounded,
        // so a 1080-pixel width at density 2.75 gives 2160.
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int[] params = new int[3];
        params[0] = (int) outMetrics.density;
        params[1] = (int) (outMetrics.widthPixels * params[0] + 0.5f);
        params[2] = (int) (outMetrics.heightPixels * params[0] + 0.5f);
        return params;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int dp2px(Context context, int dpValue) {
        // Converts dp to px with the context's display metrics and truncates, e.g. 10 dp at
        // density 2.75 is 27.5 and returns 27. A null context returns 0 rather than throwing.
        if (context == null) {
            return 0;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static boolean isAppInBackground(Context context) {
        // Assumes background until a match is found. Above SDK 20 it looks for a process with
        // foreground importance whose package list holds this package; on older versions it
        // compares the package of the top activity in the first running task.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkgName : processInfo.pkgList) {
                        if (pkgName.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfoList.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }

    public static boolean checkNetworkIsAvailable() {
        // Builds six host entries, each a map with "name", "host" and "port" 80, grouped under two
        // domain names. It returns whatever OuterChecker.check reports for that list with the
        // value 1000. The entries are rebuilt on every call.
        List<HashMap> hashMapList = new ArrayList<>();
        HashMap<String, Object> httpHostMap = new HashMap<>();
        httpHostMap.put("name", "baidu.com");
        httpHostMap.put("host", "111.13.101.208");
        httpHostMap.put("port", 80);
        hashMapList.add(httpHostMap);

        HashMap<String, Object> httpHostMap1 = new HashMap<>();
        httpHostMap1.put("name", "baidu.com");
        httpHostMap1.put("host", "123.125.114.144");
        httpHostMap1.put("port", 80);
        hashMapList.add(httpHostMap1);

        HashMap<String, Object> httpHostMap2 = new HashMap<>();
        httpHostMap2.put("name", "baidu.com");
        httpHostMap2.put("host", "180.149.132.47");
        httpHostMap2.put("port", 80);
        hashMapList.add(httpHostMap2);

        HashMap<String, Object> httpHostMap3 = new HashMap<>();
        httpHostMap3.put("name", "baidu.com");
        httpHostMap3.put("host", "220.181.57.217");
        httpHostMap3.put("port", 80);
        hashMapList.add(httpHostMap3);

        HashMap<String, Object> httpHostMap4 = new HashMap<>();
        httpHostMap4.put("name", "qq.com");
        httpHostMap4.put("host", "125.39.240.113");
        httpHostMap4.put("port", 80);
        hashMapList.add(httpHostMap4);

        HashMap<String, Object> httpHostMap5 = new HashMap<>();
        httpHostMap5.put("name", "qq.com");
        httpHostMap5.put("host", "61.135.157.156");
        httpHostMap5.put("port", 80);
        hashMapList.add(httpHostMap5);
        return OuterChecker.check(hashMapList, 1000);
    }

    /**
     * 拼接url
     */
    public static String formatUrl(String host, int port, String filename) {
        String url = null;
        if (!TextUtils.isEmpty(host) && port > 0) {
            url = "http://" + host + ":" + port + "/";
            if (!TextUtils.isEmpty(filename)) {
                url += filename;
            }
        }
        return url;
    }

    /**
     * 文件是否存在
     *
     * @param path 文件路径
     */
    public static boolean checkFileExist(String path) {
        // An empty or null path returns false without touching the file system; otherwise exists()
        // is true for directories as well as files.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    /**
     * 查询文件列表
     *
     * @param path 路径
     */
    public static List<FileInfo> queryLocalFileList(String path) {
        // Returns null when path is empty or missing. For a file it returns a one-element list, or
        // an empty one if the file's time formats to empty text. For a directory it lists the
        // direct regular files, skipping subdirectories, newest first. Each FileInfo gets type 2
        // if its name contains "SOS" and 1 otherwise, source 1, a video flag from judgeFileType,
        // and camera type "1" when its path contains "RMedia". Exceptions are printed, and the
        // list built so far is returned.
        List<FileInfo> list = null;
        try {
            if (!TextUtils.isEmpty(path)) {
                File findFile = new File(path);
                if (findFile.exists()) {
                    list = new ArrayList<FileInfo>();
                    if (findFile.isDirectory()) {//是目录，继续查找
                        File[] childFiles = findFile.listFiles();
                        //目录下有文件
                        if (null != childFiles && findFile.length() > 0) {
                            Map<String, FileInfo> mapList = new HashMap<>();
                            List<String> mapTimeList = new ArrayList<>();

                            for (File file : childFiles) {
                                if (null != file && file.isFile()) {
                                    String createTime = TimeFormate.formatYMD_HMS(file.lastModified());
                                    FileInfo info = new FileInfo();
                                    if (file.getName().contains("SOS")) {
                                        info.setType(2);
                                    } else {
                                        info.setType(1);
                                    }
                                    info.setName(file.getName());
                                    info.setPath(file.getAbsolutePath());
                                    info.setSize(file.length());
                                    info.setCreateTime(createTime);
                                    info.setVideo(judgeFileType(file.getName()) == 2);
                                    info.setSource(1);
                                    //RMedia 目录下为后置摄像头文件
                                    if (!TextUtils.isEmpty(info.getPath()) && info.getPath().contains("RMedia")) {
                                        info.setCameraType("1");
                                    } else {
                                        info.setCameraType("0");
                                    }

                                    // The key is the formatted time followed by the absolute path.
                                    // Two files stamped with the same second still get distinct
                                    // map keys, and sorting these keys orders by time first, then
                                    // by path.
                                    String mapKey = createTime + file.getAbsolutePath();
                                    mapList.put(mapKey, info);
                                    mapTimeList.add(mapKey);
                                }
                            }
                            //排序:最新->最老
                            if (mapTimeList.size() > 0) {
                                // The order follows the text of the formatted time, so it matches
                                // time order as long as that text is fixed-width with the largest
                                // unit first.
                                descSort(mapTimeList);
                                for (String item : mapTimeList) {
                                    if (!TextUtils.isEmpty(item)) {
                                        // remove rather than get, so each FileInfo is taken out of
                                        // the map exactly once.
                                        FileInfo info = mapList.remove(item);
                                        if (info != null) {
                                            list.add(info);
                                        }
                                    }
                                }
                            }
                        }
                    } else {//不是目录，直接添加入结果集
                        String createTime = TimeFormate.formatYMD_HMS(findFile.lastModified());
                        if (!TextUtils.isEmpty(createTime)) {
                            FileInfo info = new FileInfo();
                            if (findFile.getName().contains("SOS")) {
                                info.setType(2);
                            } else {
                                info.setType(1);
                            }
                            info.setName(findFile.getName());
                            info.setPath(findFile.getAbsolutePath());
                            info.setSize(findFile.length());
                            info.setCreateTime(createTime);
                            info.setVideo(judgeFileType(findFile.getName()) == 2);
                            info.setSource(1);
                            //RMedia 目录下为后置摄像头文件
                            if (!TextUtils.isEmpty(info.getPath()) && info.getPath().contains("RMedia")) {
                                info.setCameraType("1");
                            } else {
                                info.setCameraType("0");
                            }
                            list.add(info);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void descSort(List<String> list) {
        // Sorts in place, largest string first by String.compareTo, e.g. ["b","c","a"] becomes
        // ["c","b","a"]. Null or empty lists are left alone.
        if (null != list && list.size() > 0) {
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    //降序，从大到小
                    if (a.compareTo(b) > 0) {
                        return -1;
                    } else if (a.compareTo(b) < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    public static void descSortWay(List<FileInfo> list) {
        // Sorts FileInfo items in place by the text of createTime, largest first. Every createTime
        // must be non-null, because compareTo is called on it.
        if (null != list && list.size() > 0) {
            Collections.sort(list, new Comparator<FileInfo>() {
                @Override
                public int compare(FileInfo obj1, FileInfo obj2) {
                    String a = obj1.getCreateTime();
                    String b = obj2.getCreateTime();
                    //降序，从大到小
                    if (a.compareTo(b) > 0) {
                        return -1;
                    } else if (a.compareTo(b) < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * 查询所有视频的本地列表
     *
     * @param path 需要查询的path
     * @return 查询到的本地列表
     */
    public static List<FileInfo> queryAllLocalFileList(String path, String cameraDirName) {
        // Walks the tree below path looking for directories named cameraDirName. Each match
        // contributes its own files through queryLocalFileList, without descending further into
        // it. Non-matching directories are searched recursively, and files outside a match are
        // ignored. Returns null for empty arguments or a missing path, and an empty list when path
        // is a regular file.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(cameraDirName)) {
            File findFile = new File(path);
            if (findFile.exists()) {
                List<FileInfo> returnList = new ArrayList<FileInfo>();
                if (findFile.isDirectory()) {//是目录，继续查找
                    // When path itself is the camera directory, the recursion stops here.
                    if (cameraDirName.equals(findFile.getName())) {
                        returnList = queryLocalFileList(findFile.getAbsolutePath());
                    } else {
                        File[] files = findFile.listFiles();
                        if (null != files) {
                            for (File item : files) {
                                if (item.isDirectory()) {
                                    List<FileInfo> list = queryAllLocalFileList(item.getAbsolutePath(), cameraDirName);
                                    if (null != list && list.size() > 0) {
                                        returnList.addAll(list);
                                    }
                                }
                            }
                        }
                    }
                }
                //按照时间降序排序
                if (returnList.size() > 0) {
                    // Each recursion level sorts its own result; the outermost sort puts files
                    // merged from different directories into one global newest-first order.
                    descSortWay(returnList);
                }
                return returnList;
            }
        }
        return null;
    }

    /**
     * Merges per-day groups from targetList into sourceList, which must already be ordered newest
     * day first. A target day newer than the first source day goes to the front. A day equal to an
     * existing one has its files appended to that group's list. Any other day is appended at the
     * end. Example: source days D3, D1 and target days D4, D3, D2 give D4, D3 (both sets of
     * files), D1, D2. A null sourceList starts as a new empty list, and that same list is
     * returned.
     */
    public static List<ItemBean> mergeList(List<ItemBean> sourceList, List<ItemBean> targetList) {
        if (null == sourceList) {
            sourceList = new ArrayList<>();
        }
        if (null != targetList && targetList.size() > 0) {
            if (sourceList.size() == 0) {//如果之前没有列表文件，无需再做排序处理直接添加数据
                sourceList.addAll(targetList);
            } else {
                for (ItemBean targetItem : targetList) {
                    String targetData = targetItem.getData();//需要添加的date时间
                    boolean isExist = false;

                    //比较日期，比现有最新日期还新的直接插到最前面
                    if (targetData.compareTo((sourceList.get(0).getData())) > 0) {
                        sourceList.add(0, targetItem);
                        continue;
                    }

                    //此循环 是将远程文件添加到本地，此时需要根据日期划分列表
                    for (ItemBean sourceItem : sourceList) {
                        String sourceDate = sourceItem.getData();
                        if (targetData.equals(sourceDate)) {//不需要重新创建item
                            isExist = true;
                            List<FileInfo> targetInfoList = targetItem.getInfoList();
                            List<FileInfo> sourceInfoList = sourceItem.getInfoList();
                            // This mutates the source group's own file list; files added here are
                            // not re-sorted against the ones already there.
                            sourceInfoList.addAll(targetInfoList);
                            break;
                        }
                    }
                    //本地并不存在此文件
                    if (!isExist) {
                        sourceList.add(targetItem);
                    }
                }
            }
        }
        return sourceList;
    }

    /**
     * 重新设置结构
     *
     * @param clientInfoList 原始数据列表
     * @return 重新构建串
     */
    public static List<ItemBean> convertDataList(List<FileInfo> clientInfoList) {
        // Turns a flat file list into ItemBean groups, one per eight-character day prefix of
        // createTime, with the newest day first and each group's files newest first. The input
        // list is sorted in place as a side effect. Returns null for a null or empty input, and an
        // empty list when no createTime has at least eight characters.
        List<ItemBean> itemList = null;
        if (null != clientInfoList && clientInfoList.size() > 0) {
            //首先对传入的历史数据进行最新到最老排序
            descSortWay(clientInfoList);
            //得到原始的日期列表，方便后续创建对象使用
            TreeSet<String> treeSet = new TreeSet<String>(new Comparator<String>() {
                @Override
                public int compare(String date1, String date2) {
                    //降序，从大到小
                    if (date1.compareTo(date2) > 0) {
                        return -1;
                    } else if (date1.compareTo(date2) < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            for (FileInfo item : clientInfoList) {
                String flag = subDateFlag(item.getCreateTime());
                if (!TextUtils.isEmpty(flag)) {
                    treeSet.add(flag);
                }
            }
            itemList = new ArrayList<>();
            //在已经重排好的事件列表中，提取对应的文件列表数据
            if (treeSet.size() > 0) {
                //用于缩减循环次数
                boolean isExit;
                // Because clientInfoList is sorted newest first, all files of one day sit next to
                // each other. Once a run of matches has started, the first non-match ends that
                // day's scan early; isExit records that such a run has begun.
                for (String groupDate : treeSet) {
                    List<FileInfo> tempList = new ArrayList<>();
                    isExit = false;
                    for (FileInfo fileInfo : clientInfoList) {
                        if (null != fileInfo) {
                            String createTime = fileInfo.getCreateTime();
                            // startsWith assumes createTime begins with the same eight-character
                            // day flag that subDateFlag cut from it.
                            if (!TextUtils.isEmpty(createTime) && createTime.startsWith(groupDate)) {
                                isExit = true;
                                tempList.add(fileInfo);
                            } else {
                                if (isExit) {//条件为真后，此时文件已经填充完毕了，直接退出循环
                                    break;
                                }
                            }
                        }
                    }
                    if (tempList.size() > 0) {
                        ItemBean bean = new ItemBean();
                        bean.setData(groupDate);
                        bean.setInfoList(tempList);
                        itemList.add(bean);
                    }
                }
            }
        }
        return itemList;
    }

    /***
     * 截取文件标识  “yyyyMMdd”
     * @param createTime 完整时间
     * @return
     */
    private static String subDateFlag(String createTime) {
        // Returns the first eight characters, e.g. "12345678xyz" gives "12345678". Null input or
        // fewer than eight characters gives null.
        String flag = null;
        if (!TextUtils.isEmpty(createTime) && createTime.length() >= 8) {
            flag = createTime.substring(0, 8);
        }
        return flag;
    }

    /***
     * 转化日期为完整日期格式  “yyyy-MM-dd”
     * @param dateFlag 日期标识
     * @return
     */
    public static String formatDate(String dateFlag) {
        // Inserts dashes after the fourth and sixth of the first eight characters, e.g. "12345678"
        // becomes "1234-56-78". Characters past the eighth are dropped, and null or shorter input
        // gives null.
        String date = null;
        if (!TextUtils.isEmpty(dateFlag) && dateFlag.length() >= 8) {
            date = dateFlag.substring(0, 4) + "-" + dateFlag.substring(4, 6) + "-" + dateFlag.substring(6, 8);
        }
        return date;
    }

    /**
     * 根据存储目录，创建相应的文件夹目录
     *
     * @param path 创建文件路径
     * @return 最终路径
     */
    public static String splicingFilePath(String path, String oneSubDir, String twoSubDir, String threeSubDir) {
        // Builds ROOT_PATH plus "/" plus each non-empty segment of path. Every directory is
        // created one level at a time with mkdir, so each parent exists before its child. Up to
        // three sub-directories are then appended in order, and the first empty one ends the
        // chain: with oneSubDir "upgrade" and the others null, the result is
        // ROOT_PATH/path/upgrade. The returned string does not depend on whether mkdir succeeded.
        // An empty path returns ROOT_PATH without creating anything.
        File finalFile = null;
        if (!TextUtils.isEmpty(path)) {
            StringBuilder builder = new StringBuilder(ROOT_PATH);
            if (path.contains(File.separator)) {//首先判断存储格式是否是正确的
                // split treats File.separator as a regex; with "/" it is a plain character. Empty
                // pieces from leading, doubled or trailing separators are skipped below.
                String[] array = path.split(File.separator);
                for (String str : array) {
                    if (!TextUtils.isEmpty(str)) {
                        builder.append(File.separator).append(str);
                        finalFile = new File(builder.toString());
                        if (!finalFile.exists() && finalFile.mkdir()) {
                            LogUtil.w("create root dir success! path : " + builder.toString());
                        }
                    }
                }
            } else {
                //根节点 path
                builder.append(File.separator).append(path);
                finalFile = new File(builder.toString());
                if (!finalFile.exists() && finalFile.mkdir()) {
                    LogUtil.w("create root dir success! path : " + builder.toString());
                }
            }

            //根据传入的字段，存储子目录 path。。
            if (!TextUtils.isEmpty(oneSubDir)) {
                builder.append(File.separator).append(oneSubDir);
                //一级目录 path
                finalFile = new File(builder.toString());
                if (!finalFile.exists() && finalFile.mkdir()) {
                    LogUtil.w("create one dir success!");
                }
            } else {
                //如果没有子目录，直接退出，返回根目录路径
                return builder.toString();
            }

            if (!TextUtils.isEmpty(twoSubDir)) {
                builder.append(File.separator).append(twoSubDir);

                finalFile = new File(builder.toString());
                if (!finalFile.exists() && finalFile.mkdir()) {
                    LogUtil.w("create two dir success!");
                }
            } else {
                return builder.toString();
            }

            if (!TextUtils.isEmpty(threeSubDir)) {
                builder.append(File.separator).append(threeSubDir);

                finalFile = new File(builder.toString());
                if (!finalFile.exists() && finalFile.mkdir()) {
                    LogUtil.w("create three sub dir success!");
                }
            } else {
                return builder.toString();
            }
            return builder.toString();
        }
        return ROOT_PATH;
    }

    /**
     * 判断文件类型：1 图片，2 视频，0 其他
     */
    public static int judgeFileType(String name) {
        // Matches only all-lowercase or all-uppercase suffixes, so "a.JPG" is 1 and "b.mp4" is 2,
        // but "c.Jpg" is 0. Suffixes such as ".gif" or ".mkv" also give 0. queryLocalFileList,
        // selectTypeList and browseFileWithOther depend on these codes.
        int type = 0;
        if (!TextUtils.isEmpty(name)) {
            if (name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".JPEG") || name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".JPG")) {
                type = 1;
            } else if (name.endsWith(".mov") || name.endsWith(".MOV") || name.endsWith(".mp4") || name.endsWith(".MP4") || name.endsWith(".avi") || name.endsWith(".AVI")) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * @Description 转化下载文件的名字
     */
    public static String getDownloadFilename(FileInfo info) {
        // Files with source 1 keep their name. Other files get "_" plus createTime inserted before
        // the last extension: "clip.mp4" with createTime "T" becomes "clip_T.mp4", and inner dots
        // are dropped, so "a.b.mp4" becomes "ab_T.mp4". A name without a dot gets "_T" appended. A
        // name like "abc." splits into one piece and yields null, as do a null info and an empty
        // name.
        String name = null;
        if (null != info) {
            String srcName = info.getName();
            if (!TextUtils.isEmpty(srcName)) {
                if (info.getSource() == 1) {
                    name = srcName;
                } else {
                    StringBuilder nameBuilder = new StringBuilder();
                    String timeSuffix = info.getCreateTime();
                    //如果存在格式后缀
                    if (srcName.contains(".")) {
                        String[] array = srcName.split("\\.");
                        if (array.length > 1) {
                            String suffix = array[array.length - 1];
                            String rawName = "";
                            for (int i = 0; i < array.length - 1; i++) {
                                rawName += array[i];
                            }
                            nameBuilder.append(rawName).append("_").append(timeSuffix).append(".").append(suffix);
                            name = nameBuilder.toString();
                        }
                    } else {
                        name = nameBuilder.append(srcName).append("_").append(timeSuffix).toString();
                    }
                }
            }
        }
        return name;
    }

    /**
     * 根据视频信息，拼接缩略图的名字
     *
     * @param info 视频信息
     * @return 缩略图名字
     */
    public static String getVideoThumbName(FileInfo info) {
        // The thumbnail name is the base name, "_", createTime, then for videos "_" and the
        // duration, always ending in ".jpg". A video "x.mov" with createTime "T" and duration 12
        // gives "x_T_12.jpg", which parseThumbPathForDuration reads back as 12. Inner dots of the
        // base name are dropped, as in getDownloadFilename.
        String name = null;
        if (null != info) {
            String srcName = info.getName();
            if (!TextUtils.isEmpty(srcName)) {
                StringBuilder nameBuilder = new StringBuilder();
                String timeSuffix = info.getCreateTime();
                //如果存在格式后缀
                if (srcName.contains(".")) {
                    String[] array = srcName.split("\\.");
                    if (array.length > 0) {
                        String rawName = "";
                        for (int i = 0; i < array.length - 1; i++) {
                            rawName += array[i];
                        }
                        if (info.isVideo()) {
                            name = nameBuilder.append(rawName).append("_").append(timeSuffix).append("_").append(info.getDuration()).append(".").append("jpg").toString();
                        } else {
                            name = nameBuilder.append(rawName).append("_").append(timeSuffix).append(".").append("jpg").toString();
                        }
                    }
                } else {
                    name = nameBuilder.append(srcName).append("_").append(timeSuffix).append(".").append("jpg").toString();
                }
            }
        }
        return name;
    }

    /**
     * 裁剪指定类型的文件列表
     *
     * @param list
     * @param type
     * @return
     */
    public static List<FileInfo> selectTypeList(List<FileInfo> list, int type) {
        // Type 0 keeps every non-null item; any other type keeps items whose judgeFileType code
        // equals it, so 1 gives images and 2 videos. A new list is returned, except that a null or
        // empty input is returned as is.
        if (null != list && list.size() != 0) {
            List<FileInfo> resultList = new ArrayList<>();
            for (FileInfo info : list) {
                if (null != info) {
                    if (type == 0) {
                        resultList.add(info);
                    } else {
                        int matchType = judgeFileType(info.getName());
                        if (matchType == type) {
                            resultList.add(info);
                        }
                    }
                }
            }
            return resultList;
        }
        return list;
    }

    /**
     * 将Bitmap写入SD卡中的一个文件中,并返回写入文件是否成功
     * <p>
     * compress 压缩
     *
     * @param bitmap
     * @param compress
     * @return
     */
    public static boolean bitmapToFile(Bitmap bitmap, String filePath, int compress) {
        // Writes the bitmap to filePath as PNG, overwriting any existing file; PNG is lossless and
        // ignores the quality argument. Returns false for a null bitmap, an empty path or a
        // failure to open the file. The stream is flushed and closed in finally.
        boolean result = false;
        //如果传进来的Bitmap为null或着FilePath为null，那么久不执行以下代码
        if (bitmap == null || TextUtils.isEmpty(filePath))
            return result;
        FileOutputStream fos = null;
        try {
            //创建FileOutputStream
            //filePath路径
            fos = new FileOutputStream(filePath);
            //将bitmap压缩成为PNG文件
            bitmap.compress(Bitmap.CompressFormat.PNG, compress, fos);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }


    public static void compressBmpToFile(Bitmap bmp, File file) {
        // Re-encodes as JPEG starting at quality 80, dropping 10 each time the output exceeds 100
        // KB by integer division, i.e. is at least 103424 bytes. The loop stops at the first small
        // enough result or after quality 0, so there are at most nine encodings. Example: 180 KB
        // at 80 and 120 KB at 70, then 95 KB at 60, which is written. Write errors are only
        // printed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 80;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //尺寸压缩
    public static void sizeCompressToFile(Bitmap bmp, File file, int times) {
        // 尺寸压缩倍数,值越大，图片尺寸越小

        Bitmap mBitmap = Bitmap.createBitmap(bmp.getWidth() / times, bmp.getHeight() / times, Bitmap.Config.ARGB_8888);
        // Draws bmp into a new ARGB_8888 bitmap whose sides are divided by times, e.g. 1920x1080
        // with times 2 gives 960x540, then writes it as JPEG at quality 100. times must be at
        // least 1 and no larger than either side: 0 divides by zero, and createBitmap rejects a
        // zero-sized bitmap before the try.
        Canvas mCanvas = new Canvas(mBitmap);
        Rect mBitmaprect = new Rect(0, 0, bmp.getWidth() / times, bmp.getHeight() / times);
        // A null source rectangle takes the whole of bmp, and the destination rectangle scales it
        // to fill the smaller bitmap.
        mCanvas.drawBitmap(bmp, null, mBitmaprect, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);


        try {
            FileOutputStream fos = new FileOutputStream(file);//保存压缩的文件
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将字节写入SD卡中的一个文件中
     */
    public static boolean bytesToFile(byte[] byteArray, String filePath) {
        // Writes all bytes to filePath, replacing its content; the result is true only when both
        // the open and the write succeeded. A null array or an empty path returns false without
        // touching the file.
        boolean result = false;
        //如果传进来的字节数组为null或着FilePath为null，那么久不执行以下代码
        if (byteArray == null || TextUtils.isEmpty(filePath))
            return result;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePath);
            outputStream.write(byteArray);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 调用系统自带Intent 打开查看文件
     *
     * @param act  act 当前Activity
     * @param type 文件名，用于判断类型
     * @param path 绝对路径
     */
    public static void browseFileWithOther(BaseActivity act, String type,
                                           String path) {
        if (null == act) {
            return;
        }
        if (null == path) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            switch (judgeFileType(type)) {
                case 1:
                    intent.setDataAndType(Uri.parse("file://" + path), "image/*");
                    break;
                case 2:
                    String mType = "";
                    if (type.endsWith(".mov") || type.endsWith(".MOV"))
                        mType = "mov";
                    if (type.endsWith(".avi") || type.endsWith(".AVI"))
                        mType = "avi";
                    if (type.endsWith(".mp4") || type.endsWith(".MP4"))
                        mType = "mp4";
                    intent.setDataAndType(Uri.parse("file://" + path),
                            "video/" + mType);
                    break;
                default:
                    LogUtil.e("无法打开文件，路径：" + path);
                    break;
            }
            //resolveActivity  返回手机系统自带的app的组件信息
            if (intent.resolveActivity(act.getPackageManager()) != null) {
                act.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.e(" error  " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @param resId
     * @return
     */
    public static String getFromRaw(Context context, int resId) {
        // Reads the whole raw resource into a string with the platform default charset, sizing the
        // buffer from available(). A null context, an empty resource or a single read that returns
        // fewer bytes than that size gives null. The stream is closed in finally.
        if (null == context) {
            return null;
        }
        String result = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(resId);
            int length = 0;
            if (null != inputStream) {
                length = inputStream.available();
            }
            if (length > 0) {
                byte[] buffer = new byte[length];
                int read = inputStream.read(buffer);
                if (read >= length) {
                    result = new String(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * @Description 删除文件
     */
    public static void deleteFile(File file) {
        // Deletes a file, or a directory and everything under it, children first, so each
        // directory is empty by the time its own delete runs. A null or missing file is ignored,
        // and failed deletes are silent apart from the missing success log.
        if (null == file) {
            return;
        }

        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            if (file.delete()) {
                LogUtil.i("delete file success!");
            }
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                if (file.delete()) {
                    LogUtil.i("delete empty file success!");
                }
                return;
            }
            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
            if (file.delete()) {
                LogUtil.i("delete empty file success!");
            }
        }
    }

    /**
     * 根据指定路径读取文本信息
     */
    public static String readTxtFile(String path) {
        // Returns the file's text decoded as UTF-8, with each line followed by "\n". A trailing
        // newline is therefore added even when the file had none, and "\r\n" endings become "\n".
        // A null, empty or missing path, or a directory, gives "". Errors are logged and return
        // the text read so far.
        String content = "";
        if (path != null && !path.isEmpty()) {
            InputStreamReader inputStreamReader = null;
            try {
                File file = new File(path);
                if (file.isFile() && file.exists()) { // 判断文件是否存在
                    inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    BufferedReader br = new BufferedReader(inputStreamReader);
                    String bufferString;
                    while ((bufferString = br.readLine()) != null) {
                        content += bufferString + "\n";
                    }
                    inputStreamReader.close(); //关闭输入流
                } else {
                    inputStreamReader = null;
                    LogUtil.e("Cannot find the specified file");
                }
            } catch (Exception e) {
                LogUtil.e(" err : " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (IOException e) {
                        LogUtil.e(" IOException : " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    /**
     * 分析正式的application文本内容
     *
     * @param appStr 文本内容
     * @return AppInfo
     */
    public static AppInfo parseApplicationMsg(String appStr) {
        // Builds an AppInfo whose name and version come from App and whose platform is "0", then
        // fills dev_type and dev_list from the JSON text. dev_list is read only for the types
        // listed in dev_type, and each type's values are sorted largest string first. Empty input
        // or malformed JSON gives null.
        if (TextUtils.isEmpty(appStr)) {
            return null;
        }
        AppInfo info = new AppInfo();
        info.setAppName(App.getInstance().getAppName());
        info.setAppPlatform("0");
        info.setAppVersion(App.getInstance().getAppVersion());


        List<String> typeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(appStr);
            //dev_type
            if (jsonObject.has("dev_type")) {
                // getString returns the array's JSON text, which is parsed again as a JSONArray. A
                // dev_type that is not an array throws JSONException and makes the whole result
                // null.
                String dev_typeStr = jsonObject.getString("dev_type");
                if (!TextUtils.isEmpty(dev_typeStr)) {
                    JSONArray dev_typeArray = new JSONArray(dev_typeStr);
                    for (int i = 0; i < dev_typeArray.length(); i++) {
                        String dev_type = dev_typeArray.getString(i);
                        if (!TextUtils.isEmpty(dev_type)) {
                            typeList.add(dev_type);
                        }
                    }
                    if (typeList.size() > 0) {
                        info.setDev_type(typeList);
                    }
                }
            }
            //dev_list
            if (jsonObject.has("dev_list")) {
                String dev_listStr = jsonObject.getString("dev_list");
                JSONObject dev_listObject = new JSONObject(dev_listStr);
                // Without dev_type entries there are no keys to look up, so dev_list is skipped
                // even when present.
                if (typeList.size() > 0) {
                    Map<String, List<String>> devListMap = new HashMap<>();
                    for (String typeKey : typeList) {
                        if (!TextUtils.isEmpty(typeKey)) {
                            if (dev_listObject.has(typeKey)) {
                                String typeValues = dev_listObject.getString(typeKey);
                                if (!TextUtils.isEmpty(typeValues)) {
                                    JSONArray typeValueArray = new JSONArray(typeValues);
                                    List<String> typeValueList = new ArrayList<>();
                                    for (int i = 0; i < typeValueArray.length(); i++) {
                                        String valueStr = typeValueArray.getString(i);
                                        if (!TextUtils.isEmpty(valueStr)) {
                                            typeValueList.add(valueStr);
                                        }
                                    }
                                    if (typeValueList.size() > 0) {
                                        //降序排序
                                        Collections.sort(typeValueList, new Comparator<String>() {
                                            @Override
                                            public int compare(String a, String b) {
                                                if (a.compareTo(b) > 0) {
                                                    return -1;
                                                } else if (a.compareTo(b) < 0) {
                                                    return 1;
                                                } else {
                                                    return 0;
                                                }
                                            }
                                        });

                                        devListMap.put(typeKey, typeValueList);
                                    }
                                }
                            }

                        }
                    }
                    if (devListMap.size() > 0) {
                        info.setDev_list(devListMap);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * Builds a DeviceDesc from the device's JSON description, copying each field only when it is
     * present and non-empty. support_bumping and support_projection are true only for the text
     * "1". rts_type gives video type 0 only for "0" and 1 for any other value. match_android_ver
     * is sorted largest string first. A JSON error is printed, but the partly filled object is
     * still returned; only empty content gives null.
     */
    public static DeviceDesc parseDeviceDescTxt(String content) {
        // Logs the whole received text at error level under TAG on every call.
        Log.e(TAG, "设备信息:" + content);
        DeviceDesc desc = null;
        if (!TextUtils.isEmpty(content)) {
            desc = new DeviceDesc();
            try {
                JSONObject jsonObject = new JSONObject(content);
                //设备序列号
                if (jsonObject.has("uuid")) {
                    String uuid = jsonObject.getString("uuid");
                    if (!TextUtils.isEmpty(uuid)) {
                        desc.setUuid(uuid);
                    }
                }
                //设备型号
                if (jsonObject.has("product_type")) {
                    String product_type = jsonObject.getString("product_type");
                    if (!TextUtils.isEmpty(product_type)) {
                        desc.setProduct_type(product_type);
                    }
                }
                //关联APP，
                if (jsonObject.has("match_app_type")) {
                    String match_app_type = jsonObject.getString("match_app_type");
                    if (!TextUtils.isEmpty(match_app_type)) {
                        desc.setMatch_app_type(match_app_type);
                    }
                }
                //固件版本
                if (jsonObject.has("firmware_version")) {
                    String firmware_version = jsonObject.getString("firmware_version");
                    if (!TextUtils.isEmpty(firmware_version)) {
                        desc.setFirmware_version(firmware_version);
                    }
                }
                //设备类别
                if (jsonObject.has("device_type")) {
                    String device_type = jsonObject.getString("device_type");
                    if (!TextUtils.isEmpty(device_type)) {
                        desc.setDevice_type(device_type);
                    }
                }
                //是否支持碰撞功能
                if (jsonObject.has("support_bumping")) {
                    String support_bumping = jsonObject.getString("support_bumping");
                    if ("1".equals(support_bumping)) {
                        desc.setSupport_bumping(true);
                    } else {
                        desc.setSupport_bumping(false);
                    }
                }
                //视频传输协议，0:TCP ;1:UDP
                if (jsonObject.has("rts_type")) {
                    String rts_type = jsonObject.getString("rts_type");
                    if ("0".equals(rts_type)) {
                        desc.setVideoType(0);
                    } else {
                        desc.setVideoType(1);
                    }
                }
                //是否支持子源输出视频
                if (jsonObject.has("support_projection")) {
                    String support_projection = jsonObject.getString("support_projection");
                    if ("1".equals(support_projection)) {
                        desc.setSupport_projection(true);
                    } else {
                        desc.setSupport_projection(false);
                    }
                }
                //正向视频标识
                if (jsonObject.has("forward_support")) {
                    String forward_support = jsonObject.getString("forward_support");
                    if (!TextUtils.isEmpty(forward_support)) {
                        JSONArray array = new JSONArray(forward_support);
                        // The array keeps the JSON length, so an empty entry leaves a null slot at
                        // its index instead of being dropped; e.g. ["a","","b"] gives {"a", null,
                        // "b"}.
                        String[] arrayValue = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            String item = array.getString(i);
                            if (!TextUtils.isEmpty(item)) {
                                arrayValue[i] = item;
                            }
                        }
                        desc.setFront_support(arrayValue);
                    }
                }
                //反向视频标识
                if (jsonObject.has("behind_support")) {
                    String behind_support = jsonObject.getString("behind_support");
                    if (!TextUtils.isEmpty(behind_support)) {
                        JSONArray array = new JSONArray(behind_support);
                        String[] arrayValue = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            String item = array.getString(i);
                            if (!TextUtils.isEmpty(item)) {
                                arrayValue[i] = item;
                            }
                        }
                        desc.setRear_support(arrayValue);
                    }
                }
                //Android版本信息（app结构体）
                if (jsonObject.has("app_list")) {
                    String app_list = jsonObject.getString("app_list");
                    if (!TextUtils.isEmpty(app_list)) {
                        JSONObject app_listObject = new JSONObject(app_list);
                        if (app_listObject.has("match_android_ver")) {
                            String match_android_ver = app_listObject.getString("match_android_ver");
                            if (!TextUtils.isEmpty(match_android_ver)) {
                                JSONArray match_android_verArray = new JSONArray(match_android_ver);

                                List<String> android_verList = new ArrayList<>();
                                for (int i = 0; i < match_android_verArray.length(); i++) {
                                    String temp = match_android_verArray.getString(i);
                                    if (!TextUtils.isEmpty(temp)) {
                                        android_verList.add(temp);
                                    }
                                }
                                if (android_verList.size() > 0) {
                                    //降序排序
                                    Collections.sort(android_verList, new Comparator<String>() {
                                        @Override
                                        public int compare(String a, String b) {
                                            if (a.compareTo(b) > 0) {
                                                return -1;
                                            } else if (a.compareTo(b) < 0) {
                                                return 1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });

                                    DeviceDesc.AppListBean bean = new DeviceDesc.AppListBean();
                                    bean.setMatch_android_ver(android_verList);
                                    desc.setApp_list(bean);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return desc;
    }

    /**
     * Parses two JSON objects that map a key to an array of versions. The Android text becomes
     * lists of ints and the firmware text lists of strings, each sorted highest first so that
     * index 0 is the newest. Either text may be null. A ServerInfo is created only if at least one
     * map ends up non-empty; otherwise null is returned. A JSON error keeps the entries parsed
     * before it.
     */
    private static ServerInfo parseServerTxtInfo(String androidContent, String sdkContent) {
        ServerInfo info = null;
        if (!TextUtils.isEmpty(androidContent)) {
            Map<String, List<Integer>> android_verMap = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(androidContent);
                Iterator keys = jsonObject.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String typeKey = (String) keys.next();
                        if (!TextUtils.isEmpty(typeKey)) {
                            String typeValue = jsonObject.getString(typeKey);
                            if (!TextUtils.isEmpty(typeValue)) {
                                List<Integer> typeList = new ArrayList<>();
                                JSONArray array = new JSONArray(typeValue);
                                for (int i = 0; i < array.length(); i++) {
                                    String versionCode = array.getString(i);
                                    if (!TextUtils.isEmpty(versionCode)) {
                                        int value = 0;
                                        try {
                                            // A version that is not an integer is printed and
                                            // stored as 0, so it still takes a place in the list
                                            // and sorts after any positive version.
                                            value = Integer.valueOf(versionCode);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        typeList.add(value);
                                    }
                                }
                                if (typeList.size() > 0) {
                                    //降序排列
                                    Collections.sort(typeList, new Comparator<Integer>() {
                                        @Override
                                        public int compare(Integer a, Integer b) {
                                            if (a > b) {
                                                return -1;
                                            } else if (a < b) {
                                                return 1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });
                                    android_verMap.put(typeKey, typeList);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (android_verMap.size() > 0) {
                info = new ServerInfo();
                info.setAndroidVersionMap(android_verMap);
            }
        }

        if (!TextUtils.isEmpty(sdkContent)) {
            Map<String, List<String>> sdk_verMap = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(sdkContent);
                Iterator keys = jsonObject.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String typeKey = (String) keys.next();
                        if (!TextUtils.isEmpty(typeKey)) {
                            String typeValue = jsonObject.getString(typeKey);
                            if (!TextUtils.isEmpty(typeValue)) {
                                List<String> typeList = new ArrayList<>();
                                JSONArray array = new JSONArray(typeValue);
                                for (int i = 0; i < array.length(); i++) {
                                    String versionCode = array.getString(i);
                                    if (!TextUtils.isEmpty(versionCode)) {
                                        typeList.add(versionCode);
                                    }
                                }
                                if (typeList.size() > 0) {
                                    //降序排列
                                    Collections.sort(typeList, new Comparator<String>() {
                                        @Override
                                        public int compare(String a, String b) {
                                            if (a.compareTo(b) > 0) {
                                                return -1;
                                            } else if (a.compareTo(b) < 0) {
                                                return 1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });
                                    sdk_verMap.put(typeKey, typeList);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (sdk_verMap.size() > 0) {
                // When both texts were given, the ServerInfo from the Android part is reused, so
                // one object holds both maps.
                if (null == info) {
                    info = new ServerInfo();
                }
                info.setFirmwareVersionMap(sdk_verMap);
            }
        }

        return info;
    }

    /**
     * type 1 checks the app and type 2 the firmware; any other value ends with null. The result
     * has three kinds, which callers must tell apart. It is a relative update path ("android/<app
     * name>/<version>" or "firmware/<product type>/<version>") when the server lists something
     * newer. It is the localized latest_version text when the newest listed version equals the
     * current one. Otherwise it is null. The current app version comes from the bundled app_desc
     * resource, and a missing or zero version returns null at once.
     */
    public static String checkUpdateFilePath(Context ctx, int type) {
        if (null == ctx) {
            return null;
        }
        String result = null;
        App app = App.getInstance();
        if (null == app) {
            return result;
        }

        //本地app结构体
        String localAppStr = getFromRaw(ctx, R.raw.app_desc);
        AppInfo appInfo = parseApplicationMsg(localAppStr);
        if (null == appInfo) {
            return result;
        }
        int currentAPK = appInfo.getAppVersion();
        if (currentAPK == 0) {
            return result;
        }

        // splicingFilePath also creates the upgrade and version directories along the way when
        // they are missing.
        String rootDir = splicingFilePath(app.getAppName(), "upgrade", null, null);
        String versionDir = splicingFilePath(app.getAppName(), "version", null, null);
        String androidItemPath = versionDir + File.separator + "android_version.json";
        String firmwareItemPath = versionDir + File.separator + "firmware_version.json";

        File finalFile;
        String sdkUpdatePath = null;
        String apkUpdatePath = null;
        boolean isLatestVersion = false;

        if (type == 1) {//表示主动检查更新
            // Only an active check (type 1) calls FTPClientUtil.downloadTxt, for "android" and
            // "firmware", before the local version files below are read.
            FTPClientUtil.getInstance().downloadTxt(new ArrayList<String>() {{
                add("android");
                add("firmware");
            }}, false);
        }

        switch (type) {
            case 1:
                //在检查apk更新时，首先删除所有的远端app更新文件
                finalFile = new File(rootDir);
                if (finalFile.exists()) {
                    File[] files = finalFile.listFiles();
                    if (null != files) {
                        for (File item : files) {
                            if (item.getName().endsWith(".apk") || item.getName().endsWith("." + "APK")) {
                                if (!item.delete()) {
                                    LogUtil.e("Delete failure:" + item.getName());
                                }
                            }
                        }
                    }
                }
                LogUtil.w("-checkAndUpdate- serverAndroidPath : " + androidItemPath);
                String androidServerText = readTxtFile(androidItemPath);
                if (TextUtils.isEmpty(androidServerText)) {
                    return result;
                }
                ServerInfo androidServerInfo = parseServerTxtInfo(androidServerText, null);
                if (null != androidServerInfo) {
                    Map<String, List<Integer>> android_verMap = androidServerInfo.getAndroidVersionMap();
                    int serverLatestAPK = 0;
                    if (null != android_verMap) {
                        // Versions are looked up under the app name read from app_desc; index 0 is
                        // the highest because parseServerTxtInfo sorts descending. Example:
                        // current 12 and list [15, 12] give "android/<name>/15".
                        List<Integer> versionList = android_verMap.get(appInfo.getAppName());
                        if (null != versionList && versionList.size() > 0) {
                            serverLatestAPK = versionList.get(0);
                        }
                    }

                    // With no positive server version, e.g. no list for this app name, neither a
                    // path nor the latest-version text is produced.
                    if (serverLatestAPK > 0) {
                        if (serverLatestAPK > currentAPK) {
                            //检查到新版本
                            apkUpdatePath = "android" + File.separator + appInfo.getAppName() + File.separator + serverLatestAPK;
                            LogUtil.w(" APK updatePath : " + apkUpdatePath);
                        } else if (serverLatestAPK == currentAPK) {
                            isLatestVersion = true;
                            LogUtil.w("-checkAndUpdate- currentAPK = " + currentAPK);
                        } else {
                            LogUtil.w("-checkAndUpdate- serverLatestAPK = " + serverLatestAPK + " ,currentAPK = " + currentAPK);
                        }
                    }
                }
                break;
            case 2:
                // The device description is read from "<uuid>_dev_desc.txt" in the version
                // directory, named with App's current UUID.
                String descTxt = readTxtFile(versionDir + File.separator + App.getInstance().getUUID() + "_dev_desc.txt");
                if (TextUtils.isEmpty(descTxt)) {
                    LogUtil.e(" SDK update >> descTxt is empty!");
                    return result;
                }
                DeviceDesc deviceInfo = parseDeviceDescTxt(descTxt);
                if (null == deviceInfo || TextUtils.isEmpty(deviceInfo.getFirmware_version())) {
                    LogUtil.e(" SDK update >> deviceInfo or Firmware_version is empty !");
                    return result;
                }
                String product_type = deviceInfo.getProduct_type();
                if (TextUtils.isEmpty(product_type)) {
                    LogUtil.e(" SDK update >> product is empty!");
                    return result;
                }
                String currentSDK = deviceInfo.getFirmware_version();
                if (TextUtils.isEmpty(currentSDK)) {
                    LogUtil.e(" SDK update >> currentSDK is empty!");
                    return result;
                } else {
                    LogUtil.e(" SDK update >> currentSDK : " + currentSDK);
                    //让app全局保持一份deviceInfo,FirmwareIndex
                    App.getInstance().setDeviceDesc(deviceInfo);
                }
                String firmwareServerText = readTxtFile(firmwareItemPath);
                if (TextUtils.isEmpty(firmwareServerText)) {
                    LogUtil.e(" SDK update >> firmwareServerText is empty!");
                    return result;
                }
                String serverLatestSDKStr = null;
                ServerInfo firmwareServerInfo = parseServerTxtInfo(null, firmwareServerText);
                if (null != firmwareServerInfo) {
                    Map<String, List<String>> firmwareVersionMap = firmwareServerInfo.getFirmwareVersionMap();
                    if (null != firmwareVersionMap) {
                        List<String> sdkVersionList = firmwareVersionMap.get(product_type);
                        if (null != sdkVersionList && sdkVersionList.size() > 0) {
                            serverLatestSDKStr = sdkVersionList.get(0);
                        }
                    }
                }

                if (!TextUtils.isEmpty(serverLatestSDKStr)) {
                    LogUtil.w(" serverLatestSDKStr : " + serverLatestSDKStr);
                    // Compared as text, as in parseServerTxtInfo. A server version that sorts
                    // lower than the current one gives neither a path nor the latest-version text.
                    if (serverLatestSDKStr.compareTo(currentSDK) > 0) {
                        //检查到新版本
                        sdkUpdatePath = "firmware" + File.separator + product_type + File.separator + serverLatestSDKStr;
                        LogUtil.e(" SDK updatePath : " + sdkUpdatePath);
                    } else if (serverLatestSDKStr.equals(currentSDK)) {
                        isLatestVersion = true;
                    }
                }
                break;
        }
        // An update path takes priority over the latest-version text.
        if (!TextUtils.isEmpty(apkUpdatePath)) {
            return apkUpdatePath;
        } else if (!TextUtils.isEmpty(sdkUpdatePath)) {
            return sdkUpdatePath;
        }
        if (isLatestVersion) {
            return ctx.getString(R.string.latest_version);
        } else {
            LogUtil.e(" update failure");
        }
        return result;
    }

    /**
     * Callback that shootSound invokes after its sound finishes and the player has been stopped
     * and released.
     */
    public interface SpeakFinishListener {
        public void onSpeakFinish();
    }

    /**
     * 设为手动模式
     */
    public static void setScreenManualMode(Activity activity) {
        // Sets the system brightness mode to manual through setScreenMode, which writes only when
        // the mode differs.
        setScreenMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 设置屏幕模式
     */
    public static void setScreenMode(Activity activity, int mode) {
        // Writes the system brightness mode only when the current mode could be read and differs
        // from mode, so repeated calls make no writes. Writing system settings needs the app's
        // write-settings permission; without it putInt throws a SecurityException.
        if (null != activity) {
            ContentResolver contentResolver = activity.getContentResolver();
            int screenMode = getScreenMode(activity);
            if (screenMode != -1 && screenMode != mode) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
            }
        }
    }

    /**
     * 获取屏幕模式
     *
     * @return 0为手动模式;1为自动模式;失败返回-1
     */
    public static int getScreenMode(Activity activity) {
        // Returns the setting's value, with -1 both for a null activity and when the setting is
        // not found.
        if (null != activity) {
            ContentResolver contentResolver = activity.getContentResolver();
            int mode = -1;
            try {
                mode = android.provider.Settings.System.getInt(contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return mode;
        }
        return -1;
    }

    /**
     * 获取亮度
     *
     * @return 屏幕亮度
     */
    public static int getScreenBrightness(Activity activity) {
        // Falls back to 125 both for a null activity and when the setting is missing; system
        // brightness values run from 0 to 255.
        int screenBrightness = 125;
        if (null != activity) {
            ContentResolver contentResolver = activity.getContentResolver();
            screenBrightness = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS, 125);
        }
        return screenBrightness;
    }

    /**
     * 设置亮度
     *
     * @param brightness 亮度值
     */
    public static void setBrightness(Activity activity, int brightness) {
        // Sets this window's brightness to brightness/255 as a fraction from 0.0 to 1.0, e.g. 128
        // gives about 0.502, which takes effect for the window at once. It also stores the raw
        // value as the system brightness, which needs the write-settings permission.
        if (null != activity) {
            //Window对象,代表一个顶级窗口的外观和行为策略，获得当前窗口
            Window window = activity.getWindow();
            if (null != window) {
                //得到对应窗体的属性,如果存在则非空
                WindowManager.LayoutParams lp = window.getAttributes();
                if (null != lp) {
                    //调节亮度，windowmanager.layoutparams,这个类主要描述的是一个窗口的大小和位置以及透明
                    lp.screenBrightness = brightness / 255.0f;//0.0-1.0
                    window.setAttributes(lp);
                    //设置系统亮度提供者写出到系统 api
                    ContentResolver contentResolver = activity.getContentResolver();
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS,
                            brightness);
                }
            }
        }
    }

    /**
     * 切换应用内语言
     */
    public static void changeAppLanguage(Context context, Locale locale) {
        //变更语言、绑在应用上
        //获取屏幕指标
        Resources resources = context.getApplicationContext().getResources();
        // Works on the application context's resources, so later lookups through the application
        // use the new locale. Locale.setDefault also changes the process-wide default used by
        // formatters and parsers.
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        //配置当前应用使用的语言版本
        Configuration configuration = resources.getConfiguration();
        // Versions above 16 use setLocale; the other branch writes the public locale field
        // directly.
        if (Build.VERSION.SDK_INT > 16) {
            configuration.setLocale(locale);
        } else if (Build.VERSION.SDK_INT < 17) {
            configuration.locale = locale;
        }
        Locale.setDefault(locale); //设置默认语言
        resources.updateConfiguration(configuration, displayMetrics); //更新应用资源配置
    }

    /**
     * 获取手机外部剩余存储空间
     *
     * @return
     */
    public static long getAvailableExternalMemorySize() {
        // Returns the free space, in bytes, that the app can use on primary external storage:
        // available blocks times block size, e.g. 1,000,000 blocks of 4096 bytes gives
        // 4,096,000,000. From SDK 18 the long getters are used; below that, the int getters are
        // widened to long before multiplying.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    /**
     * 获取SDCAR Size
     *
     * @return
     */
    public static long getExternalMemorySize() {
        // Same computation with the total block count, giving the volume's full size in bytes.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, totalBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        return totalBlocks * blockSize;
    }

    /**
     * 格式化单位
     */
    public static String getExternalMemorySize(Context context) {
        // Formats the byte count with Formatter.formatFileSize, which picks the unit and follows
        // the context's locale.
        long mBytes = getExternalMemorySize();
        return Formatter.formatFileSize(context, mBytes);
    }

    /**
     * 格式化单位
     */

    public static String getAvailableExternalMemorySize(Context context) {
        // Same formatting as getExternalMemorySize(Context), applied to the free space.
        long mBytes = getAvailableExternalMemorySize();
        return Formatter.formatFileSize(context, mBytes);
    }

    /**
     * 调整图像大小
     */
    public static Bitmap scaleImage(Bitmap orgBmp, int newWidth, int newHeight) {
        // Scales to exactly newWidth by newHeight with filtering, e.g. 200x100 to 100x100 uses
        // factors 0.5 and 1.0. The input bitmap is recycled afterwards, so callers must not draw
        // or reuse orgBmp after this call. Null input returns null.
        if (orgBmp == null) {
            return null;
        }
        int width = orgBmp.getWidth();
        int height = orgBmp.getHeight();
        //设置矩阵
        Matrix matrix = new Matrix();
        //计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        //创建位图
        Bitmap bitMap = Bitmap.createBitmap(orgBmp, 0, 0, width, height, matrix, true);
        if (!orgBmp.isRecycled()) {
            orgBmp.recycle();
        }
        return bitMap;
    }

    /**
     * 获取文件列表
     */
    public static ArrayList<SDFileInfo> getFiles(String path) {
        // Lists the direct entries of path as SDFileInfo records and sorts them with
        // FileComparator. Returns null when path is not a directory or cannot be read; an empty
        // directory gives an empty list.
        File file = new File(path);
        File[] array = file.listFiles();
        if (array == null) {
            return null;
        } else {
            ArrayList<SDFileInfo> list = new ArrayList<SDFileInfo>();
            for (int i = 0; i < array.length; i++) {
                SDFileInfo f = new SDFileInfo();
                f.Name = array[i].getName();
                f.IsDirectory = array[i].isDirectory();
                f.Path = array[i].getPath();
                f.Size = array[i].length();
                list.add(f);
            }
            Collections.sort(list, new FileComparator());
            return list;
        }
    }

    /**
     * 是否空文件夹
     */
    public static boolean checkIsEmptyFolder(String path) {
        // True only for an existing directory with no entries, or one whose listing returns null.
        // A file, a missing path or an empty path gives false.
        if (!TextUtils.isEmpty(path)) {
            File findFile = new File(path);
            //如果文件夹存在，并且是目录
            if (findFile.exists() && findFile.isDirectory()) {
                File[] childs = findFile.listFiles();
                //没有子目录
                if (null == childs || childs.length == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 快速点击屏蔽
     */
    public static boolean isFastDoubleClick(int intervalTime) {
        // Returns true when this call comes less than intervalTime ms after the previous call; the
        // first call after start returns false. Every call stores its time, including a blocked
        // one. With interval 500, calls at 1000, 1300 and 1700 give false, true, true, because the
        // gap is measured from the last attempt, not the last accepted click.
        long time = System.currentTimeMillis();
        //第一次点击，直接返回false
        if (lastClickTime == 0) {
            lastClickTime = time;
            return false;
        }

        long timeD = time - lastClickTime;
        if (timeD >= intervalTime) {//保存最新点击时间，返回非快速点击
            lastClickTime = time;
            return false;
        }
        lastClickTime = time;
        return true;
    }

    public static String getCrashVideoName() {
        // The name is "SOS_" plus the current epoch milliseconds plus ".mov"; the "SOS" part is
        // what queryLocalFileList turns into file type 2.
        StringBuilder builder = new StringBuilder("SOS_");

        Calendar calendar = Calendar.getInstance();
        long t = calendar.getTimeInMillis();

        builder.append(t);
        builder.append(".mov");

        return builder.toString();
    }

    public static String getRecordVideoName() {
        // "REC_" plus epoch milliseconds plus ".mov"; two calls in the same millisecond give the
        // same name.
        StringBuilder builder = new StringBuilder("REC_");
        Calendar calendar = Calendar.getInstance();
        long t = calendar.getTimeInMillis();
        builder.append(t);
        builder.append(".mov");
        return builder.toString();
    }

    public static String getLocalPhotoName() {
        // Same scheme with "IMG_" and ".jpg".
        StringBuilder builder = new StringBuilder("IMG_");
        Calendar calendar = Calendar.getInstance();
        long t = calendar.getTimeInMillis();
        builder.append(t);
        builder.append(".jpg");
        return builder.toString();
    }

    public static String getNowDate() {
        // Calendar.MONTH is zero-based, hence the +1. Fields are not padded, so month index 2 and
        // day 7 produce "<year>-3-7".
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String date = year + "-" + (month + 1) + "-" + day;
        return date;
    }

    /**
     * Collects the absolute paths of every directory named ".thumbnail" at or below path, without
     * looking inside a match. Returns null for an empty or missing path, and an empty list when
     * path is a file or nothing matches.
     */
    public static List<String> queryThumbDirPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File findFile = new File(path);
            if (findFile.exists()) {
                List<String> returnList = new ArrayList<String>();
                if (findFile.isDirectory()) {//是目录，继续查找
                    if (".thumbnail".equals(findFile.getName())) {
                        returnList.add(findFile.getAbsolutePath());
                    } else {
                        File[] files = findFile.listFiles();
                        if (null != files && files.length > 0) {
                            for (File item : files) {
                                if (item.isDirectory()) {
                                    List<String> list = queryThumbDirPath(item.getAbsolutePath());
                                    if (null != list && list.size() > 0) {
                                        returnList.addAll(list);
                                    }
                                }
                            }
                        }
                    }
                }
                return returnList;
            }
        }
        return null;
    }

    /**
     * 根据path下查询到所有缩略图
     */
    public static List<FileInfo> queryThumbInfoList(String path) {
        // Gathers the files of all ".thumbnail" directories below path into one list sorted newest
        // first. Returns null when path is null or no such directory exists, and an empty list
        // when the directories hold no files.
        if (null != path) {
            List<String> dirList = queryThumbDirPath(path);
            if (null != dirList && dirList.size() > 0) {
                List<FileInfo> returnList = new ArrayList<>();
                for (String item : dirList) {
                    List<FileInfo> tempList = queryLocalFileList(item);
                    if (null != tempList) {
                        returnList.addAll(tempList);
                    }
                }
                if (returnList.size() > 0) {
                    descSortWay(returnList);
                }
                return returnList;
            }
        }
        return null;
    }

    /**
     * 根据视频名字，查询该视频存在的缩略图
     */
    public static String queryThumbPath(String srcPath, String parentDirPath) {
        // Strips the extension from srcPath and returns the path of the first thumbnail, in
        // newest-first order, whose path contains what is left. It returns "" when nothing matches
        // or either argument is empty. Example: "REC_5.mov" becomes "REC_5" and matches
        // ".../.thumbnail/REC_5_T_12.jpg". The test is a substring match, so "REC_5" also matches
        // the thumbnail path of "REC_50".
        String thumbPath = "";
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(parentDirPath)) {
            String realVideoName = srcPath;
            int pointIndex = realVideoName.lastIndexOf(".");
            if (pointIndex != -1) {
                realVideoName = realVideoName.substring(0, pointIndex);
            }
            List<FileInfo> thumbList = queryThumbInfoList(parentDirPath);
            if (null != thumbList) {
                for (FileInfo item : thumbList) {
                    String filePath = item.getPath();
                    if (!TextUtils.isEmpty(filePath) && filePath.contains(realVideoName)) {
                        thumbPath = filePath;
                        break;
                    }
                }
            }
        }
        return thumbPath;
    }

    /**
     * 从缩略图文件名最后一个 "_" 之后的部分解析视频时长
     */
    public static int parseThumbPathForDuration(String thumbPath) {
        // Drops the extension and returns the integer after the last "_", e.g. "REC_5_T_12.jpg"
        // gives 12, the duration part written by getVideoThumbName. A name with no "_" or a
        // non-numeric last part gives 0.
        int duration = 0;
        if (TextUtils.isEmpty(thumbPath)) {
            return duration;
        }

        String realSrc = thumbPath;
        int pointIndex = realSrc.lastIndexOf(".");
        if (pointIndex != -1) {
            realSrc = realSrc.substring(0, pointIndex);
        }
        if (realSrc.contains("_")) {
            String[] array = realSrc.split("_");
            if (array.length > 1) {
                String timeStr = array[array.length - 1];
                try {
                    duration = Integer.valueOf(timeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return duration;
    }

    /**
     * Sums the lengths of all regular files below file, recursing into subdirectories. A null or
     * missing file, a plain file, or an empty or unreadable directory gives 0. Exceptions are
     * printed and the partial sum is returned, so the declared Exception does not escape this
     * body.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file != null && file.exists()) {
            try {
                File[] fileList = file.listFiles();
                if (fileList == null || fileList.length <= 0) {
                    return size;
                }
                for (File fileItem : fileList) {
                    //如果下面还有文件
                    if (fileItem.isDirectory()) {
                        size = size + getFolderSize(fileItem);
                    } else {
                        size = size + fileItem.length();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Picks the largest unit in which the value is at least 1, dividing by 1024 at each step and
     * rounding half up to two decimals. 1536 gives "1.50KB" and 3,221,225,472 gives "3.00GB".
     * Values under 1024 print the raw double, so 500 gives "500.0Byte".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    /**
     * Maps the resolution type to {width, height}: 2 is 1920x1080, 0 is 640x480 and any other
     * value 1280x720. adjustRtsResolution performs the reverse mapping.
     */
    public static int[] getRtsResolution(int resType) {
        int[] resolution = new int[2];

        int width = 1280;
        int height = 720;
        if (2 == resType) {
            width = 1920;
            height = 1080;
        } else if (resType == 0) {
            width = 640;
            height = 480;
        }

        resolution[0] = width;
        resolution[1] = height;
        return resolution;
    }

    /**
     * Maps FileInfo camera type "1" to "RMedia" and everything else, including a null info, to
     * "FMedia". This matches how queryLocalFileList derives the camera type from the path.
     */
    public static String checkCameraDir(FileInfo info) {
        String dirName = "FMedia";
        if (null != info && "1".equals(info.getCameraType())) {
            dirName = "RMedia";
        }
        return dirName;
    }

    /**
     * Needs at least six bytes. The frame must start with 00 00 01 or 00 00 00 01, and the byte
     * after that prefix decides the result: 103 (0x67) gives 0xA1A1, 65 (0x41) gives 0xC2C2. Any
     * other byte, or any other prefix, gives 0.
     */
    public static int checkFrameType(byte[] frame) {
        int type = 0;
        if (null != frame && frame.length > 5) {
            byte[] temp = new byte[5];
            System.arraycopy(frame, 0, temp, 0, 5);
            //00 00 01 67 ; 00 00 01 41 ; 00 00 00 01 67 ; 00 00 00 01 41
            if (temp[0] == 0 && temp[1] == 0) {
                if (temp[2] == 1) {
                    if (temp[3] == 103) {
                        type = 0xA1A1;
                    } else if (temp[3] == 65) {
                        type = 0xC2C2;
                    }
                } else if (temp[2] == 0 && temp[3] == 1) {
                    if (temp[4] == 103) {
                        type = 0xA1A1;
                    } else if (temp[4] == 65) {
                        type = 0xC2C2;
                    }
                }
            }
        }

        return type;
    }

    /***
     * 获取视频流分辨率级别
     * @return  0、1、2
     */
    public static int getStreamResolutionLevel() {
        // Reads the saved level for the current camera, using a rear key when the device setting's
        // camera type is 2 and a front key otherwise, with a default of 1. getDeviceSettingInfo
        // must not return null.
        int level;
        App app = App.getInstance();
        int type = app.getDeviceSettingInfo().getCameraType();
        if (type == 2) {
            level = SpUtil.getInt(app, "rt_rear_res_level", 1);
        } else {
            level = SpUtil.getInt(app, "rt_front_res_level", 1);
        }
        return level;
    }

    /***
     * 保存视频流 分辨率级别
     * @param level  0、1、2
     */
    public static void saveStreamResolutionLevel(int level) {
        // Stores the level under the same camera-dependent key that getStreamResolutionLevel
        // reads, so the key names in both methods must stay the same.
        App app = App.getInstance();
        int type = app.getDeviceSettingInfo().getCameraType();
        if (type == 2) {
            SpUtil.putInt(app, "rt_rear_res_level", level);
        } else {
            SpUtil.putInt(app, "rt_front_res_level", level);
        }
    }

    /**
     * Same as the four-argument form, with the activity finished after the launch.
     */
    public static void startMain(final Activity activity, final Intent intent, int delayMillis) {
        startMain(activity, intent, delayMillis, true);

    }

    /**
     * Posts the launch to a Handler bound to the calling thread's Looper, so it must be called on
     * a thread that has one, usually the main thread. The activity reference is held until the
     * delay passes, and finish() runs only when isFinish is set.
     */
    public static void startMain(final Activity activity, final Intent intent, int delayMillis, final boolean isFinish) {
        new Handler().postDelayed(new Runnable() {
            public void run() {

                activity.startActivity(intent);
                if (isFinish) {
                    activity.finish();
                }
            }
        }, delayMillis);
    }

    /*
     * 解决ScrollView数据显示不完整
     * */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();
        // Sizes a ListView to show all its rows, e.g. inside a ScrollView. It measures each row
        // from getView with unspecified size, sums the heights, adds one divider between each pair
        // of rows and fixes that total as the view's height. Example: three rows of 100 px with 2
        // px dividers give 304 px. The ListView must already have layout params.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh row for each item, so this costs
            // one row creation per item on every call.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    /**
     * Returns the installed versionCode, or 0 if the package lookup fails.
     */
    public static int getLocalVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageInfo pi = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the installed versionName, or "" if the package lookup fails; it can still be null
     * when the package declares no name.
     */
    public static String getLocalVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getApplicationContext()
                    .getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    // 图片转base64
    public static String bitmapToBase64(Bitmap bitmap) {
        // Encodes as JPEG at quality 50, so the result is lossy and drops transparency, then as
        // Base64 without line breaks.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] bitmapBytes = baos.toByteArray();
        return Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
    }

    // base64转图片
    public static Bitmap base64ToBitmap(String base64Data) {
        // Reverse of bitmapToBase64, with the same NO_WRAP flag. decode throws
        // IllegalArgumentException for bad Base64, and bytes that are not an image give null.
        byte[] bytes = Base64.decode(base64Data, Base64.NO_WRAP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    /**
     * Decodes the image file at path and closes the file again; a missing file throws, and
     * undecodable data gives null.
     */
    public static Bitmap decodeBitmap(String path) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据Uri 来获取其对应的图片
     *
     * @param mContext
     * @param uri      图片路径
     * @return
     */
    public static Bitmap getUriToBitmap(Context mContext, Uri uri) {
        // Loads the full-size image behind the URI through the content resolver; any failure is
        // logged and gives null.
        Bitmap bitmap = null;
        try {
            //核心在于这个方法
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 把Bitmap 转换成 Uri
     *
     * @param mContext
     * @param bitmap   要转换的bitmap
     * @return 转换得到的Uri
     */
    public static Uri getBitmapToUri(Context mContext, Bitmap bitmap) {
        // Inserts the bitmap into the device's shared image collection, adding a new visible
        // image, and parses the content URI string that insertImage returns.
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, null, null));
        return uri;
    }


    public static boolean TimeCompare(String dateStr) {
        boolean flag = false;
        // Returns true when more than the configured number of hours has passed since dateStr; the
        // hours come from "GOSSIP_TIME_INTERVAL", with a default of 2. dateStr must use
        // "yyyy-MM-dd HH:mm:ss", and an unparsable one gives false.
        int interval = SpUtil.getInt(App.getInstance(), "GOSSIP_TIME_INTERVAL", 2);
        // Converts hours to milliseconds, e.g. 2 gives 7,200,000.
        long value = interval * 60 * 60 * 1000; //转ms
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Formatting and re-parsing the current time drops its milliseconds, so both sides are
        // compared at one-second precision.
        String now_date = format.format(System.currentTimeMillis());

        try {
            Date now = format.parse(now_date);
            Date old = format.parse(dateStr);
            LogUtil.i("hi时间判断1：" + value);
            LogUtil.i("hi时间判断2：" + old.getTime());
            LogUtil.i("hi时间判断3：" + now.getTime());

            if (now.getTime() - old.getTime() > value) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    //根据模式打开手机wifi或热点
    public static void setWifiHot(Context ctx) {
        // app_mode 0 selects Wi-Fi; any other stored value selects the hotspot.
        int app_mode = SpUtil.getInt(App.getInstance(), "app_mode", 0);
        if (app_mode == 0) {
            openWifi(ctx);
        } else {
            openHot(ctx);
        }
    }

    /**
     * Turns Wi-Fi off before starting the hotspot. Above SDK 24 the hotspot goes through
     * reflective tethering; otherwise createWifiHotspot uses setWifiApEnabled.
     */
    private static void openHot(Context ctx) {
        int apiVerson = android.os.Build.VERSION.SDK_INT;
        if (apiVerson > 24) {
            setWifiEnable(ctx, false);
            setWifiApEnabledForAndroidO(ctx);
        } else {
            setWifiEnable(ctx, false);
            createWifiHotspot(ctx);
        }
    }

    /**
     * Reaches the ConnectivityManager's private "mService" object by reflection and calls its
     * startTethering or stopTethering by name, with ConnectivityManager.TYPE_MOBILE as the type.
     * On start it logs, then 2000 ms later posts an EventBean with KeyConstants.HOT_OPEN on the
     * default EventBus; that Handler needs a Looper on the calling thread. Reflection failures are
     * only printed, and the success log runs whenever invoke returns.
     */
    public static void openWifiHotForAndroidO(Context context, final boolean enable) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //通过ConnectivityManager.class得到IConnectivityManager.class
        try {
            Field mService = connectivityManager.getClass().getDeclaredField("mService");
            mService.setAccessible(true);
            Object mObject = mService.get(connectivityManager);
            Class<?> mConnectivityManager = Class.forName(mObject.getClass().getName());
            if (enable) {//开启热点
                Method startTethering = mConnectivityManager.getMethod("startTethering", int.class, ResultReceiver.class, boolean.class);
                startTethering.invoke(mObject, ConnectivityManager.TYPE_MOBILE, null, true);
                LogUtil.e("热点开启成功!");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBean(KeyConstants.HOT_OPEN));
                    }
                }, 2000);

            } else {//关闭热点
                Method stopTethering = mConnectivityManager.getMethod("stopTethering", int.class);
                stopTethering.invoke(mObject, ConnectivityManager.TYPE_MOBILE);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective startTethering call as openWifiHotForAndroidO with enable true, but it shows
     * a toast instead of posting the event.
     */
    public static void setWifiApEnabledForAndroidO(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //通过ConnectivityManager.class得到IConnectivityManager.class
        try {
            Field mService = connectivityManager.getClass().getDeclaredField("mService");
            mService.setAccessible(true);
            Object mObject = mService.get(connectivityManager);
            Class<?> mConnectivityManager = Class.forName(mObject.getClass().getName());

            Method startTethering = mConnectivityManager.getMethod("startTethering", int.class, ResultReceiver.class, boolean.class);
            startTethering.invoke(mObject, ConnectivityManager.TYPE_MOBILE, null, true);
            Toast.makeText(context, "热点已开启", Toast.LENGTH_SHORT).show();

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflective stopTethering with the same type, followed by a toast that appears only when
     * invoke returns without error.
     */
    public static void closeWifiApEnabledForAndroidO(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //通过ConnectivityManager.class得到IConnectivityManager.class
        try {
            Field mService = connectivityManager.getClass().getDeclaredField("mService");
            mService.setAccessible(true);
            Object mObject = mService.get(connectivityManager);
            Class<?> mConnectivityManager = Class.forName(mObject.getClass().getName());

            Method stopTethering = mConnectivityManager.getMethod("stopTethering", int.class);
            stopTethering.invoke(mObject, ConnectivityManager.TYPE_MOBILE);

            Toast.makeText(context, "热点已关闭", Toast.LENGTH_SHORT).show();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while Wi-Fi is off. It first turns the hotspot off, the same way openHot turns it
     * on for this SDK level, and then enables Wi-Fi. When Wi-Fi is already on, any hotspot is left
     * as it is.
     */
    private static void openWifi(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = wifi.isWifiEnabled();
        if (!isWifiEnabled) {
            if (Build.VERSION.SDK_INT > 24) {
                closeWifiApEnabledForAndroidO(ctx);
                setWifiEnable(ctx, true);
            } else {
                closeWifiHotspot(ctx);
                setWifiEnable(ctx, true);
            }
        }
    }

    /**
     * Turns Wi-Fi off, then starts a hotspot through the reflective setWifiApEnabled call. The
     * configuration's SSID is "Adas" plus the IMEI from CommonUtils, and its key comes from
     * CommonUtils.getHotspotPassword. The outcome is shown only as a toast, and any exception is
     * reported the same way as a false result.
     */
    public static void createWifiHotspot(Context context) {
        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (manager.isWifiEnabled()) {
            manager.setWifiEnabled(false);
        }

        try {
            WifiConfiguration netConfig = new WifiConfiguration();

            //配置热点的名称
            String IMEI = CommonUtils.getIMEI(App.getInstance());
            netConfig.SSID = "Adas" + IMEI;
            //配置热点的密码
            netConfig.preSharedKey = CommonUtils.getHotspotPassword(App.getInstance());

            //安全：优先使用 WPA2_PSK
            int nNetWorkId = 4;
            // Searches the platform's key-management names for "WPA2_PSK" and uses its index; when
            // the name is not listed, the preset index 4 is kept.
            for (int i = 0; i < WifiConfiguration.KeyMgmt.strings.length; i++) {
                if (WifiConfiguration.KeyMgmt.strings[i].equals("WPA2_PSK")) {
                    nNetWorkId = i;
                    break;
                }
            }
            // allowedKeyManagement is a BitSet, and setting that bit selects the key scheme for
            // the hotspot.
            netConfig.allowedKeyManagement.set(nNetWorkId);

            Method method = manager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
                    Boolean.TYPE);
            Boolean rs = (Boolean) method.invoke(manager, netConfig, true);
            if (rs) {
                Toast.makeText(context, "热点开启成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "热点创建失败，请手动创建！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "热点创建失败，请手动创建！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plain WifiManager.setWifiEnabled call; its boolean result is ignored.
     */
    public static void setWifiEnable(Context ctx, boolean enable) {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(enable);
    }

    /**
     * Reads the current access-point configuration reflectively and passes it back to
     * setWifiApEnabled with false, switching the hotspot off without changing its settings.
     * Reflection errors are only printed.
     */
    public static void closeWifiHotspot(Context context) {
        try {
            WifiManager manager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getMethod("getWifiApConfiguration");
            method.setAccessible(true);
            WifiConfiguration config = (WifiConfiguration) method.invoke(manager);
            Method method2 = manager.getClass().getMethod("setWifiApEnabled",
                    WifiConfiguration.class, Boolean.TYPE);
            method2.invoke(manager, config, false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paths containing "/DCIM/2" belong to "RMedia" and everything else to "FMedia", the same
     * directory names checkCameraDir uses.
     */
    public static String getMediaDirectory(String fileName) {
        String directory = "FMedia";
        if (!TextUtils.isEmpty(fileName) && fileName.contains("/DCIM/2")) {
            directory = "RMedia";
        }
        return directory;
    }

    /**
     * Uses the same "/DCIM/2" test but returns 2 for that case and 1 otherwise, unlike the "1"/"0"
     * strings stored as FileInfo camera types.
     */
    public static int getCameraType(String fileName) {
        int type = 1;
        if (!TextUtils.isEmpty(fileName) && fileName.contains("/DCIM/2")) {
            type = 2;
        }
        return type;
    }


    /**
     * Hides the keyboard using the focused view's window token; with no activity or no focused
     * view nothing happens. HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
     */
    public static void hideSoft(Activity activity) {
        //隐藏软键盘
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Plays a raw sound. On completion the player is stopped and released and then
     * speakFinishListener is called, so the listener must be non-null.
     */
    public static void shootSound(Context mContext, int resId, final SpeakFinishListener speakFinishListener) {
        MediaPlayer meng = MediaPlayer.create(mContext, resId);
        meng.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    speakFinishListener.onSpeakFinish();
                }
            }
        });
        meng.start();
    }

    /**
     * Compares only the time of day: all three values are parsed as "HH:mm:ss" on the same base
     * day. It returns true when now equals start or end to the second, or lies strictly between
     * them. start must be earlier than end within one day; a window such as "22:00:00" to
     * "06:00:00" holds only at its two exact end points. A bad format gives false.
     */
    public static boolean isEffectiveTime(String startTime, String endTime) {
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
        Date now_date = null;
        Date start_time = null;
        Date end_time = null;
        try {
            now_date = new SimpleDateFormat("HH:mm:ss").parse(now);
            start_time = new SimpleDateFormat("HH:mm:ss").parse(startTime);
            end_time = new SimpleDateFormat("HH:mm:ss").parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (now_date.getTime() == start_time.getTime() || now_date.getTime() == end_time.getTime()) {
            return true;
        }

        Calendar now_time = Calendar.getInstance();
        now_time.setTime(now_date);
        Calendar start = Calendar.getInstance();
        start.setTime(start_time);
        Calendar end = Calendar.getInstance();
        end.setTime(end_time);
        // after and before are strict, so the end points depend on the equality check above.
        if (now_time.after(start) && now_time.before(end)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Decodes three mipmap frames in the order rule_ani_3, rule_ani_2, rule_ani_1 and wraps each
     * for the map SDK; the bitmaps are decoded again on every call.
     */
    public static ArrayList<BitmapDescriptor> getRadarIcon() {
        ArrayList<BitmapDescriptor> list = new ArrayList<>();
        list.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(App.getInstance().getResources(), R.mipmap.rule_ani_3)));
        list.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(App.getInstance().getResources(), R.mipmap.rule_ani_2)));
        list.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(App.getInstance().getResources(), R.mipmap.rule_ani_1)));
        return list;
    }

    /**
     * True when the camera lies within 90 degrees on either side of the driving bearing. The angle
     * gap wraps around north: a bearing of 350 and a camera at 10 give |350-10| = 340, then
     * 360-340 = 20, so the camera is in front. getAngle takes longitude before latitude, hence the
     * swapped argument order.
     */
    public static boolean isFront(float driveBearing, double driveLatitude, double driveLongitude, double cameraLatitude, double cameraLongitude) {
        float bearing2camera = (float) getAngle(driveLongitude, driveLatitude, cameraLongitude, cameraLatitude);
        float direction = Math.abs(driveBearing - bearing2camera);
        if (direction > 180) {
            return (360 - direction) <= 90;
        } else {
            return direction <= 90;
        }
    }

    /**
     * 计算起点到终点的方位角（0-360）
     *
     * @param startLongitude 起点 经度
     * @param startLatitude  起点 纬度
     * @param endLongitude   终点 经度
     * @param endLatitude    终点 纬度
     * @return
     */
    public static double getAngle(double startLongitude, double startLatitude, double endLongitude, double endLatitude) {
        // bearing returns a value from -180 to 180; adding 360 and taking the remainder maps it
        // into 0 up to 360, e.g. -90 becomes 270.
        return (bearing(startLongitude, startLatitude, endLongitude, endLatitude) + 360) % 360;
    }

    /**
     * Initial great-circle bearing from point 1 to point 2, in degrees clockwise from north: atan2
     * of sin(Δλ)·cos φ2 and cos φ1·sin φ2 − sin φ1·cos φ2·cos(Δλ). Due east gives 90 and due west
     * -90.
     */
    public static double bearing(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = lat1 * (Math.PI / 180);
        double radLat2 = lat2 * (Math.PI / 180);
        double radDiffLng = lng2 * (Math.PI / 180) - lng1 * (Math.PI / 180);
        double dRotateAngle = Math.atan2(Math.sin(radDiffLng) * Math.cos(radLat2),
                Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1)
                        * Math.cos(radLat2) * Math.cos(radDiffLng));
        return dRotateAngle * 180 / Math.PI;
    }

    /**
     * 检查行车的时间， 当行车的日间、夜间时间超出提醒范围是，进行语音播报
     **/
    public static void playDriveToast(long startTime, long currentTime) {
        // Plays a reminder when a drive that began at startTime has lasted longer than 4 hours in
        // daytime or 2 hours at night, judged only by the hour of currentTime. Each reminder
        // clears its own flag so it plays once, while the other period's reminder can still play.
        if (curDateState(currentTime) && isPlayDay) {
            // 4 hours is 14,400,000 ms; the night branch uses 2 hours, 7,200,000 ms.
            if ((currentTime - startTime) > (4 * 60 * 60 * 1000L)) {
                isPlayDay = false;
                playAndRelease(R.raw.day_drive);
            }
        } else if (!curDateState(currentTime) && isPlayNight) {
            if ((currentTime - startTime) > (2 * 60 * 60 * 1000L)) {
                isPlayNight = false;
                playAndRelease(R.raw.night_drive);
            }
        }
    }

    /**
     * Plays through the application context and releases the player on completion, so callers need
     * not keep a reference.
     */
    private static void playAndRelease(int resId) {
        MediaPlayer player = MediaPlayer.create(App.getInstance(), resId);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        player.start();
    }

    /**
     * Hours 6 through 22 inclusive count as day in the device's time zone, so 22:59 is still day
     * and 23:00 to 05:59 is night.
     */
    private static boolean curDateState(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour <= 22) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reverse of getRtsResolution: 1920x1080 gives 2 and 640x480 gives 0. Every other size,
     * including 1280x720, gives 1.
     */
    public static int adjustRtsResolution(int width, int height) {
        int type = 1;
        if (width == 1920 && height == 1080) {
            type = 2;
        } else if (width == 640 && height == 480) {
            type = 0;
        }
        return type;
    }


}
