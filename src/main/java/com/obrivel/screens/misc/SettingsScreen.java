/*
 * Runs a settings screen where the user picks a language and two yes/no login options (remember
 * me, show the welcome message) through selection dialogs, and can download an offline content
 * file. Choices come back through the IDialogParent callbacks and are only kept in fields until
 * saveSettings writes them. A save then starts AsyncLoadData, which reloads the init data in the
 * background and, on success, posts m_reloadScreenTask to rebuild the navbar and rerun
 * initializeScreenAfterCreatedView in the new language. The offline row's views are bound during
 * initialization, and updateOfflineDataProgress ignores progress reports until that has finished.
 */
package com.obrivel.screens.misc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.MobApplication;
import com.obrivel.client.client;
import com.obrivel.controls.JBodyButton;
import com.obrivel.controls.NavbarButton;
import com.obrivel.entities.Language;
import com.obrivel.entities.YesNo;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.OfflineContentDownloader;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the dialog parent for every selection dialog it opens, so each pick arrives back in
 * getObjectListValue tagged with the key it was opened with.
 */
public class SettingsScreen extends BaseScreen<LinearLayout> implements IDialogParent {

    /**
     * Set by every dialog callback and cleared by saveSettings and by initialization; when true,
     * both Back and the About button ask whether to save first.
     */
    private boolean m_hasChanges;
    /**
     * Pending values shown on screen; none of them is persisted until saveSettings runs.
     */
    private int m_languageid;
    private boolean m_rememberme;
    private boolean m_showwelcome;

    /**
     * These final ints have constant initializers, so they count as compile-time constants and can
     * be used as case labels in getObjectListValue.
     */
    private final int m_languagekey = 1;
    private final int m_remembermekey = 2;
    private final int m_showwelcomekey = 3;

    /**
     * Value labels that are rewritten when a selection arrives, so the screen shows the pending
     * choice before it is saved.
     */
    private TextView m_txtLanguageValue;
    private TextView m_txtRememberMeValue;
    private TextView m_txtShowWelcomeValue;


    /**
     * The offline-row views are assigned only when checkIfNeedToShowOffileOption shows the row, so
     * they stay null while it is hidden.
     */
    private Button m_btnDownloadFile;

    private TextView m_txtOfflineDataName;
    private ProgressBar m_pgbOfflineDataValue;

    private JBodyButton m_cancelButton;

    /**
     * Holds the last dialog built either by the load-failure path or by the back-press prompt.
     */
    private AlertDialog m_alertDialog;
    /**
     * The Handler is created with the screen, so the reload task it posts runs on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Gates updateOfflineDataProgress. It is set at the end of initialization, after the
     * offline-row views have been looked up.
     */
    private Boolean m_UIisInitialized = false;
    /**
     * Makes sure the label switches to the unzipping text only the first time progress reaches
     * 100. manuallyUpdateFile resets it for each new download.
     */
    private boolean m_changedToUnzzipingOnce = false;

    public SettingsScreen() {
    }

    @Override
    public int getBaseObrivelLayoutResourceId() {
        return R.layout.settingsscreen;
    }

