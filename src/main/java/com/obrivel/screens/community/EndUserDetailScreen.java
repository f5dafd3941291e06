/*
 * Shows one community user's profile and lets the viewer send that user a private message, or, on
 * their own profile, log out or open the edit screen. loadData reads the "APP_EndUser_id" screen
 * parameter and loads the user into m_endUser. getEntity returns that user to setupWidgets,
 * getNavbarButtons, getScreenTitle and getIsMyProfile. The send-message button opens a string
 * input dialog with this screen as its parent, and the entered text comes back through
 * getStringValue, which sends it in a background task. The logout row asks for confirmation in an
 * AlertDialog and then posts m_logoutTask to mHandler.
 */
package com.obrivel.screens.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.JBodyButton;
import com.obrivel.controls.LinkLabel;
import com.obrivel.controls.NavbarButton;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.controls.SecondaryTextLabel;
import com.obrivel.controls.TitleLabel;
import com.obrivel.entities.EndUser;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseDetailScreen;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.screens.misc.IDialogParent;
import com.obrivel.screens.misc.ISelectableEntity;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EndUserDetailScreen extends BaseDetailScreen<EndUser> implements IDialogParent
{
	/**
	 * Holds the logout confirmation dialog; a new one is built and replaces this reference on each
	 * tap of the logout row.
	 */
	private AlertDialog	m_alertDialog;
	
	@Override
	public int getBaseObrivelLayoutResourceId()
	{
		return R.layout.enduserdetailscreen;
	}
	
	/**
	 * Stays null when the id parameter is absent or loading throws before assignment, which
	 * setupWidgets treats as "no user to show".
	 */
	private EndUser	m_endUser;
	
	@Override
	protected boolean loadData()
	{
		// Starts true, so a missing id still counts as success; only an exception turns the result
		// false.
		boolean l_success = true;
		try
		{
			// Cast to Integer rather than int, so an absent parameter yields null and skips the
			// lookup instead of failing on unboxing; a value of another type throws and is caught
			// below.
			Integer l_endUserId = (Integer) MobApplication.Instance().getCurrentScreenParameters().get("APP_EndUser_id");
			if (l_endUserId != null)
			{
				m_endUser = MobApplication.Instance().getContent().getEndUser(l_endUserId, true);
			}
		}
		catch (Exception e)
		{
			l_success = false;
			Logger.Instance().error("EndUserScreen error loading data", e);
		}
		return l_success;
	}
	
	@Override
	protected EndUser getEntity()
	{
		return m_endUser;
	}
	
	@Override
	protected void setupWidgets()
	{
		try
		{
			
			EndUser l_enduser = getEntity();
			// Without a user the screen shows nothing: it logs out the end user and goes back, and
			// no widget below is filled.
			if (l_enduser == null)
			{
				MobApplication.Instance().logoutEndUser(this);
				MobApplication.Instance().goBack(this);
			}
			else
			{
				// main image
				ImageView l_img = (ImageView) findViewById(R.id.EndUserDetailScreenImage);
				UrlImageViewHelper.setUrlDrawable(l_img, l_enduser.getProfileImageUrl(), R.drawable.body_default_profile_img_default, ImageView.ScaleType.CENTER_CROP);
				
				// button1
				JBodyButton l_sendMessage = (JBodyButton) findViewById(R.id.EndUserSendMessage);
				l_sendMessage.forceFixMe(UIButtonSize.UIBSize_X_Large, getResources().getString(R.string.str_sendMessageButton));
				// Matches the shown user against the logged-in user by id, so another user of the
				// same name keeps the button.
				if (m_endUser.getId() == MobApplication.Instance().getLoggedInUser().getId())
				{
					l_sendMessage.setVisibility(View.GONE);
				}
				else
				{
					l_sendMessage.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// Request key 0 comes back as a_key in getStringValue, which ignores
							// it, so any text entered here is sent as a private message to the
							// shown user.
							MobApplication.Instance().showStringInputDialog(EndUserDetailScreen.this,
																			EndUserDetailScreen.this,
																			0,
																			EndUserDetailScreen.this.getResources()
																									.getString(R.string.str_sendpm_to_user),
																			"");
						}
					});
				}
				
				// fullname
				PrimaryTextLabel l_txtTitle = (PrimaryTextLabel) findViewById(R.id.EndUserDetailScreenFullName);
				l_txtTitle.setText(l_enduser.getFullName());
				
				// online offline
				SecondaryTextLabel l_txtOnline = (SecondaryTextLabel) findViewById(R.id.EndUserDetailScreenOnline);
				l_txtOnline.setTextSize(11);
				// Only the logged-in flag decides the text; the on-premise flag below also affects
				// the icon.
				l_txtOnline.setText(l_enduser.getIsLoggedIn() ? getResources().getString(R.string.str_user_online) : getResources().getString(R.string.str_user_offline));
				
				// online on/off premise
				ImageView l_imgStatus = (ImageView) findViewById(R.id.EndUserDetailScreenOnlineStatus);
				// Two flags pick one of four theme icons, e.g. logged in but not on premise gives
				// "icon_online_offpremise"; the list cell uses the same mapping.
				if (l_enduser.getIsLoggedIn())
				{
					if (l_enduser.getIsOnPremise()) l_imgStatus.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("icon_online_onpremise", this));
					else
						l_imgStatus.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("icon_online_offpremise", this));
				}
				else
				{
					if (l_enduser.getIsOnPremise()) l_imgStatus.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("icon_offline_onpremise", this));
					else
						l_imgStatus.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("icon_offline_offpremise", this));
				}
				
				// about
				TitleLabel l_txtAboutMeCaption = (TitleLabel) findViewById(R.id.EndUserDetailScreenAboutMeCaption);
				l_txtAboutMeCaption.setIsBold(true);
				l_txtAboutMeCaption.setText(getResources().getString(R.string.str_userprofile_aboutme));
				PrimaryTextLabel l_txtAboutMeValue = (PrimaryTextLabel) findViewById(R.id.EndUserDetailScreenAboutMeValue);
				l_txtAboutMeValue.setText(l_enduser.getAboutMe());
				
				// gender
				TitleLabel l_txtGenderCaption = (TitleLabel) findViewById(R.id.EndUserDetailScreenGenderCaption);
				l_txtGenderCaption.setIsBold(true);
				l_txtGenderCaption.setText(getResources().getString(R.string.str_userprofile_gender));
				PrimaryTextLabel l_txtGenderValue = (PrimaryTextLabel) findViewById(R.id.EndUserDetailScreenGenderValue);
				// Gender is compared as a string code: "1" shows male, "2" shows female, and any
				// other value shows "-".
				if (Utils.safeConvertToString(l_enduser.getGender()).equalsIgnoreCase("1") == true) l_txtGenderValue.setText(getResources().getString(R.string.str_gender_male));
				else if (Utils.safeConvertToString(l_enduser.getGender()).equalsIgnoreCase("2") == true) l_txtGenderValue.setText(getResources().getString(R.string.str_gender_female));
				else
					l_txtGenderValue.setText("-");
				
				// birthday
				TitleLabel l_txtDateOfBirthCaption = (TitleLabel) findViewById(R.id.EndUserDetailScreenDateOfBirthCaption);
				l_txtDateOfBirthCaption.setIsBold(true);
				l_txtDateOfBirthCaption.setText(getResources().getString(R.string.str_userprofile_birthday));
				PrimaryTextLabel l_txtDateOfBirthValue = (PrimaryTextLabel) findViewById(R.id.EndUserDetailScreenDateOfBirthValue);
				// The birthday is formatted with this screen as context rather than shown raw.
				l_txtDateOfBirthValue.setText(Utils.dateToString(this, l_enduser.getBirthday()));
				
				// country
				TitleLabel l_txtCountryCaption = (TitleLabel) findViewById(R.id.EndUserDetailScreenCountryCaption);
				l_txtCountryCaption.setIsBold(true);
				l_txtCountryCaption.setText(getResources().getString(R.string.str_userprofile_country));
				PrimaryTextLabel l_txtCountryValue = (PrimaryTextLabel) findViewById(R.id.EndUserDetailScreenCountryValue);
				// Country holds a numeric id as text; an empty string leaves the label as laid
				// out, otherwise e.g. "31" is converted to 31 and resolved to a name through the
				// datasource.
				if (l_enduser.getCountry().equalsIgnoreCase("") == false) l_txtCountryValue.setText(MobApplication.Instance().getDatasource().getCountryName(Utils.safeConvertToInt(l_enduser.getCountry())));
				
				// city
				TitleLabel l_txtCityCaption = (TitleLabel) findViewById(R.id.EndUserDetailScreenCityCaption);
				l_txtCityCaption.setIsBold(true);
				l_txtCityCaption.setText(getResources().getString(R.string.str_userprofile_city));
				PrimaryTextLabel l_txtCityValue = (PrimaryTextLabel) findViewById(R.id.EndUserDetailScreenCityValue);
				l_txtCityValue.setText(l_enduser.getCity());
				
				// company
				TitleLabel l_txtCompanyCaption = (TitleLabel) findViewById(R.id.EndUserDetailScreenCompanyCaption);
				l_txtCompanyCaption.setIsBold(true);
				l_txtCompanyCaption.setText(getResources().getString(R.string.str_userprofile_company));
				PrimaryTextLabel l_txtCompanyValue = (PrimaryTextLabel) findViewById(R.id.EndUserDetailScreenCompanyValue);
				l_txtCompanyValue.setText(l_enduser.getCompany());
				
				// occ
				TitleLabel l_txtOccupationCaption = (TitleLabel) findViewById(R.id.EndUserDetailScreenOccupationCaption);
				l_txtOccupationCaption.setIsBold(true);
				l_txtOccupationCaption.setText(getResources().getString(R.string.str_userprofile_occupation));
				PrimaryTextLabel l_txtOccupationValue = (PrimaryTextLabel) findViewById(R.id.EndUserDetailScreenOccupationValue);
				l_txtOccupationValue.setText(l_enduser.getOccupation());
				
				// web
				TitleLabel l_txtWebsiteCaption = (TitleLabel) findViewById(R.id.EndUserDetailScreenWebsiteCaption);
				l_txtWebsiteCaption.setIsBold(true);
				l_txtWebsiteCaption.setText(getResources().getString(R.string.str_userprofile_website));
				PrimaryTextLabel l_txtWebsiteValue = (PrimaryTextLabel) findViewById(R.id.EndUserDetailScreenWebsiteValue);
				l_txtWebsiteValue.setText(l_enduser.getWebsite());
				
				// lang
				TitleLabel l_txtLanguagesCaption = (TitleLabel) findViewById(R.id.EndUserDetailScreenLanguagesCaption);
				l_txtLanguagesCaption.setIsBold(true);
				l_txtLanguagesCaption.setText(getResources().getString(R.string.str_userprofile_spokenlanguages));
				PrimaryTextLabel l_txtLanguagesValue = (PrimaryTextLabel) findViewById(R.id.EndUserDetailScreenLanguagesValue);
				l_txtLanguagesValue.setText(l_enduser.getSpokenLanguages());
				
				// logout
				LinearLayout l_lytLogout = (LinearLayout) findViewById(R.id.EndUserDetailScreenLogout);
				LinkLabel l_txtLogout = (LinkLabel) findViewById(R.id.EndUserDetailScreenLogoutText);
				l_txtLogout.setIsBold(true);
				l_txtLogout.setTextSize(14);
				l_txtLogout.setText(getResources().getString(R.string.str_dologout));
				// The logout row is made clickable before its listener is attached; the listener
				// builds the confirmation dialog only on tap.
				Utils.makeClickable(this, l_lytLogout);
				l_lytLogout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View a_v)
					{
						AlertDialog.Builder l_builder = new AlertDialog.Builder(EndUserDetailScreen.this);
						// The confirmation text is a format string filled with the server's
						// company name; the dialog cannot be cancelled with back, so it closes
						// only through yes or no.
						l_builder.setMessage(String.format(Locale.US,
															EndUserDetailScreen.this.getResources().getString(R.string.str_ask_to_logout),
															MobApplication.Instance().getDatasource().getServerVariables().getCompanyname()))
									.setCancelable(false)
									.setPositiveButton(EndUserDetailScreen.this.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog,
																	int id)
										{
											dialog.cancel();
											
											// Removing pending callbacks first means repeated
											// confirmations still leave a single queued logout; it
											// then runs 100 ms later, after this dialog has been
											// cancelled.
											mHandler.removeCallbacks(m_logoutTask);
											mHandler.postDelayed(m_logoutTask, 100);
										}
									})
									.setNegativeButton(EndUserDetailScreen.this.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog,
																	int id)
										{
											dialog.cancel();
										}
									});
						EndUserDetailScreen.this.m_alertDialog = l_builder.create();
						EndUserDetailScreen.this.m_alertDialog.show();
					}
				});
				
				// The logout row appears only when the shown user is the logged-in user.
				if (getIsMyProfile() == true) l_lytLogout.setVisibility(View.VISIBLE);
				else
					l_lytLogout.setVisibility(View.GONE);
				
				// The nav bar is set up last, after the entity is known, since its buttons depend
				// on getIsMyProfile.
				setupNavBar();
			}
		}
		catch (Exception e)
		{
			Logger.Instance().error("EndUserDetailScreen error!", e);
		}
	}
	
	/**
	 * Created when the screen object is constructed, so it posts to the thread that built the
	 * activity.
	 */
	private Handler	mHandler	= new Handler();
	/* Worker */
	private Runnable m_logoutTask	= new Runnable()
									{
										// Logs out, opens the home screen and finishes this one,
										// so going back does not return to the profile after
										// logout; any failure is only logged.
										public void run()
										{
											try
											{
												MobApplication.Instance().logoutEndUser(EndUserDetailScreen.this);
												MobApplication.Instance().openPage(EndUserDetailScreen.this, HomeScreen.class);
												EndUserDetailScreen.this.finish();
											}
											catch (Exception e)
											{
												Logger.Instance().error("Error starting Activity on EndUserDetailScreen", e);
											}
										}
									};
	
	private boolean getIsMyProfile()
	{
		// False when there is no entity or no logged-in user; otherwise true only when both ids
		// are equal.
		return (getEntity() != null && MobApplication.Instance().getLoggedInUser() != null && MobApplication.Instance().getLoggedInUser().getId() == getEntity().getId());
	}
	
	@Override
	protected List<Object> getNavbarButtons()
	{
		// Stays empty for other users' profiles, so the edit button appears only on one's own
		// profile.
		List<Object> l_result = new ArrayList<Object>();
		
		if (getIsMyProfile())
		{
			// edit
			NavbarButton l_btnSave = new NavbarButton(this, UIButtonSize.UIBSize_Large, getResources().getString(R.string.str_edit_profile));
			l_btnSave.forceFixMe(UIButtonSize.UIBSize_Large, getResources().getString(R.string.str_edit_profile));
			l_btnSave.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View a_v)
				{
					MobApplication.Instance().openPage(EndUserDetailScreen.this, EndUserUpdateScreen.class);
				}
			});
			l_result.add(l_btnSave);
		}
		return l_result;
	}
	
	@Override
	protected String getScreenTitle()
	{
		// Own profile keeps the base title; another user's profile shows their full name, and an
		// empty string when no user is loaded.
		return getIsMyProfile() ? super.getScreenTitle() : getEntity() != null ? getEntity().getFullName() : "";
	}
	
	/**
	 * No date dialog is opened from this screen, so this callback does nothing.
	 */
	@Override
	public void getDateValue(int a_key, Date a_value)
	{
	}
	
	@Override
	public void getStringValue(int a_key, String a_value)
	{
		// The converted text is passed to the task as its single parameter, read back as
		// params[0].
		final String l_text = Utils.safeConvertToString(a_value);
		
		AsyncTask<String, Void, Boolean> l_task = new AsyncTask<String, Void, Boolean>()
															{
																@Override
																protected Boolean doInBackground(String... params)
																{
																	// Sender and receiver ids are read inside the
																	// background thread at send time; the task always
																	// returns true and has no completion step, so
																	// nothing is shown after sending.
																	int l_senderId = MobApplication.Instance().getLoggedInUser().getId();
																	int l_receiverId = m_endUser.getId();
																	
																	MobApplication.Instance().getDataProvider().sendPrivateMessage(l_senderId, l_receiverId, params[0]);
																	return true;
																}
															};
		l_task.execute(l_text);
	}
	
	/**
	 * No list selection dialog is opened from this screen, so this callback does nothing.
	 */
	@Override
	public void getObjectListValue(int a_key, ISelectableEntity a_value)
	{
	}
}
