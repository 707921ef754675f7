/*
 * Collects a new user's details, checks them on the device and sends them to the portal's
 * RegisterUser call as a GET. sendRegisterRequest reads the required fields through getRequired in
 * a fixed order and stops at the first empty one. It then checks that both passwords match before
 * the dialog and the request start. A SUCCESS answer closes the screen; any other answer, a body
 * missing the expected keys, or a network error shows "Failed.".
 */
package vbs.dpworld.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new user with the portal. The account stays inactive until the key that the portal
 * mails is confirmed on the account confirmation screen.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * The activity itself, set in onCreate and used for toasts, the dialog and the request queue.
     */
    private Context m_context;
    /**
     * The middle name is the only field that may be left empty.
     */
    EditText editFirstName, editMiddleName, editLastName, editTelephone, editEmailAddress, editPassword, editConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        this.m_context = this;
        editFirstName = (EditText)findViewById(R.id.editFirstName);
        editMiddleName = (EditText)findViewById(R.id.editMiddleName);
        editLastName = (EditText)findViewById(R.id.editLastName);
        editTelephone = (EditText)findViewById(R.id.editTelephone);
        editEmailAddress = (EditText)findViewById(R.id.editEmailAddress);
        editPassword = (EditText)findViewById(R.id.editPassword);
        editConfirmPassword = (EditText)findViewById(R.id.editConfirmPassword);
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRegisterRequest();
            }
        });
    }

    /**
     * Returns the field's text, or null after a toast when a required field is empty.
     */
    private String getRequired(EditText edit, String strMessage) {
        String strValue = edit.getText().toString();
        if (strValue.isEmpty()) {
            // Focus moves to the empty field, so the user lands where input is missing.
            edit.requestFocus();
            Toast.makeText(m_context, strMessage, Toast.LENGTH_SHORT).show();
            return null;
        }
        return strValue;
    }

    private void sendRegisterRequest() {
        // Checked in this order: first name, last name, telephone, email, password and
        // confirmation; only the first empty one is reported.
        String strFirstName = getRequired(editFirstName, "Input first name.");
        if (strFirstName == null) return;
        String strLastName = getRequired(editLastName, "Input last name.");
        if (strLastName == null) return;
        String strTelephone = getRequired(editTelephone, "Input telephone.");
        if (strTelephone == null) return;
        String strEmail = getRequired(editEmailAddress, "Input Email address.");
        if (strEmail == null) return;
        String strPassword = getRequired(editPassword, "Input Password.");
        if (strPassword == null) return;
        String strConfirm = getRequired(editConfirmPassword, "Input confirm password.");
        if (strConfirm == null) return;
        // An exact, case-sensitive comparison, reached only once both fields are non-empty; "Abc1"
        // and "abc1" do not match.
        if (!strPassword.equals(strConfirm)) {
            Toast.makeText(m_context, "Password is not matched.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown only after every check passes, so a failed check leaves no dialog to close.
        MyUtils.showProgressDialog(m_context, "Loading...");
        RequestQueue queue = Volley.newRequestQueue(m_context);
        // Each value is Uri-encoded, so "Mary Ann" goes as "Mary%20Ann" and "+65 1234" as
        // "%2B65%201234". The middle name is sent even when empty, and Callback is sent empty.
        String url = "https://portal.example/WS/VBSPortalMobileService.asmx/RegisterUser?FirstName=" + Uri.encode(strFirstName)
                + "&MiddleName=" + Uri.encode(editMiddleName.getText().toString()) + "&LastName=" + Uri.encode(strLastName)
                + "&EmailAddress=" + Uri.encode(strEmail) + "&Telephone=" + Uri.encode(strTelephone)
                + "&Password=" + Uri.encode(strPassword) + "&Callback=";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Closed first, so the dialog is gone on every outcome below.
                MyUtils.dismissProgressDialog();
                try {
                    // Both code 200 and SUCCESS are needed to count as registered.
                    if (response.getInt("ResponseCode") == 200 && response.getString("ResponseMessage").equals("SUCCESS")) {
                        Toast.makeText(m_context, "Registered. The confirmation key has been mailed.", Toast.LENGTH_SHORT).show();
                        // Closes this screen and returns to the one below it.
                        finish();
                    } else {
                        Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body without the expected keys counts as a failure and shows the same
                    // toast.
                    e.printStackTrace();
                    Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgressDialog();
                Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);
    }
}
