/*
 * Screen for naming a finished recording, attaching at most one cover image, publishing the sound,
 * and optionally posting it to bound social platforms. initData fills a default title, shows the
 * plus icon and sets up the network helpers and the platform flags. Picking an image runs through
 * onActivityResult with request codes 1 (gallery) or 2 (camera), then 3 (crop). The cropped file
 * is uploaded at once, and the returned id is stored in mCoverTrackId. Tapping next publishes the
 * sound with that id, and success finishes every activity in RecordingActivity.stackList.
 */
package com.nortator.fm.activity.recording;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.share.NortaTorShare;
import com.nortator.fm.model.recording.SoundUploadBean;
import com.nortator.fm.net.recording.DLPublishSoundNet;
import com.nortator.fm.net.recording.DLUploadImageNet;
import com.nortator.fm.utils.CommonAccountBindUtil;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.commonUtils;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers itself as the listener for sound publishing, image upload and platform authorization,
 * so those helpers report back through the callback methods below.
 */
public class RecordingUploadActivity extends BaseActivity implements View.OnClickListener, DLPublishSoundNet.OnPublishSoundListener, DLUploadImageNet.OnUploadRecordBackgroundImageListener, CommonAccountBindUtil.OnAccountAuthListener {
	private static final String TAG = RecordingUploadActivity.class.getSimpleName();
	private TextView mTitleTv;
	private EditText mRecordNameEt;
	private LinearLayout mContainerLayout;
	private ImageView mBack;
	/**
	 * Filled from the launching intent (0 when the extra is absent) and passed unchanged to the
	 * publish request.
	 */
	private int mCategoryId;
	private String mSoundTags;
	
	private DLUploadImageNet mUploadImageNet;
	private DLPublishSoundNet mPublishSoundNet;
	private CommonAccountBindUtil mAccountBind;
	
	/**
	 * Each handle is non-null while its request has been issued; the image handle is checked so
	 * publishing waits for an unfinished cover upload.
	 */
	private RequestHandle mSoundRequestHandle;
	private RequestHandle mImageRequestHandle;
	private ProgressDialog mDialog;
	/**
	 * The cropped image file; reset deletes it and sets this back to null.
	 */
	private File mUploadImageFile;
	/**
	 * Width of the plus icon, used as both width and height when scaling every thumbnail, so all
	 * thumbnails are squares of that size.
	 */
	private int mBmpWidth;
	/**
	 * Running view id for thumbnails: the plus icon gets 1 and a cropped image gets 2, which is
	 * what ImageClickListener switches on; reset decrements it back to 1.
	 */
	private int mImageId;
	private ImageView mNext;
	
	
	/**
	 * Cover id from the server, 0 meaning no cover; sent with the publish request.
	 */
	private int mCoverTrackId;
	
	private Button btnShareSina;
	private Button btnShareQQ;
	private Button btnShareRenRen;
	private Button btnShareZone;
	
	private boolean bIsBindSina;
	private boolean bIsBindTencent;
	private boolean bIsBindRenren;
	
	private SharedPreferencesUtil mPreferenceUtil;
	
