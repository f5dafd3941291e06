package com.obrivel.screens.twitterscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.obrivel.horecaexpo.R;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

/** The Twitter feed from the menu: the account's timeline or a hashtag's search, through the Twitter stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TwitterTest
{
	/**
	 * The default zone saved before each test and put back in After, so UTC does not leak into
	 * other tests in the same JVM.
	 */
	private TimeZone m_zone;

	@Before
	public void utc()
	{
		// tweets are dated in UTC and shown in the device's zone
		m_zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void stopBackend()
	{
		StandInBackend.stop();
		TimeZone.setDefault(m_zone);
	}

	private static Device openTwitter()
	{
		return new Device().start().tap("News").tap("Exhibitors").tap("Twitter");
	}

	/** The row of the feed that shows this text. */
	private static View row(Device a_device, String a_text)
	{
		View l_row = a_device.view(a_text);
		// Climbs to the direct child of the ListView, so the row's other views can be found by id.
		// A text outside the list would climb past the root and fail the cast.
		while (!(l_row.getParent() instanceof ListView))
			l_row = (View) l_row.getParent();
		return l_row;
	}

	private static View tweetButton(Device a_device)
	{
		// The first child of the nav-bar container is taken as the tweet button. In the
		// refused-token test the container is empty, and getChildAt would return null.
		return ((LinearLayout) a_device.current().findViewById(R.id.NavBarButtons)).getChildAt(0);
	}

	@Test
	public void theAccountsTweetsShowWithAvatarNameDateAndText()
	{
		StandInBackend.start();
		Device l_device = openTwitter();

		assertTrue(l_device.current() instanceof TwitterScreen);
		// The first nine texts are the screen title followed, for each tweet, by handle, name,
		// date in UTC and text, newest first. Only this prefix is compared, so further texts may
		// follow.
		assertEquals(Arrays.asList("Twitter", "horecaexpo", "Horeca Expo", "1/15/24 14:00", "The barista final starts at 15:00 on the main stage.",
			"horecaexpo", "Horeca Expo", "1/15/24 08:00", "Doors open at 10:00. See you in halls 1 to 4! #horecaexpo"),
			l_device.texts().subList(0, 9));
		assertFalse("another account's tweet", l_device.texts().contains("Twelve baristas, one stage. Come and taste! #horecaexpo #coffee"));
		View l_row = row(l_device, "The barista final starts at 15:00 on the main stage.");
		RoundedDrawable l_avatar = (RoundedDrawable) ((android.widget.ImageView) l_row.findViewById(R.id.tweet_user_avatar)).getDrawable();
		assertEquals(0xFF1B4F8A, l_avatar.getSourceBitmap().getPixel(10, 10));
		// A tweet without media hides its image view, while the older tweet has media and shows
		// it.
		assertEquals(View.GONE, l_row.findViewById(R.id.tweet_media_image).getVisibility());
		assertEquals(View.VISIBLE, row(l_device, "Doors open at 10:00. See you in halls 1 to 4! #horecaexpo").findViewById(R.id.tweet_media_image).getVisibility());
	}

	@Test
	public void aHashtagShowsTheSearchFeedAsManyAsAskedAndATweetOpensItsLink()
	{
		// The pairs turn the account into a hashtag and lower the tweet count from 20 to 3.
		StandInBackend.startWithContent("<usernameorhashtag>horecaexpo</usernameorhashtag>", "<usernameorhashtag>#horecaexpo</usernameorhashtag>",
			"<tweetcount>20</tweetcount>", "<tweetcount>3</tweetcount>");
		Device l_device = openTwitter();

		assertTrue(l_device.texts().containsAll(Arrays.asList("Fresh pasta workshop in hall 2 at 13:00. #HorecaExpo",
			"Twelve baristas, one stage. Come and taste! #horecaexpo #coffee", "Doors open at 10:00. See you in halls 1 to 4! #horecaexpo")));
		// The adapter's count, rather than the visible children, proves the feed was cut to three.
		assertEquals(3, ((ListView) l_device.current().findViewById(R.id.VerticalListScreenListView)).getAdapter().getCount());

		l_device.tap("Twelve baristas, one stage. Come and taste! #horecaexpo #coffee");
		// The last intent the device left the app with is a VIEW of the tapped tweet's status
		// link.
		Intent l_link = l_device.leftTo().get(l_device.leftTo().size() - 1);
		assertEquals(Intent.ACTION_VIEW, l_link.getAction());
		assertEquals("https://twitter.com/baristaguild/status/1746900000000000201", l_link.getDataString());
	}

	@Test
	public void theTweetButtonHandsTheAccountToATwitterAppOrSaysThereIsNone()
	{
		StandInBackend.start();
		Device l_device = openTwitter();

		l_device.tap(tweetButton(l_device));
		assertTrue(l_device.texts().contains(l_device.app().getString(R.string.str_noTwitterApp)));
		l_device.tap(l_device.app().getString(R.string.str_ok));

		// With a package of that name installed, the same button sends an intent to it instead of
		// the dialog, carrying the account handle prefixed with @.
		l_device.installApp("com.twitter.android").tap(tweetButton(l_device));
		Intent l_tweet = l_device.leftTo().get(l_device.leftTo().size() - 1);
		assertEquals("com.twitter.android", l_tweet.getPackage());
		assertEquals("@horecaexpo", l_tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aRefusedTokenShowsTheLoadError()
	{
		StandInBackend.startWithContent("<apikey>YOUR_API_KEY</apikey>", "<apikey>ANOTHER_APP</apikey>");
		Device l_device = openTwitter();

		assertEquals(l_device.app().getString(R.string.str_loaddataerror), ShadowToast.getTextOfLatestToast());
		// The error appears only as a toast: no dialog opens and the nav bar gets no buttons.
		assertNull(l_device.dialog());
		assertEquals(0, ((ViewGroup) l_device.current().findViewById(R.id.NavBarButtons)).getChildCount());
	}

	@Test
	public void aFeedThatFailsForAnUnknownAccountSaysNoTweetsWereFound()
	{
		StandInBackend.startWithContent("<usernameorhashtag>horecaexpo</usernameorhashtag>", "<usernameorhashtag>nosuchaccount</usernameorhashtag>");
		Device l_device = openTwitter();

		assertTrue(l_device.texts().contains(l_device.app().getString(R.string.str_noDataForGivenTweetValue)));
	}
}
