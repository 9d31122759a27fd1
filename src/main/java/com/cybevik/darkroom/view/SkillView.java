/*
 * Draws mText one character at a time on a circle of radius width/2 - 25 centered at (width/2,
 * width/2), starting at the top and stepping 30 degrees clockwise per character.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cybevik.darkroom.R;

public class SkillView extends View {

	Paint textPaint;
	
	String mText = "abcdefg";
	
	
	public SkillView(Context context) {
		super(context);
	}
	
	
	public SkillView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public SkillView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	protected void onDraw(Canvas c) {
		
		
		if (textPaint == null) {
			textPaint = new Paint();
			// The paint is built lazily on the first draw.
			textPaint.setColor(getContext().getResources().getColor(R.color.main_text_color));
			textPaint.setTextSize(30);
		}
		float[] pos = new float[mText.length()*2];
		float radius = getWidth()/2-25;
		for (int i = 0; i < mText.length(); i++) {
			// Twelve characters complete the circle; later ones overlap from the top. Example:
			// width 200 gives radius 75, and character 3 lands at (175, 100).
			pos[i*2] = (float) (getWidth()/2+Math.sin(i*Math.PI/6)*radius);
			pos[i*2 + 1] = (float) (getWidth()/2-Math.cos(i*Math.PI/6)*radius);
		}

		c.drawPosText(mText, pos, textPaint);
	}
	
	public void setText(String s) {
		mText = s;
		postInvalidate();
	}
}
