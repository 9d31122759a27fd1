/*
 * Holds a public, settable pointer to the current Node of an event graph.
 */
package com.cybevik.darkroom.explore;

public class EventDirectedGraph {
	public Node currentNode;

	public EventDirectedGraph() {
	}

	public void setCurrentNode(Node currentNode) {
		this.currentNode = currentNode;
	}
}
