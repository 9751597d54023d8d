/*
 * Lets a user flag an article with one or more fixed reasons and submits them as a JSON array.
 * onCreate reads the document and channel context from the intent and fills the two reason lists.
 * It then binds them to the expandable adapter and posts a runnable to expand the groups once the
 * list has been laid out. Child clicks go to ReportChildClickListener; onSubmit then reads each
 * item's checked flag. The result of the request goes to ReportResultCallback.
 */
package com.wellatro.kepu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ExpandGroupsRunnable;
import unnamed.JsonUtil;
import unnamed.ReportChildClickListener;
import unnamed.ReportExpandableAdapter;
import unnamed.ReportIssueRequest;
import unnamed.ReportItem;
import unnamed.ReportResultCallback;
import unnamed.TaskListener;
import unnamed.ToastUtil;
import unnamed.UserSession;

public class InternalReportActivity extends HipuBaseActivity {
	public ExpandableListView reasonList = null;
	ProgressBar progressBar = null;
	/**
	 * The first group of reasons; onSubmit reads this list before otherReasons, so checked general
	 * reasons come first in the array.
	 */
	public List<ReportItem> generalReasons = new ArrayList<ReportItem>();
	public List<ReportItem> otherReasons = new ArrayList<ReportItem>();
	String docId = null;
	String channelId = null;
	String keyword = null;
	String sourceName = null;
	int sourceType = 0;
	
	/**
	 * Created once with the activity and handed to every ReportIssueRequest that submitReports
	 * builds.
	 */
	TaskListener submitCallback = new ReportResultCallback(this);
	BaseExpandableListAdapter reasonAdapter = new ReportExpandableAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiInternalReport";
		super.onCreate(savedInstanceState);
		docId = getIntent().getStringExtra("docid");
		channelId = getIntent().getStringExtra("channelid");
		keyword = getIntent().getStringExtra("word");
		sourceName = getIntent().getStringExtra("sourcename");
		// Defaults to -1 when the intent carries no source type.
		sourceType = getIntent().getIntExtra("source_type", -1);
		// The lists are filled before the adapter is attached, so the first layout already shows
		// every reason.
		initReasons();
		setContentView(R.layout.report_list);
		reasonList = (ExpandableListView) findViewById(R.id.report_list);
		reasonList.setAdapter(reasonAdapter);
		// Posting the runnable delays expanding the groups until the list has been laid out.
		reasonList.post(new ExpandGroupsRunnable(this));
		reasonList.setOnChildClickListener(new ReportChildClickListener(this));

		progressBar = (ProgressBar) findViewById(2131230863);
	}

	public void onCancel(View v) {
		finish();
	}

	private void initReasons() {
		// Each item pairs a Chinese label with a numeric code; the code is sent as "code" and the
		// label as "detail".
		generalReasons.add(new ReportItem(this, "广告和软文", 0));
		generalReasons.add(new ReportItem(this, "和频道主题不相关", 1));
		generalReasons.add(new ReportItem(this, "文章清理不彻底,混杂多余信息", 9));
		generalReasons.add(new ReportItem(this, "内容不完整(eg.未合并多页的文章)", 6));
		generalReasons.add(new ReportItem(this, "排版\\字体\\表格显示杂乱", 19));
		generalReasons.add(new ReportItem(this, "事件汇总式文章(eg.热点回顾\\大事盘点)", 11));
		generalReasons.add(new ReportItem(this, "文题不配", 10));
		generalReasons.add(new ReportItem(this, "图文不配", 14));
		generalReasons.add(new ReportItem(this, "非正常文章(eg.书的节选\\招聘启示等)", 5));
		generalReasons.add(new ReportItem(this, "文内有重复段落", 21));
		generalReasons.add(new ReportItem(this, "切图错误", 22));

		otherReasons.add(new ReportItem(this, "个人不喜欢", 20));
		otherReasons.add(new ReportItem(this, "抽错标题\\时间\\正文等(跟来源不一致)", 8));
		otherReasons.add(new ReportItem(this, "垃圾源(来源网站质量差)", 3));
		otherReasons.add(new ReportItem(this, "来自论坛的帖子", 13));
		otherReasons.add(new ReportItem(this, "分类错误(eg.乒乓新闻分到台球)", 2));
		otherReasons.add(new ReportItem(this, "正文关键词质量差", 4));
		otherReasons.add(new ReportItem(this, "旧文重发或有重复新闻", 12));
		otherReasons.add(new ReportItem(this, "文章不属于所在专题,聚类错误", 16));
		otherReasons.add(new ReportItem(this, "专题代表新闻错误", 17));		
		otherReasons.add(new ReportItem(this, "非中英文文章", 15));
	}

	public void onSubmit(View v) {
		JSONArray reportArray = new JSONArray();
		// Goes through both groups in a fixed order: index 0 is generalReasons and index 1 is
		// otherReasons.
		for (int i = 0; i < 2; i++) {
			List<ReportItem> reasons = null;
			if (i == 0) {
				reasons = generalReasons;
			} else {
				reasons = otherReasons;
			}
			for (int j = 0; j < reasons.size(); j++) {
				ReportItem item = reasons.get(j);
				if (item.checked) {
					JSONObject jsonObject = new JSONObject();
					JsonUtil.putInt(jsonObject, "code", item.type);
					JsonUtil.putString(jsonObject, "detail", item.text);
					// Each checked reason becomes its own object that repeats the user id and
					// docid; channelId is added only when the intent supplied it.
					JsonUtil.putString(jsonObject, "userId", String.valueOf(UserSession.getInstance().getAccount().userId));
					JsonUtil.putString(jsonObject, "docid", docId);
					if (channelId != null) {
						JsonUtil.putString(jsonObject, "channelId", channelId);
					}
					reportArray.put(jsonObject);
				}
			}
		}

		// With nothing checked, a toast asks for at least one choice. Otherwise the button is
		// disabled and the progress bar shown before submitting, which blocks a second tap.
		if (reportArray.length() < 1) {
			ToastUtil.showToastText("请选择至少一项", false);
		} else {
			v.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
			submitReports(reportArray);
		}		
	}

	private void submitReports(JSONArray report) {
		ReportIssueRequest request = new ReportIssueRequest(submitCallback);
		// The request is registered with the base activity before it is configured and started.
		registerTask(request);
		request.setReport(report);
		request.tryStart();
	}
}
