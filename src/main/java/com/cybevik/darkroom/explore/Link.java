/*
 * A directed edge to a target Node that carries a name, an int type, an optional takable item id
 * and a growing list of monster names.
 */
package com.cybevik.darkroom.explore;

import java.util.ArrayList;

public class Link {

	private Node target_node;
	private String name;
	private int type;
	/**
	 * Stays 0 until setTakableItem is called, since the constructor never sets it.
	 */
	private int takable_item;
	private ArrayList<String> monsters;

	public Link(Node target, String name, int type) {

		this.target_node = target;
		this.name = name;
		this.type = type;
		monsters = new ArrayList<String>();
	}

	public Node getTargetNode() {
		return target_node;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getTakableItem() {
		return takable_item;
	}

	public void setTakableItem(int item_id) {
		this.takable_item = item_id;
	}

	public void addMonsterName(String name) {
		monsters.add(name);
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers alter this link.
	 */
	public ArrayList<String> getMonsterNames() {
		return monsters;
	}

}
