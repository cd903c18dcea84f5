/*
 * Holds one challenge record and lets Android pass it between components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: three strings, two
 * ints around a double, two more strings, then the state int. Changing either method alone
 * misaligns every later field.
 */
package com.fennero.timedeposit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前挑战
 */
public class CurrentChallenge implements Parcelable {

    /**
     * id : example value
     * openid : example value
     * userName : example value
     * contractDays : 0
     * dailyTarget : 0
     * challengedGold : 0
     * beginDate : example value
     * endDate : example value
     * challengedState : 0
     */

    public String id;
    public String openid;
    public String userName;
    public int contractDays;
    public double dailyTarget;
    public int challengedGold;
    public String beginDate;
    public String endDate;
    /**
     * A challenge built with the no-argument constructor starts with state -1, while one rebuilt
     * from a Parcel takes whatever value was written.
     */
    public int challengedState = -1;

    protected CurrentChallenge(Parcel in) {
        id = in.readString();
        openid = in.readString();
        userName = in.readString();
        contractDays = in.readInt();
        dailyTarget = in.readDouble();
        challengedGold = in.readInt();
        beginDate = in.readString();
        endDate = in.readString();
        challengedState = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Creator<CurrentChallenge> CREATOR = new Creator<CurrentChallenge>() {
        @Override
        public CurrentChallenge createFromParcel(Parcel in) {
            return new CurrentChallenge(in);
        }

        @Override
        public CurrentChallenge[] newArray(int size) {
            return new CurrentChallenge[size];
        }
    };

    public CurrentChallenge() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(openid);
        dest.writeString(userName);
        dest.writeInt(contractDays);
        dest.writeDouble(dailyTarget);
        dest.writeInt(challengedGold);
        dest.writeString(beginDate);
        dest.writeString(endDate);
        dest.writeInt(challengedState);
    }
}
