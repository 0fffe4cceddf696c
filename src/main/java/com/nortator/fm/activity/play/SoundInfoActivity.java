/*
 * Shows the details of one sound: album name, owner name, tags, intro and lyric, all read from the
 * starting intent's extras and put into text views. The back button closes the screen.
 */
package com.nortator.fm.activity.play;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.model.sound.TagInfo;

import java.util.List;

public class SoundInfoActivity extends BaseTitleLeftOutActivity implements View.OnClickListener {
	private TextView tv_albumName;
	private TextView tv_ownerName;
	private TextView tv_tags;
	private TextView tv_intro;
	private TextView tv_lyric;
	private List<TagInfo> tags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_intro);
		initUI();
		initListener();
	}

	private void initUI() {
		initViewOnBaseTitle("声音详情");
		tv_albumName = (TextView) findViewById(R.id.title);
		tv_ownerName = (TextView) findViewById(R.id.nickname);
		tv_tags = (TextView) findViewById(R.id.tags);
		tv_intro = (TextView) findViewById(R.id.short_intro);
		tv_lyric = (TextView) findViewById(R.id.lrc);
		getParentData();
	}

	/**
	 * Requires non-null extras. The tag names are joined with commas and no trailing separator, so
	 * the tags A, B and C become "A,B,C".
	 */
	private void getParentData() {
		Bundle bundle = this.getIntent().getExtras();
		String albumName = bundle.getString("albumName");
		String ownerName = bundle.getString("ownerName");
		tags = (List<TagInfo>) bundle.getSerializable("tags");
		// When tags is null, the tag line stays empty.
		if (tags != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < tags.size(); i++) {
				String tagStr = tags.get(i).getName();
				if (i == 0) {
					sb.append(tagStr);
				} else {
					sb.append(",").append(tagStr);
				}
			}
			tv_tags.setText(sb.toString());
		}
		String intro = bundle.getString("intro");
		String lyric = bundle.getString("lyric");
		tv_intro.setText(intro);
		tv_lyric.setText(lyric);
		tv_albumName.setText(albumName);
		tv_ownerName.setText(ownerName);
	}

	/**
	 * The back image routes its clicks to onClick below, which finishes the activity.
	 */
	public void initListener() {
		setBackListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}
}
