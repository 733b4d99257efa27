/*
 * Runs one timed session: a looping track plays while tinted aura images pulse and a sign rotates,
 * and TimerSelect.minutesTimer sets how long it lasts. When that countdown ends, the screen opens
 * MediChak2 and finishes. A second countdown ends 15 seconds earlier and starts a fade that lowers
 * the volume on a background Timer thread, then releases the player. The player and its volume are
 * shared between the UI thread and that thread, so RelMP and fadeOutStep lock on the activity.
 * Back shows an exit dialog whose Exit button stops the audio, cancels all three timers and shows
 * the interstitial if one has loaded.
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
 * The session timers live in TimerSelect, and the ad, sound pool and four pulse animations are
 * static, so they outlive one instance and each onCreate overwrites them.
 */
public class MediChak1 extends Activity {

    public Dialog dialog;
    public AudioManager audio;
    /**
     * Static so the static dispAds can reach it; it gets an ad request only when one of the
     * consent flags read in onCreate is 1.
     */
    private static InterstitialAd ads;
    public static SoundPool sp;
    public static SharedPreferences sPrefConsent;
    public static int soundIDclick;
    public static int vol = 14;
    public Animation roSign;
    public Animation roIn;
    public Animation roOut;
    public Animation roSpeed;
    public static Animation s_pot4;
    public static Animation s_pot1;
    public static Animation s_pot2;
    public static Animation s_pot3;
    public Animation f;
    public Animation f2;
    public Animation enTitle;
    ImageView Sign;
    ImageView aura;
    ImageView a_ura2b;
    ImageView a_ura3;
    ImageView a_ura4;
    ImageView a_ura5;
    ImageView a_ura6;
    ImageView a_ura7;
    ImageView a_ura8;
    ImageView a_ura9;
    ImageView a_ura10;
    ImageView a_ura11;
    ImageView a_ura12;
    ImageView a_ura13;
    ImageView a_ura14;

    public int Count1 = 0;
    public int Count2 = 0;
    public int Count3 = 0;
    /**
     * Playback volume, starting at 1 and going down; fadeOutStep lowers it on the fade thread, and
     * the fade stops once it reaches 0 or below.
     */
    public float volume = 1;
    public MediaPlayer MP;
    /**
     * The fade-out's timer thread, once the fade has begun; exit and destroy cancel it.
     */
    private Timer fadeTimer;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //removing the status bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); //No title

