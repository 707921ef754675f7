/*
 * Shows the dashboard with a greeting built from the stored first name; each time the view is
 * created it also loads the user name and token from preferences into fields.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class FragmentDashboard extends Fragment {

    public static FragmentDashboard newInstance() {
        return new FragmentDashboard();
    }

    Context m_context;
    private String m_strToken = "";
    private String m_strUserId = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    ListView list_lastReports;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment is not retained, so onCreate runs for each new instance, and the context
        // is set before onCreateView reads preferences with it.
        m_context = getContext();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        m_strUserId = MyUtils.getPreferenceValue(m_context, "UserName");
        m_strToken = MyUtils.getPreferenceValue(m_context, "TokenCode");

        String strFirstName = MyUtils.getPreferenceValue(m_context, "FirstName");
        TextView textWelcome = view.findViewById(R.id.textWelcome);

        // With a stored first name of "Sam" the text reads "Welcome Sam!".
        String strText = String.format("Welcome %s!", strFirstName);
        textWelcome.setText(strText);

        return view;
    }

}
