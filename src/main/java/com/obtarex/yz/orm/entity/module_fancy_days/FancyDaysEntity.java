package com.obtarex.yz.orm.entity.module_fancy_days;

/**
 * A day to count down to: its title and its date (ms).
 */
public class FancyDaysEntity {

    public String title;
    public long expireTime;

    @Override
    public String toString() {
        return "FancyDaysEntity{title='" + title + "', expireTime=" + expireTime + "}";
    }
}
