/*
 * Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which is not served:
 * the callbacks of HttpRequest.download, all delivered on the main thread.
 */
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {
    public void onStart() {
    }

    /** @param progress percent 0..100; @param networkSpeed bytes per second */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onFailure() {
    }

    public void onDone() {
    }
}