        setContentView(R.layout.activity_medi_chak1);
        sPrefConsent = PreferenceManager.getDefaultSharedPreferences(this);
        ads = new InterstitialAd(MediChak1.this);
        ads.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Both consent branches build the same request, non-personalized (npa=1) with a content
        // rating cap of T; when neither flag is 1, no ad loads and dispAds shows nothing.
        if (MediChak1.sPrefConsent.getInt("Personalized", 0) == 1) {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Bundle extras2 = new Bundle();
            extras2.putString("max_ad_content_rating", "T");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras2)
                    .build();
            ads.loadAd(adRequest);

        } else if (MediChak1.sPrefConsent.getInt("NonPersonalized", 0) == 1) {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Bundle extras2 = new Bundle();
            extras2.putString("max_ad_content_rating", "T");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras2)
                    .build();
            ads.loadAd(adRequest);
        }

        ads.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
       });
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.e);
        // Not cancelable, so back presses and taps outside leave it open; only its two buttons
        // close it.
        dialog.setCancelable(false);

        Button buttonExit = (Button) dialog.findViewById(R.id.button_Exit);
        Button buttonCancel = (Button) dialog.findViewById(R.id.button_Cancek);
        buttonExit.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        buttonCancel.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        // The exit order matters: stop audio, cancel both session timers so neither onFinish
        // starts MediChak2 or a fade later, and any fade already running, then show the
        // interstitial before finishing.
        buttonExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Plays the click at 30% on each channel, priority 0, no loop, normal rate.
                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
                RelMP();
                // Neither timer is null here: onCreate assigns both before returning, and this
                // dialog opens only from onBackPressed.
                TimerSelect.myTimer.cancel();
                TimerSelect.myTimerFade1.cancel();
                if (fadeTimer != null) fadeTimer.cancel();
                dialog.cancel();
                dispAds();
                finish();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
                dialog.cancel();
            }
        });
        // With one stream, a click that starts while another still sounds cuts the earlier one
        // off; play stays silent until the asynchronous load has finished.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIDclick = sp.load(this, R.raw.knop, 1);

        a_ura2b = (ImageView)findViewById(R.id.imageView_Aura2b);
        a_ura3 = (ImageView)findViewById(R.id.imageView_Aura3);
        a_ura4 = (ImageView)findViewById(R.id.imageView_Aura4);
        a_ura5 = (ImageView)findViewById(R.id.imageView_Aura5);
        a_ura6 = (ImageView)findViewById(R.id.imageView_Aura6);
        a_ura7 = (ImageView)findViewById(R.id.imageView_Aura7);
        a_ura8 = (ImageView)findViewById(R.id.imageView_Aura8);
        a_ura9 = (ImageView)findViewById(R.id.imageView_Aura9);
        a_ura10 = (ImageView)findViewById(R.id.imageView_Aura10);
        a_ura11 = (ImageView)findViewById(R.id.imageView_Aura11);
        a_ura12 = (ImageView)findViewById(R.id.imageView_Aura12);
        a_ura13 = (ImageView)findViewById(R.id.imageView_Aura13);
        a_ura14 = (ImageView)findViewById(R.id.imageView_Aura14);
        // Even-numbered rings get yellow and odd-numbered ones red; MULTIPLY keeps only the colour
        // channels the tint shares with the image.
        a_ura14.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        a_ura13.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        a_ura12.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        a_ura11.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        a_ura10.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        a_ura9.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        a_ura8.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        a_ura7.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        a_ura6.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        a_ura5.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        a_ura4.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        a_ura3.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        a_ura2b.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        Sign = (ImageView)findViewById(R.id.imageView_SignC7);
        aura = (ImageView)findViewById(R.id.imageView_Sign1Aura);
        aura.setColorFilter(Color.rgb(255, 0, 0), PorterDuff.Mode.MULTIPLY);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        s_pot1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.s1);
        s_pot2  = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.s2);
        s_pot3  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s3);
        s_pot4  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s4);
        roSign  = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rot);
        roIn  = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rot_in);
        roOut  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_out);
        roSpeed  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_s);
        enTitle  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.en_title);
        f  = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.ff);
        f2  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ff2);

        // f and f2 restart each other when they end, so the aura alternates between them for as
        // long as the screen lives; the loop begins at aura.startAnimation(f) below.
        f.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                aura.startAnimation(f2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        f2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                aura.startAnimation(f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        aura.startAnimation(f);
        // The four pulse animations are dealt in turn over thirteen rings, so s_pot1 drives four
        // views and the other three drive three each.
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
        MP = new MediaPlayer();
        MP.setAudioStreamType(AudioManager.STREAM_MUSIC);
        MP.setLooping(true);
        try {
            // MediaPlayer.create returns an already prepared player, so the one built above is
            // released. The prepare() after start() throws IllegalStateException, which the catch
            // absorbs, and start() below plays it again.
            MP.release();
            MP = MediaPlayer.create(this, R.raw.chakra_num_1);
            MP.setLooping(true);
            MP.setVolume(volume, volume);
            MP.start();
            MP.prepare();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        MP.start();
        // Session length in ms; the 60L makes the product long, so 10 minutes gives 600000 ms.
        // onTick is empty and only onFinish acts.
        TimerSelect.myTimer = new CountDownTimer(TimerSelect.minutesTimer * 60L * 1000L, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            // Cancels itself, then opens MediChak2 and finishes; onDestroy then sees isFinishing()
            // true and only releases the sound pool.
            public void onFinish() {
                TimerSelect.myTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), MediChak2.class);
                startActivity(intent);
                finish();
            }
        };
        TimerSelect.myTimer.start();
        // fade-out starts 15 seconds before the session ends
        TimerSelect.myTimerFade1 = new CountDownTimer(TimerSelect.minutesTimer * 60L * 1000L - 15000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                TimerSelect.myTimerFade1.cancel();
                startFadeOut();
            }
        };
        TimerSelect.myTimerFade1.start();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish with the exit dialog, so back alone never leaves the
        // session.
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finishing (a rotation, say): this screen's music and timers end with
        // it, or they would play on and open MediChak2 beside the new instance's own.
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
     * Release only happens while playing; a paused or stopped player is kept. MP becomes null, and
     * the fade's timer thread takes the same lock and skips a null MP.
     */
    public synchronized void RelMP() {
        // Any IllegalStateException from isPlaying, stop, reset or release is dropped; if one is
        // thrown, MP keeps its reference.
        try {
            if (MP != null && MP.isPlaying()) {
                MP.stop();
                MP.reset();
                MP.release();
                MP = null;
            }
        } catch (IllegalStateException ignored){
        }
    }

    /**
     * Runs on the main thread from the fade countdown's onFinish. The local vol shadows the static
     * field; dv = 1/150 ≈ 0.00667, so with a step every 100 ms the volume reaches 0 after about
     * 150 steps, the 15 s the countdown leaves.
     */
    private void startFadeOut() {
        float vol = 1f;
        final float dv = vol / 150;
        // A daemon thread, so it does not keep the process alive; storing it in fadeTimer lets
        // exit and onDestroy cancel it.
        Timer timer = new Timer(true);
        fadeTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fadeOutStep(dv);
                // Once volume is at or below 0, the task stops its own timer and releases the
                // player under the same lock.
                if (volume <= 0f) {
                    timer.cancel();
                    timer.purge();
                    RelMP();
                }
            }
        }, 100, 100); // delay and interval between fade steps, in ms
    }
    /**
     * Applies the current volume and only then lowers it, so step 1 sets 1.0 and the last value
     * applied is about 0.00667 before RelMP stops playback; with MP null, the step only lowers the
     * counter.
     */
    private synchronized void fadeOutStep(float dv) {
        if (MP != null) MP.setVolume(volume, volume);
        volume -= dv;
    }
    /**
     * Shows the interstitial only if the load started in onCreate has completed; it requests no
     * new ad.
     */
    public static void dispAds() {
        if (ads.isLoaded()) { ads.show();}
    }
}
