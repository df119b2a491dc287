/*
 * Stand-in for the camera-detection model library (aidemo.example.com.aidemo), which is not
 * served. A detection model, so a plain stand-in: it keeps the model paths it was built with and
 * finds nothing in any frame.
 */
package aidemo.example.com.aidemo;

import java.util.ArrayList;
import java.util.List;

public class CameraDet {
    private final String[] modelPaths;
    private boolean released;

    public CameraDet(String[] modelPaths, String imei) {
        this.modelPaths = modelPaths;
    }

    /** Detects in a luma plane of width x height; the stand-in model returns no detections. */
    public List<VisionDetRet> detect(byte[] luma, int width, int height) {
        if (released) {
            throw new IllegalStateException("released");
        }
        return new ArrayList<>();
    }

    public void release() {
        released = true;
    }
}
