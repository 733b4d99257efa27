/*
 * Runs one timed meditation screen: thirteen tinted ring images with their animations, an animated
 * sign, a pulsing aura and a looping track. onCreate builds all of it and starts two countdowns of
 * the shared TimerSelect length. The second countdown ends 15 s early and starts a fade on a
 * background Timer, which lowers the volume in 100 ms steps and then releases the player through
 * RelMP, so the music dies out about when the first countdown opens MediChak4 and closes this
 * screen. Back opens a dialog whose Exit button stops the music and every timer, shows an
 * interstitial ad if one loaded, and finishes. RelMP and fadeOutStep share the activity's lock
 * because the fade runs on the Timer's thread.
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

public class MediChak3 extends Activity {

	/**
	 * Thirteen ring images, tinted in onCreate alternately yellow and white and each given one of
	 * s_pot1 to s_pot4 in turn.
	 */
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
	ImageView lotus;
    ImageView Sign;
    ImageView  aura;
    
    public AudioManager audio;
	/**
	 * Static, so each new instance's onCreate overwrites them; each of these objects is started on
	 * several ring views.
	 */
	public static Animation s_pot1;
	public static Animation s_pot2;
	public static Animation s_pot3;
	public static Animation s_pot4;
	public Animation enTitle;
	public Animation roIn;
	public Animation roOut;
	public Animation roSign;
	public Animation roSpeed;
	public Animation f;
	public Animation f2;	
	public int Count1=0;
	public int Count2=0;
	public int Count3=0;
	/**
	 * Player volume for both channels, starting at 1.0; fadeOutStep lowers it and the fade stops
	 * once it reaches zero or below.
	 */
	public float volume = 1.0f;
	public static int vol = 14;
	
public MediaPlayer MP;
	// The fade-out's timer thread, once the fade has begun; exit and destroy cancel it.
	private Timer fadeTimer;
