/*
 * Lists every call-log entry whose number equals the "num" intent extra, one row per call.
 * onCreate queries the call-log provider for the date, type and duration of matching rows in the
 * provider's default order, which is newest first. It turns each row into a two-line string and
 * hands the strings to the list through an ArrayAdapter. typeName turns the call type code into a
 * word.
 */
package true_.otrid.id.name.berg.locator;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.format.DateUtils;
import android.widget.ArrayAdapter;

public class SpecificCallHistoryActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayAdapter<String> calls = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        Cursor cursor = getContentResolver().query(Calls.CONTENT_URI, new String[]{Calls.DATE, Calls.TYPE,
                Calls.DURATION}, Calls.NUMBER + " = ?", new String[]{getIntent().getStringExtra("num")},
                Calls.DEFAULT_SORT_ORDER);
        // A null cursor leaves the list empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns 0, 1 and 2 follow the projection order. The second line is the type and
                // the duration in seconds as MM:SS, so a 65-second incoming call reads "Incoming,
                // 01:05".
                calls.add(DateUtils.formatDateTime(this, cursor.getLong(0), DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME) + "\n" + typeName(cursor.getInt(1)) + ", "
                        + DateUtils.formatElapsedTime(cursor.getLong(2)));
            }
            cursor.close();
        }
        setListAdapter(calls);
    }

    /**
     * Any code other than incoming, outgoing or missed, such as voicemail or rejected, falls
     * through to "Other".
     */
    private static String typeName(int type) {
        return type == Calls.INCOMING_TYPE ? "Incoming" : type == Calls.OUTGOING_TYPE ? "Outgoing"
                : type == Calls.MISSED_TYPE ? "Missed" : "Other";
    }
}
