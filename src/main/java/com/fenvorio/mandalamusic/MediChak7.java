/*
 * Plays the final chakra track, with endlessly repeating ring and aura animations, for the session
 * length in TimerSelect.minutesTimer. It then shows the interstitial ad if one has loaded and
 * finishes; no further screen is opened. onCreate requests the ad by consent flag, builds the exit
 * dialog, loads the click sound, starts the animations and music, and stores two countdowns in
 * TimerSelect's static fields. The shorter countdown, ending 15 s earlier, starts a background
 * fade that lowers the volume through fadeOutStep and releases the player through RelMP; both
 * methods are locked on the activity. The dialog's Exit button releases the music, cancels every
 * timer and finishes without showing an ad.
 */
package com.fenvorio.mandalamusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

/**
 * Static fields such as sp, ads and s_pot1 to s_pot4 are shared by every instance of this class,
 * so each onCreate replaces what an earlier instance stored there.
 */
public class MediChak7 extends Activity{

    /**
     * The looping track. It is null after RelMP releases it, which fadeOutStep checks before
     * touching it.
     */
    public MediaPlayer MP;
    // The fade-out's timer thread, once the fade has begun; exit and destroy cancel it.
    private Timer fadeTimer;

    public AudioManager audio;
    public Dialog dialog;

    public static int soundIDclick;
    public static SoundPool sp;

    ImageView Sign,lotus;
    ImageView aura,a_ura14,a_ura13,a_ura12,a_ura11, a_ura10,a_ura9,a_ura8,a_ura7,a_ura6,a_ura5,a_ura4,a_ura3,a_ura2b;
    public static Animation  s_pot1,s_pot2,s_pot3,s_pot4;

    public Animation  roSign,enTitle,f,f2,roIn,roOut,roSpeed;

    public int Count1=0,Count2=0,Count3=0;
    public static int vol = 14;
    /**
     * The fade level, starting at 1.0 and lowered only by fadeOutStep; the fade ends once it is 0
     * or less.
     */
    public float volume = 1f;
    public static SharedPreferences sPrefConsent;




    /**
     * Static, so dispAds uses the ad built by the most recently created instance.
     */
    private static InterstitialAd ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_medi_chak7);

        sPrefConsent=PreferenceManager.getDefaultSharedPreferences(MediChak7.this);


        ads = new InterstitialAd(MediChak7.this);
        ads.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // A request is sent only if one of the two consent flags equals 1. Both branches build the
        // same request, with the npa extra and a T rating cap. With neither flag set, the ad never
        // loads and dispAds shows nothing.
        if(sPrefConsent.getInt("Personalized", 0)==1){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Bundle extras_for_restrict_age = new Bundle();
            extras_for_restrict_age.putString("max_ad_content_rating", "T");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)// for (NPA)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras_for_restrict_age)
                    .build();
            ads.loadAd(adRequest);
        }else if (sPrefConsent.getInt("NonPersonalized", 0)==1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Bundle extras_for_restrict_age = new Bundle();
            extras_for_restrict_age.putString("max_ad_content_rating", "T");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)// for (NPA)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras_for_restrict_age)
                    .build();
            ads.loadAd(adRequest);
        }
        ads.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {}
        });


        // Dialog click Exit
        dialog= new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.e);
        // Back and outside touches can't dismiss the dialog; only Exit or Cancel closes it.
        dialog.setCancelable(false);
        Button buttonExit = (Button) dialog.findViewById(R.id.button_Exit);
        Button buttonCancel = (Button) dialog.findViewById(R.id.button_Cancek);
        buttonExit.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        buttonCancel.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);

        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
                RelMP();
                // Cancelling the shared countdowns keeps the session end and the fade from firing
                // after exit; unlike the session end, exit shows no ad.
                TimerSelect.myTimer.cancel();
                TimerSelect.myTimerFade1.cancel();
                if (fadeTimer != null) fadeTimer.cancel();
                dialog.cancel();
                finish();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
                dialog.cancel();
            }
        });



