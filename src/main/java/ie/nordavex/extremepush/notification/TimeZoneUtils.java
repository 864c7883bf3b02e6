/*
 * Returns the JVM default time zone ID with every backslash removed, for example "Europe/Dublin"
 * unchanged.
 */
package ie.nordavex.extremepush.notification;

import java.util.TimeZone;

public class TimeZoneUtils {
	
	public static String getTimeZoneId() {
		TimeZone timeZone = TimeZone.getDefault();
		String result = timeZone.getID();
		result = result.replace("\\", "");
		return result;
	}

}
