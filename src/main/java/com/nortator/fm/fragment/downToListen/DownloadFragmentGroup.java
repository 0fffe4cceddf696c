/*
 * Hosts three download pages, for albums, finished sounds and unfinished downloads, under a title
 * bar. The title bar holds tab radio buttons, a badge for unfinished tasks and a storage-usage bar
 * with text. init builds the title bar, reads the unfinished count and the storage sizes, adds the
 * pages, and registers for DownloadHandler callbacks and connectivity broadcasts. onDestroy undoes
 * both registrations. Download callbacks refresh the storage display or the badge on the UI
 * thread, and tab clicks and page swipes keep the radio buttons and the pager in sync.
 */
package com.nortator.fm.fragment.downToListen;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.downloadListener.NetworkBroadcast;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.StorageUtils;

/**
 * 下载 Fragmentgroup 父页面
 */
public class DownloadFragmentGroup extends BaseViewPagerFragmentGroup implements View.OnClickListener, DownloadHandler.DownloadSoundsListener {

    private TextView txtNoRead;
    public boolean isSDcardListenerRegisted;
    public View headView;
    private RadioGroup radioGroup;
    private TextView spaceOccupationTV;
    private ProgressBar spaceOcupationPB;

    private NetworkBroadcast networkBroadcast = new NetworkBroadcast();

    @Override
    public void init() {
        super.init();
        findViewById();
        initIncompleteTaskNum();
        updateSpaceOccupationView();
        // The order in which pages are added fixes their indices, 0 for albums, 1 for sounds and 2
        // for unfinished, and onClick and onPageSelected rely on those indices.
        addFragment(DownToListenAlbumFrg.class);
        addFragment(DownToListenVoiceFrg.class);
        addFragment(DownToListenDownloadFrg.class);
        registerListener();
    }

