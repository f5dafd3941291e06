/*
 * Tests the community account flows on a simulated Device against StandInBackend: log in with its
 * error cases, Google sign-in and registration, forgot password, registration with the server's
 * policy, editing the profile and photo, the users list, and log out. startOnCommunity moves the
 * account menu items onto home, login signs in through the account screen, and input fills one
 * profile row through its dialog. Results are read from visible texts, from the logged-in user of
 * MobApplication, and from the backend's state, where accounts and sent mails are recorded. A
 * second new Device().start() in a test stands for the next app start against the same backend,
 * which is how the automatic login is checked.
 */
package com.obrivel.screens.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Community accounts: log in, Google, forgot password, register, profile and photo, users, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityTest
{
	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	/** The default content with the community's menu items (My account, Visitors) on the home menu, and these changes. */
	private static Device startOnCommunity(String... a_replacements)
	{
		// Four slots more than the caller's strings, for the two fixed pairs put first.
		String[] l_all = new String[a_replacements.length + 4];
		// Moves "My account" from category 4 to category 1, and the next pair does the same for
		// "Visitors"; the javadoc above places category 1 on the home menu.
		l_all[0] = "<categoryid>4</categoryid><name>My account</name>";
		l_all[1] = "<categoryid>1</categoryid><name>My account</name>";
		l_all[2] = "<categoryid>4</categoryid><name>Visitors</name>";
		l_all[3] = "<categoryid>1</categoryid><name>Visitors</name>";
		// The caller's pairs follow the fixed ones, so they must also come as pairs of strings.
		System.arraycopy(a_replacements, 0, l_all, 4, a_replacements.length);
		StandInBackend.startWithContent(l_all);
		return new Device().start();
	}

	private static String text(int a_id)
	{
		return Device.app().getString(a_id);
	}

	/**
	 * Opens My account, signs in, and asserts the welcome text with all visible texts as the
	 * failure message, so a failed login stops here. OK dismisses the welcome.
	 */
	private static Device login(Device a_device, String a_email, String a_password)
	{
		a_device.tap("My account").type("EndUserLoginUsername", a_email).type("EndUserLoginPassword", a_password).tap(text(R.string.str_signIn));
		assertTrue(a_device.texts().toString(), a_device.texts().contains("Welcome to Horeca Expo!"));
		return a_device.tap("OK");
	}

	private static Device input(Device a_device, String a_row, String a_value)
	{
		// Taps a profile row, types into the dialog's value field and confirms with done; the
		// row's screen stays open for the next input.
		return a_device.tap(a_row).type("InputStringDialogValue", a_value).tap(text(R.string.str_done));
	}

	@Test
	public void logInChecksTheFieldsAndTheAccountAndTheNextStartLogsInByItself()
	{
		Device l_device = startOnCommunity();
		// Signing in with both fields empty gives the wrong-credentials message.
		l_device.tap("My account").tap(text(R.string.str_signIn));
		assertTrue(l_device.texts().contains(text(R.string.str_error_wrong_credentials)));
		l_device.tap("OK").type("EndUserLoginUsername", "anna@horeca.example").type("EndUserLoginPassword", "wrong").tap(text(R.string.str_signIn));
		assertTrue(l_device.texts().contains(text(R.string.str_error_wrong_credentials)));
		// A wrong password leaves no logged-in user.
		assertNull(MobApplication.Instance().getLoggedInUser());
		l_device.tap("OK").type("EndUserLoginUsername", "mia@horeca.example").type("EndUserLoginPassword", "mia123").tap(text(R.string.str_signIn));
		// An account that is not active gets its own message instead of wrong credentials.
		assertTrue(l_device.texts().contains(text(R.string.str_error_account_not_active)));
		l_device.tap("OK").type("EndUserLoginUsername", "anna@horeca.example").type("EndUserLoginPassword", "anna123").tap(text(R.string.str_signIn));
		assertTrue(l_device.texts().contains("Welcome to Horeca Expo!"));
		assertEquals("Anna Jansen", MobApplication.Instance().getLoggedInUser().getFullName());
		// The own record returned at login is marked as logged in, and the pings use that record.
		assertTrue("the own record says online, so pings carry the user", MobApplication.Instance().getLoggedInUser().getIsLoggedIn());
		// Device.keepsReadable must not find the password text, so the remembered password is not
		// stored in readable form.
		assertFalse("the remembered password is kept sealed", Device.keepsReadable("anna123"));

		// A new start against the same backend logs in by itself with the remembered credentials.
		l_device = new Device().start();
		assertTrue(l_device.current() instanceof HomeScreen);
		assertEquals(1, MobApplication.Instance().getLoggedInUser().getId());
	}

	@Test
	public void googleRegistersAnUnlinkedAccountAndThenLogsItInAndTheEmailButtonSignsInTheTypedAccount()
	{
		Device l_device = startOnCommunity();
		l_device.tap("My account").tap("Google");
		// With no Google account on the device, the button only shows this message.
		assertTrue(l_device.texts().contains(text(R.string.str_noGoogleAccountStoredInDevice)));

		l_device.back().addGoogleAccount("newbie@gmail.example").tap("Google");
		// The device's account is not yet linked on the server, so Google leads to registration.
		assertTrue("not linked at the server: registration, filled from the account", l_device.current() instanceof EndUserRegisterScreen);
		assertTrue(l_device.texts().contains("newbie@gmail.example"));
		// Back from registration, the email login signs in its own typed account, not the Google
		// one.
		login(l_device.back(), "bram@horeca.example", "bram123");
		assertEquals("the typed account, not Google's", "Bram de Vries", MobApplication.Instance().getLoggedInUser().getFullName());
		MobApplication.Instance().logoutEndUser(l_device.current());
		l_device.tap("My account").tap("Google");
		// A registration through Google has no password row.
		assertFalse("a Google account needs no password", l_device.texts().contains(text(R.string.str_userprofile_password)));
		input(l_device, text(R.string.str_userprofile_firstname), "Nico");
		// The second done submits the registration; the first one closed the input dialog.
		input(l_device, text(R.string.str_userprofile_lastname), "Wolf").tap(text(R.string.str_done));
		assertTrue(l_device.texts().contains("Welcome to Horeca Expo!"));
		assertEquals("Nico Wolf", MobApplication.Instance().getLoggedInUser().getFullName());
		// The stored account is active with provider type 5, and its external provider id is the
		// account's address.
		assertTrue(StandInBackend.get("state").contains("<email>newbie@gmail.example</email><firstname>Nico</firstname><lastname>Wolf</lastname><status>active</status><providertype>5</providertype><externalproviderid>newbie@gmail.example</externalproviderid>"));

		MobApplication.Instance().logoutEndUser(l_device.current());
		l_device.tap("OK").tap("My account").tap("Google");
		// Now that the account is linked, Google logs straight in.
		assertTrue("now linked: logged in", l_device.texts().contains("Welcome to Horeca Expo!"));
		assertEquals("Nico Wolf", MobApplication.Instance().getLoggedInUser().getFullName());

		MobApplication.Instance().logoutEndUser(l_device.current());
		l_device.tap("OK").tap("My account").type("EndUserLoginUsername", "anna@horeca.example").type("EndUserLoginPassword", "wrong")
			.tap(text(R.string.str_signIn));
		// A wrong password after logging out fails, so nothing of the earlier Google login is
		// reused.
		assertTrue("the logout ended the Google login", l_device.texts().contains(text(R.string.str_error_wrong_credentials)));
		assertNull(MobApplication.Instance().getLoggedInUser());
	}

	@Test
	public void forgotPasswordAnswersEachCase()
	{
		Device l_device = startOnCommunity();
		// Asking with an empty field shows the instructions.
		l_device.tap("My account").tap(text(R.string.str_forgotPasswordLabel));
		assertTrue(l_device.texts().contains(text(R.string.str_ForgotPassword_instructions)));
		l_device.tap("OK").type("EndUserLoginUsername", "nobody@horeca.example").tap(text(R.string.str_forgotPasswordLabel));
		// An unknown address gets its own answer.
		assertTrue(l_device.texts().contains(text(R.string.str_ForgotPassword_unknown)));
		l_device.tap("OK").type("EndUserLoginUsername", "mia@horeca.example").tap(text(R.string.str_forgotPasswordLabel));
		assertTrue(l_device.texts().contains(text(R.string.str_ForgotPassword_not_activated)));
		// An account not yet activated gets its answer, but no reset mail is recorded.
		assertFalse(StandInBackend.get("state").contains("<kind>password reset</kind>"));
		l_device.tap("OK").type("EndUserLoginUsername", "anna@horeca.example").tap(text(R.string.str_forgotPasswordLabel));
		assertTrue(l_device.texts().contains(text(R.string.str_ForgotPassword_success)));
		// Only the known, active account gets a reset mail, recorded in the backend state.
		assertTrue(StandInBackend.get("state").contains("<Mail><to>anna@horeca.example</to><kind>password reset</kind>"));
	}

	@Test
	public void registerChecksItsFieldsAndTheEmail()
	{
		Device l_device = startOnCommunity();
		l_device.tap("My account").tap(text(R.string.str_doNotHaveAnAccount));
		assertTrue(l_device.current() instanceof EndUserRegisterScreen);
		// The fields are checked in order: first name, last name, email, password match, then the
		// server's email check. Each step fills one more field to reach the next error.
		l_device.tap(text(R.string.str_done));
		assertTrue(l_device.texts().contains(text(R.string.str_error_fill_first_name)));
		input(l_device.tap("OK"), text(R.string.str_userprofile_firstname), "Nina").tap(text(R.string.str_done));
		assertTrue(l_device.texts().contains(text(R.string.str_error_fill_last_name)));
		input(l_device.tap("OK"), text(R.string.str_userprofile_lastname), "Berg").tap(text(R.string.str_done));
		assertTrue(l_device.texts().contains(text(R.string.str_error_fill_email)));
		input(l_device.tap("OK"), text(R.string.str_email), "anna@horeca.example");
		input(l_device, text(R.string.str_userprofile_password), "secret");
		input(l_device, text(R.string.str_userprofile_confirm_password), "other").tap(text(R.string.str_done));
		assertTrue(l_device.texts().contains(text(R.string.str_error_password_validation)));
		input(l_device.tap("OK"), text(R.string.str_userprofile_confirm_password), "secret").tap(text(R.string.str_done));
		// The email already belongs to an account, so the server refuses it.
		assertTrue(l_device.texts().contains(text(R.string.str_error_email_in_use)));
		l_device.tap("OK");
		// After the refusal is dismissed, the register screen gives way to home.
		assertTrue("refused, the screen goes home", l_device.current() instanceof HomeScreen);
	}

	@Test
	public void registrationEndsAsTheServersPolicySays()
	{
		// Switches the server's registration policy from free to mail confirmation.
		Device l_device = startOnCommunity("registration=\"free\"", "registration=\"mail\"");
		l_device.tap("My account").tap(text(R.string.str_doNotHaveAnAccount));
		input(l_device, text(R.string.str_userprofile_firstname), "Nina");
		input(l_device, text(R.string.str_userprofile_lastname), "Berg");
		// An address without an at sign gets the registration error.
		input(l_device, text(R.string.str_email), "nina.horeca.example");
		input(l_device, text(R.string.str_userprofile_password), "secret");
		input(l_device, text(R.string.str_userprofile_confirm_password), "secret").tap(text(R.string.str_done));
		assertTrue(l_device.texts().contains(text(R.string.str_error_registration)));
		input(l_device.tap("OK"), text(R.string.str_email), "nina@horeca.example").tap(text(R.string.str_done));
		// Under the mail policy the user is told to confirm, is not logged in, and a confirmation
		// mail is recorded.
		assertTrue(l_device.texts().contains(text(R.string.str_mailConfirmation)));
		assertNull(MobApplication.Instance().getLoggedInUser());
		assertTrue(StandInBackend.get("state").contains("<Mail><to>nina@horeca.example</to><kind>mail confirmation</kind>"));
		l_device.tap("OK").tap("My account").type("EndUserLoginUsername", "nina@horeca.example").type("EndUserLoginPassword", "secret").tap(text(R.string.str_signIn));
		// Logging in before confirming gets the not-active message.
		assertTrue("waits for the mail's confirmation", l_device.texts().contains(text(R.string.str_error_account_not_active)));
	}

	@Test
	public void theOwnProfileIsEditedThroughTheInputDialogs()
	{
		Device l_device = login(startOnCommunity(), "anna@horeca.example", "anna123");
		l_device.tap("My account");
		assertTrue(l_device.current() instanceof EndUserDetailScreen);
		l_device.tap(text(R.string.str_edit_profile));
		assertTrue(l_device.current() instanceof EndUserUpdateScreen);
		input(l_device, text(R.string.str_userprofile_firstname), "Annie");
		input(l_device, text(R.string.str_nickname), "AJ");
		input(l_device, text(R.string.str_userprofile_aboutme), "Espresso judge.");
		input(l_device, text(R.string.str_userprofile_city), "Haarlem");
		// Country and gender are picked from lists and confirmed with done.
		l_device.tap(text(R.string.str_userprofile_country)).tap("Germany").tap(text(R.string.str_done));
		l_device.tap(text(R.string.str_userprofile_gender)).tap(text(R.string.str_gender_male)).tap(text(R.string.str_done));
		// The birthday is typed into the date dialog in year-month-day form.
		l_device.tap(text(R.string.str_userprofile_birthday)).type("InputDateDialogDateValue", "1980-05-20").tap(text(R.string.str_done));
		l_device.tap(text(R.string.str_save));
		assertTrue(l_device.texts().contains(text(R.string.str_userprofile_save_success)));
		l_device.tap("OK");

		// After saving, the app returns to the profile detail showing the new values.
		assertTrue(l_device.current() instanceof EndUserDetailScreen);
		assertTrue(l_device.texts().toString(), l_device.texts().containsAll(java.util.Arrays.asList("Annie Jansen", "Espresso judge.", "Haarlem", "Germany", text(R.string.str_gender_male))));
		assertEquals("AJ", MobApplication.Instance().getLoggedInUser().getNickName());
		// The birthday is stored at midnight of the typed day.
		assertEquals("198005200000", com.obrivel.utils.Utils.dateTimeToStringWSF(MobApplication.Instance().getLoggedInUser().getBirthday()));
	}

	@Test
	public void aNewPasswordAndShowOnlineAreSaved()
	{
		Device l_device = login(startOnCommunity(), "anna@horeca.example", "anna123");
		l_device.tap("My account").tap(text(R.string.str_edit_profile));
		input(l_device, text(R.string.str_userprofile_password), "newpass").tap(text(R.string.str_save));
		// A new password without its confirmation is refused on save.
		assertTrue("a password needs its confirmation", l_device.texts().contains(text(R.string.str_error_password_validation)));
		input(l_device.tap("OK"), text(R.string.str_userprofile_confirm_password), "newpass");
		// Turning show-online off in its dialog and saving clears both the show-online flag and
		// the logged-in mark.
		l_device.tap(text(R.string.str_show_me_loggedin)).tap(text(R.string.str_no)).tap(text(R.string.str_done)).tap(text(R.string.str_save)).tap("OK");
		assertFalse(MobApplication.Instance().getLoggedInUser().getShowOnline());
		assertFalse("not shown online", MobApplication.Instance().getLoggedInUser().getIsLoggedIn());

		l_device = new Device().start();
		// The next start logs in by itself, so the remembered password was updated to the new one.
		assertEquals("the next start logs in with the new password", 1, MobApplication.Instance().getLoggedInUser().getId());
	}

	@Test
	public void aPhotoPickedInTheAlbumIsSavedWithTheProfileAndCanBeRemoved() throws Exception
	{
		File l_image = File.createTempFile("photo", ".png");
		// A 400 by 300 bitmap, wider than tall, so fitting it into 250 by 250 makes the width the
		// limiting side.
		Bitmap l_bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		l_bitmap.eraseColor(0xFF00897B);
		try (FileOutputStream l_out = new FileOutputStream(l_image))
		{
			l_bitmap.compress(Bitmap.CompressFormat.PNG, 100, l_out);
		}
		Device l_device = login(startOnCommunity(), "bram@horeca.example", "bram123");
		l_device.tap("My account").tap(text(R.string.str_edit_profile)).tap(text(R.string.str_userprofile_photo)).tap(text(R.string.str_choosePhoto));
		// pickImage returns the file as if chosen in the album.
		l_device.pickImage(l_image);
		ImageView l_shown = (ImageView) l_device.screen().findViewById(R.id.EndUserProfilePhotoImage);
		// Before saving, the picked image is shown at its full width of 400.
		assertEquals(400, ((android.graphics.drawable.BitmapDrawable) l_shown.getDrawable()).getBitmap().getWidth());
		l_device.tap("OK").tap(text(R.string.str_save)).tap("OK");

		String l_url = MobApplication.Instance().getLoggedInUser().getProfileImageUrl();
		// The saved photo's address ends in a name built on user id 2, the logged-in user.
		assertTrue(l_url, l_url.endsWith("/photos/2_1.jpg"));
		Bitmap l_stored = android.graphics.BitmapFactory.decodeStream(new java.net.URL(l_url).openStream());
		// Scaling by 250 / 400 = 0.625 fits the width to exactly 250; the height becomes about
		// 188.
		assertEquals("fit into 250x250", 250, l_stored.getWidth());

		l_device.tap(text(R.string.str_edit_profile)).tap(text(R.string.str_userprofile_photo)).tap(text(R.string.str_deletePhoto)).tap("OK").tap(text(R.string.str_save)).tap("OK");
		// Deleting the photo and saving leaves an empty image address.
		assertEquals("", MobApplication.Instance().getLoggedInUser().getProfileImageUrl());
	}

	@Test
	public void theUsersListPagesSearchesAndOpensAProfile()
	{
		Device l_device = startOnCommunity();
		l_device.tap("Visitors");
		// Logged out, Visitors shows the sign-in instead of the list.
		assertTrue("logged out, the community asks to log in first", l_device.view(text(R.string.str_signIn)) != null);
		l_device.back();
		login(l_device, "anna@horeca.example", "anna123").tap("Visitors");
		assertTrue(l_device.current() instanceof EndUserListScreen);
		// The first page of the list holds 10 users.
		assertEquals(10, MobApplication.Instance().getDatasource().getEndUsers().size());
		// Each icon combines online or offline with on or off premises, so four users cover all
		// four cases.
		assertEquals(R.drawable.icon_online_onpremise_default, statusIcon(l_device, "Anna Jansen"));
		assertEquals(R.drawable.icon_online_offpremise_default, statusIcon(l_device, "Bram de Vries"));
		assertEquals(R.drawable.icon_offline_onpremise_default, statusIcon(l_device, "Chloé Martin"));
		assertEquals(R.drawable.icon_offline_offpremise_default, statusIcon(l_device, "David Müller"));

		l_device.scroll().tap(text(R.string.str_more));
		// More loads the remaining active users; the unconfirmed account is never listed.
		assertEquals("12 active users, the unconfirmed one not", 12, MobApplication.Instance().getDatasource().getEndUsers().size());

		// The upper-case search still finds one user, so the search ignores case.
		l_device.type("EndUserListSearchField", "ROSS").tap(text(R.string.str_search));
		assertEquals(1, MobApplication.Instance().getDatasource().getEndUsers().size());
		l_device.tap("Elena Rossi");
		assertTrue(l_device.current() instanceof EndUserDetailScreen);
		assertTrue(l_device.texts().containsAll(java.util.Arrays.asList("Elena Rossi", text(R.string.str_user_online), "Milano", "Italy", text(R.string.str_sendMessageButton))));
		// Another user's profile offers a message button but no logout.
		assertNull("only the own profile logs out", l_device.view(text(R.string.str_dologout)));
	}

	private static int statusIcon(Device a_device, String a_name)
	{
		// The name's direct parent is the list cell that holds the status icon.
		android.view.View l_cell = (android.view.View) a_device.view(a_name).getParent();
		ImageView l_icon = (ImageView) l_cell.findViewById(R.id.EndUserListCellOnlineStatus);
		// Robolectric's shadow gives the resource id the drawable was created from, so the icon is
		// compared by resource rather than by pixels.
		return shadowOf(l_icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void logOutAsksFirstAndTheAccountMenuThenAsksToLogIn()
	{
		Device l_device = login(startOnCommunity(), "anna@horeca.example", "anna123");
		l_device.tap("My account").tap(text(R.string.str_dologout));
		// Logging out asks for confirmation first, and no keeps the user on the profile.
		assertTrue(l_device.texts().contains("Log out of Horeca Expo?"));
		l_device.tap(text(R.string.str_no));
		assertTrue(l_device.current() instanceof EndUserDetailScreen);
		l_device.tap(text(R.string.str_dologout)).tap(text(R.string.str_yes));
		assertTrue(l_device.current() instanceof HomeScreen);
		assertNull(MobApplication.Instance().getLoggedInUser());
		l_device.tap("My account");
		// After logging out, My account shows the login form again.
		assertTrue(l_device.view(text(R.string.str_forgotPasswordLabel)) != null);

		l_device = new Device().start();
		// The next start does not log in by itself, so logging out forgot the remembered
		// credentials.
		assertNull("no automatic login after logging out", MobApplication.Instance().getLoggedInUser());
	}
}
