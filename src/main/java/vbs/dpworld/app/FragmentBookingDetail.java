/*
 * Shows the details of one booking, chosen by the "JobOrderID" argument, and draws its QR code.
 * When the view is built, it reads the stored user name and token. It then fetches the booking
 * with a GET request to the GetJobBookingDetais service. When the reply carries code 200 and
 * "SUCCESS", the appointment, truck, driver name and VIP flag are taken from the first "jobtasks"
 * entry. That entry's "QRCode" string is turned into a bitmap with QRGen. The instance is retained
 * across configuration changes, so its fields survive rotation while the view is rebuilt.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBookingDetail extends Fragment {

    /**
     * The factory sets no arguments. Before showing the fragment, the caller must supply a Bundle
     * holding "JobOrderID"; otherwise getArguments() returns null in onCreateView and the call
     * fails.
     */
    public static FragmentBookingDetail newInstance() {
        return new FragmentBookingDetail();
    }

    private String m_strUserId, m_strToken;
    Context m_context;
    TextView tv_site,tv_vip,tv_appoint,tv_truck,tv_driver,tv_name;
    ImageView iv_qrcode;
    private String m_joborderID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        m_context = getContext();
        super.onCreate(savedInstanceState);
        // With retain on, the same object is kept when the activity is recreated. onCreateView
        // runs again and refetches the booking each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A retained instance gets no new onCreate after rotation, so the context is taken here.
        m_context = getContext();
        View view = inflater.inflate(R.layout.fragment_booking_detail, container, false);

        m_strToken = MyUtils.getPreferenceValue(m_context, "TokenCode");
        m_strUserId = MyUtils.getPreferenceValue(m_context, "UserName");
        // This is read on every view creation, so after a rotation the same job order is loaded
        // again.
        m_joborderID = getArguments().getString("JobOrderID");

        tv_site=view.findViewById(R.id.tv_site);
        tv_vip=view.findViewById(R.id.tv_vip);
        tv_appoint=view.findViewById(R.id.tv_appoint);
        tv_truck=view.findViewById(R.id.tv_truck);
        tv_driver=view.findViewById(R.id.tv_driver);
        tv_name=view.findViewById(R.id.tv_name);
        iv_qrcode=view.findViewById(R.id.iv_qrcode);


        getBookingDetail(m_joborderID);
        return view;
    }

    private void getBookingDetail(String joborderID) {

        // A null or empty job order ID stops here with a toast, before the dialog is shown or any
        // request is made.
        if(m_joborderID == null || m_joborderID.equals("")) {
            Toast.makeText(m_context, "Input search value.", Toast.LENGTH_SHORT).show();
            return;
        }

        MyUtils.showProgressDialog(m_context, "Loading...");

        RequestQueue queue = Volley.newRequestQueue(m_context);
        // DeviceID and Callback are sent empty; the user name, token and job order ID are inserted
        // as they are.
        String url = "https://api.terminal.example/WS/VBSPortalMobileService.asmx/GetJobBookingDetais?username="+m_strUserId+"&TokenID="+m_strToken+"&JobOrderID="+m_joborderID+"&DeviceID=&Callback=";

        // Only spaces are escaped, so "JO 12 A" becomes "JO%2012%20A"; other characters pass
        // through unchanged.
        url = url.replaceAll(" ", "%20");
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is closed first, so every reply path, including a JSON
                        // failure, leaves it dismissed.
                        MyUtils.dismissProgressDialog();
                        try {

                            int responseCode = response.getInt("ResponseCode");
                            Log.d("BSTTs", response.toString());
                            if (responseCode == 200) {

                                String strResponseMessage = response.getString("ResponseMessage");
                                // The message is compared in upper case here, unlike the "Success"
                                // check on the other screens.
                                if (strResponseMessage.equals("SUCCESS")) {

                                    // Each label reads the first element of "jobtasks". An empty
                                    // array makes get(0) throw JSONException, caught below, and
                                    // the views keep their layout text.
                                    tv_appoint.setText("Appointment:"+((JSONObject) response.getJSONArray("jobtasks").get(0)).getString("AppointmentDate"));
                                    tv_truck.setText("Truck:"+((JSONObject) response.getJSONArray("jobtasks").get(0)).getString("PlateNumber"));
                                    tv_name.setText("Name:"+((JSONObject) response.getJSONArray("jobtasks").get(0)).getString("DriverName"));
                                    tv_vip.setText("VIP:"+((JSONObject) response.getJSONArray("jobtasks").get(0)).getString("IsVIP"));

                                    String strQRCodeValue = ((JSONObject) response.getJSONArray("jobtasks").get(0)).getString("QRCode");

                                    // QRGen encodes the string into a bitmap at its default size,
                                    // and the ImageView then shows it.
                                    Bitmap qrcodeBitmap = QRCode
                                            .from(strQRCodeValue)
                                            .bitmap();

                                    iv_qrcode.setImageBitmap(qrcodeBitmap);
                                } else {
                                    Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged; the dialog is already gone and the
                            // user sees no toast.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is closed without any message to the user.
                MyUtils.dismissProgressDialog();
            }
        });
        queue.add(getRequest);
    }
}
