package vbs.dpworld.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers that the screens share: the app's stored values and its one progress dialog.
 */
public class MyUtils {

    private static final String PREFERENCE_FILE = "vbs_portal";

    /**
     * What the container search offers and sends as SearchType.
     */
    public static final String[] arrContainerSearchTypes = { "ContainerNo", "BillOfLoading", "BookingID" };

    private static ProgressDialog progressDialog;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key that was never set.
     */
    public static String getPreferenceValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setPreferenceValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns false for a key that was never set.
     */
    public static boolean getPreferenceBooleanValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setPreferenceBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Shows one modal dialog with the message, closing any that still shows.
     */
    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes the dialog; does nothing when none shows, since screens may call it more than once.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
