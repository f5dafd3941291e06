/*
 * Checks the image and video galleries reached from the Photo gallery item on the home menu.
 * openGallery stops at the gallery list or opens a named gallery. pager, thumbnail and highlighted
 * read the detail screen's ViewPager and thumbnail strip, so a test can see whether they point at
 * the same image after a swipe, a tap or a return from full screen. The tests also cover the video
 * tab and the outside intent for a video, sharing to Facebook and turning it off through the
 * served hassharing flag, and a load that fails after the backend is stopped.
 */
package com.obrivel.screens.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.horecaexpo.R;
import com.obrivel.imageviewtouch.ImageViewTouch;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;
import com.obrivel.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The image and video galleries, from the home menu's gallery item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest
{
	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	/**
	 * With a null name it stays on the gallery list, otherwise it opens that gallery from the
	 * list.
	 */
	private Device openGallery(String a_name)
	{
		Device l_device = new Device().start().tap("Photo gallery");
		return a_name == null ? l_device : l_device.tap(a_name);
	}

	private static ViewPager pager(Device a_device, int a_id)
	{
		return (ViewPager) a_device.current().findViewById(a_id);
	}

	/**
	 * Thumbnails are the children of the strip's container, one per image and in the same order.
	 */
	private static View thumbnail(Device a_device, int a_index)
	{
		return ((ViewGroup) a_device.current().findViewById(R.id.ImageGalleryScreenSmallScrollerContainer)).getChildAt(a_index);
	}

	/**
	 * A thumbnail counts as selected when its selection cell is painted in the theme's primary
	 * text colour; this expects that background to be a ColorDrawable.
	 */
	private static boolean highlighted(View a_thumbnail)
	{
		int l_color = ((ColorDrawable) a_thumbnail.findViewById(R.id.ImageGallerySmallScrollerCellSelected).getBackground()).getColor();
		return l_color == Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getPrimarytextcolor());
	}

	@Test
	public void theListShowsTheImageGalleriesAndTheVideosTabTheVideoGalleries()
	{
		StandInBackend.start();
		Device l_device = openGallery(null);

		assertTrue(l_device.current() instanceof ImageGalleryVertListScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Opening day", "The ribbon, the first visitors and the halls filling up.",
			"Barista championship", "Twelve baristas, one stage and a lot of coffee.")));
		ImageView l_cover = (ImageView) l_device.current().findViewById(R.id.ImageGalleryVertListCellImage);
		// The cover image must be set, not just the texts.
		assertTrue(l_cover.getDrawable() != null);

		l_device.tap("Videos");
		assertTrue(l_device.current() instanceof VideoGalleryVertListScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Fair highlights", "Workshops")));
		// The Videos tab replaces the image galleries instead of adding to them.
		assertFalse(l_device.texts().contains("Opening day"));
	}

	@Test
	public void aGallerysPagerAndThumbnailStripFollowEachOther()
	{
		StandInBackend.start();
		Device l_device = openGallery("Opening day");
		ViewPager l_pager = pager(l_device, R.id.DetailImageGalleryViewPager);

		assertTrue(l_device.texts().containsAll(Arrays.asList("The ribbon", "The mayor opens the fair at 10:00.")));
		// Opening day has three images, and the first starts out highlighted.
		assertEquals(3, l_pager.getAdapter().getCount());
		assertTrue(highlighted(thumbnail(l_device, 0)));

		// One swipe moves the pager to image 1, and the highlight follows from thumbnail 0 to
		// thumbnail 1.
		l_device.swipe(true);
		assertEquals(1, l_pager.getCurrentItem());
		assertFalse(highlighted(thumbnail(l_device, 0)));
		assertTrue(highlighted(thumbnail(l_device, 1)));

		// Tapping the button of thumbnail 2 drives the pager in the other direction.
		l_device.tap(thumbnail(l_device, 2).findViewById(R.id.ImageGallerySmallScrollerCellButton));
		assertEquals(2, l_pager.getCurrentItem());
		assertTrue(highlighted(thumbnail(l_device, 2)));
	}

	@Test
	public void theFullScreenZoomsSwipesAndBackReturnsToTheSameImage()
	{
		StandInBackend.start();
		// The swipe places the detail screen on image 1 before full screen opens.
		Device l_device = openGallery("Opening day").swipe(true);

		l_device.tap(l_device.app().getString(R.string.str_gallery_fullscreen));
		assertTrue(l_device.current() instanceof ImageGalleryFullViewScreen);
		ViewPager l_pager = pager(l_device, R.id.fullImageViewPager);
		// Full screen opens on the image the detail pager was showing.
		assertEquals(1, l_pager.getCurrentItem());

		l_device.pinch(true);
		ImageViewTouch l_image = null;
		// The pager holds its neighbouring pages as children too; the page on screen is the child
		// whose left edge equals the scroll offset, and only its image received the pinch.
		for (int i = 0; i < l_pager.getChildCount(); i++)
			if (l_pager.getChildAt(i).getLeft() == l_pager.getScrollX())
				l_image = (ImageViewTouch) l_pager.getChildAt(i).findViewById(R.id.ImageGalleryFullViewScreenImage);
		// A pinch out must zoom past 1.5.
		assertTrue(l_image.getScale() > 1.5f);

		l_device.swipe(true).swipe(true);
		// From image 1 the two swipes end on image 2, the last of three.
		assertEquals(2, l_pager.getCurrentItem());

		// Back passes the full-screen position to the detail screen, so both its pager and its
		// highlight are on 2.
		l_device.back();
		assertTrue(l_device.current() instanceof ImageGalleryHorzDetailScreen);
		assertEquals(2, pager(l_device, R.id.DetailImageGalleryViewPager).getCurrentItem());
		assertTrue(highlighted(thumbnail(l_device, 2)));
	}

	@Test
	public void aVideoGalleryListsItsVideosAndEachOpensItsVideo()
	{
		StandInBackend.start();
		Device l_device = openGallery(null).tap("Videos").tap("Fair highlights");

		assertTrue(l_device.current() instanceof VideoGalleryItemListScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Day one", "Opening and first tastings.", "Day two")));
		// Only the tapped gallery's videos appear: one from another video gallery must be missing.
		assertFalse("only this gallery's videos", l_device.texts().contains("Pasta by hand"));

		l_device.tap("Day two");
		// A video opens outside the app, so its URL is read from the newest intent the device left
		// to.
		Intent l_video = l_device.leftTo().get(l_device.leftTo().size() - 1);
		assertEquals(Intent.ACTION_VIEW, l_video.getAction());
		assertEquals("https://www.example.com/videos/day-two.mp4", l_video.getDataString());

		// Back goes one level at a time: first to the video list, then to the home screen.
		l_device.back();
		assertTrue(l_device.current() instanceof VideoGalleryVertListScreen);
		l_device.back();
		assertTrue(l_device.current() instanceof HomeScreen);
	}

	@Test
	public void theCurrentImageIsSharedWhenTheServerAllowsSharing()
	{
		StandInBackend.start();
		Device l_device = openGallery("Opening day").swipe(true);

		// With sharing on, the first nav bar button is the share button.
		LinearLayout l_buttons = (LinearLayout) l_device.current().findViewById(R.id.NavBarButtons);
		assertTrue(l_buttons.getChildAt(0) instanceof NavBarImageButton);
		l_device.tap(l_buttons.getChildAt(0)).tap("Facebook").tap("OK");

		// The newest entry of Request.getFeed() is the shared post, which carries image 1's name
		// and picture because that is where the swipe left the pager.
		android.os.Bundle l_post = com.facebook.Request.getFeed().get(com.facebook.Request.getFeed().size() - 1);
		assertEquals("First visitors", l_post.getString("name"));
		assertTrue(l_post.getString("picture").endsWith("/images/opening_2.png"));
	}

	@Test
	public void noShareButtonWhenTheServerTurnsSharingOff()
	{
		// Swapping hassharing to false makes the server turn sharing off.
		StandInBackend.startWithContent("<hassharing>true</hassharing>", "<hassharing>false</hassharing>");
		Device l_device = openGallery("Opening day");

		assertTrue(l_device.texts().contains("The ribbon"));
		// The gallery still loads, but the nav bar gets no buttons at all.
		assertEquals(0, ((LinearLayout) l_device.current().findViewById(R.id.NavBarButtons)).getChildCount());
	}

	@Test
	public void aLoadErrorSaysSoAndLeavesTheListEmpty()
	{
		StandInBackend.start();
		Device l_device = new Device().start();
		// The backend serves the start-up and is stopped only afterwards, so only the gallery's
		// own load fails.
		StandInBackend.stop();
		l_device.tap("Photo gallery");

		assertTrue(l_device.current() instanceof ImageGalleryVertListScreen);
		assertEquals(l_device.app().getString(R.string.str_loaddataerror), ShadowToast.getTextOfLatestToast());
		assertFalse(l_device.texts().contains("Opening day"));
		// After the failure the list has no adapter at all, not just an empty one.
		assertNull(((android.widget.ListView) l_device.current().findViewById(R.id.BaseGalleryVerticalListScreenListView)).getAdapter());
	}
}
