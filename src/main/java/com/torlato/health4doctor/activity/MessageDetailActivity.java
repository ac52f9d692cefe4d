/*
 * Shows one message's text, with its title in the title bar. startMessageDetailActivity writes
 * both as extras under the keys findViews reads.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.sqlite.DatabaseManager;

/**
 * 消息详情
 * 
 * @ClassName: MessageDetailActivity
 */
public class MessageDetailActivity extends _BaseActivity {
	private static final String EXTRA_MESSAGE_CONTENT = "MessageContent";
	private static final String EXTRA_MESSAGE_TITLE = "MessageTitle";

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_message_detail);
		new DatabaseManager(mAppContext);
		findViews();
	}

	private void findViews() {
		TextView tv_messageDetail_content = (TextView) findViewById(R.id.tv_messageDetail_content);
		Intent from = getIntent();
		String content = from.getStringExtra(EXTRA_MESSAGE_CONTENT);
		String title = from.getStringExtra(EXTRA_MESSAGE_TITLE);
		// The content is set even when the extra is missing.
		tv_messageDetail_content.setText(content);
		// The title is replaced only when a non-empty title was passed; otherwise the existing
		// title stays.
		if (!TextUtils.isEmpty(title)) {
			setTitleStr(title);
		}
	}

	public static void startMessageDetailActivity(Context packageContext,
			String msgContent, String title) {
		Intent intent = new Intent(packageContext, MessageDetailActivity.class);
		intent.putExtra(EXTRA_MESSAGE_CONTENT, msgContent);
		intent.putExtra(EXTRA_MESSAGE_TITLE, title);
		packageContext.startActivity(intent);
	}

}
