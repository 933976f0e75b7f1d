/*
 * Holds ten settings (six strings, a min/max length pair and two flags) and carries them between
 * Android components as a Parcelable. Callers fill it through the nested Builder or the public
 * setters and read it back through the getters. writeToParcel and the private Parcel constructor
 * must keep the same field order and types, because the Parcel stores values only by position and
 * holds no field names. String fields start as empty strings and both lengths as -1 until
 * something sets them.
 */
package com.dalmerex.meet.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonFixConfig implements Parcelable {
    private String title="";
    private String editTitle="";
    private String editHintText="";
    private boolean isShowMinMaxTip=false;
    /**
     * Both lengths stay -1 unless setLengthLimit or the setters change them; values are stored as
     * given, with no check that minLength is not above maxLength.
     */
    private int minLength = -1;
    private int maxLength = -1;
    private String netUrl="";
    private String key="";
    private String defaultValue="";
    private boolean isSingleLine=false;

    /**
     * Every setter writes into the one instance created with the Builder, and build returns that
     * same instance rather than a copy, so calling build twice gives the same object and setters
     * called after build still change it.
     */
    public static class Builder {
        private CommonFixConfig commonFixConfig = new CommonFixConfig();

        public CommonFixConfig build() {
            return commonFixConfig;
        }

        public Builder isShowMinMaxTip(boolean isShowMinMaxTip) {
            commonFixConfig.isShowMinMaxTip = isShowMinMaxTip;
            return this;
        }

        public Builder isSingleLine(boolean isSingleLine) {
            commonFixConfig.isSingleLine = isSingleLine;
            return this;
        }

        public Builder setDefaultValue(String defaultValue) {
            commonFixConfig.defaultValue = defaultValue;
            return this;
        }

        public Builder setEditHintText(String editHintText) {
            commonFixConfig.editHintText = editHintText;
            return this;
        }

        public Builder setEditTitle(String editTitle) {
            commonFixConfig.editTitle = editTitle;
            return this;
        }

        public Builder setKey(String key) {
            commonFixConfig.key = key;
            return this;
        }

        /**
         * Sets both bounds in one call; for example setLengthLimit(2, 20) stores minLength 2 and
         * maxLength 20 exactly as passed, and negative or reversed pairs are stored the same way.
         */
        public Builder setLengthLimit(int minLength, int maxLength) {
            commonFixConfig.minLength = minLength;
            commonFixConfig.maxLength = maxLength;
            return this;
        }

        public Builder setNetUrl(String netUrl) {
            commonFixConfig.netUrl = netUrl;
            return this;
        }

        public Builder setTitle(String title) {
            commonFixConfig.title = title;
            return this;
        }

    }

    public CommonFixConfig() {

    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. A boolean comes back true only
     * when its int is 1, which is what writeToParcel writes for true. A string read here is null
     * if null was written, even though the field defaults are empty strings.
     */
    private CommonFixConfig(Parcel in) {
        title=in.readString();
        editTitle=in.readString();
        editHintText=in.readString();
        isShowMinMaxTip=in.readInt()==1;
        minLength =in.readInt();
        maxLength=in.readInt();
        netUrl=in.readString();
        key=in.readString();
        defaultValue=in.readString();
        isSingleLine=in.readInt()==1;

    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel and to create typed arrays
     * of a given size.
     */
    public static final Creator<CommonFixConfig> CREATOR = new Creator<CommonFixConfig>() {
        @Override
        public CommonFixConfig createFromParcel(Parcel in) {
            return new CommonFixConfig(in);
        }

        @Override
        public CommonFixConfig[] newArray(int size) {
            return new CommonFixConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(editTitle);
        dest.writeString(editHintText);
        // Booleans are packed as 1 or 0 ints, matching the ==1 test in the Parcel constructor.
        dest.writeInt(isShowMinMaxTip?1:0);
        dest.writeInt(minLength);
        dest.writeInt(maxLength);
        dest.writeString(netUrl);
        dest.writeString(key);
        dest.writeString(defaultValue);
        dest.writeInt(isSingleLine?1:0);

    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getEditHintText() {
        return editHintText;
    }

    public String getEditTitle() {
        return editTitle;
    }

    public String getKey() {
        return key;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowMinMaxTip() {
        return isShowMinMaxTip;
    }

    public boolean isSingleLine() {
        return isSingleLine;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setEditHintText(String editHintText) {
        this.editHintText = editHintText;
    }

    public void setEditTitle(String editTitle) {
        this.editTitle = editTitle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public void setShowMinMaxTip(boolean showMinMaxTip) {
        isShowMinMaxTip = showMinMaxTip;
    }

    public void setSingleLine(boolean singleLine) {
        isSingleLine = singleLine;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
