/*
 * Hosts the screens shown after login. The drawer's listener, onNavigationItemSelected, maps each
 * menu id to a new fragment, empties the back stack and swaps that fragment into the frame.
 * onCreate opens the first screen by firing the same menu action. A back-stack listener and
 * changeMenuIcon switch the toolbar button between the drawer toggle and a back arrow that calls
 * onBackPressed.
 */
package vbs.dpworld.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import vbs.dpworld.app.v2.FragmentChangePasswordNew;

/**
 * The screen after login: a toolbar, a drawer with one item per screen, and the chosen screen in
 * R.id.frame_layout. A detail screen on the back stack turns the drawer icon into a back arrow.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Public and static, so it can be reached without this activity's instance; it holds the view
     * from the latest onCreate.
     */
    public static NavigationView navigationView;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon on the toolbar and opens or closes the drawer; its two
        // strings are its accessibility descriptions.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the icon to the drawer's current open state.
        toggle.syncState();
        // This listener only runs while the drawer indicator is off, which is when
        // changeMenuIcon(true) has put up the back arrow.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Once the last entry is popped, the arrow turns back into the drawer icon; while
                // entries remain, the arrow stays.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    changeMenuIcon(false);
                }
            }
        });

        // Login stores the account's Status; an account not yet ACTIVE is confirmed first.
        int id = MyUtils.getPreferenceValue(this, "Status").equals("ACTIVE") ? R.id.nav_Dashboard : R.id.nav_AccountConfirmation;
        // setCheckedItem only highlights the item. performIdentifierAction goes through the
        // listener set above, so the start screen opens by the same path as a tap.
        navigationView.setCheckedItem(id);
        navigationView.getMenu().performIdentifierAction(id, 0);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.nav_ContainerSearch:
                fragment = FragmentSearchContainer.newInstance();
                break;
            case R.id.nav_ContainerDetails:
                fragment = FragmentContainerDetails.newInstance();
                // Given an empty Bundle, so getArguments() on this fragment returns a Bundle
                // rather than null.
                fragment.setArguments(new Bundle());
                break;
            case R.id.nav_VesselSchedule:
                fragment = FragmentVesselSchedule.newInstance();
                break;
            case R.id.nav_TruckBooking:
                fragment = FragmentTruckBooking.newInstance();
                break;
            case R.id.nav_ViewBookings:
                fragment = FragmentViewBookings.newInstance();
                break;
            case R.id.nav_InvoiceEnquiry:
                fragment = FragmentInvoiceEnquiry.newInstance();
                break;
            case R.id.nav_Profile:
                fragment = FragmentChangePasswordNew.newInstance();
                break;
            case R.id.nav_ChangePassword:
                fragment = FragmentChangePassword.newInstance();
                break;
            case R.id.nav_AccountConfirmation:
                fragment = FragmentAccountConfirmation.newInstance();
                break;
            case R.id.nav_FAQ:
                fragment = FragmentFAQ.newInstance();
                break;
            // nav_Dashboard and any id not listed above land here.
            default:
                fragment = FragmentDashboard.newInstance();
                break;
        }
        // Pops every entry, so a screen chosen from the drawer starts with an empty stack. If
        // entries were popped, the listener above restores the drawer icon.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The replace is not added to the back stack, so Back from a drawer screen does not return
        // to the previous one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        // The toolbar title becomes the menu item's title.
        setTitle(item.getTitle());
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * True shows a back arrow that goes back; false brings the drawer icon again.
     */
    public void changeMenuIcon(boolean bBack) {
        // With the indicator off, the toggle shows the up arrow and passes its clicks to the
        // listener set in onCreate; syncState redraws the icon.
        toggle.setDrawerIndicatorEnabled(!bBack);
        getSupportActionBar().setDisplayHomeAsUpEnabled(bBack);
        toggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first. Otherwise the fragment back stack is popped, or the
        // activity closes when the stack is empty.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
