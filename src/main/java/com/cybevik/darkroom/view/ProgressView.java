/*
 * Draws a block-grid progress bar entirely with paint calls. onMeasure fixes the size and calls
 * initView, which sets up the grid, the paints and one random wave distance per row. onDraw maps
 * progress (full scale 200*40*25 = 200000) to filled dark columns, plus a light block per row that
 * slides toward the frontier during each half-column. setProgress and setText only store a value
 * and post a redraw; text is drawn centered over the bar.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cybevik.darkroom.R;

/**
 * 全部用画笔画出来的
 */
public class ProgressView extends View {

	// Variables
	int mWidth;
	int mHeight;
	/**
	 * Whole columns that fit in mWidth, set by initView; onDraw scales progress by it.
	 */
	private int numXBlocks;
	
	private final int fgColor = 0xFF00AA00;
	
	private final int bgColor = 0xFF00FF00;
	private final int textColor = 0xFF000000;
	/**
	 * Inset in pixels on every side of each block, leaving a grid line between neighbours.
	 */
	private final int STROKE_SIZE = 1;
	private final int FRAMESPERS = 24;
	private int animTime;
	private int numFramePerAnim;
	private int progressTime = 30000;
	private int blockSize;
	private int progressDistance = 30;
	/**
	 * Spread of the random row distances: each lies within progressDistance plus or minus half of
	 * this.
	 */
	private int randomConstant;
	private float progress;
	private String mText = "";
	private Paint blackPaint;
	private Paint newlightGreenPaint;
	private Paint lightGreenPaint;
	private Paint darkGreenPaint;
	private Paint textPaint;
	private Rect bounds;
	private float textSize;
	
	private int numYBlocks = 10;
	private int[] animDistanceArray;

