/*
 * Narrows the async HTTP callbacks to two. onSuccess(String) receives a non-empty body whose JSON
 * code field is 200, and onFailer handles a failed request or an empty body. A 503 failure also
 * shows a maintenance toast before onFailer runs.
 */
package com.nortator.fm.downloadListener;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class BaseAsynHttpResponse extends AsyncHttpResponseHandler {

	public abstract void onSuccess(String result);
	public abstract void onFailer();
	
	@Override
	public  void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
		
		Logger.d("statusCode:" + statusCode + " 网络错误:" + error.toString());
		if (statusCode == 503) { // 服务器维护
			systemException();
		}
		onFailer();
	}
	
	@Override
	public  void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		if (responseBody != null && responseBody.length > 0) {
			String result = new String(responseBody);
			
			// codeIsCorrect returns true when the code is wrong, so only code 200 reaches
			// onSuccess. Any other code, or a body that cannot be parsed, calls neither callback.
			if (!codeIsCorrect(result)) {
				onSuccess(result);
			}
		} else {
			onFailer();
		}
		
	}
	
	// 系统错误
	private void systemException() {
		if (MainActivity.mainActivity != null) {
			Toast.makeText(FMApplication.getAppContext(), "服务器在维护中，请稍后重试!", Toast.LENGTH_SHORT).show();
		} 
	}
	
	// 判定返回码是否有误
	private boolean codeIsCorrect(String result) {
		
		// A missing code, a parse error or any value other than 200 leaves this true.
		boolean bitResule = true; // bool true 默认有问题
		try {
			if (result != null) {
				Integer code = JSON.parseObject(result).getInteger("code");
				if (code == 200) {
					bitResule = false;
				}
			} 
		} catch (Exception e) {
			
		}
		
		return bitResule;
	}
	
}
