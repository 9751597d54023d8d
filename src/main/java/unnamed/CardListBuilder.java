/*
 * Turns a linked list of feed items into the flat card list that a news list displays. Each item's
 * type and dataType choose the card kinds. A news-list item or a channel-list item expands into
 * one card per child, plus an optional "more" card at the end. Two counters run side by side:
 * listPosition numbers the cards that are produced, and flagPos is the index of the source item.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.util.ArrayList;
import java.util.LinkedList;

/* 构建帖子卡片列表显示 */
public class CardListBuilder {

    /**
     * The result is empty when items is null, and no loading footer is added in that case.
     * hasMoreItem only controls the footer; isInLauncherList is not read.
     */
    public static ArrayList<CardItem> buildCards(LinkedList<NewsItem2> items,
            boolean isInLauncherList, boolean hasMoreItem) {
        HipuApplication.getInstance().getApplicationContext();
        ArrayList<CardItem> cardItems = new ArrayList<CardItem>();
        if (items != null) {
            // cardPos counts the cards that are emitted, and flagPos counts the source items. For
            // the input [news dataType 0, news dataType -1, news dataType 3], the cards get
            // listPosition 0 and 1 and flagPos 0 and 2.
            int cardPos = 0;
            int flagPos = 0;
            try {
                for (NewsItem2 item : items) {
                    CardItem cardItem = null;
                    if (item.type == CardType2.NEWS) {
                        // A dataType of 10 makes a joke card, even though the source type is NEWS.
                        if (item.dataType == 10) {
                            cardItem = new CardItem(CardType2.JOKE,
                                    null, item, flagPos);
                            cardItem.setCardType(CardType.JOKE);
                        } else if (item.dataType >= 0) {
                            cardItem = new CardItem(CardType2.NEWS,
                                    null, item, flagPos);
                            switch (item.dataType){
                                case 0: /* no image */
                                    cardItem.setCardType(CardType.NEWS_NO_IMAGE);
                                    break;
                                case 1: /* one image */
                                    cardItem.setCardType(CardType.NEWS_ONE_IMAGE);
                                    break;
                                case 2:
                                case 4: /* big image */
                                    cardItem.setCardType(CardType.NEWS_BIG_IMAGE);
                                    break;
                                case 3: /* multiple images */
                                    cardItem.setCardType(CardType.NEWS_MULTI_IMAGE);
                                    break;
                                case 5:
                                case 20:
                                    cardItem.setCardType(CardType.NEWS_ONE_IMAGE);
                                    break;
                                // Any other non-negative dataType still makes a NEWS card, but its
                                // card type is left unset.
                                default:
                                    break;
                            }
                        } else {
                            // negative data types are skipped
                            flagPos++;
                            continue;
                        }
                        cardItem.listPosition = cardPos;
                        cardPos++;
                        cardItems.add(cardItem);
                    } else if (item.type == CardType2.NEWSLIST) {
                        // Each child of a news-list item gets its own card. All children share
                        // flagPos, and subPos numbers them 0, 1, 2 within the group.
                        Card itemCard = item.cardDetail;
                        if (itemCard instanceof NewsListCard) {
                            NewsListCard cardData = (NewsListCard) item.cardDetail;
                            LinkedList<NewsItem2> children = cardData.getItems();
                            if (children != null) {
                                int subPos = 0;
                                for (NewsItem2 child : children) {
                                    // This changes the child item itself: any dataType above 1
                                    // becomes 1, so a child with 3 is stored as 1 from here on.
                                    if (child.dataType > 1) {
                                        child.dataType = 1;
                                    }
                                    String description = itemCard.description;
                                    // Only the first child's description carries the more-channel
                                    // id, as the description, then "##-#", then the id; with "Hot"
                                    // and "c5" it reads "Hot##-#c5".
                                    if (subPos == 0 && !TextUtils.isEmpty(cardData.moreChannel)) {
                                        description = description + "##-#" + cardData.moreChannel;
                                    }
                                    cardItem = new CardItem(CardType2.NEWSLIST,
                                            description, child, itemCard, flagPos, subPos);
                                    cardItem.listPosition = cardPos;
                                    if (TextUtils.isEmpty(child.image)) {
                                        cardItem.setCardType(CardType.NEWS_NO_IMAGE);
                                    } else {
                                        cardItem.setCardType(CardType.NEWS_ONE_IMAGE);
                                    }
                                    cardPos++;
                                    cardItems.add(cardItem);
                                    subPos++;
                                }
                                // A more-channel card follows the children only when there is at
                                // least one child and a more-channel id is set.
                                if (children.size() > 0 && !TextUtils.isEmpty(cardData.moreChannel)) {
                                    BookInfo bookInfo = new BookInfo();
                                    bookInfo.bookId = cardData.moreChannel;
                                    bookInfo.bookName = cardData.moreChannelName;
                                    bookInfo.bookCount = cardData.moreChannelReason;
                                    cardItem = new CardItem(CardType2.RECOMMEND_MORE_NEWS,
                                            bookInfo.bookCount, bookInfo, flagPos);
                                    cardItem.listPosition = cardPos;
                                    cardItem.setCardType(CardType.MORE_CHANNEL);
                                    cardPos++;
                                    cardItems.add(cardItem);
                                }
                            }
                        }
                    } else if (item.type == CardType2.CHANNELS) {
                        Card itemCard = item.cardDetail;
                        if (itemCard instanceof ChannelListCard) {
                            ChannelListCard cardData = (ChannelListCard) item.cardDetail;
                            LinkedList<BookInfo> children = cardData.getItems();
                            if (children != null) {
                                int subPos = 0;
                                for (BookInfo child : children) {
                                    cardItem = new CardItem(CardType2.CHANNELS, itemCard.description, child, itemCard, flagPos, subPos);
                                    cardItem.listPosition = cardPos;
                                    Channel2 c = new Channel2();
                                    c.name = child.bookName;
                                    // Channels that the user's data already holds a similar entry
                                    // for are skipped. subPos still advances for them, so a card's
                                    // subPos is its index among all children, not among the shown
                                    // cards.
                                    if (!UserSession.
                                            getInstance().getCurrentUserData().containsSimilar(c)) {
                                        cardItem.setCardType(CardType.REC_CHANNEL);
                                        cardPos++;
                                        cardItems.add(cardItem);
                                    }
                                    subPos++;
                                }
                                // showExplore adds one explore card after the channel group, even
                                // when every channel in the group was skipped.
                                if (children.size() > 0 && cardData.showExplore) {
                                    cardItem = new CardItem(CardType2.RECOMMEND_MORE_CHNS, cardData.showExploreReason,
                                            null, flagPos);
                                    cardItem.setCardType(CardType.REC_CHN_EXPLORE);
                                    cardItem.listPosition = cardPos;
                                    cardPos++;
                                    cardItems.add(cardItem);
                                }
                            }
                        }
                    } else if (item.type == CardType2.ADVERTISE) {
                        // Without network, or when the detail is not an AdvertisementCard, no card
                        // is added and the item falls through to the common flagPos increment.
                        if (NetworkUtil.isNetworkAvailable()
                                && item.cardDetail instanceof AdvertisementCard) {
                            AdvertisementCard cardData = (AdvertisementCard) item.cardDetail;
                            cardItem = new CardItem(CardType2.ADVERTISE, "AD", item, flagPos);
                            // An unknown template id adds no card; the item's index is still
                            // counted, as the existing comment says.
                            if (CardType.isKnownTypeId(cardData.template)) {
                                cardItem.setCardType(CardType.fromTypeId(cardData.template));
                                cardItem.listPosition = cardPos;
                                cardPos++;
                                cardItems.add(cardItem);
                            } else {
                                // unsupported ad templates add no card but still advance the item index
                                flagPos++;
                                continue;
                            }
                        }
                    } else if (item.type == CardType2.YES_NO_QUESTION) {
                        cardItem = new CardItem(CardType2.YES_NO_QUESTION, "", item, flagPos);
                        // The cast is not checked first. A detail of another class throws, and the
                        // catch below then ends the loop, keeping only the cards built so far.
                        item.url = ((YesNoQuestionCard) item.cardDetail).url;
                        cardItem.setCardType(CardType.PK);
                        cardItem.listPosition = cardPos;
                        cardPos++;
                        cardItems.add(cardItem);
                    } else if (item.type == CardType2.TESTING) {
                        TestingCard testingCard = (TestingCard)item.cardDetail;
                        cardItem = new CardItem(CardType2.TESTING, testingCard.description ,item, flagPos);
                        item.url = testingCard.url;
                        cardItem.setCardType(CardType.TESTING);
                        cardItem.listPosition = cardPos;
                        cardPos++;
                        cardItems.add(cardItem);
                    } else if (item.type == CardType2.HOT_SEARCH) {
                        SearchListCard searchListCard = (SearchListCard)item.cardDetail;
                        cardItem = new CardItem(CardType2.TESTING,
                                searchListCard.description, item, flagPos);
                        cardItem.setCardType(CardType.HOT_SEARCH);
                        cardItem.listPosition = cardPos;
                        cardPos++;
                        cardItems.add(cardItem);
                    } else if (item.type == CardType2.FUNCTION_CARD) {
                        cardItem = new CardItem(CardType2.FUNCTION_CARD, null, item, flagPos);
                        cardItem.setCardType(CardType.FUNCTION);
                        cardItem.listPosition = cardPos;
                        cardPos++;
                        cardItems.add(cardItem);
                    } else if (item.type == CardType2.BAIKE) {
                        // The cast only fails when the detail is not a BaikeCard, and that failure
                        // also ends the loop through the catch.
                        BaikeCard baikeCard = (BaikeCard)item.cardDetail;
                        cardItem = new CardItem(CardType2.BAIKE, null, item, flagPos);
                        cardItem.setCardType(CardType.BAIKE);
                        cardItem.listPosition = cardPos;
                        cardPos++;
                        cardItems.add(cardItem);
                    }

                    // Every item that reaches the end of the loop body counts once, whether or not
                    // it produced a card, so flagPos stays aligned with the source list.
                    flagPos++;
                }
            } catch (Exception e) {
                // stop building at the first malformed item
            }
            
            // The footer is added even after an exception cut the loop short. Its flagPos of -1
            // and missing listPosition set it apart from the content cards.
            if (hasMoreItem) {
                CardItem cardItem = new CardItem(CardType2.LOADING_FOOTER, "", null, -1);
                cardItem.setCardType(CardType.LOADING_FOOTER);
                cardItems.add(cardItem);
            }
        }
        return cardItems;
    }
}
