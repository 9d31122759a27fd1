/*
 * Renders a tile map as a scrollable view whose virtual image is SIZE_INDEX (4) times the viewport
 * in each direction. setSize fixes the viewport and paints. setImage binds a MapEntity, derives
 * the tile size, fits a text size and scales the tile bitmaps; it must run before the first draw,
 * because onDraw reads the map and those bitmaps. Drags reach onScroll through the
 * GestureDetector, which stores a pending offset with notifyScroll; onDraw applies and clamps it,
 * then draws only the tiles inside the viewport.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.sprite.Square;
import com.cybevik.darkroom.entity.sprite.Tier;

public class ScrollableImage extends View {

	/**
	 * Virtual image size, viewport times SIZE_INDEX; onDraw clamps the scroll offset to it.
	 */
	private int imgWidth;
	private int imgHeight;

	/** 用户可看到的区域 */
	private Rect displayRect = null;

	/** 被绘制的图像可显示的区域 在bitmap上操作 */

	private RectF scrollRect = null;

	/**
	 * Current scroll offset in virtual pixels; onDraw uses it to pick and place tiles.
	 */
	private float scrollRectX = 0.0f;
	private float scrollRectY = 0.0f;

	/**
	 * Pending drag delta written by notifyScroll, consumed and zeroed by the next onDraw.
	 */
	private float scrollByX = 0.0f;
	private float scrollByY = 0.0f;

	/** 显示区域的长 宽 */
	private int width = 0;
	private int height = 0;
	private float SIZE_INDEX = 4;

	Bitmap[] mBitmap;
	Bitmap[] mTerrainBitmap;
	Bitmap playerBitmap;
	
	/**
	 * Object bitmaps; onDraw picks the tier type index plus one, so type index k shows
	 * resArray[k+1].
	 */
	private final int resArray[] = { R.drawable.village, R.drawable.hole,
			R.drawable.room, R.drawable.tree, R.drawable.bronze_mine,
			R.drawable.stone, R.drawable.sand, R.drawable.mud, R.drawable.iron,
			R.drawable.bonker, R.drawable.tomb, R.drawable.crystal,
			R.drawable.diamond, R.drawable.tower, R.drawable.treasure,
			R.drawable.hill, R.drawable.oil, R.drawable.door,
			R.drawable.forest, R.drawable.figure};
	
	/**
	 * Terrain bitmaps, indexed directly by the terrain index of a square's tier.
	 */
	private final int terrainResArray[] = {
			R.drawable.grass, R.drawable.wood, R.drawable.mountain, R.drawable.mudland,
			R.drawable.sandland, R.drawable.beach, R.drawable.voidland};
	
	private Paint background;
	private Paint textPaint;
	private Paint bgTrasparentPaint;

	GestureDetector mGesture;

	/**
	 * Pixels per map square: viewport width times SIZE_INDEX over map width, e.g. 500*4/40 = 50.
	 */
	public float blockSize;

	private float textBaseLine;
	private MapEntity mapEntity;

	public ScrollableImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 设置滚动条
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
		// 触摸手势
		mGesture = new GestureDetector(context, new GestureListener());

		// Zero-size placeholder; setSize below replaces it with a 500 by 500 viewport.
		scrollRect = new RectF(0, 0, width, height);

		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		setSize(500, 500);
		
		
	}

	public ScrollableImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 设置滚动条
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
		mGesture = new GestureDetector(context, new GestureListener());

		scrollRect = new RectF(0, 0, width, height);

		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		setSize(500, 500);

	}

	/**
	 * Also rebuilds the paints and moves scrollRect back to the origin, but leaves scrollRectX and
	 * scrollRectY unchanged.
	 */
	public void setSize(int pixelWidth, int pixelHeight) {
		background = new Paint();
		background.setColor(0xFF000000);
		
		bgTrasparentPaint = new Paint();
		bgTrasparentPaint.setColor(0x99999999);
		bgTrasparentPaint.setStyle(Paint.Style.FILL);
		
		this.width = pixelWidth;
		this.height = pixelHeight;

		displayRect = new Rect(0, 0, pixelWidth, pixelHeight);

		scrollRect = new RectF(0, 0, pixelWidth, pixelHeight);
	}

	/**
	 * 
	 * @param mapEntity
	 *            要显示的地图
	 */
	public void setImage(MapEntity mapEntity) {
		this.mapEntity = mapEntity;
		scrollRect = new RectF(0, 0, width, height);
		scrollRectX = 0.0f;
		scrollRectY = 0.0f;

		scrollByX = 0.0f;
		scrollByY = 0.0f;
		// Fitting starts from size 100 and the size is not reset between squares, so it can only
		// shrink as the loop goes on.
		textPaint.setTextSize(100);
		Rect bounds = new Rect();
		
		blockSize = width*SIZE_INDEX/mapEntity.getWidth();
		imgWidth = (int) (width*SIZE_INDEX);
		imgHeight = (int) (height*SIZE_INDEX);
		
		for (int i = 0; i < mapEntity.getWidth(); i++) {
			for (int j = 0; j < mapEntity.getHeight(); j++) {
				float currentSize = textPaint.getTextSize();   
		        textPaint.getTextBounds(mapEntity.getSquare(i, j).getText(), 0, mapEntity.getSquare(i, j).getText().length(), bounds);   
		        float target_y = blockSize*0.9f;
		        // Text already lower than 90 percent of a square keeps the current size.
		        if (bounds.height() < target_y) { 
		        } else{
			        // Scales the size so the text height meets 90 percent of the square, then
			        // steps down one unit until the width fits too. Example: block 50 gives target
			        // 45; a 90-pixel glyph at size 100 gives size 50.
			        float size_y = target_y/bounds.height()*currentSize; 
			        textPaint.setTextSize(size_y);   
			        textPaint.getTextBounds(mapEntity.getSquare(i, j).getText(), 0, mapEntity.getSquare(i, j).getText().length(), bounds);   
			        while(bounds.width()>blockSize*0.9f){  //看宽度是否合适，不合适调整字体大小   
			            size_y--;   
			            textPaint.setTextSize(size_y);   
			            textPaint.getTextBounds(mapEntity.getSquare(i, j).getText(), 0, mapEntity.getSquare(i, j).getText().length(), bounds);   
			        }   
			        // Baseline offset that centers the fitted text vertically in a square.
			        textBaseLine = bounds.bottom + (blockSize-bounds.height())/2f;
		        }
			}
		}
		
		mBitmap = new Bitmap[resArray.length];
		for (int i = 0; i < mBitmap.length; i++) {
			// Scaled to blockSize-2 square and drawn 2 pixels in from the tile corner, so tiles
			// keep a gap between them.
			mBitmap[i] =
					Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
							resArray[i]), (int)(blockSize-2), (int)(blockSize-2), true);
		}

		mTerrainBitmap = new Bitmap[terrainResArray.length];
		for (int i = 0; i < terrainResArray.length; i++) {
			mTerrainBitmap[i] =
					Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
							terrainResArray[i]), (int)(blockSize-2), (int)(blockSize-2), true);
		}
    	playerBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
    			R.drawable.main_char), (int)(blockSize-2), (int)(blockSize-2), true);
		
		invalidate();
	}

	
	public float getScrolledX() {
		return scrollRectX;
	}
	
	public float getScrolledY() {
		return scrollRectY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Shows the scroll bars on every touch; returning true keeps this view receiving the rest
		// of the gesture.
		awakenScrollBars();
		computeHorizontalScrollOffset();
		computeVerticalScrollOffset();
		mGesture.onTouchEvent(event);
		return true;
	}

	/**
	 * Replaces, not adds to, any delta not yet drawn.
	 */
	public void notifyScroll(float distX, float distY) {
		scrollByX = distX;
		scrollByY = distY;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Subtracting the stored negated distance moves the offset by the gesture's own distance:
		// a finger moving left gives positive distanceX and scrolls right.
		if (scrollByX != 0.0f || scrollByY != 0.0f) {
			// 计算最终位置
			float newScrollRectX = scrollRectX - scrollByX;
			float newScrollRectY = scrollRectY - scrollByY;

			scrollByX = 0.0f;
			scrollByY = 0.0f;

			// 对X Y 进行边界检测
			if (newScrollRectX < 0.0f) {
				newScrollRectX = 0.0f;
			} else if (newScrollRectX > imgWidth - width) {
				newScrollRectX = imgWidth - width;
			}

			// Offsets are clamped to 0 through virtual size minus viewport; a 500 viewport over
			// 2000 allows 0 to 1500.
			if (newScrollRectY < 0.0f) {
				newScrollRectY = 0.0f;
			} else if (newScrollRectY > imgHeight - height) {
				newScrollRectY = imgHeight - height;
			}

			scrollRect.set(newScrollRectX, newScrollRectY,
					width + newScrollRectX, height + newScrollRectY);

			scrollRectX = newScrollRectX;
			scrollRectY = newScrollRectY;
		}
		
		canvas.drawRect(displayRect, background);
		
		// Visible tile range, end exclusive and capped by the map size. Example: blockSize 50,
		// offset 120, width 500 give columns 2 to ceil(620/50) = 13.
		int start_x = (int)(scrollRectX/blockSize);
		int start_y = (int)(scrollRectY/blockSize);
		int end_x = Math.min(mapEntity.getWidth(), (int)Math.ceil((scrollRectX+width)/blockSize));
		int end_y = Math.min(mapEntity.getHeight(), (int)Math.ceil((scrollRectY+height)/blockSize));
		float x_position = scrollRectX;
		float y_position = scrollRectY;
		
		for (int i = start_x; i < end_x; i++) {
			for (int j = start_y; j < end_y; j++) {
				Square s = mapEntity.getSquare(i, j);
				// Hidden squares stay black background.
				if (s.isVisible()) {
					textPaint.setColor(mapEntity.getSquare(i, j).getTextColor());
					// Terrain first, then at most one overlay: the player on the center square,
					// else the object bitmap when the type is not EMPTY.
					canvas.drawBitmap(mTerrainBitmap[s.getTier().getTerrain().getIndex()], s.getX()*blockSize+2-x_position, s.getY()*blockSize+2-y_position, textPaint);
					if (s.isCenter()) {
						canvas.drawBitmap(playerBitmap, s.getX()*blockSize+2-x_position, s.getY()*blockSize+2-y_position, textPaint);
					} else
					if (s.getTier().getType().getIndex() != Tier.TYPE.EMPTY.getIndex()) {
						canvas.drawBitmap(mBitmap[s.getTier().getType().getIndex()+1], s.getX()*blockSize+2-x_position, s.getY()*blockSize+2-y_position, textPaint);
					}
				}
			}
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Always reports the setSize dimensions, whatever the parent offers.
		setMeasuredDimension(width, height);
	}

	/**
	 * Centers square (i, j), flooring offsets at 0; blockSize 50, width 500 and i = 30 give 1250.
	 * Only scrollRectX and scrollRectY change; scrollRect follows at the next applied drag.
	 */
	public void setViewCenter(int i, int j) {
		scrollRectX = i*blockSize-width/2 > 0 ? i*blockSize-width/2 : 0;
		scrollRectY = j*blockSize-height/2 > 0 ? j*blockSize-height/2 : 0;
		invalidate();
	}

	/**
	 * Only onScroll changes state; the other callbacks log and keep the default behavior.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			Log.i("TEST", "onDown");
			return super.onDown(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.i("TEST", "onLongPress");
			super.onLongPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("TEST", "onFling:velocityX = " + velocityX + " velocityY"
					+ velocityY);
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.i("TEST", "onSingleTapUp");
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.i("TEST", "onScroll");

			notifyScroll(-distanceX, -distanceY);

			// Redraw so onDraw applies the stored delta.
			invalidate();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.i("TEST", "onDoubleTap");
			return super.onDoubleTap(e);
		}
	}
	
	/**
	 * Extent, offset and range give viewport size, scroll position and virtual size in pixels for
	 * the platform scroll bars.
	 */
	@Override
	protected int computeHorizontalScrollExtent() {
		return width;
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return (int) scrollRect.left;
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return (int) (width*SIZE_INDEX);
	}
	
	@Override
	protected int computeVerticalScrollExtent() {
		return height;
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return (int) scrollRect.top;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return (int) (height*SIZE_INDEX);
	}
}
