package com.syleno.youedu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.ui.activity.LoginActivity;
import com.syleno.youedu.ui.activity.MerchandiseDetailActivity;
import com.syleno.youedu.ui.views.AutoVerticalScrollTextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import gateway.Gateway;

/**
 * The app in its host, against the gateway stand-in on loopback (started once, before any request
 * reads HttpUrl).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the gateway starts once when the class loads, before any test sends a request.
     */
    protected static final Gateway GATEWAY = startGateway();

    private static Gateway startGateway() {
        Gateway gateway = Gateway.start(0);
        // HttpUrl reads this property, so it must be set before HttpUrl is first used.
        System.setProperty("gateway.url", gateway.baseUrl());
        return gateway;
    }

    @Before
    public void loggedOut() {
        // SharePFUtil keeps its first SharedPreferences for the whole run; each test starts logged out.
        SharePFUtil.getInstance(MyApp.AppContext).saveCookieValue(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (replies arrive from worker threads). */
    protected static void await(BooleanSupplier condition) {
        // Up to 500 rounds with 20 ms sleeps, about 10 seconds before timing out.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives worker threads time to deliver replies before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so a success that lands on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // setup() creates, starts, resumes and shows the activity, so onCreate and onResume have
        // run.
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The next screen the activity started, or null. */
    protected static Intent nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The notice on show. Robolectric's ViewAnimator shadow keeps its own displayed index, so the
     * TextSwitcher always writes into the same child: read the one that holds text.
     */
    protected static String notice(AutoVerticalScrollTextView notice) {
        String current = text(notice.getCurrentView());
        return current.isEmpty() ? text(notice.getNextView()) : current;
    }

    /** Applies for a loan through the merchant's detail screen, as a logged-in user does. */
    protected static void applyFor(int merchantId) {
        MerchandiseDetailActivity detail = start(MerchandiseDetailActivity.class,
                new Intent().putExtra("MerchantID", merchantId));
        // Waits for the merchant's details to load before tapping confirm.
        await(() -> !text(detail.findViewById(R.id.merchandise_detail_nameTv)).isEmpty());
        detail.findViewById(R.id.merchandise_detail_confirmBtn).performClick();
        // The apply step is done once the detail screen has started its next screen.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
    }

    /** Logs in through LoginActivity with the code that the gateway's SMS outbox holds. */
    protected static void logIn(String phone) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        login.findViewById(R.id.login_get_verification_tv).performClick();
        // The gateway receives the code request from a worker thread, so the test waits for it.
        await(() -> GATEWAY.smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_verificate_code_et)).setText(GATEWAY.smsCode(phone));
        login.findViewById(R.id.login_button).performClick();
        // The login screen finishes itself once the login succeeds.
        await(login::isFinishing);
    }
}
