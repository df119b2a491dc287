/*
 * Helpers for choosing camera parameters from lists the camera reports. getSize picks the
 * narrowest size that is at least a given width and falls back to the widest, while the two
 * isSupported methods are linear membership checks.
 */
package com.beltatro.adas.utils;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 摄像头参数工具类
 */

public class CamParaUtil {
    //根据设置的宽度参数，从宽度列表参数中选择匹配的宽度参数
    public static Camera.Size getSize(List<Camera.Size> list, int minWidth, Camera.Size defaultSize) {
        // A null or empty list returns defaultSize unchanged, and that value may itself be null.
        if (list == null || list.isEmpty()) return defaultSize;
        //宽度排序
        Collections.sort(list, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                if (lhs.width == rhs.width) {
                    return 0;
                } else if (lhs.width > rhs.width) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        // Ends as the index of the first width that is at least minWidth, or list.size() when no
        // width qualifies.
        int i = 0;
        //定位index
        for (Camera.Size s : list) {
            if (s.width >= minWidth) {
                break;
            }
            i++;
        }

        //返回结果
        Camera.Size result;
        // With widths 640, 1280 and 1920, a minWidth of 1280 returns 1280, while a minWidth of
        // 2000 leaves i at 3 and returns the widest, 1920.
        if (i == list.size()) {
            result = list.get(i - 1);
        } else {
            result = list.get(i);
        }
        return result;
    }

    //is support focus mode regular
    public static boolean isSupportedFocusMode(List<String> focusList, String focusMode) {
        for (int i = 0; i < focusList.size(); i++) {
            // Calling equals on focusMode means a null mode throws, while null entries in the list
            // are simply skipped.
            if (focusMode.equals(focusList.get(i))) {
                return true;
            }
        }
        return false;
    }

    //is support image formats regular
    public static boolean isSupportedFormats(List<Integer> supportedFormats, int format) {
        for (int i = 0; i < supportedFormats.size(); i++) {
            // Each Integer is unboxed for the comparison, so a null entry in the list would throw.
            if (format == supportedFormats.get(i)) {
                return true;
            }
        }
        return false;
    }

}
