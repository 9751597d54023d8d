package unnamed;

import com.wellatro.kepu.R;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

	private static final String LOG_TAG = TimeUtils.class.getSimpleName();

	private TimeUtils() {
	}
	
	/**
	 * Both parsers are created lazily under double-checked locking; volatile makes the built
	 * instance visible to other threads.
	 */
	private static volatile SimpleDateFormat dateFormat = null;
	private static volatile SimpleDateFormat timeFormat = null;

	/**
	 * 根据UTC时间与当前时间的差值，生成文字形式的时间距离，如3天前，2周前，2月前，1年前等，
	 * 如果超过了4天，返回形如2010-10-10的时间
	 * 
	 * @param utcTime
	 *            "yyyy-MM-dd HH:mm:ss"格式的字符串
	 * @return 文字形式的时间距离
	 */
	public static String formatPostTime(String utcTime, Context ctx, long serverTimeOffset) {
		// Only exactly 19 chars are accepted. Non-digit fields throw NumberFormatException.
		if (utcTime == null || utcTime.length() != 19) {
			return null;
		}
		
		String timeString;
		
		String year = utcTime.substring(0, 4);
		String month = utcTime.substring(5, 7);
		String day = utcTime.substring(8, 10);
		String hour = utcTime.substring(11, 13);
		String minute = utcTime.substring(14, 16);
		String second = utcTime.substring(17, 19);

		// All time fields are in Beijing time
		GregorianCalendar cal = new GregorianCalendar(Integer.valueOf(year),
				Integer.valueOf(month) - 1, Integer.valueOf(day), Integer
						.valueOf(hour), Integer.valueOf(minute), Integer
						.valueOf(second));

		// cal was built in the device's default zone; timePassed corrects for that with its zone
		// and DST offsets.
		Date postCal = cal.getTime();
		Date now = new Date();
		
		/*
		   28800000 offset from UTC+08:00 to UTC, to make cal to be the "+0000" time.
		   TimeZone.set... only work on current Calendar
		   timestamp is "+0800" time, now is "+0000" time, and serverTimeOffset gives "+0800" - "+0000" offset
		   so -serverTimeOffset is added.
		 */
		long timePassed = 28800000 - cal.get(Calendar.ZONE_OFFSET) - cal.get(Calendar.DST_OFFSET) + (now.getTime() - serverTimeOffset - postCal.getTime());

		// 4 days = 4 × 86,400,000 ms. Older posts show "MM-dd", or "yyyy-MM-dd" when from an
		// earlier year.
		if (timePassed < 345600000) { // 345600000 == 4 days constant
			timeString = formatElapsed(timePassed, ctx);
		} else {
			// The year comes from the device clock, not the server-adjusted one.
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			if (Integer.valueOf(year) < currentYear) { // older than this year. Show year too.
				timeString = year + "-" + month + "-" + day;
			} else {
				timeString = month + "-" + day;
			}
		}
		
		return timeString;
	}
	
	/**
	 * Format time passed (typically, from some certain time to now) to string
	 */
	private static String formatElapsed(long timePassed, Context ctx) {
		String txtTime;
		
		// formatPostTime passes only values under 4 days, so only the first six bands are reached
		// from there. A negative value, such as a post in the future, reads as "just now".
		if (timePassed < 60000) { // less than 1 minute
			txtTime = ctx.getString(R.string.just_now, timePassed / 60000);
		} else if (timePassed < 3600000) { // less than 60 minutes
			txtTime = ctx.getString(R.string.minutes_ago, timePassed / 60000);
		} else if (timePassed < 7200000) { // less than 2 hours
			txtTime = ctx.getString(R.string.one_hour_ago);
		} else if (timePassed < 86400000) { // less than 24 hours
			txtTime = ctx.getString(R.string.hours_ago, timePassed / 3600000);
		} else if (timePassed < 172800000) { // less than 2 days
			txtTime = ctx.getString(R.string.one_day_ago);
		} else if (timePassed < 345600000) { // less than 4 days
			txtTime = ctx.getString(R.string.days_ago, timePassed / 86400000);
		} else if (timePassed < 1209600000) { // less than 2 weeks
			txtTime = ctx.getString(R.string.one_week_ago);
		} else if (timePassed < 2592000000l) { // less than 30 days
			txtTime = ctx.getString(R.string.weeks_ago, timePassed / 604800000);
		} else if (timePassed < 5184000000l) { // less than 2 months
			txtTime = ctx.getString(R.string.one_month_ago);
		} else if (timePassed < 31536000000l) { // less than 1 year
			txtTime = ctx.getString(R.string.months_ago, timePassed / 2592000000l);
		} else if (timePassed < -1352509440L) { // two years computed in int arithmetic, overflowed to a negative value
			txtTime = ctx.getString(R.string.one_year_ago);
		} else { // long long time ago
			txtTime = ctx.getString(R.string.years_ago, timePassed / 31536000000l);
		}
		
		return txtTime;
	}


	public static long calcServerTimeOffset(long epochSeconds) {
		// Device millis minus server millis, e.g. device 1,000,500 ms and server 1,000 s give 500.
		long offset = Calendar.getInstance().getTime().getTime() - epochSeconds * 1000;
		Logger2.info(LOG_TAG, "server time offset = " + offset);
		
		return offset;
	}

	public static String getServerTimeString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Calendar cal = GregorianCalendar.getInstance();
		int dst = cal.get(Calendar.DST_OFFSET);
    	int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		
		// Removing the session timestamp plus the device zone and DST offsets gives UTC wall time,
		// hence the "+0000" label.
		cal.setTimeInMillis(cal.getTime().getTime() - UserSession.getInstance().timestamp -(zoneOffset+dst));

		return dateFormat.format(cal.getTime()) + " +0000";
	}
	
	/** The given time, in ms since the epoch, as device-zone "yyyy-MM-dd HH:mm:ss". */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	public static String getLocalTimeString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Calendar cal = GregorianCalendar.getInstance();
		// Same shift without the zone correction, so the text is in the device zone.
		cal.setTimeInMillis(cal.getTime().getTime() - UserSession.getInstance().timestamp);
		
		return dateFormat.format(cal.getTime());
	}
	
	/**
	 * Get leading number from a string like "xxx:yyy", where xxx is integer. e.g. "8:30".
	 * @return The leading number (e.g. the value of xxx) if success. Otherwise, 7.
	 */
	public static int getLeadingNumber(String valueTime) {
		// 7 is returned for null, no colon or a non-integer head, e.g. "8:30" gives 8 and ":30"
		// gives 7.
		int number = 7;
		if (valueTime != null && valueTime.contains(":")) {
			int index = valueTime.indexOf(":");
			try {
				String string = valueTime.substring(0, index);
				number = Integer.valueOf(string);
			} catch (Exception e) {
			}
		}

		return number;
	}
	
	/**
	 * Get trailing number from a string like "xxx:yyy", where yyy is integer. e.g. "8:30".
	 * @return The trailing number (e.g. the value of yyy) if success. Otherwise, 30.
	 */
	public static int getTrailingNumber(String valueTime) {
		// "8:30" gives 30. Both "8:" and "8:x" also give 30.
		int number = 30;
		
		if (valueTime != null && valueTime.contains(":")) {
			int start = valueTime.indexOf(":") + 1;
			try {
				String string = valueTime.substring(start);
				number = Integer.valueOf(string);
			} catch (Exception e) {
			}
		}

		return number;
	}
	
	/**
	 * convert time-string to date
	 * 
	 * @return if convert failed, return null
	 */
	public static Date parseYearMonthDate(String time) {
		if (dateFormat == null) {
			synchronized(TimeUtils.class) {
				if (dateFormat == null) {
					dateFormat = new SimpleDateFormat("yyyy-MM-dd",
							Locale.CHINA);
					// Parsed in the PRC zone, whatever the device zone is.
					dateFormat.setTimeZone(TimeZone.getTimeZone("PRC"));
				}
			}
		}
		Date date = null;
		try {
			synchronized (dateFormat) {
				date = dateFormat.parse(time);
			}
		} catch (ParseException e) {
			Logger2.error(LOG_TAG, "convertYearMonthDate " + time + " error. ");
		}
		return date;
	}
	
	/**
	 * convert time-string to date
	 * 
	 * @return if convert failed, return null
	 */
	public static Date parseDateTime(String time) {
		if(timeFormat == null) {
			synchronized(TimeUtils.class) {
				if(timeFormat == null) {
					// "kk" is hour 1–24, so 24 stands for the midnight hour.
					timeFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm",
							Locale.CHINA);
					timeFormat.setTimeZone(TimeZone.getTimeZone("PRC"));
				}
			}
		}
		Date date = null;
		try {
			synchronized (timeFormat) {
				date = timeFormat.parse(time);
			}
		} catch (ParseException e) {
			Logger2.d(LOG_TAG, "convertDateTime " + time + " error. Fall back to old style");
		}
		return date;
	}
	
	/*
	 * get time zone offset value
	 */
	public static String getTimeZoneOffset() {
		Calendar calander = Calendar.getInstance();
		int weekOffset = calander.get(Calendar.ZONE_OFFSET);
		int dstOffset = calander.get(Calendar.DST_OFFSET);
		// Whole hours only, truncated, formatted as four digits: UTC+8 gives "+0008".
		int offsetTime = (weekOffset + dstOffset) / 3600000;
    	
		String offset = "+" + String.format("%04d", offsetTime);
		
		if (offsetTime < 0) {
			offset = "-" + String.format("%04d", -offsetTime);
		}
		Logger2.d(LOG_TAG, "timezone:" + offset);
		return offset;
	}
	
	/*
	 * calculate if a is the same day with b
	 */
	public static boolean isSameDay(long a, long b) {
		Logger2.d(LOG_TAG,"a:" + a + "b:" +b);
		// After the swap, a is the later time.
		if(a <= b) {
			long temp = a;
			a = b;
			b = temp;
		}
        // The integer division lets gaps under 48 h through. In that window an equal day-of-month
        // in the default zone means the same calendar day.
        if ((a - b) / (86400*1000) <= 1) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(b);
            int aDay = calendar.get(Calendar.DATE);
            calendar.setTimeInMillis(a);
            int bDay = calendar.get(Calendar.DATE);
            if (aDay == bDay) {
                return true;
            }
        }
        return false;
    }
	
}
