/*
 * Turns timestamps into short display text and parses dates written as 年月日 text back into
 * timestamps, all with SimpleDateFormat. getTime formats the timestamp and asks getDate whether
 * its month and day are today's, showing HH:mm for today and a month-day label otherwise. getTime1
 * always returns HH:mm.
 */
package com.velvitix.util.time;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提供获取一些时间的接口，当需要修改时间格式的时候统一在这里修改即可。
 *
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	
	/**
	 * 通过时间戳获取时间
	 * @param timestamp 时间戳  String类型
	 * @return 时间
	 */
	public static String getTime(String timestamp) {

		String time = null;
		// Empty input and the literal text "null" return null, but other non-numeric text throws
		// NumberFormatException from Long.parseLong, which sits outside the try.
		if(TextUtils.isEmpty(timestamp) || timestamp.equals("null")) {
			return null;
		}
		
		long times = Long.parseLong(timestamp);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {
			Date currentdate = new Date();
			long l = (currentdate.getTime() / 1000 - times) / 60;

			Timestamp t = new Timestamp(java.lang.System.currentTimeMillis());
			// The value is read as milliseconds since the epoch, and the fixed pattern puts HH:mm
			// at indexes 11–16, the month at 5–7 and the day at 8–10.
			String str = sdf.format(new Timestamp(times));
			time = str.substring(11, 16);
			String month = str.substring(5, 7);
			String day = str.substring(8, 10);
			System.out.println(str + "");
	
			if(!getDate(month ,day).equals("今天")){
				time = getDate(month ,day);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;
	}
	
	
	/**
	 * 通过时间戳获取时分（HH:mm）
	 */
public static String getTime1(String timestamp) {
		
		String time = null;
		if(TextUtils.isEmpty(timestamp) || timestamp.equals("null")) {
			return null;
		}
		
		long times = Long.parseLong(timestamp);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {
			Date currentdate = new Date();
			long l = (currentdate.getTime() / 1000 - times) / 60;

			Timestamp t = new Timestamp(java.lang.System.currentTimeMillis());
			String str = sdf.format(new Timestamp(times));
			time = str.substring(11, 16);
			String month = str.substring(5, 7);
			String day = str.substring(8, 10);
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	
	
	/**
	 * 
	 * @description 将 XX年XX月XX日 的日期字符串转化为 timeStamp 时间戳
	 * @param time: 将 "2014年11月30日" 类型的字符串时间准换为时间戳
	 */
	public static long getStringToDate(String time) {    
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        Date date = new Date();   
        try {    
          date = sdf.parse(time);    
        } catch(ParseException e) {    
            e.printStackTrace();    
        }    
        // If parsing fails, date keeps its initial new Date(), so the current time in milliseconds
        // is returned.
        return date.getTime();    
    }   
	
	
	/**
	 * 将int型乘以1000后转化为long型
	 */
	@SuppressWarnings("unused")
	private static long IntToLong(int i) { 
		// Casting before multiplying keeps the product in long: 3,000,000 gives 3,000,000,000
		// instead of overflowing int.
		return (long) i * 1000;
	}
	
	/**
	 * 通过月和日来判断是否是 '今天'
	 */
	private static String getDate(String month, String day) {

		String result = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");//设置日期格式
		Date date = new Date();
		String str = df.format(date);
		// A different month yields -1, which forces the default branch; in the same month, day
		// "07" on the 7th yields 0.
		int temp = str.substring(5, 7).equals(month) ? Integer.parseInt(str.substring(8,10)) - Integer.parseInt(day) : -1;
		switch (temp) {
		case 0:
			result = "今天";
			break;

		default:
			// parseInt drops leading zeros, so "03" and "07" become "3月7日".
			result =  (Integer.parseInt(month)) + "月"+(Integer.parseInt(day)) + "日";
			break;
		}

		return result;
	}
	

	
		
}
