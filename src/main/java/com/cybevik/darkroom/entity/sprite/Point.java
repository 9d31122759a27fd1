package com.cybevik.darkroom.entity.sprite;

import java.io.Serializable;

/**
 * A map coordinate. Saved inside MapEntity with its squares, so it is Serializable
 * (android.graphics.Point is not).
 */
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
