/*
 * Confirms a just-created booking by showing its group code and check-in and check-out dates from
 * the datasource's stored BookingResult. The server's verification mode picks the confirmation
 * wording, and back navigation leads to the home screen.
 */
package com.obrivel.screens.booking;

import android.widget.FrameLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.controls.SecondaryTextLabel;
import com.obrivel.controls.TitleLabel;
import com.obrivel.entities.BookingResult;
import com.obrivel.enums.BookingMode;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class BookingCreatedScreen extends BaseScreen<FrameLayout> {
    @Override
    public int getBaseObrivelLayoutResourceId() {
        return (R.layout.bookingcreatedscreen);
    }

    @Override
    protected void initializeScreenAfterCreatedView() {
        try {
            //initialize fields
            final FrameLayout l_lt = getBaseObrivelView();

            // The booking result comes from the shared datasource; if it is null, the first use
            // below throws and is caught, which leaves the code and date labels as laid out.
            final BookingResult l_result = MobApplication.Instance().getDatasource().getBookingResult();

            final TitleLabel l_txtResult = (TitleLabel) l_lt.findViewById(R.id.BookingCreatedScreenResultText);
            final SecondaryTextLabel l_txtDetails = (SecondaryTextLabel) l_lt.findViewById(R.id.BookingCreatedScreenDetailText);
            final PrimaryTextLabel l_txtThankyou = (PrimaryTextLabel) l_lt.findViewById(R.id.BookingCreatedScreenThankyouText);
            final TitleLabel l_txtCodeTitle = (TitleLabel) l_lt.findViewById(R.id.BookingCreatedScreenCodeTitle);
            final TitleLabel l_txtCheckinTitle = (TitleLabel) l_lt.findViewById(R.id.BookingCreatedScreenCheckinTitle);
            final TitleLabel l_txtCheckoutTitle = (TitleLabel) l_lt.findViewById(R.id.BookingCreatedScreenCheckoutTitle);
            final PrimaryTextLabel l_txtCodeValue = (PrimaryTextLabel) l_lt.findViewById(R.id.BookingCreatedScreenCodeValue);
            final PrimaryTextLabel l_txtCheckinValue = (PrimaryTextLabel) l_lt.findViewById(R.id.BookingCreatedScreenCheckinValue);
            final PrimaryTextLabel l_txtCheckoutValue = (PrimaryTextLabel) l_lt.findViewById(R.id.BookingCreatedScreenCheckoutValue);

            l_txtResult.setText(getResources().getString(R.string.str_booking_created));

            // Verification modes 0, 1 and 2 select the none, email and SMS confirmation texts; any
            // other value leaves the details label as laid out.
            if (MobApplication.Instance().getDatasource().getServerVariables().getBookingverificationmode() == 0)
                l_txtDetails.setText(getResources().getString(R.string.str_booking_confirmation_none));
            else if (MobApplication.Instance().getDatasource().getServerVariables().getBookingverificationmode() == 1)
                l_txtDetails.setText(getResources().getString(R.string.str_booking_confirmation_email));
            else if (MobApplication.Instance().getDatasource().getServerVariables().getBookingverificationmode() == 2)
                l_txtDetails.setText(getResources().getString(R.string.str_booking_confirmation_sms));

            l_txtThankyou.setText(getResources().getString(R.string.str_booking_created_thankyou));
            l_txtCodeTitle.setText(getResources().getString(R.string.str_userbookitem_code));
            l_txtCheckinTitle.setText(getResources().getString(R.string.str_checkindate));
            l_txtCheckoutTitle.setText(getResources().getString(R.string.str_checkoutdate));
            l_txtCodeValue.setText(l_result.getBookinggroupcode());
            // Day mode prints the date only; every other mode, not just hour, adds HH:mm. A day
            // booking, for example, shows the weekday, month name, day and year with no time.
            l_txtCheckinValue.setText(l_result.getBookingmode() == BookingMode.BM_DAY.getValue() ? Utils.dateToString(l_result.getDatecheckin(), "EEE MMMM dd, yyyy") : Utils.dateToString(l_result.getDatecheckin(), "EEE MMMM dd, yyyy HH:mm"));
            l_txtCheckoutValue.setText(l_result.getBookingmode() == BookingMode.BM_DAY.getValue() ? Utils.dateToString(l_result.getDatecheckout(), "EEE MMMM dd, yyyy") : Utils.dateToString(l_result.getDatecheckout(), "EEE MMMM dd, yyyy HH:mm"));
        }
        catch (Exception ex) {
            Logger.Instance().error("BookingCreatedScreen -> initializeScreenAfterCreatedView() error", ex);
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the booking form and opens the home screen, hiding any waiting message that
        // may still be showing first.
        Logger.Instance().info(getScreenClassName() + " -> onBackPressed");

        MobApplication.Instance().HideWaitingMessage();
        MobApplication.Instance().openPage(BookingCreatedScreen.this, HomeScreen.class);
    }

    @Override
    protected String getScreenTitle() {
        return (getResources().getString(R.string.str_BookingCreatedHeader));
    }
}
