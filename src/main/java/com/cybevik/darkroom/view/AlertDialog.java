/*
 * A custom dialog built through a nested Builder: callers set a title, a message, up to three
 * button texts with click listeners and cancel behavior, then create or show turns them into a
 * dialog using the dialog_with_title layout and the customDialog style. Any text left null hides
 * its view, and each view takes MainActivity's shared typeface. show also places the window, sizes
 * it to its content and leaves the screen behind undimmed.
 */
package com.cybevik.darkroom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;

public class AlertDialog extends Dialog{
	protected AlertDialog(Context context) {
		super(context);
	}
	
	/**
	 * Builder.create uses this form to apply the customDialog theme.
	 */
	protected AlertDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Filled by create so callers can reach the three buttons after the dialog exists, for example
	 * to change their text or state.
	 */
	public Button button_yes;
	public Button button_no;
	public Button button_netural;
	
	/**
	 * Sets cancel behavior directly; this form applies no theme.
	 */
	protected AlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {

		super(context);
		this.setCancelable(cancelable);
		this.setOnCancelListener(cancelListener);
		
	}
	
	/**
	 * Holds plain fields until create reads them; each setter returns this so calls chain. Unset
	 * texts stay null and an unset isCancellable stays false.
	 */
	public static class Builder{
		Context context;
        String title;
        String message;
        String positiveButtonText;
        String negativeButtonText;
        String neutralButtonText;
        boolean isCancellable;
		DialogInterface.OnClickListener positiveOnClickListener,negativeOnClickListener,neutralOnClickListener;
        OnCancelListener onCancelListener;
		
        public Builder(Context context) {
        	this.context=context;
        }
        /**
         * Resource-id setters read the string at call time, so the Builder's context must be
         * non-null by then.
         */
        public Builder setTitle(int titleId){
                title = context.getString(titleId);
                return this;
        }
         
        public Builder setTitle(String title){
                this.title=title;
                return this;
        }
         
        public Builder setMessage(int messageId){
                message = context.getString(messageId);
                return this;
        }
        public Builder setMessage(String message){
                this.message = message;
                return this;
        }
        public Builder setPositiveButton(int textId,DialogInterface.OnClickListener positiveOnClickListener){
                positiveButtonText = context.getString(textId);
                this.positiveOnClickListener = positiveOnClickListener;
                return this;
        }
        public Builder setPositiveButton(String positiveButtonText,DialogInterface.OnClickListener positiveOnClickListener){
                this.positiveButtonText = positiveButtonText;
                this.positiveOnClickListener = positiveOnClickListener;
                return this;
        }
        public Builder setNegativeButton(int textId,DialogInterface.OnClickListener negativeOnClickListener){
                negativeButtonText = context.getString(textId);
                this.negativeOnClickListener = negativeOnClickListener;
                return this;
        }
        public Builder setNegativeButton(String negativeButtonText,DialogInterface.OnClickListener negativeOnClickListener){
                this.negativeButtonText = negativeButtonText;
                this.negativeOnClickListener = negativeOnClickListener;
                return this;
        }
        public Builder setNeutralButton(int textId,DialogInterface.OnClickListener neutralOnClickListener){
                neutralButtonText = context.getString(textId);
                this.neutralOnClickListener = neutralOnClickListener;
                return this;
        }
        public Builder setNeutralButton(String neutralButtonText,DialogInterface.OnClickListener neutralOnClickListener){
                this.neutralButtonText = neutralButtonText;
                this.neutralOnClickListener = neutralOnClickListener;
                return this;
        }
        public Builder setCancelable(boolean isCancellable){
                this.isCancellable = isCancellable;
                return this;
        }
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
                this.onCancelListener = onCancelListener;
                return this;
        }
        
        public AlertDialog create(){
                // Each create builds a new dialog and fresh click listeners from the Builder's
                // current fields, so one Builder can be reused.
                final AlertDialog dialog = new AlertDialog(context, R.style.customDialog);
                dialog.setContentView(R.layout.dialog_with_title);
                TextView tvTitle = (TextView)dialog.findViewById(R.id.title);
                TextView tvContent = (TextView)dialog.findViewById(R.id.content);
                Button btnYes = (Button)dialog.findViewById(R.id.yes);
                Button btnNo = (Button)dialog.findViewById(R.id.no);
                Button btnNeutral = (Button)dialog.findViewById(R.id.neutral);

                // Reads MainActivity's static typeface at create time, so a dialog keeps whichever
                // typeface was set when it was built.
                tvTitle.setTypeface(MainActivity.typeface);
                tvContent.setTypeface(MainActivity.typeface);
                btnYes.setTypeface(MainActivity.typeface);
                btnNo.setTypeface(MainActivity.typeface);
                btnNeutral.setTypeface(MainActivity.typeface);

               
                dialog.button_yes=btnYes;
                dialog.button_no=btnNo;
                dialog.button_netural=btnNeutral;
                
             
                // A null title hides the title view with GONE so it takes no space; the message is
                // set without any such check.
                if(title==null){
                	tvTitle.setVisibility(View.GONE);
                } else {
                	tvTitle.setText(title);
                }
                
                tvContent.setText(message);
                
                if(positiveButtonText==null)
                {
                	btnYes.setVisibility(View.GONE);
                }
                else
                {
                	btnYes.setText(positiveButtonText);
                	// A button with text needs a non-null listener, since the click calls it
                	// without a check. Only this button dismisses the dialog, and it does so
                	// before calling the listener; which is passed as 0.
                	btnYes.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							positiveOnClickListener.onClick(dialog, 0);
							
						}
					});
                }
                
                if(negativeButtonText==null)
                {
                	btnNo.setVisibility(View.GONE);
                }
                else
                {
                	btnNo.setText(negativeButtonText);
                	// This click does not dismiss, so the listener must call dismiss itself to
                	// close the dialog; which is 0 here too, so a listener shared by several
                	// buttons cannot tell them apart by it.
                	btnNo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							negativeOnClickListener.onClick(dialog, 0);
							
						}
					});
                }
                
                
                if(neutralButtonText==null)
                {
                	btnNeutral.setVisibility(View.GONE);
                }
                else
                {
                	btnNeutral.setText(neutralButtonText);
                	// Works like the negative button: no dismiss, and which is 0.
                	btnNeutral.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							neutralOnClickListener.onClick(dialog, 0);
							
						}
					});
                }
              


                // isCancellable defaults to false, so without setCancelable(true) the back key
                // does not cancel the dialog.
                dialog.setCancelable(isCancellable);
                dialog.setOnCancelListener(onCancelListener);
                return dialog;
        }
        public AlertDialog show(){
                AlertDialog dialog = create();                
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                // Bottom gravity is written into the attributes first, then setGravity(CENTER)
                // below replaces it, so the dialog ends up centered.
                wlp.gravity = Gravity.BOTTOM;
                // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog from darkening.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                window.setGravity(Gravity.CENTER);
                dialog.show();
                return dialog;
        }
	}
	
}
