/*
 * Builds a comment input bar from an edit box, a send button and a face button that swaps the soft
 * keyboard for a paged emoji grid. Construction reads two parallel resource-ID arrays, one of
 * icons and one of names. It splits them into 27-slot pages held as strings and gives each page a
 * GridView inside a ViewPager with a dot indicator. Tapping a grid cell either appends the icon as
 * an ImageSpan over its name text, or, on the cell one past the page's list, deletes a bracketed
 * token or one character before the cursor. A listener receives the trimmed text on send, and
 * after every edit it receives the count of characters left out of 140.
 */
package com.nortator.fm.view.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑评论框
 */
public class RelayEmojiSelector extends LinearLayout implements AdapterView.OnItemClickListener {

	private static final String TAG = RelayEmojiSelector.class.getSimpleName();
	private Context mContext;//上下文
	private Activity mAct;//调用activity
	private View mRootView;//根布局

	private ImageView mFace;//表情按钮
	private View mSend; //发送按钮
	private EditText mComment;//编辑框
	private View mExpressionLayout;//表情根布局
	private ViewPager mViewPager;//表情容器
	private CirclePageIndicator mIndicator;//表示当前所在页面的圆点

	/**
	 * Parallel arrays: index i of emotion_icons is a drawable ID and index i of emotion_names is a
	 * string ID for the same emoji. Both have the shorter typed array's length.
	 */
	private int[] emotion_icons;//表情集合
	private int[] emotion_names;//表情名字集合
	/**
	 * Keyed by page index from 0; each value holds 27 resource IDs as decimal strings, with "-1"
	 * filling the last page. mapNames mirrors mapIcons slot for slot, so one page and position
	 * find both IDs.
	 */
	private Map<Integer,List<?>> mapIcons;//图标集合
	private Map<Integer,List<?>> mapNames;//名字集合

	private List<View> mViews;//用来盛装每页的容器
	/**
	 * Page shown by the pager, set by the indicator's page-change callback; onItemClick reads it
	 * instead of the clicked grid to find the page's lists.
	 */
	private int mPos;//当前所在页数的位置
	private ViewAdapter mAdapter;//mViews适配器

	private List<GridView> mGridViews;
	private Map<Integer,EmojiAdapter> mEmojiAdapters;

	private InputMethodManager imm;
	/**
	 * True while the emoji panel is visible; the face button reads it to decide whether to show
	 * the keyboard or the panel next.
	 */
	private boolean isShowEmoji = false;//显示表情

	private OnRelayEmojiListener mListener;

	public interface OnRelayEmojiListener {
		public void sendContent(String content);

		public void notifyContentChange(int leftCharsCount);
	}

	public void setEmojiListener(OnRelayEmojiListener l) {
		this.mListener = l;
	}

	/** 显示表情 */
	public void setShowEmoji(boolean showEmoji){
		isShowEmoji = showEmoji;
	}

	/** 获取是否显示表情 */
	public boolean getShowEmoji(){
		return isShowEmoji;
	}

	public RelayEmojiSelector(Context context) {
		super(context);
		init(context);
	}

	public RelayEmojiSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RelayEmojiSelector(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		init(context);
	}

