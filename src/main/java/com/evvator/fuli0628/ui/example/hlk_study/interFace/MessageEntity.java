package com.evvator.fuli0628.ui.example.hlk_study.interFace;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outgoing message whose content may be a String or a byte array.
 */
public class MessageEntity implements Parcelable
{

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

	public MessageEntity(Parcel source)
	{
		readFromParcel(source);
	}

	public void readFromParcel(Parcel source)
	{

		if (msgContent instanceof String)
		{
			msgContent = source.readString();
		} else if (msgContent instanceof byte[])
		{
			source.readByteArray((byte[]) msgContent);
		}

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
	 * Content is written only when it is a String or byte[]; any other type writes nothing for it,
	 * so the next field follows at once.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A String is written with writeString and a byte[] with writeByteArray, so the reader
		// must know which was used.
		if (msgContent instanceof String)
		{
			dest.writeString((String) msgContent);
		} else if (msgContent instanceof byte[])
		{
			dest.writeByteArray((byte[]) msgContent);
		}
		// msgType and authtoken are not parcelled and are lost on a round trip.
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
