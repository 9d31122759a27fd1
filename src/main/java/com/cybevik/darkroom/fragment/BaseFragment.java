/*
 * Base for fragments that reach the host MainActivity's gameManager and must implement two
 * updateUI overloads, one taking strings and one taking ints.
 */
package com.cybevik.darkroom.fragment;

import android.support.v4.app.Fragment;

import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.manager.GameManager;

public abstract class BaseFragment extends Fragment {


 	public static final String TYPE_ADVENTURE = "ADVENTURE";
 	public static final String TYPE_TASK = "TASK";
 	public static final String TYPE_FOREST = "FOREST";
 	public static final String TYPE_WOODROOM = "WOODROOM";
 	public static final String TYPE_STORE = "STORE";
 	public static final String TYPE_FACTORY = "FACTORY";
 	public static final String TYPE_VILLAGE = "VILLAGE";

 	/**
 	 * Get Manager
 	 * 
 	 * @return game manager
 	 */
 	public GameManager getManager() {
 		// Casts the host activity, so this throws if the fragment sits in another activity, or is
 		// detached and getActivity returns null.
 		return ((MainActivity) getActivity()).gameManager;
 	}


 
	public abstract void updateUI(String... type);

	public abstract void updateUI(int... value);

}
