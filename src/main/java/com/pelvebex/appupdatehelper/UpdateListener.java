/*
 * Callback for update progress and error codes; threadProgress is optional and does nothing by
 * default.
 */
package com.pelvebex.appupdatehelper;

public abstract class UpdateListener
{
    public abstract void progress(long total, long progress, float percent);

    public abstract void error(int errorCode);

    public void threadProgress(long total, long progress, float percent)
    {
    }
}
