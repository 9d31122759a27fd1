/*
 * Scales bitmaps to a target width, height or rectangle while keeping their aspect ratio,
 * center-cropping any overflow in the fit-rect methods, and decodes drawable resources through the
 * Resources saved by updateContext. updateContext must run before decodeResource, which reads that
 * saved field.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class BitmapUtility {
	private static Resources res;

	static void updateContext(Context context) {
		BitmapUtility.res = context.getResources();
	}

	/**
	 * 将指定的bitmap位图，以iMaxWidth的宽度限制等比例缩放 * @param bmp * 需要缩放的位图 * @param iMaxWidth
	 * 需要限制的最大宽度 * @return 缩放后的位图或者null(如果传递的bmp为null)
	 */

	public static Bitmap scaleBitmapFitWidth(Bitmap bmp, int iMaxWidth) {
		if (bmp == null)
			return (null);
		// Aspect ratio as width over height; a 200x100 bitmap gives 2.0, so iMaxWidth 300 yields
		// height 150.
		float bmpRatio = bmp.getWidth() * 1.0f / bmp.getHeight();
		int width = iMaxWidth;
		int height = Math.round(width / bmpRatio);
		return (resizeBitmap(bmp, width, height));
	}

	public static Bitmap scaleBitmapFillRect(Bitmap bmp, Rect rect) {
		return (resizeBitmap(bmp, rect.width(), rect.height()));

	}

	/**
	 * Scales to targetWidth, then center-crops rows if too tall. A 100x200 bitmap into 300x200:
	 * ratio 0.5, height 600, centerY 300, rows 200 to 400 kept. A result shorter than targetHeight
	 * is returned as is, not padded; this form and the others without a null check need a non-null
	 * bitmap.
	 */
	public static Bitmap scaleBitmapFitRectByWidth(Bitmap bmp, int targetWidth,
			int targetHeight) {

		float bmpRatio = bmp.getWidth() * 1.0f / bmp.getHeight();
		int width = targetWidth;
		int height = Math.round(width / bmpRatio);
		bmp = resizeBitmap(bmp, width, height);
		Rect r = new Rect(0, 0, targetWidth, targetHeight);
		if (height > targetHeight) {
			int centerY = bmp.getHeight() / 2;
			// Halving truncates, so an odd targetHeight such as 201 keeps only 200 rows.
			r.top = centerY - targetHeight / 2;
			r.bottom = centerY + targetHeight / 2;
			bmp = Bitmap.createBitmap(bmp, r.left, r.top, r.width(), r.height());
		}
		return (bmp);
	}

	public static Bitmap scaleBitmapFitRectByWidth(Bitmap bmp, Rect rect) {
		return (scaleBitmapFitRectByWidth(bmp, rect.width(), rect.height()));
	}

	public static Bitmap scaleBitmapFitRectByHeight(Bitmap bmp, int targetWidth,
			int targetHeight) {
		float bmpRatio = bmp.getWidth() * 1.0f / bmp.getHeight();
		int width = Math.round(targetHeight * bmpRatio);
		int height = targetHeight;
		bmp = resizeBitmap(bmp, width, height);
		Rect r = new Rect(0, 0, targetWidth, targetHeight);
		// The same crop, across columns, when the height-fit width overflows targetWidth.
		if (width > targetWidth) {
			int centerX = bmp.getWidth() / 2;
			r.left = centerX - targetWidth / 2;
			r.right = centerX + targetWidth / 2;
			bmp = Bitmap.createBitmap(bmp, r.left, r.top, r.width(), r.height());
		}
		return (bmp);
	}

	public static Bitmap scaleBitmapFitHeight(Bitmap bmp, int iMaxHeight) {
		float bmpRatio = bmp.getWidth() * 1.0f / bmp.getHeight();
		int height = iMaxHeight;
		int width = Math.round(height * bmpRatio);
		return (resizeBitmap(bmp, width, height));
	}

	/**
	 * 按参照位rect的高等比例缩放，宽超出时居中裁剪 * @param bmp * 源bitmap * @param rect * 参照位 * @return
	 */
	public static Bitmap scaleBitmapFitRectByHeight(Bitmap bmp, Rect rect) {
		return (scaleBitmapFitRectByHeight(bmp, rect.width(), rect.height()));
	}

	/**
	 * 将指定的bitmap按参照位rect进行缩放， * 如果宽比较长，那么按高为缩放参照 * 如果高比较长，那么按宽为缩放参照 * @param bmp * @param rect *
	 * 参照位 * @return
	 */
	public static Bitmap scaleBitmapFitRectByShorterSide(Bitmap bmp, Rect rect) {
		if (bmp == null)
			return (null);
		float bmpRatio = bmp.getWidth() * 1.0f / bmp.getHeight();
		// A bitmap wider than tall fits by height and loses its sides; a square or taller one fits
		// by width and loses top and bottom, so the bitmap's shorter side sets the scale.
		if (bmpRatio > 1.0f) {
			return (scaleBitmapFitRectByHeight(bmp, rect.width(), rect.height()));
		} else {
			return (scaleBitmapFitRectByWidth(bmp, rect.width(), rect.height()));
		}
	}

	private static Bitmap resizeBitmap(Bitmap bmpSource, int width, int height) {
		if (bmpSource == null)
			return (null);
		// Passing true smooths the scaled pixels with bilinear filtering.
		Bitmap bmpDest = Bitmap.createScaledBitmap(bmpSource, width, height,
				true);
		return (bmpDest);
	}

	public static Bitmap decodeResource(int resId) {
		return (BitmapFactory.decodeResource(res, resId));
	}

}
