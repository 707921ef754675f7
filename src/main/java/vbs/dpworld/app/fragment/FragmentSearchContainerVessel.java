/*
 * Lists the ContainerInfo entries passed to the constructor in a ListView, through
 * ListAdapterHistory. Tapping a row opens FragmentContainerDetails for that container's number and
 * puts it in frame_layout, keeping this list on the back stack. It then sets
 * FragmentSearchContainer's static isFromDetails flag and asks MainActivity to change its menu
 * icon.
 */
package vbs.dpworld.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import vbs.dpworld.app.FragmentContainerDetails;
import vbs.dpworld.app.FragmentSearchContainer;
import vbs.dpworld.app.model.ContainerInfo;
import vbs.dpworld.app.ListAdapterHistory;
import vbs.dpworld.app.MainActivity;
import vbs.dpworld.app.R;

public class FragmentSearchContainerVessel extends Fragment {

    Context m_context;

    ListView listContainers;

    ArrayList<ContainerInfo> arr_containers;

    // For the fragment manager, which re-creates the fragment with no arguments.
    public FragmentSearchContainerVessel() {
        this(new ArrayList<ContainerInfo>());
    }

    public FragmentSearchContainerVessel(ArrayList<ContainerInfo> arr) {
        // Kept by reference and shared with the adapter, so click positions index this same list.
        arr_containers = arr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read in onCreate because the fragment is attached by then, so the adapter gets a
        // context.
        m_context = getContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_search_container_vessel, container, false);

        listContainers = (ListView) v.findViewById(R.id.list_report);
        // Passing null removes the divider lines between rows.
        listContainers.setDivider(null);

        ListAdapterHistory adapter = new ListAdapterHistory(m_context, arr_containers);

        listContainers.setAdapter(adapter);
        listContainers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                FragmentContainerDetails detail = new FragmentContainerDetails();

                Bundle arguments = new Bundle();
                // Index i is the row position; it matches this list because the adapter wraps the
                // same list and no header rows are added.
                arguments.putString("ContainerNo", arr_containers.get(i).getContainerNo());
                detail.setArguments(arguments);

                // addToBackStack lets Back return to this list. The cast to MainActivity below
                // throws ClassCastException under any other host activity.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_layout, detail)
                        .addToBackStack("container")
                        .commit();

                FragmentSearchContainer.isFromDetails = true;
                ((MainActivity)getActivity()).changeMenuIcon(true);
            }
        });

        return v;
    }
}
