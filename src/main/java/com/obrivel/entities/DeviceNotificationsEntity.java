/*
 * Adds the notice's own id to a live feed entry. xSetFields handles only the devicenotificationid
 * field and passes every other name to LiveFeedEntity, so the inherited fields are still filled
 * from the same XML.
 */
package com.obrivel.entities;

/**
 * A notice sent to this device (<DeviceNotification>, service devicenotifications): a live feed
 * entry with the notice's own id, which is what is kept as read.
 */
public class DeviceNotificationsEntity extends LiveFeedEntity
{
	private static final long serialVersionUID = 112452896024464822L;
	
	private String deviceNotificationId = "";
	public String getDeviceNotificationId()
	{
		return this.deviceNotificationId;
	}
	public void setDeviceNotificationId(String a_deviceNotificationId)
	{
		this.deviceNotificationId = a_deviceNotificationId;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("devicenotificationid"))
			setDeviceNotificationId(a_value);
		else
			super.xSetFields(a_fieldName, a_value);
	}
}
