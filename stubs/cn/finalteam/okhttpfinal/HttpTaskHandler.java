/*
 * Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which is not served:
 * the registry of requests per task key. The only request form the app uses,
 * HttpRequest.download(url, userId, accessToken, file, callback), carries no task key, so
 * nothing is ever registered under one and removeTask has nothing to cancel: a started
 * download runs to its end, as it does for the callers.
 */
package cn.finalteam.okhttpfinal;

public class HttpTaskHandler {
    private static final HttpTaskHandler INSTANCE = new HttpTaskHandler();

    public static HttpTaskHandler getInstance() {
        return INSTANCE;
    }

    public void removeTask(String key) {
        // no keyed requests exist (see above)
    }
}
