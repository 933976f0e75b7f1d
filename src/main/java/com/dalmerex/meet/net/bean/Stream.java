/*
 * Parcelable record of one stream post: ids, date, content, a photo string, praise and comment
 * counts, coordinates, location, user fields and a praise status string. The Parcel constructor
 * and writeToParcel must read and write all fifteen fields in the same order with the same types,
 * since the Parcel stores values only by position. toPraise, cancelPraise and isPraise work
 * together on praiseStatus, where "1" is the only value that isPraise treats as praised.
 */
package com.dalmerex.meet.net.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Stream implements Parcelable {

    private long id;
    private long userId;
    private String date;
    private String content;
    /**
     * RecStream passes this whole string to CsvUtil.firstNonEmpty to pick its photo URL.
     */
    private String photo;
    /**
     * Praise and comment counts are plain ints stored as given; nothing here keeps praise in step
     * with praiseStatus.
     */
    private int praise;
    private int comment;
    private double lat;
    private double lng;
    private String location;
    private String avatar;
    private String nickName;
    private String userName;
    private int sex;
    /**
     * A string rather than a boolean: toPraise writes "1", cancelPraise writes "0", and any other
     * value, including null, counts as not praised in isPraise.
     */
    private String praiseStatus;

    /**
     * Reads in writeToParcel order. Adding a field means adding it at the same position in both
     * methods, or every later value is read into the wrong field.
     */
    public Stream(Parcel in) {
        id = in.readLong();
        userId = in.readLong();
        date = in.readString();
        content = in.readString();
        photo = in.readString();
        praise = in.readInt();
        comment = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        location = in.readString();
        avatar = in.readString();
        nickName = in.readString();
        userName = in.readString();
        sex = in.readInt();
        praiseStatus = in.readString();
    }

    public static final Creator<Stream> CREATOR = new Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel in) {
            return new Stream(in);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };

    /**
     * Changes only praiseStatus; the caller has to adjust the praise count itself.
     */
    public void cancelPraise() {
        praiseStatus = "0";
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getAvatar() {
        return avatar;
    }

    public int getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public int getPraise() {
        return praise;
    }

    public String getPraiseStatus() {
        return praiseStatus;
    }

    public int getSex() {
        return sex;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * 判断是否已赞
     *
     * @return true:已赞, false:未赞.
     */
    public boolean isPraise() {
        // The isEmpty check keeps a null praiseStatus from reaching equals; "1" is the only value
        // that yields true.
        return !TextUtils.isEmpty(praiseStatus) && praiseStatus.equals("1");
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setPraiseStatus(String praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Like cancelPraise, this leaves the praise count untouched.
     */
    public void toPraise() {
        praiseStatus = "1";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout that the constructor above reads back.
        dest.writeLong(id);
        dest.writeLong(userId);
        dest.writeString(date);
        dest.writeString(content);
        dest.writeString(photo);
        dest.writeInt(praise);
        dest.writeInt(comment);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(location);
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeString(userName);
        dest.writeInt(sex);
        dest.writeString(praiseStatus);
    }
}
