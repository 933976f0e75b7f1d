/*
 * Parcelable model of one image in the picker: its file path plus selected, position, original and
 * edited flags. Identity rests only on the path, because equals and hashCode ignore the flags, so
 * list and set lookups match items by path. The private Parcel constructor must read fields in the
 * exact order writeToParcel writes them.
 */
package com.dalmerex.meet.photo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable{
    private String path;
    private boolean selected;
    private int position;
    /**
     * Both default to false; the four-argument constructor never sets edited, so it stays false
     * there.
     */
    private boolean original = false;
    private boolean edited = false;

    public PhotoItem() {

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isOriginal() {
        return original;
    }

    public int describeContents() {
        return 0;
    }

    public boolean isEdited() {
        return edited;
    }

    // Two items are equal when they point to the same file path
    public boolean equals(Object o) {
        // Two items whose paths are both null count as equal.
        if(this == o) {
            return true;
        } else if(o == null) {
            return false;
        } else if(!(o instanceof PhotoItem)) {
            return false;
        } else {
            PhotoItem other = (PhotoItem)o;
            if(this.path == null) {
                if(other.path != null) {
                    return false;
                }
            } else if(!this.path.equals(other.path)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Raw Creator whose createFromParcel and newArray delegate to the typed helpers createItem and
     * createArray.
     */
    public static final Creator<PhotoItem> CREATOR = new Creator() {
        public PhotoItem[] createArray(int size) {
            return new PhotoItem[size];
        }

        public PhotoItem createItem(Parcel source) {
            return new PhotoItem(source);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };
    /**
     * The read order string, byte, int, byte, byte mirrors writeToParcel; changing one side
     * without the other misreads every later field.
     */
    private PhotoItem(Parcel source) {
        this.path = source.readString();
        this.selected = source.readByte() != 0;
        this.position = source.readInt();
        this.original = source.readByte() != 0;
        this.edited = source.readByte() != 0;
    }

    public PhotoItem(String path, boolean selected, int position, boolean isOriginal) {
        this.path = path;
        this.selected = selected;
        this.position = position;
        this.original = isOriginal;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte)(this.selected?1:0));
        dest.writeInt(this.position);
        dest.writeByte((byte)(this.original?1:0));
        dest.writeByte((byte)(this.edited?1:0));
    }

    public int hashCode() {
        int result = 1;
        // Hashes only the path to agree with equals; a null path gives 31 * 1 + 0 = 31.
        result = 31 * result + (this.path == null?0:this.path.hashCode());
        return result;
    }
}
