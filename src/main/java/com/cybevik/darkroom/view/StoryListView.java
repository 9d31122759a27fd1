/*
 * Adds nothing to ListView: each of the three constructors passes its arguments straight to the
 * matching ListView constructor.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StoryListView extends ListView {

	public StoryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryListView(Context context) {
		super(context);
	}

}
