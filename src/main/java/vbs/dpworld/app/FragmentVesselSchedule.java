/*
 * Shows the vessel schedule returned by the web service as a list with an item count, and reloads
 * it on swipe-to-refresh or from the refresh menu item. onCreateView reads the user name and token
 * from preferences, wires the swipe listener and sends the first request. Each successful response
 * parses the Vessels array into VesselItem rows and sets a new ListAdapterVessel on the ListView.
 * All three triggers go through sendVesselScheduleRequest, which depends on swipeRefreshLayout and
 * the credentials set in onCreateView.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVesselSchedule extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;

    private String m_strUserId;
    private String m_strToken;
    ListView listVessel;
    /**
     * Replaced by a new list on each successful response, never modified in place.
     */
    ArrayList<VesselItem> arr_vessel;
    Context m_context;
    TextView xTvItems;
    /**
     * Wraps the count text; hidden until the first successful load.
     */
    View xView;

    public FragmentVesselSchedule() {
        // Required empty public constructor
    }

    public static FragmentVesselSchedule newInstance() {
        return new FragmentVesselSchedule();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; the fragment is attached by then, so this is the host
        // context used for dialogs, toasts and requests.
        m_context = getContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // Only forwards to the superclass, so becoming visible to the user does not trigger a
        // reload.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_vesselschedule, container, false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);

        m_strUserId = MyUtils.getPreferenceValue(m_context, "UserName");
        m_strToken = MyUtils.getPreferenceValue(m_context, "TokenCode");
        listVessel = (ListView)rootView.findViewById(R.id.list_message);
        xView = rootView.findViewById(R.id.xView);

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched on here and immediately off again in
                // sendVesselScheduleRequest, so the progress dialog is the only loading indicator.
                swipeRefreshLayout.setRefreshing(true);
                sendVesselScheduleRequest();
            }
        });

        xView.setVisibility(View.GONE);
        xTvItems = (TextView)rootView.findViewById(R.id.xTvItems);
        // The first load starts as soon as the view is built, before onViewCreated.
        sendVesselScheduleRequest();

        return rootView;
    }

    private void sendVesselScheduleRequest(){
        // For the initial and menu-triggered calls the spinner is already off, so this branch only
        // matters after a swipe.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        MyUtils.showProgressDialog(m_context, "Loading...");

        RequestQueue queue = Volley.newRequestQueue(m_context);
        String strUrl = "https://service.example/WS/VBSPortalMobileService.asmx/GetVesselSchedule?Username="+m_strUserId+"&TokenID="+m_strToken+"&Callback=";

        // Request a JSON response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, strUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // Success requires ResponseCode 200 and a ResponseMessage of SUCCESS;
                            // either failure shows Failed. and leaves the current list unchanged.
                            if(response.getInt("ResponseCode")== 200){
                                final String strResponse = response.getString("ResponseMessage");
                                if(strResponse.equals("SUCCESS")){
                                    // The rows are read into a new list, which the adapter gets only
                                    // when all are read, so a failed refresh keeps the previous rows.
                                    arr_vessel = new ArrayList<>();
                                    JSONArray jsonArray = response.getJSONArray("Vessels");
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        VesselItem item = new VesselItem();
                                        item.setStrVesselName(jsonObject.getString("VesselName"));
                                        item.setStrVesselCode(jsonObject.getString("VesselCode"));
                                        item.setStrLine(jsonObject.getString("Line"));
                                        item.setStrETD(jsonObject.getString("ETD"));
                                        item.setStrETA(jsonObject.getString("ETA"));
                                        item.setStrStatus(jsonObject.getString("Status"));
                                        arr_vessel.add(item);
                                    }

                                    ListAdapterVessel customAdapter = new ListAdapterVessel(m_context, arr_vessel);
                                    listVessel.setAdapter(customAdapter);
                                    // The count comes from the array length, e.g. 12 entries give
                                    // "12 vessel(s)" followed by two spaces.
                                    xTvItems.setText(jsonArray.length() + " vessel(s)" + "  ");
                                    xView.setVisibility(View.VISIBLE);
                                }else{
                                    Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                                }
                                MyUtils.dismissProgressDialog();
                            }else{
                                MyUtils.dismissProgressDialog();
                                Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException err){
                            // Unlike the network error path, a parse error also shows a Failed.
                            // toast.
                            err.printStackTrace();
                            MyUtils.dismissProgressDialog();
                            Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the dialog; the previous list and count stay on
                // screen.
                MyUtils.dismissProgressDialog();
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.menu_main, menu);
        // Of the items in menu_main, only refresh is shown while this fragment is active.
        menu.findItem(R.id.action_refresh).setVisible(true);
        menu.findItem(R.id.action_settings).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_refresh:
                sendVesselScheduleRequest();
                break;
        }

        // Returns the superclass result even after a refresh, so this method does not report the
        // item as handled.
        return super.onOptionsItemSelected(item);
    }
}
