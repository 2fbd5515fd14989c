/*
 * Carries a dictionary name and content code as two strings and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor form a pair that must stay
 * in step, and CREATOR rebuilds instances from a parcel.
 */
package com.calverel.xiangpai.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskScoreBean  implements Parcelable {
    private String dictionaryName;
    private String dictionaryContentCode;

    public TaskScoreBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Adding or reordering a field
     * on only one side would shift every later value.
     */
    protected TaskScoreBean(Parcel in) {
        dictionaryName = in.readString();
        dictionaryContentCode = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the type, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<TaskScoreBean> CREATOR = new Creator<TaskScoreBean>() {
        @Override
        public TaskScoreBean createFromParcel(Parcel in) {
            return new TaskScoreBean(in);
        }

        @Override
        public TaskScoreBean[] newArray(int size) {
            return new TaskScoreBean[size];
        }
    };

    public String getDictionaryName() {
        return dictionaryName;
    }

    public void setDictionaryName(String dictionaryName) {
        this.dictionaryName = dictionaryName;
    }

    public String getDictionaryContentCode() {
        return dictionaryContentCode;
    }

    public void setDictionaryContentCode(String dictionaryContentCode) {
        this.dictionaryContentCode = dictionaryContentCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dictionaryName);
        dest.writeString(dictionaryContentCode);
    }
}
