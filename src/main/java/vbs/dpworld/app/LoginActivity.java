/*
 * Logs the user in against a web service, either from the typed user name and password or silently
 * at start-up from credentials saved by an earlier successful login. It also sends a
 * password-reset request for an email address. Both requests run on Volley and follow the same
 * pattern with MyUtils: show a progress dialog before queueing, then dismiss it on every response
 * and error path. A successful login writes the user profile, the credentials and a token to
 * preferences, and those values let the next start-up skip the form. The FirstTime flag, which
 * only form logins set, decides whether the user lands on the main screen or the terms screen.
 */
package vbs.dpworld.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import vbs.dpworld.app.v2.TermsDialogActivity;

public class LoginActivity extends AppCompatActivity {

    /**
     * Holds the activity itself, used as the context in the Volley callbacks and in preference
     * writes.
     */
    private Context m_context;
    private EditText editUserId;
    private EditText editPassword;

    /**
     * Points at the email field of the most recently opened reset dialog; openDialog sets it and
     * callForgotAPI reads it.
     */
    EditText editEmailAddress;
    Spinner xSpLanguage;
    TextView textForgotPassword;
    /**
     * Replaced on each openDialog call; a successful reset request dismisses whichever dialog this
     * field holds.
     */
    Dialog Forgotdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.m_context = this;
        editUserId = (EditText)findViewById(R.id.editUserId);
        editPassword = (EditText)findViewById(R.id.editPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLoginRequest(true);
            }
        });
        xSpLanguage = (Spinner)findViewById(R.id.xSpLanguage);
        TextView textRegister = (TextView)findViewById(R.id.textRegister);
        textForgotPassword = (TextView)findViewById(R.id.textForgotPassword);
        // OR-ing in the underline flag keeps the text's existing paint flags while drawing it
        // underlined.
        textForgotPassword.setPaintFlags(textForgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textRegister.setPaintFlags(textRegister.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoRegisterActivity();
            }
        });
        // Silent login runs only when a token, a user name and a first name are all stored, and
        // each is written by a successful login. The stored password is not checked here; if it is
        // empty, sendLoginRequest stops with an "Input Password." toast.
        if (!MyUtils.getPreferenceValue(this, "TokenCode").isEmpty() && !MyUtils.getPreferenceValue(this, "UserName").isEmpty() && !MyUtils.getPreferenceValue(this, "FirstName").isEmpty()) {
            sendLoginRequest(false);
        }

        textForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog();
            }
        });

        setSpinner();
    }

    /**
     * Builds a fresh, cancelable reset dialog on each tap, as wide as the window and as tall as
     * its content.
     */
    private void openDialog(){
        Forgotdialog = new Dialog(this);
        Forgotdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Forgotdialog.setCancelable(true);
        Forgotdialog.setContentView(R.layout.dialog_forgot_password);
        Forgotdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        editEmailAddress = Forgotdialog.findViewById(R.id.editEmailAddress);

        Button btnForgotPassword = (Button) Forgotdialog.findViewById(R.id.btnForgotPassword);
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callForgotAPI();
            }
        });

        Forgotdialog.show();
    }

    private void setSpinner(){
        // Only one language is offered and no selection listener is attached here, so the spinner
        // only displays the choice.
        String[] languageList = { "English" };

        ArrayAdapter adapter = new ArrayAdapter<>(this
                ,android.R.layout.simple_spinner_dropdown_item, languageList);
        xSpLanguage.setAdapter(adapter);
    }

    private void gotoRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    private void callForgotAPI() {
        String strEmail = editEmailAddress.getText().toString();
        // An empty address stops before any request is made.
        if (strEmail.isEmpty()) {
            editEmailAddress.requestFocus();
            Toast.makeText(LoginActivity.this, "Input Email address.", Toast.LENGTH_SHORT).show();
            return;
        }

        MyUtils.showProgressDialog(LoginActivity.this, "Sending mail...");
        RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);
        // The address is percent-encoded so that characters such as & or + cannot split or alter
        // the query; for example a+b@host becomes a%2Bb%40host.
        String url = "https://portal.example/WS/VBSPortalMobileService.asmx/ForgotPassword?EmailAddress=" + Uri.encode(strEmail) + "&Callback=";
        // Sent as a GET with the email in the query and no body. Each call builds its own request
        // queue.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int iResponseCode = response.getInt("ResponseCode");
                    // Only ResponseCode 200 with ResponseMessage SUCCESS closes the reset dialog,
                    // so after any other outcome the user can edit the address and try again.
                    if (iResponseCode == 200) {
                        String strResponseMessage = response.getString("ResponseMessage");
                        if (strResponseMessage.equals("SUCCESS")) {
                            Toast.makeText(m_context, "Mail sent.", Toast.LENGTH_SHORT).show();
                            MyUtils.dismissProgressDialog();
                            Forgotdialog.dismiss();
                        } else {
                            Toast.makeText(m_context, "JSON parsing error.", Toast.LENGTH_SHORT).show();
                            MyUtils.dismissProgressDialog();
                        }
                    } else {
                        MyUtils.dismissProgressDialog();
                        Toast.makeText(m_context, "Username or password is incorrect.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only closes the progress dialog and leaves the reset
                // dialog open without a message.
                MyUtils.dismissProgressDialog();
            }
        });
        queue.add(request);
    }

    /**
     * bFromForm selects where the credentials come from: true reads the two text fields, false
     * reads the UserName and Password saved by the last successful login. Both paths then validate
     * the values, post to CheckUser and, on success, hand over to gotoDashboardActivity.
     */
    private void sendLoginRequest(boolean bFromForm) {
        String strUsername;
        String strPassword;
        if (bFromForm) {
            strUsername = editUserId.getText().toString();
            strPassword = editPassword.getText().toString();
        } else {
            strUsername = MyUtils.getPreferenceValue(LoginActivity.this, "UserName");
            strPassword = MyUtils.getPreferenceValue(LoginActivity.this, "Password");
        }
        if (strUsername.isEmpty()) {
            Toast.makeText(LoginActivity.this, "Input Username.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (strPassword.isEmpty()) {
            Toast.makeText(LoginActivity.this, "Input Password.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only form logins set FirstTime, which makes gotoDashboardActivity open the terms screen;
        // silent logins leave the flag as it was.
        if (bFromForm) {
            MyUtils.setPreferenceBooleanValue(m_context,"FirstTime",true);
        }
        MyUtils.showProgressDialog(LoginActivity.this, "Log in...");
        RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);
        String url = "https://portal.example/WS/VBSPortalMobileService.asmx/CheckUser";
        // Values are percent-encoded so a password containing & or = stays one parameter; for
        // example p&q=1 is sent as p%26q%3D1. DeviceID and Callback are sent empty.
        String params = "Username=" + Uri.encode(strUsername) + "&Password=" + Uri.encode(strPassword) + "&DeviceID=&Callback=";
        JsonObjectRequest request = MyUtils.postRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int iResponseCode = response.getInt("ResponseCode");
                    Log.d("MSTT","ResponseCode: "+iResponseCode);
                    if (iResponseCode == 200) {
                        String strResponseMessage = response.getString("ResponseMessage");

                        // The token comes from the top level of the response, while the profile
                        // fields come from its User object. A missing key throws partway through,
                        // after earlier writes have happened, so a failing response can leave only
                        // some fields updated and skip navigation.
                        if (strResponseMessage.equals("SUCCESS")) {
                            JSONObject objUserInfo = response.getJSONObject("User");
                            MyUtils.setPreferenceValue(m_context, "FirstName", objUserInfo.getString("FirstName"));
                            MyUtils.setPreferenceValue(m_context, "MiddleName", objUserInfo.getString("MiddleName"));
                            MyUtils.setPreferenceValue(m_context, "LastName", objUserInfo.getString("LastName"));
                            MyUtils.setPreferenceValue(m_context, "Telephone", objUserInfo.getString("Telephone"));
                            MyUtils.setPreferenceValue(m_context, "Identifier", objUserInfo.getString("Identifier"));
                            MyUtils.setPreferenceValue(m_context, "HasProfilePhoto", objUserInfo.getString("HasProfilePhoto"));
                            MyUtils.setPreferenceValue(m_context, "ProfilePhoto", objUserInfo.getString("ProfilePhoto"));
                            // Credentials are saved only after a successful reply, so the silent
                            // login at start-up uses the last pair the server accepted.
                            MyUtils.setPreferenceValue(m_context, "UserName", strUsername);
                            MyUtils.setPreferenceValue(m_context, "Password", strPassword);
                            MyUtils.setPreferenceValue(m_context, "TokenCode", response.getString("TokenCode"));
                            MyUtils.setPreferenceValue(m_context, "Status", objUserInfo.getString("Status"));
                            MyUtils.dismissProgressDialog();
                            gotoDashboardActivity();
                        }
                        else {
                            Toast.makeText(m_context, "JSON parsing error.", Toast.LENGTH_SHORT).show();
                            MyUtils.dismissProgressDialog();
                        }
                    } else {
                        MyUtils.dismissProgressDialog();
                        Toast.makeText(m_context, "Username or password is incorrect.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A JSON error closes the progress dialog without a message, so the user stays
                    // on the login screen.
                    e.printStackTrace();
                    MyUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgressDialog();
            }
        });
        // The first attempt times out after 10 s, with one retry. A backoff multiplier of 1.0
        // doubles the retry's timeout to 20 s, so an unresponsive server is given up after about
        // 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(request);
    }

    private void gotoDashboardActivity() {
        // When FirstTime is false, the main screen opens and this activity finishes, so back does
        // not return to login. Otherwise the terms screen opens on top and the login activity
        // stays underneath.
        if(!MyUtils.getPreferenceBooleanValue(this, "FirstTime")){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent(this, TermsDialogActivity.class);
            startActivity(intent);
        }

    }
}
