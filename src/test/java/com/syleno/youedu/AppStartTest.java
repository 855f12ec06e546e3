/*
 * Checks that the app starts with its MyApp and NoHttp cookie manager in place, that Toaster
 * reaches the main thread, and that each bottom tab puts its fragment in the container, ending
 * back on the first.
 */
package com.syleno.youedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.Toaster;
import com.syleno.youedu.ui.activity.HomeActivity;
import com.syleno.youedu.ui.fragment.EndFragment;
import com.syleno.youedu.ui.fragment.MidFragment;
import com.syleno.youedu.ui.fragment.StartFragment;
import com.yanzhenjie.nohttp.NoHttp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsAndEachTabShowsItsFragment() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertNotNull(NoHttp.getCookieManager());
        // Toaster posts to a handler, so the toast appears only after the main looper idles.
        Toaster.makeText("你好");
        idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        HomeActivity home = start(HomeActivity.class);
        idle();
        assertTrue(tab(home) instanceof StartFragment);
        // Each tab click is followed by an idle before the container is read, since the fragment
        // swap runs on the looper.
        home.findViewById(R.id.menu_mid_rb).performClick();
        idle();
        assertTrue(tab(home) instanceof MidFragment);
        home.findViewById(R.id.menu_end_rb).performClick();
        idle();
        assertTrue(tab(home) instanceof EndFragment);
        home.findViewById(R.id.menu_start_rb).performClick();
        idle();
        assertTrue(tab(home) instanceof StartFragment);
    }

    /**
     * Whatever fragment currently fills fragment_container.
     */
    private static Fragment tab(HomeActivity home) {
        return home.getFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
