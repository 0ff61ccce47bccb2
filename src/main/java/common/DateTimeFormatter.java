package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.galvalio.smart405.R;
import com.galvalio.smart405.view.activity.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeFormatter {

    /**
     * Now, as hours and minutes in the given zone id (an unknown id gives GMT).
     */
    public static String formatTime(String zoneId) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(zoneId));
        return format.format(new Date());
    }

    /**
     * The date of a time given in Date.toString()'s form, e.g. "Wed Dec 16 17:08:49 UTC 2026".
     */
    public static String formatDate(String dateText) throws ParseException {
        return formatDate(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(dateText).getTime());
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Asks the user to log in; the button opens the login screen.
     */
    public static void promptLogin(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.login)
                .setMessage(R.string.login_prompt)
                .setPositiveButton(R.string.login, (dialog, which) -> context.startActivity(new Intent(context, LoginActivity.class)))
                .show();
    }
}
