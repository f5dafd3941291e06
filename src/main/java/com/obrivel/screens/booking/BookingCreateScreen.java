/*
 * Shows the booking form for the bookable item held by the datasource's booking flow helper and
 * submits it as a booking. The helper is the shared state: the date dialog callback and the
 * duration buttons write to it, and updateValues re-reads it to refresh the labels. Reserving
 * needs a logged-in user and a Yes in a confirmation dialog, then AsyncDoBooking calls the data
 * provider off the UI thread. The returned code decides what happens next: open
 * BookingCreatedScreen, show a retryable error, or show a message and go back.
 */
package com.obrivel.screens.booking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.JBodyButton;
import com.obrivel.controls.JBodyImageButton;
import com.obrivel.controls.JLineBottom;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.controls.SecondaryTextLabel;
import com.obrivel.controls.TitleLabel;
import com.obrivel.entities.BookingResult;
import com.obrivel.enums.BookingMode;
import com.obrivel.enums.CreateBookingResult;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.screens.misc.IDialogParent;
import com.obrivel.screens.misc.ISelectableEntity;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookingCreateScreen extends BaseScreen<FrameLayout> implements IDialogParent {
    /**
     * Holds whichever dialog was shown last, either the booking confirmation or an outcome
     * message; each new dialog replaces the reference.
     */
    private AlertDialog m_alertDialog;

    @Override
    public int getBaseObrivelLayoutResourceId() {
        return (R.layout.bookingcreatescreen);
    }

    @Override
    protected void initializeScreenAfterCreatedView () {
        // Any exception during setup is logged and swallowed, so views after the failing step keep
        // their layout defaults and their listeners are never attached.
        try {
            //initialize fields
            final FrameLayout l_lt = getBaseObrivelView();

            final PrimaryTextLabel l_txtItemTitle = (PrimaryTextLabel) l_lt.findViewById(R.id.BookingCreateScreenItemTitle);
            l_txtItemTitle.setText(MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getTitle());
            l_txtItemTitle.setTextSize(14);
            l_txtItemTitle.setIsBold(true);

            final SecondaryTextLabel l_txtAddons = (SecondaryTextLabel) l_lt.findViewById(R.id.BookingCreateScreenAddons);
            l_txtAddons.setText(MobApplication.Instance().getDatasource().getBookingFlowHelper().getAddonsDescription());

            final JLineBottom l_lnbDateFrom = (JLineBottom) l_lt.findViewById(R.id.BookingCreateScreenBookDateFromLine);
            l_lnbDateFrom.setIsDotted();

            final TitleLabel l_txtCheckinTitle = (TitleLabel) l_lt.findViewById(R.id.BookingCreateScreenBookDateFromTitle);
            l_txtCheckinTitle.setText(getResources().getString(R.string.str_checkindate));
            final JBodyImageButton l_btnDateFrom = (JBodyImageButton) l_lt.findViewById(R.id.BookingCreateScreenBookDateFromButton);
            l_btnDateFrom.forceFixMe(UIButtonSize.UIBSize_Circle, "icon_arrow_right");

            final TitleLabel l_txtDurationTitle = (TitleLabel) l_lt.findViewById(R.id.BookingCreateScreenBookDurationTitle);
            // Only day and hour modes set a duration title; any other booking mode leaves the
            // title as laid out.
            if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_DAY.getValue())
                l_txtDurationTitle.setText(getResources().getString(R.string.str_duration_days));
            else if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_HOUR.getValue())
                l_txtDurationTitle.setText(getResources().getString(R.string.str_duration_hours));

            final JBodyImageButton l_btnDurationDec = (JBodyImageButton) l_lt.findViewById(R.id.BookingCreateScreenBookDurationDecButton);
            l_btnDurationDec.forceFixMe(UIButtonSize.UIBSize_Small, "icon_decrease");
            final JBodyImageButton l_btnDurationInc = (JBodyImageButton) l_lt.findViewById(R.id.BookingCreateScreenBookDurationIncButton);
            l_btnDurationInc.forceFixMe(UIButtonSize.UIBSize_Small, "icon_increase");

            final TitleLabel l_txtPriceTitle = (TitleLabel) l_lt.findViewById(R.id.BookingCreateScreenBookPriceTitle);
            l_txtPriceTitle.setText(getResources().getString(R.string.str_price));

            final JBodyButton l_btnReserve = (JBodyButton) l_lt.findViewById(R.id.BookingCreateScreenBookButton);
            l_btnReserve.forceFixMe(UIButtonSize.UIBSize_Large, getResources().getString(R.string.str_book_button_title));
            l_btnReserve.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getLinkcolor()));

            // Filling the value labels before the listeners are attached shows the helper's
            // current date, duration and price as soon as the screen is built.
            updateValues();

            l_btnDateFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the date dialog seeded with the current check-in date, passing false
                    // in day mode and true in hour mode; other modes open nothing. The id 0 comes
                    // back to getDateValue, which ignores it.
                    if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_DAY.getValue())
                        MobApplication.Instance().showDateInputDialog(BookingCreateScreen.this, BookingCreateScreen.this, false, 0, getResources().getString(R.string.str_checkindate),
                                MobApplication.Instance().getDatasource().getBookingFlowHelper().getDateFrom());
                    else if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_HOUR.getValue())
                        MobApplication.Instance().showDateInputDialog(BookingCreateScreen.this, BookingCreateScreen.this, true, 0, getResources().getString(R.string.str_checkindate),
                                MobApplication.Instance().getDatasource().getBookingFlowHelper().getDateFrom());
                }
            });

            l_btnDurationDec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The lower bound is 1, so 1 stays 1 and 5 becomes 4. The value is written
                    // back even when unchanged, then the labels refresh.
                    int l_duration = MobApplication.Instance().getDatasource().getBookingFlowHelper().getDuration();
                    if (l_duration > 1)
                        l_duration--;

                    MobApplication.Instance().getDatasource().getBookingFlowHelper().setDuration(l_duration);
                    updateValues();
                }
            });

            l_btnDurationInc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The upper bound depends on the mode: 99 for days, 23 for hours, and 0 for
                    // any other mode, where no increment ever happens. For example, 22 hours
                    // becomes 23, while 23 stays 23.
                    int l_maxDuration = 0;
                    if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_DAY.getValue())
                        l_maxDuration = 99;
                    else if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_HOUR.getValue())
                        l_maxDuration = 23;

                    int l_duration = MobApplication.Instance().getDatasource().getBookingFlowHelper().getDuration();
                    if (l_duration < l_maxDuration)
                        l_duration++;

                    MobApplication.Instance().getDatasource().getBookingFlowHelper().setDuration(l_duration);
                    updateValues();
                }
            });

            l_btnReserve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no logged-in user, only the login dialog opens and nothing is queued,
                    // so the user must tap Reserve again afterwards. The check also ensures that a
                    // user exists when AsyncDoBooking starts, since that task reads the user's id.
                    if (MobApplication.Instance().getLoggedInUser() == null) //if user not logged in
                        MobApplication.Instance().showLoginDialog(BookingCreateScreen.this);
                    else { //if user is logged in
                        final AlertDialog.Builder builder = new AlertDialog.Builder(BookingCreateScreen.this);
                        // The confirmation cannot be cancelled, so the user must pick Yes or No.
                        // Yes closes it and starts the booking task; doInBackground ignores the
                        // single empty-string argument.
                        builder.setMessage(getResources().getString(R.string.str_confirm_booking))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        new AsyncDoBooking().execute("");
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        m_alertDialog = builder.create();
                        m_alertDialog.show();
                    }
                }
            });
        }
        catch (Exception ex) {
            Logger.Instance().error("BookingCreateScreen -> initializeScreenAfterCreatedView() error", ex);
        }
    }

    /**
     * Re-reads everything from the booking flow helper on each call, so any helper change from the
     * duration buttons or the date dialog appears once this runs. Errors are logged, not thrown.
     */
    private void updateValues () {
        try {
            final FrameLayout l_lt = getBaseObrivelView();

            final PrimaryTextLabel l_txtCheckinValue = (PrimaryTextLabel) l_lt.findViewById(R.id.BookingCreateScreenBookDateFromValue);
            // Day mode shows the date only and hour mode adds HH:mm; other modes leave the
            // check-in label unchanged.
            if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_DAY.getValue())
                l_txtCheckinValue.setText(Utils.dateToString(MobApplication.Instance().getDatasource().getBookingFlowHelper().getDateFrom(), "EEE MMMM dd, yyyy"));
            else if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_HOUR.getValue())
                l_txtCheckinValue.setText(Utils.dateToString(MobApplication.Instance().getDatasource().getBookingFlowHelper().getDateFrom(), "EEE MMMM dd, yyyy HH:mm"));

            final PrimaryTextLabel l_txtDurationValue = (PrimaryTextLabel) l_lt.findViewById(R.id.BookingCreateScreenBookDurationValue);
            // Both branches write the same duration text; the mode test only skips the label for
            // modes that are neither day nor hour.
            if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_DAY.getValue())
                l_txtDurationValue.setText(Utils.safeConvertToString(MobApplication.Instance().getDatasource().getBookingFlowHelper().getDuration()));
            else if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_HOUR.getValue())
                l_txtDurationValue.setText(Utils.safeConvertToString(MobApplication.Instance().getDatasource().getBookingFlowHelper().getDuration()));

            final PrimaryTextLabel l_txtPrice = (PrimaryTextLabel) l_lt.findViewById(R.id.BookingCreateScreenBookPriceValue);
            // The price and date-detail texts come as ready-made strings from the helper; no
            // arithmetic happens here.
            l_txtPrice.setText(MobApplication.Instance().getDatasource().getBookingFlowHelper().getPrice());

            final PrimaryTextLabel l_txtDateDetails = (PrimaryTextLabel) l_lt.findViewById(R.id.BookingCreateScreenDateDetails);
            l_txtDateDetails.setText(MobApplication.Instance().getDatasource().getBookingFlowHelper().getDates());
        }
        catch (Exception ex) {
            Logger.Instance().error("BookingCreateScreen -> updateValues() error", ex);
        }
    }

    @Override
    protected List<Object> getNavbarButtons() {
        // Returns a single navbar button which, despite its calendar icon, navigates back to the
        // previous screen.
        List<Object> l_result = new ArrayList<Object>();

        final NavBarImageButton l_btnCalendar = new NavBarImageButton(BookingCreateScreen.this, UIButtonSize.UIBSize_Small, "icon_calendar");
        l_btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobApplication.Instance().goBack(BookingCreateScreen.this);
            }
        });
        l_result.add(l_btnCalendar);
        return l_result;
    }

    //region IDialogParent
    @Override
    public void getStringValue(int id, String value) {
        //no operations
    }

    @Override
    public void getDateValue(int id, Date value) {
        // Called back by the date dialog opened from the check-in button, the only date input
        // here, so the id is not checked. The chosen date replaces dateFrom and the labels
        // refresh.
        MobApplication.Instance().getDatasource().getBookingFlowHelper().setDateFrom(value);

        updateValues();
    }

    @Override
    public void getObjectListValue(int id, ISelectableEntity value) {

    }
    //endregion

    private class AsyncDoBooking extends AsyncTask<String, Integer, Long> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; onPostExecute hides this waiting
            // message on every outcome.
            MobApplication.Instance().ShowWaitingMessage(BookingCreateScreen.this);
        }

        @Override
        protected Long doInBackground(String... params) {
            // Runs off the UI thread and always yields a code: the server's result, or CBR_ERROR
            // when the provider returns null or anything throws, so onPostExecute never receives
            // null.
            Long resultCode;

            try {
                // Every argument, including the logged-in user's id, is read from the application
                // and helper at the moment the request is made.
                BookingResult l_result = MobApplication.Instance().getDataProvider().createBooking(BookingCreateScreen.this, MobApplication.Instance().getLoggedInUser().getId(),
                        MobApplication.Instance().getDatasource().getBookingFlowHelper().getDateFrom(),
                        MobApplication.Instance().getDatasource().getBookingFlowHelper().getDateTo(),
                        MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode(),
                        MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getId(),
                        MobApplication.Instance().getDatasource().getBookingFlowHelper().getAddonsIds());

                if (l_result == null)
                    resultCode = Long.valueOf(CreateBookingResult.CBR_ERROR.getValue());
                else
                    resultCode = Long.valueOf(l_result.getResult());
            } catch (Exception ex) {
                Logger.Instance().error("Error on create booking", ex);
                resultCode = Long.valueOf(CreateBookingResult.CBR_ERROR.getValue());
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(final Long result) {
            MobApplication.Instance().HideWaitingMessage();

            // On success, BookingCreatedScreen opens and takes its details from the datasource's
            // booking result, not from this task.
            if (result == CreateBookingResult.CBR_SUCCESS.getValue()) {
                MobApplication.Instance().openPage(BookingCreateScreen.this, BookingCreatedScreen.class);
            } else if (result == CreateBookingResult.CBR_ERROR.getValue()) {
               final AlertDialog.Builder builder = new AlertDialog.Builder(BookingCreateScreen.this);
                builder.setMessage(getResources().getString(R.string.str_booking_error)).setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                m_alertDialog = builder.create();
                m_alertDialog.show();
            } else {
                // No availability and past date get their own text; any other unmatched code shows
                // the dialog with an empty message. In all of these cases, pressing OK goes back
                // from this screen.
                String l_message = "";

                if (result == CreateBookingResult.CBR_NOAVAIL.getValue())
                    l_message = getResources().getString(R.string.str_booking_noavailability);
                else if (result == CreateBookingResult.CBR_PASTDATE.getValue())
                    l_message = getResources().getString(R.string.str_booking_pastdate);

                final AlertDialog.Builder builder = new AlertDialog.Builder(BookingCreateScreen.this);
                builder.setMessage(l_message).setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                MobApplication.Instance().goBack(BookingCreateScreen.this);
                                dialog.cancel();
                            }
                        });
                m_alertDialog = builder.create();
                m_alertDialog.show();
            }
        }
    }
}
