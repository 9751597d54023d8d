/*
 * Lets the user write a comment on an article, or a reply when a replyId is passed, and submit it
 * through AddCommentRequest, optionally posting it to Weibo too. The draft survives in the
 * instance-state bundle during recreation, and in the "comment" preferences file keyed by docid
 * across launches, written in onDestroy. A text watcher drives updateRemainingCount as the user
 * types, and refreshWeiboShareState reruns it on resume so the quote length is reserved when
 * sharing is on. Guests go through a login screen first, and the request callback ends in
 * handleCommentResult.
 */
package com.wellatro.kepu.ui.content;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.guide.CommentLoginActivity;

import unnamed.AddCommentCallback;
import unnamed.AddCommentRequest;
import unnamed.AddCommentTextWatcher;
import unnamed.AddCommentToggleListener;
import unnamed.AddCommentUploadListener;
import unnamed.User;
import unnamed.ActionTracker;
import unnamed.ByteLengthUtils;
import unnamed.NewsItem2;
import unnamed.ShareUtils;
import unnamed.TaskListener;
import unnamed.ToastUtil;
import unnamed.UserSession;
import unnamed.WeiboAuthHelper;
import unnamed.WeiboPoster;

public class AddCommentActivity extends HipuBaseActivity {
    private static final String TAG = AddCommentActivity.class.getSimpleName();

    EditText commentInput = null; // 评论输入框
    public View sendButton = null; // 提交评论按钮
    TextView remainingCountView = null; // 剩余评论字数显示view
    public ProgressBar progressBar = null; // 评论提交进度条（提交成功时消失）

    String docId = null; // 当前文章id
    private String replyId;

    /**
     * Byte length of quoteText; stays 0 when no news item came with the intent, so nothing is
     * reserved.
     */
    int quoteLength;
    /**
     * Halved byte budget from updateRemainingCount; submitComment refuses to send while it is
     * negative.
     */
    int remainingCount = 280; // 剩余评论字数
    String webRequestId = null;
    String commentText = null; // 评论内容
    int defaultCount = 2; // 评论字数默认倍数

    private String actionSrc; // 评论跳转来源
    private boolean isGuest; // 是否为游客
    /**
     * Set only on a successful post; onDestroy uses it to choose between keeping and clearing the
     * stored draft.
     */
    boolean commentPosted = false; // 评论是否发送成功
    Handler handler = new Handler();

    TaskListener shareCallback = new AddCommentCallback(this);
    public WeiboAuthHelper shareManager;
    /**
     * Set by refreshWeiboShareState; when true the counter reserves quoteLength and shareToWeibo
     * posts after success.
     */
    public boolean shouldShareToWeibo = false; // 是否分享到微博
    private ImageView weiboIcon; // 控制view
    private NewsItem2 news; // 新闻类
    private String quoteText; // 文章title+digest
    private boolean quoteShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiAddComment";
        super.onCreate(savedInstanceState);
        tintEnabled = false;

        if (nightMode)
            setContentView(R.layout.add_comment_night);
        else
            setContentView(R.layout.add_comment);

        Intent intent = getIntent();
        // 得到传递的数据
        docId = intent.getStringExtra("docid");
        String hint = intent.getStringExtra("hint");
        replyId = intent.getStringExtra("replyId");
        actionSrc = intent.getStringExtra("actionSrc");
        isGuest = intent.getBooleanExtra("isGuest", false);

        commentInput = (EditText) findViewById(R.id.comment_input);
        commentInput.setHint(hint);
        // commentText is still null at this point, so the quote is built without the "  //"
        // separator.
        news = (NewsItem2) getIntent().getSerializableExtra("news");
        if (news != null) {
            quoteText = buildQuoteText();
            quoteLength = ByteLengthUtils.getByteLength(quoteText);
        }

