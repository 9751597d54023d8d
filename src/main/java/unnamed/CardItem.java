package unnamed;

/**
 * The title argument is stored in key. No constructor sets summary, subtitle or listPosition, and
 * cardType stays CARD_UNKNOWN until setCardType is called.
 */
public class CardItem {
    public String key;
    public Object payload;
    public String summary;
    public String subtitle;
    public CardType2 itemType;

    public int column = 0;
    public int row = 0;

    public int listPosition = 0;

    public CardType cardType = CardType.CARD_UNKNOWN;
    public Card detail = null;

    public CardItem(CardType2 itemType, String title, Object payload, Card detail, int column, int row) {
        this.itemType = itemType;
        this.key = title;
        this.payload = payload;
        this.column = column;
        this.row = row;
        this.detail = detail;
    }

    /**
     * Creates an item with no detail card, placed in row 0.
     */
    public CardItem(CardType2 itemType, String title, Object payload, int column) {
        this(itemType, title, payload, null, column, 0);
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }
}
