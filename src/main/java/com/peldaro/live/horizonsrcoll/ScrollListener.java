/*
 * Callbacks for an animated value: its start, each step, and the end.
 */
package com.peldaro.live.horizonsrcoll;

public interface ScrollListener {
	
	public void onStart(int from, int to);
	
	public void onUpdate(int current);
	
	public void onComplete();
}
