/*
 * Lets the user activate their account by typing a confirmation key. The stored user name and
 * token are read from preferences when the view is built. The Confirm button sends them with the
 * key as a GET request to the ConfirmAccount service. On a 200 code with the message "Success",
 * the account status is saved as "ACTIVE" and the app moves to the dashboard through
 * MainActivity's navigation menu. A progress dialog is shown before the request and dismissed on
 * each response or error path.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class FragmentAccountConfirmation extends Fragment {

    /**
     * The fragment needs no arguments, so the factory just builds a plain instance.
     */
    public static FragmentAccountConfirmation newInstance() {
        return new FragmentAccountConfirmation();
    }

    /**
     * Both values are loaded from preferences in onCreateView, so they reflect whatever was stored
     * when the view was last built.
     */
    private String m_strUserId, m_strToken;
    Context m_context;

    EditText editConfirmationKey;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The context is taken here because the fragment is already attached when onCreate runs;
        // onCreateView and the callbacks below rely on it.
        m_context = getContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account_confirmation, container, false);

        // The "UserName" and "TokenCode" keys are shared with the other screens that call the
        // portal service.
        m_strUserId = MyUtils.getPreferenceValue(m_context, "UserName");
        m_strToken = MyUtils.getPreferenceValue(m_context, "TokenCode");

        editConfirmationKey = (EditText)view.findViewById(R.id.editConfirmationKey);


        Button btn = (Button)view.findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              sendConfirmationRequest();
            }
        });

        return view;
    }

    private void sendConfirmationRequest() {
        // An empty key stops here with a toast, before any dialog is shown or request made. Text
        // made only of spaces is not empty and is sent.
        if(editConfirmationKey.getText().toString().isEmpty()) {
            Toast.makeText(m_context, "Input your confirmation key.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Once this dialog is shown, each branch of the listener and the error handler must
        // dismiss it, or it stays on screen.
        MyUtils.showProgressDialog(m_context, "Processing...");

        // A new request queue is created on every click.
        RequestQueue queue = Volley.newRequestQueue(m_context);
        // The key is read from the field again here, so it is whatever the user typed at click
        // time; CallBack is sent with an empty value.
        String url = "https://api.terminal.example/WS/VBSPortalMobileService.asmx/ConfirmAccount" +
                "?TokenID=" +  m_strToken +
                "&Username=" + m_strUserId +
                "&ConfirmationKey=" + editConfirmationKey.getText().toString() +
                "&CallBack=";
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // A missing "ResponseCode" or "ResponseMessage" makes getInt or
                            // getString throw, which lands in the catch below and only closes the
                            // dialog.
                            int responseCode = response.getInt("ResponseCode");
                            String strResponseMessage = response.getString("ResponseMessage");
                            // Success needs both a 200 code and the message exactly "Success" in
                            // that letter case; "SUCCESS" would take the failure branch.
                            if(responseCode == 200) {
                                if(strResponseMessage.equals("Success")) {
                                    Toast.makeText(m_context, "Successfully activated your account", Toast.LENGTH_SHORT).show();
                                    MyUtils.dismissProgressDialog();
                                    // Marking the stored status ACTIVE before navigating means
                                    // screens that read "Status" see the activated state right
                                    // away.
                                    MyUtils.setPreferenceValue(m_context, "Status", "ACTIVE");
                                    MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_Dashboard, 0);
                                } else {
                                    MyUtils.dismissProgressDialog();
                                    Toast.makeText(m_context, "Unable to activate your account (" +strResponseMessage + ")", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // For a non-200 code, the server's own message is shown as is.
                                MyUtils.dismissProgressDialog();
                                Toast.makeText(m_context, strResponseMessage, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures from Volley close the dialog but show the user no
                // message.
                MyUtils.dismissProgressDialog();
            }
        });
        // Volley runs the request in the background and delivers the callbacks above on the main
        // thread.
        queue.add(getRequest);
    }


}