	/**
	 * Half-column fraction from the previous draw; a drop of more than 0.7 means a new half-column
	 * began.
	 */
	float lastAnimFraction = 0.0f;
	
	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(attrs);
	}

	/**
	 * Takes the first TextProgressBar attribute as the initial text; the one-argument constructor
	 * skips this, so its text stays empty.
	 */
	private void setAttrs(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.TextProgressBar, 0, 0);
			setText(a.getString(0));
			a.recycle();
		}
	}

	private void initView() {

		// Rounds both sides down to whole blocks of height/10. Example: height 45 and width 303
		// give blockSize 4, height 40, randomConstant 2*(30-4) = 52, 75 columns and width 300.
		blockSize = mHeight/numYBlocks;
		mHeight = blockSize*numYBlocks;
		randomConstant = 2*(progressDistance-blockSize);
		numXBlocks = mWidth/blockSize;
		mWidth = numXBlocks*blockSize;
		System.out.println("numXBlocks = " + numXBlocks);
		
		// With 75 columns: 30000/75/2 = 200 for animTime, and 200/1000 = 0 frames.
		animTime = progressTime/numXBlocks/2;
		numFramePerAnim = animTime/1000;
		

		blackPaint = new Paint();
		blackPaint.setColor(textColor);
		
		lightGreenPaint = new Paint();
		lightGreenPaint.setColor(bgColor);
		// SRC mode replaces the destination pixels with this color instead of blending over them.
		lightGreenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		
		newlightGreenPaint = new Paint();
		newlightGreenPaint.setColor(bgColor);
		
		darkGreenPaint = new Paint();
		darkGreenPaint.setColor(fgColor);
		
		textPaint = new Paint();
		textPaint.setColor(textColor);
		textSize = this.getContext().getResources()
				.getDimension(R.dimen.generic_text_size_extra);
		textPaint.setTextSize(textSize);
		
		animDistanceArray = new int[numYBlocks];
		for (int i = 0; i < animDistanceArray.length; i++) {
			// With randomConstant 52 each row gets (int)(30 + r*52 - 26) for r in [0,1), so 4 to
			// 55 pixels.
			animDistanceArray[i] = (int) (progressDistance + (Math.random()*randomConstant-randomConstant/2));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		// Only progress of exactly 200000 takes the else branch and fills the whole bar.
		if (progress != 200*40*25) {
			// Example, 75 columns and progress 101000: 37.875 gives 37 dark columns; the doubled
			// value 75.75 gives half-column 75 with fraction 0.75.
			int darkBlockNum = (int) (progress*numXBlocks/(200*40*25));
			float halfAnimFraction = progress*2*numXBlocks*1.0f/(200*40*25)-(int)(progress*2*numXBlocks/(200*40*25));
			// The fraction wraps from near 1 to near 0 when a new half-column starts; the rows
			// then get fresh random distances.
			if (halfAnimFraction - lastAnimFraction < -0.7) {
				for (int i = 0; i < animDistanceArray.length; i++) {
					animDistanceArray[i] = (int) (progressDistance + (Math.random()*randomConstant-randomConstant/2));
				}
			}
			lastAnimFraction = halfAnimFraction;
			for (int i = 0; i < darkBlockNum; i++) {
				for (int j = 0; j < numYBlocks; j++) {
					canvas.drawRect(blockSize*i+STROKE_SIZE, (j)*blockSize+STROKE_SIZE,
							(i+1)*blockSize-STROKE_SIZE, (j+1)*blockSize-STROKE_SIZE,
							darkGreenPaint);
				}
			}

			// An odd half-column index is the second half of a column, so the column at the
			// frontier is lit.
			if ((int) (progress*2*numXBlocks/(200*40*25)) % 2 == 1) {
				// greenBlockMode
				for (int i = 0; i < 1; i++) {
					for (int j = 0; j < numYBlocks; j++) {
						canvas.drawRect(blockSize*i+blockSize*darkBlockNum +STROKE_SIZE,  j*blockSize+STROKE_SIZE,
								(i+1)*blockSize +blockSize*darkBlockNum -STROKE_SIZE, (j+1)*blockSize-STROKE_SIZE,
								lightGreenPaint);
					}
				}
			}
			for (int j = 0; j < numYBlocks; j++) {
				// At fraction 0 the row's block sits its full distance past the frontier and
				// reaches it as the fraction nears 1; distance 40 at fraction 0.75 puts it 10
				// pixels ahead.
				int wave = (int) (blockSize*darkBlockNum+animDistanceArray[j]*(1-halfAnimFraction));
				canvas.drawRect(wave+STROKE_SIZE,  j*blockSize+STROKE_SIZE,
						wave+blockSize-STROKE_SIZE, (j+1)*blockSize-STROKE_SIZE,
						newlightGreenPaint);
			}


			
			// draw text
			if (bounds == null) {
				bounds = new Rect();
			}
			textPaint.getTextBounds(mText, 0, mText.length(), bounds);
			// Text bounds are measured from the baseline origin, so subtracting their center from
			// the view center centers the glyphs themselves.
			int x = getWidth() / 2 - bounds.centerX();
			int y = getHeight() / 2 - bounds.centerY();
			canvas.drawText(mText, x, y, textPaint);
		} else {
			// draw view
			canvas.drawRect(0, 0, mWidth, mHeight, darkGreenPaint);
			
			// draw text
			if (bounds == null) {
				bounds = new Rect();
			}
			textPaint.getTextBounds(mText, 0, mText.length(), bounds);
			int x = getWidth() / 2 - bounds.centerX();
			int y = getHeight() / 2 - bounds.centerY();
			canvas.drawText(mText, x, y, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Preferred width when the parent does not fix it; AT_MOST caps it at the offered size,
		// UNSPECIFIED keeps 100.
		int w = 100;

		// Get measure specs
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			w = widthSpecSize;
		} else if (widthSpecMode == MeasureSpec.AT_MOST) {
			w = Math.min(w, widthSpecSize);
		}

		int h = getResources().getDimensionPixelSize(
				R.dimen.progressbar_height);
		// Once a width is stored, later measures refresh only the height.
		if (mWidth != 0) {
			mHeight = h;
		} else {
			mWidth = w;
			mHeight = h;
		}
		System.out.println("width = " + mWidth + " height = " + mHeight);
		// initView runs only once both sides are non-zero.
		if (mHeight != 0 && mWidth != 0) {
			initView();
		}
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * 
	 * @param progress 0-200000
	 */
	public void setProgress(float progress) {
		// Expected range 0 to 200000.
		this.progress = progress;
		postInvalidate();
	}

	/**
	 * Null becomes the empty string so onDraw always has text to measure.
	 */
	public synchronized void setText(String text) {
		if (text != null) {
			mText = text;
		} else {
			mText = "";
		}
		postInvalidate();
	}

}
