/*
 * Handles the reply to a like or unlike request for a sound. It applies the result to the
 * SoundItemBean, to any downloaded copy through DownloadDao, and to two TextViews through
 * BaseListSoundsAdapter.doSomeThingAfterToLike. The bean's is_praise value from before the request
 * picks the direction: any value other than 1 means the request was a like. Failure paths leave
 * is_praise as it was and pass doSomeThingAfterToLike a flag derived from it.
 */
package com.nortator.fm.net.finding;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.fm.adapter.BaseListSoundsAdapter;
import com.nortator.fm.db.DownloadDao;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.utils.commonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class DoPraiseNet extends JsonHttpResponseHandler {
	private Activity mContext;
	private TextView textView;
	private TextView likeCount;
	private SoundItemBean soundItemBean;

	public DoPraiseNet(Activity mContext, TextView textView, TextView likeCount,
			SoundItemBean soundItemBean) {
		this.mContext = mContext;
		this.textView = textView;
		this.likeCount = likeCount;
		this.soundItemBean = soundItemBean;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			int code = response.getInt("code");
			if (code == 200) {
				// On code 200 the state flips, with the adapter helper's flag inverted. For
				// example, is_praise 0 becomes 1 and the helper gets false, while is_praise 1
				// becomes 0 and it gets true.
				if (soundItemBean.getIs_praise() != 1) {
					Toast.makeText(mContext, "赞成功", Toast.LENGTH_SHORT).show();
					// The download record is checked by sound id but updated by sound URL, so the
					// stored praise flag changes only for sounds already downloaded.
					if (DownLoadTools.isDownload(mContext, soundItemBean.getId())) {
						DownloadDao.getInstance(mContext).updataIsPraise(1, soundItemBean.getSound_url());
					}
					soundItemBean.setIs_praise(1);
					BaseListSoundsAdapter.doSomeThingAfterToLike(false, textView,
							likeCount, mContext);
				} else {
					Toast.makeText(mContext, "取消赞成功", Toast.LENGTH_SHORT).show();
					if (DownLoadTools.isDownload(mContext, soundItemBean.getId())) {
						DownloadDao.getInstance(mContext).updataIsPraise(0, soundItemBean.getSound_url());
					}
					soundItemBean.setIs_praise(0);
					BaseListSoundsAdapter.doSomeThingAfterToLike(true, textView,
							likeCount, mContext);
				}
			} else if (code == 104) {
				String msg = response.getString("data");
				commonUtils.showToast(mContext, msg);
			} else {
				Toast.makeText(mContext, "亲，网络错误啦，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				// Here the flag comes from the unchanged is_praise, so a sound that is still
				// praised passes true.
				BaseListSoundsAdapter.doSomeThingAfterToLike(
						soundItemBean.getIs_praise() == 1 ? true : false,
						textView, likeCount, mContext);
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "亲，网络错误啦，请稍后再试！",
					Toast.LENGTH_SHORT).show();
			BaseListSoundsAdapter.doSomeThingAfterToLike(
					soundItemBean.getIs_praise() == 1 ? true : false, textView,
					likeCount, mContext);
		}
	}

    /**
     * Both onFailure overloads repeat the generic-error handling of the catch block.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
		Toast.makeText(mContext, "亲，网络错误啦，请稍后再试！",
				Toast.LENGTH_SHORT).show();
		BaseListSoundsAdapter.doSomeThingAfterToLike(
				soundItemBean.getIs_praise() == 1 ? true : false, textView,
				likeCount, mContext);
	}

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
		Toast.makeText(mContext, "亲，网络错误啦，请稍后再试！",
				Toast.LENGTH_SHORT).show();
		BaseListSoundsAdapter.doSomeThingAfterToLike(
				soundItemBean.getIs_praise() == 1 ? true : false, textView,
				likeCount, mContext);
	}
}