// Ads
	// Create Ads object
	private static InterstitialAd ads;
	
	/**
	 * Read for the two consent flags that decide whether an ad is requested at all.
	 */
	public static SharedPreferences sPrefConsent;
	public Dialog dialog;
	
	// Scr Btn Click sound
	public static SoundPool sp;
	/**
	 * Id returned by SoundPool.load for the click sound; both dialog buttons play it.
	 */
	public static int soundIDclick;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature must come before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_medi_chak3);

		
		// SharePrefs consent
		sPrefConsent = PreferenceManager.getDefaultSharedPreferences(this);
		
    	// init ads object
    	ads = new InterstitialAd(this);
    	

    	ads.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	
    	// init ads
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
    	}
    	else
    		if(sPrefConsent.getInt("NonPersonalized", 0) == 1){
    	    	Bundle extras = new Bundle();
    	    	extras.putString("npa", "1");
    	    	
    		    Bundle extras2 = new Bundle();
    		    extras2.putString("max_ad_content_rating", "T");
    		    
    	        AdRequest adRequest = new AdRequest.Builder()
    	        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
    	        .addNetworkExtrasBundle(AdMobAdapter.class, extras2)
    	        .build();
    			ads.loadAd(adRequest);
    			}
    		
    	// Listener
    	ads.setAdListener(new AdListener() {
    		
    		@Override
    		public void onAdLoaded() {
    			
    		}

    	});
		
    	
    	// Before leaving screen Dialog
		dialog = new Dialog(this);
		// A transparent window background leaves only the layout's own drawing visible; the title
		// feature has to be removed before setContentView.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog .requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.e);
		// Not cancelable, so back and outside taps leave it open; only Exit or Cancel closes it.
		dialog.setCancelable(false);
		
		Button buttonExit = (Button) dialog.findViewById(R.id.button_Exit);
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_Cancek);
		
			buttonExit.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY); 
			buttonCancel.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
			
			buttonExit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Plays the click once at 0.3 on both channels, priority 0, no loop, normal
					// rate.
					sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
						
					// The music is released and the timers cancelled before finish(), so neither
					// countdown's onFinish can later open MediChak4 or start a fade after the user
					// has left.
					RelMP();
					
					// Stop Timers
					TimerSelect.myTimer.cancel();
					TimerSelect.myTimerFade1.cancel();
					if (fadeTimer != null) fadeTimer.cancel();
					
					dialog.cancel();
					dispAds();
					finish();
					}});
			
			buttonCancel.setOnClickListener(new View.OnClickListener(){
			 
		@Override
		public void onClick(View arg0) {
			
			sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
			
			 dialog.cancel();
		}});

		
			// Built after the listeners above, which only read sp when clicked; with one stream,
			// at most one click sound plays at a time.
			sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

			soundIDclick = sp.load(this, R.raw.knop, 1);

    	
	
		
		// init Objects and animations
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
        // Rings 14, 12 and so on down to 2b are tinted yellow and the rest white, each multiplied
        // over its image, so the colours alternate ring by ring.
        a_ura14.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY); 
        a_ura13.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY); 
        a_ura12.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY); 
        a_ura11.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY); 
        a_ura10.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY); 
        a_ura9.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY); 
        a_ura8.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY); 
        a_ura7.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY); 
        a_ura6.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY); 
        a_ura5.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY); 
        a_ura4.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY); 
        a_ura3.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY); 
        a_ura2b.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY); 
       
        Sign = (ImageView)findViewById(R.id.imageView_SignC7);
        aura = (ImageView)findViewById(R.id.imageView_Sign1Aura);
        aura.setColorFilter(Color.rgb(185, 250, 0), PorterDuff.Mode.MULTIPLY);
        
        // Audio obj
        audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        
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
		
		//Animation Listeners: f and f2 alternate to pulse the aura
		f.setAnimationListener(new Animation.AnimationListener() {
            
				
            @Override 

            public void onAnimationStart(Animation ani) {

            }

            @Override

            public void onAnimationRepeat(Animation ani) {

            }

            @Override

            public void onAnimationEnd(Animation ani) {
            // Each animation's end starts the other: f's end starts f2 and f2's end starts f, so
            // the aura keeps pulsing while this chain runs.
            aura.startAnimation(f2);
            }

    });

		f2.setAnimationListener(new Animation.AnimationListener() {
			 
            @Override 

            public void onAnimationStart(Animation ani) {

            }

            @Override

            public void onAnimationRepeat(Animation ani) {

            }

            @Override

            public void onAnimationEnd(Animation ani) {
            aura.startAnimation(f);
            }

    });
		// Starting f here sets the f/f2 chain going.
		aura.startAnimation(f);
        // Start animations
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
				
		
	// Play music for this scr only
		
		MP = new MediaPlayer();
		MP.setAudioStreamType(AudioManager.STREAM_MUSIC);
		MP.setLooping(true);
		
		try { 

			// create() returns a new player that is already prepared, and it replaces the one made
			// above, which is released. Looping and volume are therefore set again on it.
			MP.release();
			MP=MediaPlayer.create(this, R.raw.chakra_num_3);   
			MP.setLooping(true);
			MP.setVolume(volume,volume);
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
		
		// Long arithmetic keeps large minute counts from overflowing int; with 10 minutes this
		// runs 600000 ms, and its 1 s tick does nothing.
		TimerSelect.myTimer = new CountDownTimer(TimerSelect.minutesTimer * 60L * 1000L, 1000L) // minutesTimer is a global variable
		{
			@Override
			//Called after each countdown interval
			public void onTick(long millisUntilFinished)
			{
							
			}
			
			@Override
			//Called after the timer expires
			public void onFinish()
			{
				// Opens the next screen and finishes this one. onDestroy then skips its own
				// release, because isFinishing() is true.
				TimerSelect.myTimer.cancel();
				
				Intent intent = new Intent(getApplicationContext(), MediChak4.class);
				startActivity(intent);
				finish();
			}
		};
		
		TimerSelect.myTimer.start();
		
		// StartFade
		TimerSelect.myTimerFade1 = new CountDownTimer(TimerSelect.minutesTimer * 60L * 1000L - 15000L, 1000L)  // minutesTimer is a global variable
		{
			@Override
			//Called after each countdown interval
			public void onTick(long millisUntilFinished)
			{
					
			}
			
			@Override
			//Called after the timer expires
			public void onFinish()
			{

				// This countdown is 15 s shorter than the main one (585000 ms for 10 minutes),
				// which is the length of the fade started here.
				TimerSelect.myTimerFade1.cancel();
				startFadeOut();
			}
		};

		TimerSelect.myTimerFade1.start();
    }
    
    
        @Override 
        public void onBackPressed() 
        { 
		// There is no super call, so back never closes the screen directly; the dialog's buttons
		// decide.
		dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finishing (a rotation, say): this screen's music and timers end with
        // it, or they would play on and open MediChak4 beside the new instance's own.
        if (!isFinishing()) {
            RelMP();
            TimerSelect.myTimer.cancel();
            TimerSelect.myTimerFade1.cancel();
            if (fadeTimer != null) fadeTimer.cancel();
        }
        // The shared SoundPool is released on every destroy, whether finishing or not.
        sp.release();
    }
    
    
    /**
     * Synchronized with fadeOutStep, so the fade thread never sets the volume on a player being
     * torn down. Release happens only while the player is playing: a paused or not yet started
     * player is left as it is and MP stays set. An IllegalStateException from any of these calls
     * is ignored.
     */
    public synchronized void RelMP(){
    	// Check if any MP -> Release (the fade's timer thread takes the same lock)
    	
        if(MP!= null){
        	try{
	        	if (MP.isPlaying()){
	        	MP.stop();
	        	MP.reset();
	        	MP.release();
	            // Nulling MP lets later callers, such as a last fade step, see that the player is
	            // gone.
	            MP = null;
	        	}
	        }
        	catch (IllegalStateException e){}
    	}
    }
    
	private void startFadeOut(){
    	// 150 steps of 1/150 each, one every 100 ms, take about 15 s, matching the 15000 ms that
    	// the fade countdown is shortened by.
    	float deltaVolume = 1.0f / 150;
    	

    	// A daemon thread, so it does not keep the process alive; it is kept in fadeTimer so exit
    	// and destroy can cancel it.
    	final Timer timer = new Timer(true);
    	fadeTimer = timer;
    	TimerTask timerTask = new TimerTask() {
    		@Override
    		public void run() {
    			fadeOutStep(deltaVolume);
    			//Cancel and Purge the Timer if the desired volume has been reached
    			if(volume<=0f){
    				timer.cancel();
    				timer.purge();
    				RelMP();
    			}
    		}

    	};

    	// The first step runs after 100 ms, then one every 100 ms.
    	timer.schedule(timerTask,100,100);


    	}
    
    private synchronized void fadeOutStep(float deltaVolume){
    	// The current volume is applied first and only then reduced, so each step sets the value
    	// left by the previous step. An exit may have released MP.
    	if (MP != null) MP.setVolume(volume,volume);

    	// For example, the first step sets 1.0 and leaves about 0.9933; the 150th sets about
    	// 0.0067 and leaves about zero.
    	volume-=deltaVolume;


    	}
    
    /**
     * Static and reading the static ads field, so it shows the ad of whichever instance last ran
     * onCreate. It does nothing when no ad has loaded.
     */
    public static void dispAds(){
    	
    	// Call Ads
    	if (ads.isLoaded()){
    		ads.show();
    		}
    	
    	}
    
	}
