package com.beltatro.adas.component;

import android.os.Environment;

import java.io.File;

/**
 * 摄像头检测模型文件的位置（后视、前视两个模型，在 DvrDecode 创建的 adas 目录下）
 */
public class CameraDetConstants {

    /**
     * @return 两个模型文件路径：[0] 后视模型，[1] 前视模型
     */
    public static String[] getCameraModelPath() {
        String dir = Environment.getExternalStorageDirectory() + "/adas";
        return new String[]{dir + "/camera_back.txt", dir + "/camera_front.txt"};
    }

    /**
     * 两个模型文件是否都已存在
     */
    public static boolean isCameraModelExist() {
        for (String path : getCameraModelPath()) {
            if (!new File(path).isFile()) {
                return false;
            }
        }
        return true;
    }
}
