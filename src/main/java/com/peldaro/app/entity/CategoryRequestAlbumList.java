/*
 * Gson fills the inherited fields and order from one JSON object.
 */
package com.peldaro.app.entity;

/**
 * A page of an album's programs: CategoryRequestMoreList plus the list order (1 = ascending).
 */
public class CategoryRequestAlbumList extends CategoryRequestMoreList {

	/**
	 * 0 when the reply omits it.
	 */
	private int order;

	public int getOrder() {
		return order;
	}
}
