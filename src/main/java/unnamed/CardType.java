/*
 * Enumerates card kinds for list items; only the ad constants carry a numeric type id and a
 * special flag. A static table of the constants that have an id is built once at class load. The
 * lookup methods scan that table to map an id back to its constant.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * type of news item
 */
public enum  CardType {
    CARD_UNKNOWN,
    NEWS_NO_IMAGE,    // 1
    NEWS_ONE_IMAGE,   // 2
    NEWS_BIG_IMAGE,   // 3
    NEWS_MULTI_IMAGE, // 4
    JOKE,             // 5
    IMAGE_COLLECTION, // 6
    MORE_CHANNEL,     // 7
    MORE_NEWS,        // 8
    REC_CHANNEL,      // 9
    REC_CHN_EXPLORE,  // 10
    PK,               // 11
    TESTING,     // 12
    HOT_SEARCH,       // 13
    FUNCTION, // 14
    LOADING_FOOTER,

    BAIKE,  // 16

    // advertisements
    AD_TP_3(3, false),
    AD_TP_4(4, false),
    AD_TP_5(5, true),
    AD_TP_10(10, true),
    AD_TP_40(40, false),
    AD_TP_20(20, true),
    AD_TP_21(21, true),
    AD_TP_30(30, true),
    AD_TP_31(31, true);

    /** ad type id, -1 if none */
    public final int typeId;

    /** 特殊类型的广告 */
    public final boolean isSpecial;

    public static final CardType[] ALL = values();

    /**
     * Holds only the constants whose typeId is not -1, in declaration order. Static initializers
     * run in text order, so ALL is already filled when the static block reads it.
     */
    private static CardType[] WITH_ID = null;

    static {
        if (WITH_ID == null) {
            List<CardType> types = new ArrayList<CardType>();
            for (CardType type : CardType.ALL) {
                if (type.typeId != -1) {
                    types.add(type);
                }
            }

            CardType[] types_array = new CardType[types.size()];
            WITH_ID = types_array;

            for (int i = 0; i < types.size(); i++) {
                WITH_ID[i] = types.get(i);
            }

            types.clear();
        }
    }

    /**
     * Constants declared without arguments get typeId -1 and isSpecial false, which keeps them out
     * of WITH_ID.
     */
    CardType() {
        this(-1, false);
    }

    CardType(int typeId, boolean isSpecial) {
        this.typeId = typeId;
        this.isSpecial = isSpecial;
    }

    public boolean hasTypeId() {
        return this.typeId != -1;
    }

    /** returns true if the typeId is known */
    public static boolean isKnownTypeId(int typeId) {
        boolean result = false;
        for (CardType type : WITH_ID) {
            if (typeId == type.typeId) {
                result = true;
                break;
            }
        }
        return result;
    }

    /** returns null if typeId is unknown */
    public static CardType fromTypeId(int typeId) {
        // Scans WITH_ID in order and returns the first match. No entry carries -1, so
        // fromTypeId(-1) returns null, while fromTypeId(20) returns AD_TP_20.
        CardType result = null;
        CardType[] types = WITH_ID;
        for (CardType type : types) {
            if (typeId == type.typeId) {
                result = type;
                break;
            }
        }
        return result;
    }

    /** 特殊广告 */
    public static boolean isSpecialType(int tid) {
        // Unknown ids count as not special: isSpecialType(3) is false, isSpecialType(20) is true
        // and isSpecialType(99) is false.
        CardType type = fromTypeId(tid);
        return type == null ? false : type.isSpecial;
    }
}
