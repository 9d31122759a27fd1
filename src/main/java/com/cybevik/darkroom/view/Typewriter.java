/*
 * Shows a text one character at a time. animateText stores it and schedules characterAdder on a
 * Handler, which widens the shown prefix after each delay and calls the end listener after the
 * last step. noanimateText cancels that and shows the whole text at once. A separate Timer re-sets
 * the text every second, adding a trailing underscore pair on every other tick.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Typewriter extends TextView
{

	public Typewriter(Context context) {
		super(context);
	}

	private CharSequence mText;
	private int mIndex;
	private long mDelay = 500;
	Timer timer;
	boolean icon = false;

	boolean isInAnimation = false;
	public interface TypewriteEndListener{
		public void onEnd();
	}

	TypewriteEndListener listener;
	public Typewriter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Created along with the view, so posted runnables run on the thread that built it; both the
	 * typing steps and the blink updates go through it.
	 */
	private Handler mHandler = new Handler();
	// Reveals one more character per tick until the whole text is shown.
	private Runnable characterAdder = new Runnable()
	{
		@Override
		public void run()
		{
			// Trace for "abc": the first step shows "ab" and mIndex becomes 3, which is not past
			// the length, so one more step shows "abc"; mIndex is then 4 and the animation ends.
			setText(mText.subSequence(0, mIndex++));
			if (mIndex <= mText.length())
			{
				mHandler.postDelayed(characterAdder, mDelay);
			}
			else{
				isInAnimation = false;
			if(listener != null){
				listener.onEnd();}
			}
		}
	};

	public void animateText(CharSequence text)
	{
		isInAnimation = true;
		mText = text;
		// Starts at two, so the first tick already shows two characters; a shorter text shows whole.
		mIndex = Math.min(2, text.length());

		mHandler.removeCallbacks(characterAdder);
		mHandler.postDelayed(characterAdder, mDelay);
	}
	
	public void noanimateText(CharSequence text){
		mHandler.removeCallbacks(characterAdder);
		mText = text;
		setText(text);
		// A cut animation ends here, with the whole text shown.
		if (isInAnimation && listener != null)
			listener.onEnd();
		isInAnimation = false;
	}

	public void setCharacterDelay(long millis)
	{
		mDelay = millis;
	}

	public void setTimerTask(){

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setText(mText+(icon?"__":""));
						icon = !icon;
					}
				});
			}
		}, 0, 1000);
	}
	
	
	public void cancelTimerTask(){
		// timer is assigned only in setTimerTask, so that must have run first.
		timer.cancel();
	}
	
	public void setTypewriteListener(TypewriteEndListener l){
		this.listener = l;
	}
	
	public boolean isInAnimation(){
		return isInAnimation;
	}
}
