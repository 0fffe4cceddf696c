// Stand-in for ShareSDK's TitleLayout (title bar of its authorization page): a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Children in the order the app's CustomUiAdapter reads them: 0 back image, 1 right-hand image,
 * then the title.
 */
public class TitleLayout extends LinearLayout {

	private TextView tvTitle;

	public TitleLayout(Context context) {
		super(context);
		addView(new ImageView(context));
		addView(new ImageView(context));
		tvTitle = new TextView(context);
		addView(tvTitle);
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
