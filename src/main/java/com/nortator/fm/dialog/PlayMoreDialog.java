/*
 * Shows a titled list of text options in a dialog and passes row taps to a caller-supplied
 * listener. The adapter reads mTitles directly, so setTitle and setmTitles change what is
 * displayed and refresh the list when the adapter already exists. Setters may be called before or
 * after the dialog is created: values are stored in fields and applied in onCreate. The item
 * listener is attached in show(), so it must be set before show is called.
 */
package com.nortator.fm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.fm.R;

import java.util.List;

/**
 * 更多
 * 
 */
public class PlayMoreDialog extends Dialog {

	private Activity mContext;
	private ListView mListView;
	private TextView titleTv;
	private String mHeaderTitle;
	private List<String> mTitles;
	private AdapterView.OnItemClickListener mListener;
	private PlayMoreDialogAdapter mAdapter;

	public PlayMoreDialog(Activity context, List<String> strs) {
		super(context, R.style.shareDialog);
		mContext = context;
		mTitles = strs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playshare_dialog);
		titleTv = (TextView) findViewById(R.id.share_dailog_title);
		// A title stored by setHeaderTitle before creation is applied here; otherwise a fixed
		// prompt is shown.
		titleTv.setText(null != mHeaderTitle ? mHeaderTitle : "请选择需要的操作");
		mListView = (ListView) findViewById(R.id.playshare_list);
		mAdapter = new PlayMoreDialogAdapter();
		mListView.setAdapter(mAdapter);
	}

	public void setHeaderTitle(String str) {
		mHeaderTitle = str;
		// titleTv stays null until onCreate, so an early call only stores the text.
		if (null != titleTv) {
			titleTv.setText(str);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

	public void setTitle(int position, String s) {
		// A null list or an out-of-range position such as -1 or size() is ignored silently.
		if (null == mTitles || position < 0 || position >= mTitles.size()) {
			return;
		}
		// Every pass writes the same index, so the net effect is one replacement of item position.
		for (int i = 0; i < position + 1; i++) {
			mTitles.set(position, s);
		}
		// Before onCreate there is no adapter; the new text is shown once it is built.
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setmTitles(List<String> mTitles) {
		this.mTitles = mTitles;
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void show() {
		super.show();
		// Dialog.show runs onCreate on first display, so mListView exists only after super.show().
		mListView.setOnItemClickListener(mListener);
	}

	class PlayMoreDialogAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// getCount assumes mTitles is non-null once the list is attached.
			return mTitles.size();
		}

		@Override
		public Object getItem(int position) {
			return mTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses its tagged ViewHolder, which avoids a findViewById call for
			// each row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.group_item_view, null);
				holder = new ViewHolder();
				holder.tv_itemName = (TextView) convertView.findViewById(R.id.group_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_itemName.setText(mTitles.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView tv_itemName;
		}
	}

}