	/** 初始化界面 */
	private void init(Context ctx) {

		this.mContext = ctx;
		// The cast requires the context to be an Activity; any other context throws
		// ClassCastException here.
		this.mAct = (Activity) ctx;

		TypedArray tempIcons = mContext.getResources().obtainTypedArray(R.array.emotion_icons);
		TypedArray tempNames = mContext.getResources().obtainTypedArray(R.array.emotion_names);

		// Only the first min(icons, names) entries are kept, so an extra entry in either array is
		// dropped rather than left without a partner. getResourceId returns 0 for an entry that is
		// not a resource reference.
		int length = Math.min(tempIcons.length(), tempNames.length());
		this.emotion_icons = new int[length];
		this.emotion_names = new int[length];

		try {
			for (int i = 0; i < this.emotion_icons.length; i++) {
				this.emotion_icons[i] = tempIcons.getResourceId(i, 0);
				this.emotion_names[i] = tempNames.getResourceId(i, 0);
			}
		} finally {
			// Recycled in finally so the typed arrays are released even if reading throws.
			tempIcons.recycle();
			tempNames.recycle();
		}

		Logger.logMsg(TAG, "icons array size=" + emotion_icons.length + ", names array size=" + emotion_names.length);

		// Order matters: listeners and pages need the views found by initViewControls, and the
		// root is added to this layout only after it is filled.
		initViewControls();
		setEventListener();
		initData();

		addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 初始化控件 */
	private void initViewControls() {
		this.mRootView = View.inflate(mContext, R.layout.emotion_selector_bar, null);
		this.mFace = (ImageView) mRootView.findViewById(R.id.select_expression);
		this.mSend = mRootView.findViewById(R.id.send_comment);
		this.mComment = (EditText) mRootView.findViewById(R.id.comment_body);
		this.mExpressionLayout = mRootView.findViewById(R.id.expression);
		this.mViewPager = (ViewPager) mRootView.findViewById(R.id.expression_selector);
		this.mIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.indicator_dot);

		this.imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** 设置事件监听器 */
	private void setEventListener() {

		mFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowEmoji) {
					showKeyboard();
				} else {
					showEmoji();
				}
				changeBtnStatus();
			}
		});

		mComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the edit box only hides the panel and clears the flag, so the next face
				// click opens the emoji panel again.
				isShowEmoji = false;
				mExpressionLayout.setVisibility(View.GONE);
				changeBtnStatus();
			}
		});

		mComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence content, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0,int arg1,int arg2,int arg3) {
			}

			@Override
			public void afterTextChanged(Editable content) {
				// Remaining count out of 140: at 140 characters it is 0 and send stays enabled;
				// past 140 it is clamped to 0 and send is disabled. An emoji counts as the
				// characters of its name text.
				int surplusChars = 140 - content.length();
				if (surplusChars < 0) {
					surplusChars = 0;
					mSend.setEnabled(false);
				} else {
					mSend.setEnabled(true);
				}
				if(mListener !=null)
	        		mListener.notifyContentChange(surplusChars);
			}
		});
		
		mSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed text is passed even when empty; without a listener only a toast is
				// shown.
				String content = mComment.getText().toString().trim();
				if(mListener != null){
					mListener.sendContent(content);
				}else{
					commonUtils.showToast(mContext, "没有实现OnEmojiListener接口");
				}
			}
		});

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps mPos in step with the visible page, which onItemClick depends on.
				mPos = position;
				Logger.logMsg(TAG, "第" + mPos + "页");

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});

	}

	/** 表情数据 */
	private void initData() {
		mapIcons = new HashMap<Integer, List<?>>();
		mapNames = new HashMap<Integer, List<?>>();
		addEmojiData();

		mViews = new ArrayList<View>();
		mGridViews = new ArrayList<GridView>();
		mEmojiAdapters = new HashMap<Integer, EmojiAdapter>();

		// One inflated GridView per page, in page order, so pager position i shows mapIcons page
		// i.
		for (int i = 0; i < mapIcons.size(); i++) {

			View v = View.inflate(mContext, R.layout.emoji_container, null);
			mGv = (GridView) v.findViewById(R.id.gv_emoji_container);

			List<String> iconList = (List<String>) mapIcons.get(i);
			EmojiAdapter adapter = new EmojiAdapter(mContext, iconList);

			mGv.setAdapter(adapter);
			mGv.setOnItemClickListener(this);

			mViews.add(v);
			mGridViews.add(mGv);
		}

		mAdapter = new ViewAdapter(mViews);

		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
	}

	private void addEmojiData() {
		List<String> iconList = new ArrayList<String>();
		List<String> nameList = new ArrayList<String>();

		for (int i = 0; i < emotion_icons.length; i++) {
			// IDs are stored as decimal strings so the padding value "-1" can share the list;
			// onItemClick parses them back.
			iconList.add(emotion_icons[i] + "");
			nameList.add(emotion_names[i] + "");
		}

		splitData(iconList, mapIcons);
		splitData(nameList, mapNames);

	}

	private void splitData(List<?> list, Map<Integer, List<?>> map) {

		// 确定分割后的集合总数
		float size = list.size();
		// Page count is a ceiling of size / 27 worked out from the float's text: any nonzero digit
		// after the decimal point adds a page. For 60 entries, 2.222... gives 2 plus 1, which is 3
		// pages; 54 gives "2.0" and stays at 2; an empty list gives 0 pages and no grids.
		float iconTotalSize = size / 27;
		Logger.logMsg(TAG, "分割集合总数为="+iconTotalSize);
		String iconTotalSizeStr = String.valueOf(iconTotalSize);
		int iconDian = iconTotalSizeStr.indexOf(".");
		String dianAfNumber = iconTotalSizeStr.substring(iconDian+1,iconTotalSizeStr.length());
		Logger.logMsg(TAG, "小数点后面的数字为="+dianAfNumber);
		int allPagesize = (int)iconTotalSize;//向下取值，获取整数位
		char[] dxStr = dianAfNumber.toCharArray();
		for (int i = 0; i < dxStr.length; i++) {
			char cc = dxStr[i];
			if (!String.valueOf(cc).equals("0")) {
				allPagesize++;
				break;
			}
		}
		Logger.logMsg(TAG, "最终要分割集合的总数为="+allPagesize);
		
		int fromIndex = 0;
		int toIndex = 27;
		for (int i = 0; i < allPagesize; i++) {
			// The last window is clamped to the list end; with 60 entries, page 2 covers indices
			// 54 to 60.
			if (toIndex> size){
				toIndex = (int)size;
			}
			List<?> iconTempList = list.subList(fromIndex, toIndex);	
			List<String> fullList = new ArrayList<String>();
			// A short page is copied and padded with "-1" to exactly 27 slots, so 6 real entries
			// get 21 fillers. Full pages are stored as subList views of the source list.
			if (iconTempList.size()<27) {
				// 不足一页时用"-1"补齐到27个
				fullList.addAll((Collection<? extends String>) iconTempList);
				for (int a=0; a<27;a++) {
					fullList.add("-1");
					if (fullList.size() == 27) {
						break;
					}
				}
				map.put(i, fullList);
			}else{
				map.put(i, iconTempList);
			}
			fromIndex +=27;
			toIndex +=27;
		}
	}

	/** 显示键盘并隐藏表情 */
	private void showKeyboard(){
		// toggleSoftInput flips the keyboard's current state rather than forcing it open; the
		// panel is then hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		mExpressionLayout.setVisibility(View.GONE);
		isShowEmoji = false;
	}
	
	/** 显示表情并隐藏键盘*/
	private void showEmoji(){
		// The keyboard is hidden through the edit box's window token before the panel is shown, so
		// the panel takes the keyboard's place.
		imm.hideSoftInputFromWindow(mComment.getWindowToken(),0);
		mExpressionLayout.setVisibility(View.VISIBLE);
		isShowEmoji = true;
	}
	
	/** 改变按钮图标*/
	private void changeBtnStatus() {
		// Resets the face button to its normal drawable whatever the panel state.
		mFace.setImageResource(R.drawable.new_emoji_normal);
	}

	/** 设置回复内容*/
	public void setReplyContent(String content){
		if(mComment!=null){
			mComment.setText("");
			mComment.setText(content);
			// Puts the cursor at the end of the new text; content must be non-null because its
			// length is read.
			mComment.setSelection(content.length());
		}
	}
	
	/** 设置提示内容*/
	public void setHintText(String replyContentEmpty) {
		if(mComment!= null){
			// Clearing the text lets the hint show.
			mComment.setText("");
			mComment.setHint(replyContentEmpty);
			mComment.clearFocus();//清除焦点
		}
	}
	
	/** 回复成功 */
	public void replySuccess() {
		imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);
		mExpressionLayout.setVisibility(View.GONE);
		isShowEmoji = false;//设置表情没有显示
		// Emptying the box also fires the text watcher, so the listener receives 140.
		mComment.setText("");//置空评论框
		mComment.clearFocus();//清除焦点
		changeBtnStatus();
	}
	
	/** 删除编辑框内容*/
	private void deleteEditContent(){
		int cursorPos = mComment.getSelectionStart();
		Logger.logMsg(TAG, "光标所在位置为=" + cursorPos);
		// At cursor 0 nothing precedes the cursor, so nothing is deleted.
		if (cursorPos != 0) {
			String str = mComment.getText().toString().substring(0, cursorPos);
			Logger.logMsg(TAG, "光标前的内容=" + str);
			
			// Matches a bracketed run of CJK ideographs from 一 to 龥, or of letters,
			// case-insensitively; only a match ending exactly at the cursor counts as an emoji.
			String regEx = "\\[[一-龥]{1,}\\]|\\[[a-z]{1,}\\]";
			Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
			Matcher matcher = p.matcher(str);
			
			boolean isEmoji = false;
			int start = 0;
			int len = str.length();
			while (matcher.find()) {
				String key = matcher.group();
				System.out.println(key);
				Logger.logMsg(TAG, key);
				Logger.logMsg(TAG, matcher.start() + "-" + matcher.end());
				// Later matches overwrite start, so the last match ending at the cursor wins. For
				// "hi[smile]" with the cursor at 9, "[smile]" spans 2 to 9 and all seven
				// characters are deleted; for "hi" with the cursor at 2, one character is removed.
				if (len == matcher.end()) {
					isEmoji = true;
					start = matcher.start();
				}
			}
			if (isEmoji) {
				mComment.getText().delete(start, cursorPos);
				Logger.logMsg(TAG, "删除是表情");
			} else {
				mComment.getText().delete(cursorPos - 1, cursorPos);
				Logger.logMsg(TAG, "删除的是非表情");
			}

		}
	}

	////////////////////////////////////选择表情///////////////////////////////////////////////////
	private GridView mGv;//表情容器
	
	/** 选择表情 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// The lists come from mPos, the pager's page, not from the clicked grid.
		List<String> iconList = (List<String>) mapIcons.get(mPos);
		List<String> nameList = (List<String>) mapNames.get(mPos);

		// A position equal to the list size, one past the 27 slots, is treated as the delete cell.
		if (position == iconList.size()) {
			Logger.logMsg(TAG, "点击删除");

			deleteEditContent();

		} else {
			int iconResId = Integer.valueOf(iconList.get(position));
			int nameResId = Integer.valueOf(nameList.get(position));
			// Filler "-1" slots do nothing when tapped.
			if (iconResId != -1 && nameResId != -1) {
				Logger.logMsg(TAG,"表情=" + iconResId);

				// 编辑框设置数据
				String pngName = mContext.getString(nameResId);
				// The decoded icon is scaled to a 35dp square and laid as an ImageSpan over the
				// name text, so the box shows the picture while its text holds the name.
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), iconResId);
				int w = DisplayUtils.Dp2Px(mContext, 35);
				Bitmap getEmotion = Bitmap.createScaledBitmap(bitmap, w, w,true);
				ImageSpan imgSpan = new ImageSpan(mContext, getEmotion);
				SpannableString spanString = new SpannableString(pngName);
				spanString.setSpan(imgSpan, 0, pngName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				Logger.logMsg(TAG, "edit的内容="+spanString);
				mComment.append(spanString);
			}
		}
	}

}
