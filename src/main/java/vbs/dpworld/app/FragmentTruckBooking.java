/*
 * Lets the user look up a booking number, typed or read from a QR code, and load its pickup and
 * drop-off containers from the web service into three lists, then book it or discard it. onClick
 * and onActivityResult clear the two container lists and call getBookList. Its response callback
 * fills those lists, builds new adapters and shows the result area. sendBook and the cancel button
 * hide that area and empty the lists again. Both requests send the user name and token read in
 * onCreateView, so that method must run before either request.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vbs.dpworld.app.adapter.BookAdapter;
import vbs.dpworld.app.adapter.TimeSlotAdapter;
import vbs.dpworld.app.fragment.CaptureActivityAnyOrientation;
import vbs.dpworld.app.model.BookInfo;
import vbs.dpworld.app.model.TimeSlotInfo;

/**
 * Registers itself as the click listener for the search icon, the scan icon and both buttons, so
 * onClick dispatches on the view id.
 */
public class FragmentTruckBooking extends Fragment implements View.OnClickListener{

    /**
     * Read from preferences in onCreateView and put into the query string of both service
     * requests.
     */
    private String m_strUserId;
    private String m_strToken;
    /**
     * Captured in onCreate and used for dialogs, toasts and request queues, including inside the
     * asynchronous response callbacks.
     */
    Context m_context;

    EditText et_search;
    ImageView iv_search_booking;
    ImageView iv_qr_scan;
    RecyclerView rv_delivery;
    RecyclerView rv_receiving;
    RecyclerView rv_timeslot;
    Button btn_book;
    Button btn_cancel;
    ScrollView sv_list;
    LinearLayout ll_bottom;

    private BookAdapter mAdapter_delivery;
    private BookAdapter mAdapter_receiving;
    private TimeSlotAdapter mAdapter_timeslot;

    /**
     * getBookList appends to these lists; they are cleared before each search, after a successful
     * booking and on cancel, with notifyDataSetChanged called on the adapters afterwards.
     */
    List<BookInfo> list_delivery = new ArrayList<>();
    List<BookInfo> list_receiving = new ArrayList<>();
    /**
     * Holds one summary row at most, because getBookList clears it before adding.
     */
    List<TimeSlotInfo> list_timeslot = new ArrayList<>();

   private static final int REQUEST_CODE_QR_SCAN = 101;

    public FragmentTruckBooking() {
        // Required empty public constructor
    }

    public static FragmentTruckBooking newInstance() {
        return  new FragmentTruckBooking();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; onCreate runs after the fragment is attached, so getContext
        // already returns the host context here.
        m_context = getContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_truck_booking,container,false);

        // Credentials are read again each time the view is created, so a value saved after a new
        // login is used once the view is rebuilt.
        m_strUserId = MyUtils.getPreferenceValue(m_context, "UserName");
        m_strToken = MyUtils.getPreferenceValue(m_context, "TokenCode");

