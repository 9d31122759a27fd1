/*
 * Draws a horizontal ProgressBar and then paints one line of text centred over it. The text,
 * colour and size come from the XML attributes when they are given; otherwise they are empty,
 * white and 14 scaled pixels. setText replaces the text and forces a redraw.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cybevik.darkroom.R;

/**
 * A horizontal progress bar that draws its text over the bar (text, textColor and textSize of
 * R.styleable.TextProgressBar).
 */
public class TextProgressBar extends ProgressBar {

	private String text = "";
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		// Uses the platform's horizontal bar style, so a bar built from code is horizontal too.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setColor(Color.WHITE);
		// Sets 14sp in pixels, for example 28px when scaledDensity is 2; this is also the fallback
		// when the textSize attribute is absent.
		textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0);
			String given = a.getString(R.styleable.TextProgressBar_text);
			if (given != null)
				text = given;
			textPaint.setColor(a.getColor(R.styleable.TextProgressBar_textColor, Color.WHITE));
			textPaint.setTextSize(a.getDimension(R.styleable.TextProgressBar_textSize, textPaint.getTextSize()));
			a.recycle();
		}
	}

	public synchronized void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Centring example: a 200-wide bar with text 60 wide draws at x = 70; the baseline at
		// (height + text height)/2 places the text box mid-bar.
		canvas.drawText(text, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, textPaint);
	}
}
