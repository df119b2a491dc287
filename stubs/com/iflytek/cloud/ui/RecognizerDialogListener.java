/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui), which is not served:
 * the dictation dialog's results and errors.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
