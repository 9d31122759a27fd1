/*
 * Draws a filled dial with a pointer at an angle in radians; setProgress scales its input down
 * before storing it as that angle. The critical range, given as fractions of a turn
 * counterclockwise from the right-hand side, is filled red. onMeasure computes the center, the
 * radii and the bounds rectangle that onDraw needs, so drawing requires a measure pass first.
 * While cooling down, onDraw fills only the part of the dial the pointer is in, and isCritical
 * tests the pointer's position within its current turn.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Uses the same pointer as WheelView, drawn over a filled pie. The pie uses mPaintDark outside the
 * critical range and mPaintRed inside it.
 */
public class WheelViewColor extends View {

	private Paint mPaintRed,mPaintDark,mPaintStroke;

	private float maxCount;
	 float centerX,centerY;
	 float triX1, triX2, triX3, triY1, triY2, triY3;
	 float roundRadius, smallRadius;
	 int strokeSize ;
	 float textSize;
	 int textColor;
	 
	 RectF bounds;
	 
	 int length;
	 LinearGradient shader;
	int index= 2;
	private final float RADIAN_GAP = (float) 0.2;
	private final float RADIAN_CONDENSE_GAP = (float) 0.1;
	private final float FIXED_ANGEL = (float) (30 * Math.PI / 180.00);
	
	private float leftBound;
	private float rightBound;
	
	float currentAngel = 0;
	String text;
	

	public WheelViewColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WheelViewColor(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public WheelViewColor(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		mPaintRed = new Paint();
		mPaintRed.setAntiAlias(true);
		mPaintRed.setColor(0xffff0000);
		mPaintRed.setStyle(Paint.Style.FILL);
		
		mPaintDark = new Paint();
		mPaintDark.setAntiAlias(true);
		mPaintDark.setColor(0xff440000);
		mPaintDark.setStyle(Paint.Style.FILL);
		
		
		mPaintStroke = new Paint();
		mPaintStroke.setAntiAlias(true);
		mPaintStroke.setColor(0xff00cc00);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		
		roundRadius = 30;
		smallRadius = 10;
		strokeSize = 3;
		textSize = 40;
		textColor = 0xffffffff;
		roundRadius = 100;
		

		// With these defaults, the second half of the turn is the critical range.
		leftBound = 0.5f;
		rightBound = 1f;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// drawArc takes degrees clockwise from the right, so the negated start and sweep angles
		// run counterclockwise to match the pointer; a bound of 0.5 maps to -180 degrees. With the
		// defaults, the upper half is dark and the lower half red.
		if(!isCoolingDown){
			canvas.drawArc(bounds, 0, -1* leftBound*360, true, mPaintDark);
			canvas.drawArc(bounds, -1* leftBound*360, - 1 *  (rightBound - leftBound) *360, true, mPaintRed);
			canvas.drawArc(bounds, -1* rightBound*360, -1*  (1- rightBound) *360, true, mPaintDark);
			canvas.drawCircle(centerX, centerY, roundRadius, mPaintStroke);
		}else{
			// Takes the fractional part of the turn count, so the pointer is judged within its
			// current turn. For example, 10 radians is about 1.59 turns, a fraction of 0.59, which
			// is inside the default range. The ring outline is not drawn in this state.
			if((currentAngel / (2 * Math.PI)) - (int)(currentAngel / (2 * Math.PI)) > leftBound && (currentAngel / (2 * Math.PI)) - (int)(currentAngel / (2 * Math.PI)) < rightBound){
				System.out.println("before currentangel = " + currentAngel / (2 * Math.PI) + " leftbound = "+leftBound + " rightbound = "+rightBound);
				canvas.drawArc(bounds, -1* leftBound*360, - 1 *  (rightBound - leftBound) *360, true, mPaintRed);
			}else{
				canvas.drawArc(bounds, 0, -1* leftBound*360, true, mPaintDark);
				canvas.drawArc(bounds, -1* rightBound*360, -1*  (1- rightBound) *360, true, mPaintDark);
			}
		}
		
		
		// The pointer triangle is computed as in WheelView: its tip is on the circle, and its back
		// corners are smallRadius further out, at 30 degrees to either side.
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
		
		canvas.drawLine(triX1, triY1, triX2, triY2, mPaintStroke);
		canvas.drawLine(triX2, triY2, triX3, triY3, mPaintStroke);
		canvas.drawLine(triX3, triY3, triX1, triY1, mPaintStroke);
	}

	public void setProgress(float currentCount) {
		// Example: an input of 3000 becomes 1.5 radians, and about 12566 (4000π) makes one full
		// turn.
		currentAngel = currentCount / 2000f;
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
		if(length!=0){
			mWidth = length;
		}else{
			mWidth = width;
		}
		
		// 3 / 9 is one third, so a 300 by 240 view gets roundRadius 80 and smallRadius about 26.7.
		roundRadius = Math.min(mHeight, mWidth)*3 / 9f;
		smallRadius = roundRadius / 3;
		centerX = mWidth / 2 ;
		centerY = mHeight / 2 ;

		// bounds is first built here, and onDraw passes it to drawArc, so drawing needs this
		// measure pass to have run.
		bounds = new RectF(centerX - roundRadius,centerY - roundRadius,centerX + roundRadius,centerY + roundRadius );
		// MUST call this
		setMeasuredDimension(mWidth, mHeight);
	}

	private int mWidth;
	private int mHeight;
	
	public void setLength(int length) {
		// A nonzero length replaces the measured width; requestLayout reruns onMeasure so that the
		// center, radii and bounds follow.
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
		// The new state is not drawn until the next setProgress or other invalidation.
		this.isCoolingDown = isCoolingDown;
	}

	public boolean isCritical(){
		// Uses strict comparisons on the fractional part of the turn, so a pointer exactly on a
		// bound is not critical; this matches the red-wedge test in onDraw.
		if(currentAngel / (2 * Math.PI) - (int)(currentAngel / (2 * Math.PI)) > leftBound 
				&& currentAngel / (2 * Math.PI) - (int)(currentAngel / (2 * Math.PI)) < rightBound){
			return true;
		}else{
			return false;
		}
	}
}
