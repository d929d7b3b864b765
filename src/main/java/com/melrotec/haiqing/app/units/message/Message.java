/*
 * Describes the message unit: the constructor sets unitKey to message, and getMainPage names
 * MessageActivity as the page to open. The Parcel constructor and CREATOR rebuild the unit from a
 * Parcel.
 */
package com.melrotec.haiqing.app.units.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.message.page.MessageActivity;

/**
 * The message centre (openUnit://message): its page is MessageActivity, titled from u.message.
 */
public class Message extends BaseUnit implements Parcelable {
    public Message() {
        this.unitKey = "message";
    }

    @Override
    public Class<?> getMainPage() {
        return MessageActivity.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only BaseUnit's fields are written, because Message adds none of its own. The Parcel
        // constructor reads back exactly what super wrote.
        super.writeToParcel(dest, flags);
    }

    protected Message(Parcel in) {
        super(in);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
