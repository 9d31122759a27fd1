/*
 * Shows a dialog of weapon rows and keeps one row highlighted as the current choice. Each row is
 * built from a map whose WEAPON_NAME, WEAPON_ATTACK and WEAPON_DURABILITY values fill three text
 * views. The chained setters only store values that onCreate reads, so they must be called before
 * the dialog is first shown. The highlight stays in step three ways: getView on every bind, the
 * click handler swapping the backgrounds of visible rows, and a delayed pass after layout. The
 * confirm button runs the caller's listener, which reads the choice through getPosition.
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

public class CustomSelectDialog extends Dialog {
	
	public static final String WEAPON_NAME = "weapon_name";
	public static final String WEAPON_ATTACK = "weapon_attack";
	public static final String WEAPON_DURABILITY = "weapon_durability";
	
    private ListView listView = null;
    private List<HashMap<String, Object>> mList;
    /**
     * Index into mList, also used as the ListView position; starts at the first row.
     */
    private int currentSelectedIndex = 0;
    private View.OnClickListener mListener;
    private String mTitle;
    private Context context;

    public CustomSelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomSelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weapon);
        listView = (ListView) findViewById(R.id.dlg_priority_lvw);
        SimpleAdapter adapter = new SimpleAdapter(context, mList, R.layout.listview_weapon, new String[]{WEAPON_NAME, WEAPON_ATTACK, WEAPON_DURABILITY}, new int[]{R.id.tvWeaponName, R.id.tvWeaponAttack, R.id.tvWeaponDuarability}) {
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
				// Clicking the selected row does nothing; otherwise the new row is marked and the
				// old one cleared directly, so the change shows without rebinding.
				if(position != currentSelectedIndex){
					view.setBackgroundResource(R.drawable.bg_select);
					// child views are indexed from the first visible row
					View previous = listView.getChildAt(currentSelectedIndex - listView.getFirstVisiblePosition());
					// With selection 12 and first visible row 10, the old row is child 2. If it
					// has scrolled away, getChildAt returns null, and getView clears the row when
					// it is bound again.
					if(previous != null){
						previous.setBackgroundResource(R.drawable.bg_unselect);
					}
					currentSelectedIndex = position;
				}
			}
        	
        });
        ((TextView)findViewById(R.id.tvTitle)).setText(mTitle);
        findViewById(R.id.btnConfirm).setOnClickListener(mListener);
        // Rows exist only after the list has laid out, so the initial highlight waits briefly. If
        // the selected row is not on screen then, getView marks it once it scrolls into view.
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

    /**
     * Overloads Dialog.setTitle with a String parameter, so the text fills tvTitle rather than the
     * window title; returns this for chaining.
     */
    public CustomSelectDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CustomSelectDialog setList(List<HashMap<String, Object>> list) {
        mList = list;
        return this;
    }

    public CustomSelectDialog setOnConfirmListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public CustomSelectDialog setSelected(int position){
        currentSelectedIndex = position;
        return this;
    }

    public int getPosition() {
        return currentSelectedIndex;
    }
}
