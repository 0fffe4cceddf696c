/*
 * Acts as the response handler for a request that toggles an album's subscription. On a code-200
 * reply it flips the album model's is_subscribe between 0 and 1, sets the ToggleButton to match,
 * and shows a confirmation toast. On any other code, an exception or a transport failure, it shows
 * an error toast and sets the button back to the state the model still holds. All toasts use the
 * static SubjectDetailHeadAdapter.mContext.
 */
package com.nortator.fm.net.finding;

import android.widget.Toast;
import android.widget.ToggleButton;

import com.nortator.fm.adapter.subject_detail.SubjectDetailHeadAdapter;
import com.nortator.fm.model.AlbumModelNew;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Use one instance per request, because it holds the exact button and album model it updates.
 */
public class SubscribeAlbum extends JsonHttpResponseHandler {

    private SubjectDetailHeadAdapter adapter;
    private ToggleButton toggleButton;
    private AlbumModelNew albumModelNew;

    public SubscribeAlbum(SubjectDetailHeadAdapter adapter, ToggleButton toggleButton, AlbumModelNew albumModelNew) {
        this.adapter = adapter;
        this.toggleButton = toggleButton;
        this.albumModelNew = albumModelNew;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            if (response.getInt("code") == 200) {
                // is_subscribe is read before it changes, so it tells which action just succeeded.
                // A value of 0 means a subscribe, which sets it to 1, and any other value is
                // treated as an unsubscribe, which sets it to 0.
                if (albumModelNew.getIs_subscribe() == 0) {
                    Toast.makeText(SubjectDetailHeadAdapter.mContext, "订阅成功！", Toast.LENGTH_SHORT).show();
                    toggleButton.setChecked(true);
                    albumModelNew.setIs_subscribe(1);
                } else {
                    Toast.makeText(SubjectDetailHeadAdapter.mContext, "取消订阅成功！", Toast.LENGTH_SHORT).show();
                    toggleButton.setChecked(false);
                    albumModelNew.setIs_subscribe(0);
                }
            } else {
                Toast.makeText(SubjectDetailHeadAdapter.mContext, "亲，网络错误啦，请稍后再试！", Toast.LENGTH_SHORT).show();
                // Resynchronises the button with the unchanged model. For example, if the user
                // checked the toggle on an album with is_subscribe 0, the button goes back to
                // unchecked.
                toggleButton.setChecked(albumModelNew.getIs_subscribe() != 0);
            }
        } catch (Exception e) {
            // A reply without a readable "code" field gets the same handling as a non-200 code.
            Toast.makeText(SubjectDetailHeadAdapter.mContext, "亲，网络错误啦，请稍后再试！", Toast.LENGTH_SHORT).show();
            toggleButton.setChecked(albumModelNew.getIs_subscribe() != 0);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // A transport failure also leaves the model untouched and only restores the button.
        Toast.makeText(SubjectDetailHeadAdapter.mContext, "亲，网络错误啦，请稍后再试！", Toast.LENGTH_SHORT).show();
        toggleButton.setChecked(albumModelNew.getIs_subscribe() != 0);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Toast.makeText(SubjectDetailHeadAdapter.mContext, "亲，网络错误啦，请稍后再试！", Toast.LENGTH_SHORT).show();
        toggleButton.setChecked(albumModelNew.getIs_subscribe() != 0);
    }
}