	/**
	 * Original camera capture, kept only until the crop result arrives so it can be deleted.
	 */
	private File mCameraFile = null;
	/**
	 * Path of the latest file from createImageFile; it first holds the camera output and is then
	 * overwritten by the crop target.
	 */
	private String mCurrentPhotoPath; 
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recodingup_layout);
		// Joins the shared stack so clearStack can finish this screen together with the rest of
		// the recording flow; onDestroy removes it again.
		RecordingActivity.stackList.add(this);
		initViewControls();
		setEventListener();
		initData();
		
		// Restores the temp file path in case the activity was recreated while the camera or crop
		// screen was in front.
		if(savedInstanceState!=null){
			if(savedInstanceState.getString("imagePath")!=null){
				mCurrentPhotoPath = savedInstanceState.getString("imagePath");
				Logger.logMsg(TAG, "保存路径为="+mCurrentPhotoPath);
			}
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the path that onActivityResult will read after the external camera or crop screen
		// returns.
		outState.putString("imagePath", mCurrentPhotoPath);
	}
	
	@Override
	protected void onDestroy() {
		RecordingActivity.stackList.remove(this);
		super.onDestroy();
	}
	
	

	private void initViewControls() {
		mBack = (ImageView)findViewById(R.id.back_img);
		mNext = (ImageView)findViewById(R.id.next_img);
		mTitleTv = (TextView)findViewById(R.id.top_tv);
		mRecordNameEt = (EditText)findViewById(R.id.recodingname);
		mContainerLayout = (LinearLayout)findViewById(R.id.hsview);

		btnShareSina = (Button)findViewById(R.id.share_weibo_btn);
		btnShareQQ = (Button)findViewById(R.id.share_qq_btn);
		btnShareRenRen = (Button)findViewById(R.id.share_renn_btn);
		btnShareZone = (Button)findViewById(R.id.share_qzone_btn);
	}

	private void setEventListener() {
		mBack.setOnClickListener(this);
		mNext.setOnClickListener(this);
		
		btnShareQQ.setOnClickListener(this);
		btnShareRenRen.setOnClickListener(this);
		btnShareSina.setOnClickListener(this);
		btnShareZone.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		mSoundTags = intent.getStringExtra("soundTags");
		mCategoryId = intent.getIntExtra("categoryId", 0);
		mTitleTv.setText("简单设置");
		
		// Default title is the user's nickname plus the current time, in a 12-hour format with a
		// locale-dependent AM/PM marker.
		Date date = new Date();
		String pattern = "yyyy-MM-dd a hh:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String time = sdf.format(date);
		
		StringBuffer  sb = new StringBuffer();
		sb.append(MainActivity.user_nick).append(" ").append(time);
		mRecordNameEt.setText(sb.toString());
		
		// getImageResource runs first as the argument, so mBmpWidth is set before addImage scales
		// the icon.
		addImage(getImageResource());
		
		mPublishSoundNet = new DLPublishSoundNet();
		mUploadImageNet = new DLUploadImageNet();
		mAccountBind = new CommonAccountBindUtil(this);
		mPublishSoundNet.setPublishListener(this);
		mUploadImageNet.setUploadRecordBackgroundImageListener(this);
		mAccountBind.setOnAccountAuthListener(this);
		mPreferenceUtil = new SharedPreferencesUtil(this,"share_set_info");
		mDialog = new ProgressDialog(this);
		// Must run after mPreferenceUtil is created.
		setSynchronousBtnStatus();
	}
	
	/**
	 * 设置按钮的同步状态
	 */
	private void setSynchronousBtnStatus(){
		// A saved sync preference turns a platform on only if its authorization is still valid;
		// otherwise the flag stays false.
		if(mPreferenceUtil.getBoolean("sina_upload_sync_share")){
			if(isExistSinaInstance()){
				bindSina();
			}
			
		
		}
		if(mPreferenceUtil.getBoolean("qq_upload_sync_share")){
			if(isExistTencentInstance()){
				bindTencent();
			}
			
		
		}
		if(mPreferenceUtil.getBoolean("renren_upload_sync_share")){
			if(isExistRenrenInstance()){
				bindRenren();
			}
			
		
		}
	}

	private void addImage(Bitmap bitmap) {
		ImageView imageView = new ImageView(this);
		// The plus icon gets id 1 and the first cropped image gets id 2.
		mImageId++;
		imageView.setId(mImageId);
		imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, mBmpWidth, mBmpWidth, true));
		imageView.setOnClickListener(ImageClickListener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 0, 0);
		// Inserting at index 0 puts the newest image left of the plus icon, so with a cover
		// present child 0 is the cover and the child count is 2.
		mContainerLayout.addView(imageView, 0, params);
	}

	private Bitmap getImageResource() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.recoding_add_picture);//加号
		mBmpWidth = bitmap.getWidth();
		return bitmap;
	}

	private View.OnClickListener ImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Plus icon: with two children a cover already exists, so only one cover is allowed.
			case 1://+号
				if(mContainerLayout.getChildCount()>=2){
					commonUtils.showToast(RecordingUploadActivity.this, "您上传的图片已达到最大数");
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(RecordingUploadActivity.this, R.style.AppBaseTheme));
				builder.setTitle("选择图片");
				String [] items = {"相册选择","相机拍摄"};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both choices stop here when external storage is not mounted.
						if(!checkSdcard()){
							return;
						}
						if(which==0){//相册
							// Request code 1 is the gallery pick; onActivityResult sends the
							// returned URI to cropping.
							Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(photoIntent, 1);
						}else{//相机
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File photoFile = null;
							try {
								 photoFile = createImageFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if(photoFile == null){
								commonUtils.showToast(RecordingUploadActivity.this, "创建图片文件失败");
								dialog.dismiss();
								return;
							}
							// The camera writes the full image to the temp file whose path
							// createImageFile stored in mCurrentPhotoPath.
							cameraIntent.putExtra("output",Uri.fromFile(photoFile));
							startActivityForResult(cameraIntent, 2);
						}
						dialog.dismiss();
					}
				});
				AlertDialog resetDialog = builder.create();
				resetDialog.show();
				break;
			// Existing cover: reset deletes the cropped file, removes the thumbnail at index 0,
			// and cancels any pending upload. It then clears the cover id so a later publish goes
			// without a cover.
			case 2://已添加的图片，可重置
				AlertDialog.Builder resetBuilder = new AlertDialog.Builder(new ContextThemeWrapper(RecordingUploadActivity.this, R.style.AppBaseTheme));
				resetBuilder.setTitle("选择图片");
				String [] resetItems = {"重置","取消"};
				resetBuilder.setItems(resetItems, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){//重置
							if(mUploadImageFile != null && mUploadImageFile.exists() && mUploadImageFile.isFile()){
								mUploadImageFile.delete();//删除裁剪后的文件
								mUploadImageFile = null;
							}
							mContainerLayout.removeViewAt(0);
							// Keeps the next added image at id 2 so the click switch still matches
							// it.
							mImageId--;
							cancelSubmitImageNetworkRequest();
							mCoverTrackId = 0;
						}
						dialog.dismiss();
					}
				});
				AlertDialog resetDialog2 = resetBuilder.create();
				resetDialog2.show();
				break;
			default:break;
			}
		}
	};
	 
	
	 /**
	  * 检查SDCARD状态
	  * @return
	  */
	private boolean checkSdcard(){
		// Returns true only when storage is mounted read-write.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Logger.logMsg(TAG, "sdcard可使用");
			return true;
		}else{
			commonUtils.showToast(this, "请检查sdcard是否插好");
			return false;
		}
	}
	 
	/**
	 * 在缓存目录下创建用来存储图片的临时文件，并记录其路径
	 * @return
	 * @throws IOException
	 */
	private File createImageFile() throws IOException {
	    
	    File storageDir = null;
	   
	    String sdpath = Constants.SDPATH + Constants.CACHE_PATH;
	    storageDir = new File(sdpath);
	    if (!storageDir.exists()) {
	        storageDir.mkdirs();        
	    }
	  	
	    // createTempFile also inserts a generated unique part between prefix and suffix, so two
	    // files made in the same second do not collide.
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String photoName = "Record_" + timeStamp + "_";

	   
	    File image = File.createTempFile(
		        photoName,  /* prefix */
		        ".jpg",         /* suffix */
		        storageDir      /* directory */
		   );
		// Side effect relied on by onActivityResult: the path of the newest temp file replaces the
		// previous one.
		mCurrentPhotoPath = image.getAbsolutePath();

		return image;
		
	}
		
	
	/**
	 * Creates a fresh temp file as the crop target, which overwrites mCurrentPhotoPath, then opens
	 * the system crop screen with request code 3.
	 */
	private void startPhotoZoom(Uri uri) {
		File photoFile = null;
		try {
			 photoFile = createImageFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(photoFile == null){
			commonUtils.showToast(this, "创建图片文件失败");
			return;
		}
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri , "image/*");
	   
	    intent.putExtra("output", Uri.fromFile(photoFile));
	   
	    intent.putExtra("crop", "true");
	    // Forces a square 1:1 crop scaled to 640 by 640 pixels.
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);

	    intent.putExtra("outputX", 640);
	    intent.putExtra("outputY", 640);
	   
	    intent.putExtra("scale", true);
	    // The result is written to the output file instead of being returned in the intent, so
	    // onActivityResult reads it from mCurrentPhotoPath.
	    intent.putExtra("return-data", false);
	  	intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); 

	    startActivityForResult(intent, 3);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the chosen image's content URI goes straight to cropping.
		if(requestCode == 1 && resultCode ==Activity.RESULT_OK ){
				startPhotoZoom(data.getData());
		
		}else if(requestCode == 2 && resultCode == Activity.RESULT_OK){
			Logger.logMsg(TAG, "拍照后的路径为"+mCurrentPhotoPath);
			// Captured before startPhotoZoom replaces mCurrentPhotoPath, so the camera original
			// can still be deleted after cropping.
			mCameraFile = new File(mCurrentPhotoPath);	
			startPhotoZoom(Uri.fromFile(mCameraFile));
			
		}else if(requestCode == 3 && resultCode ==Activity.RESULT_OK ){
			Logger.logMsg(TAG, "裁剪后的图片路径为="+mCurrentPhotoPath);
			// At this point mCurrentPhotoPath is the crop target made by startPhotoZoom.
			mUploadImageFile = new File(mCurrentPhotoPath);//裁剪后的文件

			if(mUploadImageFile != null && mUploadImageFile.exists() && mUploadImageFile.isFile()){
				Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
				if(bitmap != null){
					addImage(bitmap);
				}
				// The upload starts even if decoding the thumbnail failed; the file length is cast
				// to int for the request.
				asyncSubmitImageData(mUploadImageFile, (int) mUploadImageFile.length());
			}else{
				commonUtils.showToast(this, "图片上传失败");
			}
			
			// Only the camera flow sets mCameraFile, so gallery originals are never deleted here.
			if(mCameraFile != null && mCameraFile.exists()){//删除原始文件
				mCameraFile.delete();
				mCameraFile = null;
			}
		}
		
	}

	

	

	/**
	 * 异步请求 上传声音
	 */
	private void asyncSubmitSoundData(){
		// The title is trimmed, so a title of only spaces is rejected as empty.
		String title = mRecordNameEt.getText().toString().trim();
		if(TextUtils.isEmpty(title)){
			commonUtils.showToast(this, "声音标题不能为空");
			return;
		}
		// Publishing waits for the cover upload so mCoverTrackId holds the server's id rather than
		// 0.
		if(mImageRequestHandle != null && !mImageRequestHandle.isFinished()){
			commonUtils.showToast(this, "图片正在上传，请稍候");
			return;
		}
		// Cancels any earlier publish so at most one remains outstanding.
		cancelSubmitSoundNetworkRequest();
		mDialog.show();
		Logger.logMsg(TAG, SoundUploadBean.getInstance().getId()+","+MainActivity.user_id+","+
							MainActivity.user_verify+","+mCategoryId);
		mSoundRequestHandle = mPublishSoundNet.submitSoundData(this, 
				SoundUploadBean.getInstance().getId(), MainActivity.user_id, MainActivity.user_verify, 
				mCategoryId, title,1, mSoundTags,mCoverTrackId);
	}
	/**
	 * 取消上传声音请求
	 */
	private void cancelSubmitSoundNetworkRequest() {
		if (mSoundRequestHandle != null) {
			mSoundRequestHandle.cancel(true);
			mSoundRequestHandle = null;
		}
	}
	/**
	 * 异步请求 上传图片
	 * @param file
	 * @param file_size
	 */
	private void asyncSubmitImageData(File file, int file_size){
		// Cancels the previous upload so only the newest image's request keeps running.
		cancelSubmitImageNetworkRequest();
		mImageRequestHandle = mUploadImageNet.uploadRecordBackgroundImage(this, MainActivity.user_id, file, file_size);
	}
	/**
	 * 取消上传图片请求
	 */
	private void cancelSubmitImageNetworkRequest() {
		if (mImageRequestHandle != null) {
			mImageRequestHandle.cancel(true);
			mImageRequestHandle = null;
		}
	}
	

	/**
	 * Builds the share URL from the new sound id, posts to each platform whose flag is set, then
	 * closes the whole recording flow.
	 */
	@Override
	public void publishSoundSuccess(int soundId, String soundTitle,String  soundCoverUrl) {
		Logger.logMsg(TAG, "声音发布成功,标题为="+soundTitle+",声音封面地址为="+soundCoverUrl+",声音id="+soundId);
		mDialog.dismiss();
		String url = getString(R.string.share_have_params_url, soundId);
		if(bIsBindSina){
			NortaTorShare.synchronousSinaWeiBo(getString(R.string.record_sina_content, soundTitle, url),				
					soundCoverUrl); //同步微博			
		}
		if(bIsBindTencent){
			NortaTorShare.synchronousTencentWeiBo(getString(R.string.record_tencent_content, soundTitle, url),				
					soundCoverUrl);			
		}
		if(bIsBindRenren){
			String syncContent =  getString(R.string.record_renren_content,
					soundTitle);
			String intro = getString(R.string.share_default_intro);

			
			NortaTorShare.synchronousRenren(soundTitle, syncContent, url, intro,
					soundCoverUrl);		
		}

		// This also finishes this activity, since it joined the stack in onCreate.
		clearStack();
	}

	@Override
	public void publishSoundFailure() {
		mDialog.dismiss();
		// The progress dialog is dismissed and the user stays on this screen to retry.
		commonUtils.showToast(this, "发布声音失败，请重试");
	}
	@Override
	public void uploadRecordBackgroundImageSuccess(int coverTrackId) {
		mDialog.dismiss();
		// Stored for the next publish request; reset or a failed upload sets it back to 0.
		mCoverTrackId = coverTrackId;//录音封面id
		Logger.logMsg(TAG, "图片上传成功，返回的图片id为="+mCoverTrackId);
	}

	@Override
	public void uploadRecordBackgroundImageFailure() {
		mDialog.dismiss();
		mCoverTrackId = 0;
	}
	/**
	 * A platform button toggles the sync flag when authorization is valid; otherwise it starts
	 * authorization, and onAuthSuccess then sets the flag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.share_weibo_btn://新浪微博
			
			if (isExistSinaInstance()) {
				if (bIsBindSina) {
					unBindSina();
				} else {
					bindSina();
				}
				
			} else {
				mAccountBind.authorize("sina");

			} 	
			break;
		case R.id.share_qq_btn://腾讯微博
			if (isExistTencentInstance()) {
				if (bIsBindTencent) {
					unBindTencent();
				} else {
					bindTencent();
				}
				
			} else {
				mAccountBind.authorize("qq");
			}
			break;
		case R.id.share_renn_btn://人人网
			if (isExistRenrenInstance()) {
				if (bIsBindRenren) {
					unBindRenren();
				} else {
					bindRenren();
				}
				
			} else {
				mAccountBind.authorize("renren");
			}
			break;
		case R.id.next_img:
			// Next publishes the sound; validation and the wait for the image upload happen inside
			// asyncSubmitSoundData.
			asyncSubmitSoundData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 清除录音栈内的所有activity
	 */
	private void clearStack(){
		// finish() only schedules destruction, so the removals in onDestroy run after this loop
		// and do not shift the indices; the list is then cleared.
		for(int i = 0;i<RecordingActivity.stackList.size();i++){
			Activity activity = RecordingActivity.stackList.get(i);
			activity.finish();
		}
		
		RecordingActivity.stackList.clear();
	}
	
	

	@Override
	public void onAuthSuccess(String platName) {
		// Platform names come from ShareSDK constants, so a successful authorization turns on
		// syncing for the matching platform.
		if (platName.equals(SinaWeibo.NAME)) {
			bindSina();
		} else if (platName.equals(TencentWeibo.NAME)) {
			bindTencent();
		} else if (platName.equals(Renren.NAME)) {
			bindRenren();
		}

	}
	/**
	 * 判断新浪微博平台的授权是否有效
	 * 
	 * @return
	 */
	private boolean isExistSinaInstance() {
		// isValid is true when ShareSDK holds a valid stored authorization for the platform.
		return ShareSDK.getPlatform(SinaWeibo.NAME).isValid();		
	}
	/**
	 * 判断腾讯微博平台的授权是否有效
	 * 
	 * @return
	 */
	private boolean isExistTencentInstance() {
		return ShareSDK.getPlatform(TencentWeibo.NAME).isValid();		
	}
	/**
	 * 判断人人网平台的授权是否有效
	 * 
	 * @return
	 */
	private boolean isExistRenrenInstance() {
		return ShareSDK.getPlatform(Renren.NAME).isValid();		
	}
	
	/**
	 * Binding is local only: it sets the sync flag and switches the button image, with no network
	 * call.
	 */
	private void bindSina(){
		bIsBindSina = true;
		btnShareSina.setBackgroundResource(R.drawable.share_weibo_btn_on);
	}
	private void bindTencent(){
		bIsBindTencent = true;
		btnShareQQ.setBackgroundResource(R.drawable.share_qq_btn_on);

	}
	private void bindRenren(){
		bIsBindRenren = true;
		btnShareRenRen.setBackgroundResource(R.drawable.share_renn_btn_on);
	}
	/**
	 * Turning sync off only clears the flag; the platform authorization itself is kept.
	 */
	private void unBindSina(){
		bIsBindSina = false;
		btnShareSina.setBackgroundResource(R.drawable.share_nobind_weibo_btn_off);
	}
	
	private void unBindTencent(){
		bIsBindTencent = false;
		btnShareQQ.setBackgroundResource(R.drawable.share_nobind_qq_btn_off);

	}
	private void unBindRenren(){
		bIsBindRenren = false;
		btnShareRenRen.setBackgroundResource(R.drawable.share_nobind_renn_btn_off);
	}
}
