/*
 * Kinds of shared content; ShareHelper picks message text and attachments by kind.
 */
package unnamed;

public enum ShareType
{
    SHARE_CHANNEL, SHARE_DOC, SHARE_JOKE, RECOMMEND_US, WEB_SHARE,
    SHARE,
    SHARE_IMAGE,
}
