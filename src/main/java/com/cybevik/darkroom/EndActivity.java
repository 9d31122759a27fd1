/*
 * Shows the ending screen. A typewriter view, centred in the layout, begins typing the end story 5
 * seconds after creation at one character every 300 ms. When the typewriter reports that it has
 * finished, the ViewSwitcher moves to its next child. Back presses are ignored, so the screen can
 * only be left through the three buttons. Quit and Restart end the process, while Continue only
 * closes this activity.
 */
package com.cybevik.darkroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.cybevik.darkroom.manager.DataCleanManager;
import com.cybevik.darkroom.view.Typewriter;

public class EndActivity extends Activity implements OnClickListener {
	RelativeLayout rlParent;
	Animation fadeinAnimation, fadeoutAnimation;
	ViewSwitcher switcher;
	Button btnQuit, btnRestart, btnContinue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end);

		// 控件绑定
		rlParent = (RelativeLayout) findViewById(R.id.rlParent);
		switcher = (ViewSwitcher) findViewById(R.id.switcher);
		fadeinAnimation = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		fadeoutAnimation = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		// Only the view that leaves gets the fade-out here, and no in-animation is set on the
		// switcher.
		switcher.setOutAnimation(fadeoutAnimation);
		btnQuit = (Button) findViewById(R.id.btnQuit);
		btnRestart = (Button) findViewById(R.id.btnRestart);
		btnContinue = (Button) findViewById(R.id.btnContinue);
		// 注册监听器
		btnRestart.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
		// 初始化Typewriter
		RelativeLayout.LayoutParams paramsStory = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.end_story_width),
				getResources()
						.getDimensionPixelSize(R.dimen.end_story_height));
		// The story box takes its width and height from dimension resources and is centred in
		// rlParent, on top of the layout's own children.
		paramsStory.addRule(RelativeLayout.CENTER_IN_PARENT);
		final Typewriter typewriter = new Typewriter(this);
		typewriter.setTypeface(MainActivity.typeface, Typeface.BOLD);
		typewriter.setTextColor(getResources().getColor(R.color.main_text_color));
		typewriter.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources()
						.getDimensionPixelSize(R.dimen.generic_text_size_big));
		// A delay of 300 ms per character makes typing slow, so the story takes a long time to
		// finish before the switcher advances.
		typewriter.setCharacterDelay(300L);
		// Posting to the view queues the start on the UI thread for 5000 ms later, after the view
		// has been added at the end of onCreate.
		typewriter.postDelayed(new Runnable() {

			@Override
			public void run() {
				typewriter.animateText(getString(R.string.end_story));
			}
		}, 5000L);
		// The end listener is set before any text is animated, because the post above waits 5
		// seconds, so the end callback is never missed.
		typewriter.setTypewriteListener(new Typewriter.TypewriteEndListener() {

			@Override
			public void onEnd() {
				switcher.showNext();
			}
		});
		rlParent.addView(typewriter, paramsStory);
	}

	/**
	 * Left empty, so Back never closes the ending screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the fields bound in onCreate.
		if (v == btnQuit) {
			finish();
			// System.exit runs after finish and ends the whole process, so static state held in
			// memory goes with it.
			System.exit(0);
		} else if (v == btnContinue) {
			// Closes only this activity and returns to whatever lies beneath it in the back stack.
			finish();
		} else if (v == btnRestart) {
			// Restart deletes the stored game files through DataCleanManager and starts the main
			// screen before the process exits, so the game comes back as a new one.
			DataCleanManager.cleanFiles(this);
			Intent i = new Intent(getBaseContext(), MainActivity.class);
			// CLEAR_TOP removes the activities above an existing MainActivity in the task, so that
			// one is brought to the front.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.exit(0);
		}
	}
}
