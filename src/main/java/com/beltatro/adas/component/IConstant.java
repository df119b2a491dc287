package com.beltatro.adas.component;

import android.os.Environment;

/**
 * 常量
 */
public interface IConstant {

    /**
     * 记录仪热点名称前缀（搜索设备 Wi-Fi 时按此过滤；工厂模式下不过滤）
     */
    String WIFI_PREFIX = "ADAS_";

    /**
     * 应用文件存储根目录
     */
    String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
}
