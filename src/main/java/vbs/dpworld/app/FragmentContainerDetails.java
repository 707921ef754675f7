/*
 * Looks up a shipping container by number through a web service and shows its details and holds.
 * onCreateView inflates the layout and calls findViewById, which binds the views, loads the token
 * and user name from preferences and shows only the header. A search comes from the button or from
 * a "ContainerNo" argument and goes to getContainerDetails, which sends a GET request. On success
 * the response fields are copied into string fields and the hold icons are switched on by code,
 * then setData writes the strings into the text views and swaps the header for the data card.
 * Tapping a hold icon shows a fixed message for that hold.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentContainerDetails extends Fragment {

    public static FragmentContainerDetails newInstance() {
        return new FragmentContainerDetails();
    }

    /**
     * Taken from getContext in both onCreate and onCreateView, and used for toasts, preferences,
     * the progress dialog and the request queue.
     */
    Context m_context;
    EditText editSearchValue;
    Button btnChange;
    LinearLayout xLlHeader;
    CardView xCvData;
    ImageView xIvCustomeHold, xIvNoShowHold, xIvPaymentHold, xIvStackerHold, xIvBookingHold;
    TextView xTvLine, xTvContainerNo, xTvSize, xTvStatus, xTvFullEmpty, xTvBol, xTvSeal, xTvDo, xTvValidity, xTvWeight,
            xTvBooking, xTvBookingDate, xTvInDate, xTvAge, xTvInbound, xTvOutbound,xTvNextStep;
    /**
     * Token and user name come from preferences in findViewById and go into every request; an
     * empty token stops a request before it is sent.
     */
    private String m_strToken = "";
    private String m_strUserId = "";
    private String m_strUserName = "";
    /**
     * Holds the last value searched from the button; a search started from the arguments does not
     * set it.
     */
    private String containerId = "";

    /**
     * Values of the last successful response, filled in onResponse and only then copied to the
     * screen by setData. The instance is retained, so they survive a rotation, but the rebuilt
     * view shows only what a new search writes.
     */
    String containerNo = "" ; String line = "" ; String size = ""; String status = "";
    String fullEmpty = ""; String bol = ""; String seal = ""; String deliveryOrder = "";
    String validity = ""; String weight = ""; String booking = ""; String bookingDate = "";
    String inDate = ""; String age = ""; String inboundVisit = ""; String nextStep = "";
    String outboundVisit = "";

    /**
     * Static, so it is shared by every instance; each onCreateView sets it to 1 and nothing in
     * this class sets it back.
     */
    public static int isCalled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        m_context = getContext();

        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its fields, across configuration changes such as rotation;
        // only the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        isCalled = 1;
        // A retained instance gets no new onCreate after rotation, so the context is taken here.
        m_context = getContext();
        final View view = inflater.inflate(R.layout.fragment_container_details, container, false);
        findViewById(view);

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored, but nothing is trimmed, so text made only of spaces is
                // still sent, with each space turned into %20.
                if(!editSearchValue.getText().toString().isEmpty()){
                    containerId = editSearchValue.getText().toString();
                    getContainerDetails(containerId);
                }
            }
        });
        // Each hold icon only shows a fixed toast; which icons are visible is decided from the
        // response in getContainerDetails.
        xIvCustomeHold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(m_context, "Customs release order not yet processed. Please secure from Releasing office.",Toast.LENGTH_SHORT).show();
            }
        });
        xIvNoShowHold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(m_context, "No Show penalty is applied. Kindly settle penalty charge.",Toast.LENGTH_SHORT).show();
            }
        });
        xIvPaymentHold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(m_context, "Payment not yet received. Please settle charges at Billing office.",Toast.LENGTH_SHORT).show();
            }
        });
        xIvBookingHold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(m_context, "Customs booking not yet received. Please secure from Customs Booking office.",Toast.LENGTH_SHORT).show();
            }
        });
        xIvStackerHold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(m_context, "Reachstacker hold. Please settle charges at Billing office.",Toast.LENGTH_SHORT).show();
            }
        });

        // A number passed as the "ContainerNo" argument fills the search box and is searched at
        // once. This runs in onCreateView, so the search runs again each time the view is rebuilt,
        // for example after rotation.
        if(getArguments().getString("ContainerNo")!=null && getArguments().getString("ContainerNo").length()>0){
            editSearchValue.setText(getArguments().getString("ContainerNo"));
            getContainerDetails(getArguments().getString("ContainerNo"));
        }
        return view;
    }

    /**
     * Besides binding views, this reads the token and user name from preferences.
     * getContainerDetails depends on them, so this must run before any search. The screen starts
     * with only the placeholder header showing; the data card and all five hold icons are hidden.
     */
    private void findViewById(View v) {
        m_strToken = MyUtils.getPreferenceValue(m_context, "TokenCode");
        m_strUserId = MyUtils.getPreferenceValue(m_context, "UserName");
        editSearchValue = v.findViewById(R.id.editSearchValue);
        btnChange = v.findViewById(R.id.btnChange);
        xLlHeader = v.findViewById(R.id.xLlHeader);
        xCvData = v.findViewById(R.id.xCvData);
        xIvCustomeHold = v.findViewById(R.id.xIvCustomeHold);
        xIvNoShowHold = v.findViewById(R.id.xIvNoShowHold);
        xIvPaymentHold = v.findViewById(R.id.xIvPaymentHold);
        xIvStackerHold = v.findViewById(R.id.xIvStackerHold);
        xIvBookingHold = v.findViewById(R.id.xIvBookingHold);
        xTvLine = v.findViewById(R.id.xTvLine);
        xTvContainerNo = v.findViewById(R.id.xTvContainerNo);
        xTvSize = v.findViewById(R.id.xTvSize);
        xTvStatus = v.findViewById(R.id.xTvStatus);
        xTvFullEmpty = v.findViewById(R.id.xTvFullEmpty);
        xTvBol = v.findViewById(R.id.xTvBol);
        xTvSeal = v.findViewById(R.id.xTvSeal);
        xTvDo = v.findViewById(R.id.xTvDo);
        xTvValidity = v.findViewById(R.id.xTvValidity);
        xTvWeight = v.findViewById(R.id.xTvWeight);
        xTvBooking = v.findViewById(R.id.xTvBooking);
        xTvBookingDate = v.findViewById(R.id.xTvBookingDate);
        xTvInDate = v.findViewById(R.id.xTvInDate);
        xTvAge = v.findViewById(R.id.xTvAge);
        xTvInbound = v.findViewById(R.id.xTvInbound);
        xTvOutbound = v.findViewById(R.id.xTvOutbound);
        xTvNextStep = v.findViewById(R.id.xTvNextStep);

        xLlHeader.setVisibility(View.VISIBLE);
        xCvData.setVisibility(View.GONE);

        xIvCustomeHold.setVisibility(View.GONE);
        xIvNoShowHold.setVisibility(View.GONE);
        xIvPaymentHold.setVisibility(View.GONE);
        xIvStackerHold.setVisibility(View.GONE);
        xIvBookingHold.setVisibility(View.GONE);
    }

    private void getContainerDetails(String strContainerNo) {
        // Without a stored token nothing is sent; only a toast is shown.
        if (m_strToken.isEmpty()) {
            Toast.makeText(m_context, "Input search value.", Toast.LENGTH_SHORT).show();
            return;
        }

        // onResponse dismisses this dialog as its first step and the error listener dismisses it
        // too, so every outcome closes it.
        MyUtils.showProgressDialog(m_context, "Loading...");

        // A new request queue is built on every search.
        RequestQueue oRequestQueue = Volley.newRequestQueue(m_context);
        // Token, user name and container number go into the query string as they are, and an empty
        // Callback parameter is always sent.
        String request_url = "https://terminal.example/WS/VBSPortalMobileService.asmx/GetContainerDetails?" +
                "TokenID=" + m_strToken + "&Username=" + m_strUserId + "&ContainerNo=" + strContainerNo + "&Callback=";

        // Only spaces are escaped: "ABC 123" becomes "ABC%20123", and every other character passes
        // through unchanged.
        String request_string = request_url.replaceAll(" ", "%20");

        JsonObjectRequest oRequest = new JsonObjectRequest(Request.Method.GET, request_string, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.dismissProgressDialog();
                try {
                    // Success needs both a ResponseCode of 200 and a ResponseMessage of exactly
                    // "SUCCESS", with no trimming or case folding. Anything else shows "Failed."
                    // and leaves the screen as it was.
                    if(response.getInt("ResponseCode") == 200){
                        if(response.getString("ResponseMessage").equals("SUCCESS")){
                            Toast.makeText(m_context, "Got container details.", Toast.LENGTH_SHORT).show();

                            // Every field is read with getString, so a missing key throws
                            // JSONException, which the catch below only logs. Fields read before
                            // that key keep their new values, but setData is never reached.
                            JSONObject mjsonObject = response.getJSONObject("Container");
                            containerNo = mjsonObject.getString("ContainerNo");
                            line = mjsonObject.getString("Line");
                            size = mjsonObject.getString("ContainerSize");
                            status = mjsonObject.getString("Status");
                            fullEmpty = mjsonObject.getString("FullEmpty");
                            bol = mjsonObject.getString("BillOfLoading");
                            seal = mjsonObject.getString("Seal");
                            deliveryOrder = mjsonObject.getString("DeliveryOrder");
                            validity = mjsonObject.getString("Validity");
                            weight = mjsonObject.getString("Weight");
                            inDate = mjsonObject.getString("InDate");
                            age = mjsonObject.getString("Age");
                            outboundVisit = mjsonObject.getString("OutboundVisit");
                            inboundVisit = mjsonObject.getString("InboundVisit");
                            booking = mjsonObject.getString("BookingID");
                            bookingDate = mjsonObject.getString("BookingDate");
                            nextStep = mjsonObject.getString("NextStep");

                            // Hide hold icons left over from a previous search
                            xIvCustomeHold.setVisibility(View.GONE);
                            xIvNoShowHold.setVisibility(View.GONE);
                            xIvPaymentHold.setVisibility(View.GONE);
                            xIvStackerHold.setVisibility(View.GONE);
                            xIvBookingHold.setVisibility(View.GONE);

                            // Each hold code switches on one icon, compared without case: CU
                            // customs, PH payment, RS reachstacker, AH customs booking, NS no
                            // show. Other codes are skipped, so Holds
                            // [{"HoldCode":"ph"},{"HoldCode":"XX"}] shows only the payment icon.
                            JSONArray mjsonArray = mjsonObject.getJSONArray("Holds");
                            for (int i = 0; i < mjsonArray.length(); i++) {
                                JSONObject dataObj = mjsonArray.getJSONObject(i);
                                String holdCode = dataObj.getString("HoldCode");
                                String holdDescription = dataObj.getString("HoldDescription");

                                Log.w("Hold Code=",holdCode);

                                if (holdCode.equalsIgnoreCase("CU")){
                                    xIvCustomeHold.setVisibility(View.VISIBLE);
                                }else if (holdCode.equalsIgnoreCase("PH")){
                                    xIvPaymentHold.setVisibility(View.VISIBLE);
                                }else if (holdCode.equalsIgnoreCase("RS")){
                                    xIvStackerHold.setVisibility(View.VISIBLE);
                                }else if (holdCode.equalsIgnoreCase("AH")){
                                    xIvBookingHold.setVisibility(View.VISIBLE);
                                }else if (holdCode.equalsIgnoreCase("NS")){
                                    xIvNoShowHold.setVisibility(View.VISIBLE);
                                }
                            }
                            // Reached only after every field and hold was read without an
                            // exception.
                            setData();
                        }else{
                            Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the dialog is already closed and no
                    // message is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error closes the dialog with no message, so the screen keeps
                // its previous state.
                MyUtils.dismissProgressDialog();
            }
        });

        oRequestQueue.add(oRequest);
    }

    /**
     * Copies the stored response strings into the text views, then hides the placeholder header
     * and shows the data card. The fields must be filled first, or earlier or empty values are
     * shown.
     */
    private void setData(){
        xTvLine.setText(line);
        xTvSize.setText(size);
        xTvStatus.setText(status);
        xTvFullEmpty.setText(fullEmpty);
        xTvBol.setText(bol);
        xTvSeal.setText(seal);
        xTvDo.setText(deliveryOrder);
        xTvValidity.setText(validity);
        xTvWeight.setText(weight);
        xTvBooking.setText(booking);
        xTvBookingDate.setText(bookingDate);
        xTvInDate.setText(inDate);
        xTvAge.setText(age);
        xTvInbound.setText(inboundVisit);
        xTvOutbound.setText(outboundVisit);
        xTvContainerNo.setText(containerNo);
        xTvNextStep.setText(nextStep);

        xLlHeader.setVisibility(View.GONE);
        xCvData.setVisibility(View.VISIBLE);
    }
}
