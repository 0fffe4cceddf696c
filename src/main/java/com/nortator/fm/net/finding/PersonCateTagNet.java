/*
 * Fetches the user's category list from category/get_list and saves the whole reply string to
 * SharedPreferences under category_person_menu. Nothing is returned or reported to a caller. A
 * non-200 code, an empty data object or datalist, a parse exception or a transport failure all
 * leave the previously saved value as it was. No failure callback is overridden and exceptions are
 * swallowed.
 */
package com.nortator.fm.net.finding;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonCateTagNet extends ParentNet{

    private static final String TAG = PersonCateTagNet.class.getSimpleName();

    private boolean isCancel;

    /**
     * 请求并保存我的Category数据
     */
    public void loadUserCategoryData() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("type", "user");
        requestParams.add("whole", "1");
        requestParams.add("merge", "1");
        requestParams.add("device", "android");

        NortaTorRestClient.get("category/get_list", requestParams,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // When isCancel is true the reply is dropped and nothing is saved.
                        if (isCancel)
                            return;
                        try {
                            int code = response.getInt("code");
                            if (code == 200) {
                                JSONObject data = response
                                        .getJSONObject("data");
                                JSONArray datalist = data
                                        .getJSONArray("datalist");
                                // Both the data object and its datalist must be non-empty; for the
                                // object, length() counts its keys.
                                if (data.length() != 0 && datalist.length() != 0) {// 有效数据
                                    // The full response, code field included, is stored rather
                                    // than just the list.
                                    SharedPreferencesUtil
                                            .getInstance(FMApplication.getAppContext()).saveString("category_person_menu",
                                            response.toString());
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }
}
