/*
 * Loads the logged-in user's profile into fields on a background task, then builds one tappable
 * row per field whose dialog reports the edited value back through the IDialogParent callbacks,
 * keyed by integer constants. The Save button validates the names, email and the two password
 * entries; a second background task then sends the update, uploads the photo only if the photo
 * helper reports it modified, and re-reads the user to replace the logged-in copy. The m_ fields
 * are the shared state: the init task writes them, row listeners and callbacks read and replace
 * them, and the save task sends them. Initialization must finish before initializeScreen runs,
 * because that method reads those fields and assigns the value labels the callbacks later write
 * to.
 */
package com.obrivel.screens.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavbarButton;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.controls.TitleLabel;
import com.obrivel.entities.Country;
import com.obrivel.entities.EndUser;
import com.obrivel.entities.Gender;
import com.obrivel.entities.YesNo;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.screens.misc.IDialogParent;
import com.obrivel.screens.misc.ISelectableEntity;
import com.obrivel.utils.Base64;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements IDialogParent so the input dialogs opened through MobApplication can return their
 * result by calling getStringValue, getDateValue or getObjectListValue on this screen, together
 * with the key the dialog was opened with.
 */
public class EndUserUpdateScreen extends BaseScreen<LinearLayout> implements IDialogParent {

    /**
     * Holds the profile picture downloaded during initialization and any replacement that arrives
     * through onActivityResult. The save task uploads its data only when getIsModified is true. It
     * stays null until the init task has succeeded.
     */
    private EndUserProfilePhotoHelper m_photoHelper;
    private EndUser m_endUser;
    /**
     * Value labels of the editable rows, assigned in initializeScreen; the dialog callbacks write
     * new text into them, so they must be assigned before any dialog can answer.
     */
    private PrimaryTextLabel m_txtNameValue, m_txtSurnameValue, m_txtPasswordValue, m_txtPassword2Value, m_txtNicknameValue,
            m_txtAboutmeValue, m_txtGenderValue, m_txtDateofbirthValue, m_txtMobilephoneValue, m_txtCountryValue, m_txtCityValue, m_txtCompanyValue,
            m_txtOccupationValue, m_txtWebsiteValue, m_txtLanguagesValue, m_txtShowStatusValue;
    /**
     * Working copy of the profile being edited: the init task fills it from the logged-in user,
     * the callbacks replace single values, and the save task sends all of them. No row edits
     * m_email, so it is only loaded, validated and sent back. Both passwords start as empty
     * strings, which doUpdate accepts as leaving the password unchanged.
     */
    private String m_name, m_surname, m_email, m_password, m_password2, m_nickname, m_aboutme, m_mobilephone, m_city, m_company, m_occupation, m_website, m_languages;
    /**
     * Ids of the selected gender and country as used by the datasource lookups; 0 is written when
     * a selection dialog returns null.
     */
    private int m_gender, m_country;
    /**
     * Boxed because it is copied straight from getShowOnline; the selection callback sets it from
     * whether the chosen entry's id is above zero.
     */
    private Boolean m_showstatus;
    private Date m_dateofbirth;
    /**
     * Most recent alert this screen has shown, whether a validation error, the save result or the
     * retry prompt; each new dialog replaces the reference.
     */
    private AlertDialog m_alertDialog;
    /**
     * Keys that tie a dialog to its row: each is passed when a dialog opens and comes back in the
     * callback. As final fields with constant initializers they are constant expressions, which
     * the switch statements need for their case labels. Each value must stay distinct across all
     * three callbacks, or one row's answer would update another row.
     */
    private final int m_nameKey = 1, m_surnameKey = 2, m_passwordKey = 4, m_password2Key = 5, m_nicknameKey = 6, m_aboutmeKey = 7,
            m_genderKey = 8, m_dateofbirthKey = 9, m_mobilephoneKey = 10, m_countryKey = 11, m_cityKey = 12,
            m_companyKey = 13, m_occupationKey = 14, m_websiteKey = 15, m_languagesKey = 16, m_showstatusKey = 17;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the screen; m_goBackTask therefore runs on that thread after the success dialog closes.
     */
    private Handler mHandler = new Handler();
    /**
     * Leaves the screen after a successful save. It is posted with a short delay from the success
     * dialog's button, and any exception from goBack is logged instead of propagating into the
     * handler.
     */
    private Runnable m_goBackTask = new Runnable() {
        public void run() {
            try {
                MobApplication.Instance().goBack(EndUserUpdateScreen.this);
            } catch (Exception ex) {
                Logger.Instance().error("Error starting Activity on EndUserUpdateScreen", ex);
            }
        }
    };

