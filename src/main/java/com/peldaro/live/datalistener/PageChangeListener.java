/*
 * Single-method callback that hands its implementer the Channel a page change moved to.
 */
package com.peldaro.live.datalistener;

import com.peldaro.app.entity.Channel;

/**
 * 播放页面的change的监听
 */
public interface PageChangeListener {
	public void onPageChange(Channel channel);
}
