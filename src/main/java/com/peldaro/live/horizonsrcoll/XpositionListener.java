/*
 * Receives a horizontal x position through a single setter.
 */
package com.peldaro.live.horizonsrcoll;

public interface XpositionListener {

	public void setCurrentX(int x);
}
