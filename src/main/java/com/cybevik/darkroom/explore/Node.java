/*
 * A graph vertex that holds a text value, an int form, an end flag and the outgoing Links reached
 * from it.
 */
package com.cybevik.darkroom.explore;

import java.util.ArrayList;

public class Node {

	private String value;
	private ArrayList<Link> options;
	private int form;
	private boolean isEndNode;

	public Node(ArrayList<Link> options, String value, int form, boolean isEndNode) {

		this.value = value;
		// Keeps the caller's list itself, so later edits to that list show up through getLinks.
		this.options = options;
		this.form = form;
		this.isEndNode = isEndNode;
	}

	public ArrayList<Link> getLinks() {
		return options;
	}

	public String getValue() {
		return value;
	}

	public int getForm() {
		return form;
	}

	public boolean isEnded() {
		return isEndNode;
	}

}
