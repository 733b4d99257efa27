/*
 * Runs one timed meditation screen: it loops a music track, animates a ring of tinted aura images
 * and, after the shared session length in TimerSelect, hands over to MediChak6. onCreate sets
 * everything up in order: consent-dependent interstitial loading, the exit dialog, the click
 * sound, the views and their animations, the looping MediaPlayer, and then two CountDownTimers
 * stored in TimerSelect. The second timer fires 15 seconds before the first and starts a Timer
 * thread that lowers the volume step by step. RelMP and fadeOutStep share the instance lock
 * because that thread and the UI thread both touch MP. Back opens the exit dialog, whose Exit
 * button stops the music and timers, shows a loaded ad and finishes.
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
import android.view.animation.Animation.AnimationListener;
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

public class MediChak5 extends Activity {

	/**
	 * Four shared animations reused across the thirteen aura views; one Animation object started
	 * on several views keeps those views moving in step.
	 */
	public static Animation s_pot1, s_pot2, s_pot3, s_pot4;

	ImageView Sign, lotus, a_ura2b, a_ura3, a_ura4, a_ura5, a_ura6, a_ura7, a_ura14, a_ura13, a_ura12, a_ura11, a_ura10,
			a_ura9, a_ura8, aura;
	public Dialog dialog;
	public AudioManager audio;
	public static int soundIDclick;
	public static SoundPool sp;
	public int Count1 = 0;
	public int Count2 = 0;
	public Animation f, f2, roSign, roIn, roOut,roSpeed, enTitle;
	public MediaPlayer MP;
	// The fade-out's timer thread, once the fade has begun; exit and destroy cancel it.
	private Timer fadeTimer;
	public static int vol = 14;
	private static InterstitialAd ads;
	public static SharedPreferences sPrefConsent;
	public int Count3 = 0;
	/**
	 * Current fade level, starting at full 1.0; once the fade begins, fadeOutStep lowers it by
	 * 1/150 every 100 ms.
	 */
	public float volume=1.0f;
	private final String TAG = MediChak5.class.getSimpleName();
	public int FAN_Error =0;
	public int FAN_Loaded=0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_medi_chak5);
		
		sPrefConsent = PreferenceManager.getDefaultSharedPreferences(this);

		ads = new InterstitialAd(this);
		ads.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		// Ads are requested only when one of the two consent flags is 1. With neither set, no load
		// happens, isLoaded stays false and dispAds shows nothing. Both branches send npa=1 and a
		// maximum content rating of T.
		if((sPrefConsent.getInt("Personalized", 0))==1){
			Bundle extras2 = new Bundle();
			extras2.putString("npa", "1");
			Bundle extras1 = new Bundle();
			extras1.putString("max_ad_content_rating", "T");
			AdRequest requestad = new AdRequest.Builder().
					addNetworkExtrasBundle(AdMobAdapter.class, extras2).
					addNetworkExtrasBundle(AdMobAdapter.class, extras1).build();
			ads.loadAd(requestad);
		}else if((sPrefConsent.getInt("NonPersonalized", 0))==1){
			Bundle extras2 = new Bundle();
			extras2.putString("npa", "1");
			Bundle extras1 = new Bundle();
			extras1.putString("max_ad_content_rating", "T");
			AdRequest requestad = new AdRequest.Builder().
					addNetworkExtrasBundle(AdMobAdapter.class, extras2).
					addNetworkExtrasBundle(AdMobAdapter.class, extras1).build();
			ads.loadAd(requestad);
		}
		
		ads.setAdListener(new AdListener() { 
			public void onAdLoaded() {
			}
		});

		
		
		// The exit dialog is not cancelable, so Back or an outside tap cannot dismiss it; only its
		// two buttons close it.
		dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.e); 
		dialog.setCancelable(false); 
		Button buttonExit = (Button) dialog
				.findViewById(R.id.button_Exit);
		Button buttonCancel = (Button) dialog
				.findViewById(R.id.button_Cancek);

		// MULTIPLY keeps the button drawable's shading while tinting it yellow.
		buttonExit.getBackground().setColorFilter(Color.YELLOW,
				PorterDuff.Mode.MULTIPLY);
		buttonCancel.getBackground().setColorFilter(Color.YELLOW,
				PorterDuff.Mode.MULTIPLY);

		buttonExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Click sound at 0.3 volume on both channels, priority 0, no loop, normal rate.
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				RelMP();
				// Both shared timers and a running fade are cancelled so that, after exit, neither
				// the fade nor the jump to MediChak6 runs for a finished activity.
				TimerSelect.myTimer.cancel();
				TimerSelect.myTimerFade1.cancel();
				if (fadeTimer != null) fadeTimer.cancel();
				dialog.cancel();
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

		// One stream is enough for the single click sound. The dialog buttons set up above use sp
		// only when clicked, after this assignment. sp and soundIDclick are static, so each new
		// instance replaces them.
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundIDclick = sp.load(this, R.raw.knop, 1);
		
		a_ura2b=(ImageView) findViewById(R.id.imageView_Aura2b);
		a_ura3=(ImageView) findViewById(R.id.imageView_Aura3);
		a_ura4=(ImageView) findViewById(R.id.imageView_Aura4);
		a_ura5=(ImageView) findViewById(R.id.imageView_Aura5);
		a_ura6=(ImageView) findViewById(R.id.imageView_Aura6);
		a_ura7=(ImageView) findViewById(R.id.imageView_Aura7);
		a_ura8=(ImageView) findViewById(R.id.imageView_Aura8);
		a_ura9=(ImageView) findViewById(R.id.imageView_Aura9);
		a_ura10=(ImageView) findViewById(R.id.imageView_Aura10);
		a_ura11=(ImageView) findViewById(R.id.imageView_Aura11);
		a_ura12=(ImageView) findViewById(R.id.imageView_Aura12);
		a_ura13=(ImageView) findViewById(R.id.imageView_Aura13);
		a_ura14=(ImageView) findViewById(R.id.imageView_Aura14);
		
		// Rings alternate tint from a_ura14 down to a_ura2b: even-numbered views are blue and
		// odd-numbered views are cyan.
		a_ura14.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
		a_ura13.setColorFilter (Color.CYAN, PorterDuff.Mode.MULTIPLY);
		a_ura12.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
		a_ura11.setColorFilter (Color.CYAN, PorterDuff.Mode.MULTIPLY);
		a_ura10.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
		a_ura9.setColorFilter (Color.CYAN, PorterDuff.Mode.MULTIPLY);
		a_ura8.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
		a_ura7.setColorFilter (Color.CYAN, PorterDuff.Mode.MULTIPLY);
		a_ura6.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
		a_ura5.setColorFilter (Color.CYAN, PorterDuff.Mode.MULTIPLY);
		a_ura4.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
		a_ura3.setColorFilter (Color.CYAN, PorterDuff.Mode.MULTIPLY);
		a_ura2b.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);

		Sign=(ImageView) findViewById(R.id.imageView_SignC7);
		
		aura=(ImageView) findViewById(R.id.imageView_Sign1Aura);
		aura.setColorFilter(Color.rgb(140, 0, 255), PorterDuff.Mode.MULTIPLY);
		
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

		// f and f2 restart each other when they end, so aura pulses for as long as the activity
		// lives.
		f.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				aura.startAnimation(f2);
			}
		});

		f2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				aura.startAnimation(f);
			}
		});
		
		aura.startAnimation(f);

		// The four animations are dealt out in turn. s_pot1 drives a_ura2b, 6, 10 and 14, s_pot2
		// drives 3, 7 and 11, and so on.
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
			// create returns an already prepared player, which replaces the one built above, so
			// that one is released.
			MP.release();
			MP = MediaPlayer.create(this, R.raw.chakra_num_5);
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

		// Main session timer of minutesTimer minutes in milliseconds; for example, 10 gives 600000
		// ms. Its ticks are unused. On finish it opens MediChak6 and finishes this screen, so
		// onDestroy then sees isFinishing as true.
		TimerSelect.myTimer = new CountDownTimer(TimerSelect.minutesTimer * 60L * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				TimerSelect.myTimer.cancel();
				Intent activityChangeIntent = new Intent(getApplicationContext(), MediChak6.class);
				startActivity(activityChangeIntent);
				finish();
			}
		};
		TimerSelect.myTimer.start();
		
		// Ends 15000 ms before the main timer, which matches the fade's 150 steps of 100 ms; with
		// 10 minutes it fires at 585000 ms. A session shorter than 15 seconds gives a non-positive
		// length, and CountDownTimer then calls onFinish immediately on start. The timer is
		// assigned before start, so the cancel inside onFinish still finds it.
		TimerSelect.myTimerFade1 = new CountDownTimer((TimerSelect.minutesTimer*60L*1000L)-15000, 1000) { 
			@Override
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

	/**
	 * Back never leaves the screen directly; it only opens the exit dialog.
	 */
	public void onBackPressed() {
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed without finishing (a rotation, say): this screen's music and timers end with
		// it, or they would play on and open MediChak6 beside the new instance's own.
		if (!isFinishing()) {
			RelMP();
			TimerSelect.myTimer.cancel();
			TimerSelect.myTimerFade1.cancel();
			if (fadeTimer != null) fadeTimer.cancel();
		}
		// sp is released on every destroy, finishing or not, because each onCreate builds a new
		// pool.
		sp.release();
	}
	
	/**
	 * Releases the player only while it is playing, then nulls MP so it is not reused. A player in
	 * the wrong state throws IllegalStateException, which is ignored here. The fade's timer thread
	 * takes the same lock.
	 */
	public synchronized void RelMP(){
		try{
			if (MP != null && MP.isPlaying()) 
			{
				MP.stop();
				MP.reset();
				MP.release();
				MP = null;
			}
		} catch(IllegalStateException e){}
	}
    
	private void startFadeOut(){
		// 150 steps of 1/150, one every 100 ms, take volume from 1.0 to 0 in about 15 seconds, the
		// lead time given to myTimerFade1.
		final float deltaVolume = 1.0f / 150;
		// A daemon Timer, so its thread does not keep the process alive. It is kept in fadeTimer
		// so that exit and destroy can cancel it.
		final Timer timer = new Timer(true);
		fadeTimer = timer;
		TimerTask timerTask = new TimerTask()
		{
			public void run()
			{
				fadeOutStep(deltaVolume);
				// Once volume reaches 0 or below, the timer stops itself, drops any queued task
				// and hands the player to RelMP.
				if (volume <= 0)
				{
					timer.cancel();
					timer.purge();
					RelMP();
				}
			}
		};
		// The first step runs after 100 ms and then every 100 ms, on the timer's own thread rather
		// than the UI thread.
		timer.schedule(timerTask, 100, 100);
	}
	

	/**
	 * Applies the current volume first and lowers it afterwards, so the first step still plays at
	 * 1.0 and the last applied value is just above 0. An exit may have released MP.
	 */
	private synchronized void fadeOutStep(final float deltaVolume){
		if (MP != null) MP.setVolume(volume, volume);
		volume -= deltaVolume;
	}

	/**
	 * Static and reads the static ads field, so it shows the interstitial created by the latest
	 * onCreate, and only once that ad has loaded.
	 */
	public static void dispAds() {
		
		if (ads.isLoaded()) 
		{
			ads.show();
		}
	}
}
