/*
 * Callback that receives a loaded result object and an integer code.
 */
package com.peldaro.app.dataloader.net;

public interface RequestListener
{
  public void onResult(Object result, int code);
}
