/*
 * Handles the response to one album subscribe or unsubscribe toggle in HotAlbumsAdapter. On code
 * 200 it flips the album's is_subscribe between 0 and 1, shows a toast and sets the ToggleButton
 * to match. On any other code, an exception or an overridden failure it shows an error toast and
 * resets the button from the unchanged is_subscribe. The model's value before the response, not
 * the button, decides which way the flip goes.
 */
package com.nortator.fm.net.finding;

import android.widget.Toast;
import android.widget.ToggleButton;

import com.nortator.fm.adapter.HotAlbumsAdapter;
import com.nortator.fm.model.AlbumModelNew;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 专辑订阅的网络请求
 */
public class CollectAlbum extends JsonHttpResponseHandler {

    private ToggleButton toggleButton;
    private HotAlbumsAdapter adapter;
    private AlbumModelNew albumModelNew;

    /**
     * adapter supplies the toast context through mContext. All three arguments are used without
     * null checks.
     */
    public CollectAlbum(HotAlbumsAdapter hotAlbumsAdapter, ToggleButton favorite_btn, AlbumModelNew item) {
        this.adapter = hotAlbumsAdapter;
        this.toggleButton = favorite_btn;
        this.albumModelNew = item;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // The base handler runs first, and the outcome is then shown in the UI.
        super.onSuccess(statusCode, headers, response);
        try {
            if (response.getInt("code") == 200) {
                // For example, is_subscribe 0 becomes 1 with the button checked, and any nonzero
                // value becomes 0 with the button unchecked.
                if (albumModelNew.getIs_subscribe() == 0) {
                    Toast.makeText(adapter.mContext, "订阅成功！", Toast.LENGTH_SHORT).show();
                    toggleButton.setChecked(true);
                    albumModelNew.setIs_subscribe(1);
                } else {
                    Toast.makeText(adapter.mContext, "取消订阅成功！", Toast.LENGTH_SHORT).show();
                    toggleButton.setChecked(false);
                    albumModelNew.setIs_subscribe(0);
                }
            } else {
                Toast.makeText(adapter.mContext, "亲，网络错误啦，请稍后再试！", Toast.LENGTH_SHORT)
                        .show();
                // Any nonzero is_subscribe counts as subscribed, so the button returns to the
                // state the model held before the tap.
                toggleButton.setChecked(albumModelNew.getIs_subscribe() != 0);
            }
        } catch (Exception e) {
            Toast.makeText(adapter.mContext, "亲，网络错误啦，请稍后再试！", Toast.LENGTH_SHORT)
                    .show();
            toggleButton.setChecked(albumModelNew.getIs_subscribe() != 0);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // The model stays unchanged on failure. Only the button is reset to match it.
        super.onFailure(statusCode, headers, throwable, errorResponse);

        Toast.makeText(adapter.mContext, "亲，网络错误啦，请稍后再试！", Toast.LENGTH_SHORT).show();
        toggleButton.setChecked(albumModelNew.getIs_subscribe() != 0);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        Toast.makeText(adapter.mContext, "亲，网络错误啦，请稍后再试！", Toast.LENGTH_SHORT).show();
        toggleButton.setChecked(albumModelNew.getIs_subscribe() != 0);

    }
}
