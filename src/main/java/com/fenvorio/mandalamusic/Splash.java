/*
 * Shows an animated splash screen while an interstitial ad loads, then hands off to MainActivity.
 * onCreate checks the network country code to decide whether consent must be asked. For a code
 * outside the list, consent is stored at once. For a code in the list, a dialog that the user
 * cannot dismiss asks for it. Once consent is stored, an ad request and an eleven-second fallback
 * race to start MainActivity, show the ad if it is ready and finish the splash. The flags
 * onPauseDone and opened are set by lifecycle and ad callbacks, and they stop either path from
 * launching while the screen is paused or after an ad has opened.
 */
package com.fenvorio.mandalamusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Splash extends Activity {




    /**
     * SPLASH_TIME is the delay, in milliseconds, before the timed handoff to MainActivity runs;
     * 11000 gives the interstitial about eleven seconds to load and open first. SPLASH_TIME2 is
     * not read anywhere.
     */
    private static int SPLASH_TIME = 11000;
    private static int SPLASH_TIME2 = 11000;
    /**
     * Held statically so the ad listener, the delayed runnables and displayInterstitial all reach
     * the same interstitial; a new one is made on each onCreate.
     */
    private static InterstitialAd advertise;
    public String countryCodeValue;
    public ImageView NightSky;
    public ImageView ivSun;
    public ImageView ivMoon;
    public Animation fade;
    public Animation sunAnim;
    public Animation moonAnim;
    /**
     * 1 while the activity is paused. onPause sets it, and onResume and onAdClicked clear it.
     * Every launch path checks it for 0, so nothing is started while this screen is not in the
     * foreground.
     */
    public int onPauseDone = 0;
    /**
     * Set to 1 by onAdOpened. The delayed fallback and the Ad branch of displayInterstitial only
     * act while it is 0, so an ad already on screen is not followed by a second launch.
     */
    public int opened = 0;

    public Dialog consentDialog;

    /**
     * Editor over the default shared preferences; the Agreement and Personalized values read in
     * onCreate are written through it.
     */
    public static SharedPreferences.Editor ed;
    public static SharedPreferences sPrefConsent;


    SharedPreferences sPref;
    public static int Personalized = 1;
    public static int NonPersonalized;
    public static int consentInfo;
    /**
     * Set to 1 when the network country code matches the list in onCreate; together with no stored
     * Agreement it makes the consent dialog show.
     */
    public int EURO;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        opened = 0;

        // The ads SDK is initialized before the interstitial is created and before any request is
        // built.
        MobileAds.initialize(this,
                "\n" + "ca-app-pub-0000000000000000~0000000000");

        advertise = new InterstitialAd(this);
        advertise.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The listener is attached before any loadAd call. Its callbacks read sPrefConsent, which
        // is assigned further down in onCreate, but still before the first request is made.
        advertise.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

                if (sPrefConsent.getInt("Agreement", 0) == 1) {
                // Acts only with stored agreement and while in the foreground. MainActivity is
                // started first, then the ad is shown and the splash finished, so nothing returns
                // to this screen afterwards.
                if (onPauseDone == 0) {

                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    // Start the Intent
                    startActivity(i);
                    displayInterstitial();
                    finish();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                // Lets the delayed fallback skip its launch once the ad is on screen; it also
                // keeps displayInterstitial from starting Ad.
                opened = 1;

            }

            @Override
            public void onAdClicked() {
                // Clears the pause flag, so launch paths can go ahead after a click even if the
                // ad's screen had paused this activity.
                onPauseDone = 0;
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.


            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

                if (onPauseDone == 0) {
                    // A failed load hands off at once instead of waiting for the fallback.
                    // displayInterstitial then finds no loaded ad and, with opened still 0, starts
                    // Ad.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    displayInterstitial();
                    finish();
                }
            }

        });



        hideSystemUI();

        // Must be assigned before the consent checks below and before any ad callback, because
        // onAdLoaded reads Agreement from it.
        sPrefConsent = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sPrefConsent.edit();

        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Country of the current mobile network, not of the device locale; it is compared against
        // a fixed list of two-letter codes.
        countryCodeValue = tm.getNetworkCountryIso();

            // A match marks the user as needing the consent dialog. Any other code takes the else
            // branch.
            if (countryCodeValue.equalsIgnoreCase("be")
                    || countryCodeValue.equalsIgnoreCase("bg")
                    || countryCodeValue.equalsIgnoreCase("cz")
                    || countryCodeValue.equalsIgnoreCase("dk")
                    || countryCodeValue.equalsIgnoreCase("de")
                    || countryCodeValue.equalsIgnoreCase("ee")
                    || countryCodeValue.equalsIgnoreCase("ie")
                    || countryCodeValue.equalsIgnoreCase("gr")
                    || countryCodeValue.equalsIgnoreCase("es")
                    || countryCodeValue.equalsIgnoreCase("fr")
                    || countryCodeValue.equalsIgnoreCase("hr")
                    || countryCodeValue.equals("it")
                    || countryCodeValue.equalsIgnoreCase("cy")
                    || countryCodeValue.equalsIgnoreCase("lv")
                    || countryCodeValue.equalsIgnoreCase("lt")
                    || countryCodeValue.equalsIgnoreCase("lu")
                    || countryCodeValue.equalsIgnoreCase("hu")
                    || countryCodeValue.equalsIgnoreCase("mt")
                    || countryCodeValue.equalsIgnoreCase("nl")
                    || countryCodeValue.equalsIgnoreCase("at")
                    || countryCodeValue.equalsIgnoreCase("pl")
                    || countryCodeValue.equalsIgnoreCase("pt")
                    || countryCodeValue.equalsIgnoreCase("ro")
                    || countryCodeValue.equalsIgnoreCase("si")
                    || countryCodeValue.equalsIgnoreCase("sk")
                    || countryCodeValue.equalsIgnoreCase("fi")
                    || countryCodeValue.equalsIgnoreCase("se")
                    || countryCodeValue.equalsIgnoreCase("gb"))

            {

                // EURO!


                EURO = 1;
            } else { // NON
                // Outside the list, consent is recorded right away as agreed and personalized. The
                // Agreement check further down then loads an ad on this first run without any
                // dialog.
                ed.putInt("Agreement", 1);
                ed.putInt("Personalized", 1);
                ed.commit();

            }

        consentDialog = new Dialog(this);
        consentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        consentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consentDialog.setContentView(R.layout.user_consent_dialog);
        // The user cannot dismiss the dialog, so the splash only moves on from it through the Yes
        // button.
        consentDialog.setCancelable(false);
        Button btnYes = consentDialog.findViewById(R.id.buttonYes);
        Button btnPayForPremium = consentDialog.findViewById(R.id.buttonPay);
        TextView textViewLearn = consentDialog.findViewById(R.id.textViewLearn);

        // Stores agreement, then does what the Agreement branch below does on later runs: it loads
        // the ad and schedules the fallback. It also starts the animations again. Their fields are
        // assigned at the end of onCreate, but clicks only arrive after onCreate returns, so they
        // are set by then.
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ed.putInt("Agreement", 1);
                ed.putInt("Personalized", 1);
                ed.commit();

                Bundle extras = new Bundle();
                // Caps ad content at the T rating; every request built in this class carries the
                // same extras.
                extras.putString("max_ad_content_rating", "T");

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();


                advertise.loadAd(adRequest);

                final Handler handler = new Handler();
                // Fallback after SPLASH_TIME. If no ad has opened, it hands off to MainActivity
                // while in the foreground, or just finishes while paused; an IllegalStateException
                // here is caught and ignored. Example: an ad loads after 3 s, the listener hands
                // off and the ad opens, so opened is 1 and this runnable does nothing at 11 s.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Do something after 11000ms
                                    if (opened == 0) {
                                        try {
                                            if (onPauseDone == 0) {
                                                Intent i = new Intent(getApplicationContext(), MainActivity.class);

                                                // Start the Intent


                                                startActivity(i);
                                                displayInterstitial();
                                                finish();

                                            } else {
                                                // While paused the splash closes without starting
                                                // MainActivity.
                                                finish();
                                            }
                                        } catch (IllegalStateException exc) {
                                        }
                                    }

                    }
                }, SPLASH_TIME);

                NightSky.startAnimation(fade);
                ivSun.startAnimation(sunAnim);
                ivMoon.startAnimation(moonAnim);
                // cancel still closes the dialog from code; setCancelable(false) only blocks
                // dismissal by the user.
                consentDialog.cancel();
            }
        });
        btnPayForPremium.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Opens the store app, falling back to the web page when no activity handles
                    // the market scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.fenvorio.chakrasnumber1pro")));
                } catch (ActivityNotFoundException exc) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.fenvorio.chakrasnumber1pro")));
                }

            }

        });

        textViewLearn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://support.google.com/admob/answer/6128543?hl=en")));
                } catch (ActivityNotFoundException exc) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://support.google.com/admob/answer/6128543?hl=en")));
                }

            }

        });


        // The dialog only appears when there is no stored agreement and the country is listed.
        // Once Yes stores Agreement, later runs go straight to the requests below.
        if ((sPrefConsent.getInt("Agreement", 0) == 0) && (EURO == 1)) {
            consentDialog.show();
        }
            // Reached on every run with stored agreement, including just after the else branch
            // above. When the dialog is showing, Agreement is still 0 here, so loading waits for
            // Yes.
            if (sPrefConsent.getInt("Agreement", 0) == 1) {

                // User has given consent in previous session: Load ads according to user's acceptance of personalized ads
                if (sPrefConsent.getInt("Personalized", 0) == 1) {

                            // Built the same way as the Yes handler's request, and the fallback
                            // below mirrors that handler's fallback.
                            Bundle extras = new Bundle();
                            extras.putString("max_ad_content_rating", "T");

                            AdRequest adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();


                            advertise.loadAd(adRequest);

                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //Do something after 11000ms
                                    if (opened == 0) {
                                        try {
                                            if (onPauseDone == 0) {
                                                Intent i = new Intent(getApplicationContext(), MainActivity.class);

                                                // Start the Intent


                                                startActivity(i);
                                                displayInterstitial();
                                                finish();

                                            } else {
                                                finish();
                                            }
                                        } catch (IllegalStateException exc) {
                                        }
                                    }

                                }
                            }, SPLASH_TIME);
                        }


                // A separate check, not an else: it runs its own request and fallback whenever
                // this key holds 1.
                if (sPrefConsent.getInt("NonPersonalized", 0) == 1) {

                    Bundle extras = new Bundle();
                    extras.putString("max_ad_content_rating", "T");

                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();


                    advertise.loadAd(adRequest);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Do something after 11000ms
                                if (opened == 0) {
                                    try {
                                        if (onPauseDone == 0) {
                                            Intent i = new Intent(getApplicationContext(), MainActivity.class);

                                            // Start the Intent


                                            startActivity(i);
                                            displayInterstitial();
                                            finish();

                                        } else {
                                            finish();
                                        }
                                    } catch (IllegalStateException exc) {
                                    }
                                }

                        }
                    }, SPLASH_TIME);
                }
            }
            // Views and animations are assigned only here, after the dialog listeners that use
            // them are defined.
            NightSky = (ImageView) findViewById(R.id.imageViewNightSky);
            ivSun = (ImageView) findViewById(R.id.imageViewSun);
            ivMoon = (ImageView) findViewById(R.id.imageViewMoon);

            // Load the animation like this
            fade = AnimationUtils.loadAnimation(this, R.anim.splash_fade);
            sunAnim = AnimationUtils.loadAnimation(this, R.anim.splash_sun);
            moonAnim = AnimationUtils.loadAnimation(this, R.anim.splash_moon);
        // Sun and moon start here; the Yes handler starts them again along with the night-sky
        // fade.
        ivSun.startAnimation(sunAnim);
        ivMoon.startAnimation(moonAnim);
            // Use callbacks to know when the animation is complete
            fade.setAnimationListener(new Animation.AnimationListener() {

                // Called when fade in animation finishes.
                @Override
                public void onAnimationEnd(Animation animation) {
                   // Hides the night sky when its fade ends, so it stays hidden after the
                   // animation.
                   NightSky.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            // Start the animation
            NightSky.startAnimation(fade);
        }






        /**
         * Shows the loaded interstitial only while in the foreground. If no ad is loaded and none
         * has opened, it starts Ad instead. Example: after onAdFailedToLoad, isLoaded is false and
         * opened is 0, so Ad is started. A loaded ad while paused leads to nothing.
         */
        public void displayInterstitial() {
            if (advertise.isLoaded()) {

                if (onPauseDone == 0) {

                    advertise.show();

                }

                } else {
                    if (opened == 0) {
                        startActivity(new Intent(getApplicationContext(), Ad.class));

                    }
                }

            }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks every launch path until onResume or onAdClicked clears it.
        onPauseDone = 1;
    }



    /**
     * Back is ignored, so the user cannot leave the splash during the consent dialog or the wait
     * for the ad.
     */
    @Override
    public void onBackPressed() {


        //overrideBack

    }


    @Override
    protected void onResume() {
        super.onResume();
        onPauseDone = 0;
    }

    /**
     * Called at the start of onCreate so the splash draws full screen.
     */
    private void hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
