/*
 * Describes one splash-screen ad parsed from JSON: an active time window, display limits, an
 * image, and a click target that depends on the ad type. fromJson reads the fields and calls
 * parseTimeRange, which accepts either a full date-time or a date alone. Configs compare equal by
 * id only. toAdRequest copies the ad id, tracking fields and source into an AdvertisementCard.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class SplashConfig implements Serializable {
    /**
     * A shared fallback instance whose id the static block sets to 0, unlike the -1 a fresh
     * instance starts with.
     */
    public static SplashConfig DEFAULT = new SplashConfig();
    static {
        DEFAULT.id = 0;
    }

    public static String TAG = SplashConfig.class.getSimpleName();

    // 广告的id
    public long id = -1;
    // 广告的aid
    public long aid = -1;
    // 生效的起始时间
    public Date startTime = null;
    // 生效的截止时间
    public Date endTime = null;
    public int duration = 0;
    // 开屏广告的出现规律
    public int frequency = 0;
    // 开屏广告的最大次数
    public int maxShows = 0;
    // 开屏广告重复出现的时间间隔
    public long interval = 0;
    // 开屏广告图片URL
    public String imageUrl = null;
    // 广告条目点击的跳转URL
    public String landingUrl = null;
    // 是否上报回应
    public boolean reportEnabled = false;
    // 广告的类型
    public int adType = -1;
    // 广告点击时进行数据跟踪的ID
    public String trackingId;
    // 广告点击进行统计的event id
    public String eventId;
    // extra
    public String extra;
    // 图文
    public String docId;
    // channel
    public String channelId;
    // channelName
    public String channelName;
    // channelType
    public String channelType;
    // 后台点击跳转URL
    public String clickUrl;
    // ads from
    public String adsFrom;

    public boolean enabled = true;
    public int priority = 0;


    public static SplashConfig fromJson(JSONObject json) {
        SplashConfig config = null;

        // A parse failure still returns the partly filled object. A null json throws on the first
        // read, so the result then has only default values.
        try {
            config = new SplashConfig();

            config.id = json.optLong("id", -1);
            config.aid = JsonUtil.getLong(json, "aid", -1);

            config.parseTimeRange(json);

            Logger2.d(SplashScreenManager.LOG_TAG, "Parse one config: Start Time:" + config.startTime + " End Time:" + config.endTime);
            // frequency defaults to 1 when the key is absent, although the field starts at 0.
            // interval is read as an int and widened to long.
            config.frequency = json.optInt("frequency", 1);
            config.interval = json.optInt("interval", 0);
            config.maxShows = json.optInt("max", 0);

            config.duration = json.optInt("duration", 0);
            config.reportEnabled = json.optBoolean("report", false);
            config.adType = json.optInt("type", -1);

            config.trackingId = json.optString("tid");
            config.eventId = json.optString("eid");
            config.extra = json.optString("ex");

            // The target keys read depend on type: 0 reads click_url, 1 reads the three channel
            // keys and 2 reads docid. Any other type leaves all of these fields null.
            switch (config.adType) {
                case 0:
                    config.clickUrl = json.optString("click_url");
                    break;
                case 1:
                    config.channelId = json.optString("channel_id");
                    config.channelName = json.optString("channel_name");
                    config.channelType = json.optString("channel_type");
                    break;
                case 2:
                    config.docId = json.optString("docid");
                    break;
                default:
                    break;
            }

            config.imageUrl = json.optString("image_url");
            // The null fallback leaves adsFrom null, rather than empty, when the key is missing.
            config.adsFrom = json.optString("adsfrom", null);

            if (!TextUtils.isEmpty(config.imageUrl)) {
                // Only spaces are escaped, so a b.png becomes a%20b.png; other characters stay as
                // received.
                config.imageUrl = config.imageUrl.replace(" ", "%20");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.e(TAG, "Parse SplashScreenConfig failed.");
        }

        return config;
    }

    private void parseTimeRange(JSONObject configJson) {
        String startTimeStr = JsonUtil.getString(configJson, "start_time");
        // A full date-time is tried first and a date-only form second. A start time given as a
        // date alone keeps whatever time of day parseYearMonthDate returns.
        Date st = TimeUtils.parseDateTime(startTimeStr);
        if (st == null) {
            st = TimeUtils.parseYearMonthDate(startTimeStr);
        }
        startTime = st;

        String endTimeStr = JsonUtil.getString(configJson, "end_time");
        Date et = TimeUtils.parseDateTime(endTimeStr);
        if (et == null) {
            // A date-only end time is moved to 23:59:59 of that day so the window includes the
            // whole day. Milliseconds keep the value from the parsed date.
            et = TimeUtils.parseYearMonthDate(endTimeStr);
            if (et != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(et);
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);
                et = c.getTime();
            }
        }
        endTime = et;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof SplashConfig)) return false;

        SplashConfig other = (SplashConfig) o;
        return (this.id == other.id);
    }

    public AdvertisementCard toAdRequest() {
        AdvertisementCard c = new AdvertisementCard();

        c.aid = this.aid;
        c.eid = this.eventId;
        c.tid = this.trackingId;
        c.ex = this.extra;
        // The template is fixed at 6 for every request built from a splash config.
        c.template = 6;
        c.adsfrom = this.adsFrom;

        return c;
    }

    @Override
    public String toString() {
        return "id" + this.id +
                "Start Time:" + this.startTime +
                "End Time:" + this.endTime +
                "Image Url:" + this.imageUrl;
    }
}
