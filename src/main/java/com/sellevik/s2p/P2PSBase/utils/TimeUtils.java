/*
 * Converts between millisecond timestamps, Date objects and formatted strings, and supplies
 * calendar helpers for month bounds, weekday names, month labels and readable durations.
 * Pattern-based conversions share one SimpleDateFormat per thread, held in a ThreadLocal and
 * re-patterned on every request, so a format from getDateFormat is good only until the next such
 * call on that thread. Parse failures return -1 or null instead of throwing, and stringToHHMM and
 * timeSpanString pass those values on. Two getNetTime variants read the server Date header of a
 * fixed HTTPS site and fall back to device time on any failure.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import com.sellevik.s2p.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 时间 工具类
 */
@SuppressLint("SimpleDateFormat")
public final class TimeUtils {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance instead of sharing
     * one.
     */
    private static final ThreadLocal<SimpleDateFormat> SDF_THREAD_LOCAL = new ThreadLocal<>();

    private static SimpleDateFormat getDefaultFormat() {
        return getDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private static SimpleDateFormat getDateFormat(final String pattern) {
        SimpleDateFormat simpleDateFormat = SDF_THREAD_LOCAL.get();
        // The first call on a thread creates the format with the default locale of that moment.
        // Later calls on that thread reuse it and only swap the pattern, so a later locale change
        // does not reach it.
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            SDF_THREAD_LOCAL.set(simpleDateFormat);
        } else {
            simpleDateFormat.applyPattern(pattern);
        }
        return simpleDateFormat;
    }

    private TimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 毫秒时间戳转指定格式时间字符串
     *
     * @param millis 毫秒时间戳
     * @return 指定格式时间字符串
     */
    public static String millis2String(final long millis) {
        // Uses "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        return millis2String(millis, getDefaultFormat());
    }

    /**
     * 毫秒时间戳转指定格式时间字符串
     *
     * @param millis  毫秒时间戳
     * @param pattern 时间格式
     * @return 指定格式时间字符串
     */
    public static String millis2String(final long millis, final String pattern) {
        return millis2String(millis, getDateFormat(pattern));
    }

    /**
     * 毫秒时间戳转指定格式时间字符串
     *
     * @param millis 毫秒时间戳
     * @param format 时间格式
     * @return 指定格式时间字符串
     */
    public static String millis2String(final long millis, final DateFormat format) {
        return format.format(new Date(millis));
    }


    /**
     * 指定格式时间字符串转毫秒时间戳
     *
     * @param time 指定格式时间字符串
     * @return 毫秒时间戳
     */
    public static long string2Millis(final String time) {
        return string2Millis(time, getDefaultFormat());
    }

    /**
     * 指定格式时间字符串转毫秒时间戳
     *
     * @param time    指定格式时间字符串
     * @param pattern 时间格式
     * @return 毫秒时间戳
     */
    public static long string2Millis(final String time, final String pattern) {
        return string2Millis(time, getDateFormat(pattern));
    }

