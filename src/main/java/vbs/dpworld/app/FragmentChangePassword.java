/*
 * Lets a signed-in user change their password through a form with current, new and confirm fields.
 * The checks run locally first. The current entry must match the password saved in preferences,
 * and the new and confirm entries must be equal. The request is then posted to the ChangePassword
 * service with URI-encoded form parameters, built by MyUtils.postRequest. On a 200 code with
 * "Success", the new password replaces the stored one, and the menu switches to the container
 * search screen.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChangePassword extends Fragment {

    public static FragmentChangePassword newInstance() {
        return new FragmentChangePassword();
    }

    /**
     * m_strPassword is the stored password; it is used for the local check and sent to the server
     * as the current password.
     */
    private String m_strUserId, m_strToken, m_strPassword;
    Context m_context;

    EditText edit_newPassword,edit_confirmPassword, edit_currentPassword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        m_context = getContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        m_strUserId = MyUtils.getPreferenceValue(m_context, "UserName");
        m_strToken = MyUtils.getPreferenceValue(m_context, "TokenCode");
        // The stored password is read once per view creation, so a change saved later is seen only
        // after the view is rebuilt.
        m_strPassword = MyUtils.getPreferenceValue(m_context, "Password");

        edit_currentPassword = (EditText)view.findViewById(R.id.editCurrentPassword);
        edit_newPassword = (EditText)view.findViewById(R.id.editNewPassword);
        edit_confirmPassword = (EditText)view.findViewById(R.id.editConfirmPassword);


        Button btn = (Button)view.findViewById(R.id.btnChange);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               sendChangePassword();
            }
        });
        return view;
    }

    private void sendChangePassword() {
        // The checks run in order: the three fields are non-empty, the current password matches
        // the stored one, and the new password equals the confirmation. The first failure shows
        // its toast and returns.
        if(edit_currentPassword.getText().toString().isEmpty()) {
           Toast.makeText(m_context, "Input current password.", Toast.LENGTH_SHORT).show();
           return;
        }

        if(edit_newPassword.getText().toString().isEmpty()) {
            Toast.makeText(m_context, "Input new password.", Toast.LENGTH_SHORT).show();
            return;
        }

        if(edit_confirmPassword.getText().toString().isEmpty()) {
            Toast.makeText(m_context, "Input confirm password.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The current password is checked only against the locally stored copy; a mismatch never
        // reaches the server.
        if(!edit_currentPassword.getText().toString().equals(m_strPassword)) {
            Toast.makeText(m_context, "Password is wrong.", Toast.LENGTH_SHORT).show();
            return;
        }

        // For example, new "abc1" with confirm "abc2" stops here with "Password is not matched."
        if(!edit_newPassword.getText().toString().equals(edit_confirmPassword.getText().toString())) {
            Toast.makeText(m_context, "Password is not matched.", Toast.LENGTH_SHORT).show();
            return;
        }

        MyUtils.showProgressDialog(m_context, "Uploading...");

        RequestQueue queue = Volley.newRequestQueue(m_context);
        String url = "https://api.terminal.example/WS/VBSPortalMobileService.asmx/ChangePassword";
        // Each value is URI-encoded, so "a b&c" is sent as "a%20b%26c" and cannot split the
        // parameter list. Password carries the stored value, which by now equals what the user
        // typed.
        String params = "TokenID=" +  Uri.encode(m_strToken) +
                "&Username=" + Uri.encode(m_strUserId) +
                "&Password=" + Uri.encode(m_strPassword) +
                "&NewPassword=" + Uri.encode(edit_newPassword.getText().toString()) +
                "&CallBack=";
        JsonObjectRequest request = MyUtils.postRequest(url, params,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int responseCode = response.getInt("ResponseCode");
                            if(responseCode == 200) {
                                String strResponseMessage = response.getString("ResponseMessage");
                                // The message must be exactly "Success" in that letter case for
                                // the new password to be kept.
                                if(strResponseMessage.equals("Success")) {
                                    Toast.makeText(m_context, "Success", Toast.LENGTH_SHORT).show();
                                    // The new password is saved before navigating, so the next
                                    // change on this device is checked against it.
                                    MyUtils.setPreferenceValue(m_context, "Password", edit_newPassword.getText().toString());
                                    MyUtils.dismissProgressDialog();
                                    // The first menu item is marked as checked, and the container
                                    // search screen is opened through its menu action.
                                    MainActivity.navigationView.getMenu().getItem(0).setChecked(true);
                                    MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_ContainerSearch, 0);
                                } else {
                                    MyUtils.dismissProgressDialog();
                                    Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                MyUtils.dismissProgressDialog();
                                // Any non-200 code shows the same generic text; the server's
                                // message is not read on this path.
                                Toast.makeText(m_context, "Server error.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // If the reply cannot be parsed, the dialog is closed, and nothing is
                            // saved and no navigation happens.
                            e.printStackTrace();
                            MyUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is closed, and the stored password stays
                // unchanged.
                MyUtils.dismissProgressDialog();
            }
        });
        queue.add(request);
    }
}
