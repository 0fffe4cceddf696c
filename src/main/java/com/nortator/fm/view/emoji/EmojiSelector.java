/*
 * A comment input bar where the user types text or picks emoji from a paged grid, switching
 * between the soft keyboard and an emoji panel. Construction reads two parallel resource arrays of
 * icon and name ids, splits them into pages of 27 cells, and builds one GridView per page inside a
 * ViewPager. Tapping a cell appends the emoji's name text, drawn as a scaled image span; the
 * delete cell removes a whole bracketed token or one character before the cursor. Text length,
 * send taps and bar visibility go to an OnEmojiListener, which must be set before the user
 * interacts because the focus, face-button and text handlers call it directly.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.fm.R;
import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSelector extends LinearLayout implements AdapterView.OnItemClickListener {

	private static final String TAG = EmojiSelector.class.getSimpleName();
	private Context mContext;
	/**
	 * The constructor context cast to Activity, whose window's soft-input mode is changed when
	 * switching input, so this view must be created with an Activity context.
	 */
	private Activity mAct;
	private View mRootView;
	private ImageView mFace;
	private ImageView mSend;
	private EditText mComment;
	private View mExpressionLayout;
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private GridView mGv;
	/**
	 * Parallel arrays of drawable ids and string ids; index i in both refers to the same emoji.
	 */
	private int[] emotion_icons;
	private int[] emotion_names;
	/**
	 * Maps a page index to that page's 27 icon ids as decimal strings, padded with "-1" on the
	 * last page; mapNames holds the matching name ids in the same layout.
	 */
	private Map<Integer, List<?>> mapIcons;
	private Map<Integer, List<?>> mapNames;
	private List<View> mViews;
	private List<GridView> mGridViews;
	private Map<Integer, EmojiAdapter> mEmojiAdapters;
	private ViewAdapter mAdapter;
	/**
	 * Index of the page now shown, set by the indicator; onItemClick uses it to pick the page
	 * lists, since every page's grid shares one click listener.
	 */
	private int mPos;
	private OnEmojiListener mListener;
	/**
	 * True while the emoji panel, not the keyboard, is the active input; it decides the
	 * face-button icon.
	 */
	private boolean isShowEmoji=false;
	private InputMethodManager imm;
	private boolean isFlag;
	
	public interface OnEmojiListener {
		public void sendContent(String content);
		public void notifyContentChange(int textCount);
		public void notifySyncBarChange(boolean isShow);
	}
	
	public EmojiSelector(Context context) {
		super(context);
		init(context);
	}
	
	public EmojiSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EmojiSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	
	public void setEmojiListener(OnEmojiListener listener) {
		this.mListener = listener;
	}
	
	public void setShowEmoji(boolean isShow){
		this.isShowEmoji = isShow;
	}
	
	public boolean getShowEmoji(){
		return this.isShowEmoji;
	}
	
	private void init(Context ctx) {
		this.mContext = ctx;
		this.mAct = (Activity)ctx;
		
		// 获取资源
		TypedArray a = null;
		TypedArray b = null;
		a = mContext.getResources().obtainTypedArray(R.array.emotion_icons);
		b = mContext.getResources().obtainTypedArray(R.array.emotion_names);
		// Only the common length is read so both arrays stay index-aligned; a missing entry yields
		// id 0.
		int length = Math.min(a.length(), b.length());
		emotion_icons = new int[length];
		emotion_names = new int[length];
		try {
			for (int i = 0; i < length; i++) {
				emotion_icons[i] = a.getResourceId(i, 0);
				emotion_names[i] = b.getResourceId(i, 0);
			}
		} finally {
			// Recycled in finally so both typed arrays are released even if reading throws.
			a.recycle();
			b.recycle();
		}
		Logger.logMsg(TAG, "icons array size="+emotion_icons.length+", names array size="+emotion_names.length);
		
		// 初始化界面控件
		initViewControls();
		// 绑定事件
		setEventListener();
		
		// Must run after initViewControls, which creates the ViewPager and indicator that initData
		// fills.
		initData();
		
		addView(mRootView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));	
	}
	
	private void initViewControls() {
		mRootView = View.inflate(mContext, R.layout.emotion_selector_bar,null);
		mFace = (ImageView)mRootView.findViewById(R.id.select_expression);
		mSend = (ImageView)mRootView.findViewById(R.id.send_comment);
		mComment = (EditText)mRootView.findViewById(R.id.comment_body);
		mExpressionLayout = mRootView.findViewById(R.id.expression);
		mViewPager = (ViewPager)mRootView.findViewById(R.id.expression_selector);
		mIndicator = (CirclePageIndicator)mRootView.findViewById(R.id.indicator_dot);
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void setEventListener() {
		mFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOrHideEmoji();
			}
		});
		
		mComment.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {					
				if(hasFocus) {
					Logger.logMsg(TAG, "获得焦点");
					// Any focus gain asks the host to show the sync bar.
					mListener.notifySyncBarChange(true);
				}else{
					Logger.logMsg("TAG", "失去焦点");
				}
			}
		});
		
		mComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showKeyborad();
				changeBtnStatus();
			}
		});
		
		mComment.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes the emoji panel first and consumes the event; if the panel is
				// already gone it returns false so the press reaches the host.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
	            	mListener.notifySyncBarChange(false);
	            	mComment.clearFocus();
	            	if(mExpressionLayout.getVisibility()==View.VISIBLE){
	            		mExpressionLayout.setVisibility(View.GONE);
	            		isShowEmoji=false;
	            		changeBtnStatus();
	            		return true;
	            	}
	            }
				return false;
			}
		});
		
		mComment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining characters of a 140 limit: 150 typed gives -10, clamped to 0 with Send
				// disabled; exactly 140 gives 0 and Send stays enabled.
				int textCount = 140-s.length();
				if(textCount<0){
					textCount = 0;
					mSend.setEnabled(false);
				}else{
					mSend.setEnabled(true);
				}
				mListener.notifyContentChange(textCount);
			}
		});
		
		mSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is handed on; the field is not cleared here, replySuccess does
				// that.
				String msg = mComment.getText().toString().trim();
				if (mListener != null) {
					mListener.sendContent(msg);
				}else{
					commonUtils.showToast(mContext, "没有实现OnEmojiListener接口");
				}
			}
		});
		
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mPos = position;
				Logger.logMsg(TAG, "第" + mPos + "页");
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private void initData() {
		mapIcons = new HashMap<Integer, List<?>>();
		mapNames = new HashMap<Integer, List<?>>();
		addEmojiData();
		mViews = new ArrayList<View>();
		mGridViews = new ArrayList<GridView>();
		mEmojiAdapters = new HashMap<Integer, EmojiAdapter>();
		// One grid is inflated per page in key order 0..n-1, so a ViewPager position equals its
		// map key.
		for(int i=0;i<mapIcons.size();i++) {
			View view = View.inflate(mContext, R.layout.emoji_container, null);
			mGv = (GridView)view.findViewById(R.id.gv_emoji_container);
			@SuppressWarnings("unchecked")
			List<String> iconList = (List<String>) mapIcons.get(i);
			EmojiAdapter adapter = new EmojiAdapter(mContext,iconList);
			mGv.setAdapter(adapter);
			// Every grid shares this handler, which relies on mPos to know which page was tapped.
			mGv.setOnItemClickListener(this);
			mViews.add(view);
			mGridViews.add(mGv);
		}
		mAdapter = new ViewAdapter(mViews);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
	}

	private void addEmojiData() {
		List<String> iconList = new ArrayList<String>();
		List<String> nameList = new ArrayList<String>();
		for(int i=0;i<emotion_icons.length;i++) {
			// Ids are stored as strings so the "-1" padding added by splitData fits the same list
			// type.
			iconList.add(emotion_icons[i] + "");
			nameList.add(emotion_names[i] + "");
		}
		splitData(iconList,mapIcons);
		splitData(nameList,mapNames);
	}
	
	private void splitData(List<?> list,Map<Integer, List<?>> map) {
		float total = list.size();
		// The page count is the ceiling of total/27, read from the digits after the float's
		// decimal point: 60 items give 2.2222223, a nonzero fraction, so 3 pages; 54 give 2.0, so
		// 2 pages.
		float totalpage = total / 27;
		Logger.logMsg(TAG,"分割集合总数为=" +totalpage);
		String s = String.valueOf(totalpage);
		int dotPosition = s.indexOf(".");
		String c = s.substring(dotPosition + 1, s.length());
		Logger.logMsg(TAG,"小数点后面的数字为=" + c);
		
		int pPage = (int) totalpage;
		for (int i = 0; i < c.length(); i++) {
			char cc = c.charAt(i);
			if (!String.valueOf(cc).equals("0")) {
				pPage = pPage + 1;
				break;
			}
		}
		
		Logger.logMsg(TAG,"最终要分割集合的总数为=" + pPage);
		int start = 0;
		int end = 27;
		for (int i = 0; i < pPage; i++) {
			// The last page ends at total: with 60 items the third page covers indices 54 to 60.
			if (end > total) {
				end = (int) total;
			}
			List<?> list1 = list.subList(start, end);
			List list2 = new ArrayList();
			// A short page is padded with "-1" to 27 cells, e.g. 6 items plus 21 placeholders that
			// onItemClick ignores; full pages are stored as subList views of the source list.
			if (list1.size()<27) {
				list2.addAll(list1);
				for (int j = 0; j < 27; j++) {
					list2.add("-1");
					if (list2.size() == 27) {
						break;
					}
				}
				map.put(i, list2);
			} else {
				map.put(i, list1);
			}
			start += 27;
			end += 27;
		}
	}

	/**
	 * Focus is requested first so the keyboard or panel serves the comment field; then input flips
	 * between keyboard and emoji panel and the icon is updated.
	 */
	public void showOrHideEmoji() {
		if(!mComment.hasFocus()){
			mComment.requestFocus();
		}
		mListener.notifySyncBarChange(true);
		if(isShowEmoji){
			showKeyborad();
		}else{
			showEmoji();
		}
		changeBtnStatus();
		
	}
	
	/**
	 * While emoji are active the button shows the keyboard image, offering a switch back;
	 * otherwise it shows the emotion image.
	 */
	private void changeBtnStatus(){
		if(isShowEmoji){
			mFace.setImageResource(R.drawable.keyboard_selector);
		}else {
			mFace.setImageResource(R.drawable.emotion_selector);
		}
	}
	
	/**
	 * 开启显示表情
	 */
	public void showEmoji(){
		this.mExpressionLayout.setVisibility(View.VISIBLE);
		imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);
		isShowEmoji=true;
		// Adjust-pan makes the window pan rather than resize when the input area changes.
		mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	/**
	 * 显示开启键盘
	 */
	private void showKeyborad(){
		this.mExpressionLayout.setVisibility(View.VISIBLE);
		// Forces the keyboard up and clears isShowEmoji so the next face tap switches to the emoji
		// panel.
		imm.showSoftInput(mComment, InputMethodManager.SHOW_FORCED);
		isShowEmoji=false;
		mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	/**
	 * 设置隐藏表情
	 */
	public void setHideExpression(){
		mExpressionLayout.setVisibility(View.GONE);
		isShowEmoji=false;
	}
	/**
	 * 设置隐藏键盘
	 */
	public void setHideKeyborad(){
		// Marks emoji as active without touching panel visibility, so the icon becomes the
		// keyboard image while the keyboard is dismissed.
		isShowEmoji=true;
		changeBtnStatus();
		imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);
	}
	
	public void setReplyContent(String trim){
		if(mComment!=null){
			// trim must be non-null; the cursor is then placed after the new text.
			mComment.setText("");
			mComment.setText(trim);
			mComment.setSelection(trim.length());
		}
		
	}
	
	public void setHintText(String hintText){
		if(mComment!=null){
			// Clearing the text lets the new hint show.
			mComment.setText("");
			mComment.setHint(hintText);
			mComment.clearFocus();
		}
	}
	
	/**
	 * Restores the idle state after a send: keyboard and panel hidden, field empty and unfocused,
	 * icon reset, and the host told to hide the sync bar.
	 */
	public void replySuccess(){
		// 回复成功后隐藏键盘
		imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);
		mExpressionLayout.setVisibility(View.GONE);
		isShowEmoji=false;
		// 清空原来的编辑值
		mComment.setText("");
		mComment.clearFocus();
		changeBtnStatus();
		
		if (mListener != null) {
			mListener.notifySyncBarChange(false);
		}
		
	}
	
	
	/**
	 * 根据光标的位置删除editText内容
	 */
	private void deleteEditContent(){
		int selectionStart = mComment.getSelectionStart();// 获取光标位置
		Logger.logMsg(TAG, "光标所在位置为="+selectionStart);
		// At cursor 0 nothing lies before it, so nothing is deleted.
		if (selectionStart != 0) {
			String str = mComment.getText().toString()
					.substring(0, selectionStart);
			Logger.logMsg(TAG, "光标前的内容="+str);
			// Matches bracketed tokens made only of CJK characters or only of letters,
			// case-insensitively.
			Pattern p = Pattern.compile("\\[[\u4e00-\u9fa5]{1,}\\]|\\[[a-z]{1,}\\]", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(str);
			int end = str.length();
			boolean isEmojiEnd = false;
			int emojiStart = 0;
			while (m.find()) {
				String key = m.group();
				System.out.println(key);
				Logger.logMsg(TAG, key);
				Logger.logMsg(TAG, m.start() + "-" + m.end());
				// Only a token ending exactly at the cursor counts; matches do not overlap, so at
				// most one can.
				if (end == m.end()) {
					isEmojiEnd = true;
					emojiStart = m.start();
				}
			}
			if (isEmojiEnd) {
				// E.g. "hi[smile]" with the cursor at 9 matches 2..9, so the whole token goes and
				// "hi" remains; with "hi!" only "!" is removed.
				mComment.getText().delete(emojiStart, selectionStart);
				Logger.logMsg(TAG, "删除是表情");
			} else {
				mComment.getText().delete(selectionStart-1,selectionStart);
				Logger.logMsg(TAG, "删除的是非表情");
			}
		}
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		List<String> iconList = (List<String>) mapIcons.get(mPos);
		@SuppressWarnings("unchecked")
		List<String> nameList = (List<String>) mapNames.get(mPos);
		// After padding each page list holds 27 entries, so position 27 is treated as the delete
		// cell.
		if (position == iconList.size()) {
			// 点击删除按钮，清除光标那之前字符串
			Logger.logMsg(TAG, "点击删除");
			deleteEditContent();
		} else {
			int iconResId = Integer.valueOf(iconList.get(position));
			int nameResId = Integer.valueOf(nameList.get(position));
			// Placeholder cells parse to -1 and are skipped.
			if (iconResId != -1 && nameResId != -1) {
				Logger.logMsg(TAG, "表情=" + iconResId);
				String name = mContext.getString(nameResId);
				// 获取资源图片
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), iconResId);
				int wh = DisplayUtils.Dp2Px(mContext, 35);
				// Scaled to a 35 dp square, the same size EmojiUtils.parseEmoji uses.
				Bitmap newBmp = Bitmap.createScaledBitmap(bitmap, wh, wh, true);
				// 创建ImageSpan
				ImageSpan imageSpan = new ImageSpan(mContext, newBmp);
				// 用ImageSpan替换NAME
				SpannableString spannableString = new SpannableString(name);
				// The span covers the whole name, so the field stores the name text but shows the
				// image; a bracketed name can then be removed as one unit by deleteEditContent.
				spannableString.setSpan(imageSpan, 0, name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				Logger.logMsg(TAG, "edit的内容=" + spannableString);
				mComment.append(spannableString);
			}
		}
	}
}