//                 SoundPool Start

        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIDclick = sp.load(this, R.raw.knop, 1);


        // None of these views gets a color filter, so the images keep their own colors.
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
        Sign = (ImageView) findViewById(R.id.imageView_SignC7);
        aura = (ImageView) findViewById(R.id.imageView_Sign1Aura);

        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        s_pot1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s1);
        s_pot2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s2);
        s_pot3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s3);
        s_pot4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s4);

        roSign = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot);

        roIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_in);
        roOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_out);
        roSpeed = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_s);

        enTitle = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.en_title);
        f = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ff);
        f2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ff2);

        // f and f2 restart each other on end, keeping the central aura in a two-part loop for the
        // life of the screen.
        f.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                aura.startAnimation(f2);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        f2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                aura.startAnimation(f);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        aura.startAnimation(f);

        // The four s_pot animations are handed out in turn across the thirteen rings; rings 2b, 6,
        // 10 and 14 share s_pot1.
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

        Sign.startAnimation(enTitle);
        Sign.startAnimation(roSign);


        // CHAKRA SOUND


        MP = new MediaPlayer();
        MP.setAudioStreamType(AudioManager.STREAM_MUSIC);
        MP.setLooping(true);
        try {
            // create gives an already prepared player that replaces the one built above, which
            // is released.
            MP.release();
            MP = MediaPlayer.create(this, R.raw.chakra_num_7);
            MP.setLooping(true);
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

        // 60L makes the millisecond product a long, so large minute counts can't overflow int. For
        // 10 minutes the timer runs 600,000 ms. The ticks are empty.
        TimerSelect.myTimer = new CountDownTimer(60L * TimerSelect.minutesTimer * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            // This is the last screen: at session end it shows the ad if loaded, then finishes
            // without opening another activity.
            public void onFinish() {
                TimerSelect.myTimer.cancel();
                dispAds();
                finish();
            }
        };
        TimerSelect.myTimer.start();


        // Sound fade out --------------------------------------
        TimerSelect.myTimerFade1 = new CountDownTimer((60L * TimerSelect.minutesTimer * 1000)-15000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                TimerSelect.myTimerFade1.cancel();
                startFadeOut();
            }
        };
        TimerSelect.myTimerFade1.start();
    }


    @Override
    public void onBackPressed() {
        // Back opens the exit dialog instead of leaving the screen.
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finishing (a rotation, say): this screen's music and timers end with
        // it, or they would play on and end the session beside the new instance's own.
        if (!isFinishing()) {
            RelMP();
            TimerSelect.myTimer.cancel();
            TimerSelect.myTimerFade1.cancel();
            if (fadeTimer != null) fadeTimer.cancel();
        }
        // The click pool is released on every destroy, finishing or not.
        sp.release();
    }

    /**
     * Stops, resets and releases the player only while it is playing; a paused or already released
     * player is left alone. A caught IllegalStateException also leaves it alone. Afterwards MP is
     * null, and fadeOutStep checks for that under the same lock.
     */
    public synchronized void RelMP(){
        try {
            if (MP != null && MP.isPlaying()) {
                MP.stop();
                MP.reset();
                MP.release();
                MP = null;
            }
        } catch (IllegalStateException ise){
        }
    }

    // Volume fade out ----------------------------------------
    private void startFadeOut(){
        final int FADE_DURATION = 15000; //The duration of the fade
        final float FADE_INTERVAL = 100; //The amount of time between volume changes. The smaller this is, the smoother the fade
        final int MAX_VOLUME = 1;  //The volume will decrease from 1 to 0

        // 15000 / 100f is 150.0, which the cast turns into 150 steps.
        int numberOfSteps = (int)(FADE_DURATION/FADE_INTERVAL); //Calculate the number of fade steps
        // The level drops by 1/150, about 0.00667, per step.
        final float deltaVolume = (float) MAX_VOLUME / numberOfSteps;//Calculate by how much the volume changes each step
        //Create a new Timer and Timer task to run the fading outside the main UI thread
        final Timer timer = new Timer(true);
        fadeTimer = timer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                fadeOutStep(deltaVolume); //Do a fade step
                //Cancel and Purge the Timer if the desired volume has been reached
                if(volume<=0){
                    timer.cancel();
                    timer.purge();
                    RelMP();
                }
            }
        };
        // The first step runs after 100 ms, then one every 100 ms.
        timer.schedule(timerTask,100,100);
    }

    /**
     * Applies the level first and lowers it afterwards: the first call sets 1.0, the last about
     * 0.00667. Sharing the lock with RelMP keeps a step from running during a release.
     */
    private synchronized void fadeOutStep(final float deltaVolume){
        if (MP != null) MP.setVolume(volume, volume);
        volume -= deltaVolume;
    }




    /**
     * Shows nothing if the ad was never requested or is still loading.
     */
    public static void dispAds() {
        if (ads.isLoaded()) {
            ads.show();
        }
    }


}
