/*
 * Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which is not served:
 * an object that owns requests, named by its task key.
 */
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
    String getHttpTaskKey();
}
