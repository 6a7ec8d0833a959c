package com.peldaro.app.dataloader.net;

/**
 * Receives a request's result object plus an int code chosen by the sender.
 */
public abstract interface RequestListener
{
  public abstract void onResult(Object paramObject, int paramInt);
}
