/*
 * Stand-in for the detection result of the camera-detection library (aidemo.example.com.aidemo),
 * which is not served: a box in frame pixels.
 */
package aidemo.example.com.aidemo;

public class VisionDetRet {
    private final int left, top, right, bottom;

    public VisionDetRet(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
