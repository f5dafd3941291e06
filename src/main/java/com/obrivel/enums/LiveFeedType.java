/*
 * getValue gives each kind's int, 0 to 4, and fromValue maps an int back to a kind by scanning
 * values().
 */
package com.obrivel.enums;

/**
 * Kind of a live feed entry or device notification. The value is the back-end's type.
 */
public enum LiveFeedType
{
	LIVE_FEED_GENERAL(0),
	LIVE_FEED_BOARD_ANNOUNCEMENT(1),
	LIVE_FEED_BOARD_EVENT(2),
	LIVE_FEED_BOARD_OFFER(3),
	LIVE_FEED_BOARD_MSG(4);

	private int m_value;

	private LiveFeedType(int a_value)
	{
		this.m_value = a_value;
	}

	public int getValue()
	{
		return m_value;
	}

	/**
	 * The constant with the given value; LIVE_FEED_GENERAL for a value that none has.
	 */
	public static LiveFeedType fromValue(int a_value)
	{
		for (LiveFeedType l_item : values())
		{
			if (l_item.getValue() == a_value)
				return l_item;
		}
		// Unknown types are treated as general: fromValue(5) gives LIVE_FEED_GENERAL, the same as
		// fromValue(0).
		return LIVE_FEED_GENERAL;
	}
}
