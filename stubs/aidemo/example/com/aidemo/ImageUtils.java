/*
 * Stand-in for the image helper of the camera-detection library (aidemo.example.com.aidemo),
 * which is not served. Does the real work: YUV 4:2:0 planes to ARGB_8888 pixels (BT.601).
 */
package aidemo.example.com.aidemo;

public class ImageUtils {

    /**
     * Converts Y, U and V planes (rows padded to their row strides, chroma subsampled 2x2 with the
     * given pixel stride) to width x height ARGB pixels, or to a half-size picture when halfSize.
     */
    public static void convertYUV420ToARGB8888(byte[] yData, byte[] uData, byte[] vData, int[] out,
                                               int width, int height, int yRowStride,
                                               int uvRowStride, int uvPixelStride, boolean halfSize) {
        int step = halfSize ? 2 : 1;
        int outWidth = width / step;
        int index = 0;
        for (int j = 0; j + step <= height; j += step) {
            int yRow = yRowStride * j;
            int uvRow = uvRowStride * (j >> 1);
            for (int i = 0; i + step <= width; i += step) {
                int uvOffset = uvRow + (i >> 1) * uvPixelStride;
                int u = uvOffset < uData.length ? uData[uvOffset] & 0xff : 128;
                int v = uvOffset < vData.length ? vData[uvOffset] & 0xff : 128;
                out[index + i / step] = yuvToArgb(yData[yRow + i] & 0xff, u, v);
            }
            index += outWidth;
        }
    }

    private static int yuvToArgb(int y, int u, int v) {
        int c = 298 * Math.max(y - 16, 0);
        int d = u - 128;
        int e = v - 128;
        int r = clamp((c + 409 * e + 128) >> 8);
        int g = clamp((c - 100 * d - 208 * e + 128) >> 8);
        int b = clamp((c + 516 * d + 128) >> 8);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
