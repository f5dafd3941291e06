/*
 * Checks sharing from detail screens. share taps the first navigation-bar button, picks a network
 * in the dialog and confirms with OK. The Facebook test reads the posts recorded by
 * Request.getFeed. The Twitter tests install a receiving app with Device.installApp and read the
 * intent sent to it from leftTo, or check that nothing leaves when no such app is installed.
 */
package com.obrivel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.facebook.Request;
import com.obrivel.horecaexpo.R;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Sharing an announcement, event, offer or gallery image: the choice of network, Facebook's post, the Twitter app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SharingTest
{
	/**
	 * Every test starts its own back-end, so every test must stop it.
	 */
	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	/** Taps the detail's share button and chooses the network in the dialog. */
	private static Device share(Device a_device, String a_network)
	{
		// The share button is taken as child 0 of the NavBarButtons layout, not found by its text.
		a_device.tap(((LinearLayout) a_device.current().findViewById(R.id.NavBarButtons)).getChildAt(0));
		assertTrue(a_device.texts().containsAll(Arrays.asList("Share with", "Facebook", "Twitter")));
		// Taps the network's name, then the dialog's OK button by its string resource; each tap
		// settles.
		return a_device.tap(a_network).tap(a_device.app().getString(R.string.str_ok));
	}

	@Test
	public void anAnnouncementIsPostedToFacebook()
	{
		StandInBackend.start();
		Device l_device = share(new Device().start().tap("News").tap("Opening day programme"), "Facebook");

		List<Bundle> l_feed = Request.getFeed();
		// The newest post is the last in the feed.
		Bundle l_post = l_feed.get(l_feed.size() - 1);
		assertEquals("Opening day programme", l_post.getString("name"));
		assertEquals("Horeca Expo", l_post.getString("caption"));
		assertEquals("https://www.example.com/news/13", l_post.getString("link"));
		assertTrue(l_post.getString("description").startsWith("The fair opens at 10:00"));
		assertEquals(l_device.app().getString(R.string.str_SharingSuccess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEventGoesToTheTwitterAppWithItsTitleAndLink()
	{
		StandInBackend.start();
		// Installed before the share, so the app finds an activity that takes ACTION_SEND with
		// text/plain.
		Device l_device = new Device().start().installApp("com.twitter.android");
		share(l_device.tap("Events").tap("Barista championship final"), "Twitter");

		Intent l_tweet = l_device.leftTo().get(l_device.leftTo().size() - 1);
		assertEquals(Intent.ACTION_SEND, l_tweet.getAction());
		assertEquals("com.twitter.android", l_tweet.getComponent().getPackageName());
		// The tweet text is the title, one space, then the event's link.
		assertEquals("Barista championship final https://www.example.com/events/2", l_tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aGalleryImageGoesToTheTwitterAppWithItsTitleAndImage()
	{
		StandInBackend.start();
		Device l_device = new Device().start().installApp("com.twitter.android");
		// swipe(true) moves the gallery on to the next image before sharing, which is why the
		// expected file name ends in _2.
		share(l_device.tap("Photo gallery").tap("Opening day").swipe(true), "Twitter");

		String l_text = l_device.leftTo().get(l_device.leftTo().size() - 1).getStringExtra(Intent.EXTRA_TEXT);
		// The host is not fixed, so only the start and the file name are checked; on failure the
		// message shows the whole text.
		assertTrue(l_text, l_text.startsWith("First visitors http://") && l_text.endsWith("/images/opening_2.png"));
	}

	@Test
	public void withoutATwitterAppAnOfferShareSaysSo()
	{
		StandInBackend.start();
		Device l_device = share(new Device().start().tap("Offers").tap("10% off coffee machines"), "Twitter");

		assertTrue(l_device.texts().contains(l_device.app().getString(R.string.str_noTwitterApp)));
		// With no Twitter app installed, no intent leaves the app.
		assertTrue(l_device.leftTo().isEmpty());
	}
}