    /**
     * Reads stored settings into the pending fields, fills the labels and wires the buttons.
     * m_reloadScreenTask runs it again after a save, which re-reads everything and replaces the
     * click listeners.
     */
    @Override
    protected void initializeScreenAfterCreatedView() {

        // The zip state is captured before anything else so that the offline row's cancel button
        // can write it back.
        try {
            //Read the previous zippedInTheAppBelly state -  needed in case transaction is cancaled or fails
            MobApplication.Instance().getZippedFileHelper().setZipIsInTheAppBellyPrevState(MobApplication.Instance().readSetting(this, MobApplication.getKeyForUnzippednTheAppBelly(this)));

            // Cleared here because a rerun after saving must start with no pending changes.
            m_hasChanges = false;
            m_languageid = MobApplication.Instance().getActiveLanguage().getId();
            // Stored as "1" or "0" and compared case-insensitively. A missing setting falls back
            // to "1", so remember me is on by default; for example, nothing stored gives "1",
            // which gives true.
            m_rememberme = Utils.safeConvertToString(MobApplication.Instance().readSetting(this, "APP_CommunityRememberMe", "1")).equalsIgnoreCase("1");
            // Here the default is "0", so the welcome message is off unless it was explicitly
            // saved as "1".
            m_showwelcome = Utils.safeConvertToString(MobApplication.Instance().readSetting(this, "APP_CommunityShowWelcomeOnAutologin", "0")).equalsIgnoreCase("1");

            TextView l_txtLanguageName = (TextView) findViewById(R.id.SettingsScreenLanguageName);
            l_txtLanguageName.setText(getResources().getString(R.string.str_languages));
            m_txtLanguageValue = (TextView) findViewById(R.id.SettingsScreenLanguageValue);
            m_txtLanguageValue.setText(MobApplication.Instance().getActiveLanguage().getName());
            Button l_btnLanguage = (Button) findViewById(R.id.SettingsScreenLanguageButton);
            Utils.makeClickable(this, l_btnLanguage);

            TextView l_txtRememberMeName = (TextView) findViewById(R.id.SettingsScreenRememberMeName);
            l_txtRememberMeName.setText(getResources().getString(R.string.str_settings_autologin));
            m_txtRememberMeValue = (TextView) findViewById(R.id.SettingsScreenRememberMeValue);
            // The boolean is mapped to the datasource's YesNo entity so the label shows its
            // localized name instead of true or false.
            m_txtRememberMeValue.setText(MobApplication.Instance().getDatasource().getYesNo(m_rememberme).getName());
            Button l_btnRememberMe = (Button) findViewById(R.id.SettingsScreenRememberMeButton);
            Utils.makeClickable(this, l_btnRememberMe);


            TextView l_txtShowWelcomeName = (TextView) findViewById(R.id.SettingsScreenShowWelcomeName);
            l_txtShowWelcomeName.setText(getResources().getString(R.string.str_settings_show_autologin_message));
            m_txtShowWelcomeValue = (TextView) findViewById(R.id.SettingsScreenShowWelcomeValue);
            m_txtShowWelcomeValue.setText(MobApplication.Instance().getDatasource().getYesNo(m_showwelcome).getName());
            final Button l_btnShowWelcome = (Button) findViewById(R.id.SettingsScreenShowWelcomeButton);
            Utils.makeClickable(this, l_btnShowWelcome);


            // Sets up the offline row before the login rows may be hidden; any failure inside is
            // logged there and does not stop the rest of initialization.
            checkIfNeedToShowOffileOption();


            // When the server variables say no user login properties are needed, both login rows
            // are hidden. Their values are still read here and still written by saveSettings.
            if (!MobApplication.Instance().getDatasource().getServerVariables().getNeedsuserloginproperties()) {
                FrameLayout l_lytRememberMe = (FrameLayout) findViewById(R.id.SettingsScreenRememberMeLayout);
                FrameLayout l_lytShowWelcome = (FrameLayout) findViewById(R.id.SettingsScreenShowWelcomeLayout);

                l_lytRememberMe.setVisibility(View.GONE);
                l_lytShowWelcome.setVisibility(View.GONE);
            }

            TextView l_txtAbout = (TextView) findViewById(R.id.SettingsScreenAboutName);
            l_txtAbout.setText(getResources().getString(R.string.str_settings_about));
            Button l_btnAbout = (Button) findViewById(R.id.SettingsScreenAboutButton);
            Utils.makeClickable(this, l_btnAbout);


            // Copies the languages into a list of ISelectableEntity, the type the dialog takes,
            // and preselects the pending language rather than the active one. The result comes
            // back through getObjectListValue with m_languagekey.
            l_btnLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        List<ISelectableEntity> l_objects = new ArrayList<ISelectableEntity>();
                        for (Language l_language : MobApplication.Instance().getDatasource().getLanguages()) {
                            l_objects.add(l_language);
                        }
                        MobApplication.Instance().showSelectObjectDialog(SettingsScreen.this,
                                SettingsScreen.this,
                                m_languagekey,
                                getResources().getString(R.string.str_languages),
                                l_objects,
                                MobApplication.Instance().getDatasource().getLanguage(m_languageid));
                    } catch (Exception ex) {
                        Logger.Instance().error("Error language button click", ex);
                    }
                }
            });

            // Same pattern with the YesNo entities. The preselected entry comes from the pending
            // boolean, so reopening the dialog shows an unsaved choice.
            l_btnRememberMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        List<ISelectableEntity> l_objects = new ArrayList<ISelectableEntity>();
                        for (YesNo l_showStatus : MobApplication.Instance().getDatasource().getYesNos()) {
                            l_objects.add(l_showStatus);
                        }
                        MobApplication.Instance().showSelectObjectDialog(SettingsScreen.this,
                                SettingsScreen.this,
                                m_remembermekey,
                                getResources().getString(R.string.str_settings_autologin),
                                l_objects,
                                MobApplication.Instance().getDatasource().getYesNo(m_rememberme));
                    } catch (Exception ex) {
                        Logger.Instance().error("Error remember me button click", ex);
                    }
                }
            });

            // Identical to the remember-me dialog except for its key and title, so its result
            // updates m_showwelcome.
            l_btnShowWelcome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        List<ISelectableEntity> l_objects = new ArrayList<ISelectableEntity>();
                        for (YesNo l_showStatus : MobApplication.Instance().getDatasource().getYesNos()) {
                            l_objects.add(l_showStatus);
                        }
                        MobApplication.Instance().showSelectObjectDialog(SettingsScreen.this,
                                SettingsScreen.this,
                                m_showwelcomekey,
                                getResources().getString(R.string.str_settings_show_autologin_message),
                                l_objects,
                                MobApplication.Instance().getDatasource().getYesNo(m_showwelcome));
                    } catch (Exception ex) {
                        Logger.Instance().error("Error show welcome button click", ex);
                    }
                }
            });

            // With unsaved changes, Yes saves and reloads and stays on this screen without opening
            // About. No opens About without saving, and the pending values stay in the fields.
            l_btnAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (m_hasChanges) {
                            AlertDialog.Builder l_dialog = new AlertDialog.Builder(SettingsScreen.this);
                            l_dialog.setMessage(getResources().getString(R.string.str_save_changes))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();

                                            //save the changes
                                            saveSettings();

                                            //reload data
                                            new AsyncLoadData().execute("");
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    MobApplication.Instance().openPage(SettingsScreen.this, AboutScreen.class);
                                }
                            });
                            l_dialog.show();
                        } else {
                            MobApplication.Instance().openPage(SettingsScreen.this, AboutScreen.class);
                        }

                    } catch (Exception ex) {
                        Logger.Instance().error("Error about button click", ex);
                    }
                }
            });

        } catch (Exception ex) {
            Logger.Instance().error("SettingsScreen error!", ex);
        }

        // Marks the screen ready for progress updates once every view lookup above has been
        // attempted.
        m_UIisInitialized = true;
    }

    /**
     * The dialogs opened here are all object-list dialogs, so these two callbacks only flag a
     * change.
     */
    @Override
    public void getStringValue(int a_key, String a_value) {
        m_hasChanges = true;
    }

    @Override
    public void getDateValue(int a_key, Date a_value) {
        m_hasChanges = true;
    }

    /**
     * Applies a selection according to the key its dialog was opened with. For the yes/no rows, an
     * id above 0 means yes: an entity with id 1 gives true and one with id 0 gives false.
     */
    @Override
    public void getObjectListValue(int a_key, ISelectableEntity a_value) {
        // Set before the switch, so any callback, even one with a key matched by no case, counts
        // as a change.
        m_hasChanges = true;
        switch (a_key) {
            case m_languagekey:
                m_languageid = a_value.getId();
                m_txtLanguageValue.setText(a_value.getTitle());
                break;
            case m_remembermekey:
                // A null selection is treated as No, and the label is then taken from the
                // datasource's entity for false.
                if (a_value != null) {
                    m_rememberme = (a_value.getId() > 0);
                    m_txtRememberMeValue.setText(a_value.getTitle());
                } else {
                    m_rememberme = false;
                    m_txtRememberMeValue.setText(MobApplication.Instance().getDatasource().getYesNo(m_rememberme).getName());
                }
                break;
            case m_showwelcomekey:
                if (a_value != null) {
                    m_showwelcome = (a_value.getId() > 0);
                    m_txtShowWelcomeValue.setText(a_value.getTitle());
                } else {
                    m_showwelcome = false;
                    m_txtShowWelcomeValue.setText(MobApplication.Instance().getDatasource().getYesNo(m_showwelcome).getName());
                }

                break;
        }
    }

    /**
     * Applies the language at once through setActiveLanguage and writes both flags as "1" or "0",
     * the same encoding initialization reads. It does not reload data, so each caller follows it
     * with AsyncLoadData.
     */
    private void saveSettings() {
        Language l_newLanguage = MobApplication.Instance().getDatasource().getLanguage(m_languageid);
        MobApplication.Instance().setActiveLanguage(this, l_newLanguage);

        MobApplication.Instance().writeSetting(this, "APP_CommunityRememberMe", m_rememberme ? "1" : "0");
        MobApplication.Instance().writeSetting(this, "APP_CommunityShowWelcomeOnAutologin", m_showwelcome ? "1" : "0");
        // Cleared so that a Back press after saving leaves without prompting again.
        m_hasChanges = false;
    }

    /**
     * Reloads the init data off the main thread behind a waiting message. The result is 1 for
     * success and 0 for failure; success schedules the screen rebuild and failure offers a retry.
     */
    private class AsyncLoadData extends AsyncTask<String, Integer, Long> {



        protected Long doInBackground(String... params) {
            Boolean l_success = false;
            try {
                // Any exception from the load is logged and leaves the result false, so it is
                // reported as 0 rather than crashing the task.
                l_success = MobApplication.Instance().getDataProvider().loadInitData(SettingsScreen.this);
            } catch (Exception ex) {
                Logger.Instance().error("SettingsScreen error", ex);
            }
            return l_success ? Long.valueOf("1") : Long.valueOf("0");
        }

        protected void onPreExecute() {
            MobApplication.Instance().ShowWaitingMessage(SettingsScreen.this);

        }

        protected void onPostExecute(Long result) {
            MobApplication.Instance().HideWaitingMessage();
            // The Long result is unboxed and compared with 1, so only a successful load takes this
            // branch.
            if (result == 1) {
                //Reload the Data Source
                mHandler.removeCallbacks(m_reloadScreenTask);
                mHandler.postDelayed(m_reloadScreenTask, 100);
            } else {
                AlertDialog.Builder l_builder = new AlertDialog.Builder(SettingsScreen.this);
                l_builder.setMessage(getResources().getString(R.string.str_loaddataerrortryagain))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // A retry builds a new task because a single AsyncTask instance
                                // can be executed only once.
                                new AsyncLoadData().execute("");
                            }
                        }).setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining only closes the dialog; the settings written by saveSettings
                        // stay saved.
                        dialog.cancel();
                    }
                });
                m_alertDialog = l_builder.create();
                m_alertDialog.show();
            }

        }
    }

    /**
     * Runs on the handler's thread after a successful load. It shows a saved toast, rebuilds the
     * static and language-dependent data, then recreates the navbar and reruns initialization so
     * every label is redrawn in the active language.
     */
    private Runnable m_reloadScreenTask = new Runnable() {
        @Override
        public void run() {
            try {
                Toast.makeText(SettingsScreen.this, getResources().getString(R.string.str_settings_saved), Toast.LENGTH_LONG).show();

                MobApplication.Instance().getDatasource().initStaticData(SettingsScreen.this);
                MobApplication.Instance().getDatasource().resetDataOnLanguageChange();

                setupNavBar();
                initializeScreenAfterCreatedView();


            } catch (Exception ex) {
                Logger.Instance().error("Error starting Activity on SettingsScreen", ex);
            }
        }
    };

    /**
     * Supplies a single Save button. It saves and reloads even when nothing was changed.
     */
    @Override
    protected List<Object> getNavbarButtons() {
        List<Object> l_result = new ArrayList<Object>();

        NavbarButton l_btnSave = new NavbarButton(this, UIButtonSize.UIBSize_Large, getResources().getString(R.string.str_save));
        l_btnSave.forceFixMe(UIButtonSize.UIBSize_Large, getResources().getString(R.string.str_save));
        l_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
                //reload data
                new AsyncLoadData().execute("");
            }
        });

        l_result.add(l_btnSave);
        return l_result;
    }

    /**
     * Negative values are status codes and other values are percentages. -1 shows the updated
     * state, while -2 picks the updated or make-offline state from the stored flag. Calls arriving
     * before initialization has finished are ignored.
     */
    public void updateOfflineDataProgress(int a_progress) {
        if (m_UIisInitialized) {
            if (a_progress == -1) {
                setRowDataAsUpdated();
                return;
            } else if (a_progress == -2) {
                // The flag is stored as the text "true" or "false"; any value other than "true"
                // (case ignored) leads to the make-offline state.
                String l_offlineContentExists = MobApplication.Instance().readSetting(this, "offlineContentExists", "false");
                if (l_offlineContentExists.equalsIgnoreCase("true")) {
                    setRowDataAsUpdated();
                    return;
                }
                setRowDataToMakeOffline();
                return;

            } else {

                // Each percentage call shows the progress bar and cancel button again and sets the
                // maximum to 100, so the value passed in is the bar's percentage directly.
                m_txtOfflineDataName.setText(getResources().getString(R.string.str_settings_offlinedata));
                m_pgbOfflineDataValue.setVisibility(View.VISIBLE);
                m_cancelButton.setVisibility(View.VISIBLE);
                m_pgbOfflineDataValue.setMax(100);
                m_pgbOfflineDataValue.setProgress(a_progress);
                // For example, after reports of 40 and then 100, the label switches to the
                // unzipping text and the cancel button is hidden; the flag stops a later 100 from
                // doing this again.
                if (a_progress == 100 && !m_changedToUnzzipingOnce) {
                    m_changedToUnzzipingOnce = true;
                    m_txtOfflineDataName.setText(getResources().getString(R.string.str_unzipping));
                    m_cancelButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * With unsaved changes, Yes saves and reloads while staying here, and No leaves through goBack
     * without saving. Without changes the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (m_hasChanges) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.str_save_changes))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            //save the changes
                            saveSettings();

                            //reload data
                            new AsyncLoadData().execute("");
                        }
                    }).setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    MobApplication.Instance().goBack(SettingsScreen.this);
                }
            });
            m_alertDialog = builder.create();
            m_alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both row states hide the progress bar and the cancel button; only the label text differs.
     */
    private void setRowDataAsUpdated() {
        m_txtOfflineDataName.setText(getResources().getString(R.string.str_SettingsScreenUpdateFileContent));
        m_pgbOfflineDataValue.setVisibility(View.GONE);
        m_cancelButton.setVisibility(View.GONE);
    }

    /**
     * Shown when the stored offlineContentExists flag is not "true".
     */
    private void setRowDataToMakeOffline() {
        m_txtOfflineDataName.setText(getResources().getString(R.string.str_SettingsScreenMakeOffline));
        m_pgbOfflineDataValue.setVisibility(View.GONE);
        m_cancelButton.setVisibility(View.GONE);
    }

    /**
     * Hides the offline row when there is no connectivity, the client is in demo mode, or the file
     * URL is empty. Otherwise it binds the row's views and restores its state from the app, so the
     * row looks the same when the screen is reopened during a download.
     */
    private void checkIfNeedToShowOffileOption() {
        FrameLayout l_fileToDownloadLayout = (FrameLayout) findViewById(R.id.SettingsScreenOfflineDataLayout);
        String l_fileUrl = Utils.safeConvertToString(MobApplication.Instance().getDatasource().getServerVariables().getOfflineDataFileUrl());
        try {
            if (!MobApplication.Instance().thereIsConnectivity()
                    || client.DEMOMODE
                    || (l_fileUrl.equalsIgnoreCase(""))) {
                l_fileToDownloadLayout.setVisibility(View.GONE);
            } else {
                m_btnDownloadFile = (Button) findViewById(R.id.SettingsScreenDownloadFile);
                l_fileToDownloadLayout.setVisibility(View.VISIBLE);

                m_txtOfflineDataName = (TextView) findViewById(R.id.SettingsScreenOfflineDataName);
                Utils.makeClickable(this, m_btnDownloadFile);
                m_pgbOfflineDataValue = (ProgressBar) findViewById(R.id.SettingsScreenOfflineDataValue);
                m_pgbOfflineDataValue.setMax(100);
                // The starting progress comes from the app-wide download progress, not from this
                // screen, which matters when the screen is recreated mid-download.
                m_pgbOfflineDataValue.setProgress(MobApplication.Instance().getDownloadOfflineContentProgress());
                m_cancelButton = (JBodyButton) findViewById(R.id.SettingsScreenCancelButton);

                String l_offlineContentExists = MobApplication.Instance().readSetting(SettingsScreen.this, "offlineContentExists", "false");
                if (l_offlineContentExists.equalsIgnoreCase("true")) {
                    setRowDataAsUpdated();
                } else {
                    setRowDataToMakeOffline();
                }

                // Whether a download is running is kept in MobApplication, so the button stays
                // disabled across screen instances until that flag is cleared.
                if (MobApplication.Instance().getIsDownloadingOfflineContent()){
                    m_btnDownloadFile.setEnabled(false);
                } else {
                    m_btnDownloadFile.setEnabled(true);
                }

                m_btnDownloadFile.setOnClickListener(
                        new View.OnClickListener() {
                            // These listener fields are filled when the listener is created during
                            // initialization, so the prompt shows the file size known at that
                            // moment. The message is the prompt followed by the size in brackets:
                            // a size of "12 MB" gives "prompt (12 MB)".
                            String l_msg = getResources().getString(R.string.str_offlinecontect_download_prompt);
                            String l_fileSize = MobApplication.Instance().getDatasource().getServerVariables().getOfflinecontentfilesize();

                            public void onClick(View v) {
                                AlertDialog.Builder l_builder = new AlertDialog.Builder(SettingsScreen.this);
                                l_builder.setTitle(getResources().getString(R.string.str_fileDownloadDialogTitle));
                                l_builder.setMessage(String.format(Locale.US, "%s (%s)", l_msg,l_fileSize));

                                l_builder.setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                l_builder.setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        manuallyUpdateFile();
                                    }
                                });

                                AlertDialog l_alertDialog = l_builder.create();
                                l_alertDialog.show();
                            }
                        }
                );

                // Writes back the zip state captured at initialization and clears the downloading
                // flag both in memory and in settings, so a later visit finds the button enabled.
                m_cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Reset the values to previous state
                        MobApplication.Instance().writeSetting(SettingsScreen.this, MobApplication.getKeyForUnzippednTheAppBelly(SettingsScreen.this), MobApplication.Instance().getZippedFileHelper().getZipIsInTheAppBellyPrevState());
                        MobApplication.Instance().setIsDownloadingOfflineContent(false);
                        MobApplication.Instance().writeSetting(SettingsScreen.this, "downloadingOfflineContent", "false");
                        m_btnDownloadFile.setEnabled(true);

                        Logger.Instance().info("cancel pressed");
                    }
                });
            }

        } catch (Exception ex) {
            Logger.Instance().error("Settings Screen error on checkIfNeedToShowOfflineOption", ex);
        }

    }

    /**
     * Disables the button and sets the downloading flag in settings and in memory before starting
     * the downloader. It also resets the progress and the unzipping flag, so a new download can
     * switch the label again when it reaches 100.
     */
    private void manuallyUpdateFile() {
        m_btnDownloadFile.setEnabled(false);
        MobApplication.Instance().writeSetting(SettingsScreen.this, "downloadingOfflineContent", "true");
        MobApplication.Instance().setIsDownloadingOfflineContent(true);
        m_pgbOfflineDataValue.setProgress(0);
        m_changedToUnzzipingOnce = false;
        // The downloader is given this screen and the URL from the server variables, and is
        // started with a dummy argument.
        OfflineContentDownloader l_fileDownloader = new OfflineContentDownloader(this,
                MobApplication.Instance().getDatasource().getServerVariables().getOfflineDataFileUrl());
        l_fileDownloader.execute("");
        // The row is switched to the progress view straight after the download starts, rather than
        // waiting for the first progress report.
        m_txtOfflineDataName.setText(getResources().getString(R.string.str_settings_offlinedata));
        m_pgbOfflineDataValue.setVisibility(View.VISIBLE);
        m_cancelButton.setVisibility(View.VISIBLE);
    }
}
