/*
 * Declares two no-argument calls a view implements to show and hide itself.
 */
package com.nortator.fm.view.ExpandTabView;

public interface ViewBaseAction {
	public void show();
	public void hide();
}
