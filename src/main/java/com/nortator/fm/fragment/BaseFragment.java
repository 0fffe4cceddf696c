/*
 * Common base for the app's fragments. It caches the host context, builds shared image-loader
 * display options and reports page start and end to analytics under the subclass's simple name. It
 * pushes and pops fragments on the support fragment manager of the MainActivity host. While doing
 * so it mirrors pushes in the static MainActivity.stacks list, which blocks pushing the same class
 * twice in a row. It also keeps a list of marked ImageViews: onViewPause posts delayed bitmap
 * clears that do nothing if the fragment has resumed by then, and onViewDestory clears every
 * marked view and empties the list.
 */
package com.nortator.fm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

	protected boolean loadComplete;

	public void netConnect() {
	}

	public void netDisconnect() {
	}

	protected Activity mActivity;
	public Context mCon;
	/**
	 * Set in onCreate only when the host is MainActivity and null otherwise, yet every add,
	 * replace and remove method below dereferences it.
	 */
	public MainActivity mContext;
	public DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public List<Fragment> stacks;
	public boolean canGoon() {
		return isAdded() && !isRemoving() && !isDetached();
	}
	
	/**
	 * Searches fragmentBaseContainerView when it is set. Otherwise it searches the whole activity
	 * layout, which then needs getActivity to be non-null.
	 */
	public View findViewById(int id) {
		return fragmentBaseContainerView != null ? fragmentBaseContainerView
				.findViewById(id) : getActivity().findViewById(id);
	}
	
	public View fragmentBaseContainerView;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The application context outlives the activity, so holding it does not keep the activity
		// alive.
		mCon = getActivity().getApplicationContext();
		mActivity = this.getActivity();
		initImageLoader();

	}
	public void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate so that subclasses see mContext in their own onCreate.
		if (getActivity() instanceof MainActivity) {
			mContext = (MainActivity) getActivity();
		}
		stacks = new ArrayList<Fragment>();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Returns false when the top of MainActivity.stacks is the same class as f or a superclass of
	 * it. For example, a top entry of BaseTitleFragment rejects any subclass of it. When the
	 * static list is null, nothing is recorded and the result is true.
	 */
	protected boolean add2FragmentStack(Fragment f) {
		if (MainActivity.stacks != null) {
			if (MainActivity.stacks.size() > 0) {
				Fragment fragment = MainActivity.stacks.get(MainActivity.stacks
						.size() - 1);
				// added already
				if (fragment.getClass().isAssignableFrom(f.getClass()))
					return false;
			}
			MainActivity.stacks.add(f);
		}
		return true;
	}
	
	protected void removeFromFragmentStack(Fragment f) {
		// Drops the last entry whatever f is, and does nothing on an empty list.
		if (MainActivity.stacks.size() > 0) {
			MainActivity.stacks.remove(MainActivity.stacks.size() - 1);
		}
	}
	
	@Override
	public void onDestroy() {

		mCon = null;
		mActivity = null;
		super.onDestroy();
		
	}

	@Override
	public void onDestroyView() {
		// Cleared when the view is torn down; onActivityCreated assigns them again if the view is
		// recreated.
		mCon = null;
		mActivity = null;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// mIsResumed is read by RemoveRunnable to cancel pending clears.
		mIsResumed = false;
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsResumed = true;
		MobclickAgent.onPageStart(getClass().getSimpleName());

	}

	/**
	 * 标记引用计数的ImageView，在onViewDestroy的时候，可以回收bitmap
	 * ，使用方法，在setImageDraw后，调用此函数
	 * ，然后在onViewDestory时，调用onViewDestroy。
	 * 
	 * @param imageView
	 *            要被标记的ImageView
	 */
	public final void markImageView(ImageView imageView) {
		// Null views and views already marked are ignored, so each view appears at most once.
		if (imageView != null) {
			if (mImageViews.contains(imageView)) {
				return;
			}
			mImageViews.add(imageView);
		}
	}
	/**
	 * Pops only when the child manager holds more than one entry, and returns true when it does.
	 * With a count of 3, the entry at index 2 is popped inclusively. With one entry or none, it
	 * returns false so the caller handles the back press.
	 */
	public boolean onBackPressed(){
		boolean bIsMangerReleased = true;
		if(getChildFragmentManager().getBackStackEntryCount() > 1)
		{
			getChildFragmentManager().popBackStack(getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount()-1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}else{
			bIsMangerReleased = false;
		}
		return bIsMangerReleased;
	}
	/**
	 * 在onViewDestory时调用
	 */
	protected final void onViewDestory() {
		// Takes views from the front until the list is empty, so a later onViewPause has nothing
		// to post.
		while (mImageViews.size() > 0) {
			ImageView imageView = mImageViews.remove(0);
			if (imageView != null) {
				imageView.setImageBitmap(null);
				imageView.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * 切换Activity的时候调用，不要在onViewCreate时调用，因为被标记为disRecover的不需要回调
	 */
	public final void onViewPause() {
		for (ImageView imageView : mImageViews) {
			if (imageView != null) {
				// Each marked view gets its own clear, run 1000 ms later on its UI queue. The
				// views stay marked.
				imageView.postDelayed(new RemoveRunnable(imageView), 1000);
			}
		}
	}

	/*
	 * 回收功能的核心
	 */
	private class RemoveRunnable implements Runnable {

		private ImageView image;
		
		
		public RemoveRunnable(ImageView image) {
			this.image = image;
		}

		@Override
		public void run() {
			/*
			 * 如果本activity走到onPause，之后立即走了OnResume，则不执行后面的语句
			 */
			if (mIsResumed) {
				return;
			}

			// Only a view whose plain tag is a non-empty String is cleared; the cast throws for a
			// tag of another type. The keyed tag records the release and does not change the plain
			// tag.
			if (!TextUtils.isEmpty((String)image.getTag())) {
				image.setTag(R.id.img_recover_mark, true);
				image.setImageBitmap(null);
			}
		}

	}

	/**
	 * 切换Acitivty时onResume调用，一般不要在onViewCreate时调用，因为被标记为disRecover的不需要回调
	 */
	public final void onViewResume() {
		
	}

	/**
	 * 移除在mImageViews中的对象，防止在回收的时候被回收 用于被标记为disRecover的时候
	 * 
	 * @param image
	 *            要被移除的imageView
	 */
	public final boolean removeMarkedImageView(ImageView image) {
		// Returns true only if the view was marked.
		return mImageViews.remove(image);
	}
	// 标记的集合，要回收的ImageView将被加入此集合
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	/**
	 * Set by onResume and cleared by onPause.
	 */
	private boolean mIsResumed = false;
	
	
	public void showToast(final String text) {
		if (isAdded())
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void startActivityForResult(Intent intent, int requstCode) {
		if (getActivity() != null) {
			getActivity().startActivityForResult(intent, requstCode);
		}
	}

	public void addFragment(Fragment framgent, int content, int in_anim,
			int out_anim, String tag) {
		// The back-stack entry is recorded before the duplicate check. When add2FragmentStack
		// rejects the fragment, the transaction is never committed and nothing is shown.
		FragmentTransaction fragmentTransaction = mContext
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(in_anim, out_anim, in_anim,
				out_anim);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.add(content, framgent, tag);
		if (add2FragmentStack(framgent)) {
			fragmentTransaction.commitAllowingStateLoss();
		}

	}
	/**
	 * Bypasses both the back stack and MainActivity.stacks, so removeFragment cannot pop a
	 * fragment added this way.
	 */
	public void addFragmentNoBackStack(Fragment framgent, int content, int in_anim,
			int out_anim, String tag) {
		FragmentTransaction fragmentTransaction = mContext
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(in_anim, out_anim, in_anim,
				out_anim);
		fragmentTransaction.add(content, framgent, tag);
		fragmentTransaction.commitAllowingStateLoss();
	}
	public void addFragment(Fragment framgent, int content, int in_anim,
			int out_anim, String tag,Bundle bundle) {
		FragmentTransaction fragmentTransaction = mContext
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(in_anim, out_anim, in_anim,
				out_anim);
		fragmentTransaction.addToBackStack(null);
		// Arguments are attached before the add so the fragment can read them once it is created.
		framgent.setArguments(bundle);
		fragmentTransaction.add(content, framgent, tag);
		if (add2FragmentStack(framgent)) {
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	/**
	 * Same as the five-argument form, with fragment_full as the container and the push_right
	 * animations.
	 */
	public void addFragment(Fragment framgent, String tag) {
		FragmentTransaction fragmentTransaction = mContext
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.push_right_in,
				R.anim.push_right_out, R.anim.push_right_in,
				R.anim.push_right_out);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.add(R.id.fragment_full, framgent, tag);
		if (add2FragmentStack(framgent)) {
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	public void addFragment(Fragment framgent) {
		FragmentTransaction fragmentTransaction = mContext
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.push_right_in,
				R.anim.push_right_out, R.anim.push_right_in,
				R.anim.push_right_out);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.add(R.id.fragment_full, framgent);
		if (add2FragmentStack(framgent)) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}


	public void replaceFragment(Fragment framgent, Bundle bundle, String tag) {
		FragmentTransaction fragmentTransaction = mContext
				.getSupportFragmentManager().beginTransaction();
		// The same instance is removed and then added in one transaction into fragment_full.
		fragmentTransaction.remove(framgent);
		fragmentTransaction.setCustomAnimations(R.anim.push_right_in,
				R.anim.push_right_out, R.anim.push_right_in,
				R.anim.push_right_out);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.add(R.id.fragment_full, framgent);
		framgent.setArguments(bundle);
		if (add2FragmentStack(framgent)) {
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	/**
	 * Pops the tracked list and then requests an asynchronous pop of the manager's back stack.
	 */
	protected void removeFragment(Fragment framgent) {
		removeFromFragmentStack(framgent);
		mContext.getSupportFragmentManager().popBackStack();
	}

	protected void removeAnimFragment(Fragment framgent) {
		removeFromFragmentStack(framgent);
		FragmentTransaction fragmentTransaction = mContext
				.getSupportFragmentManager().beginTransaction();
		// The explicit remove is committed before the back stack is popped.
		fragmentTransaction.remove(framgent);
		fragmentTransaction.commitAllowingStateLoss();
		mContext.getSupportFragmentManager().popBackStack();

	}
	public void startFragment(Class<?> clazz,Bundle bundle){
		if (getActivity() != null) {
			if (getActivity() instanceof MainActivity) {
				// An empty Bundle stands in for null. The call does nothing when the host is not
				// MainActivity.
				if (bundle == null) {
					bundle = new Bundle();
				}
				((MainActivity) getActivity()).startFragment(clazz, bundle);
			}
		}
	}
	private void initImageLoader(){
		// RGB_565 uses two bytes per pixel, and images fade in over 500 ms.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}
}
