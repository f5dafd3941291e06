/*
 * Drives the community messaging screens through a Device against StandInBackend, with a fresh
 * backend in every test that stopBackend shuts down afterwards. Each test begins with start(),
 * which serves the default content with the Private messages and Visitors items on the home menu,
 * and then openLoggedIn, because these items need a logged-in user before they open. Assertions
 * read the visible texts in screen order, so many checks find one text and then look at its
 * neighbours by index. unreadMark walks the view tree up to a thread row. The last test logs one
 * user out and another in on a new Device to see what the first one sent.
 */
package com.obrivel.screens.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** Community messages: the board, posting to it, private threads, a thread read, replies and messages from a profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesTest
{
	/**
	 * Runs after every test, failed ones included, so no test meets a backend still running with
	 * the state an earlier test changed.
	 */
	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	/** The default content with Private messages and Visitors on the home menu beside the Message board. */
	private static Device start()
	{
		// Each pair swaps a category 4 entry for a category 1 entry, and category 1 is the home
		// menu that the tests tap from.
		StandInBackend.startWithContent("<categoryid>4</categoryid><name>Private messages</name>", "<categoryid>1</categoryid><name>Private messages</name>",
				"<categoryid>4</categoryid><name>Visitors</name>", "<categoryid>1</categoryid><name>Visitors</name>");
		return new Device().start();
	}

	/** Opens the menu item, which asks to log in first, logs in and opens it again. */
	private static Device openLoggedIn(Device a_device, String a_item, String a_email, String a_password)
	{
		// The first tap only brings up the login dialog, and the assertion checks that the item
		// really is login-gated. The tap after OK is the one that opens the screen.
		a_device.tap(a_item);
		assertTrue("logged out: the login dialog first", a_device.texts().contains(Device.app().getString(R.string.str_signIn)));
		a_device.type("EndUserLoginUsername", a_email).type("EndUserLoginPassword", a_password).tap(Device.app().getString(R.string.str_signIn));
		return a_device.tap("OK").tap(a_item);
	}

	/**
	 * Climbs the parents of the view holding the user's name until it reaches the first
	 * PmThreadListElement row, then reads the unread icon inside that row only, so another
	 * thread's icon is never read. The name must be on screen inside such a row.
	 */
	private static boolean unreadMark(Device a_device, String a_otherUser)
	{
		View l_view = a_device.view(a_otherUser);
		while (l_view.getId() != R.id.PmThreadListElement)
			l_view = (View) l_view.getParent();
		return l_view.findViewById(R.id.PmThreadListUnreadIcon).getVisibility() == View.VISIBLE;
	}

	@Test
	public void boardShowsThePostsNewestFirstPagesOnAndOpensTheSender()
	{
		Device l_device = openLoggedIn(start(), "Message board", "anna@horeca.example", "anna123");
		List<String> l_texts = l_device.texts();
		assertTrue(l_device.current() instanceof BoardMessageListScreen);
		// In the board a post's sender sits two texts above its body, hence the index minus 2.
		assertEquals("Liam O'Brien", l_texts.get(l_texts.indexOf("Meet us for a drink at The Brass Tap stand.") - 2));
		// Newest first: the 17:45 post must come before the 17:00 one, and the oldest post is not
		// on page 1 at all.
		assertTrue(l_texts.indexOf("Jan 15, 2024 17:45") < l_texts.indexOf("Jan 15, 2024 17:00"));
		assertFalse(l_texts.contains("Who is joining the barista workshop on Tuesday?"));

		// Scrolling brings the More button into view, the tap loads page 2, and the second scroll
		// reaches its end.
		l_device.scroll().tap(Device.app().getString(R.string.str_more)).scroll();
		assertTrue("page 2: the oldest", l_device.texts().contains("Who is joining the barista workshop on Tuesday?"));
		// A sender's name opens that user's profile, which shows the company.
		l_device.tap("Bram de Vries");
		assertTrue(l_device.current() instanceof EndUserDetailScreen);
		assertTrue(l_device.texts().contains("De Gouden Lepel"));
	}

	@Test
	public void postingSendsNoEmptyTextAndShowsThePostOnTopOfTheFirstPage()
	{
		Device l_device = openLoggedIn(start(), "Message board", "bram@horeca.example", "bram123");
		// Opens the send form, then sends a text of spaces only, which must post nothing:
		// afterwards the backend state may hold no board entry with id 13.
		l_device.tap(Device.app().getString(R.string.str_send)).type("BoardMessagesMessageEdit", "   ").tap(Device.app().getString(R.string.str_send));
		assertFalse("nothing sent", StandInBackend.get("state").contains("<kind>board</kind><id>13</id>"));

		// Moving to page 2 before posting shows that a successful post brings the list back to
		// page 1.
		l_device.scroll().tap(Device.app().getString(R.string.str_more));
		l_device.type("BoardMessagesMessageEdit", "Lunch at the lounge?").tap(Device.app().getString(R.string.str_send));
		List<String> l_texts = l_device.texts();
		// Texts 1 and 3 are the top post's sender and body, so the new post leads the list.
		assertEquals("Bram de Vries", l_texts.get(1));
		assertEquals("Lunch at the lounge?", l_texts.get(3));
		assertFalse("page 1 again", l_device.scroll().texts().contains("Who is joining the barista workshop on Tuesday?"));
		// Past the top post the text must not appear again, so the edit field was emptied.
		assertFalse("the field is cleared", l_texts.subList(4, l_texts.size()).contains("Lunch at the lounge?"));
	}

	@Test
	public void aMessageInAThreadThatCouldNotLoadGoesToItsOtherUser()
	{
		Device l_device = openLoggedIn(start(), "Private messages", "anna@horeca.example", "anna123");
		// With the backend stopped the thread fails to load and its messages are missing, yet the
		// screen stays open.
		StandInBackend.stop();
		l_device.tap("Bram de Vries");
		assertFalse(l_device.texts().contains("Yes, at eleven?"));

		// After the restart the reply still reaches Bram's thread, and the reload after sending
		// shows the old message next to the new one.
		StandInBackend.start();
		l_device.type("PmThreadDetailsEdit", "Are you at the stand?").tap(Device.app().getString(R.string.str_send));
		assertTrue(l_device.texts().containsAll(Arrays.asList("Yes, at eleven?", "Are you at the stand?")));
	}

	@Test
	public void threadsShowTheOtherUsersCountsAndUnreadMarks()
	{
		Device l_device = openLoggedIn(start(), "Private messages", "anna@horeca.example", "anna123");
		List<String> l_texts = l_device.texts();
		assertTrue(l_device.current() instanceof PrivateMessagesThreadList);
		// A thread row reads the name, then the message count in brackets, then the latest
		// message.
		assertEquals("(3)", l_texts.get(l_texts.indexOf("Bram de Vries") + 1));
		assertEquals("I will be at stand B12 first.", l_texts.get(l_texts.indexOf("Bram de Vries") + 2));
		assertTrue(unreadMark(l_device, "Bram de Vries"));
		assertFalse(unreadMark(l_device, "Elena Rossi"));
	}

	@Test
	public void aThreadShowsItsMessagesInOrderAndOpeningItMarksThemRead()
	{
		Device l_device = openLoggedIn(start(), "Private messages", "anna@horeca.example", "anna123").tap("Bram de Vries");
		List<String> l_texts = l_device.texts();
		// Messages run from oldest to newest down the screen.
		assertTrue(l_texts.indexOf("Hello Bram, shall we meet at the lounge?") < l_texts.indexOf("Yes, at eleven?"));
		assertTrue(l_texts.indexOf("Yes, at eleven?") < l_texts.indexOf("I will be at stand B12 first."));

		// Back on the list, the thread has been read, so its unread mark must be gone.
		l_device.back();
		assertFalse("read: the mark goes", unreadMark(l_device, "Bram de Vries"));
	}

	@Test
	public void aReplyAndAMessageFromAProfileReachTheOtherUsersThreadUnread()
	{
		Device l_device = openLoggedIn(start(), "Private messages", "anna@horeca.example", "anna123").tap("Bram de Vries");
		l_device.type("PmThreadDetailsEdit", "See you at eleven").tap(Device.app().getString(R.string.str_send));
		assertTrue(l_device.texts().contains("See you at eleven"));
		// Two backs lead from the thread to the home menu. Chloé then gets a message from her
		// profile under Visitors, through the input dialog.
		l_device.back().back().tap("Visitors").tap("Chloé Martin").tap(Device.app().getString(R.string.str_sendMessageButton))
				.type("InputStringDialogValue", "Hello Chloé").tap(Device.app().getString(R.string.str_done));

		// Anna is logged out and a new Device is started so that Chloé logs in fresh, while the
		// backend keeps what was sent.
		MobApplication.Instance().logoutEndUser(l_device.current());
		l_device = openLoggedIn(new Device().start(), "Private messages", "chloe@horeca.example", "chloe123");
		assertTrue(unreadMark(l_device, "Anna Jansen"));
		// The latest message is two texts below the other user's name, after the count.
		assertEquals("Hello Chloé", l_device.texts().get(l_device.texts().indexOf("Anna Jansen") + 2));
		MobApplication.Instance().logoutEndUser(l_device.current());
		l_device = openLoggedIn(new Device().start(), "Private messages", "bram@horeca.example", "bram123");
		// the reply's reload hands its own message to updatepm too: only the recipient's read marks it read
		assertTrue(unreadMark(l_device, "Anna Jansen"));
		assertEquals("See you at eleven", l_device.texts().get(l_device.texts().indexOf("Anna Jansen") + 2));
	}
}
