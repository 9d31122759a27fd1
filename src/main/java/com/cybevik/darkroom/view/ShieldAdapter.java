/*
 * Binds a list of shields, where an entry may be null, to recycled rows showing name, durability,
 * defense and up to four skill aliases, with one row highlighted. setShields must supply the list
 * before the list view asks for its count. setSelected moves the highlight and refreshes the rows.
 */
package com.cybevik.darkroom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.sprite.Shield;

import java.util.ArrayList;

public class ShieldAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<Shield> mShields;
	int selectedItemIndex;
	/**
	 * The four skill slots in each row, filled in order from the shield's skills.
	 */
	private final int [] resId ={R.id.tvSkill1, R.id.tvSkill2, R.id.tvSkill3, R.id.tvSkill4};
	
	public ShieldAdapter(Context context) {
		mContext = context;
	}
	@Override
	public int getCount() {
		return mShields.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed; callers work with positions.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled, so each branch below sets every field's visibility explicitly rather
		// than relying on the inflated defaults.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.shield_listview_item, null);
		}
		
		// A null entry shows the "none" label with all other fields hidden.
		if (mShields.get(position) == null) {
			((TextView)convertView.findViewById(R.id.tvName)).setText(mContext.getString(R.string.skill_none));
			((TextView)convertView.findViewById(R.id.tvDurability)).setVisibility(View.INVISIBLE);
			((TextView)convertView.findViewById(R.id.tvDefense)).setVisibility(View.INVISIBLE);
			for (int i = 0; i < 4; i++) {
				((TextView)convertView.findViewById(resId[i])).setVisibility(View.INVISIBLE);
			}
		} else {
			((TextView)convertView.findViewById(R.id.tvName)).setText(mShields.get(position).getName());
			((TextView)convertView.findViewById(R.id.tvDurability)).setVisibility(View.VISIBLE);
			((TextView)convertView.findViewById(R.id.tvDurability)).setText(mContext.getString(R.string.dura2)+ (mShields.get(position).getDurabilityLeft()< 0 ? mContext.getString(R.string.weapon_durability_infinity) : mShields.get(position).getDurabilityLeft()));
			((TextView)convertView.findViewById(R.id.tvDefense)).setVisibility(View.VISIBLE);
			((TextView)convertView.findViewById(R.id.tvDefense)).setText(mContext.getString(R.string.defense)+ mShields.get(position).getDefense());
			// Negative durability above shows the infinity string; here skills past the fourth are
			// not shown and slots past the last skill are hidden.
			for (int i = 0; i < 4; i++) {
				if (i < mShields.get(position).getSkills().size()) {
					((TextView)convertView.findViewById(resId[i])).setVisibility(View.VISIBLE);
					((TextView)convertView.findViewById(resId[i])).setText(mShields.get(position).getSkills().get(i).getAlias());
				} else {
					((TextView)convertView.findViewById(resId[i])).setVisibility(View.INVISIBLE);
				}
			}
		}
		// selectedItemIndex starts at 0, so the first row is highlighted until setSelected is
		// called.
		if (position == selectedItemIndex) {
			convertView.setBackgroundResource(R.drawable.bg_select);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_unselect);
		}
		return convertView;
	}

	public void setShields(ArrayList<Shield> weapons) {
		// Stores the reference without refreshing the list.
		mShields = weapons;
	}
	
	public void setSelected(int position) {
		selectedItemIndex = position;
		this.notifyDataSetChanged();
	}
}
