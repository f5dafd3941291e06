/*
 * Holds one board message as parsed from named text fields: message and sender ids, sender name,
 * thumbnail address, text and send date.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * A message on the community board (<BoardMessage>).
 */
public class BoardMessage extends XmlClass
{
	private static final long serialVersionUID = -5187244632391703314L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	/**
	 * Sender's id, kept separate from the message's own id.
	 */
	private int senderid;
	public int getSenderId() {
		return senderid;
	}
	public void setSenderId(int a_senderid) {
		this.senderid = a_senderid;
	}
	
	/**
	 * Unlike Announcement, the text fields have no default, so they stay null when their field is
	 * absent.
	 */
	private String sendername;
	public String getSenderName() {
		return sendername;
	}
	public void setSenderName(String a_sendername) {
		this.sendername = a_sendername;
	}
	
	private String thumbnailurl;
	public String getThumbNailUrl() {
		return thumbnailurl;
	}
	public void setThumbNailUrl(String a_thumbnailurl) {
		this.thumbnailurl = a_thumbnailurl;
	}
	
	private String messagetext;
	public String getMessageText() {
		return messagetext;
	}
	public void setMessageText(String a_messagetext) {
		this.messagetext = a_messagetext;
	}
	
	/**
	 * Null until a datesent field is parsed.
	 */
	private Date datesent;
	public Date getDateSent() {
		return datesent;
	}
	public void setDateSent(Date a_datesent) {
		this.datesent = a_datesent;
	}
	
	public void xSetFields(String a_fieldName, String a_value) {
		// Names match case-insensitively; the two ids go through Utils.safeConvertToInt, the date
		// through Utils.safeConvertToDateWSF, and the texts are stored as given. Unknown names are
		// ignored.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("senderid"))
			setSenderId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("sendername"))
			setSenderName(a_value);
		else if (a_fieldName.equalsIgnoreCase("thumbnailurl"))
			setThumbNailUrl(a_value);
		else if (a_fieldName.equalsIgnoreCase("messagetext"))
			setMessageText(a_value);
		else if (a_fieldName.equalsIgnoreCase("datesent"))
			setDateSent(Utils.safeConvertToDateWSF(a_value));
	}
}
