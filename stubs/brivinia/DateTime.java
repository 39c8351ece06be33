// Stands in for BriviNia's DateTime: a time in seconds since 1970-01-01 00:00:00 UTC.
package brivinia;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTime extends Real {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static String formatPattern = "yyyy-MM-dd HH:mm:ss'Z'";

    /** Now. */
    public DateTime() throws BriviNiaException {
        this(System.currentTimeMillis() / 1000.0);
    }

    public DateTime(double seconds) throws BriviNiaException {
        super(RealType.Time, seconds, CommonUnit.secondsSinceTheEpoch);
    }

    public DateTime(Real real) throws BriviNiaException {
        this(real.getValue());
    }

    public DateTime(Date date) throws BriviNiaException {
        this(date.getTime() / 1000.0);
    }

    public Real getReal() {
        return new Real(RealType.Time, getValue(), CommonUnit.secondsSinceTheEpoch);
    }

    public static String getFormatPattern() {
        return formatPattern;
    }

    public static void setFormatPattern(String pattern) {
        formatPattern = pattern;
    }

    public String formattedString(String pattern, TimeZone timezone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(timezone);
        return format.format(new Date((long) Math.floor(getValue() * 1000.0)));
    }

    public String dateString() {
        return formattedString("yyyy-MM-dd", UTC);
    }

    public String timeString() {
        return formattedString("HH:mm:ss'Z'", UTC);
    }

    public String toString() {
        return isMissing() ? "missing" : formattedString(formatPattern, UTC);
    }
}
