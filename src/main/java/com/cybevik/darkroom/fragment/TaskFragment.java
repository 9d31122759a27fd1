/*
 * Shows the current task's description and lets the player collect its reward or give the task up,
 * with both buttons hidden when Task reports no current task (id -1). Collecting asks Task to
 * verify completion before granting. Giving up asks for confirmation in a non-cancelable dialog
 * and resets the task on confirm.
 */
package com.cybevik.darkroom.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.Task;
import com.cybevik.darkroom.view.AlertDialog;

public class TaskFragment extends BaseFragment implements View.OnClickListener {
	
	TextView task_description;
	Button collect_reward;
	Button cancel_task;
	private AlertDialog give_up_dialog;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task, container, false);
        task_description = (TextView) rootView.findViewById(R.id.task_description);
        collect_reward = (Button) rootView.findViewById(R.id.collect_reward);
        cancel_task = (Button) rootView.findViewById(R.id.cancel_task);
        collect_reward.setOnClickListener(this);
        cancel_task.setOnClickListener(this);
        
        AndroidTypefaceUtility.SetTypefaceOfViewGroup((ViewGroup)rootView, MainActivity.typeface);
        updateUI(new String[]{""});
        return rootView;
	}
	
	/**
	 * Called after each action so button visibility follows the Task singleton; the argument is
	 * not read.
	 */
	public void updateUI(String... data) {
		if (Task.getInstance().getCurrentTaskId() == -1) {
			collect_reward.setVisibility(View.GONE);
			cancel_task.setVisibility(View.GONE);
		} else {
			collect_reward.setVisibility(View.VISIBLE);
			cancel_task.setVisibility(View.VISIBLE);
		}
		task_description.setText(Task.getInstance().getCurrentTaskDescription());
	}
	
	public void updateUI(int... data) {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == collect_reward) {
			// collectReward runs only when verifyCurrentTask passes; otherwise the player is told
			// the task is unfinished and the task stays as it was.
			if (Task.getInstance().verifyCurrentTask()) {
				Task.getInstance().collectReward(getActivity(), getManager());
			} else {
				getManager().tellStory(getString(R.string.task_not_finished));
			}			
			updateUI(new String[]{""});
		}
	
		if (v == cancel_task) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Non-cancelable, so back presses or outside taps cannot close it; one of the two
			// buttons must be chosen.
			builder.setCancelable(false);
            builder.setMessage(getString(R.string.task_give_up));        
            builder.setPositiveButton(getString(R.string.control_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                            getManager().tellStory(getString(R.string.task_canceled));	
                            Task.getInstance().resetCurrentTask(getActivity());
                    }
            });
            builder.setNegativeButton(getString(R.string.control_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                            // give_up_dialog is assigned by create() before show(), so it is set
                            // by the time either button can be pressed.
                            give_up_dialog.dismiss();
                    }
            });
            give_up_dialog = builder.create();
            give_up_dialog.show();
            // show() returns at once, so this refresh runs before the player answers and shows the
            // task as it was before any reset.
            updateUI(new String[]{""});
		}
	}
}
