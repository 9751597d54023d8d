/*
 * Shows a dialog of dislike reasons for an article and returns the choice to the caller as an
 * "option" int extra with RESULT_OK. Three entries answer at once. The fourth opens
 * DocFeedbackActivity with the same docId and channelId and passes up whatever that page returns,
 * unchanged. Cancel and back both apply the slide-down exit animation.
 */
package com.wellatro.kepu.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import unnamed.ActionTracker;

public class DislikeOptionDialog extends HipuBaseActivity implements View.OnClickListener
{
	
	private String channelId = null;
	private String docId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tintEnabled = false;
		boolean bIsNightMode = HipuApplication.getInstance().nightMode;
		if (!bIsNightMode)
		{
			setContentView(R.layout.doc_dislike_option);
		} 
		else
		{
			setContentView(R.layout.doc_dislike_option_night);
		}
		findViewById(R.id.dislike_clickbait).setOnClickListener(this);
		findViewById(R.id.dislike_saysnull).setOnClickListener(this);
		findViewById(R.id.dislike_plagiarize).setOnClickListener(this);
		findViewById(R.id.dislike_other).setOnClickListener(this);
		
		Intent intent = getIntent();
		docId = intent.getStringExtra("docId");
		channelId = intent.getStringExtra("channelId");
		
		ActionTracker.trackAction(this, "PageDocDislikeOption");
	}

	@Override
	public void onClick(View v)
	{
		int option;
		// Each fixed entry maps to the code the caller receives (1, 7 or 8), and an unknown view
		// id falls back to 1.
		switch (v.getId())
		{
		case R.id.dislike_clickbait:
			option = 1;	//标题党或内容无用
			break;
		case R.id.dislike_saysnull:
			option = 7;	//观点看后无感或易反感
			break;
		case R.id.dislike_plagiarize:
			option = 8;	//内容中有抄袭或侵权
			break;
		case R.id.dislike_other:
			//点击“其他”选项，跳往详细反馈页面
			Intent intent = new Intent(this, DocFeedbackActivity.class);
			intent.putExtra("docId", docId);
			intent.putExtra("channelId", channelId);
			// The early return keeps this dialog open until the feedback page reports back through
			// onActivityResult.
			startActivityForResult(intent, 102);
			return;
		default:
			option = 1;
			break;
		}
		//如果三个选项之一被点击，直接返回
		Intent intent = new Intent();
		intent.putExtra("option", option);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request 102 with RESULT_OK forwards data as the result. Any other return still
		// finishes, leaving the activity's default RESULT_CANCELED in place.
		super.onActivityResult(requestCode, resultCode, data);
		//如果从详细反馈页面返回
		if (requestCode == 102 && resultCode == RESULT_OK) {
			//把从反馈页面接受的数据直接返给上级
			setResult(RESULT_OK, data);
		}
		//不管是成功还是失败，都关闭当前页面
		finish();
	}

	public void onCancel(View v)
	{
		finish();
		overridePendingTransition(R.anim.entry_in, R.anim.slide_down_out);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.entry_in, R.anim.slide_down_out);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// The transition is repeated here so that paths calling finish without it, such as onClick
		// and onActivityResult, also request the slide-down exit.
		overridePendingTransition(R.anim.entry_in, R.anim.slide_down_out);
	}
}
