/*
 * Binds a list of weapons to rows of a list view. setWeapons supplies the data, and getView fills
 * a recycled or freshly inflated row with one weapon's name, durability (a negative value is shown
 * as the infinity string), attack truncated to an int, and up to four skill names. setSelected
 * marks one position for a distinct background and forces a redraw.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.sprite.Weapon;

import java.util.ArrayList;

public class WeaponAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<Weapon> mWeapons;
	/**
	 * Defaults to 0, so the first row gets the selected background until setSelected is called.
	 */
	int selectedItemIndex;
	private final int resId[] ={R.id.tvSkill1,R.id.tvSkill2,R.id.tvSkill3,R.id.tvSkill4};
	
	public WeaponAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// setWeapons must be called before the list asks for the count, since mWeapons starts
		// unset.
		return mWeapons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.weapon_listview_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvName))
				.setText(mWeapons.get(position).getName());
		((TextView) convertView.findViewById(R.id.tvDurability))
				.setText(mContext.getString(R.string.dura2) + (mWeapons.get(position).getDurabilityLeft() < 0 ? mContext.getString(R.string.weapon_durability_infinity)
						: mWeapons.get(position).getDurabilityLeft()));
		((TextView) convertView.findViewById(R.id.tvAttack))
				.setText(mContext.getString(R.string.attack2)
						+ (int) mWeapons.get(position).getAttack());

		// Each of the four skill slots is set either way, because a recycled row may still show an
		// earlier weapon's skills. A weapon with two skills shows tvSkill1 and tvSkill2 and hides
		// the other two while keeping their space; skills past the fourth are not shown.
		for(int i=0;i<4;i++){
			if(i < mWeapons.get(position).getSkills().size()){
				((TextView)convertView.findViewById(resId[i])).setVisibility(View.VISIBLE);
				((TextView)convertView.findViewById(resId[i])).setText(mWeapons.get(position).getSkills().get(i).getAlias());
			}else{
				((TextView)convertView.findViewById(resId[i])).setVisibility(View.INVISIBLE);
			}
		}
		
		// The background is also set both ways, so a reused row does not keep an old highlight.
		if(position == selectedItemIndex){
			convertView.setBackgroundResource(R.drawable.bg_select);
		}else{
			convertView.setBackgroundResource(R.drawable.bg_unselect);
		}
		
		return convertView;
	}
	
	public void setWeapons(ArrayList<Weapon> weapons){
		mWeapons = weapons;
	}

	
	public void setSelected(int position){
		selectedItemIndex = position;
		this.notifyDataSetChanged();
	}
}
