/*
 * A full-screen meditation screen that loops a music track under layered, tinted aura animations
 * and moves on to MediChak3 when the session ends. onCreate does all the setup: an ad request
 * chosen by the stored consent flags, an exit dialog, a click sound, the animations and the
 * player. It then starts two CountDownTimers kept in TimerSelect's static fields, both sized from
 * TimerSelect.minutesTimer. The second timer fires 15 seconds before the first and starts a
 * fade-out on a background Timer thread. That fade and the UI thread both reach the player through
 * the synchronized fadeOutStep and RelMP. Back opens the exit dialog, and leaving through it, or
 * being destroyed without finishing, cancels both timers and any running fade.
 */
package com.fenvorio.mandalamusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MediChak2 extends Activity {

	public Dialog dialog;

	/**
	 * These animations are static and shared: each instance drives several aura views at once, so
	 * the views that share one stay in step.
	 */
	public static Animation s_pot1, s_pot2, s_pot3, s_pot4;
	public Animation roIn, roOut, roSpeed, enTitle;
	ImageView a_ura2b, a_ura3, a_ura4, a_ura5, a_ura6, a_ura7, a_ura8, a_ura9,
			a_ura10, a_ura11, a_ura12, a_ura13, a_ura14, Sign,lotus;
	/**
	 * The single aura that flickers through the f and f2 loop below.
	 */
	ImageView aura;

	public Animation f, f2,roSign;
	public int Count1 = 0, Count2 = 0, Count3 = 0;
	public AudioManager audio;
	public MediaPlayer MP;
	// The fade-out's timer thread, once the fade has begun; exit and destroy cancel it.
	private Timer fadeTimer;

	/**
	 * The current playback volume, which starts at 1.0 and is lowered only by the fade; the fade
	 * stops once it reaches 0 or less.
	 */
	public float volume = 1.0f;
	public static SoundPool sp;
	private static InterstitialAd ads;
	public static int soundIDclick;
	public static SharedPreferences sPrefConsent;

	public static int vol = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_medi_chak2);
		sPrefConsent = PreferenceManager.getDefaultSharedPreferences(this);

		ads = new InterstitialAd(MediChak2.this);
		ads.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// The Personalized flag is checked first and wins if both are set. If neither flag is 1,
		// no ad is requested, so dispAds later finds nothing loaded and shows nothing.
		if(sPrefConsent.getInt("Personalized", 0) == 1){
			Bundle extras = new Bundle();
			extras.putString("npa", "1");

			Bundle extras2 = new Bundle();
			extras2.putString("max_ad_content_rating", "T");

			AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.addNetworkExtrasBundle(AdMobAdapter.class, extras2)
					.build();
			ads.loadAd(adRequest);
		}else if (sPrefConsent.getInt("NonPersonalized", 0) == 1) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");

			Bundle extras2 = new Bundle();
			extras2.putString("max_ad_content_rating", "T");

			AdRequest adRequest2 = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.addNetworkExtrasBundle(AdMobAdapter.class, extras2)
					.build();
			ads.loadAd(adRequest2);
		}

		// Setting the AdListener for the interstitial ad
		ads.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

			}
		});

		// Not cancelable, so Back and outside taps don't close it; only its two buttons do.
		dialog = new Dialog(MediChak2.this);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.e);
		dialog.setCancelable(false);

		Button buttonExit = (Button) dialog.findViewById(R.id.button_Exit);
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_Cancek);

		buttonExit.getBackground().setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		buttonCancel.getBackground().setColorFilter(Color.YELLOW, Mode.MULTIPLY);

		// On exit the click sound plays, the music is released and both session timers and a
		// running fade are cancelled before finishing, so neither the next screen nor the fade
		// goes on after the user leaves.
		buttonExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// sp is created further down in onCreate, after this listener is registered but
				// before any click can reach it.
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				RelMP();
				// Both timers are assigned later in onCreate, so they exist by the time the user
				// can press this button.
				TimerSelect.myTimer.cancel();
				TimerSelect.myTimerFade1.cancel();
				if (fadeTimer != null) fadeTimer.cancel();
				dialog.cancel();
				// Shows the interstitial only if one has finished loading; otherwise the screen
				// just finishes.
				dispAds();

				finish();

			}
		});
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);

				dialog.cancel();
			}
		});

		// At most one stream plays at a time. The static pool is replaced on each onCreate and
		// released in onDestroy.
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

		// MULTIPLY with yellow keeps each layer's shading but gives all the aura layers the same
		// yellow tint.
		a_ura14.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura13.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura12.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura11.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura10.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura9.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura8.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura7.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura6.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura5.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura4.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura3.setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		a_ura2b.setColorFilter(Color.YELLOW, Mode.MULTIPLY);

		Sign = (ImageView) findViewById(R.id.imageView_SignC7);
		aura = (ImageView) findViewById(R.id.imageView_Sign1Aura);
		// An amber tint (255, 200, 0), a little warmer than the plain yellow on the layers.
		aura.setColorFilter(Color.rgb(255, 200, 0), Mode.MULTIPLY);

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		s_pot1 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.s1);
		s_pot2 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.s2);
		s_pot3 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.s3);
		s_pot4 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.s4);

		roSign  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot);
		roIn  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_in);
		roOut  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_out);
		roSpeed  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_s);
		enTitle  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.en_title);


		f = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.ff);
		f2 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.ff2);

		// The two flicker animations restart each other in an endless loop
		f.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				aura.startAnimation(f2);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

		f2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				aura.startAnimation(f);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		// Starts the flicker cycle: f ends and starts f2, f2 ends and starts f again, and so on
		// until the view is gone.
		aura.startAnimation(f);

		// ----------------------------Aura 1----------------------------------------------------------

		a_ura2b.startAnimation(s_pot1);
		// ----------------------------Aura
		// 2----------------------------------------------------------

		a_ura3.startAnimation(s_pot2);
		// ----------------------------Aura
		// 3----------------------------------------------------------

		a_ura4.startAnimation(s_pot3);
		// ----------------------------Aura
		// 4----------------------------------------------------------

		a_ura5.startAnimation(s_pot4);
		// ----------------------------Aura
		// 5----------------------------------------------------------

		a_ura6.startAnimation(s_pot1);
		// ----------------------------Aura
		// 6----------------------------------------------------------

		a_ura7.startAnimation(s_pot2);
		// ----------------------------Aura
		// 7----------------------------------------------------------

		a_ura8.startAnimation(s_pot3);
		// ----------------------------Aura
		// 8----------------------------------------------------------

		a_ura9.startAnimation(s_pot4);
		// ----------------------------Aura
		// 9----------------------------------------------------------

		a_ura10.startAnimation(s_pot1);
		// ----------------------------Aura
		// 10----------------------------------------------------------

		a_ura11.startAnimation(s_pot2);
		// ----------------------------Aura
		// 11----------------------------------------------------------

		a_ura12.startAnimation(s_pot3);
		// ----------------------------Aura
		// 12----------------------------------------------------------

		a_ura13.startAnimation(s_pot4);
		// ----------------------------Aura
		// 13----------------------------------------------------------

		a_ura14.startAnimation(s_pot1);
		// ----------------------------Aura
		// 14----------------------------------------------------------


		Sign.startAnimation(enTitle);

		Sign.startAnimation(roSign);


		MP = new MediaPlayer();
		MP.setAudioStreamType(AudioManager.STREAM_MUSIC);
		MP.setLooping(true);
		try {
			// MediaPlayer.create returns a player that is already prepared, so the earlier
			// instance and its stream settings are released; the prepare call after start would
			// throw IllegalStateException, which the catch absorbs before the second start.
			MP.release();
			MP = MediaPlayer.create(this,
					R.raw.chakra_num_2);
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

		// Length in milliseconds as a long. For example, 10 minutes gives 10 × 60 × 1000 = 600000
		// ms. Ticks are ignored, and only onFinish matters.
		TimerSelect.myTimer = new CountDownTimer(TimerSelect.minutesTimer * 60L * 1000L, 1000) {

			public void onFinish() {
				TimerSelect.myTimer.cancel();
				// Finishing here means onDestroy sees isFinishing() as true and leaves the player
				// alone. By this point the fade, begun 15 s earlier, is expected to have released
				// it.
				Intent intent = new Intent(getApplicationContext(), MediChak3.class);
				startActivity(intent);
				finish();
			}
			public void onTick(long millisUntilFinished) {

			}
		};
		TimerSelect.myTimer.start();

		// Starts the fade-out 15 seconds before the session timer ends
		TimerSelect.myTimerFade1 = new CountDownTimer(TimerSelect.minutesTimer * 60L * 1000L - 15000L, 1000) {

			public void onFinish() {
				TimerSelect.myTimerFade1.cancel();
				startFadeOut();
			}
			public void onTick(long millisUntilFinished) {

			}
		};
		TimerSelect.myTimerFade1.start();


	}
	@Override
	public void onBackPressed() {
		// Back never leaves directly; the user must confirm in the dialog.
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed without finishing (a rotation, say): this screen's music and timers end with
		// it, or they would play on and open MediChak3 beside the new instance's own.
		if (!isFinishing()) {
			RelMP();
			TimerSelect.myTimer.cancel();
			TimerSelect.myTimerFade1.cancel();
			if (fadeTimer != null) fadeTimer.cancel();
		}
		// Released on every destroy, finishing or not, because each onCreate builds a new pool.
		sp.release();
	}

	/**
	 * Release happens only while the player is playing; a stopped or paused player is left as is,
	 * and MP stays non-null in that case. The fade's timer thread takes the same lock.
	 */
	public synchronized void RelMP() {
		try {
			// Calling isPlaying on a player that is already released throws IllegalStateException,
			// which the empty catch swallows.
			if (MP != null && MP.isPlaying()) {
				MP.stop();
				MP.reset();
				MP.release();
				MP = null;
			}
		} catch (IllegalStateException e) {
		}
	}

	private void startFadeOut() {

		// The fade lasts 15000 ms in 100 ms steps, which matches the 15 s lead of myTimerFade1.
		final int FADE_DURATION = 15000;

		final int FADE_INTERVAL = 100;


		final int MAX_VOLUME = 1;

		// 15000 / 100 is integer division giving 150 steps, so deltaVolume = 1 / 150 ≈ 0.00667 per
		// step. Because of float rounding, volume may need about 150 or 151 steps to reach 0 or
		// below.
		final float deltaVolume = (float) MAX_VOLUME / (FADE_DURATION / FADE_INTERVAL);

		// A daemon timer, so its thread does not keep the process alive. Its task runs off the UI
		// thread, which is why fadeOutStep and RelMP lock the activity.
		final Timer timer = new Timer(true);
		// Kept so that the exit button and onDestroy can cancel a fade that is still running.
		fadeTimer = timer;
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				fadeOutStep(deltaVolume);

				// Checked after the step has lowered volume, so this passes on the first step that
				// takes it to 0 or below.
				if (volume <= 0) {
					timer.cancel();
					timer.purge();

					// The player is normally still playing here, at the lowest applied volume, so
					// RelMP stops and releases it.
					RelMP();
				}
			}
		};
		// The first step runs 100 ms after scheduling, then every 100 ms after that.
		timer.schedule(timerTask, FADE_INTERVAL, FADE_INTERVAL);
	}

	/**
	 * Each call applies one step. It shares the activity lock with RelMP, so a release from the UI
	 * thread cannot interleave with setVolume.
	 */
	private synchronized void fadeOutStep(float deltaVolume) {


		// The current volume is applied before it is lowered, so the first step still plays at 1.0
		// and the last applied value is the one just above zero. An exit may have released MP.
		if (MP != null) MP.setVolume(volume, volume);
		volume -= deltaVolume;

	}
	public static void dispAds(){
		// isLoaded is false when no request was made or loading hasn't finished, and then nothing
		// is shown.
		if (ads.isLoaded()){
			ads.show();
		}
	}
}
