/*
 * Parcelable record of one finished focus session, sent to the result screen as an extra. The
 * parcel constructor reads the three longs in the same order writeToParcel writes them, so
 * changing one order without the other mixes up the fields.
 */
package com.obtarex.yz.orm.entity.module_focus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One focus session: start and end stamps (ms) and its length in seconds.
 */
public class FocusResultEntity implements Parcelable {

    public long startTs;
    public long endTs;
    public long secs;

    /**
     * The public no-argument constructor lets callers fill the public fields directly.
     */
    public FocusResultEntity() {
    }

    protected FocusResultEntity(Parcel in) {
        startTs = in.readLong();
        endTs = in.readLong();
        secs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTs);
        dest.writeLong(endTs);
        dest.writeLong(secs);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is set.
        return 0;
    }

    public static final Creator<FocusResultEntity> CREATOR = new Creator<FocusResultEntity>() {
        @Override
        public FocusResultEntity createFromParcel(Parcel in) {
            return new FocusResultEntity(in);
        }

        @Override
        public FocusResultEntity[] newArray(int size) {
            return new FocusResultEntity[size];
        }
    };

    @Override
    public String toString() {
        return "FocusResultEntity{startTs=" + startTs + ", endTs=" + endTs + ", secs=" + secs + "}";
    }
}