    /**
     * Layout that BaseScreen inflates; its view ids are the ones initializeScreen looks up.
     */
    @Override
    public int getBaseObrivelLayoutResourceId() {
        return R.layout.enduserupdatescreen;
    }

    /**
     * Starts loading instead of building rows directly; the rows are built only in
     * AsyncInitValues.onPostExecute, once the fields hold the user's data.
     */
    @Override
    protected void initializeScreenAfterCreatedView() {
        new AsyncInitValues().execute("");
    }

    /**
     * Binds every row of the layout: a bold caption, the current field value, and a click that
     * opens the matching dialog with that row's key. It reads the m_ fields and assigns the value
     * labels, so it must run after the init task. All rows share one try block, so an exception in
     * one row is logged and leaves the rows after it without listeners.
     */
    private void initializeScreen() {

        try {
            TitleLabel l_txtPhotoCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenPhotoCaption);
            l_txtPhotoCaption.setIsBold(true);
            l_txtPhotoCaption.setText(getResources().getString(R.string.str_userprofile_photo));
            LinearLayout l_lytPhoto = (LinearLayout) findViewById(R.id.EndUserUpdateScreenPhotoLayout);
            Utils.makeClickable(this, l_lytPhoto);
            // Tapping the photo row hands the shared helper to the photo dialog; a new picture
            // comes back later through onActivityResult and is stored in that same helper.
            l_lytPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    MobApplication.Instance().showProfilePhotoDialog(EndUserUpdateScreen.this, m_photoHelper);
                }
            });

            TitleLabel l_txtNameCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenNameCaption);
            l_txtNameCaption.setIsBold(true);
            l_txtNameCaption.setText(getResources().getString(R.string.str_userprofile_firstname));
            m_txtNameValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenNameValue);
            m_txtNameValue.setText(m_name);
            LinearLayout l_lytName = (LinearLayout) findViewById(R.id.EndUserUpdateScreenNameLayout);
            Utils.makeClickable(this, l_lytName);
            l_lytName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    // Opens a text dialog preset with the current first name; the answer returns
                    // to getStringValue under m_nameKey, which updates both the field and the
                    // label.
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_nameKey, getResources().getString(R.string.str_userprofile_firstname), m_name);
                }
            });

            TitleLabel l_txtSurnameCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenSurnameCaption);
            l_txtSurnameCaption.setIsBold(true);
            l_txtSurnameCaption.setText(getResources().getString(R.string.str_userprofile_lastname));
            m_txtSurnameValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenSurnameValue);
            m_txtSurnameValue.setText(m_surname);
            LinearLayout l_lytSurname = (LinearLayout) findViewById(R.id.EndUserUpdateScreenSurnameLayout);
            Utils.makeClickable(this, l_lytSurname);
            l_lytSurname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_surnameKey, getResources().getString(R.string.str_userprofile_lastname), m_surname);
                }
            });

            TitleLabel l_txtNicknameCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenNicknameCaption);
            l_txtNicknameCaption.setIsBold(true);
            l_txtNicknameCaption.setText(getResources().getString(R.string.str_nickname));
            m_txtNicknameValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenNicknameValue);
            m_txtNicknameValue.setText(m_nickname);
            LinearLayout l_lytNickname = (LinearLayout) findViewById(R.id.EndUserUpdateScreenNicknameLayout);
            Utils.makeClickable(this, l_lytNickname);
            l_lytNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_nicknameKey, getResources().getString(R.string.str_nickname), m_nickname);
                }
            });

            TitleLabel l_txtPasswordCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenPasswordCaption);
            l_txtPasswordCaption.setIsBold(true);
            l_txtPasswordCaption.setText(getResources().getString(R.string.str_userprofile_password));
            m_txtPasswordValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenPasswordValue);
            m_txtPasswordValue.setText(m_password);
            LinearLayout l_lytPassword = (LinearLayout) findViewById(R.id.EndUserUpdateScreenPasswordLayout);
            Utils.makeClickable(this, l_lytPassword);
            l_lytPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    // Both password dialogs open with an empty starting value rather than the text
                    // typed before, and with a masked input type; the entry still arrives in
                    // getStringValue under its own key.
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_passwordKey, getResources().getString(R.string.str_userprofile_password), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });

            TitleLabel l_txtPassword2Caption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenPassword2Caption);
            l_txtPassword2Caption.setIsBold(true);
            l_txtPassword2Caption.setText(getResources().getString(R.string.str_userprofile_confirm_password));
            m_txtPassword2Value = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenPassword2Value);
            m_txtPassword2Value.setText(m_password2);
            LinearLayout l_lytPassword2 = (LinearLayout) findViewById(R.id.EndUserUpdateScreenPassword2Layout);
            Utils.makeClickable(this, l_lytPassword2);
            l_lytPassword2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_password2Key, getResources().getString(R.string.str_userprofile_confirm_password), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });

            TitleLabel l_txtAboutmeCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenAboutmeCaption);
            l_txtAboutmeCaption.setIsBold(true);
            l_txtAboutmeCaption.setText(getResources().getString(R.string.str_userprofile_aboutme));
            m_txtAboutmeValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenAboutmeValue);
            m_txtAboutmeValue.setText(m_aboutme);
            LinearLayout l_lytAboutme = (LinearLayout) findViewById(R.id.EndUserUpdateScreenAboutmeLayout);
            Utils.makeClickable(this, l_lytAboutme);
            l_lytAboutme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_aboutmeKey, getResources().getString(R.string.str_userprofile_aboutme), m_aboutme);
                }
            });

            TitleLabel l_txtGenderCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenGenderCaption);
            l_txtGenderCaption.setIsBold(true);
            l_txtGenderCaption.setText(getResources().getString(R.string.str_userprofile_gender));
            m_txtGenderValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenGenderValue);
            // Resolves the stored id to a display name; when no gender matches the id, the label
            // keeps the text it has in the layout.
            Gender l_gender = MobApplication.Instance().getDatasource().getGender(m_gender);
            if (l_gender != null) {
                m_txtGenderValue.setText(l_gender.getName());
            }
            LinearLayout l_lytGender = (LinearLayout) findViewById(R.id.EndUserUpdateScreenGenderLayout);
            Utils.makeClickable(this, l_lytGender);
            l_lytGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    // The list is rebuilt from the datasource on every tap and passed together
                    // with the currently selected entry so the dialog can preselect it; the choice
                    // returns through getObjectListValue under m_genderKey.
                    List<ISelectableEntity> l_objects = new ArrayList<ISelectableEntity>();
                    for (Gender l_gender : MobApplication.Instance().getDatasource().getGenders()) {
                        l_objects.add(l_gender);
                    }
                    MobApplication.Instance().showSelectObjectDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_genderKey, getResources().getString(R.string.str_userprofile_gender), l_objects, MobApplication.Instance().getDatasource().getGender(m_gender));
                }
            });

            TitleLabel l_txtDateofbirthCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenDateofbirthCaption);
            l_txtDateofbirthCaption.setIsBold(true);
            l_txtDateofbirthCaption.setText(getResources().getString(R.string.str_userprofile_birthday));
            m_txtDateofbirthValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenDateofbirthValue);
            // Utils.dateToString formats the birthday for display; getDateValue makes the same
            // call whenever a new date arrives.
            m_txtDateofbirthValue.setText(Utils.dateToString(this, m_dateofbirth));
            LinearLayout l_lytDateofbirth = (LinearLayout) findViewById(R.id.EndUserUpdateScreenDateofbirthLayout);
            Utils.makeClickable(this, l_lytDateofbirth);
            l_lytDateofbirth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    // Opens the date dialog at the current birthday; the result returns to
                    // getDateValue under m_dateofbirthKey.
                    MobApplication.Instance().showDateInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, false, m_dateofbirthKey, getResources().getString(R.string.str_userprofile_birthday), m_dateofbirth);
                }
            });

            TitleLabel l_txtMobilephoneCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenMobilephoneCaption);
            l_txtMobilephoneCaption.setIsBold(true);
            l_txtMobilephoneCaption.setText(getResources().getString(R.string.str_userprofile_phone));
            m_txtMobilephoneValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenMobilephoneValue);
            m_txtMobilephoneValue.setText(m_mobilephone);
            LinearLayout l_lytMobilephone = (LinearLayout) findViewById(R.id.EndUserUpdateScreenMobilephoneLayout);
            Utils.makeClickable(this, l_lytMobilephone);
            l_lytMobilephone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    // The phone input class makes the dialog offer a phone keypad instead of a
                    // text keyboard.
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_mobilephoneKey, getResources().getString(R.string.str_userprofile_phone), m_mobilephone, InputType.TYPE_CLASS_PHONE);
                }
            });

            TitleLabel l_txtCountryCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenCountryCaption);
            l_txtCountryCaption.setIsBold(true);
            l_txtCountryCaption.setText(getResources().getString(R.string.str_userprofile_country));
            m_txtCountryValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenCountryValue);
            // Same lookup pattern as gender: the id is resolved to a name, and the label is left
            // unchanged if no country matches.
            Country l_country = MobApplication.Instance().getDatasource().getCountry(m_country);
            if (l_country != null) {
                m_txtCountryValue.setText(l_country.getName());
            }
            LinearLayout l_lytCountry = (LinearLayout) findViewById(R.id.EndUserUpdateScreenCountryLayout);
            Utils.makeClickable(this, l_lytCountry);
            l_lytCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    List<ISelectableEntity> l_objects = new ArrayList<ISelectableEntity>();
                    for (Country l_country : MobApplication.Instance().getDatasource().getCountries()) {
                        l_objects.add(l_country);
                    }
                    // The current country is passed as the preselected entry, and the choice
                    // returns to getObjectListValue under m_countryKey.
                    MobApplication.Instance().showSelectObjectDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_countryKey, getResources().getString(R.string.str_userprofile_country), l_objects, MobApplication.Instance().getDatasource().getCountry(m_country));
                }
            });

            TitleLabel l_txtCityCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenCityCaption);
            l_txtCityCaption.setIsBold(true);
            l_txtCityCaption.setText(getResources().getString(R.string.str_userprofile_city));
            m_txtCityValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenCityValue);
            m_txtCityValue.setText(m_city);
            LinearLayout l_lytCity = (LinearLayout) findViewById(R.id.EndUserUpdateScreenCityLayout);
            Utils.makeClickable(this, l_lytCity);
            l_lytCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_cityKey, getResources().getString(R.string.str_userprofile_city), m_city);
                }
            });

            TitleLabel l_txtCompanyCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenCompanyCaption);
            l_txtCompanyCaption.setIsBold(true);
            l_txtCompanyCaption.setText(getResources().getString(R.string.str_userprofile_company));
            m_txtCompanyValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenCompanyValue);
            m_txtCompanyValue.setText(m_company);
            LinearLayout l_lytCompany = (LinearLayout) findViewById(R.id.EndUserUpdateScreenCompanyLayout);
            Utils.makeClickable(this, l_lytCompany);
            l_lytCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_companyKey, getResources().getString(R.string.str_userprofile_company), m_company);
                }
            });

            TitleLabel l_txtOccupationCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenOccupationCaption);
            l_txtOccupationCaption.setIsBold(true);
            l_txtOccupationCaption.setText(getResources().getString(R.string.str_userprofile_occupation));
            m_txtOccupationValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenOccupationValue);
            m_txtOccupationValue.setText(m_occupation);
            LinearLayout l_lytOccupation = (LinearLayout) findViewById(R.id.EndUserUpdateScreenOccupationLayout);
            Utils.makeClickable(this, l_lytOccupation);
            l_lytOccupation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_occupationKey, getResources().getString(R.string.str_userprofile_occupation), m_occupation);
                }
            });

            TitleLabel l_txtWebsiteCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenWebsiteCaption);
            l_txtWebsiteCaption.setIsBold(true);
            l_txtWebsiteCaption.setText(getResources().getString(R.string.str_userprofile_website));
            m_txtWebsiteValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenWebsiteValue);
            m_txtWebsiteValue.setText(m_website);
            LinearLayout l_lytWebsite = (LinearLayout) findViewById(R.id.EndUserUpdateScreenWebsiteLayout);
            Utils.makeClickable(this, l_lytWebsite);
            l_lytWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    // The URI variation of the text input type lets the keyboard offer characters
                    // suited to web addresses.
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_websiteKey, getResources().getString(R.string.str_userprofile_website), m_website, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                }
            });

            TitleLabel l_txtLanguagesCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenLanguagesCaption);
            l_txtLanguagesCaption.setIsBold(true);
            l_txtLanguagesCaption.setText(getResources().getString(R.string.str_userprofile_spokenlanguages));
            m_txtLanguagesValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenLanguagesValue);
            m_txtLanguagesValue.setText(m_languages);
            LinearLayout l_lytLanguages = (LinearLayout) findViewById(R.id.EndUserUpdateScreenLanguagesLayout);
            Utils.makeClickable(this, l_lytLanguages);
            l_lytLanguages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    MobApplication.Instance().showStringInputDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_languagesKey, getResources().getString(R.string.str_userprofile_spokenlanguages), m_languages);
                }
            });

            TitleLabel l_txtShowStatusCaption = (TitleLabel) findViewById(R.id.EndUserUpdateScreenShowStatusCaption);
            l_txtShowStatusCaption.setIsBold(true);
            l_txtShowStatusCaption.setText(getResources().getString(R.string.str_show_me_loggedin));
            m_txtShowStatusValue = (PrimaryTextLabel) findViewById(R.id.EndUserUpdateScreenShowStatusValue);
            // Maps the Boolean flag to its YesNo entry for display; the same getYesNo call
            // preselects that entry when the dialog below opens.
            YesNo l_showStatus = MobApplication.Instance().getDatasource().getYesNo(m_showstatus);
            if (l_showStatus != null) {
                m_txtShowStatusValue.setText(l_showStatus.getName());
            }
            LinearLayout l_lytShowStatus = (LinearLayout) findViewById(R.id.EndUserUpdateScreenShowStatusLayout);
            Utils.makeClickable(this, l_lytShowStatus);
            l_lytShowStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View a_v) {
                    List<ISelectableEntity> l_objects = new ArrayList<ISelectableEntity>();
                    for (YesNo l_showStatus : MobApplication.Instance().getDatasource().getYesNos()) {
                        l_objects.add(l_showStatus);
                    }

                    MobApplication.Instance().showSelectObjectDialog(EndUserUpdateScreen.this, EndUserUpdateScreen.this, m_showstatusKey, getResources().getString(R.string.str_show_me_loggedin), l_objects, MobApplication.Instance().getDatasource().getYesNo(m_showstatus));
                }
            });
        } catch (Exception ex) {
            Logger.Instance().error("EndUserUpdateScreen error!", ex);
        }
    }

    /**
     * Gives the navigation bar a single Save button; nothing is sent to the server until it is
     * tapped and doUpdate accepts the form.
     */
    protected List<Object> getNavbarButtons() {
        List<Object> l_result = new ArrayList<Object>();

        NavbarButton l_btnSave = new NavbarButton(this, UIButtonSize.UIBSize_Large, getResources().getString(R.string.str_save));
        l_btnSave.forceFixMe(UIButtonSize.UIBSize_Large, getResources().getString(R.string.str_save));
        l_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View a_v) {
                doUpdate();
            }
        });
        l_result.add(l_btnSave);

        return l_result;
    }

    /**
     * Checks the form in a fixed order and keeps only the first failing message: first name, last
     * name, email, then the password pair. Both passwords empty is accepted; exactly one filled,
     * or two that differ, fails. For example "abc" with "" fails, "abc" with "Abc" fails because
     * the last test uses case-sensitive equals, and "abc" with "abc" passes.
     */
    private void doUpdate() {
        String l_errorMessage = "";

        if (m_name.equalsIgnoreCase("")) {
            l_errorMessage = getResources().getString(R.string.str_error_fill_first_name);
        } else if (m_surname.equalsIgnoreCase("")) {
            l_errorMessage = getResources().getString(R.string.str_error_fill_last_name);
        } else if (m_email.equalsIgnoreCase("")) {
            l_errorMessage = getResources().getString(R.string.str_error_fill_email);
        } else if (!m_password.equalsIgnoreCase("") && m_password2.equalsIgnoreCase("")) {
            l_errorMessage = getResources().getString(R.string.str_error_password_validation);
        } else if (m_password.equalsIgnoreCase("") && !m_password2.equalsIgnoreCase("")) {
            l_errorMessage = getResources().getString(R.string.str_error_password_validation);
        } else if (!m_password.equalsIgnoreCase("") && !m_password2.equalsIgnoreCase("") && !m_password.equals(m_password2)) {
            l_errorMessage = getResources().getString(R.string.str_error_password_validation);
        }

        // An empty message means every check passed, so the save task starts; otherwise a
        // non-cancelable alert shows the message and nothing is sent.
        if (l_errorMessage.equalsIgnoreCase("")) {
            new AsyncSaveData().execute("");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(l_errorMessage)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            m_alertDialog = builder.create();
            m_alertDialog.show();
        }
    }

    @Override
    protected String getScreenTitle() {
        return getResources().getString(R.string.str_editprofileheader);
    }

    /**
     * Routes picture results by request code: 1 carries a bitmap in the intent extras, 2 carries a
     * content Uri that is resolved through the media store. Any other code only reaches the
     * superclass call.
     */
    public void onActivityResult(int a_requestCode, int a_resultCode, Intent a_data) {
        super.onActivityResult(a_requestCode, a_resultCode, a_data);
        if (a_requestCode == 1) {
            handleSmallCameraPhoto(a_data);
        } else if (a_requestCode == 2) {
            handleSmallGalleryPhoto(a_data);
        }
    }

    /**
     * Takes the bitmap stored under the "data" extra, puts it into the photo helper and reopens
     * the photo dialog so the new picture appears there. If the intent or its extras are missing,
     * the exception is logged before setPhotoData runs, so the helper is not touched.
     */
    private void handleSmallCameraPhoto(Intent a_intent) {
        try {
            Bundle extras = a_intent.getExtras();
            m_photoHelper.setPhotoData((Bitmap) extras.get("data"));

            MobApplication.Instance().showProfilePhotoDialog(this, m_photoHelper);
        } catch (Exception ex) {
            Logger.Instance().error("Error handling image from Camera", ex);
        }
    }

    /**
     * Queries the file path column for the chosen Uri, reads the bitmap from that path and hands
     * it to the helper before reopening the photo dialog. Any exception along the way is logged
     * and the dialog is not reopened.
     */
    private void handleSmallGalleryPhoto(Intent a_intent) {
        try {
            Uri selectedImage = a_intent.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath;
            try {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }

            m_photoHelper.setPhotoData(Utils.readBitmapFromDisk(picturePath));

            MobApplication.Instance().showProfilePhotoDialog(this, m_photoHelper);
        } catch (Exception ex) {
            Logger.Instance().error("Error handling image from Gallery", ex);
        }
    }

    /**
     * Receives text from the string dialogs and updates both the field and its label for the
     * matching key. A key with no case here, such as a selection or date key, is ignored.
     */
    @Override
    public void getStringValue(int a_key, String a_value) {
        switch (a_key) {
            case m_nameKey:
                m_name = a_value;
                m_txtNameValue.setText(a_value);
                break;
            case m_surnameKey:
                m_surname = a_value;
                m_txtSurnameValue.setText(a_value);
                break;
            case m_passwordKey:
                m_password = a_value;
                m_txtPasswordValue.setText(a_value);
                break;
            case m_password2Key:
                m_password2 = a_value;
                m_txtPassword2Value.setText(a_value);
                break;
            case m_nicknameKey:
                m_nickname = a_value;
                m_txtNicknameValue.setText(a_value);
                break;
            case m_aboutmeKey:
                m_aboutme = a_value;
                m_txtAboutmeValue.setText(a_value);
                break;
            case m_mobilephoneKey:
                m_mobilephone = a_value;
                m_txtMobilephoneValue.setText(a_value);
                break;
            case m_cityKey:
                m_city = a_value;
                m_txtCityValue.setText(a_value);
                break;
            case m_companyKey:
                m_company = a_value;
                m_txtCompanyValue.setText(a_value);
                break;
            case m_occupationKey:
                m_occupation = a_value;
                m_txtOccupationValue.setText(a_value);
                break;
            case m_websiteKey:
                m_website = a_value;
                m_txtWebsiteValue.setText(a_value);
                break;
            case m_languagesKey:
                m_languages = a_value;
                m_txtLanguagesValue.setText(a_value);
                break;
        }
    }

    /**
     * Only the birthday row uses the date dialog, so only its key is handled; the label is
     * reformatted from the stored value.
     */
    @Override
    public void getDateValue(int a_key, Date a_value) {
        switch (a_key) {
            case m_dateofbirthKey:
                m_dateofbirth = a_value;
                m_txtDateofbirthValue.setText(Utils.dateToString(this, m_dateofbirth));
                break;
        }
    }

    /**
     * Applies a selection dialog's result. A non-null entry supplies the stored id and the title
     * shown. Null resets the field: gender to 0 with "-", country to 0 with an empty label, show
     * status to false with the datasource's name for false.
     */
    @Override
    public void getObjectListValue(int a_key, ISelectableEntity a_value) {
        switch (a_key) {
            case m_genderKey:
                if (a_value != null) {
                    m_gender = a_value.getId();
                    m_txtGenderValue.setText(a_value.getTitle());
                } else {
                    m_gender = 0;
                    m_txtGenderValue.setText("-");
                }
                break;
            case m_countryKey:
                if (a_value != null) {
                    m_country = a_value.getId();
                    m_txtCountryValue.setText(a_value.getTitle());
                } else {
                    m_country = 0;
                    m_txtCountryValue.setText("");
                }
                break;
            case m_showstatusKey:
                if (a_value != null) {
                    // Any positive id counts as true: an entry with id 1 gives true, and one with
                    // id 0 gives false.
                    m_showstatus = a_value.getId() > 0;
                    m_txtShowStatusValue.setText(a_value.getTitle());
                } else {
                    m_showstatus = false;
                    // Looks up the display name for false so the label matches the value just
                    // stored.
                    m_txtShowStatusValue.setText(MobApplication.Instance().getDatasource().getYesNo(m_showstatus).getName());
                }
                break;
        }
    }

    /**
     * Loads the profile off the UI thread while the waiting message is shown. doInBackground
     * returns 1 only after every field and the photo helper are set; any exception leaves -1,
     * which onPostExecute treats as a load failure.
     */
    private class AsyncInitValues extends AsyncTask<String, Integer, Long> {
        protected void onPreExecute() {
            MobApplication.Instance().ShowWaitingMessage(EndUserUpdateScreen.this);
        }

        protected Long doInBackground(String... a_params) {
            Long l_result = -1L;

            try {
                // The EndUser itself is kept for its id, which the save task sends and uses to
                // re-read the user afterwards.
                m_endUser = MobApplication.Instance().getLoggedInUser();
                m_name = m_endUser.getFirstname();
                m_surname = m_endUser.getLastname();
                m_email = m_endUser.getEmail();
                // Passwords start empty so that saving without touching the password rows passes
                // validation and sends empty passwords.
                m_password = "";
                m_password2 = "";
                m_nickname = m_endUser.getNickName();
                m_aboutme = m_endUser.getAboutMe();
                // Gender and country come from the user object and are turned into int ids with
                // safeConvertToInt before the datasource lookups in initializeScreen use them.
                m_gender = Utils.safeConvertToInt(m_endUser.getGender());
                m_dateofbirth = m_endUser.getBirthday();
                m_mobilephone = m_endUser.getPhonenumber();
                m_country = Utils.safeConvertToInt(m_endUser.getCountry());
                m_city = m_endUser.getCity();
                m_company = m_endUser.getCompany();
                m_occupation = m_endUser.getOccupation();
                m_website = m_endUser.getWebsite();
                m_languages = m_endUser.getSpokenLanguages();
                m_showstatus = m_endUser.getShowOnline();

                // Downloads the current picture here on the background thread, since Android does
                // not allow network access on the UI thread; the helper starts out holding this
                // picture.
                m_photoHelper = new EndUserProfilePhotoHelper(Utils.downloadBitmap(m_endUser.getProfileImageUrl()));

                l_result = 1L;
            } catch (Exception ex) {
                Logger.Instance().error("Error on end user init values", ex);
            }

            return l_result;
        }

        /**
         * Runs on the UI thread, so it can hide the waiting message and build the rows;
         * initializeScreen is reached only when the result is 1.
         */
        protected void onPostExecute(Long a_result) {
            MobApplication.Instance().HideWaitingMessage();
            if (a_result != 1) {
                // The user could not be read: say so and go back, not a form that Save can't send
                Toast.makeText(EndUserUpdateScreen.this, getResources().getString(R.string.str_loaddataerror), Toast.LENGTH_LONG).show();
                MobApplication.Instance().goBack(EndUserUpdateScreen.this);
                // Returning here skips initializeScreen, so no row listeners are attached on this
                // path.
                return;
            }
            initializeScreen();
        }
    }

    /**
     * Sends the edited profile while the waiting message is shown, then on the UI thread either
     * reports success or offers to retry.
     */
    private class AsyncSaveData extends AsyncTask<String, Integer, Long> {
        protected void onPreExecute() {
            MobApplication.Instance().ShowWaitingMessage(EndUserUpdateScreen.this);
        }

        protected Long doInBackground(String... a_params) {
            Long l_result = -1L;

            try {
                // The profile update runs first and gates everything else: the photo upload
                // happens only after it returns true, and only if the helper marks the picture as
                // modified.
                if (MobApplication.Instance().getDataProvider().updateEndUser(EndUserUpdateScreen.this, m_endUser.getId(), m_email, m_password, m_name, m_surname, m_nickname, m_aboutme, m_gender, m_dateofbirth, m_mobilephone, m_country, m_city, m_company, m_occupation, m_website, m_languages, m_showstatus)) {
                    if (m_photoHelper.getIsModified()) {
                        MobApplication.Instance().getDataProvider().updateEndUserPhoto(EndUserUpdateScreen.this, m_endUser.getId(), m_photoHelper.getPhotoData());
                    }

                    // Re-reads the user by id and installs it as the logged-in user, so later
                    // reads of the logged-in user get the saved values. The result becomes 1 only
                    // when this read returns a user; otherwise it stays -1 and the retry prompt
                    // appears.
                    EndUser l_newUser = MobApplication.Instance().getDataProvider().getSpecificUser(EndUserUpdateScreen.this, m_endUser.getId());
                    if (l_newUser != null) {
                        MobApplication.Instance().setLoggedInUser(l_newUser);
                        l_result = 1L;
                    }
                }
            } catch (Exception ex) {
                Logger.Instance().error("Error on end user update", ex);
            }

            return l_result;
        }

        /**
         * The waiting message is hidden before either the success alert or the retry prompt is
         * shown.
         */
        protected void onPostExecute(Long a_result) {
            MobApplication.Instance().HideWaitingMessage();

            if (a_result == 1) {
                // The remembered password is replaced only when a new password was entered and
                // confirmed, remember-me is on (a missing setting reads as "1"), the stored app id
                // matches the current app, and both a stored username and a stored password exist.
                // Otherwise the saved login is left as it was.
                boolean l_shouldRefreshSavedPassword = false;

                if (!m_password.equalsIgnoreCase("") && !m_password2.equalsIgnoreCase("") && m_password.equals(m_password2)) {
                    if (Utils.safeConvertToString(MobApplication.Instance().readSetting(EndUserUpdateScreen.this, "APP_CommunityRememberMe", "1")).equalsIgnoreCase("1")) {
                        // The stored app id and username are Base64-decoded before the emptiness
                        // and app-id checks; the password is read through readSecretSetting
                        // instead.
                        String l_lastAppId = Base64.decode(MobApplication.Instance().readSetting(EndUserUpdateScreen.this, "APP_LastCommunityUserAppId"));
                        String l_lastUsername = Base64.decode(MobApplication.Instance().readSetting(EndUserUpdateScreen.this, "APP_LastCommunityUsername"));
                        String l_lastPassword = MobApplication.Instance().readSecretSetting(EndUserUpdateScreen.this, "APP_LastCommunityPassword");

                        // Example: a stored app id equal to getAppId with a non-empty username and
                        // password sets the flag; an empty stored password, or an app id that
                        // differs from getAppId, leaves it false.
                        if (!l_lastAppId.equalsIgnoreCase("") && l_lastAppId.equalsIgnoreCase(MobApplication.Instance().getAppId()) && !l_lastUsername.equalsIgnoreCase("") && !l_lastPassword.equalsIgnoreCase("")) {
                            l_shouldRefreshSavedPassword = true;
                        }
                    }
                }

                if (l_shouldRefreshSavedPassword) {
                    // Only the stored password is rewritten; the stored username and app id keep
                    // their values.
                    MobApplication.Instance().writeSecretSetting(EndUserUpdateScreen.this, "APP_LastCommunityPassword", m_password);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(EndUserUpdateScreen.this);
                builder.setMessage(getResources().getString(R.string.str_userprofile_save_success))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Removing the callback before posting keeps at most one go-back
                                // pending, and the 100 ms delay runs goBack after this click
                                // handler has returned.
                                mHandler.removeCallbacks(m_goBackTask);
                                mHandler.postDelayed(m_goBackTask, 100);
                            }
                        });

                m_alertDialog = builder.create();
                m_alertDialog.show();
            } else {
                // On failure the user is asked whether to try again.
                AlertDialog.Builder builder = new AlertDialog.Builder(EndUserUpdateScreen.this);
                builder.setMessage(getResources().getString(R.string.str_loaddataerrortryagain))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Yes starts a new AsyncSaveData with the current fields,
                                // repeating the whole sequence from updateEndUser.
                                new AsyncSaveData().execute("");
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // No only closes the prompt; the form keeps its values, so Save
                                // can be tapped again.
                                dialog.cancel();
                            }
                        });

                m_alertDialog = builder.create();
                m_alertDialog.show();
            }
        }
    }

}