        // 初始化评论内容显示
        if (savedInstanceState != null) {
            // Bundle text is restored only when it was saved for the same docid; a fresh start
            // uses the persisted draft instead, which loadSavedComment also matches on docid.
            String savedDocId = savedInstanceState.getString("docid");
            String savedComment = savedInstanceState.getString("comment");
            if (docId != null && docId.equals(savedDocId))
                commentInput.setText(savedComment);
        } else {
            String savedComment = loadSavedComment();
            if (savedComment != null)
                commentInput.setText(savedComment);
        }

        sendButton = findViewById(R.id.comment_send_button); // 发送按钮
        remainingCountView = (TextView) findViewById(R.id.text_remain_count); // 剩余字数
        remainingCountView.setVisibility(View.INVISIBLE); // 剩余字数提示
        progressBar = (ProgressBar) findViewById(R.id.comment_progress_bar); // 提交评论进度条

        // 为输入框添加文本监听
        commentInput.addTextChangedListener(new AddCommentTextWatcher(this));

        // 添加分享按钮（分享到微博）
        findViewById(R.id.weibo_share_toggle).setOnClickListener(new AddCommentToggleListener(this));
        weiboIcon = (ImageView) findViewById(R.id.weibo_icon);

        // 页面统计
        ActionTracker.trackAction(this, "PageAddComment");
    }

    /**
     * Computes (280 - text bytes - 1 - reserved) / 2, reserving quoteLength when sharing or when
     * the quote is shown. For example, 100 bytes of text with a 60-byte quote gives
     * (280-100-1-60)/2 = 59, which is shown because it is under 60. Without the quote the result
     * is 89 and the view is hidden. A negative result shows the overflow instead.
     */
    public void updateRemainingCount(CharSequence text) {
        // 评论的最大显字数，总字数－转发的数
        int reservedCount = 0;
        if (shouldShareToWeibo || quoteShown) {
            reservedCount = quoteLength;
        }

        remainingCount = (280 - ByteLengthUtils.getByteLength(text.toString()) - 1 - reservedCount) / 2;
        if (remainingCount < 0) {
            String beyondContentCount = getString(R.string.comment_content_count2, -remainingCount);
            SpannableStringBuilder ssb = new SpannableStringBuilder(beyondContentCount);
            // 超出字数的颜色
            ssb.setSpan(new ForegroundColorSpan(0xffff0000), 3, String.valueOf(-remainingCount).length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            remainingCountView.setText(ssb);
            remainingCountView.setVisibility(View.VISIBLE);
        } else if (remainingCount < 60) {
            remainingCountView.setText(getString(R.string.comment_content_count, remainingCount));
            remainingCountView.setVisibility(View.VISIBLE);
        } else {
            remainingCountView.setVisibility(View.GONE);
        }
    }

    // 打开界面，更新页面信息
    public void refreshWeiboShareState() {
        // 读取是否转发到微博
        if (loadShareToWeiboPreference() && hasWeiboAuth()) {
            weiboIcon.setVisibility(View.VISIBLE);
            shouldShareToWeibo = true;
        } else {
            weiboIcon.setVisibility(View.GONE);
            shouldShareToWeibo = false;
        }

        updateRemainingCount(commentInput.getText());
    }

    // 微博分享到用户微博帖子，若微博未授权，则授权
    public void startWeiboAuth() {
        // A new helper is built on each call with AddCommentUploadListener as its callback, and
        // onDestroy clears that callback. Account type 0 selects auth type 0 and any other type
        // selects 1; getAccount must return an account here.
        shareManager = new WeiboAuthHelper(this);
        shareManager.setCallback(new AddCommentUploadListener(this));

        User account = UserSession.getInstance().getAccount();
        int authType = (account.accountType != 0 ? 1 : 0);
        shareManager.startWeiboLogin(authType);
    }

    // 判断是否微博已授权
    public boolean hasWeiboAuth() {
        User account = UserSession.getInstance().getAccount();
        return account != null && account.hasThirdPartyToken(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes are handled. 12345 toasts the auth outcome and rereads the share
        // state, 32973 goes to the active WeiboAuthHelper, and 113 is the login screen opened by
        // onSend.
        if (requestCode == 12345) {
            // 若用户登录时未拥有分享到微博权限，请求分享权限
            if (resultCode == RESULT_OK) {
                ToastUtil.showToastText(getString(R.string.weibo_auth_complete), true);
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtil.showToastText(getString(R.string.weibo_auth_fail), false);
            }
            refreshWeiboShareState();
        } else if (requestCode == 32973 && shareManager != null) {
            shareManager.handleAuthResult(requestCode, resultCode, data);
        } else if (requestCode == 113) {
            // 游客从登录界面返回后，评论自动提交
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                // Both OK and cancel submit the comment, so a guest who backs out of login still
                // posts; only OK is tracked as a guest who logged in.
                if (isGuest)
                    ActionTracker.trackAction(this, "commentFromGuest");

                submitComment();

                // 统计游客登录后提交的评论
                if (resultCode == RESULT_OK)
                    ActionTracker.trackAction(this, "commentFromGuestAndLogin");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerun on every resume, so a preference or token change made while in the background
        // updates the icon and counter.
        refreshWeiboShareState();
    }

    //标题栏取消控件，关闭评论界面
    public void onCancel(View v) {
        onBackPressed();
    }

    private String loadSavedComment() {
        SharedPreferences sp = getSharedPreferences("comment", Context.MODE_PRIVATE);
        String savedDocId = sp.getString("docid", null);
        // A draft is returned only when it belongs to the current docid; a null docId never
        // matches.
        if (savedDocId != null && savedDocId.equals(docId))
            return sp.getString("comment", null);
        else
            return null;
    }

    private void saveComment(String comment) {
        SharedPreferences sp = getSharedPreferences("comment", Context.MODE_PRIVATE);
        // Only one draft is kept: each save overwrites both keys, so leaving another article
        // replaces the earlier draft. commit writes synchronously.
        sp.edit().putString("docid", docId).putString("comment", comment).commit();
    }

    private boolean loadShareToWeiboPreference() {
        SharedPreferences sp = getSharedPreferences("comment", Context.MODE_PRIVATE);
        return sp.getBoolean("should_share_sina_weibo", true);
    }

    /**
     * Only the preference is stored; shouldShareToWeibo follows on the next
     * refreshWeiboShareState.
     */
    public void setShouldShareToWeibo(boolean v) {
        SharedPreferences sp = getSharedPreferences("comment", Context.MODE_PRIVATE);
        sp.edit().putBoolean("should_share_sina_weibo", v).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // docid is stored with the text so onCreate can check that the restored text belongs to
        // the same article.
        outState.putString("docid", docId);
        outState.putString("comment", commentInput.getText().toString());
    }

    /**
     * Keeps the typed text as the stored draft unless the post succeeded, in which case the draft
     * is set to null. The Weibo helper's callback and reference are dropped before destruction.
     */
    @Override
    protected void onDestroy() {
        // Save comment.
        if (!commentPosted)
            saveComment(commentInput.getText().toString());
        else
            saveComment(null);

        if (shareManager != null) {
            shareManager.setCallback(null);
            shareManager = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(0, R.anim.push_down_out2);
    }

    // 评论提交之前检查
    private void submitComment() {
        // Text that is empty or only whitespace shows comment_none, and a negative remainingCount
        // shows comment_too_long. Otherwise the progress bar shows, the send button is disabled
        // and the request starts, as a reply when replyId is set. The trimmed text stays in
        // commentText for shareToWeibo.
        commentText = commentInput.getText().toString();
        if (TextUtils.isEmpty(commentText)) {
            ToastUtil.showToastRes(R.string.comment_none, false);
        } else {
            commentText = commentText.trim();
            if (commentText.trim().length() < 1) {
                ToastUtil.showToastRes(R.string.comment_none, false);
            } else {
                String newText = commentText.replace("\r", " ");
                if (newText.trim().length() < 1) {
                    ToastUtil.showToastRes(R.string.comment_none, false);
                } else {
                    if (remainingCount < 0) {
                        ToastUtil.showToastRes(R.string.comment_too_long, false);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        sendButton.setEnabled(false);

                        // 提交评论
                        AddCommentRequest req = new AddCommentRequest(shareCallback);
                        registerTask(req);
                        String meta = "";
                        if (news != null) {
                            meta = news.meta;
                        }
                        if (replyId != null) {
                            req.setReplyComment(docId, commentText, replyId, meta);
                        } else {
                            req.setComment(docId, commentText, meta);
                        }
                        req.tryStart();
                    }
                }
            }
        }
    }

    /**
     * 提交你的评论
     */
    public void onSend(View v) {
        // 如果评论用户不是登陆用户，弹出登陆页面

        if (UserSession.getInstance().getAccount().accountType == 0) {
            // Account type 0 is treated as a guest: login opens with request code 113, and
            // onActivityResult submits once it returns.
            Intent intent = new Intent(this, CommentLoginActivity.class);
            startActivityForResult(intent, 113);
            overridePendingTransition(R.anim.show_from_up_in, 0);
        } else {
            submitComment();
        }
    }

    // 评论提交后的处理
    public void handleCommentResult(final AddCommentRequest req) {
        // Success requires a successful request result and response code 0. The result intent then
        // carries the comment, webRequestId and replyId, Weibo sharing runs and the activity
        // finishes. Codes 161 and 164 show their own messages. Every other outcome, including a
        // failed request, shows network_error.
        if (req.getResult().isSuccessful()) {
            int errCode = req.getResponse().getCode();
            if (errCode == 0) {
                commentPosted = true;
                ToastUtil.showToastRes(R.string.share_commemnt_success, true);
                Intent intent = new Intent();
                intent.putExtra("comment", req.getComment());
                intent.putExtra("web_requestId", webRequestId);
                intent.putExtra("replyId", replyId);
                setResult(RESULT_OK, intent);
                overridePendingTransition(0, R.anim.push_down_out2);

                ContentValues values = new ContentValues();
                values.put("docid", docId);
                ActionTracker.trackActionWithValues(this, "sentCommSuccess", actionSrc, values);
                shareToWeibo();
                finish();

                return;
            } else if (errCode == 161) {
                ToastUtil.showToastRes(R.string.share_comment_forbiden, false);
                return;
            } else if (errCode == 164) {
                ToastUtil.showToastRes(R.string.share_comment_freq, false);
                return;
            }
        }
        ToastUtil.showToastRes(R.string.network_error, false);
    }

    private String buildQuoteText() {
        // Builds the bracketed title, a newline, the article URL and the back_top string, prefixed
        // with "  //" only when commentText is non-empty.
        StringBuilder text = new StringBuilder();

        // 已有评论内容时加分隔符
        if (!TextUtils.isEmpty(commentText)) {
            text.append("  //");
        }
        // 标题
        text.append("【").append(news.title).append("】");
        // docid
        text.append("\n" + ShareUtils.buildArticleUrl(news.docId))
                .append(getString(R.string.back_top));

        return text.toString();
    }

    // 分享到微博
    private void shareToWeibo() {
        // news must be non-null whenever sharing is on. The post is the comment followed by
        // quoteText, with the proxied article image or, for dataType 10, a snapshot URL. It is
        // tracked only when WeiboPoster returns true.
        if (!shouldShareToWeibo)
            return;

        String imgUrl = ShareUtils.toImageProxyUrl(news.image);
        if (news.dataType == 10) {
            imgUrl = ShareUtils.buildWeiboSnapUrl(news.docId);
        }

        if (WeiboPoster.shareToWeibo(commentText + quoteText, imgUrl, null)) {
            ActionTracker.trackShare(this, docId, "com.sina.weibo");
        }
    }
}
