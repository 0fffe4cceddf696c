/*
 * Contract for objects that must be handed a FragmentManager.
 */
package com.nortator.fm.fragment.downToListen;

import android.support.v4.app.FragmentManager;

public interface BaseActionInterface {

	/**
	 * 设置FragmentMagager
	 */
	void setFragmentManager(FragmentManager fragmentManager);
	
}
