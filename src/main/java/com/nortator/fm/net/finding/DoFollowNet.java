/*
 * Handles the server reply to a follow or unfollow request for a station and keeps a ToggleButton
 * and the station model's if_follow flag in step. The flag still holds the state from before the
 * request. On code 200 the handler flips it between "no" and "yes" and sets the toggle to match.
 * Any other outcome resets the toggle from the unchanged flag.
 */
package com.nortator.fm.net.finding;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nortator.fm.model.StationItemModel;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class DoFollowNet extends JsonHttpResponseHandler {
	private Context mContext;
	private ToggleButton toggleButton;
	private StationItemModel stationItemModel;

	public DoFollowNet(Context mContext, ToggleButton toggleButton,
			StationItemModel stationItemModel) {
		this.mContext = mContext;
		this.toggleButton = toggleButton;
		this.stationItemModel = stationItemModel;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);

		try {
			// The body's own code field decides success, not the HTTP status, and a missing field
			// throws into the catch below.
			int code = response.getInt("code");
			if (code == 200) {
				// Only the exact string "no" counts as not followed, so any other value, including
				// "yes", takes the unfollow branch.
				if (stationItemModel.getIf_follow().equals("no")) {
					Toast.makeText(mContext, "关注成功！", Toast.LENGTH_SHORT).show();
					toggleButton.setChecked(true);
					stationItemModel.setIf_follow("yes");
				} else {
					Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
					toggleButton.setChecked(false);
					stationItemModel.setIf_follow("no");
				}
			} else {
				// For a non-200 code the server's data text is shown and the toggle is reset to
				// the unchanged flag, which undoes a check change made before the reply.
				Toast.makeText(mContext, response.getString("data"),
						Toast.LENGTH_SHORT).show();
				toggleButton.setChecked(stationItemModel.getIf_follow().equals(
						"yes") ? true : false);
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "亲，网络错误啦，请稍后再试！",
					Toast.LENGTH_SHORT).show();
			toggleButton.setChecked(stationItemModel.getIf_follow().equals(
					"yes") ? true : false);
		}
	}

    /**
     * Both failure overloads do what the catch branch does: a network-error toast and a toggle
     * reset from the stored flag.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
		Toast.makeText(mContext, "亲，网络错误啦，请稍后再试！",
				Toast.LENGTH_SHORT).show();
		toggleButton.setChecked(stationItemModel.getIf_follow().equals(
				"yes") ? true : false);
	}

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
		Toast.makeText(mContext, "亲，网络错误啦，请稍后再试！",
				Toast.LENGTH_SHORT).show();
		toggleButton.setChecked(stationItemModel.getIf_follow().equals(
				"yes") ? true : false);
	}
}
