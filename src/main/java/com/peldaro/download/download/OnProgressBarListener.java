/*
 * Callback that reports download progress as a completed count against a total.
 */
package com.peldaro.download.download;

public interface OnProgressBarListener {
    void onProgressChange(int soFar, int total);
}
