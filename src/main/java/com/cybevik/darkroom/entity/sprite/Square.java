/*
 * One cell of the map grid, holding its position, its Tier, some status flags and the text, colour
 * and boldness used to draw it. checkText derives the text from the flags and the tier. The
 * setters for visited, center, tier, occupied and insight all rerun checkText, but setVisible does
 * not. A change of visibility therefore shows up only after one of those setters runs or checkText
 * is called directly.
 */
package com.cybevik.darkroom.entity.sprite;

import android.graphics.Color;

import java.io.Serializable;

public class Square implements Serializable {
	private static final long serialVersionUID = 12L;
	private boolean isVisible = false;
	private boolean isVisited = false; 
	private boolean isCenter;
	private boolean isInsight;
	private boolean isOccupied; 
	private int resource_qty;
	private int event_6_story;
	
	Tier tier;
	Point p;
	String text;
	int textColor;
	boolean isTextBold;
	
	/**
	 * The initial text ignores visibility, so the cell shows its symbol until checkText runs; for
	 * example, TYPE.EMPTY on TERRAIN.FOREST shows the terrain symbol "~".
	 */
	public Square(int x, int y, Tier t) {
		this.tier = t;
		this.p = new Point(x,y);
		//type indices below 36 have their own symbol
		//36 means no type, so the terrain symbol is shown
		if (this.tier.getType().getIndex() >= 36)
			this.text = this.tier.getTerrain().getSymbol();
		else
			this.text = this.tier.getType().getSymbol();
		this.textColor = Color.WHITE;
		this.isTextBold = false;
		resource_qty = 0;
		event_6_story = -1;
	}
	public void setResource(int n) {
		this.resource_qty = n;
	}
	public int getResource() {
		return this.resource_qty;
	}
	public void setEvent6(int k) {
		this.event_6_story = k;
	}
	public int getEvent6() {
		return this.event_6_story;
	}
	/**
	 * Changes the shared Point in place, so any holder of the object returned by getPoint sees the
	 * new coordinate.
	 */
	public void setX(int x) {
		this.p.x = x;
	}
	public void setY(int y) {
		this.p.y = y;
	}
	

	/**
	 * Priority order: the center cell always shows the ME symbol, then a hidden cell shows the
	 * EMPTY symbol, and only a visible cell shows its type or terrain symbol; visited, occupied
	 * and insight never change the text.
	 */
	public void checkText() {
		if (this.isCenter) {
			this.text = Tier.SPECIAL_TYPE.ME.getSymbol(); 
		} else {
			if (!this.isVisible) {
				this.text = Tier.SPECIAL_TYPE.EMPTY.getSymbol();
			} else if (this.tier.getType().getIndex() < 36) {
				this.text = this.tier.getType().getSymbol();
			} else {
				this.text = this.tier.getTerrain().getSymbol();
			}
		}
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	} 
	public void setVisited(boolean isVisited) {
		this.isVisited = isVisited;
		this.checkText();
	}
	public boolean isVisited() {
		return this.isVisited;
	}
	public boolean isVisible() {
		return this.isVisible;
	}
	public boolean isCenter() {
		return this.isCenter;
	} 
	public boolean isOccupied() {
		return this.isOccupied;
	} 
	public void setCenter(boolean isCenter) {
		this.isCenter = isCenter;
		this.checkText();
	}
	public Tier getTier() {
		return tier;
	}
	public void setTier(Tier tier) {
		this.tier = tier;
		this.checkText();
	}
	
	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
	 */
	public void setOccupied(Boolean b) {
		this.isOccupied = b;
		this.checkText();
	}
	public Point getPoint() {
		return p;
	}
	public int getX() {
		return p.x;
	} 
	public int getY() {
		return p.y;
	} 
	public String getText() { 
		return this.text;
	}
	 
	public int getTextColor() {
		return this.textColor;
	}
	
	public boolean isTextBold() {
		return this.isTextBold;
	}
	
	public boolean isInsight() {
		return this.isInsight;
	}
	
	public void setInsight(boolean b) {
		this.isInsight = b;
		this.checkText();
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}
	
	public void setTextBold(boolean b) {
		this.isTextBold = b;
	}
}
