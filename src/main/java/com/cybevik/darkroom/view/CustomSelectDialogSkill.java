/*
 * Shows a list dialog of skill names, each row filled from the SKILL_NAME entry of a map, and
 * keeps one row highlighted as the current choice. The setters only store values that onCreate
 * reads, so they belong before the dialog is shown. The highlight follows the selection through
 * getView on each bind, a direct background swap on visible rows when clicked, and a short delayed
 * pass after layout. The confirm button runs the caller's listener, which reads the result with
 * getPosition.
 */
package com.cybevik.darkroom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybevik.darkroom.R;

import java.util.HashMap;
import java.util.List;

public class CustomSelectDialogSkill extends Dialog {
	
	/**
	 * Maps given to setList must hold the name under this key; its value equals WEAPON_NAME in
	 * CustomSelectDialog, so both dialogs find the name under one key.
	 */
	public static final String SKILL_NAME = "weapon_name";
	
    private ListView listView = null;
    private List<HashMap<String, Object>> mList;
    private int currentSelectedIndex = 0;
    private View.OnClickListener mListener;
    private String mTitle;
    private Context context;

    public CustomSelectDialogSkill(Context context) {
        super(context);
        this.context = context;
    }

    public CustomSelectDialogSkill(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weapon);
        listView = (ListView) findViewById(R.id.dlg_priority_lvw);
        // Reuses the weapon dialog's frame, title and confirm ids, but each row comes from
        // listview_skill with only tvSkillName filled.
        SimpleAdapter adapter = new SimpleAdapter(context, mList, R.layout.listview_skill, new String[]{SKILL_NAME}, new int[]{R.id.tvSkillName}) {
            // Rows are recycled while the list scrolls, so each one is marked from its position.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setBackgroundResource(position == currentSelectedIndex ? R.drawable.bg_select : R.drawable.bg_unselect);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position != currentSelectedIndex){
					view.setBackgroundResource(R.drawable.bg_select);
					// child views are indexed from the first visible row
					View previous = listView.getChildAt(currentSelectedIndex - listView.getFirstVisiblePosition());
					// With selection 3 and row 0 first on screen, the old row is child 3. Once it
					// has scrolled away, getChildAt gives null, and getView clears the row when it
					// is bound again.
					if(previous != null){
						previous.setBackgroundResource(R.drawable.bg_unselect);
					}
					currentSelectedIndex = position;
				}
			}
        	
        });
        ((TextView)findViewById(R.id.tvTitle)).setText(mTitle);
        findViewById(R.id.btnConfirm).setOnClickListener(mListener);
        // Rows exist only after layout, so the initial highlight waits briefly. A selected row
        // that is off screen then is marked by getView once it scrolls into view.
        listView.postDelayed(new Runnable(){
			@Override
			public void run() {
				View selected = listView.getChildAt(currentSelectedIndex - listView.getFirstVisiblePosition());
				if(selected != null){
					selected.setBackgroundResource(R.drawable.bg_select);
				}
			}
        },10L);
    }

    public CustomSelectDialogSkill setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CustomSelectDialogSkill setList(List<HashMap<String, Object>> list) {
        mList = list;
        return this;
    }

    public CustomSelectDialogSkill setOnConfirmListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public CustomSelectDialogSkill setSelected(int position){
        currentSelectedIndex = position;
        return this;
    }

    public int getPosition() {
        return currentSelectedIndex;
    }
}
