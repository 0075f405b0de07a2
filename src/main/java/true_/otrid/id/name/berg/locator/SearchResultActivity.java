/*
 * Shows the details of one looked-up phone number, which arrive as string extras on the launching
 * intent, and offers call, text and call-history actions for it. onCreate sets up the toolbar,
 * then loadIntentExtras fills the string fields, bindViews looks up the widgets, and setupViews
 * writes the fields into them. Each action button may also, by chance, start loading an
 * interstitial ad that shows itself once loaded.
 */
package true_.otrid.id.name.berg.locator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.example.util.ContextAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class SearchResultActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the click listeners use it for Picasso and their intents
     * because inside an anonymous listener this refers to the listener.
     */
    Context context;
    private TextView nameView, numberView, emailView, locationView, simNameView, facebookView, historyButton;
    private ImageView photoView, smsButton;
    private LinearLayout locationLayout, emailLayout, facebookLayout;
    private RelativeLayout callLayout;
    /**
     * The "" defaults for name, email, simName and location remain only when there is no intent or
     * extraction stops before reaching that field.
     */
    private String name = "", number, gender, spamScore, spamType, address, email = "", facebook, twitter, image, tags, simName = "", lastSeen, location = "";
    private AppBarLayout appBarLayout;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        context = this;

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");

        // Up navigation reports RESULT_OK to the caller before closing.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // setupViews reads both the string fields and the widgets, so it must run after these two
        // calls.
        loadIntentExtras();
        bindViews();
        setupViews();

    }

    /**
     * Copies each extra by key; the SIM name is read under the lowercase key "simname". A missing
     * extra gives null, so the trim on email, simName or location throws and the empty catch ends
     * extraction there. For example, with no "email" extra, facebook and every field after it stay
     * unset.
     */
    private void loadIntentExtras() {

        if (getIntent() != null) {
            try {
                number = getIntent().getStringExtra("number");
                name = getIntent().getStringExtra("name");
                gender = getIntent().getStringExtra("gender");
                spamScore = getIntent().getStringExtra("spamScore");
                spamType = getIntent().getStringExtra("spamType");
                address = getIntent().getStringExtra("address");
                email = getIntent().getStringExtra("email").trim();
                facebook = getIntent().getStringExtra("facebook");
                twitter = getIntent().getStringExtra("twitter");
                image = getIntent().getStringExtra("image");
                tags = getIntent().getStringExtra("tags");
                lastSeen = getIntent().getStringExtra("lastSeen");
                simName = getIntent().getStringExtra("simname").trim();
                location = getIntent().getStringExtra("location").trim();
            } catch (Exception e) {

            }
        }
    }

    private void bindViews() {
        photoView = (ImageView) findViewById(R.id.imageView_photo);
        smsButton = (ImageView) findViewById(R.id.call_sms_layout);
        nameView = (TextView) findViewById(R.id.name_view);
        numberView = (TextView) findViewById(R.id.number_view);
        simNameView = (TextView) findViewById(R.id.sim_name_view);
        emailView = (TextView) findViewById(R.id.email_view);
        historyButton = (TextView) findViewById(R.id.history);
        locationView = (TextView) findViewById(R.id.caller_address);
        facebookView = (TextView) findViewById(R.id.facebook_view);
        callLayout = (RelativeLayout) findViewById(R.id.call_layout);
        locationLayout = (LinearLayout) findViewById(R.id.caller_address_layout);
        facebookLayout = (LinearLayout) findViewById(R.id.facebook_layout);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);
    }

    /**
     * Decides each section's content. Image, email and facebook are treated as absent when they
     * equal the text "null" in any case, while simName and location are hidden when empty.
     */
    private void setupViews() {

        if (!image.equalsIgnoreCase("null")) {

            // Picasso shows the placeholder while the image downloads, then swaps in the loaded
            // photo.
            Picasso.with(context).load(image).placeholder(R.drawable.ic_person_white_48dp).into(photoView);
            appBarLayout.setBackgroundResource(R.drawable.bg_gradient);
        } else {
            photoView.setImageResource(R.drawable.ic_person_white_48dp);
            // Clears the current background before applying the gradient used when there is no
            // photo.
            appBarLayout.setBackgroundResource(0);
            appBarLayout.setBackgroundResource(R.drawable.bg_gradient_suggested_result);
        }

        nameView.setText(name);
        numberView.setText(number);

        if (!simName.equalsIgnoreCase("")) {
            simNameView.setText(simName);
        } else {
            simNameView.setVisibility(View.GONE);
        }

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // nextInt(3) returns 0, 1 or 2, so an ad is requested only on 1, about one click
                // in three. The history screen opens either way without waiting for the ad.
                int adChance = new Random().nextInt(3);
                Log.e("call_hystory_main", "contactkist" + adChance);
                if (adChance == 1) {
                    showInterstitialAd();
                }

                Intent callHistoryIntent = new Intent(context, SpecificCallHistoryActivity.class);
                callHistoryIntent.putExtra("num", number);
                startActivity(callHistoryIntent);
            }
        });
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int adChance = new Random().nextInt(3);
                Log.e("call_hystory_main", "contactkist" + adChance);
                if (adChance == 1) {
                    showInterstitialAd();
                }

                // ACTION_CALL places the call directly rather than opening the dialer, which
                // requires the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + number));
                startActivity(callIntent);
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int adChance = new Random().nextInt(3);
                Log.e("call_hystory_main", "contactkist" + adChance);
                if (adChance == 1) {
                    showInterstitialAd();
                }

                // Opens the messaging app addressed to the number; the null fragment adds nothing
                // after it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)));
            }
        });

        if (!email.equalsIgnoreCase("null")) {
            emailView.setText(email);
        } else {
            emailLayout.setVisibility(View.GONE);
        }

        if (!location.equalsIgnoreCase("")) {
            locationView.setText(location);
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        if (!facebook.equalsIgnoreCase("null")) {
            facebookView.setText(facebook);
        } else {
            facebookLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Each call creates a new InterstitialAd with the application context and replaces the field,
     * so only the most recent ad is reachable from the listener. Loading starts before the
     * listener is attached, and the ad is shown from onAdLoaded rather than here, because it
     * cannot be displayed until it has loaded.
     */
    public void showInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        // Begin loading your interstitial.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new ContextAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the ad only if the instance in the field reports it is loaded.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only passed on to ContextAdListener; nothing is shown and no retry
                // is made.
                super.onAdFailedToLoad(errorCode);
            }
        });

    }
}
