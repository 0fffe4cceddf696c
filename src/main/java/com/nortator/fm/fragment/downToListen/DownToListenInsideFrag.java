/*
 * Shows the finished downloads of one album as a list that the user can play, reorder, delete or
 * re-download. initData runs a background task that reads every finished task from
 * DownloadHandler, keeps those of this album in albumSoundList, and orderAlbumSoundlist then
 * copies them into downloadTaskList in the stored order. The adapter and the long-click listener
 * hold that same downloadTaskList instance, so it is refilled in place, never replaced. Player,
 * adapter and download callbacks either reload through initData or refresh single views.
 */
package com.nortator.fm.fragment.downToListen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.SoundsDownloadAdapter;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.downloadListener.DelItemListener;
import com.nortator.fm.downloadListener.OnItemLongClearListener;
import com.nortator.fm.downloadListener.ResumeItemListener;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.MyAsyncTask;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.view.listview.BounceListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Implements the adapter's delete callback, MediaService's sound-change callback and
 * DownloadHandler's download callback; the download callbacks reload the list.
 */
@SuppressLint("ValidFragment")
public class DownToListenInsideFrag extends BaseFragment implements SoundsDownloadAdapter.DelDownloadListener, MediaService.SoundChangeListener,
        DownloadHandler.DownloadSoundsListener {
    private BounceListView downloadListView;
    private TextView top_tv,listInfoTV,orderTV;
    private ImageView retBtn;
    private long albumId;
    private Activity mActivity;
    private Context mAppContext;
    private View listHeader;
    /**
     * Tasks of this album in the order DownloadHandler returned them; orderAlbumSoundlist reads it
     * and never reverses it in place.
     */
    private ArrayList<DownloadTask> albumSoundList=new ArrayList<>();
    /**
     * Displayed list in display order; header position p maps to index p-1 here.
     */
    private ArrayList<DownloadTask> downloadTaskList=new ArrayList<>();
    public SoundsDownloadAdapter soundsDownloadAdapter;
    /**
     * SHOW_BOTTOM_PLAY_BUTTON comes from the adapter, which receives this handler, and shows the
     * play button on MainActivity.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==Constants.SHOW_BOTTOM_PLAY_BUTTON)
                ((MainActivity)getActivity()).showPlayButton();
        }
    };
    /**
     * Filtering happens only when this equals "albumId"; any other value, null included, leaves
     * the list empty.
     */
    private String flag;
    private RemoveSounds removeSounds;
    public interface RemoveSounds{
          void remove() ;
    }

    /**
     * With this constructor albumId is 0 and flag is null until setData is called, so the list
     * shows nothing.
     */
    public DownToListenInsideFrag(){

    }

    public  DownToListenInsideFrag(long albumId,String flag,RemoveSounds removeSounds){
        this.albumId=albumId;
        this.flag=flag;
        this.removeSounds=removeSounds;
    }

    /**
     * If MediaService has no instance yet, nothing is registered and onSoundChange is not
     * delivered to this fragment.
     */
    private void registePlayerCallback(){
        MediaService mediaService=MediaService.getInstance();
        if(mediaService!=null){
            mediaService.addPlayerListerer(this);
        }
    }

    private void unregistePlayerCallback(){
        MediaService mediaService=MediaService.getInstance();
        if(mediaService!=null){
            mediaService.removePlayerListener(this);
        }
    }
    /**
     * The order of calls matters: findViews sets downloadListView, which initViews needs for the
     * header; initViews creates orderTV, which initViewsListener uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity=getActivity();
        mAppContext=mActivity.getApplicationContext();
        fragmentBaseContainerView= inflater.inflate(R.layout.downloadlist_album_layout,container,false);
        findViews();
        initViews();
        initViewsListener();
        registePlayerCallback();
        return fragmentBaseContainerView;
    }

    public void setData(long albumId,String flag,RemoveSounds removeSounds){
        this.albumId=albumId;
        this.flag=flag;
        this.removeSounds=removeSounds;
    }
    /**
     * Reloads on every resume so downloads finished or deleted elsewhere show up.
     */
    @Override
    public void onResume() {
        initData();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView.
        unregistePlayerCallback();
        super.onDestroyView();
    }

    private void findViews(){
        downloadListView= (BounceListView) fragmentBaseContainerView.findViewById(R.id.downloadalbum_title_list);
        top_tv= (TextView) fragmentBaseContainerView.findViewById(R.id.top_tv);
        retBtn= (ImageView) fragmentBaseContainerView.findViewById(R.id.back_img);

    }
    private void initViewsListener(){
        downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position 0 is the list header
                if(position<=downloadTaskList.size()&&position!=0){
                    // Header offset: a click on position 3 opens index 2.
                    DownloadTask downloadTask=downloadTaskList.get(position-1);
                    // Only tasks whose status is 6 react to a click; others are ignored.
                    if(downloadTask.status==6){
                        // The local file name is the last URL segment, e.g. "a/b/c.mp3" gives
                        // "c.mp3", looked up under Constants.downloadPath.
                        String []tempArray=downloadTask.getSound_url().split("/");
                        String mFileName=tempArray[tempArray.length-1];
                        if(FileUtil.isFileAvaliable(new File(Constants.downloadPath+File.separator+mFileName))) {
                            PlayTools.gotoPlayFromDown(position-1,downloadTaskList, getActivity(),true);
                        }
                        else {
                            // When the file is missing, the dialog offers to download it again or
                            // delete the task instead of playing.
                            new AlertDialog.Builder(mActivity)
                                    .setTitle(mActivity.getString(R.string.select_need))
                                    .setMessage(mActivity.getString(R.string.download_alert_content_soundfile_miss))
                                    .setNegativeButton("重新下载",
                                            new ResumeItemListener(downloadTask))
                                    .setPositiveButton("删除",
                                            new DelItemListener(downloadTask, mAppContext)).create().show();
                        }

                    }
                }
            }
        });
        retBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as changeToDownloadFragment.
                MainActivity.showDownloadOrNot=true;
                ((MainActivity)getActivity()).replaceDownload(0,"",removeSounds);
            }
        });
        // The listener keeps the downloadTaskList reference, so later refills are visible to it.
        downloadListView.setOnItemLongClickListener(new OnItemLongClearListener(mActivity, mAppContext, downloadTaskList, this, null));

        orderTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reordering needs more than one item; with zero or one the stored order is left
                // unchanged.
                if (downloadTaskList != null && downloadTaskList.size() > 1) {
                    SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mActivity);
                    // Order is stored per album: albumId 42 uses key
                    // "download_album_soundlist_order42"; 1, the default, is stored order,
                    // anything else is reversed.
                    int tag = sharedPreferencesUtil.getInt("download_album_soundlist_order"+albumId, 1);
                    // Toggles 1 to -1 and any other value to 1.
                    if (tag == 1) {
                        tag = -1;
                    } else {
                        tag = 1;
                    }
                    initData();
                    sharedPreferencesUtil.saveInt("download_album_soundlist_order"+albumId, tag);
                    orderAlbumSoundlist(tag);
                    updateOrderView();
                }
            }
        });
    }

    public void initData() {
        new initDataAsy().myexec();
    }

    /**
     * Reads from DownloadHandler off the UI thread and filters and displays on the UI thread.
     */
    class initDataAsy extends MyAsyncTask<Void, Void, ArrayList<DownloadTask>> {
        @Override
        protected ArrayList<DownloadTask> doInBackground(Void... params) {
            DownloadHandler downloadHandler = DownloadHandler.getInstance(mAppContext);
            return downloadHandler.getFinishedTasks();
        }

        @Override
        protected void onPostExecute(ArrayList<DownloadTask> result) {
            super.onPostExecute(result);
            // Skips view updates when the fragment is no longer attached.
            if(isAdded()) {
                int tag = SharedPreferencesUtil.getInstance(mActivity).getInt("download_album_soundlist_order"+albumId, 1);
                // albumSoundList is cleared first, so a null or empty result leaves it empty.
                albumSoundList.clear();
                if (result != null && result.size() > 0) {
                    Iterator<DownloadTask> iterator=result.iterator();
                    while (iterator.hasNext()) {
                        DownloadTask downloadTask = iterator.next();
                        if ("albumId".equals(flag)&&downloadTask.getAlbumId() == albumId) {
                            albumSoundList.add(downloadTask);
                        }
                    }
                    if ("albumId".equals(flag)) {
                        // albumId 0, or no matching tasks, shows the fallback title instead of the
                        // album title.
                        if (albumId != 0 && albumSoundList.size() != 0) {
                            top_tv.setText(albumSoundList.get(0).getAlbumTitle());
                        } else {
                            top_tv.setText("未命名专辑");
                        }
                    }
                }
                // Runs even for an empty result, so the list and count are cleared.
                orderAlbumSoundlist(tag);
                updateListInfoView();
                updateOrderView();
            }
        }
    }


    private void initViews() {
        listHeader = LayoutInflater.from(mAppContext).inflate(R.layout.download_album_soundlist_header, downloadListView, false);
        listInfoTV = (TextView) listHeader.findViewById(R.id.list_info_tv);
        orderTV = (TextView) listHeader.findViewById(R.id.order_tv);
        downloadListView.addHeaderView(listHeader);
        // The adapter gets mHandler so it can ask for the bottom play button.
        soundsDownloadAdapter = new SoundsDownloadAdapter(mActivity, downloadTaskList,this,mHandler);
        soundsDownloadAdapter.setDelDownloadListener(this);
        downloadListView.setAdapter(soundsDownloadAdapter);
        updateListInfoView();
        updateOrderView();
    }

    /**
     * Shows the count of displayed items, e.g. 5 tasks give "5条声音".
     */
    private void updateListInfoView() {
        if (listInfoTV != null) {
            if (downloadTaskList == null || downloadTaskList.size() == 0) {
                listInfoTV.setText("0条声音");
            } else {
                listInfoTV.setText(String.valueOf(downloadTaskList.size()) + "条声音");
            }
        }
    }

    /**
     * Copies into the existing downloadTaskList because the adapter and the long-click listener
     * share that instance. An empty albumSoundList clears the displayed list.
     */
    private void orderAlbumSoundlist(int tag) {
        if (albumSoundList != null) {
            ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
            // Tag 1 copies albumSoundList as is; any other tag copies it into a new list and
            // reverses that copy, e.g. A,B,C shows as C,B,A.
            if (tag == 1) {
                downloadTasks = albumSoundList;
            } else {
                downloadTasks.addAll(albumSoundList);
                Collections.reverse(downloadTasks);
            }
            downloadTaskList.clear();
            downloadTaskList.addAll(downloadTasks);
            soundsDownloadAdapter.refreshData(downloadTaskList);
        }

    }

    /**
     * Text and arrow icon follow the stored order for this album, defaulting to stored order.
     */
    private void updateOrderView() {
        if (orderTV != null) {
            orderTV.setText("排序");
            if (1 == SharedPreferencesUtil.getInstance(mActivity).getInt("download_album_soundlist_order"+albumId, 1)) {
                orderTV.setText("顺序");
                orderTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_album_order_selector, 0);
            } else {
                orderTV.setText("倒序");
                orderTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_album_inverted_order_selector, 0);
            }
        }
    }

    /**
     * Returns to the download fragment, handing removeSounds back to MainActivity.
     */
    public void changeToDownloadFragment() {
        Logger.d("DownToListenInsideFrag--changeToDownloadFragment");
        MainActivity.showDownloadOrNot = true;
        ((MainActivity) getActivity()).replaceDownload(0,"",removeSounds);
    }

    /**
     * Called by the adapter after a delete; only the count text is refreshed here.
     */
    @Override
    public void remove() {
        updateListInfoView();

    }

    /**
     * Any state or sound id refreshes the adapter's play markers.
     */
    @Override
    public void onSoundChange(int state, int sound_id) {
        soundsDownloadAdapter.setPlayState();
    }

    @Override
    public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {

    }

    /**
     * When a download finishes, reloading adds it if it belongs to this album.
     */
    @Override
    public void onTaskComplete() {
        initData();
    }

    @Override
    public void onTaskDelete() {
        initData();
    }

    @Override
    public void updateDownloadInfo(int type) {
        initData();
    }
}
