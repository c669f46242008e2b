/*
 * Carries one outgoing message: its content, an ID and the target device's MAC, plus a type and an
 * auth token. Only content, ID and MAC cross a Parcel, and writeToParcel and readFromParcel agree
 * on that order. After unparcelling, msgType and authtoken are therefore at their defaults, 0 and
 * null.
 */
package com.evvator.fuli0628.ui.example.hlk_study.interFace;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageEntity implements Parcelable
{

	/**
	 * Declared as Object so the three-argument constructor can hold a String or a byte[], though
	 * setMsgContent accepts only a String.
	 */
	private Object msgContent;
	private String msgID;
	private String toMacAdress;
	private int msgType;
	private String authtoken;

	public String getAuthtoken()
	{
		return authtoken;
	}

	public void setAuthtoken(String authtoken)
	{
		this.authtoken = authtoken;
	}

	public int getMsgType()
	{
		return msgType;
	}

	public void setMsgType(int msgType)
	{
		this.msgType = msgType;
	}

	/**
	 * Used by CREATOR; fills the fields directly from the parcel.
	 */
	public MessageEntity(Parcel source)
	{
		readFromParcel(source);
	}

	public void readFromParcel(Parcel source)
	{

		// readValue uses the type tag that writeValue stored, so a String or byte[] comes back as
		// the same type, and anything else comes back as null.
		msgContent = source.readValue(MessageEntity.class.getClassLoader());

		msgID = source.readString();
		toMacAdress = source.readString();

	}

	public MessageEntity(Object msgContent, String msgID, String toMacAdress)
	{
		this.msgContent = msgContent;
		this.msgID = msgID;
		this.toMacAdress = toMacAdress;
	}

	public Object getMsgContent()
	{
		return msgContent;
	}

	public void setMsgContent(String msgContent)
	{
		this.msgContent = msgContent;
	}

	public String getMsgID()
	{
		return msgID;
	}

	public void setMsgID(String msgID)
	{
		this.msgID = msgID;
	}

	public String getToMacAdress()
	{
		return toMacAdress;
	}

	public void setToMacAdress(String toMacAdress)
	{
		this.toMacAdress = toMacAdress;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Content is written with its type when it is a String or byte[], so the reader rebuilds it;
	 * any other type is written as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(msgContent instanceof String || msgContent instanceof byte[] ? msgContent : null);
		dest.writeString(msgID);
		dest.writeString(toMacAdress);

	}

	public static final Parcelable.Creator<MessageEntity> CREATOR = new Parcelable.Creator<MessageEntity>()
	{
		public MessageEntity createFromParcel(Parcel source)
		{
			return new MessageEntity(source);
		}

		public MessageEntity[] newArray(int size)
		{
			return new MessageEntity[size];
		}
	};

}
