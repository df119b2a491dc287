package com.beltatro.adas.component;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.component.CellList;
import com.beltatro.adas.main.component.WifiList;
import com.beltatro.adas.setting.net.NetworkModelImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance. Cell and Wi-Fi entries build up across getNetworkInfo calls and are sent
 * together by uploadNetworkInfo.
 */
public class NetworkInfoUpload {
    private static NetworkInfoUpload networkInfoUpload;
    private List<CellList> cellList = new ArrayList<>();
    private List<WifiList> wifiList = new ArrayList<>();
    private static final String TAG = "NetworkInfoUpload";
    private int mcc;
    private int mnc;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static NetworkInfoUpload getIntances() {
        if (networkInfoUpload == null) {
            networkInfoUpload = new NetworkInfoUpload();
        }
        return networkInfoUpload;
    }

    /***
     * 获取当前设备可见基站信息
     */
    public void getNetworkInfo(Context context,double latitude, double longitude) {
        //调取系统接口获取
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getNetworkOperator();
        // The first three digits are the MCC and the rest is the MNC. For example, "31026" gives
        // mcc 310 and mnc 26. An empty or non-numeric operator string throws here, before any list
        // is touched.
        mcc = Integer.parseInt(operator.substring(0, 3));
        mnc = Integer.parseInt(operator.substring(3));

        // With neither location permission, the method returns with mcc and mnc already updated
        // but nothing added.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //获取当前基站信息
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            CdmaCellLocation mCdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
            int cdmalac = mCdmaCellLocation.getNetworkId();
            int cdmacid = mCdmaCellLocation.getBaseStationId();
            Log.i(TAG, " MCC = " + mcc + "\t MNC = " + mnc + "\t LAC = " + cdmalac + "\t CID = " + cdmacid);
            cellList.add(new CellList(cdmalac + "", cdmacid + "", null, "0"));
        } else {
            GsmCellLocation mGsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
            int gsmlac = mGsmCellLocation.getLac();
            int gsmcid = mGsmCellLocation.getCid();
            Log.i(TAG, " MCC = " + mcc + "\t MNC = " + mnc + "\t LAC = " + gsmlac + "\t CID = " + gsmcid);
            cellList.add(new CellList(gsmlac + "", gsmcid + "", null, "0"));
        }

        //获取邻区基站信息
        List<NeighboringCellInfo> infoList = telephonyManager.getNeighboringCellInfo();
        StringBuffer sb = new StringBuffer("总数 : " + infoList.size() + "\n");
        for (NeighboringCellInfo info1 : infoList) {//遍历所有的邻区基站信息
            sb.append(" LAC : " + info1.getLac());
            sb.append(" CID : " + info1.getCid());
            // Converts ASU to dBm as -113 + 2 * asu. For example, asu 20 gives -73.
            sb.append(" BSSS : " + (-113 + 2 * info1.getRssi()) + "\n");
            // "1" marks a neighbouring cell.
            cellList.add(new CellList(info1.getLac() + "", info1.getCid() + "", (-113 + 2 * info1.getRssi()) + "", "1"));
        }
        Log.i(TAG, " 获取邻区基站信息:" + sb.toString());

        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> mScanResults = mWifiManager.getScanResults();
        // 获得附近所有wifi信息
        for (ScanResult result : mScanResults) {

            // Every Wi-Fi entry carries the caller's coordinates. The level is the scan result's
            // value in dBm.
            wifiList.add(new WifiList(latitude, longitude, result.SSID, result.BSSID, result.level + ""));
        }

        LogUtil.w("WiFi信息：" + wifiList.toString());
    }


    /***
     * 上传基站和wifi信息至后台
     */
    public void uploadNetworkInfo() {
        // Nothing is sent when both lists are empty. mcc and mnc come from the last getNetworkInfo
        // call and are 0 if it never ran.
        if (cellList == null || wifiList == null) {
            return;
        }
        if (cellList.size() == 0 && wifiList.size() == 0) return;
        try {
            JSONArray cellListArray = new JSONArray();
            // An empty string is sent when no userId is stored.
            String userId = SpUtil.getString(App.getInstance(), "userId", "");
            for (int i = 0; i < cellList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("lac", cellList.get(i).getLac());
                object.put("cid", cellList.get(i).getCid());
                object.put("bass", cellList.get(i).getBass());
                object.put("isNext", cellList.get(i).getIsNext());
                cellListArray.put(object);
            }

            JSONArray wifiArray = new JSONArray();
            for (int i = 0; i < wifiList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("lat", wifiList.get(i).getLat());
                object.put("lon", wifiList.get(i).getLon());
                object.put("ssid", wifiList.get(i).getName());
                object.put("mac", wifiList.get(i).getMac());
                object.put("rssi", wifiList.get(i).getStrength());
                wifiArray.put(object);
            }

            SubscriberOnNextListener listener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData data) {
                    LogUtil.i("上传基站信息: " + data.toString());
                    if (data.getCode() == 0) {
                        // On code 0 the cell entries are dropped so they are not sent again. Any
                        // other code keeps them for the next upload.
                        cellList.clear();
                    }
                }
            };
            NetworkModelImpl.getInstance().uploadNetWorkInfo(new ProgressSubscriber(listener, App.getInstance(), true), mcc + "", mnc + "", cellListArray, wifiArray, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
