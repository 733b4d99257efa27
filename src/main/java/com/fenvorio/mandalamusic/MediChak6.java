/*
 * Plays one looping chakra track under endlessly repeating ring and aura animations for the
 * session length in TimerSelect.minutesTimer, then opens MediChak7 and finishes. onCreate works in
 * a fixed order: it requests an interstitial ad if a consent flag is set, builds the exit dialog,
 * loads the click sound, tints and animates the views, starts the music and finally stores two
 * countdowns in TimerSelect's static fields. The shorter countdown ends 15 s before the other and
 * starts a fade on a background Timer, which lowers the volume through fadeOutStep and then calls
 * RelMP. Those two methods lock the activity, so a fade step never overlaps a release. The Exit
 * button cancels every timer, and onDestroy does the same when the activity is destroyed without
 * finishing.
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

/**
 * The static fields (sp, soundIDclick, s_pot1 to s_pot4, sPrefConsent, ads, vol) belong to the
 * class rather than to an instance, so each onCreate overwrites what an earlier instance stored
 * there.
 */
public class MediChak6 extends Activity{

    /**
     * The looping track; RelMP sets it to null once released, and both RelMP and fadeOutStep check
     * for null under the activity lock.
     */
    public MediaPlayer MP;
    // The fade-out's timer thread, once the fade has begun; exit and destroy cancel it.
    private Timer fadeTimer;

    public AudioManager audio;
    public Dialog dialog;

    public static int soundIDclick;
    /**
     * A one-stream pool used only for the dialog's click sound; onDestroy releases it.
     */
    public static SoundPool sp;

    ImageView Sign,lotus;
    ImageView aura,a_ura14,a_ura13,a_ura12,a_ura11, a_ura10,a_ura9,a_ura8,a_ura7,a_ura6,a_ura5,a_ura4,a_ura3,a_ura2b;
    public static Animation  s_pot1,s_pot2,s_pot3,s_pot4;

    public Animation  roSign,enTitle,f,f2,roIn,roOut,roSpeed;

    public int Count1=0,Count2=0,Count3=0;
    public static int vol = 14;
    /**
     * The fade level applied to the player, starting at 1.0; only fadeOutStep lowers it, and the
     * fade stops once it reaches 0 or below.
     */
    public float volume = 1f;
    public static SharedPreferences sPrefConsent;





    /**
     * Static, so dispAds acts on the ad built by the most recently created instance.
     */
    private static InterstitialAd ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_medi_chak6);

        sPrefConsent=PreferenceManager.getDefaultSharedPreferences(MediChak6.this);


        ads = new InterstitialAd(MediChak6.this);
        ads.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // An ad loads only when one of the two consent flags equals 1. If neither is set, no
        // request is made, isLoaded stays false and dispAds shows nothing. Both branches send the
        // same request: the npa extra and a T content rating cap.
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
        // The listener is empty; nothing shows the ad when it loads. Only dispAds shows it, after
        // checking isLoaded.
        ads.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {}
        });


        // Dialog click Exit
        dialog= new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.e);

        // With cancel disabled, the back key and outside touches can't close the dialog; only its
        // two buttons do.
        dialog.setCancelable(false);
        Button buttonExit = (Button) dialog.findViewById(R.id.button_Exit);
        Button buttonCancel = (Button) dialog.findViewById(R.id.button_Cancek);
        buttonExit.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        buttonCancel.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);

        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sp and soundIDclick are assigned further down in onCreate. onCreate finishes
                // before any click can reach this listener.
                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
                RelMP();
                // Both shared timers and a running fade are cancelled so neither the move to the
                // next screen nor the fade runs after the user leaves.
                TimerSelect.myTimer.cancel();
                TimerSelect.myTimerFade1.cancel();
                if (fadeTimer != null) fadeTimer.cancel();
                dialog.cancel();
                // Shows the interstitial only if it has already loaded; otherwise exit just
                // finishes.
                dispAds();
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
        // One stream is enough because the click is the only sound this pool plays, at 0.3 per
        // channel.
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
        // The multiply tint keeps each ring image's shading while shifting its colors toward blue;
        // all thirteen rings get the same tint.
        a_ura14.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura13.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura12.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura11.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura10.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura9.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura8.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura7.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura6.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura5.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura4.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura3.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        a_ura2b.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);

        Sign = (ImageView) findViewById(R.id.imageView_SignC7);
        aura = (ImageView) findViewById(R.id.imageView_Sign1Aura);
        // The central aura gets its own pink-magenta multiply tint instead of blue.
        aura.setColorFilter(Color.rgb(255, 80, 220), PorterDuff.Mode.MULTIPLY);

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

        // f and f2 start each other when they end, so the central aura alternates between the two
        // for as long as the screen is shown.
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

        // The thirteen rings take s_pot1 to s_pot4 in turn, so every fourth ring uses the same
        // Animation object: 2b, 6, 10 and 14 all run s_pot1.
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
            // create returns a player that is already prepared, replacing the one built above,
            // which is released.
            MP.release();
            MP = MediaPlayer.create(this, R.raw.chakra_num_6);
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

        // The session length in ms is 60 × minutesTimer × 1000. Because of 60L the product is a
        // long; in int arithmetic it would overflow above 35,791 minutes. For 20 minutes it is
        // 1,200,000 ms. The ticks do nothing; only onFinish acts.
        TimerSelect.myTimer = new CountDownTimer(60L * TimerSelect.minutesTimer * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            // At session end this opens MediChak7 and finishes the current screen, so the current
            // screen leaves the back stack.
            public void onFinish() {
                TimerSelect.myTimer.cancel();
                Intent intent = new Intent(getApplicationContext(),MediChak7.class);
                startActivity(intent);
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
        // Back never leaves directly; it only shows the exit dialog, and the dialog's buttons
        // decide.
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finishing (a rotation, say): this screen's music and timers end with
        // it, or they would play on and open MediChak7 beside the new instance's own.
        if (!isFinishing()) {
            RelMP();
            TimerSelect.myTimer.cancel();
            TimerSelect.myTimerFade1.cancel();
            if (fadeTimer != null) fadeTimer.cancel();
        }
        // Released on every destroy, whether or not the activity is finishing.
        sp.release();
    }


    /**
     * Releases the player only while it is playing; a paused or already released player is left as
     * is. After release MP is null, which this and the fade's steps, under the same lock, skip.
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

        // FADE_INTERVAL is a float, so 15000 / 100f gives 150.0, which the cast turns into 150
        // steps.
        int numberOfSteps = (int)(FADE_DURATION/FADE_INTERVAL); //Calculate the number of fade steps
        // Each step lowers the level by 1/150, about 0.00667, taking it from 1 to 0 over the 15 s
        // fade.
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
                    // RelMP stops the player only if it is still playing. If Exit has already
                    // released it, this does nothing.
                    RelMP();
                }

            }
        };

        // The first step runs after 100 ms, then one more every 100 ms on the timer's thread.
        timer.schedule(timerTask,100,100);
    }

    /**
     * Sets the current level before lowering it, so the player lags one step behind: the first
     * call applies 1.0 and leaves about 0.99333, and the last applies about 0.00667. It is locked
     * together with RelMP, so a step never runs during a release, and after release the null check
     * skips the player.
     */
    private synchronized void fadeOutStep(final float deltaVolume){
        if (MP != null) MP.setVolume(volume, volume);
        volume -= deltaVolume;
    }





    /**
     * isLoaded is false when no request was made or loading has not finished, and then nothing is
     * shown.
     */
    public static void dispAds() {
        if (ads.isLoaded()) {
            ads.show();
        }
    }


}
