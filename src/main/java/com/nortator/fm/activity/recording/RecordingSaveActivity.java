/*
 * Lets the user choose up to five sound tags for a recording and then hands the choice on to
 * RecordingUploadActivity. Primary categories come from the "soundsTab" intent extra, or from a
 * category-0 request when that list is empty, and are laid out three per row. Choosing a primary
 * category requests its child categories, which rebuild the lower grid. Child tabs and typed names
 * both pass through addSoundsTab into a horizontally scrolling tag strip. mSoundTabList holds the
 * TextViews whose text becomes the tag request, and mCategoryId both identifies the chosen
 * category and tells requestSoundTabDataSuccess which grid to fill.
 */
package com.nortator.fm.activity.recording;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseActivity;
import com.nortator.fm.model.recording.SoundTabBean;
import com.nortator.fm.model.recording.Tag;
import com.nortator.fm.net.recording.DLSoundTabNet;
import com.nortator.fm.net.recording.DLSoundTabNet.OnSoundTabListener;
import com.nortator.fm.net.recording.DLTagNet;
import com.nortator.fm.net.recording.DLTagNet.OnTagListener;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.commonUtils;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordingSaveActivity extends BaseActivity implements OnClickListener,
		OnSoundTabListener, OnTagListener {

	/**
	 * Log tag used by the Logger calls for this screen.
	 */
	private final static String TAG = RecordingSaveActivity.class
			.getSimpleName();

	private ImageView mBack;

	private ImageView mNext;

	private TextView mTitle;

	private LinearLayout mPrimaryLayout;

	private LinearLayout mChildLayout;

	private DLSoundTabNet mSoundTabNet;

	private ProgressDialog mDialog;

	private int mWidth;

	private int mHeight;

	/**
	 * Shared by every row of both grids; its top margin is the gap computed in initData.
	 */
	private LayoutParams params;

	private List<SoundTabBean> mainList;

	/**
	 * Shared by every tab in both grids; its left margin is the same gap, so tabs and rows are
	 * spaced evenly.
	 */
	private LayoutParams paramsTextView;

	/**
	 * Every primary tab created so far, scanned on each primary click so that only the tapped one
	 * stays selected.
	 */
	private List<TextView> mPrimaryList;

	private List<SoundTabBean> mChildList;

	private RequestHandle mRequestHandle;

	private EditText mEditText;

	private LinearLayout mTagLayout;

	private HorizontalScrollView mHsl;

	/**
	 * TextViews whose text is sent as the chosen tags. Entries are matched by text, not identity,
	 * when tabs or chips are removed.
	 */
	private List<TextView> mSoundTabList;

	/**
	 * Running horizontal scroll offset of the tag strip, grown by one chip width plus its 10 px
	 * margin per added chip.
	 */
	private int mScrollX;

	/**
	 * Number of scroll steps taken; it drives the scroll target when a chip is removed.
	 */
	private int moveCount;

	/**
	 * Number of tabs per grid row used by segmentData.
	 */
	private final int AVG = 3;

	/**
	 * Category whose sound tabs were last requested. Zero means primary categories, any other
	 * value means children of that category.
	 */
	private int mCategoryId = 0;

	/**
	 * True until the child grid is first built, so the "随手录" tab is auto-selected only once.
	 */
	private boolean bIsFirstAddTag = true;

	private DLTagNet mTagNet;

	private RequestHandle mTagRequestHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recodingsave_layout);
		// Registers this screen in RecordingActivity.stackList; onDestroy removes it again.
		RecordingActivity.stackList.add(this);
		initViewControls();
		setEventListener();
		initData();
		// Must follow initData, which creates mPrimaryList, the layout params and mainList that
		// this call uses.
		addPrimaryCategoryTabData();
	}

	private void initViewControls() {
		mBack = (ImageView) findViewById(R.id.back_img);
		mNext = (ImageView) findViewById(R.id.next_img);
		mTitle = (TextView) findViewById(R.id.top_tv);
		mPrimaryLayout = (LinearLayout) findViewById(R.id.llp);
		mTagLayout = (LinearLayout) findViewById(R.id.tag);
		mChildLayout = (LinearLayout) findViewById(R.id.llc);
		mHsl = (HorizontalScrollView) findViewById(R.id.scrollview_tag);
		mEditText = (EditText) findViewById(R.id.recoding_type);
		mEditText.requestFocus();
		mHsl.smoothScrollTo(0, 0);
	}

	private void setEventListener() {
		mBack.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_NULL covers the Enter key of a hardware keyboard, IME_ACTION_DONE
						// the soft keyboard's done key; returning true consumes both.
						if (actionId == EditorInfo.IME_NULL
								|| actionId == EditorInfo.IME_ACTION_DONE) {
							if (!TextUtils.isEmpty(v.getText().toString()
									.trim())) {
								String tagName = v.getText().toString().trim();
								TextView tv = new TextView(
										RecordingSaveActivity.this);
								tv.setText(tagName);
								// Only counts the typed tag while fewer than five chips exist; at
								// five, addSoundsTab shows the limit toast instead of adding a
								// chip.
								if (mTagLayout.getChildCount() < 5) {
									mSoundTabList.add(tv);
								}
								// Rebuilding the child grid lets a child tab whose text equals the
								// typed name replace this TextView in mSoundTabList and appear
								// selected.
								addChildCategoryTabData();
								addSoundsTab(tagName);
							}
							return true;
						}
						return false;
					}
				});

		mEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Delete on a blank field acts on the tag strip instead; the field is reset to
					// a single space, which still counts as blank after trim.
					if (keyCode == KeyEvent.KEYCODE_DEL
							&& TextUtils.isEmpty(mEditText.getText().toString()
									.trim())) {
						mEditText.setText(" ");
						deleteTag();
					}
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}

		});
	}

	private void initData() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("加载中…");
		mDialog.setCanceledOnTouchOutside(false);
		// The caller must supply the "soundsTab" extra; an empty list triggers a request for the
		// top-level categories (id 0).
		mainList = (List<SoundTabBean>) getIntent().getSerializableExtra(
				"soundsTab");
		mChildList = new ArrayList<SoundTabBean>();
		mSoundTabNet = new DLSoundTabNet();
		mTagNet = new DLTagNet();
		mSoundTabNet.setSoundTabListener(this);
		mTagNet.setTagListener(this);
		if (mainList.isEmpty()) {
			asyncLoadSoundTabData(0);
		}
		mTitle.setText(getString(R.string.recoding_save_title));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_recodingtype_label_off);
		// Spare width split into four gaps around three labels. For a 1080 px screen and a 300 px
		// label: (1080 - 900) / 4 = 45 px.
		int width = (mWidth - bitmap.getWidth() * 3) / 4;
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, width, 0, 0);
		paramsTextView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsTextView.setMargins(width, 0, 0, 0);
		mPrimaryList = new ArrayList<TextView>();
		mSoundTabList = new ArrayList<TextView>();
	}

	private void asyncLoadSoundTabData(int categoryId) {
		// Cancels any pending category request first, so that only the latest category's reply
		// reaches the success callback.
		cancelNetworkRequest();
		// Set before the request because requestSoundTabDataSuccess reads it to pick the primary
		// or child grid.
		mCategoryId = categoryId;
		mRequestHandle = mSoundTabNet.getSoundTabData(RecordingSaveActivity.this,
				"sound", mCategoryId);
	}

	private void addPrimaryCategoryTabData() {
		// Rows arrive under keys 0 to size-1, so indexing by i walks the rows in order.
		Map<Integer, List<?>> map = segmentData(mainList);
		for (int i = 0; i < map.size(); i++) {
			LinearLayout linearLayout = new LinearLayout(RecordingSaveActivity.this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			List<SoundTabBean> mainList = (List<SoundTabBean>) map.get(i);
			for (int j = 0; j < mainList.size(); j++) {
				TextView primaryTagTv = new TextView(RecordingSaveActivity.this);
				final SoundTabBean mainTab = mainList.get(j);
				primaryTagTv.setText(mainTab.getName());
				primaryTagTv.setGravity(Gravity.CENTER);
				primaryTagTv.setTextSize(16);
				// The "其他" tab starts selected and immediately loads its child categories, so the
				// child grid is filled without a tap.
				if (mainTab.getName().equals("其他")) {
					primaryTagTv.setTextColor(Color.WHITE);
					primaryTagTv.setSelected(true);
					mCategoryId = mainTab.getId();
					asyncLoadSoundTabData(mCategoryId);
				} else {
					primaryTagTv.setTextColor(getResources().getColor(
							R.color.recording_label));
				}
				primaryTagTv.setBackgroundResource(R.drawable.bg_tag_selector);
				primaryTagTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Walks every primary tab: the tapped one is selected and its children are
						// loaded, all others are reset to the label colour.
						for (int k = 0; k < mPrimaryList.size(); k++) {
							TextView textView = mPrimaryList.get(k);
							if (v == textView) {
								textView.setSelected(true);
								textView.setTextColor(Color.WHITE);
								mCategoryId = mainTab.getId();
								asyncLoadSoundTabData(mCategoryId);
							} else {
								textView.setSelected(false);
								textView.setTextColor(getResources().getColor(
										R.color.recording_label));
							}
						}
					}
				});
				mPrimaryList.add(primaryTagTv);
				linearLayout.addView(primaryTagTv, paramsTextView);
			}
			mPrimaryLayout.addView(linearLayout, params);
		}
	}

	private void addChildCategoryTabData() {
		// The grid is rebuilt from scratch on each child reply or typed tag, so old tab views are
		// dropped first.
		mChildLayout.removeAllViews();
		Map<Integer, List<?>> map = segmentData(mChildList);
		for (int i = 0; i < map.size(); i++) {
			LinearLayout linearLayout = new LinearLayout(
					RecordingSaveActivity.this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			List<SoundTabBean> childList = (List<SoundTabBean>) map.get(i);
			for (int j = 0; j < childList.size(); j++) {
				final TextView childTabTv = new TextView(RecordingSaveActivity.this);
				final SoundTabBean childTabBean = childList
						.get(j);
				childTabTv.setText(childTabBean.getName().trim());
				childTabTv.setGravity(Gravity.CENTER);
				childTabTv.setTextSize(16);
				childTabTv.setTextColor(getResources().getColor(
						R.color.recording_label));
				// If a selected tag shares this tab's text, the new view takes its place in
				// mSoundTabList, so later deselecting works on the visible tab.
				for (int k = 0; k < mSoundTabList.size(); k++) {
					TextView tv = mSoundTabList.get(k);
					if (!tv.getText().toString()
							.equals(childTabTv.getText().toString())) {
						continue;
					}
					mSoundTabList.remove(tv);
					mSoundTabList.add(childTabTv);
					childTabTv.setSelected(true);
					childTabTv.setTextColor(Color.WHITE);
					break;
				}
				// Only on the first build: the "随手录" tab is pre-selected and added to the strip as
				// a default tag.
				if (bIsFirstAddTag
						&& childTabTv.getText().toString().equals("随手录")) {
					mSoundTabList.add(childTabTv);
					addSoundsTab(childTabBean.getName());
					childTabTv.setSelected(true);
					childTabTv.setTextColor(Color.WHITE);
				}
				childTabTv.setBackgroundResource(R.drawable.bg_tag_selector);
				childTabTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A second tap deselects: the tag is removed by name from mSoundTabList
						// and from the strip, and the strip scrolls back one step once more than
						// two chips remain.
						if (v.isSelected()) {
							v.setSelected(false);
							childTabTv.setTextColor(getResources().getColor(
									R.color.recording_label));
							for (int i = 0; i < mSoundTabList.size(); i++) {
								TextView tv = mSoundTabList.get(i);
								if (childTabBean.getName().equals(
										tv.getText().toString())) {
									mSoundTabList.remove(tv);
									break;
								}
							}
							if (mTagLayout.getChildCount() > 2) {
								int viewWidth = mTagLayout.getChildAt(0)
										.getWidth();
								mScrollX = mScrollX - (viewWidth + 10);
								mHsl.smoothScrollTo((viewWidth + 10)
										* (--moveCount), 0);
							} else {
								mScrollX = 0;
							}
							for (int i = 0; i < mTagLayout.getChildCount(); i++) {
								TextView tv = (TextView) mTagLayout
										.getChildAt(i);
								if (childTabBean.getName().equals(
										tv.getText().toString())) {
									mTagLayout.removeView(tv);
									break;
								}
							}
						} else {
							// Selection is refused at five chips, the same limit addSoundsTab
							// enforces.
							if (mTagLayout.getChildCount() == 5) {
								commonUtils.showToast(
										RecordingSaveActivity.this,
										"最多只能有5个标签");
							} else {
								mSoundTabList.add(childTabTv);
								addSoundsTab(childTabBean.getName());
								v.setSelected(true);
								childTabTv.setTextColor(Color.WHITE);
							}
						}
					}
				});
				linearLayout.addView(childTabTv, paramsTextView);
			}
			mChildLayout.addView(linearLayout, params);
		}
		// Cleared after the first build so later rebuilds do not add the default tag again.
		bIsFirstAddTag = false;
	}

	private void addSoundsTab(final String tagName) {
		// Clears the input to a single space so that a following delete key reaches deleteTag.
		mEditText.setText(" ");
		if (mTagLayout.getChildCount() == 5) {
			commonUtils.showToast(RecordingSaveActivity.this, "最多只能有5个标签");
		} else {
			// From the third chip on, the strip scrolls by one chip width plus margin. With 120 px
			// chips, mScrollX grows by 130 and moveCount by one per chip.
			if (mTagLayout.getChildCount() >= 2) {
				int viewWidth = mTagLayout.getChildAt(0).getWidth();
				mScrollX += viewWidth + 10;
				mHsl.smoothScrollTo(mScrollX, 0);
				moveCount++;
			}
			LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 0, 0);
			final TextView tagTv = new TextView(RecordingSaveActivity.this);
			tagTv.setGravity(Gravity.CENTER);
			tagTv.setSingleLine(true);
			tagTv.setText(tagName);
			tagTv.setTextColor(Color.WHITE);
			tagTv.setBackgroundResource(R.drawable.bg_tag_selector01);
			tagTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Chips delete in two taps: the first marks the chip, the second removes it,
					// adjusts the scroll and deselects the grid tab with the same text.
					if (v.isSelected()) {
						if (mTagLayout.getChildCount() > 2) {
							int viewWidth = mTagLayout.getChildAt(0).getWidth();
							mScrollX = mScrollX - (viewWidth + 10);
							mHsl.smoothScrollTo((viewWidth + 10)
									* (--moveCount), 0);
						} else {
							mScrollX = 0;
						}
						for (int i = 0; i < mSoundTabList.size(); i++) {
							TextView textView = mSoundTabList.get(i);
							if (tagTv.getText().toString()
									.equals(textView.getText().toString())) {
								textView.setSelected(false);
								textView.setTextColor(getResources().getColor(
										R.color.recording_label));
								mSoundTabList.remove(textView);
								break;
							}
						}
						mTagLayout.removeView(v);
					} else {
						v.setSelected(true);
					}
				}
			});
			mTagLayout.addView(tagTv, params);
		}
	}

	/**
	 * Two-step delete of the last chip: an unselected last chip is only marked selected, and a
	 * selected one is removed together with its mSoundTabList entry.
	 */
	private void deleteTag() {
		int viewSize = mTagLayout.getChildCount();
		for (int i = 0; i < mTagLayout.getChildCount(); i++) {
			final TextView childView = (TextView) mTagLayout.getChildAt(i);
			if (viewSize - 1 == i) {
				if (childView.isSelected()) {
					if (mTagLayout.getChildCount() > 2) {
						int viewWidth = mTagLayout.getChildAt(0).getWidth();
						mScrollX = mScrollX - (viewWidth + 10);
						mHsl.smoothScrollTo((viewWidth + 10) * (--moveCount), 0);
					} else {
						mScrollX = 0;
					}
					for (int j = 0; j < mSoundTabList.size(); j++) {
						TextView textView = mSoundTabList.get(j);
						if (childView.getText().toString()
								.equals(textView.getText().toString())) {
							textView.setSelected(false);
							textView.setTextColor(getResources().getColor(
									R.color.recording_label));
							mSoundTabList.remove(textView);
							break;
						}
					}
					mTagLayout.removeView(childView);
					// After removal, the loop bound drops to i, so the loop ends here.
					continue;
				}
				childView.setSelected(true);
			}
		}
	}

	/**
	 * Splits a list into rows of AVG items: row count is the ceiling of size / 3. For 7 items:
	 * [0,3), [3,6), [6,7). Each row is a subList view of the input list.
	 */
	private Map<Integer, List<?>> segmentData(List<?> list) {
		int row;
		if (list.size() % AVG == 0) {
			row = list.size() / AVG;
		} else {
			row = list.size() / AVG + 1;
		}
		Map<Integer, List<?>> map = new HashMap<Integer, List<?>>();
		int fromIndex = 0;
		int toIndex = AVG;
		int size = list.size();
		for (int i = 0; i < row; i++) {
			if (toIndex > size) {
				toIndex = size;
			}
			List<?> subList = list.subList(fromIndex, toIndex);
			map.put(i, subList);
			fromIndex = fromIndex + AVG;
			toIndex = toIndex + AVG;
		}
		return map;
	}

	@Override
	public void requestSoundTabDataSuccess(List<SoundTabBean> list) {
		// mCategoryId tells which request this reply answers: 0 fills the primary grid, any other
		// id fills the child grid.
		if (mCategoryId == 0) {
			mainList.clear();
			mainList.addAll(list);
			addPrimaryCategoryTabData();
		} else {
			mChildList.clear();
			mChildList.addAll(list);
			addChildCategoryTabData();
			Logger.logMsg(TAG, "子分类数据大小为" + mChildList.size());
		}
	}

	@Override
	public void requestSoundTabDataFailure(int statusCode) {
		dataErrorHandle(statusCode);
	}

	/**
	 * Status codes other than the three listed show no message.
	 */
	private void dataErrorHandle(int statusCode) {
		switch (statusCode) {
		case 1001:
			commonUtils.showToast(RecordingSaveActivity.this, "数据格式不正确");
			break;
		case 1002:
			commonUtils.showToast(RecordingSaveActivity.this, "网络错误");
			break;
		case 1003:
			commonUtils.showToast(RecordingSaveActivity.this, "数据出错");
			break;
		}
	}

	@Override
	public void requestTagSuccess(List<Tag> list) {
		// Closes the dialog opened by the next button before moving on.
		mDialog.dismiss();
		String soundTag = convertStr(list);
		Logger.logMsg(TAG, "转换后的声音标签为=" + soundTag);
		Intent intent = new Intent(RecordingSaveActivity.this,
				RecordingUploadActivity.class);
		// The upload screen receives the last requested category and the tags as "id:name" pairs.
		intent.putExtra("categoryId", mCategoryId);
		intent.putExtra("soundTags", soundTag);
		startActivity(intent);
	}

	@Override
	public void requestTagFailure() {
		mDialog.dismiss();
		commonUtils.showToast(RecordingSaveActivity.this, "加载失败，重新试下");
	}

	private void cancelNetworkRequest() {
		if (mRequestHandle != null) {
			mRequestHandle.cancel(true);
			mRequestHandle = null;
		}
	}

	@Override
	protected void onDestroy() {
		RecordingActivity.stackList.remove(this);
		// Both pending requests are cancelled so that no callback reaches a destroyed screen.
		cancelNetworkRequest();
		cancelTagNetworkRequest();
		super.onDestroy();
	}

	private void cancelTagNetworkRequest() {
		if (mTagRequestHandle != null) {
			mTagRequestHandle.cancel(true);
			mTagRequestHandle = null;
		}
	}

	/**
	 * 字符串转换
	 * 
	 * @param list
	 *            标签集合
	 */
	private String convertStr(List<Tag> list) {
		// Joins tags as "id:name" pairs separated by commas, then drops the final comma.
		// [(3,a),(5,b)] becomes "3:a,5:b"; an empty list gives an empty string.
		String tag = "";
		if (!list.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				Tag tg = list.get(i);
				builder.append(tg.getId()).append(":").append(tg.getName())
						.append(",");
			}
			tag = builder.substring(0, builder.length() - 1);
		}
		return tag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			cancelNetworkRequest();
			cancelTagNetworkRequest();
			finish();
			break;
		case R.id.next_img:
			// Needs at least one chip in the strip; otherwise only a toast is shown.
			if (mTagLayout.getChildCount() == 0) {
				commonUtils.showToast(RecordingSaveActivity.this, "标签不能为空");
			} else {
				mDialog.show();
				StringBuilder builder = new StringBuilder();
				// Joins the texts of mSoundTabList with commas and strips the last comma before
				// sending the tag request.
				for (int i = 0; i < mSoundTabList.size(); i++) {
					String tag = mSoundTabList.get(i).getText().toString();
					builder.append(tag).append(",");
				}
				String param = builder.substring(0, builder.length() - 1);
				Logger.logMsg(TAG, "所选标签参数为=" + param);
				// Any earlier tag request is cancelled so that only one reply opens the upload
				// screen.
				cancelTagNetworkRequest();
				mTagRequestHandle = mTagNet.getTagData(RecordingSaveActivity.this,
						param);
			}
			break;
		}
	}
}
