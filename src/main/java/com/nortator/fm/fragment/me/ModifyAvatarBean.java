/*
 * Runs the avatar-change flow for a given activity and avatar view: pick from the gallery or take
 * a photo, crop it square, show it, then upload it and record it as the avatar. The host activity
 * must pass its results to onActivityResult or changePic, which route them by request code. The
 * crop step and the upload step both go through a static path set when the crop output file is
 * made. Once the upload succeeds, the save-pic request is sent; the failure and save callbacks do
 * nothing.
 */
package com.nortator.fm.fragment.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.me.UploadTrackBean;
import com.nortator.fm.net.me.MeSavePicNet;
import com.nortator.fm.net.me.MeUploadFileNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.roundedImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ModifyAvatarBean implements MeUploadFileNet.OnUploadListener, MeSavePicNet.OnSavePicListener {
	/**
	 * Image loader display options with a default drawable, built once in the constructor.
	 */
	public DisplayImageOptions options;

	/**
	 * Static, so it holds the path of the most recent crop output for every instance; the crop
	 * result reads it back.
	 */
	public static String mCurrentPhotoPath;
	private Activity mContext;
	private File mUploadImageFile;
	private RoundedImageView mAvatarImg;

	/**
	 * Fixed when the object is built; the name comes from the current thread's CPU time in
	 * milliseconds, not the wall clock.
	 */
	private File sdcardTempFile = new File((String.valueOf(Constants.SDPATH)
			+ Constants.CACHE_PATH), String.valueOf(SystemClock
			.currentThreadTimeMillis()) + ".jpg");

	public ModifyAvatarBean(Activity ctx, RoundedImageView avatarImg) {
		this.mContext = ctx;
		this.mAvatarImg = avatarImg;
		options = ToolUtil
				.initLongTimeImageLoader(R.drawable.image_default_01, true);
	}

	/**
	 * 更改图像对话框
	 * 
	 * @param pickType
	 * 
	 * @param cameraType
	 * 
	 * 
	 */
	public void changePicDialog(final int pickType, final int cameraType) {
		new AlertDialog.Builder(new ContextThemeWrapper(this.mContext,
				R.style.AppBaseTheme)).setTitle("请选择需要的操作")
				.setItems(new String[] { "从相册选择", "拍照" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens the gallery and item 1 the camera; the chosen request code
						// is passed through unchanged.
						if (which == 0) {
							getImageFromAlbum1(pickType);
						}
						if (1 == which) {
							getImageFromCamera(cameraType);
						}
					}
				}).show();

	}

	/*
	 * 从相册获取
	 */
	private void getImageFromAlbum1(int type) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mContext.startActivityForResult(intent, type);
	}

	/*
	 * 从相机获取
	 */
	private void getImageFromCamera(int type) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// REQUEST_CODE_CAPTURE_CAMEIA writes the photo to MeFragment's static temp file; any
			// other code uses this instance's file, which the capture-pager result then crops.
			if (type == Constants.REQUEST_CODE_CAPTURE_CAMEIA) {
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(MeFragment.sdcardTempFile));
			} else {
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(sdcardTempFile));
			}
			mContext.startActivityForResult(getImageByCamera, type);
		} else {
			Toast.makeText(mContext, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * 剪切图片
	 */
	private void startPhotoZoom(Uri paramUri) {
		File photoFile = null;
		// The output file must exist before the crop starts; if it cannot be created, the crop is
		// skipped without any message to the user.
		try {
			photoFile = createImageFile();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(paramUri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio scaled to 640×640 px gives a square avatar.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		// With return-data false, the cropper writes to the EXTRA_OUTPUT file instead of returning
		// a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		mContext.startActivityForResult(intent, Constants.ZOOM_COMPLETE_PAGER);
	}

	/*
	 * 创建一个缓存空文件并返回
	 */
	private File createImageFile() throws IOException {
		String dir = Constants.SDPATH + Constants.CACHE_PATH;
		File storageDir = new File(dir);
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// createTempFile adds its own unique part between prefix and suffix, so two crops in the
		// same second still get distinct files.
		File image = File.createTempFile("Record_" + timeStamp + "_", ".jpg",
				storageDir);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/*
	 * 获取图库图像调用部分
	 */
	public void changePic(int requestCode, int resultCode, Intent data, int type) {
		// type is ignored. Results are routed by requestCode; capture and crop need RESULT_OK.
		this.onActivityResult(requestCode, resultCode, data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pick results do not check resultCode; only a non-null intent starts the crop.
		if (requestCode == Constants.REQUEST_CODE_PICK_IMAGE_PAGER) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == Constants.REQUEST_CODE_CAPTURE_CAMEIA_PAGER
				&& resultCode == Activity.RESULT_OK) {
			// The camera wrote to sdcardTempFile, so that file is the crop source.
			startPhotoZoom(Uri.fromFile(sdcardTempFile));
		} else if (requestCode == Constants.ZOOM_COMPLETE_PAGER
				&& resultCode == Activity.RESULT_OK) {
			mUploadImageFile = new File(mCurrentPhotoPath);
			if (mUploadImageFile != null && mUploadImageFile.exists()
					&& mUploadImageFile.isFile()) {
				// The avatar is shown locally before the upload finishes; the upload still runs
				// even if decoding returns null.
				Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
				if (bitmap != null) {
					mAvatarImg.setImageBitmap(bitmap);
				}
				uploadFile(mUploadImageFile);
			}
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param file
	 */
	private void uploadFile(File file) {
		// A new uploader is made per call; the file length is sent as the size.
		MeUploadFileNet mMeUploadFileNet = new MeUploadFileNet();
		mMeUploadFileNet.setListener(this);
		try {
			mMeUploadFileNet.getDetailData(MainActivity.user_id, file.length(),
					file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存图片信息
	 */
	private void savePic(int upload_track_id, int user_id, String user_verify,
			String type) {
		MeSavePicNet mMeSavePicNet = new MeSavePicNet();
		mMeSavePicNet.setListener(this);
		mMeSavePicNet.getDetailData(upload_track_id, user_id, user_verify, type);
	}

	@Override
	public void uploadSuccess(UploadTrackBean mUploadTrackBean) {
		// The server id from the upload result ties the saved picture to that upload, with type
		// "avatar".
		savePic(mUploadTrackBean.getId(), MainActivity.user_id,
				MainActivity.user_verify, "avatar");
	}

	@Override
	public void uploadFailure(int statusCode) {

	}

	@Override
	public void SavePicSuccess() {

	}

	@Override
	public void SavePicFailure(int statusCode) {

	}
}
