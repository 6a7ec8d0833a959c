/*
 * Serializable so it can travel inside RadioInfo's album_anchor list.
 */
package com.peldaro.app.entity;

import java.io.Serializable;

/**
 * An anchor (host) of an album, element of RadioInfo.album_anchor.
 */
public class AlbumanChorInfo implements Serializable {

	private String name;

	public String getName() {
		return name;
	}
}
