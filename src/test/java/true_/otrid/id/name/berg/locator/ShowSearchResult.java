/*
 * Builds the intent SearchResultActivity is started with, through callerIntent, which
 * SearchResultActivityTest shares. The show test starts the activity from JVM system properties
 * with native graphics. It waits for the photo, then draws the decor view into a bitmap and writes
 * it to target/search-result.png.
 */
package true_.otrid.id.name.berg.locator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

/** The README's start: opens the screen with the -D properties as extras, saves it as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowSearchResult {

    /** Every extra is sent, an absent one as "null", but simname and location as "". */
    static Intent callerIntent(Properties values) {
        Intent intent = new Intent();
        for (String key : new String[]{"number", "name", "gender", "spamScore", "spamType", "address", "email",
                "facebook", "twitter", "image", "tags", "lastSeen", "simname", "location"}) {
            // getProperty uses the default only when a key is absent, so a property set to an
            // empty string is passed on empty.
            intent.putExtra(key, values.getProperty(key, key.equals("simname") || key.equals("location") ? "" : "null"));
        }
        return intent;
    }

    @Test
    public void show() throws Exception {
        View screen = Robolectric.buildActivity(SearchResultActivity.class, callerIntent(System.getProperties()))
                .setup().get().getWindow().getDecorView();
        // The waits total about 2 seconds of real sleep and 2 seconds of main-looper time. A photo
        // that arrives later is not in the picture.
        for (int i = 0; i < 20; i++) { // lets Picasso deliver the photo
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The decor view was measured and laid out during setup, so its size gives the size of the
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/search-result.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/search-result.png");
    }
}
