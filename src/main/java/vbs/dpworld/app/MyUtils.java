package vbs.dpworld.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Static helpers that the screens share: the app's stored values, its one progress dialog and
 * the portal request that carries a password.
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

    /**
     * A portal request whose parameters, a password among them, go as a form in a POST body
     * instead of the URL, so that they stay out of the logs on the way. The answer is read as JSON,
     * as for a GET.
     */
    public static JsonObjectRequest postRequest(String url, final String params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        return new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                return params.getBytes();
            }
        };
    }
}
