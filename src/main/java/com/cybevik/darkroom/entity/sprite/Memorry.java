/*
 * An Item that records whether it has been read, starting unread.
 */
package com.cybevik.darkroom.entity.sprite;

public class Memorry extends Item {

	Boolean already_read = false;

	public Memorry(int id) {
		super(id);
	}

	public boolean isAlreadyRead() {
		return already_read;
	}

	public void setAlreadyRead(boolean r) {
		already_read = r;
	}
}
