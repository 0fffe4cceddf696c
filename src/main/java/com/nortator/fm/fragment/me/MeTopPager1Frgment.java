/*
 * Drives one page of the profile header: it shows the user name and a picture, and it opens
 * nickname editing, recording or picture replacement. Replacing the picture runs a chain of
 * activity results. A dialog chooses album or camera, the image is cropped to a 640x640 square
 * JPEG in a temp file, the cropped file is shown and uploaded through MeUploadFileNet, and on
 * upload success MeSavePicNet saves it with type "avatar". Every request is started on the host
 * activity, so results come back there, and changePic(int, int, Intent, int) forwards them into
 * onActivityResult. The crop file path passes between steps through the static mCurrentPhotoPath.
 */
package com.nortator.fm.fragment.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.me.MeDetailActivity;
import com.nortator.fm.activity.recording.RecordingActivity;
import com.nortator.fm.model.me.UploadTrackBean;
import com.nortator.fm.net.me.MeSavePicNet;
import com.nortator.fm.net.me.MeUploadFileNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.callback.ChangeHeadOrBgListener;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MeTopPager1Frgment extends Fragment implements View.OnClickListener, ChangeHeadOrBgListener,
        MeUploadFileNet.OnUploadListener, com.nortator.fm.net.me.MeSavePicNet.OnSavePicListener {

    private View mView;

    public TextView tv_userName;

    private String name;

    private String intro;

    private ImageView edit_me;

    private ImageView imageView;

    private ImageView ll_goRecording;
    private File mUploadImageFile;

    /**
     * Path of the latest file from createImageFile; because it is static, all instances share it
     * and the crop result branch reads whichever path was set last.
     */
    public static String mCurrentPhotoPath;
    /**
     * Camera output target for the _PAGER capture; its name comes from the thread's CPU time in
     * milliseconds at construction and stays fixed for the fragment's lifetime.
     */
    private File sdcardTempFile = new File(Constants.SDPATH + Constants.CACHE_PATH,
            SystemClock.currentThreadTimeMillis() + ".jpg");

    // 显示从网络获取的图片
    public DisplayImageOptions options;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept; when it is requested again it is first detached from
        // its old parent, because a view can have only one parent, and initView does not run
        // again.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.myspace_top_pager1, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        tv_userName = (TextView) mView.findViewById(R.id.tv_userName);

        edit_me = (ImageView) mView.findViewById(R.id.edit_me);

        imageView = (ImageView) mView.findViewById(R.id.imageView);
        ll_goRecording = (ImageView) mView.findViewById(R.id.ll_goRecording);
        LinearLayout pager1 = (LinearLayout) mView.findViewById(R.id.pager1);


        edit_me.setOnClickListener(this);
        imageView.setOnClickListener(this);
        ll_goRecording.setOnClickListener(this);
        pager1.setOnClickListener(this);
        options = ToolUtil.initLongTimeImageLoader(R.drawable.image_default_01, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pager1:
            // pager1 and imageView use different pairs of request codes; this fragment's
            // onActivityResult handles only the _PAGER pair and the crop code.
            changePicDialog(Constants.REQUEST_CODE_PICK_IMAGE, Constants.REQUEST_CODE_CAPTURE_CAMEIA);
            break;

        case R.id.imageView:
            changePicDialog(Constants.REQUEST_CODE_PICK_IMAGE_PAGER, Constants.REQUEST_CODE_CAPTURE_CAMEIA_PAGER);
            break;

        case R.id.edit_me:
            Intent intent2 = new Intent(getActivity(), MeDetailActivity.class);
            // Started from the activity, so the result arrives there under REQUEST_CHANGE_NICK.
            getActivity().startActivityForResult(intent2, Constants.REQUEST_CHANGE_NICK);
            break;

        case R.id.ll_goRecording: {
            // Recording opens only when a network connection is available; otherwise a toast asks
            // the user to check the connection.
            if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                Intent intent = new Intent(getActivity(), RecordingActivity.class);
                getActivity().startActivityForResult(intent, Constants.REQUEST_RECORDING);
            } else {
                commonUtils.showToast(getActivity(), "请检查网络连接");
            }
        }
            break;
        }
    }

    public void setNameAndIntro(String name, String intro) {
        this.name = name;
        this.intro = intro;
    }

    public void changePic(String url) {
        try {
            // Any exception from the loader is printed, and the image is left as it was.
            ImageLoader.getInstance().displayImage(url, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeNick(String nick) {
        // tv_userName stays null until onCreateView has run initView.
        if (tv_userName != null) {
            tv_userName.setText(nick);
        }
    }

    private void changePicDialog(final int pickType, final int cameraType) {
        new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme)).setTitle("请选择需要的操作")
                .setItems(new String[] { "从相册选择", "拍照" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the album and item 1 the camera; each carries the request code
                        // the caller chose.
                        if (which == 0) {
                            getImageFromAlbum1(pickType);
                        }
                        if (1 == which) {
                            getImageFromCamera(cameraType);
                        }
                    }
                }).show();
    }

    /**
     * 从相册中取图片
     * 
     * @param type
     */
    public void getImageFromAlbum1(int type) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, type);
    }



    private void startPhotoZoom(Uri paramUri) {
        File file = null;
        try {
            file = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            // Without a target file the crop is not started.
            return;
        }

        Intent localIntent = new Intent("com.android.camera.action.CROP");
        localIntent.setDataAndType(paramUri, "image/*");
        // With return-data set to false, the cropper is asked to write the image to this file
        // instead of returning a bitmap in the result Intent; the result is recognised by
        // ZOOM_COMPLETE_PAGER.
        localIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        localIntent.putExtra("crop", "true");
        localIntent.putExtra("aspectX", 1);
        localIntent.putExtra("aspectY", 1);
        // The 1:1 aspect with 640x640 output gives a square image.
        localIntent.putExtra("outputX", 640);
        localIntent.putExtra("outputY", 640);

        localIntent.putExtra("scale", true);
        localIntent.putExtra("return-data", false);
        localIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        localIntent.putExtra("noFaceDetection", true);
        getActivity().startActivityForResult(localIntent, Constants.ZOOM_COMPLETE_PAGER);
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {

        String path = Constants.SDPATH + Constants.CACHE_PATH;
        File dirs = new File(path);
        if (!dirs.exists())
            dirs.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds random characters between the prefix and the suffix, so two calls
        // within the same second still get distinct files.
        File image = File.createTempFile("Record_" + timeStamp + "_", ".jpg", dirs);
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * 用照相机获取图片
     */
    protected void getImageFromCamera(int type) {
        String state = Environment.getExternalStorageState();
        // The camera launches only when external storage is mounted, because the output file lives
        // under Constants.SDPATH; otherwise a toast is shown.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // The non-pager capture writes to MeFragment's temp file, and the pager capture writes
            // to this fragment's file, which is the file the capture result branch crops.
            if (type == Constants.REQUEST_CODE_CAPTURE_CAMEIA) {
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(MeFragment.sdcardTempFile));
            } else {
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
            }
            getActivity().startActivityForResult(getImageByCamera, type);
        } else {
            Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }


    private void uploadFile(File uploadImageFile) {
        MeUploadFileNet mMeUploadFileNet = new MeUploadFileNet();
        mMeUploadFileNet.setListener(this);
        try {
            // The file's byte length is sent along with it; if the file cannot be opened, the
            // exception is printed and no callback follows.
            mMeUploadFileNet.getDetailData(MainActivity.user_id, uploadImageFile.length(), uploadImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        if (requestCode == Constants.REQUEST_CODE_PICK_IMAGE_PAGER) {
            // Cropping proceeds whenever data is non-null, whatever the resultCode.
            if (data != null) {
                startPhotoZoom(data.getData());
            }
        } else if (requestCode == Constants.REQUEST_CODE_CAPTURE_CAMEIA_PAGER && resultCode == Activity.RESULT_OK) {
            startPhotoZoom(Uri.fromFile(sdcardTempFile));
        } else if (requestCode == Constants.ZOOM_COMPLETE_PAGER && resultCode == Activity.RESULT_OK) {
            // Reads the path that createImageFile set when the crop was started.
            mUploadImageFile = new File(mCurrentPhotoPath);
            if (mUploadImageFile != null && mUploadImageFile.exists() && mUploadImageFile.isFile()) {
                bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                // The upload goes ahead even if decoding failed and nothing was shown.
                uploadFile(mUploadImageFile);
            }
        }
    }

    @Override
    public void changePic(int requestCode, int resultCode, Intent data, int type) {
        // requestCode picks the branch; capture and crop results go on only with RESULT_OK. data is
        // passed through and type is dropped.
        onActivityResult(requestCode, resultCode, data);
    }

    private void savePic(int upload_track_id, int user_id, String user_verify, String type) {
        MeSavePicNet mMeSavePicNet = new MeSavePicNet();
        mMeSavePicNet.setListener(this);
        mMeSavePicNet.getDetailData(upload_track_id, user_id, user_verify, type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void uploadSuccess(UploadTrackBean mUploadTrackBean) {
        // Second step of the chain: it runs only after the upload succeeded and uses the id from
        // the upload response.
        savePic(mUploadTrackBean.getId(), MainActivity.user_id, MainActivity.user_verify, "avatar");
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
