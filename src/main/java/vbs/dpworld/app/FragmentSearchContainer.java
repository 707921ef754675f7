/*
 * Searches the portal for containers and shows the results in three tabs by location: VESSEL,
 * IN-YARD and OUT. On a fresh instance, setContents makes three empty lists and tabs titled with
 * (0). The search button calls sendSearchRequest, which posts the stored credentials with the
 * typed value and the chosen search type. A successful answer refills the three lists according to
 * each container's Location. setAdapter then rebuilds the tabs with a count in each title and
 * keeps the tab that was open.
 */
package vbs.dpworld.app;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vbs.dpworld.app.fragment.FragmentSearchContainerInyard;
import vbs.dpworld.app.fragment.FragmentSearchContainerOut;
import vbs.dpworld.app.fragment.FragmentSearchContainerVessel;
import vbs.dpworld.app.model.ContainerInfo;

public class FragmentSearchContainer extends Fragment {

    Spinner spinnerSearchType;
    ListView list_report;
    EditText editSearchValue;
    /**
     * Static, so each new view of any instance overwrites them, and setAdapter works on whichever
     * pager and tab strip were set last.
     */
    private static TabAdapterSearchContainer adapter;
    private static TabLayout tabLayout;
    static FragmentManager fragmentManager;
    private static ViewPager viewPager;
    private String m_strUserId, m_strToken, m_strPassword;
    /**
     * Built in setContents and refilled in place by each search. They are null until this instance
     * first makes its view, and the isFromDetails check relies on that.
     */
    ArrayList<ContainerInfo> m_arrHistoryVessel, m_arrHistoryInyard, m_arrHistoryOut;
    /**
     * Saved by setAdapter just before the pager gets its new adapter, and restored just after.
     */
    public static int selectedTab;
    /**
     * Set by a result row before it opens the container's details, so that Back shows the kept
     * results again.
     */
    public static boolean isFromDetails;

    public FragmentSearchContainer() {

    }

