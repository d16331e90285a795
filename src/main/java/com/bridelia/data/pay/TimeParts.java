/*
 * Splits a millisecond duration into whole days, hours, minutes and seconds, each below its unit:
 * 90,061,000 ms gives 1, 1, 1 and 1. A negative duration gives negative parts, because integer
 * division truncates toward zero.
 */
package com.bridelia.data.pay;

/**
 *<p>说明:时间倒计时包装类</p>
 */
public class TimeParts {
   public long days;//天
   public long hours;//小时
   public long minutes;//分钟
   public long seconds;//秒
   public long totalMillis;//毫秒
   
   public TimeParts(long diff) {
	   days = diff / (24 * 3600 * 1000);
	   hours = (diff - days * (24 * 3600 * 1000)) / (3600 * 1000);
	   minutes = ((diff - days * (24 * 3600 * 1000) - (hours * 3600 * 1000)))
				/ (60 * 1000);
	   seconds = (diff - days * (24 * 3600 * 1000) - (hours * 3600 * 1000) - (minutes * 60 * 1000))
				/ 1000;
   }
}
