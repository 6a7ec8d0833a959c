/*
 * Callback contract through which a finished HttpTask hands back itself and its result object.
 */
package com.peldaro.app.dataloader.net;

import com.peldaro.app.dataloader.common.HttpTask;

public interface DataLoaderFinish
{
  public void downloadEnd(HttpTask task, Object result);
}
