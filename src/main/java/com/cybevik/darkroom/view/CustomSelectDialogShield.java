/*
 * Shows a shield-choice dialog built from Shield objects through a ShieldAdapter, reusing the
 * weapon dialog layout. The index from setSelected is given to the adapter when the dialog is
 * created and updated on each click on a different row. The setters only store values that
 * onCreate reads, so they come before the dialog is shown. The confirm button runs the caller's
 * listener, which reads the choice with getPosition or getSelectedItem.
 */
package com.cybevik.darkroom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.sprite.Shield;

import java.util.ArrayList;

public class CustomSelectDialogShield extends Dialog {
    private ListView listView = null;
    private ArrayList<Shield> mList;
    private int currentSelectedIndex = 0;
    private View.OnClickListener mListener;
    private String mTitle;
    ShieldAdapter adapter;

    public CustomSelectDialogShield(Context context) {
        super(context);
    }

    public CustomSelectDialogShield(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weapon);
        listView = (ListView) findViewById(R.id.dlg_priority_lvw);
        adapter = new ShieldAdapter(getContext());
        adapter.setShields(mList);
        // Set before setAdapter, so the adapter already holds the starting index when the list
        // first asks it for rows.
        adapter.setSelected(currentSelectedIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position != currentSelectedIndex){
					adapter.setSelected(position);
					currentSelectedIndex = position;
				}
			}
        	
        });
        ((TextView)findViewById(R.id.tvTitle)).setText(mTitle);
        findViewById(R.id.btnConfirm).setOnClickListener(mListener);
    }

    public CustomSelectDialogShield setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CustomSelectDialogShield setList(ArrayList<Shield> list) {
        mList = list;
        return this;
    }

    public CustomSelectDialogShield setOnConfirmListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public CustomSelectDialogShield setSelected(int position){
        currentSelectedIndex = position;
        return this;
    }

    public int getPosition() {
        return currentSelectedIndex;
    }
    
    /**
     * Needs a list set through setList that holds the index; otherwise get throws.
     */
    public Shield getSelectedItem(){
    	return mList.get(currentSelectedIndex);
    }
}