    private void findViewById() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.tabbar_top, null);
        setTitleBarView(headView, 77);

        txtNoRead = (TextView) headView.findViewById(R.id.txt_noRead);
        radioGroup = (RadioGroup) headView.findViewById(R.id.download_radiogroup);
        radioGroup.findViewById(R.id.down_album).setOnClickListener(this);
        radioGroup.findViewById(R.id.down_sound).setOnClickListener(this);
        radioGroup.findViewById(R.id.unfinished_download).setOnClickListener(this);

        spaceOccupationTV = (TextView) headView.findViewById(R.id.space_occupation_tv);
        spaceOcupationPB = (ProgressBar) headView.findViewById(R.id.spcace_ocupation_pb);
    }

    /**
     * If DownloadHandler returns null, the badge keeps whatever state the layout gives it.
     */
    private void initIncompleteTaskNum() {
        DownloadHandler downloadService = DownloadHandler
                .getInstance(getActivity());
        if (downloadService != null) {
            int incompleteTaskNum = downloadService.getIncompleteTaskCount();
            updateIncompleteTaskNum(incompleteTaskNum);
        }
    }

    /**
     * 更新空间占用显示view
     */
    private void updateSpaceOccupationView() {
        // Both sizes are read again on every call, so the text and the bar always show the same
        // snapshot.
        long totalDownloadSize = StorageUtils.getTotalDownloadSize();
        long totalFreeSize = StorageUtils.getFreeStorageSize();
        updateSpaceOccupyText(totalDownloadSize, totalFreeSize);
        updateSpaceOccupyProgress(totalDownloadSize, totalFreeSize);
    }

    private void registerListener() {
        DownloadHandler downloadService = DownloadHandler
                .getInstance(getActivity());
        if (downloadService != null) {
            downloadService.addDownloadListeners(this);
        }
        registerNetworkReceiver();
    }

    private void unRegisterListener() {
        DownloadHandler downloadService = DownloadHandler
                .getInstance(getActivity());
        if (downloadService != null) {
            downloadService.removeDownloadListeners(this);
        }
        unRegisterNetworkReceiver();
    }

    /**
     * 注册网络变化广播接收器
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(networkBroadcast, intentFilter);
    }

    /**
     * 反注册网络变化广播接收器
     */
    private void unRegisterNetworkReceiver() {
        // Android throws if the receiver was never registered, so this relies on init having run
        // registerNetworkReceiver first.
        getActivity().unregisterReceiver(networkBroadcast);
    }

    /**
     * 更新未下载完数
     *
     * @param value
     */
    private void updateIncompleteTaskNum(int value) {
        if (value > 0) {
            txtNoRead.setVisibility(View.VISIBLE);
            String text;
            // Counts of 99 or more are shown as "N", and smaller counts as the number itself. For
            // example, 12 shows "12" and 150 shows "N", while zero or a negative count hides the
            // badge.
            if (value >= 99) {
                text = "N";
            } else {
                text = value + "";
            }
            txtNoRead.setText(text);
        } else {
            txtNoRead.setVisibility(View.GONE);
        }
    }

    /**
     * 更新存储空间占用百分比
     *
     * @param downloadLength
     * @param freeLength
     */
    private void updateSpaceOccupyProgress(long downloadLength, long freeLength) {
        // The method returns when the title bar views are missing or the fragment is detached.
        if (spaceOccupationTV == null || !isAdded()) {
            return;
        }
        long total = downloadLength + freeLength;
        // The progress is in thousandths of the total, and a zero total is skipped to avoid
        // dividing by zero. For example, 200 MB downloaded and 800 MB free gives 200 * 1000 / 1000
        // = 200, so the bar shows 200 out of 1000. Multiplying before dividing keeps precision in
        // long arithmetic.
        if (total > 0) {
            long result = downloadLength * 1000 / total;
            spaceOcupationPB.setMax(1000);
            spaceOcupationPB.setProgress((int) result);
        }
    }

    /**
     * 更新存储空间占用数
     *
     * @param downloadLength
     * @param freeLength
     */
    private void updateSpaceOccupyText(long downloadLength, long freeLength) {
        if (spaceOccupationTV == null || !isAdded()) {
            return;
        }
        String totalDownloadStr = StorageUtils.formatFileSize(downloadLength);
        String totalFreeStr = StorageUtils.formatFileSize(freeLength);
        String text = "已占用" + totalDownloadStr + ", 可用空间" + totalFreeStr;
        spaceOccupationTV.setText(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the page currently shown, so a page such as
        // DownToListenVoiceFrg can refresh itself.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down_sound:
                setCurrentFragment(1);
                break;

            case R.id.down_album:
                setCurrentFragment(0);
                break;

            case R.id.unfinished_download:
                setCurrentFragment(2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A position other than 0, 1 or 2 leaves radioId at 0 when it is passed to check.
        int radioId = 0;
        if (position == 0)
            radioId = R.id.down_album;
        else if (position == 1)
            radioId = R.id.down_sound;
        else if (position == 2)
            radioId = R.id.unfinished_download;

        radioGroup.check(radioId);
    }

    @Override
    public void onTaskComplete() {
        // Only the storage display is refreshed here, because completing or deleting a task
        // changes how much space downloads take.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSpaceOccupationView();
            }
        });

    }

    @Override
    public void onTaskDelete() {
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSpaceOccupationView();
            }
        });
    }

    @Override
    public void updateDownloadInfo(final int value) {
        // The value is the count shown in the badge, and it is applied on the UI thread.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateIncompleteTaskNum(value);
            }
        });

    }


    /**
     * 打开下听内页
     */
    public void GoToInFragment() {
        Logger.d("GoToFragment");
        DownToListenInsideFrag frag = new DownToListenInsideFrag();
        // The inner page is added on top of download_layout and pushed onto the back stack, so
        // Back returns to the tabs. commitAllowingStateLoss lets the commit go ahead even after
        // the activity has saved its state.
        FragmentTransaction t = ((MainActivity) mActivity).getSupportFragmentManager().beginTransaction();
        t.add(R.id.download_layout, frag, "download_in");
        t.addToBackStack(null);
        t.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops download callbacks and network broadcasts from reaching
        // the fragment after it is destroyed.
        unRegisterListener();
        super.onDestroy();
    }
}
