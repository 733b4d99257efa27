/*
 * A full-screen meditation screen that loops one music track and animates tinted aura images and a
 * rotating sign. After TimerSelect.minutesTimer minutes it opens MediChak5. onCreate builds
 * everything in turn: an ad request chosen by stored consent flags, a non-cancelable exit dialog,
 * the click sound, the animations, the MediaPlayer, and two CountDownTimers kept in TimerSelect's
 * static fields. The fade countdown ends 15 seconds before the main one and starts a
 * java.util.Timer that lowers the volume every 100 ms and releases the player at zero. RelMP and
 * fadeOutStep lock the activity because the fade runs on that Timer's thread.
 */
package com.fenvorio.mandalamusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediChak4 extends Activity {


    public int Count1 = 0;
    public int Count2 = 0;
    public int Count3 = 0;



    public Animation enTitle;
    public Animation roIn, roOut, roSpeed;

    public Animation roSign;


    public Animation f, f2;
    /**
     * These are static and shared, because one Animation object is started on several aura images
     * below, so images given the same one move in step.
     */
    public static Animation s_pot1, s_pot2, s_pot3, s_pot4;

    ImageView lotus;
    ImageView a_ura2b, a_ura3, a_ura4, a_ura5, a_ura6,a_ura7,a_ura8, a_ura9, a_ura10, a_ura11, a_ura12,a_ura13,a_ura14, Sign, aura;

    public static int vol = 14;
    /**
     * Created in onCreate and released in onDestroy. The dialog buttons play the click through it.
     */
    public static SoundPool sp;
    public static int soundIDclick;

    public AudioManager audio;

    /**
     * The player in use is the one MediaPlayer.create returns in onCreate. RelMP sets this field
     * to null once it releases that player, and fadeOutStep checks for null before using it.
     */
    public MediaPlayer MP;
    // The fade-out's timer thread, once the fade has begun; exit and destroy cancel it.
    private Timer fadeTimer;
    /**
     * Starts at full level, 1.0. fadeOutStep lowers it by 1/150 per tick, and the fade task stops
     * once it is at or below zero.
     */
    public float volume = 1.0f;

    ///////////////////////// ******* GOOGLE ADs *********//////////////////
    private static InterstitialAd ads;

    ///////////////////////// ******* GOOGLE ADsCONSENT PREFERENCE *********//////////////////
    public static SharedPreferences sPrefConsent;

    ///////////////////////// ******* Alert: Dialog *********//////////////////
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the user interface
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must run before setContentView, or Android throws because content has
        // already been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_medi_chak4);

        // ////////////////////    **********  Google ADMOB   *************////////////
        //Let's instantiate the Shared Preferences object...
        sPrefConsent = PreferenceManager.getDefaultSharedPreferences(this);

        // Set up the interstitial ad
        ads  = new InterstitialAd(this);
        ads.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // "Personalized" is checked first. If neither flag equals 1, no ad is requested, so
        // isLoaded in dispAds stays false and no ad is ever shown.
        if(sPrefConsent.getInt("Personalized",0) == 1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Bundle ratingExtras = new Bundle();
            ratingExtras.putString("max_ad_content_rating", "T");
            // The second bundle replaces the first one for the same adapter
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .addNetworkExtrasBundle(AdMobAdapter.class, ratingExtras)
                    .build();
            ads.loadAd(request);

        } else if(sPrefConsent.getInt("NonPersonalized", 0) == 1) {
            // Non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            extras.putString("max_ad_content_rating", "T");
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            ads.loadAd(request);
        }


        ads.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
            }
        });

        // ///////////////////////// ******* Alert: DIALOG *********//////////////////
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.e);
        // Not cancelable, so the back key and taps outside do not close it. Only the two buttons
        // below do.
        dialog.setCancelable(false);
        Button buttonExit = (Button) dialog.findViewById(R.id.button_Exit);
        Button buttonCancel = (Button) dialog.findViewById(R.id.button_Cancek);
        buttonExit.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        buttonCancel.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        // sp and soundIDclick are assigned further down in onCreate. The listener reads them only
        // when clicked, and by then they are set.
        buttonExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
                ///////////////////////  STOP MEDIA PLAYER  //////////////////
                RelMP();
                // Both static countdowns and a running fade are cancelled on exit. Otherwise the
                // main timer would still open MediChak5 and the fade timer would still start or go
                // on with a fade after this screen is gone.
                TimerSelect.myTimer.cancel();
                TimerSelect.myTimerFade1.cancel();
                if (fadeTimer != null) fadeTimer.cancel();
                dialog.cancel();
                // An ad is shown before leaving only if one has finished loading. Otherwise the
                // screen just finishes.
                dispAds();
                finish();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
                // Only hides the dialog. The music, the animations and both countdowns carry on.
                dialog.cancel();
            }
        });

        ///////////////////////////////// ***** click ****////////////
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIDclick = sp.load(this, R.raw.knop, 1);

        a_ura2b = (ImageView) findViewById(R.id.imageView_Aura2b);
        a_ura3 = (ImageView) findViewById(R.id.imageView_Aura3);
        a_ura4 = (ImageView) findViewById(R.id.imageView_Aura4);
        a_ura5 = (ImageView) findViewById(R.id.imageView_Aura5);
        a_ura6 = (ImageView) findViewById(R.id.imageView_Aura6);
        a_ura7 = (ImageView) findViewById(R.id.imageView_Aura7);
        a_ura8 = (ImageView) findViewById(R.id.imageView_Aura8);
        a_ura9 = (ImageView) findViewById(R.id.imageView_Aura9);
        a_ura10 = (ImageView) findViewById(R.id.imageView_Aura10);
        a_ura11 = (ImageView) findViewById(R.id.imageView_Aura11);
        a_ura12 = (ImageView) findViewById(R.id.imageView_Aura12);
        a_ura13 = (ImageView) findViewById(R.id.imageView_Aura13);
        a_ura14 = (ImageView) findViewById(R.id.imageView_Aura14);

        // The images alternate between green and cyan multiply tints, starting with green on
        // a_ura14 and ending with green on a_ura2b.
        a_ura14.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        a_ura13.setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
        a_ura12.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        a_ura11.setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
        a_ura10.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        a_ura9.setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
        a_ura8.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        a_ura7.setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
        a_ura6.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        a_ura5.setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
        a_ura4.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        a_ura3.setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
        a_ura2b.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);


        ///// ***** Sign White Glow with Rotate *********
        Sign = (ImageView) findViewById(R.id.imageView_SignC7);
        aura = (ImageView) findViewById(R.id.imageView_Sign1Aura);
        aura.setColorFilter(Color.rgb(0, 255, 180), PorterDuff.Mode.MULTIPLY);


        ////////////////////////////// *** AUDIO  *****///////////////////////////
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        s_pot1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s1);
        s_pot2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s2);
        s_pot3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s3);
        s_pot4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s4);

        roSign = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot);
        roIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_in);
        roOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_out);
        roSpeed = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_s);

        // **** TITLE !!! *****
        enTitle = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.en_title);


        ////////////////////////////// *** AURA  FADE IN & FADE OUT  *****///////////////////////////
        f = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ff);
        f2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ff2);
        // f and f2 each start the other when they end, so the aura fades in and out in an endless
        // cycle.
        f.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                //Start animation two when one ends fade in
                aura.startAnimation(f2);
            }

            public void onAnimationRepeat(Animation arg0) {

            }

            public void onAnimationStart(Animation arg0) {

            }

        });
        f2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                //Start animation one again
                aura.startAnimation(f);
            }

            public void onAnimationRepeat(Animation arg0) {

            }

            public void onAnimationStart(Animation arg0) {

            }

        });
        aura.startAnimation(f);


        // The four shared animations are given out in turn: 2b, 6, 10 and 14 get s_pot1, 3, 7 and
        // 11 get s_pot2, and so on.
        a_ura2b.startAnimation(s_pot1);
        a_ura3.startAnimation(s_pot2);
        a_ura4.startAnimation(s_pot3);
        a_ura5.startAnimation(s_pot4);
        a_ura6.startAnimation(s_pot1);
        a_ura7.startAnimation(s_pot2);
        a_ura8.startAnimation(s_pot3);
        a_ura9.startAnimation(s_pot4);
        a_ura10.startAnimation(s_pot1);
        a_ura11.startAnimation(s_pot2);
        a_ura12.startAnimation(s_pot3);
        a_ura13.startAnimation(s_pot4);
        a_ura14.startAnimation(s_pot1);

        ////  ***** ANIMATION !!  *** Title Entrance Animation_*****
        Sign.startAnimation(enTitle);
        Sign.startAnimation(roSign);

        ///// **** Media Player **** //////// !!!!
        MP = new MediaPlayer();
        MP.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // This first player is released when MP is reassigned by create below, and its looping
        // setting with it. It is set again there.
        MP.setLooping(true); // Set looping


        try {
            MP.release();
            MP = MediaPlayer.create(this, R.raw.chakra_num_4);
            MP.setLooping(true); // Set looping
            // The player starts at volume, which is 1.0 here. The fade lowers it from this level.
            MP.setVolume(volume, volume);
            MP.start();
            MP.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MP.start();


        //////////////////////////////  ****  TIMER  ****///////////////////////
        TimerSelect.myTimer = new CountDownTimer(TimerSelect.minutesTimer * 60L * 1000L, 1000L) {
            public void onTick(long millisUntilFinished) {
            }

            // When time is up, this screen hands over to MediChak5 and closes itself.
            public void onFinish() {
                TimerSelect.myTimer.cancel();
                Intent intent = new Intent(getApplicationContext(),MediChak5.class);
                startActivity(intent);
                finish();
            }

        }; //, end of timer

        TimerSelect.myTimer.start();

        //////////////////////////////  ****  FADE TIMER  ***////////////////////
        TimerSelect.myTimerFade1 = new CountDownTimer((TimerSelect.minutesTimer * 60L * 1000L) - 15000L, 1000L) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                TimerSelect.myTimerFade1.cancel();
                startFadeOut();
            }

        }; //, end of timer
        TimerSelect.myTimerFade1.start();


    } // End on Create

    // ********* Back up w click *****/////////
    @Override
    public void onBackPressed() {
        // Back does not leave directly. It asks for confirmation through the dialog.
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finishing (a rotation, say): this screen's music and timers end with
        // it, or they would play on and open MediChak5 beside the new instance's own.
        if (!isFinishing()) {
            RelMP();
            TimerSelect.myTimer.cancel();
            TimerSelect.myTimerFade1.cancel();
            if (fadeTimer != null) fadeTimer.cancel();
        }
        // The click SoundPool is released on every destroy, finishing or not, because each
        // onCreate builds a new one.
        sp.release();
    }


    ////////////////////////  ***************  RELEASE MP  *******************
    public synchronized void RelMP() {
        // isPlaying or stop can throw IllegalStateException on a player in an invalid state. The
        // catch swallows it, so exit and onDestroy still go on to cancel the timers after this
        // call.
        try {
            // The player is stopped and released only while it is playing. A paused or already
            // released player is left as it is, and MP stays non-null in that case. The fade's
            // timer thread takes the same lock.
            if (MP != null && MP.isPlaying()) {
                // Stop the player
                MP.stop();
                MP.reset();
                MP.release();
                MP = null;
            }
        } catch (IllegalStateException e) {

        }
    }

    //////////////////////// ************  FADE  *****///////////////
    private void startFadeOut() {
        // 1/150 ≈ 0.00667 per tick. At one tick every 100 ms, going from 1.0 to zero takes about
        // 150 ticks, which is 15 seconds and matches the fade countdown's 15,000 ms lead.
        final float deltaVolume = 1.0f / 150; // ************* TIME to FADE OUT
        // A daemon Timer, so its thread does not keep the process alive. Its task runs off the UI
        // thread, which is why the player and volume changes go through synchronized methods.
        final Timer timer = new Timer(true);
        fadeTimer = timer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                fadeOutStep(deltaVolume);
                //When volume hit zero
                if (volume <= 0) {
                    timer.cancel();
                    timer.purge();
                    RelMP();
                }
            }

        };
        // The first step runs after 100 ms, and the following steps run every 100 ms.
        timer.schedule(timerTask, 100, 100);
    }

    private synchronized void fadeOutStep(float deltaVolume) {
        // The current volume is applied before it is decremented, so each tick plays the previous
        // level. An exit may have released MP.
        if (MP != null) MP.setVolume(volume, volume);
        // For example, the first tick sets the player to 1.0 and leaves volume at about 0.9933 for
        // the next tick.
        volume -= deltaVolume;
    }

    ////////////////////////  ***************ADS *********************
    public static void dispAds() {
        // ads is static and is replaced by each onCreate. isLoaded is false while loading and when
        // no request was made, and in those cases nothing is shown.
        if (ads.isLoaded()) {
            ads.show();
        }
    }

}
