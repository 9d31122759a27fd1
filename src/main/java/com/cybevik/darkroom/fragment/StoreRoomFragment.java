/*
 * Lists every PlayerSupply item with a positive quantity as a row of name and whole-number count
 * inside storages_layout. updateUI empties the layout and refills it via updateStorage, so
 * onCreateView's first updateStorage rows are cleared straight away and each item shows once.
 */
package com.cybevik.darkroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.sprite.Item;

public class StoreRoomFragment extends BaseFragment {
	LinearLayout storages_layout;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store_room, container, false);
        storages_layout = (LinearLayout) rootView.findViewById(R.id.storages_layout);
        AndroidTypefaceUtility.SetTypefaceOfViewGroup((ViewGroup)rootView, MainActivity.typeface);
        updateStorage();
        updateUI(new String[]{""});
        return rootView;
    }
	
	public void updateUI(String... data) {
		storages_layout.removeAllViews();
		updateStorage();
	}
	
	public void updateUI(int... data) {
		
	}
	
	/**
	 * Keeps PlayerSupply order and skips items at zero or below, so used-up supplies disappear on
	 * the next refresh.
	 */
	public void updateStorage() {
		for (int i=0;i<PlayerSupply.getInstance().getAllItems().size();i++) {
			if (PlayerSupply.getInstance().getAllItems().get(i).getQuantity() > 0) {
				addRowToStorage(PlayerSupply.getInstance().getAllItems().get(i));
			}
		}
	}
	
	/**
	 * Each row pairs the item name with its count. The count is cast to int, so a quantity of 12.7
	 * shows as three spaces then 12; the spaces separate it from the name.
	 */
	public void addRowToStorage(Item item) {
		LinearLayout tempLayout = new LinearLayout(getActivity());
		tempLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView headerText = new TextView(getActivity());
		headerText.setTypeface(MainActivity.typeface);
		headerText.setText(item.getName());
		headerText.setTextColor(getResources().getColor(R.color.main_text_color));
		TextView count = new TextView(getActivity());
		count.setTypeface(MainActivity.typeface);
		count.setText("   " + (int)item.getQuantity());
		count.setTextColor(getResources().getColor(R.color.main_text_color));
		LinearLayout.LayoutParams textLayoutParas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams mainLayoutParas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tempLayout.setLayoutParams(mainLayoutParas);
		tempLayout.addView(headerText, textLayoutParas);
		tempLayout.addView(count, textLayoutParas);
		// mainLayoutParas is the same object already set on tempLayout, so this top margin still
		// applies; only the top edge gets the generic margin.
		mainLayoutParas.setMargins(0, (int)getResources().getDimension(R.dimen.generic_margin), 0, 0);
		storages_layout.addView(tempLayout, mainLayoutParas);
	}
}