        et_search = (EditText)rootView.findViewById(R.id.et_search);
        iv_search_booking = (ImageView)rootView.findViewById(R.id.iv_search_booking);
        iv_qr_scan = (ImageView)rootView.findViewById(R.id.iv_qr_scan);
        rv_delivery = (RecyclerView)rootView.findViewById(R.id.rv_delivery);
        rv_receiving = (RecyclerView)rootView.findViewById(R.id.rv_receiving);
        rv_timeslot = (RecyclerView)rootView.findViewById(R.id.rv_timeslot);
        btn_book = (Button)rootView.findViewById(R.id.btn_book);
        btn_cancel = (Button)rootView.findViewById(R.id.btn_cancel);
        sv_list = (ScrollView)rootView.findViewById(R.id.sv_list);
        ll_bottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);

        iv_search_booking.setOnClickListener(this);
        iv_qr_scan.setOnClickListener(this);
        btn_book.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // The result lists and the book/cancel bar stay hidden until a search succeeds.
        sv_list.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);


        return rootView;
    }

    /**
     * Fetches the job tasks for the number in the search box. Tasks are appended to the existing
     * lists, so callers clear them first; the summary row replaces the last one. Every outcome,
     * including a network error or a JSON parse error, dismisses the progress dialog.
     */
    private void getBookList(){
        MyUtils.showProgressDialog(m_context, "Loading...");

        RequestQueue queue = Volley.newRequestQueue(m_context);
        // Only the booking number goes through Uri.encode; the token and user name are
        // concatenated unchanged.
        String strUrl = "https://service.example/WS/VBSPortalMobileService.asmx/GetJobBookingDetaisByBookingNo?TokenID="+m_strToken+"&UserName="+m_strUserId+"&BookingNo="+Uri.encode(et_search.getText().toString())+"&Callback=";

        // Request a JSON response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, strUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // Success needs both a numeric ResponseCode of 200 and a
                            // ResponseMessage of exactly SUCCESS; a code other than 200 shows
                            // Failed2., and code 200 with any other message shows Failed1.
                            if(response.getInt("ResponseCode")== 200){
                                final String strResponse = response.getString("ResponseMessage");
                                if(strResponse.equals("SUCCESS")){
                                    JSONArray jsonArrayJob_Task = response.getJSONArray("jobtasks");
                                    for(int i=0;i<jsonArrayJob_Task.length();i++){
                                        // isNull is true for a missing key as well as a JSON null,
                                        // so a task without pickups is skipped instead of making
                                        // getJSONArray throw.
                                        if(!jsonArrayJob_Task.getJSONObject(i).isNull("Pickups")){
                                            JSONArray jsonArray = jsonArrayJob_Task.getJSONObject(i).getJSONArray("Pickups");
                                            if(jsonArray != null){
                                                for(int j=0;j<jsonArray.length();j++){
                                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                                    BookInfo bookInfo = new BookInfo();
                                                    // Spaces are stripped from the container number,
                                                    // e.g. "AB 12" becomes "AB12".
                                                    bookInfo.setNo(jsonObject.getString("ContainerNo").replace(" ",""));
                                                    bookInfo.setSize(jsonObject.getString("ContainerSize"));
                                                    bookInfo.setFullempty(jsonObject.getString("FullEmpty"));
                                                    // Each container row carries the TaskCode of the
                                                    // task it came from, so rows from different tasks
                                                    // can be told apart.
                                                    bookInfo.setTaskcode(jsonArrayJob_Task.getJSONObject(i).getString("TaskCode"));
                                                    list_delivery.add(bookInfo);
                                                }
                                            }
                                        }

                                        // DropOff containers go to the receiving list and Pickups
                                        // to the delivery list; one task can contribute to both.
                                        if(!jsonArrayJob_Task.getJSONObject(i).isNull("DropOff")){
                                            JSONArray jsonArray = jsonArrayJob_Task.getJSONObject(i).getJSONArray("DropOff");
                                            if(jsonArray != null){
                                                for(int j=0;j<jsonArray.length();j++){
                                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                                    BookInfo bookInfo = new BookInfo();
                                                    bookInfo.setNo(jsonObject.getString("ContainerNo").replace(" ",""));
                                                    bookInfo.setSize(jsonObject.getString("ContainerSize"));
                                                    bookInfo.setFullempty(jsonObject.getString("FullEmpty"));
                                                    bookInfo.setTaskcode(jsonArrayJob_Task.getJSONObject(i).getString("TaskCode"));
                                                    list_receiving.add(bookInfo);
                                                }
                                            }
                                        }

                                    }

                                    TimeSlotInfo timeSlotInfo = new TimeSlotInfo();
                                    // The date is taken from the first task only; if jobtasks is
                                    // empty, getJSONObject(0) throws JSONException and the catch
                                    // block handles it.
                                    timeSlotInfo.setDate(jsonArrayJob_Task.getJSONObject(0).getString("AppointmentDate"));
                                    // The count is all containers in both lists, e.g. 3 pickups
                                    // and 2 drop-offs give "5"; it covers only this response
                                    // because callers clear both lists first.
                                    timeSlotInfo.setNum(String.valueOf(list_delivery.size()+list_receiving.size()));
                                    list_timeslot.clear();
                                    list_timeslot.add(timeSlotInfo);

                                    // Each successful search creates new adapters and layout
                                    // managers, replacing those from the previous search.
                                    mAdapter_delivery = new BookAdapter(list_delivery);
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    rv_delivery.setLayoutManager(mLayoutManager);
                                    rv_delivery.setItemAnimator(new DefaultItemAnimator());
                                    rv_delivery.setAdapter(mAdapter_delivery);

                                    mAdapter_receiving = new BookAdapter(list_receiving);
                                    RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getContext());
                                    rv_receiving.setLayoutManager(mLayoutManager1);
                                    rv_receiving.setItemAnimator(new DefaultItemAnimator());
                                    rv_receiving.setAdapter(mAdapter_receiving);

                                    mAdapter_timeslot = new TimeSlotAdapter(list_timeslot);
                                    RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(getContext());
                                    rv_timeslot.setLayoutManager(mLayoutManager3);
                                    rv_timeslot.setItemAnimator(new DefaultItemAnimator());
                                    rv_timeslot.setAdapter(mAdapter_timeslot);

                                    // The results and the book/cancel bar appear only after the
                                    // whole response has parsed.
                                    sv_list.setVisibility(View.VISIBLE);
                                    ll_bottom.setVisibility(View.VISIBLE);
                                }else{
                                    Toast.makeText(m_context, "Failed1.", Toast.LENGTH_SHORT).show();
                                }
                                MyUtils.dismissProgressDialog();
                            }else{
                                MyUtils.dismissProgressDialog();
                                Toast.makeText(m_context, "Failed2.", Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException err){
                            err.printStackTrace();
                            MyUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are not reported to the user.
                MyUtils.dismissProgressDialog();
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
    }

    /**
     * Books the number currently in the search box, which is not necessarily the number whose
     * results are shown; if the service reports SUCCESS, the screen is reset the same way the
     * cancel button resets it.
     */
    private void sendBook(){
        MyUtils.showProgressDialog(m_context, "Loading...");

        RequestQueue queue = Volley.newRequestQueue(m_context);
        String strUrl = "https://service.example/WS/VBSPortalMobileService.asmx/VehicleBooking?TokenID="+m_strToken+"&UserName="+m_strUserId+"&BookingNo="+Uri.encode(et_search.getText().toString())+"&Callback=";

        // Request a JSON response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, strUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            if(response.getInt("ResponseCode")== 200){
                                final String strResponse = response.getString("ResponseMessage");
                                if(strResponse.equals("SUCCESS")){
                                    Toast.makeText(m_context, "Booked Successfully.", Toast.LENGTH_SHORT).show();
                                    sv_list.setVisibility(View.GONE);
                                    ll_bottom.setVisibility(View.GONE);
                                    et_search.setText("");
                                    list_delivery.clear();
                                    list_receiving.clear();
                                    // Both adapters exist by now, because the book button sits in
                                    // ll_bottom, which becomes visible only after getBookList has
                                    // created them.
                                    mAdapter_delivery.notifyDataSetChanged();
                                    mAdapter_receiving.notifyDataSetChanged();
                                }else{
                                    Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                                }
                                MyUtils.dismissProgressDialog();
                            }else{
                                MyUtils.dismissProgressDialog();
                                Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException err){
                            err.printStackTrace();
                            MyUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgressDialog();
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_qr_scan:{
                // forSupportFragment sends the scan result back to this fragment's
                // onActivityResult instead of the activity's.
                IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(this);
                intentIntegrator.setPrompt("Scan");
                intentIntegrator.setBeepEnabled(true);
                intentIntegrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
                intentIntegrator.setOrientationLocked(true);
                intentIntegrator.setBarcodeImageEnabled(true);
                intentIntegrator.initiateScan();
            }break;
            case R.id.iv_search_booking:{
                String strSearch = et_search.getText().toString();
                // An empty search box shows a prompt and sends no request.
                if(strSearch.equals(null) || strSearch.equals("")){
                    Toast.makeText(getContext(), "Input Number", Toast.LENGTH_SHORT).show();
                }else{
                    // The lists are cleared first because getBookList appends to them; the
                    // adapters exist only after a first successful search, hence the null checks
                    // before notifying.
                    list_delivery.clear();
                    list_receiving.clear();
                    if(mAdapter_delivery != null){
                        if(mAdapter_receiving != null){
                            mAdapter_delivery.notifyDataSetChanged();
                            mAdapter_receiving.notifyDataSetChanged();
                        }
                    }
                    getBookList();
                }
            }break;
            case R.id.btn_book:{
                // Sends the booking request without checking the search box first.
                sendBook();
            }break;
            case R.id.btn_cancel:{
                // Returns the screen to its starting state: results and buttons hidden, search box
                // empty, both container lists empty.
                sv_list.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                et_search.setText("");
                list_delivery.clear();
                list_receiving.clear();
                mAdapter_delivery.notifyDataSetChanged();
                mAdapter_receiving.notifyDataSetChanged();
            }break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that are not from the scanner's request
        // code, so those fall through to the Nothing scanned toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if(result != null){
            String qrcode = "";
            if(result.getContents() != null){
                qrcode = result.getContents();
            }
            // A cancelled scan has null contents, so the box is cleared and the Input Number
            // branch runs; otherwise the scanned text starts a search exactly as the search icon
            // does.
            et_search.setText(qrcode);
            String strSearch = et_search.getText().toString();
            if(strSearch.equals(null) || strSearch.equals("")){
                Toast.makeText(getContext(), "Input Number", Toast.LENGTH_SHORT).show();
            }else{
                list_delivery.clear();
                list_receiving.clear();
                if(mAdapter_delivery != null){
                    if(mAdapter_receiving != null){
                        mAdapter_delivery.notifyDataSetChanged();
                        mAdapter_receiving.notifyDataSetChanged();
                    }
                }
                getBookList();
            }
        }else{
            Toast.makeText(getActivity(), "Nothing scanned", Toast.LENGTH_SHORT).show();
        }
    }
}
