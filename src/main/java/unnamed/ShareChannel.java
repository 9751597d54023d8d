/*
 * Lists the share targets; ShareUtils maps each one except UNKNOWN to a URL query tag.
 */
package unnamed;

public enum ShareChannel
{
    UNKNOWN, WEIBO, QQ, QZONE, TENCENT, WEIXIN, PENGYOUQUAN, MILIAO, EVERNOTE, YOUDAO, SMS, MAIL,
}
