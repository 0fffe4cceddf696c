/*
 * Lets the user report an album, a sound or a comment by choosing one of a fixed list of reasons.
 * onCreate builds one radio button per entry in REASONS, giving each the reason code as its view
 * id. commitReport reads the checked id, picks the report call that matches report_source, and
 * disables the button while the request is pending. The listener callbacks either close the page
 * on success or re-enable the button on failure.
 */
package com.nortator.fm.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.net.report.CommonReportNet;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

/**
 * 举报专辑、声音或评论。extras：title、report_content（被举报对象的名称）、report_source
 * （collect / sound / comment）及对应的 collect_id+collect_creater、sound_id+sound_uploader、
 * comment_id+comment_creater。举报原因为所选项的编号（从1开始）。
 */
public class CommonReportActivity extends BaseTitleLeftOutActivity implements View.OnClickListener,
		CommonReportNet.OnCollectReportListener {

	private static final String SOURCE_COLLECT = "collect";
	private static final String SOURCE_SOUND = "sound";
	private static final String SOURCE_COMMENT = "comment";

	/**
	 * The array order defines the reason codes sent to the server: position i is code i + 1, so
	 * "其他" is code 5.
	 */
	private static final String[] REASONS = { "色情低俗", "政治敏感", "侵犯版权", "广告骚扰", "其他" };

	private TextView tv_report_content;
	private RadioGroup rg_report_reason;
	private Button btn_report_commit;

	private String reportSource;
	private CommonReportNet mCommonReportNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_report_layout);
		Intent intent = getIntent();
		// Read once here and checked again at submit time to choose which report call to make.
		reportSource = intent.getStringExtra("report_source");
		initViewOnBaseTitle(intent.getStringExtra("title"));
		setBackListener(this);

		tv_report_content = (TextView) findViewById(R.id.tv_report_content);
		rg_report_reason = (RadioGroup) findViewById(R.id.rg_report_reason);
		btn_report_commit = (Button) findViewById(R.id.btn_report_commit);

		// The report_content extra is placed into the prompt text.
		tv_report_content.setText("请选择举报该" + intent.getStringExtra("report_content") + "的原因");
		// 每个原因一个单选项，id即举报原因编号（从1开始）
		for (int i = 0; i < REASONS.length; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setId(i + 1);
			rb.setText(REASONS[i]);
			rg_report_reason.addView(rb);
		}
		btn_report_commit.setOnClickListener(this);

		mCommonReportNet = new CommonReportNet();
		mCommonReportNet.setListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.btn_report_commit:
			commitReport();
			break;
		default:
			break;
		}
	}

	private void commitReport() {
		// getCheckedRadioButtonId returns -1 when nothing is checked, which the range check
		// rejects. For example, choosing "广告骚扰" (index 3) gives id 4, which passes.
		int reason = rg_report_reason.getCheckedRadioButtonId();
		if (reason < 1 || reason > REASONS.length) {
			commonUtils.showToast(this, "请选择举报原因");
			return;
		}
		Intent intent = getIntent();
		// An unknown report_source returns silently, without disabling the button or showing
		// progress.
		if (SOURCE_COLLECT.equals(reportSource)) {
			// Missing id extras default to 0.
			mCommonReportNet.commitCollectReportContent(MainActivity.user_id,
					intent.getIntExtra("collect_id", 0), intent.getIntExtra("collect_creater", 0), reason);
		} else if (SOURCE_SOUND.equals(reportSource)) {
			mCommonReportNet.commitSoundReportContent(MainActivity.user_id,
					intent.getIntExtra("sound_id", 0), intent.getIntExtra("sound_uploader", 0), reason);
		} else if (SOURCE_COMMENT.equals(reportSource)) {
			mCommonReportNet.commitCommentReportContent(MainActivity.user_id,
					intent.getIntExtra("comment_id", 0), intent.getIntExtra("comment_creater", 0), reason);
		} else {
			return;
		}
		// Disabled to stop duplicate submissions; only the failure callback enables it again,
		// because success closes the page.
		btn_report_commit.setEnabled(false);
		ToolUtil.showProgressDialog(this, "正在提交举报…");
	}

	@Override
	public void commitReportContentSuccess() {
		ToolUtil.cancelProgressDialog();
		commonUtils.showToast(this, "举报成功，我们会尽快处理");
		finish();
	}

	@Override
	public void commitReportContentFailure(int code) {
		ToolUtil.cancelProgressDialog();
		btn_report_commit.setEnabled(true);
		commonUtils.showToast(this, "举报失败，请稍后再试");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks any pending request as cancelled when the page goes away.
		mCommonReportNet.setCancel(true);
		ToolUtil.cancelProgressDialog();
	}
}
