/*
 * Shows the play history stored by PlayHistoryDao in a list with a header and a blank footer, and
 * lets the user wipe it. onCreate inflates the layout, sets the title, gets the DAO singleton and
 * then calls initView. initView needs dao to be set first because it reads all history in one
 * call. The activity and the adapter share one list object, so clearing it and calling setData
 * plus notifyDataSetChanged empties the screen without a reload. The back image goes through
 * onClick to finish.
 */
package com.nortator.fm.activity.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.adapter.me.MePlayHistoryAdapter;
import com.nortator.fm.db.PlayHistoryDao;
import com.nortator.fm.model.me.MePlayHistoryBean;
import com.nortator.fm.utils.DialogUtil;
import com.nortator.fm.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 播放历史界面
 */
public class MePlayHistoryActivity extends BaseTitleLeftOutActivity implements View.OnClickListener {
    private View mView;
    private ListView listview;
    private PlayHistoryDao dao; // 播放历史数据库操作类
    /**
     * Rows are loaded once from the DAO; the adapter is built over this same list, and the clear
     * action empties it in place.
     */
    private ArrayList<MePlayHistoryBean> mMePlayHistoryBeanList;
    private MePlayHistoryAdapter mMePlayHistoryAdapter;
    private TextView action_name;

    private View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = getLayoutInflater().inflate(R.layout.act_play_history, null);//播放历史界面
        setContentView(mView);
        initViewOnBaseTitle("播放历史");
        dao = PlayHistoryDao.getInstance(this);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mMePlayHistoryBeanList = new ArrayList<MePlayHistoryBean>();
        mMePlayHistoryBeanList = dao.getAllHistory();
        listview = (ListView) mView.findViewById(R.id.listview);

        //footer占位
        RelativeLayout rl_footer = new RelativeLayout(this);
        ImageView mImageView = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.Dp2Px(this, 50), DisplayUtils.Dp2Px(this, 50));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mImageView.setLayoutParams(params);
        rl_footer.addView(mImageView);

        // Header and footer are added before setAdapter, which older ListView versions require.
        listview.addFooterView(rl_footer);

        //头部
        headView = LayoutInflater.from(this).inflate(R.layout.history_list_header, listview, false);
        listview.addHeaderView(headView);

        //清空播放历史
        TextView action_name = (TextView) headView.findViewById(R.id.action_name);
        action_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showConformDialog(MePlayHistoryActivity.this, "提示", "是否清空播放历史？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirm deletes the database rows first, then clears the shared list and
                        // refreshes the adapter so the view matches; the cancel listener does
                        // nothing. mMePlayHistoryAdapter is assigned further down initView, but
                        // this code runs only on a later click, after it is set.
                        dao.deleteAllHistory();
                        mMePlayHistoryBeanList.clear();
                        mMePlayHistoryAdapter.setData(mMePlayHistoryBeanList);
                        mMePlayHistoryAdapter.notifyDataSetChanged();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
            }
        });

        mMePlayHistoryAdapter = new MePlayHistoryAdapter(this, mMePlayHistoryBeanList);
        listview.setAdapter(mMePlayHistoryAdapter);
        setTitleText("播放历史");
        // The activity is the back listener, so a click on back_img ends in onClick below.
        setBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:// 返回
                finish();
                break;
            default:
                break;
        }
    }

}
