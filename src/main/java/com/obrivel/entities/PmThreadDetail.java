/*
 * Holds one private message read from XML. xSetFields converts the ids and status to int and
 * datesent to a Date through Utils.safeConvertToDateWSF, and keeps messagetext and
 * messagegroupcode as text. The strings and the date start null, so a message that omits them
 * returns null from those getters.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * One private message of a thread (<PrivateMessage>); status 0 is unread, messagegroupcode marks it read.
 */
public class PmThreadDetail extends XmlClass
{
	private static final long serialVersionUID = -2043658218497125530L;
	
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
	 * senderid and recipientid are both 0 when absent.
	 */
	private int senderid;
	public int getSenderid() {
		return senderid;
	}
	public void setSenderid(int a_senderid) {
		this.senderid = a_senderid;
	}
	
	private int recipientid;
	public int getRecipientid() {
		return recipientid;
	}
	public void setRecipientid(int a_recipientid) {
		this.recipientid = a_recipientid;
	}
	
	private String messagetext;
	public String getMessagetext() {
		return messagetext;
	}
	public void setMessagetext(String a_messagetext) {
		this.messagetext = a_messagetext;
	}
	
	/**
	 * Stays null if the datesent field never arrives. The getter returns the stored Date object
	 * itself.
	 */
	private Date datesent;
	public Date getDatesent() {
		return datesent;
	}
	public void setDatesent(Date a_datesent) {
		this.datesent = a_datesent;
	}
	
	/**
	 * Starts 0, so a message whose status field is missing reads as status 0.
	 */
	private int status;
	public int getStatus() {
		return status;
	}
	public void setStatus(int a_status) {
		this.status = a_status;
	}
	
	private String messagegroupcode;
	public String getMessagegroupcode() {
		return messagegroupcode;
	}
	public void setMessagegroupcode(String a_messagegroupcode) {
		this.messagegroupcode = a_messagegroupcode;
	}
	
	/**
	 * Names match case-insensitively and unknown ones are ignored.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("senderid"))
			setSenderid(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("recipientid"))
			setRecipientid(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("messagetext"))
			setMessagetext(a_value);
		else if (a_fieldName.equalsIgnoreCase("datesent"))
			setDatesent(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("status"))
			setStatus(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("messagegroupcode"))
			setMessagegroupcode(a_value);
	}
}
