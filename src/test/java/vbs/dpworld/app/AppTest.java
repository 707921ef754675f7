package vbs.dpworld.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Runs the app under Robolectric against the portal stand-in, started anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = PortalServer.start();
    }

    @After
    public void stopPortal() {
        MyUtils.dismissProgressDialog();
        portal.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Checks that no request's URL, as the portal's log keeps it, holds this password. */
    protected void assertNoUrlHolds(String password) {
        for (String url : portal.requestLog) {
            assertFalse(url, url.contains(password));
        }
    }

    /** Runs the main looper until the condition holds, as Volley answers on it. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for this toast, the latest one shown. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the login screen until it starts the next screen, which is returned. */
    protected static Intent nextStarted(android.app.Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The app's start with a stored login: the login screen signs in again and opens MainActivity. */
    protected static MainActivity signedIn() {
        MyUtils.setPreferenceValue(context(), "UserName", "ann@haulier.example");
        MyUtils.setPreferenceValue(context(), "Password", "truck123");
        MyUtils.setPreferenceValue(context(), "FirstName", "Ann");
        MyUtils.setPreferenceValue(context(), "TokenCode", "stale");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent intent = nextStarted(login);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Chooses a drawer item and returns the screen it shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T open(MainActivity main, int item) {
        MainActivity.navigationView.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** A pull to refresh: calls the layout's listener, as a swipe down does. */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A screen's tab titles, with a space between. */
    protected static String titles(View screen) {
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabLayout);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            text.append(tabs.getTabAt(i).getText()).append(' ');
        }
        return text.toString().trim();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
