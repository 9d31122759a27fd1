/*
 * Draws a dial with a pointer at an angle in radians, measured counterclockwise from the
 * right-hand side, and spokes spaced twice as close inside a critical range given as fractions of
 * a full turn. onMeasure sets the center and radii that onDraw uses, so drawing depends on a
 * measure pass having run. setProgress, setCriticalRange and setLength change this state and
 * trigger a redraw or relayout, and isCritical reports whether the current angle lies in the
 * range.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {

	private Paint mPaint;

	private float maxCount;
	 float centerX,centerY;
	 float triX1, triX2, triX3, triY1, triY2, triY3;
	 float roundRadius, smallRadius;
	 int strokeSize ;
	 float textSize;
	 int textColor;
	 
	 Rect bounds;
	 
	 int length;
	 LinearGradient shader;
	int index= 2;
	/**
	 * Step in radians between spokes outside the critical range; RADIAN_CONDENSE_GAP is the step
	 * inside it.
	 */
	private final float RADIAN_GAP = (float) 0.2;
	private final float RADIAN_CONDENSE_GAP = (float) 0.1;
	private final float FIXED_ANGEL = (float) (30 * Math.PI / 180.00);
	
	private float leftBound;
	private float rightBound;
	
	/**
	 * Stored exactly as passed to setProgress, with no wrapping into a single turn.
	 */
	float currentAngel = 0;
	String text;
	

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public WheelView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(0xff00cc00);
		mPaint.setStyle(Paint.Style.STROKE);
		roundRadius = 30;
		smallRadius = 10;
		strokeSize = 3;
		textSize = 40;
		textColor = 0xffffffff;
		roundRadius = 100;
		

		// The default critical range is the second half of the turn, from π to 2π radians.
		leftBound = 0.5f;
		rightBound = 1f;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float i;

		// Spokes are drawn sparse outside the critical range and dense inside it.
		for (i = 0; i < 2 * leftBound * Math.PI; i += RADIAN_GAP) {
			// Screen y grows downward, so the sine is subtracted to make angles run
			// counterclockwise.
			canvas.drawLine(centerX, centerY, centerX + (float) Math.cos(i)
					* roundRadius, centerY - (float) Math.sin(i) * roundRadius,
					mPaint);
		}

		// i carries over from the first loop, so dense spokes start at the first step at or past
		// the left bound. With the defaults that is about 3.2 radians, and the loop then goes in
		// 0.1 steps until just past 2π.
		for (; i >= 2 * leftBound * Math.PI && i <= 2 * rightBound * Math.PI; i += RADIAN_CONDENSE_GAP) {
			canvas.drawLine(centerX, centerY, centerX + (float) Math.cos(i)
					* roundRadius, centerY - (float) Math.sin(i) * roundRadius,
					mPaint);
		}
		
		// Sparse spokes resume past the right bound up to a full turn; with a right bound of 1,
		// this loop draws nothing.
		for (; i >= 2 * rightBound * Math.PI && i <= 2 * Math.PI; i += RADIAN_GAP) {
			canvas.drawLine(centerX, centerY, centerX + (float) Math.cos(i)
					* roundRadius, centerY - (float) Math.sin(i) * roundRadius,
					mPaint);
		}
		
		
		canvas.drawCircle(centerX, centerY, roundRadius, mPaint);

		// The triangle's tip lies on the circle at the pointer angle; its other two corners sit
		// smallRadius beyond the tip, turned 30 degrees to either side of the pointer's direction.
		triX1 =  centerX + (float) Math.cos(currentAngel) * roundRadius;
		triX2 = centerX + (float) (Math.cos(currentAngel) * roundRadius + Math
				.cos(currentAngel - FIXED_ANGEL)
				* smallRadius);
		triX3 = centerX+ (float) (Math.cos(currentAngel) * roundRadius + Math
				.cos(currentAngel + FIXED_ANGEL)
				* smallRadius);
		triY1 = centerY - (float) Math.sin(currentAngel) * roundRadius;
		triY2 = centerY - (float) (Math.sin(currentAngel) * roundRadius + Math.sin(currentAngel
				- FIXED_ANGEL)
				* smallRadius);
		triY3 = centerY - (float) (Math.sin(currentAngel) * roundRadius + Math.sin(currentAngel
				+ FIXED_ANGEL)
				* smallRadius);
		
		canvas.drawLine(triX1, triY1, triX2, triY2, mPaint);
		canvas.drawLine(triX2, triY2, triX3, triY3, mPaint);
		canvas.drawLine(triX3, triY3, triX1, triY1, mPaint);
	}

	public void setProgress(float currentCount) {
		// Uses invalidate, so it must be called on the UI thread, unlike the setters that use
		// postInvalidate.
		currentAngel = currentCount;
		invalidate();
	}

	public float getMax() {
		return maxCount;
	}

	public float getProgress() {
		return currentAngel;
	}

	/**
	 * 设置攻击条描点。
	 * @param left 起点  0到1 
	 * @param right 终点 0到1
	 */
	public void setCriticalRange(float left, float right) {
		this.leftBound = left;
		this.rightBound = right;
		this.postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = 100;
		int desiredHeight = 100;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		// Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			width = Math.min(desiredWidth, widthSize);
		} else {
			// Be whatever you want
			width = desiredWidth;
		}

		// Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this size
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			height = Math.min(desiredHeight, heightSize);
		} else {
			// Be whatever you want
			height = desiredHeight;
		}

		mHeight = height;
		// A nonzero length from setLength replaces the measured width but not the height.
		if(length!=0){
			mWidth = length;
		}else{
			mWidth = width;
		}
		
		// Example: a 300 by 240 view gives roundRadius 80, smallRadius about 26.7 and a center of
		// (150, 120); integer division drops the half pixel for odd sizes.
		roundRadius = Math.min(mHeight, mWidth) / 3f;
		smallRadius = roundRadius / 3;
		centerX = mWidth / 2 ;
		centerY = mHeight / 2 ;

		// MUST call this
		setMeasuredDimension(mWidth, mHeight);
	}

	private int mWidth;
	private int mHeight;
	
	/**
	 * Asks for a new measure pass, which applies the new width, and repaints.
	 */
	public void setLength(int length) {
		this.length = length;
		requestLayout();
		postInvalidate();
	}
	
	private boolean isCoolingDown;
	private boolean isCritical;
	
	public boolean isCoolingDown() {
		return isCoolingDown;
	}

	public void setCoolingDown(boolean isCoolingDown) {
		this.isCoolingDown = isCoolingDown;
	}

	public boolean isCritical(){
		// Compares the angle's share of one turn directly, with no wrapping. With the default
		// range, 4 radians (about 0.64 of a turn) is critical, but 7 radians (about 1.11) is not.
		if((currentAngel / (2 * Math.PI)) >= leftBound && (currentAngel / (2 * Math.PI)) <= rightBound){
			return true;
		}else{
			return false;
		}
	}
	
	public String getText() {
		return text;
	}

	public synchronized void setText(String text) {
		// Null is stored as an empty string.
		if(text!=null){
		this.text = text;}
		else{
			this.text ="";
		}
		postInvalidate();
	}

	public int getTextColor() {
		return textColor;
	}

	public synchronized void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	public float getTextSize() {
		return textSize;
	}

	public synchronized void setTextSize(float textSize) {
		this.textSize = textSize;
		postInvalidate();
	}
}