    public static FragmentSearchContainer newInstance() {
        return new FragmentSearchContainer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_container, container, false);
        setContents(view);
        return view;
    }

    private void setContents(View view) {

        // The child manager makes the tab pages belong to this fragment rather than to the
        // activity.
        fragmentManager = getChildFragmentManager();
        // These stored credentials go with every search; each one is "" when it was never stored.
        m_strUserId = MyUtils.getPreferenceValue(getContext(), "UserName");
        m_strToken = MyUtils.getPreferenceValue(getContext(), "TokenCode");
        m_strPassword = MyUtils.getPreferenceValue(getContext(), "Password");

        editSearchValue = (EditText)view.findViewById(R.id.editSearchValue);
        spinnerSearchType = (Spinner)view.findViewById(R.id.spinnerSearchType);

        /******** ViewPager To Manage Tab option below toolbar ***********************************************************************************************/

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Only an instance whose view is made again still has its lists, so it rebuilds the tabs
        // from the kept results. The flag is cleared so that a later view starts empty unless the
        // flag is set again.
        if (isFromDetails && m_arrHistoryVessel != null) {
            isFromDetails = false;
            setAdapter();
        } else {
        // This branch runs for a fresh instance, or when there was no return from details: empty
        // lists and tabs titled with (0).
        m_arrHistoryVessel = new ArrayList<>();
        m_arrHistoryInyard = new ArrayList<>();
        m_arrHistoryOut = new ArrayList<>();
        adapter = new TabAdapterSearchContainer(fragmentManager);
        adapter.addFragment(new FragmentSearchContainerVessel(m_arrHistoryVessel), "VESSEL"+"(0)");
        adapter.addFragment(new FragmentSearchContainerInyard(m_arrHistoryInyard), "IN-YARD"+"(0)");
        adapter.addFragment(new FragmentSearchContainerOut(m_arrHistoryOut), "OUT"+"(0)");
        viewPager.setAdapter(adapter);
        // Opens on IN-YARD, the second page.
        viewPager.setCurrentItem(1);
        // Ties the tab strip to the pager so the tabs follow the pager's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
        }

        list_report = (ListView)view.findViewById(R.id.list_report);

        //*********************** Search Button Event**************************

        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, MyUtils.arrContainerSearchTypes);
        spinnerSearchType.setAdapter(arrAdapter);

        view.findViewById(R.id.btnChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendSearchRequest();

            }
        });

    }

    private void sendSearchRequest() {

        // An empty value stops here with a toast; nothing is sent and no dialog shows.
        if (editSearchValue.getText().toString().isEmpty()) {

            Toast.makeText(getContext(), "Input search value.", Toast.LENGTH_SHORT).show();
            return;

        }


        // Every answer path below and the error listener close this dialog.
        MyUtils.showProgressDialog(getContext(), "Loading...");

        RequestQueue queue = Volley.newRequestQueue(getContext());
        final String url = "https://terminal-gateway.example/WS/VBSPortalMobileService.asmx/SearchContainer";
        // This form body is for MyUtils.postRequest. Each user value is Uri-encoded, so a search
        // value "AB 12" goes as "AB%2012". SearchType is the spinner's word as it stands, and
        // CallBack is sent empty.
        final String params = "TokenID=" + Uri.encode(m_strToken) +
                    "&Username=" + Uri.encode(m_strUserId) +
                        "&Password=" + Uri.encode(m_strPassword) +
                            "&SearchValue=" + Uri.encode(editSearchValue.getText().toString()) +
                                "&SearchType=" + spinnerSearchType.getSelectedItem().toString() +
                                    "&CallBack=";

        JsonObjectRequest request = MyUtils.postRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    int nMessageCode = response.getInt("ResponseCode");

                    // Both ResponseCode 200 and ResponseMessage SUCCESS are needed. A 200 with
                    // another message shows "Getting data Failed."; any other code shows
                    // "Failed.".
                    if (nMessageCode == 200) {

                        String strMessage = response.getString("ResponseMessage");

                        if(strMessage.equals("SUCCESS")) {

                            // The lists are cleared in place, not replaced, so the same list
                            // objects go to the new tab pages and to a later return from details.
                            m_arrHistoryInyard.clear();
                            m_arrHistoryVessel.clear();
                            m_arrHistoryOut.clear();

                            JSONArray jsonArrContainers = response.getJSONArray("Containers");
                            for(int i = 0; i< jsonArrContainers.length(); i++){

                                JSONObject jsonObj = jsonArrContainers.getJSONObject(i);

                                ContainerInfo temp = new ContainerInfo();
                                // Each of the five fields must be present. A missing one throws
                                // JSONException, which skips setAdapter and leaves the lists
                                // partly refilled; the catch still closes the dialog.
                                temp.setContainerNo(jsonObj.getString("ContainerNo"));
                                temp.setContainerSize(jsonObj.getString("ContainerSize"));
                                temp.setContainerType(jsonObj.getString("ContainerType"));
                                temp.setLocation(jsonObj.getString("Location"));
                                temp.setPOL(jsonObj.getString("POL"));

                                // The match is exact and case-sensitive: "VESSEL" and "In-Yard"
                                // pick their own tabs, and any other Location, "" or "In-yard"
                                // included, goes to OUT. For example, 2 VESSEL, 1 In-Yard and 3
                                // others give VESSEL(2), IN-YARD(1) and OUT(3).
                                if(temp.getLocation().equals("VESSEL")) {

                                    m_arrHistoryVessel.add(temp);

                                }else if(temp.getLocation().equals("In-Yard")) {

                                    m_arrHistoryInyard.add(temp);

                                }else{
                                    m_arrHistoryOut.add(temp);
                                }

                                Log.w("ActSize", m_arrHistoryVessel.size() + "");
                            }

                            setAdapter();

                        }else{

                            Toast.makeText(getContext(), "Getting data Failed.", Toast.LENGTH_SHORT).show();

                        }

                        MyUtils.dismissProgressDialog();


                    }else{
                        MyUtils.dismissProgressDialog();
                        Toast.makeText(getContext(), "Failed.", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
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


        queue.add(request);

    }

    /**
     * Makes a new adapter with three new pages over the current lists, each title carrying its
     * list's size.
     */
    private void setAdapter() {

        adapter = new TabAdapterSearchContainer(fragmentManager);
        adapter.addFragment(new FragmentSearchContainerVessel(m_arrHistoryVessel), "VESSEL"+"("+String.valueOf(m_arrHistoryVessel.size())+")");
        adapter.addFragment(new FragmentSearchContainerInyard(m_arrHistoryInyard), "IN-YARD"+"("+String.valueOf(m_arrHistoryInyard.size())+")");
        adapter.addFragment(new FragmentSearchContainerOut(m_arrHistoryOut), "OUT"+"("+String.valueOf(m_arrHistoryOut.size())+")");
        // Saved before the adapter swap and restored after it, so the tab the user had open stays
        // open after a search.
        selectedTab = viewPager.getCurrentItem();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(selectedTab);
        // Run again so the tab strip picks up the new adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);

    }

}
