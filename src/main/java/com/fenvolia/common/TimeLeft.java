/*
 * Measures whole seconds from now to a given android.text.format.Time once, in the constructor,
 * and exposes them through TimeSpan as strings. Each unit comes either as one component of a
 * calendar-like breakdown or as the total in that single unit.
 */
package com.fenvolia.common;

import android.text.format.Time;

/**
 * The time from now until a given time, as its parts (seconds 0-59 and so on) and as totals in
 * each unit (the cumulative values). Months are 30 days and years 365.
 */
public class TimeLeft {
    private final TimeSpan timeSpan;

    public TimeLeft(Time time) {
        // Integer division drops the sub-second remainder; a time in the past gives negative
        // seconds, and Java's % keeps that sign in the parts.
        timeSpan = new TimeSpan((time.toMillis(false) - System.currentTimeMillis()) / 1000);
    }

    public TimeSpan getTimeSpan() {
        return timeSpan;
    }

    public static class TimeSpan {
        private final long seconds;

        TimeSpan(long seconds) {
            this.seconds = seconds;
        }

        public String getSecondsString() {
            return Long.toString(seconds % 60);
        }

        public String getSecondsCumulativeString() {
            return Long.toString(seconds);
        }

        public String getMinutesString() {
            return Long.toString(seconds / 60 % 60);
        }

        public String getMinutesCumulativeString() {
            return Long.toString(seconds / 60);
        }

        public String getHoursString() {
            return Long.toString(seconds / 3600 % 24);
        }

        public String getHoursCumulativeString() {
            return Long.toString(seconds / 3600);
        }

        public String getDaysString() {
            return Long.toString(seconds / 86400 % 30);
        }

        public String getDaysCumulativeString() {
            return Long.toString(seconds / 86400);
        }

        public String getMonthsString() {
            // Counts 30-day months within the remainder of a 365-day year: 400 days gives 400 %
            // 365 = 35, then 35 / 30 = 1.
            return Long.toString(seconds / 86400 % 365 / 30);
        }

        public String getMonthsCumulativeString() {
            return Long.toString(seconds / 86400 / 30);
        }

        public String getYearsString() {
            return Long.toString(seconds / 86400 / 365);
        }

        public String getYearsCumulativeString() {
            // Gives the same value as getYearsString, since years are the largest unit.
            return Long.toString(seconds / 86400 / 365);
        }
    }
}
