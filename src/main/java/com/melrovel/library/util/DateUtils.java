/*
 * Formats epoch milliseconds as date text, parses the default pattern back into milliseconds, and
 * phrases the gap between two times as relative Chinese text. formatMillis reuses one static
 * formatter across calls and changes its pattern each time. formatRelativeTime hands gaps over ten
 * days to formatTimestamp.
 */
package com.melrovel.library.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Created by the first formatMillis call with that call's pattern; later calls re-pattern this
	 * same instance.
	 */
	private static SimpleDateFormat cachedFormat = null;

	public static String formatMillis(long timeInMillis, String dateFormat) {
		String str = "NULL";

		if (TextUtils.isEmpty(dateFormat)) {
			dateFormat = "yyyy-MM-dd HH:mm:ss";
		}

		// If construction throws, the field stays null, the method returns "NULL", and the next
		// call tries again.
		if (cachedFormat == null) {
			try {
				cachedFormat = new SimpleDateFormat(dateFormat,
						Locale.CHINA);
			} catch (Throwable tr) {
				// do nothing
			}
		} else {
			cachedFormat.applyPattern(dateFormat);
		}

		if (cachedFormat != null) {
			str = cachedFormat.format(timeInMillis);
		}

		return str;
	}

	/**
	 * 格式化
     */
	public static String formatTimestamp (Long timestamp) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formatString = simpleDateFormat.format(new Date(timestamp));
		return formatString;
	}

	public static String currentTimeText() {
		return String.valueOf(currentTimeMillis());
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 当前时间，年月日
     */
	public static String currentDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String formatString = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		return formatString;
	}

	public static long parseToMillis(String dateTime) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		long date = 0;
		try {
			// An unparseable string leaves the result at 0.
			date = simpleDateFormat.parse(dateTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

    /**
     * 时间戳转成相对当前的时间，比如1天前，xx小时前
     */
    public static String formatRelativeTime(long createTime, long currentTime) {

        String relativeText = null;
        String suffix = "";
        long diff;
        long days;
        long hours;
        long minutes;

        // Equal times take the else branch with suffix 后, but a zero gap still ends as 刚刚.
        if (createTime < currentTime) {//创建时间小于当前时间
            diff = currentTime - createTime;

            suffix = "前";
        } else {//创建时间大于当前时间
            diff = createTime - currentTime;
            suffix = "后";
        }

        // Only the largest nonzero unit is shown: a gap of 90,061,000 ms gives days 1, hours
        // 25-24=1, minutes 1501-1440-60=1, so the text is 1天前.
        days = diff / (1000 * 60 * 60 * 24);
        hours = (diff / (1000 * 60 * 60) - days * 24);
        minutes = ((diff / (60 * 1000)) - days * 24 * 60 - hours * 60);//取出剩余的分钟数
        if (days != 0) {

            // Gaps of 11 days or more show createTime as an absolute date with no 前 or 后.
            if (days > 10) {
                return formatTimestamp(createTime);
            } else {
                relativeText = days + "天" + suffix;
            }

        } else if (hours != 0) {
            relativeText = hours + "小时" + suffix;
        } else if (minutes != 0) {
            relativeText = minutes + "分钟" + suffix;
        } else {
            relativeText = "刚刚";
        }
        return relativeText;
    }
}
