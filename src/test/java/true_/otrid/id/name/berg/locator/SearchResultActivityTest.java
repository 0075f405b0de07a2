/*
 * Robolectric tests of SearchResultActivity, each building the screen from an intent made by
 * ShowSearchResult.callerIntent. They check which views show, the photo and background drawables,
 * the result set by the up arrow, and the intents that clicks start. They also check the
 * InterstitialAd log line and, through a fake call-log provider, the rows of the history screen
 * opened for the caller.
 */
package true_.otrid.id.name.berg.locator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    /**
     * These views are expected gone when only number and name are given, and visible once simname,
     * email, location, facebook and image are all given.
     */
    private static final int[] OPTIONAL = {R.id.sim_name_view, R.id.email_layout, R.id.caller_address_layout, R.id.facebook_layout};

    /**
     * Arguments are read as key, value, key, value, so their count must be even or the last key
     * throws ArrayIndexOutOfBoundsException. Keys left out get callerIntent's defaults. setup()
     * takes the activity through create, start and resume before returning it.
     */
    private static Activity start(String... extras) {
        Properties values = new Properties();
        for (int i = 0; i < extras.length; i += 2) {
            values.setProperty(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(SearchResultActivity.class, ShowSearchResult.callerIntent(values))
                .setup().get();
    }

    /**
     * Compares the resource id the app-bar background was created from, so the tests need not
     * inspect pixels.
     */
    private static int backgroundId(Activity activity) {
        return shadowOf(activity.findViewById(R.id.app_bar_layout).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsCaller() throws Exception {
        // Every other extra is "null" or "", so the screen must fall back to the person icon and
        // the suggested-result gradient.
        Activity suggested = start("number", "+1555", "name", "Ann");
        assertEquals("Ann +1555", ((TextView) suggested.findViewById(R.id.name_view)).getText() + " "
                + ((TextView) suggested.findViewById(R.id.number_view)).getText());
        for (int id : OPTIONAL) {
            assertEquals(View.GONE, suggested.findViewById(id).getVisibility());
        }
        ImageView photo = (ImageView) suggested.findViewById(R.id.imageView_photo);
        assertEquals(R.drawable.ic_person_white_48dp, shadowOf(photo.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bg_gradient_suggested_result, backgroundId(suggested));

        // The image extra is a file URI to an app PNG whose 32-pixel height tells the loaded photo
        // apart from the default icon.
        Activity found = start("simname", "SIM 1", "email", "a@b.c", "location", "Paris", "facebook", "ann",
                "image", new File("src/main/res/drawable/ic_sms.png").toURI().toString()); // 48x32
        for (int id : OPTIONAL) {
            assertEquals(View.VISIBLE, found.findViewById(id).getVisibility());
        }
        assertEquals(R.drawable.bg_gradient, backgroundId(found));
        photo = (ImageView) found.findViewById(R.id.imageView_photo);
        // The photo arrives asynchronously. Each round gives background threads a real 50 ms
        // sleep, then advances the paused main looper 100 ms, for at most 100 rounds before the
        // assertion.
        for (int i = 0; i < 100 && photo.getDrawable().getIntrinsicHeight() != 32; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(32, photo.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void upArrowReturnsOk() {
        Activity activity = start();
        ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(0).performClick(); // the up arrow
        // The up arrow must set RESULT_OK and finish the activity rather than only navigating.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void callLayoutCalls() {
        Activity activity = start("number", "+1555");
        activity.findViewById(R.id.call_layout).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The call intent must be ACTION_CALL with a tel: URI that keeps the leading plus.
        assertEquals(Intent.ACTION_CALL + " tel:+1555", call.getAction() + " " + call.getData());
    }

    @Test
    public void smsImageKeepsPlus() {
        Activity activity = start("number", "+1555");
        activity.findViewById(R.id.call_sms_layout).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // Scheme and scheme-specific part are joined by hand so the decoded number is compared,
        // whether or not the URI stores the plus encoded.
        assertEquals(Intent.ACTION_VIEW + " sms:+1555",
                sms.getAction() + " " + sms.getData().getScheme() + ":" + sms.getData().getSchemeSpecificPart());
    }

    @Test
    public void adIsShownWhileEveryClickActs() {
        Activity activity = start("number", "+1555");
        // Clicks history until the ad logs a show, at most 100 times. Every click, including the
        // one that shows the ad, must still start the history screen with the number. Idling the
        // main looper runs the posted ad load, so the ad can become loaded.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("InterstitialAd").isEmpty(); i++) {
            activity.findViewById(R.id.history).performClick();
            assertEquals("+1555", shadowOf(activity).getNextStartedActivity().getStringExtra("num"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the first log entry is checked, and it must name the ad unit id from resources.
        assertEquals("Showing interstitial ad " + activity.getString(R.string.interstitial_ad_unit_id),
                ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void historyListsThatNumbersCallsNewestFirst() {
        // The fake provider is registered under the call-log authority, so the history screen's
        // query of Calls.CONTENT_URI reaches it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Activity activity = start("number", "+1555");
        activity.findViewById(R.id.history).performClick();
        // The history screen is built from the very intent the click started, so the "num" extra
        // arrives as it would in the app.
        ListAdapter calls = Robolectric.buildActivity(SpecificCallHistoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get().getListAdapter();
        // Only the text after the newline is compared, because the date line depends on locale and
        // time zone. The +1666 row is filtered out and the two +1555 rows come newest first: date
        // 3000, missed, 0 s; then date 1000, incoming, 65 s, shown as 01:05.
        assertEquals("Missed, 00:00", calls.getItem(0).toString().split("\n")[1]);
        assertEquals("Incoming, 01:05", calls.getItem(1).toString().split("\n")[1]);
    }

    /** The phone's call log, holding calls of two numbers. */
    public static class CallLogProvider extends ContentProvider {

        /**
         * An in-memory database, with columns named like the CallLog.Calls constants that the
         * history screen queries.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (number, date, type, duration)");
            // Each row is number, date in milliseconds, type (1 incoming, 2 outgoing, 3 missed)
            // and duration in seconds.
            db.execSQL("INSERT INTO calls VALUES (?, 1000, 1, 65), (?, 2000, 2, 9), (?, 3000, 3, 0)",
                    new Object[]{"+1555", "+1666", "+1555"});
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI and passes projection, selection, arguments and sort order straight
            // to SQLite.
            return db.query("calls", projection, selection, args, null, null, order);
        }

        /**
         * The remaining operations return null or 0 without touching the database.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