    /**
     * 指定格式时间字符串转毫秒时间戳
     *
     * @param time   指定格式时间字符串
     * @param format 时间格式
     * @return 毫秒时间戳
     */
    public static long string2Millis(final String time, final DateFormat format) {
        try {
            // Returns -1 when parsing fails, and that -1 is what timeSpanString and stringToHHMM
            // receive for bad text.
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static Date string2Date(final String time) {
        return string2Date(time, getDefaultFormat());
    }

    /**
     * 指定格式时间字符串转Date
     *
     * @param time    指定格式时间字符串
     * @param pattern 时间格式
     * @return Date
     */
    public static Date string2Date(final String time, final String pattern) {
        return string2Date(time, getDateFormat(pattern));
    }

    /**
     * 指定格式时间字符串按同一格式解析后再格式化为字符串
     *
     * @param time
     * @param pattern 时间格式
     * @return 时间字符串
     */
    public static String string2String(final String time, final String pattern) {
        // Parsing is lenient, so this normalizes as well as reformats. With "yyyy-MM-dd",
        // "2020-1-5" gives "2020-01-05" and "2020-13-01" gives "2021-01-01". Text that does not
        // match the pattern comes back unchanged.
        Date date = string2Date(time, pattern);
        return date == null ? time : date2String(date, pattern);
    }

    /**
     * 指定格式时间字符串转Date
     *
     * @param time   指定格式时间字符串
     * @param format 时间格式
     * @return Date
     */
    public static Date string2Date(final String time, final DateFormat format) {
        try {
            // null marks a parse failure.
            return format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String date2String(final Date date) {
        return date2String(date, getDefaultFormat());
    }

    /**
     * Date转指定格式时间字符串
     *
     * @param date    Date对象
     * @param pattern 时间格式
     * @return 指定格式时间字符串
     */
    public static String date2String(final Date date, final String pattern) {
        // Uses the thread's shared format after re-patterning it.
        return getDateFormat(pattern).format(date);
    }

    /**
     * Date转指定格式时间字符串
     *
     * @param date   Date对象
     * @param format 时间格式
     * @return 指定格式时间字符串
     */
    public static String date2String(final Date date, final DateFormat format) {
        return format.format(date);
    }

    public static long date2Millis(final Date date) {
        return date.getTime();
    }

    /**
     * 毫秒时间戳转Date
     *
     * @param millis 毫秒时间戳
     * @return Date
     */
    public static Date millis2Date(final long millis) {
        return new Date(millis);
    }


    /**
     * 将默认格式的时间字符串转换为24小时制的时分
     */
    public static String stringToHHMM(Context context, String time) {
        // time must use the default pattern. Unparseable text becomes -1 and is shown as the clock
        // time of that instant. FORMAT_24HOUR forces a 24-hour clock whatever the device setting.
        return DateUtils.formatDateTime(context, string2Millis(time), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
    }


    /**
     * 获取两个时间差（单位：time）
     */
    public static String timeSpanString(Context context, String fuTime, String curTime, int precision) {
        // Both strings must use the default pattern. If curTime is earlier, the negative span is
        // clamped to 0 and shown as zero in the smallest requested unit.
        long span = string2Millis(curTime) - string2Millis(fuTime);
        span = span <= 0 ? 0 : span;
        return millis2FitTimeSpan(context, span, precision);
    }


    private static String millis2FitTimeSpan(Context context, long millis, int precision) {
        // precision sets how many units, from days downward, may appear. A precision of 1 shows
        // only days, and 5 goes down to milliseconds; higher values are capped at 5.
        if (precision <= 0) return null;
        precision = Math.min(precision, 5);
        // The array needs at least five labels, in the same day-to-millisecond order as unitLen.
        String[] units = context.getResources().getStringArray(R.array.time_unit);
        // Zero is shown with the smallest requested unit; for example, precision 3 gives "0"
        // followed by units[2].
        if (millis == 0) return 0 + units[precision - 1] + "";
        StringBuilder sb = new StringBuilder();
        if (millis < 0) {
            sb.append("-");
            millis = -millis;
        }
        // Milliseconds per day, hour, minute, second and millisecond.
        int[] unitLen = {86400000, 3600000, 60000, 1000, 1};
        // Example: 90061000 ms with precision 3 takes 1 day, leaving 3661000, then 1 hour, leaving
        // 61000, then 1 minute, and drops the remaining second. The output is 1 units[0] 1
        // units[1] 1 units[2]. Units with a zero count are skipped, and a span smaller than every
        // requested unit yields "".
        for (int i = 0; i < precision; i++) {
            if (millis >= unitLen[i]) {
                long unitCount = millis / unitLen[i];
                millis -= unitCount * unitLen[i];
                sb.append(unitCount).append(units[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 获取此月的第一天
     */
    public static String getFirstDay() {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 0);
        // Moves to day 1 of the current month in the default time zone.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return sim.format(c.getTime());
    }

    /**
     * 获取此月的最后一天
     *
     * @return
     */
    public static String getLastDay() {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.MONTH, 1);
        // Day 0 of next month rolls back to the last day of this month. From January 31, adding a
        // month clamps to the end of February, and day 0 then gives January 31.
        c1.set(Calendar.DAY_OF_MONTH, 0);
        return sim.format(c1.getTime());
    }

    /**
     * 获得日期所在月份的首日和末日
     * first  该月首日
     * last   该月末日
     *
     * @param date 传入月份
     * @return
     */
    public static Map<String, String> getFirstday_Lastday_Month(Date date) {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        //获取的值
        String first;
        String last;

        // A second calendar computes the first day, which leaves calendar free to be moved for the
        // last day.
        GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
        Date theDate = calendar.getTime();
        //该月第一天
        gcLast.setTime(theDate);
        gcLast.set(Calendar.DAY_OF_MONTH, 1);
        first = sim.format(gcLast.getTime());

        //该月最后一天
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        last = sim.format(calendar.getTime());
        Map<String, String> map = new HashMap<>();
        map.put("first", first);
        map.put("last", last);
        return map;
    }

    /**
     * 获得日期所在月份的首日和末日
     * first  该月首日
     * last   该月末日
     *
     * @param date 传入月份
     * @return
     */
    public static Map<String, String> getRealFirstday_Lastday_Month(Date date) {
        // Same steps and same "first" and "last" keys as getFirstday_Lastday_Month.
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        //获取的值
        String first;
        String last;

        GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
        Date theDate = calendar.getTime();
        //该月第一天
        gcLast.setTime(theDate);
        gcLast.set(Calendar.DAY_OF_MONTH, 1);
        first = sim.format(gcLast.getTime());

        //该月最后一天
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        last = sim.format(calendar.getTime());
        Map<String, String> map = new HashMap<>();
        map.put("first", first);
        map.put("last", last);
        return map;
    }

    /**
     * 获取今天是周几
     */
    public static String getWeek() {
        Date now = new Date();
        String dayOfWeek = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int dayForWeek = 0;
        dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Maps Calendar numbering, where Sunday is 1, to Chinese weekday names. Any other value
        // gives "".
        dayOfWeek = dayForWeek == Calendar.SUNDAY ? "周日" : dayForWeek == Calendar.MONDAY ? "周一"
                : dayForWeek == Calendar.TUESDAY ? "周二" : dayForWeek == Calendar.WEDNESDAY ? "周三"
                : dayForWeek == Calendar.THURSDAY ? "周四" : dayForWeek == Calendar.FRIDAY ? "周五"
                : dayForWeek == Calendar.SATURDAY ? "周六" : "";
        return dayOfWeek;
    }

    /**
     * 将月份转换成 xx月
     *
     * @param str
     * @return
     */
    public static String YMDtoM(String str) {
        // Only text with exactly three dash-separated parts qualifies. yyyy-MM-dd text whose month
        // part is 03 gives "03月", while two-part text such as "03-15" gives "".
        String[] strings = str.split("-");
        if (strings.length == 3) {
            str = strings[1] + "月";
        } else {
            str = "";
        }
        return str;
    }

    /**
     * 将年月份转换成 xxxxx年xx月
     *
     * @param str
     * @return
     */
    public static String YMDtoYM(String str) {
        String[] strings = str.split("-");
        if (strings.length == 3) {
            // The year and month parts are kept exactly as written, with no padding or validation.
            str = strings[0] + "年" + strings[1] + "月";
        } else {
            str = "";
        }
        return str;
    }

    /**
     * 将月份转换成 xx 为日期显示时使用
     *
     * @param str
     * @return
     */
    public static String YMDtoM2(String str) {
        String[] strings = str.split("-");
        if (strings.length == 3) {
            // Returns the raw month part, for example "03", with no suffix.
            str = strings[1];
        } else {
            str = "";
        }
        return str;
    }

    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The result is never below 2019, even if the device clock reports an earlier year.
        return Math.max(year, 2019);
    }

    /**
     * 获取当前月
     */
    public static int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        int monthCount = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so 0 to 11 becomes 1 to 12.
        return monthCount > 0 ? monthCount + 1 : 1;
    }

    public static String getCurrentMonthStr() {
        // Months 1 to 9 get a leading zero; for example, 3 gives "03".
        return getCurrentMonth() <= 9 ? "0" + getCurrentMonth() : getCurrentMonth() + "";
    }

    /***
     * 补零
     */
    public static String fillZero(int count) {
        // Counts from 0 to 9 get a leading zero, so 7 gives "07" and 12 stays "12".
        return (count < 10 ? "0" : "") + count;
    }

    /**
     * 获取当前日
     */
    public static int getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Day of the month in the default time zone, from 1 to 31.
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获取网络时间
     */
    public static void getNetTime(Handler netTimeHandler) {
        // The blocking request runs on a new thread. The answer is posted to netTimeHandler with
        // what set to 1 and the Date in obj, so it is handled on that handler's looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Date netDate;
                try {
                    URL url = new URL("https://www.baidu.com/");
                    URLConnection conn = url.openConnection();
                    conn.setReadTimeout(5 * 1000);
                    conn.setConnectTimeout(5 * 1000);
                    conn.connect();
                    // getDate returns the server's Date header in milliseconds, or 0 when the
                    // header is absent, which gives the epoch.
                    long dateMillis = conn.getDate();
                    ((HttpURLConnection) conn).disconnect();
                    netDate = new Date(dateMillis);
                } catch (Exception e) {
                    // Any failure, including the 5-second connect or read timeout, falls back to
                    // device time.
                    netDate = new Date();
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = netDate;
                netTimeHandler.sendMessage(msg);

            }
        }).start();
    }

    public static Date getNetTime() {
        Date netDate;
        // On the main thread no request is made. The method logs and returns device time, because
        // Android rejects network calls on that thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            LogUtils.error(">>>>>>>>>>获取当前时间 (实际时间)  注意只能在子线程调用<<<<<<<<<<<<<<<");
            netDate = new Date();
        } else {
            try {
                URL url = new URL("https://www.baidu.com/");
                URLConnection conn = url.openConnection();
                conn.setReadTimeout(5 * 1000);
                conn.setConnectTimeout(5 * 1000);
                conn.connect();
                long dateMillis = conn.getDate();
                ((HttpURLConnection) conn).disconnect();
                netDate = new Date(dateMillis);
            } catch (Exception e) {
                netDate = new Date();
            }
        }
        return netDate;
    }

    public static String getWeekString(int dayOfWeek) {
        String week = "";
        // Numbering runs from 1 for Monday to 7 for Sunday, unlike Calendar.DAY_OF_WEEK where
        // Sunday is 1, so a Calendar value must be converted first. Values outside 1 to 7 give "".
        switch (dayOfWeek) {
            case 1:
                week = "周一";
                break;
            case 2:
                week = "周二";
                break;
            case 3:
                week = "周三";
                break;
            case 4:
                week = "周四";
                break;
            case 5:
                week = "周五";
                break;
            case 6:
                week = "周六";
                break;
            case 7:
                week = "周日";
                break;
        }
        return week;
    }
}
