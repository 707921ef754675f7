/*
 * Loads the user's job bookings for three days and shows them in a tabbed pager. Nearly all state
 * is static: the stored user name and token, the pager, its tab strip and the three lists. Because
 * of that, the static sendBookingsRequest works without an instance once onCreate and onCreateView
 * have set m_context and the views. Each answer refills the lists through readBookings, and
 * setAdapter rebuilds the pages with counts in their titles. stopRefreshing then closes the dialog
 * and the tabs' spinners.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import vbs.dpworld.app.fragment.FragmentViewBookingsToday;
import vbs.dpworld.app.fragment.FragmentViewBookingsTomorrow;
import vbs.dpworld.app.fragment.FragmentViewBookingsYesterday;

/**
 * The user's bookings in three tabs, yesterday, today and tomorrow, loaded in one request when the
 * view is made and again on each tab's pull-to-refresh.
 */
public class FragmentViewBookings extends Fragment {

    /**
     * Used for the dialog, the request queue and toasts; it holds the context of the latest
     * instance created.
     */
    private static Context m_context;
    private static String m_strUserId, m_strToken;
    private static TabLayout tabLayout;
    private static FragmentManager fragmentManager;
    private static ViewPager viewPager;
    /**
     * Refilled in place: the day tabs keep these lists when their pages are attached again.
     */
    private static ArrayList<BookingsItem> m_arrYesterday = new ArrayList<>(), m_arrToday = new ArrayList<>(), m_arrTomorrow = new ArrayList<>();

    public static FragmentViewBookings newInstance() {
        return new FragmentViewBookings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate; the fragment is already attached by then, so getContext()
        // returns its host.
        m_context = getContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_bookings, container, false);

        // Read on each view creation, so a request uses the values stored when the view was last
        // made; each is "" when unset.
        m_strUserId = MyUtils.getPreferenceValue(m_context, "UserName");
        m_strToken = MyUtils.getPreferenceValue(m_context, "TokenCode");

        fragmentManager = getChildFragmentManager();
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Built before any answer arrives, from whatever the static lists hold: empty on the first
        // visit, the last load's bookings on a later one.
        setAdapter();
        // Opens on TODAY, the second page.
        viewPager.setCurrentItem(1);

        sendBookingsRequest();
        return view;
    }

    /**
     * Loads the three days' bookings, refills the lists and their tab titles, and ends the tabs'
     * refresh spinners on every outcome.
     */
    public static void sendBookingsRequest() {
        // Shown on every call, a pull-to-refresh included; stopRefreshing closes it.
        MyUtils.showProgressDialog(m_context, "Loading...");

        RequestQueue queue = Volley.newRequestQueue(m_context);
        String strUrl = "https://service.example/WS/VBSPortalMobileService.asmx/GetJobBookings?Username="+m_strUserId+"&TokenID="+m_strToken+"&Callback=";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, strUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // Needs both code 200 and SUCCESS; otherwise the lists and tabs keep
                            // the previous load.
                            if(response.getInt("ResponseCode")== 200 && response.getString("ResponseMessage").equals("SUCCESS")){
                                // The days are read in order. A missing array or field throws,
                                // which leaves earlier days already refilled and skips setAdapter,
                                // so the tab titles stay as they were.
                                readBookings(response.getJSONArray("Yesterday"), m_arrYesterday);
                                readBookings(response.getJSONArray("Today"), m_arrToday);
                                readBookings(response.getJSONArray("Tomorrow"), m_arrTomorrow);
                                setAdapter();
                            }else{
                                Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException err){
                            err.printStackTrace();
                        }
                        // Outside the try, so it runs after success, after a failure message and
                        // after a parse error alike.
                        stopRefreshing();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog and the spinners, with no toast.
                stopRefreshing();
            }
        });

        queue.add(jsonObjectRequest);
    }

    private static void readBookings(JSONArray jsonArray, ArrayList<BookingsItem> arr) throws JSONException {
        // Cleared first so a reload replaces the day's list instead of adding to it; an empty
        // array leaves the list empty.
        arr.clear();
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BookingsItem item = new BookingsItem();
            item.setJobOrderID(jsonObject.getString("JobOrderID"));
            item.setJobType(jsonObject.getString("JobType"));
            item.setTimeslot(jsonObject.getString("Timeslot"));
            item.setPickup(jsonObject.getString("Pickup"));
            item.setDropOff(jsonObject.getString("DropOff"));
            arr.add(item);
        }
    }

    /**
     * Keeps the open tab by reading the pager's item before setAdapter and setting it back after.
     * The titles read, for example, TODAY(4) for four bookings.
     */
    private static void setAdapter() {
        TabAdapterSearchContainer adapter = new TabAdapterSearchContainer(fragmentManager);
        adapter.addFragment(new FragmentViewBookingsYesterday(m_arrYesterday), "YESTERDAY"+"("+m_arrYesterday.size()+")");
        adapter.addFragment(new FragmentViewBookingsToday(m_arrToday), "TODAY"+"("+m_arrToday.size()+")");
        adapter.addFragment(new FragmentViewBookingsTomorrow(m_arrTomorrow), "TOMORROW"+"("+m_arrTomorrow.size()+")");
        int iSelected = viewPager.getCurrentItem();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(iSelected);
        tabLayout.setupWithViewPager(viewPager);
    }

    private static void stopRefreshing() {
        MyUtils.dismissProgressDialog();
        // A tab's layout field is null until that tab class sets it, so the check skips any tab
        // that has none.
        if (FragmentViewBookingsYesterday.swipeRefreshLayout != null) FragmentViewBookingsYesterday.swipeRefreshLayout.setRefreshing(false);
        if (FragmentViewBookingsToday.swipeRefreshLayout != null) FragmentViewBookingsToday.swipeRefreshLayout.setRefreshing(false);
        if (FragmentViewBookingsTomorrow.swipeRefreshLayout != null) FragmentViewBookingsTomorrow.swipeRefreshLayout.setRefreshing(false);
    }
}
