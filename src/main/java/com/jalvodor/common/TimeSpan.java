/*
 * Holds a signed span of time as a count of milliseconds. The private constructor derives from
 * that count the whole totals in each unit and the parts left within the day. Every public
 * constructor, factory and arithmetic method turns its input into milliseconds and goes through
 * that constructor, so an instance never changes after it is built. Java division and remainder
 * round toward zero, so all derived values carry the sign of the total, and toString prints that
 * sign once.
 */
package com.jalvodor.common;

/**
 * 时间跨度
 */
public class TimeSpan {
    
    //#region Private Static Constants
    
    private static final long SECOND = 1000;
    /**
     * Unit sizes in milliseconds, each built from the one before it; DAY works out to 86,400,000.
     */
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    
    //#endregion
    
    //#region Public Static Constants
    
    public static final TimeSpan MinValue;
    /**
     * Both are set in the static block from the smallest and largest long millisecond counts.
     */
    public static final TimeSpan MaxValue;
    
    //#endregion
    
    //#region Private Fields
    
    private long m_TotalMilliseconds;
    /**
     * Whole units, rounded toward zero: 90,061,001 ms gives 1 day, 25 hours, 1,501 minutes and
     * 90,061 seconds.
     */
    private long m_TotalDays;
    private long m_TotalHours;
    private long m_TotalMinutes;
    private long m_TotalSeconds;

    /**
     * Each part is counted within the next larger unit: 0 to 23 hours, and 0 to 59 minutes or
     * seconds, for positive spans, with the same ranges negated for negative spans.
     */
    private int m_Hours;
    private int m_Minutes;
    private int m_Seconds;
    private int m_Milliseconds;
    
    //#endregion
    
    //#region Public Instance Properties

    public int days() { return (int)m_TotalDays; }

    public int hours() { return m_Hours; }

    public int minutes() { return m_Minutes; }

    public int seconds() { return m_Seconds; }

    public int milliseconds() { return m_Milliseconds; }

    public long totalDays() { return m_TotalDays; }

    public long totalHours() { return m_TotalHours; }

    public long totalMinutes() { return m_TotalMinutes; }

    public long totalSeconds() { return m_TotalSeconds; }

    public long totalMilliseconds() { return m_TotalMilliseconds; }
    
    //#endregion
    
    //#region Private Static Constructor
    
    static{
        MinValue = new TimeSpan(Long.MIN_VALUE);
        MaxValue = new TimeSpan(Long.MAX_VALUE);
    }
    
    //#endregion

    //#region Private Constructor

    private TimeSpan(long milliseconds) {        
        m_TotalMilliseconds = milliseconds;

        m_TotalDays = m_TotalMilliseconds / TimeSpan.DAY;
        m_TotalHours = m_TotalMilliseconds / TimeSpan.HOUR;
        m_TotalMinutes = m_TotalMilliseconds / TimeSpan.MINUTE;
        m_TotalSeconds = m_TotalMilliseconds / TimeSpan.SECOND;

        // The remainder is taken first, then the division: 90,061,001 % DAY is 3,661,001, and
        // dividing that by HOUR gives 1. The same steps give 1 minute, 1 second and 1 millisecond,
        // and -90,061,001 gives -1 for each part.
        m_Hours = (int)(m_TotalMilliseconds % TimeSpan.DAY / TimeSpan.HOUR);
        m_Minutes = (int)(m_TotalMilliseconds % TimeSpan.HOUR / TimeSpan.MINUTE);
        m_Seconds = (int)(m_TotalMilliseconds % TimeSpan.MINUTE / TimeSpan.SECOND);
        m_Milliseconds = (int)(m_TotalMilliseconds % TimeSpan.SECOND);
    }
    
    //#endregion

    //#region Public Constructors

    public TimeSpan(int days, int hours, int minutes, int seconds, int milliseconds) {
        // The long unit constants make each product long, and the parts need not be in range: (0,
        // 25, 0, 0, 0) yields 1 day and 1 hour.
        this(days * TimeSpan.DAY +
            hours * TimeSpan.HOUR +
            minutes * TimeSpan.MINUTE +
            seconds * TimeSpan.SECOND +
            milliseconds);
    }

    public TimeSpan(int days, int hours, int minutes, int seconds) {
        this(days, hours, minutes, seconds, 0);
    }

    public TimeSpan(int days, int hours, int minutes) {
        this(days, hours, minutes, 0, 0);
    }

    //#endregion

    //#region Public Instance Methods
    
    /**
     * 加法运算
     * @param ts 时间跨度
     * @return 运算结果
     */
    public TimeSpan add(TimeSpan ts) {
        if (ts == null) throw new NullPointerException();
        
        return new TimeSpan(m_TotalMilliseconds + ts.totalMilliseconds());
    }
    
    /**
     * 减法运算
     * @param ts 时间跨度
     * @return 运算结果
     */
    public TimeSpan subtract(TimeSpan ts) {
        if (ts == null) throw new NullPointerException();
        
        return new TimeSpan(m_TotalMilliseconds - ts.totalMilliseconds());
    }
    
    /**
     * 求取绝对值
     * @return 时间跨度
     */
    public TimeSpan duration() {
        return new TimeSpan(Math.abs(m_TotalMilliseconds));
    }
    
    /**
     * 求取负值
     * @return 时间跨度
     */
    public TimeSpan negate() {
        return new TimeSpan(-1 * m_TotalMilliseconds);
    }
    
    /**
     * 比较大小
     * @param ts 时间跨度
     * @return 0表示相等，1表示大于，-1表示小于
     */
    public int compareTo(TimeSpan ts) {
        if (ts == null) throw new NullPointerException();
        
        // Only the total milliseconds are compared, so spans built from different parts but with
        // equal totals compare as 0.
        return m_TotalMilliseconds == ts.totalMilliseconds() ? 0 : (m_TotalMilliseconds > ts.totalMilliseconds() ? 1 : -1);
    }
        
    //#endregion
    
    //#region Public Static Methods
    
    public static TimeSpan fromDays(int days) {
        // The int argument is multiplied by the long DAY, so the product is computed in long
        // arithmetic.
        return new TimeSpan(days * TimeSpan.DAY);
    }
    
    public static TimeSpan fromHours(long hours) {
        return new TimeSpan(hours * TimeSpan.HOUR);
    }
    
    public static TimeSpan fromMinutes(long minutes) {
        return new TimeSpan(minutes * TimeSpan.MINUTE);
    }
    
    public static TimeSpan fromSeconds(long seconds) {
        return new TimeSpan(seconds * TimeSpan.SECOND);
    }
    
    public static TimeSpan fromMilliseconds(long milliseconds) {
        return new TimeSpan(milliseconds);
    }
    
    //#endregion
    
    //#region Public Override Methods

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if(m_TotalMilliseconds < 0) {
            builder.append("-");
        }
        if (m_TotalDays != 0) {
            builder.append(Math.abs(m_TotalDays));
            builder.append(".");
        }

        // Absolute values are used because the parts are negative for negative spans, which would
        // add a second minus sign: -90,061,001 ms prints as -1.01:01:01.001.
        builder.append(String.format("%02d", Math.abs(m_Hours)));
        builder.append(":");
        builder.append(String.format("%02d", Math.abs(m_Minutes)));
        builder.append(":");
        builder.append(String.format("%02d", Math.abs(m_Seconds)));

        builder.append(".");
        builder.append(String.format("%03d", Math.abs(m_Milliseconds)));

        return builder.toString();
    } 
    
    //#endregion
}
