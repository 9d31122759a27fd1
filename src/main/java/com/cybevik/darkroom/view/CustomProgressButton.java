/*
 * Draws a horizontal bar in one of two modes, chosen on every onDraw by isCoolingDown. In the
 * normal mode it paints a white frame and a dark inner fill. Over these it draws a gradient band
 * between leftBound and rightBound (fractions of the inner width) and a red marker at
 * currentCount/maxCount, and stores in isCritical whether the marker lies inside the band. In the
 * cooling-down mode it paints the same frame with the text centred on it. onMeasure sets mWidth
 * and mHeight, which all frame rectangles are built from; setProgress, setCriticalRange and the
 * text setters request a redraw, while setMax and setCoolingDown only store.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressButton extends View{

	/**
	 * Static, so setColors on any instance changes every instance. Index 0 also paints the inner
	 * fill, and the outer, inner, outer order makes the band fade from edge to centre and back.
	 */
	private static final int[] SECTION_COLORS = { Color.BLACK, Color.RED, Color.BLACK};//渐变色
	private Paint mPaint;
	private Paint mPaint2;
	RectF rectStroke;
	RectF rectBg;
	RectF rectColoredBg;
	RectF rectProgress;
	private float maxCount;    //最大进度
	private float currentCount;   //当前进度
	LinearGradient shader;

	private int mWidth;
	private int mHeight;

	// 暂时没用
	int index = 2;
	// 外边框粗细
	int strokeSize;
	// 背景的圆角
	int roundRadius;
	
	/**
	 * Fractions of the inner width, normally 0 to 1; with strokeSize 3 and width 100, bounds 0.4
	 * and 0.6 span x 40.6 to 59.4.
	 */
	private float leftBound, rightBound;
	
	private boolean isCoolingDown;
	private boolean isCritical;
	
	String text;
	int textColor;
	float textSize;
	
	private Paint textPaint;
	Rect bounds;
	int length;

	public CustomProgressButton(Context context) {
		super(context);
		initView(context);
	}

	public CustomProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomProgressButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		rectStroke = new RectF(0, 0, 0, 0);
		rectBg = new RectF(0, 0, 0, 0);
		rectColoredBg = new RectF(0, 0, 0, 0);
		rectProgress = new RectF(0, 0, 0, 0);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mPaint2 = new Paint();
		mPaint2.setAntiAlias(true);
		mPaint2.setColor(Color.RED);
		// SCREEN mixes the 20-pixel-wide red marker with the pixels already drawn instead of
		// simply covering them.
		mPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		mPaint2.setStrokeWidth((float) 20.0);

		roundRadius = 10;
		strokeSize = 3;
		
		textSize = 40f;
		textColor = 0xffffffff;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!isCoolingDown()){
			// Cleared first because the previous normal-mode draw left the gradient on mPaint, and
			// the frame and fill need plain colors.
			mPaint.setShader(null);

			mPaint.setColor(Color.rgb(255, 255, 255));
			// Left and top stay 0 from initView, so the white rect fills the view and the dark
			// rect inset by strokeSize leaves a 3-pixel border by default.
			rectStroke.right = mWidth;
			rectStroke.bottom = mHeight;
			canvas.drawRoundRect(rectStroke, roundRadius, roundRadius, mPaint);

			mPaint.setColor(SECTION_COLORS[0]);
			rectBg.left = strokeSize;
			rectBg.top = strokeSize;
			rectBg.right = mWidth - strokeSize;
			rectBg.bottom = mHeight - strokeSize;
			canvas.drawRoundRect(rectBg, roundRadius, roundRadius, mPaint);

			rectColoredBg.top = strokeSize;
			rectColoredBg.bottom = mHeight - strokeSize;
			rectColoredBg.left = strokeSize + (mWidth - strokeSize * 2)
					* leftBound;
			rectColoredBg.right = strokeSize + (mWidth - strokeSize * 2)
					* rightBound;

			// Built on the first normal-mode draw from the bounds, width and colors of that moment
			// and reused after; later changes to range, colors or size leave it unchanged.
			if (shader==null){
				shader = new LinearGradient(strokeSize + (mWidth - strokeSize * 2)
						* leftBound, 0, strokeSize + (mWidth - strokeSize * 2) * rightBound, 0,
						SECTION_COLORS, null, Shader.TileMode.MIRROR); // 线性渐变
			}
			mPaint.setShader(shader);

			canvas.drawRoundRect(rectColoredBg, roundRadius, roundRadius, mPaint);

			// Max 100 and progress 45 give 0.45. A maxCount of 0 gives infinity or NaN without an
			// exception, and NaN fails both tests below, so isCritical is false.
			float section = currentCount * 1.0f / maxCount; // progress的比率
			// Both ends inclusive: bounds 0.4 to 0.6 make 0.4, 0.45 and 0.6 critical.
			if(section >= leftBound && section <= rightBound){
				isCritical = true;
			}else{
				isCritical = false;
			}
			rectProgress.top = strokeSize;
			rectProgress.right = strokeSize + (mWidth - strokeSize * 2)
					* section;
			rectProgress.bottom = mHeight - strokeSize;
			rectProgress.left = strokeSize;

			// The line sits on the zone's scale, at rectProgress.right. For example, width 100 and
			// section 0.4 give x 40.6, the zone's left edge.
			canvas.drawLine(rectProgress.right, rectProgress.top, rectProgress.right, rectProgress.bottom,  mPaint2);
		}else{
			mPaint.setShader(null);

			mPaint.setColor(Color.rgb(255, 255, 255));
			rectStroke.right = mWidth;
			rectStroke.bottom = mHeight;
			canvas.drawRoundRect(rectStroke, roundRadius, roundRadius, mPaint);

			mPaint.setColor(SECTION_COLORS[0]);
			rectBg.left = strokeSize;
			rectBg.top = strokeSize;
			rectBg.right = mWidth - strokeSize;
			rectBg.bottom = mHeight - strokeSize;
			canvas.drawRoundRect(rectBg, roundRadius, roundRadius, mPaint);
			// Built once with the textColor and textSize current at first use, then kept.
			if(textPaint == null){
				textPaint = new Paint();
				textPaint.setAntiAlias(true);
				textPaint.setColor(textColor);
				textPaint.setTextSize(textSize);
			}
			if(bounds == null){
				bounds = new Rect();
			}
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			// Centres by glyph bounds: width 200 and bounds 0 to 80 give x 60; height 40 and
			// bounds top -30, bottom 0 give baseline y 35. These use getWidth and getHeight, not
			// mWidth and mHeight.
			int x = (getWidth() / 2) - bounds.centerX();
			int y = (getHeight() / 2) - bounds.centerY();
			canvas.drawText(text, x, y, textPaint);
		}
	}

	private int dipToPx(int dip) {
		float scale = this.getContext().getResources().getDisplayMetrics().density;
		return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}

	public void setMax(float max) {
		maxCount = max;
	}

	public void setProgress(float progress) {
		// Clamps only from above: with max 100, 150 stores 100, and negative values stay.
		// invalidate needs the UI thread, unlike postInvalidate.
		currentCount = progress > maxCount ? maxCount : progress;

		invalidate();
	}

	public float getMax() {
		return maxCount;
	}

	public float getProgress() {
		return currentCount;
	}

	public void setColors(int out, int in) {
		SECTION_COLORS[0] = out;
		SECTION_COLORS[1] = in;
		SECTION_COLORS[2] = out;
	}

	public void setCriticalRange(float left, float right){
		leftBound = left;
		rightBound = right;
		this.postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = 100;
		int desiredHeight = 40;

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
		// setLength(300) makes the view 300 wide whatever the parent allows; 0 falls back to the
		// measured width.
		if(length != 0){ // 指定了长度时优先使用
			mWidth = length;
		}else{
			mWidth = width;
		}
		setMeasuredDimension(mWidth, mHeight);

	}

	public String getText() {
		return text;
	}

	public synchronized void setText(String text) {
		if(text != null){
			this.text = text;
		}else{
			this.text = "";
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
	
	public void setLength(int length){
		this.length = length;
		requestLayout();
		postInvalidate();
	}

	public boolean isCoolingDown() {
		return isCoolingDown;
	}

	/**
	 * Only stores the flag; the new mode appears at the next redraw, such as one from setProgress
	 * or setText.
	 */
	public void setCoolingDown(boolean isCoolingDown) {
		this.isCoolingDown = isCoolingDown;
	}

	public boolean isCritical() {
		return isCritical;
	}
}
