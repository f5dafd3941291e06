/*
 * Holds one piece of provider content as the server sends it. xSetFields turns each named text
 * value into the result code, the HTML, or one of three id and title pairs for child providers.
 * The result code is kept as a plain int rather than an enum. The three child slots are separate
 * fields, so a caller walks childid1 to childid3 itself.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * Content from a third-party provider (<IntegrationContent>, service integrationcontent): the result
 * code (IntegrationContentResultCode), the HTML, and up to three child providers (id 0 for none).
 */
public class IntegrationContent extends XmlClass
{
	private static final long serialVersionUID = 719734066149556489L;
	
	private int id;
	@Override
	public int getId()
	{
		return this.id;
	}
	@Override
	public void setId(int a_id)
	{
		this.id = a_id;
	}
	
	/**
	 * Stays 0 until a resultcode field arrives.
	 */
	private int resultcode;
	public int getResultcode()
	{
		return this.resultcode;
	}
	public void setResultcode(int a_resultcode)
	{
		this.resultcode = a_resultcode;
	}
	
	/**
	 * Starts as an empty string rather than null, so content with no contenthtml field can still
	 * be used as a string without a null check.
	 */
	private String contenthtml = "";
	public String getContenthtml()
	{
		return this.contenthtml;
	}
	public void setContenthtml(String a_contenthtml)
	{
		this.contenthtml = a_contenthtml;
	}
	
	/**
	 * Each childidN is read together with childtitleN, but their setters are independent, so a
	 * title can arrive without its id and leave that id at 0.
	 */
	private int childid1;
	public int getChildid1()
	{
		return this.childid1;
	}
	public void setChildid1(int a_childid1)
	{
		this.childid1 = a_childid1;
	}
	
	private String childtitle1 = "";
	public String getChildtitle1()
	{
		return this.childtitle1;
	}
	public void setChildtitle1(String a_childtitle1)
	{
		this.childtitle1 = a_childtitle1;
	}
	
	private int childid2;
	public int getChildid2()
	{
		return this.childid2;
	}
	public void setChildid2(int a_childid2)
	{
		this.childid2 = a_childid2;
	}
	
	private String childtitle2 = "";
	public String getChildtitle2()
	{
		return this.childtitle2;
	}
	public void setChildtitle2(String a_childtitle2)
	{
		this.childtitle2 = a_childtitle2;
	}
	
	private int childid3;
	public int getChildid3()
	{
		return this.childid3;
	}
	public void setChildid3(int a_childid3)
	{
		this.childid3 = a_childid3;
	}
	
	private String childtitle3 = "";
	public String getChildtitle3()
	{
		return this.childtitle3;
	}
	public void setChildtitle3(String a_childtitle3)
	{
		this.childtitle3 = a_childtitle3;
	}
	
	/**
	 * The branches test the name one by one in order; an unmatched name such as childid4 is
	 * dropped.
	 */
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("resultcode"))
			setResultcode(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("contenthtml"))
			setContenthtml(a_value);
		else if (a_fieldName.equalsIgnoreCase("childid1"))
			setChildid1(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("childtitle1"))
			setChildtitle1(a_value);
		else if (a_fieldName.equalsIgnoreCase("childid2"))
			setChildid2(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("childtitle2"))
			setChildtitle2(a_value);
		else if (a_fieldName.equalsIgnoreCase("childid3"))
			setChildid3(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("childtitle3"))
			setChildtitle3(a_value);
	}
}
