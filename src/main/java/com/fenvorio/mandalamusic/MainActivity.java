/*
 * Runs a swipeable set of seven music pages and the dialogs around them. Each page inflates its
 * own layout, starts the shared rotation and pulse animations on a central sign and thirteen aura
 * layers, and plays a looping track when the sign is tapped. All pages share one static
 * MediaPlayer and one static SoundPool for tap sounds, and each page overwrites the same static
 * view fields when its view is created. onCreate must run first because it loads the animations,
 * creates the player and the click pool, and reads the launch count that drives the rating prompt
 * and the first-launch info dialog. The back button opens an exit dialog with store links, web
 * pages, a consent reset and an exit button.
 */
package com.fenvorio.mandalamusic;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * The static fields below are shared by all seven page classes and the dialogs. Each page's
 * onCreateView reassigns the view fields, so they refer to whichever page most recently built its
 * view, and that may not be the page on screen.
 */
public class MainActivity extends AppCompatActivity {
	
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	
	/**
	 * Preferences private to this activity, holding the launch counter under "launchNumber" and
	 * the rating flag under "rated".
	 */
	public static SharedPreferences sPref;
	
	/**
	 * The one player for all pages. RelMP sets it to null, but only when it was playing.
	 * readyMediaplayer swaps in a new idle instance, and a sign tap replaces it with a player
	 * created from that page's track.
	 */
	public static MediaPlayer mPlayer;
	/**
	 * A pool opened in onCreate and released in onDestroy. It plays soundIDclick for the
	 * activity-level buttons, the rating dialog and the exit dialog.
	 */
	public static SoundPool sp;
	/**
	 * A gong pool that every page replaces when its view is created. Only the latest instance is
	 * live; the page listeners reach it through this static field, not through a captured copy.
	 */
	public static SoundPool sp2;
	public static int soundIDclick;
	/**
	 * First loaded into sp in onCreate, then overwritten by every page with the id returned by its
	 * new sp2. After any page has been built, it is therefore an sp2 id and no longer an sp id.
	 */
	public static int soundIDclickGong;
	
	public ImageView ivTimer;
	/**
	 * The glow behind the sign. Each page tints it with its own color multiply filter, except page
	 * seven, and starts the fade animation f on it.
	 */
	public static ImageView aura;
	
	/**
	 * Loaded once in onCreate and shared. Each page starts the same s_pot instances on several
	 * aura layers, for example s_pot1 on layers 2b, 6, 10 and 14.
	 */
	public static Animation s_pot1;
	public static Animation s_pot2;
	public static Animation s_pot3;
	public static Animation s_pot4;
	public static Animation f_out;
	
	/**
	 * Reassigned by every page. The sign's own listener therefore animates the view it receives,
	 * not this field.
	 */
	public static ImageView ivSign1;
	public static ImageView ivPlay1;
	public static ImageView ivStop1;
	public static ImageView ivInfo1;
	
	public static ImageView ivPlay2;
	public static ImageView ivStop2;
	
	public static ImageView ivPlay3;
	public static ImageView ivStop3;
	
	public static ImageView ivPlay4;
	public static ImageView ivStop4;
	
	public static ImageView ivPlay5;
	public static ImageView ivStop5;
	
	public static ImageView ivPlay6;
	public static ImageView ivStop6;
	
	public static ImageView ivPlay7;
	public static ImageView ivStop7;
	
	/**
	 * The thirteen aura layers of the current page. Every page tints them white with multiply and
	 * gives them the s_pot animations in a repeating cycle of four.
	 */
	public static ImageView a_ura2b;
	public static ImageView a_ura3;
	public static ImageView a_ura4;
	public static ImageView a_ura5;
	public static ImageView a_ura6;
	public static ImageView a_ura7;
	public static ImageView a_ura8;
	public static ImageView a_ura9;
	public static ImageView a_ura10;
	public static ImageView a_ura11;
	public static ImageView a_ura12;
	public static ImageView a_ura13;
	public static ImageView a_ura14;
	
	/**
	 * Rotation and title animations, loaded from resources in onCreate. Only roSign and f are
	 * started by the code here.
	 */
	public static Animation roSign;
	public static Animation roIn;
	public static Animation roOut;
	public static Animation roSpeed;
	public static Animation enTitle;
	public static Animation f;
	
	
	
	/**
	 * The system audio service, fetched in onCreate and kept for the whole process.
	 */
	public static AudioManager audio;
	
	/**
	 * Each field holds the last view inflated by the matching page class. It is overwritten
	 * whenever the pager rebuilds that page.
	 */
	public static View rootView1;
	public static View rootView2;
	public static View rootView3;
	public static View rootView4;
	public static View rootView5;
	public static View rootView6;
	public static View rootView7;
	
	/**
	 * The launch count as read before this launch's increment: 0 on the very first run, 1 on the
	 * second, and so on.
	 */
	public static int launchNum;
	/**
	 * 1 once the user has tapped the rate button in the rating dialog, otherwise 0. It is read
	 * once per onCreate.
	 */
	public static int rated;
	
	public Dialog dialog;
	public Dialog dialogRating;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for this window before any content is set.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature has to come before setContentView; once content is installed, the window
		// refuses feature requests.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		// A single-stream pool: at most one click sound plays at a time. Both sounds load
		// asynchronously, so a play issued before loading finishes gives no sound.
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundIDclick = sp.load(this, R.raw.knop, 1);
		soundIDclickGong = sp.load(this, R.raw.tb6, 1);
		
		// getPreferences uses a file named after this activity class, so these keys are kept apart
		// from other activities' preferences.
		sPref = getPreferences(MODE_PRIVATE);
		// Defaults to 0 when the key is missing, which is what makes the first run count as launch
		// 0.
		launchNum = sPref.getInt("launchNumber", 0);
		rated = sPref.getInt("rated", 0);
		
		// Writes back the incremented count while launchNum keeps the old value. For example, on
		// the third run the stored value 2 is read, 3 is saved, and launchNum stays 2 for the
		// checks below. commit writes synchronously.
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("launchNumber", launchNum + 1);
		ed.commit();
		
		// Built on every launch but shown only on the chosen launches below. setCancelable(true)
		// lets back or an outside tap dismiss it.
		dialogRating = new Dialog(MainActivity.this);
		dialogRating.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Like the window feature above, the no-title request must come before setContentView on
		// the dialog.
		dialogRating.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRating.setContentView(R.layout.rating_dialog);
		dialogRating.setCancelable(true);
		
		Button brate = (Button) dialogRating.findViewById(R.id.button_Rating);
		Button bno = (Button) dialogRating.findViewById(R.id.button_No);
		
		// Multiply tinting with yellow keeps the button's shading while recoloring its background.
		brate.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
		bno.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
		
		// Rate: the flag is saved before the store is opened, so the prompt stops on later
		// qualifying launches even if leaving the app interrupts anything afterwards.
		brate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				
				SharedPreferences.Editor ed = sPref.edit();
				ed.putInt("rated", 1);
				ed.commit();
				
				// The store app's URI scheme is tried first. When no activity handles it,
				// ActivityNotFoundException switches to the store's web page.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvorio.mandalamusic"));
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.fenvorio.mandalamusic"));
					startActivity(intent);
				}
			}
		});
		
		// Declining only closes the dialog. "rated" stays 0, so the prompt returns on the next
		// launch in the list.
		bno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				dialogRating.cancel();
			}
		});
		
		// Ask for a rating on a few chosen launches until the user has rated
		if(launchNum == 2 || launchNum == 4 || launchNum == 7 || launchNum == 9) {
			// The launch numbers are counts taken before this launch's increment. For example,
			// launchNum 2 is the third run, and with rated 0 the dialog shows.
			if(rated == 0) {
				dialogRating.show();
			}
		}
		
		// Create the adapter that will return a fragment for each of the
		// primary sections of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		
		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.container);
		// The pages use mPlayer and the animations that are assigned below in this method, so they
		// depend on the pager building its pages after onCreate has completed.
		mViewPager.setAdapter(mSectionsPagerAdapter);
		
		// Obtained here but not used again in this class.
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// The initial shared player. Every page's onCreateView calls stop on it before replacing
		// it.
		mPlayer = new MediaPlayer();
		// Looping is set only on this first instance. The players that readyMediaplayer creates
		// don't inherit it, which is why each sign tap sets looping again after starting.
		mPlayer.setLooping(true);
		
		ivTimer = (ImageView) findViewById(R.id.imageViewTimer);
		
		// Application context is enough to inflate these animation resources. The resulting
		// objects are shared by every page and started many times.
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
		
		// The timer icon plays a click, releases the shared player if a track is playing, opens
		// TimerSelect, and finishes this activity so it is not left on the back stack.
		ivTimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				
				RelMP();
				Intent intent = new Intent(getApplicationContext(), TimerSelect.class);
				startActivity(intent);
				finish();
			}
		});
		
	}
	
	/**
	 * Acts only when a track is playing: stop, reset, release and then null, in that order. An
	 * idle or paused player stays as it is. Any IllegalStateException from these calls is
	 * swallowed, and mPlayer keeps its previous reference.
	 */
	public static void RelMP() {
		try {
			if(mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.reset();
				mPlayer.release();
				mPlayer = null;
			}
		} catch(IllegalStateException ise) {}
	}
	
	/**
	 * Replaces the shared player with a new idle one, releasing the old instance.
	 */
	public static void readyMediaplayer() {
		// The null check covers the case where RelMP has just cleared the field.
		if(mPlayer != null) {
			mPlayer.release();
		}
		// The new instance has no data source and no looping. It only stands in until a sign tap
		// replaces it with a player made by create.
		mPlayer = new MediaPlayer();
	}
	
	@Override
	protected void onDestroy() {
		// Only the click pool is released here.
		super.onDestroy();
		sp.release();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if(id == R.id.action_settings) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * A generic page that inflates the first layout. It is not returned by the adapter below.
	 */
	public static class PlaceholderFragment extends Fragment {
		
		private static final String ARG_SECTION_NUMBER = "section_number";
		
		/**
		 * Stores the section number in the arguments bundle, which the framework restores when it
		 * recreates the fragment.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
		
		public PlaceholderFragment() {
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			
			
			return rootView;
		}
	}
	
	
	
	
	/**
	 * Maps pager positions 0 to 6 to the page classes Fragment1 to Fragment7. FragmentPagerAdapter
	 * keeps created fragments in the manager and detaches their views when they scroll out of
	 * range. When a page comes back, its onCreateView runs again and resets the shared static
	 * fields and the player.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Each call returns a new page instance. The pager asks for a page only when the
			// fragment manager does not already hold one for that position.
			switch(position) {
				case 0:
					return new Fragment1();
					
				case 1:
					return new Fragment2();
					
				case 2:
					return new Fragment3();
					
				case 3:
					return new Fragment4();
					
				case 4:
					return new Fragment5();
					
				case 5:
					return new Fragment6();
					
				case 6:
					return new Fragment7();
					
			}
			// getItem is called to instantiate the fragment for the given page.
			return new Fragment1();
		}
		
		@Override
		public int getCount() {
			// Show 7 total pages.
			return 7;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			switch(position) {
				case 0:
					return "SECTION 1";
					
				case 1:
					return "SECTION 2";
					
				case 2:
					return "SECTION 3";
					
				case 3:
					return "SECTION 4";
					
				case 4:
					return "SECTION 5";
					
				case 5:
					return "SECTION 6";
					
				case 6:
					return "SECTION 7";
					
			}
			// Positions without a case have no title.
			return null;
		}
	}
	
	
	/**
	 * Page one: inflates its layout, tints the aura orange, starts the animations, and plays the
	 * first track when the sign is tapped. Unlike pages two to seven, it builds its info dialog
	 * once per view creation and opens it on its own during the first run.
	 */
	public static class Fragment1 extends Fragment {
		
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
								 Bundle savedInstanceState) {
			
			// The order matters: stop runs on the current player, then it is released and a new
			// player is created, then RelMP releases that only if it is playing, which a new
			// player never is. The effect is that whatever track was playing stops.
			mPlayer.stop();
			readyMediaplayer();
			RelMP();
			
			// The first page uses the generic fragment_main layout, while the other pages have
			// numbered layouts.
			rootView1 = inflater.inflate(R.layout.fragment_main, container, false);
			rootView1.findViewById(R.id.frame1);
			
			// All seven layouts use the same view ids, which is why each page class repeats this
			// lookup code unchanged apart from the layout, tint and track.
			ivSign1 = (ImageView) rootView1.findViewById(R.id.imageView_SignC7);
			aura = (ImageView) rootView1.findViewById(R.id.imageView_Sign1Aura);
			// Multiply keeps each pixel's channels scaled by 255, 100 and 0 out of 255. For
			// example, a white pixel becomes (255, 100, 0) and a mid-gray (128, 128, 128) becomes
			// roughly (128, 50, 0).
			aura.setColorFilter(Color.rgb(255, 100, 0), Mode.MULTIPLY);
			ivInfo1 = (ImageView) rootView1.findViewById(R.id.imageView_Info);
			a_ura2b = (ImageView) rootView1.findViewById(R.id.imageView_Aura2b);
			a_ura3 = (ImageView) rootView1.findViewById(R.id.imageView_Aura3);
			a_ura4 = (ImageView) rootView1.findViewById(R.id.imageView_Aura4);
			a_ura5 = (ImageView) rootView1.findViewById(R.id.imageView_Aura5);
			a_ura6 = (ImageView) rootView1.findViewById(R.id.imageView_Aura6);
			a_ura7 = (ImageView) rootView1.findViewById(R.id.imageView_Aura7);
			a_ura8 = (ImageView) rootView1.findViewById(R.id.imageView_Aura8);
			a_ura9 = (ImageView) rootView1.findViewById(R.id.imageView_Aura9);
			a_ura10 = (ImageView) rootView1.findViewById(R.id.imageView_Aura10);
			a_ura11 = (ImageView) rootView1.findViewById(R.id.imageView_Aura11);
			a_ura12 = (ImageView) rootView1.findViewById(R.id.imageView_Aura12);
			a_ura13 = (ImageView) rootView1.findViewById(R.id.imageView_Aura13);
			a_ura14 = (ImageView) rootView1.findViewById(R.id.imageView_Aura14);
			// Multiplying by white scales each channel by 255/255, so the layers keep their own
			// colors.
			a_ura14.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura13.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura12.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura11.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura10.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura9.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura8.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura7.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura6.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura5.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura4.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura3.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura2b.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			
			// The animations start as soon as the view is created, so pages that the pager builds
			// off screen are already animating when they are swiped into view.
			aura.startAnimation(f);
			ivSign1.startAnimation(roSign);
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
			
			// Each page creates a new one-stream pool and overwrites sp2 and soundIDclickGong; the
			// earlier pool is released, and every listener plays through the latest one.
			if(sp2 != null) {
				sp2.release();
			}
			sp2 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			// The gong loads asynchronously into the new pool, so a tap that arrives before
			// loading completes plays nothing.
			soundIDclickGong = sp2.load(getActivity(), R.raw.tb6, 1);
			
			// One dialog per view creation, reused by every tap on the info icon until the pager
			// rebuilds the page.
			final Dialog infoDialog = new Dialog(getActivity());
			infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			infoDialog.setContentView(R.layout.info1);
			infoDialog.setCancelable(true);
			
			// launchNum is 0 only during the first run. Because this runs in onCreateView, the
			// dialog opens again each time the pager rebuilds page one in that run, for example
			// after swiping two pages away and back.
			if(launchNum == 0) {
				infoDialog.show();
			}
			
			ivInfo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					// The gong goes through whichever pool sp2 holds at tap time, which may have
					// been created by a neighboring page.
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					
					infoDialog.show();
				}
			});
			
			ivSign1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					// The restart animation runs on the tapped sign, p1; the static ivSign1 may
					// hold another page's sign view by now.
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					
					// RelMP then readyMediaplayer: a playing track is released by the first, any
					// other player by the second, and that fresh one before create replaces it.
					RelMP();
					readyMediaplayer();
					
					p1.startAnimation(roSign);
					
					try {
						mPlayer.release();
						// create returns a player already prepared with the raw track, or null
						// when creation fails. That player replaces the one released just above.
						mPlayer = MediaPlayer.create(getActivity(), R.raw.chakra_num_1);
						
						mPlayer.start();
						mPlayer.prepare();
						
					} catch(IllegalArgumentException e) {
						e.printStackTrace();
					} catch(SecurityException e) {
						e.printStackTrace();
					} catch(IllegalStateException e) {
						e.printStackTrace();
					} catch(IOException e) {
						e.printStackTrace();
					}
					
					// Started again outside the try. Looping is set here because a player from
					// create does not loop by default, so the track repeats until another page or
					// RelMP replaces it.
					mPlayer.start();
					mPlayer.setLooping(true);
					
				}
			});
			
			return rootView1;
		}
	}
	
	/**
	 * Page two: same structure as page one with a yellow-orange aura, the second track, and an
	 * info dialog that is built fresh on every tap.
	 */
	public static class Fragment2 extends Fragment {
		
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
								 Bundle savedInstanceState) {
			
			// Stops the current track before replacing the player. Because the pager builds
			// neighbors ahead, this can happen while the user is still on another page.
			mPlayer.stop();
			readyMediaplayer();
			RelMP();
			
			rootView2 = inflater.inflate(R.layout.fragment_2, container, false);
			rootView2.findViewById(R.id.frame2);
			
			ivSign1 = (ImageView) rootView2.findViewById(R.id.imageView_SignC7);
			aura = (ImageView) rootView2.findViewById(R.id.imageView_Sign1Aura);
			// Multiply tint for this page: white becomes (255, 200, 0), while red stays full and
			// blue is removed.
			aura.setColorFilter(Color.rgb(255, 200, 0), Mode.MULTIPLY);
			ivInfo1 = (ImageView) rootView2.findViewById(R.id.imageView_Info);
			a_ura2b = (ImageView) rootView2.findViewById(R.id.imageView_Aura2b);
			a_ura3 = (ImageView) rootView2.findViewById(R.id.imageView_Aura3);
			a_ura4 = (ImageView) rootView2.findViewById(R.id.imageView_Aura4);
			a_ura5 = (ImageView) rootView2.findViewById(R.id.imageView_Aura5);
			a_ura6 = (ImageView) rootView2.findViewById(R.id.imageView_Aura6);
			a_ura7 = (ImageView) rootView2.findViewById(R.id.imageView_Aura7);
			a_ura8 = (ImageView) rootView2.findViewById(R.id.imageView_Aura8);
			a_ura9 = (ImageView) rootView2.findViewById(R.id.imageView_Aura9);
			a_ura10 = (ImageView) rootView2.findViewById(R.id.imageView_Aura10);
			a_ura11 = (ImageView) rootView2.findViewById(R.id.imageView_Aura11);
			a_ura12 = (ImageView) rootView2.findViewById(R.id.imageView_Aura12);
			a_ura13 = (ImageView) rootView2.findViewById(R.id.imageView_Aura13);
			a_ura14 = (ImageView) rootView2.findViewById(R.id.imageView_Aura14);
			a_ura14.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura13.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura12.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura11.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura10.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura9.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura8.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura7.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura6.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura5.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura4.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura3.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura2b.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			
			aura.startAnimation(f);
			ivSign1.startAnimation(roSign);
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
			
			if(sp2 != null) {
				sp2.release();
			}
			// A new pool replaces the one from the page built before this one. Listeners on
			// earlier pages now play through this instance.
			sp2 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundIDclickGong = sp2.load(getActivity(), R.raw.tb6, 1);
			
			ivSign1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					
					RelMP();
					readyMediaplayer();
					
					// The rotation restarts on the tapped view, which belongs to this page even
					// when the static sign field has moved on.
					p1.startAnimation(roSign);
					
					try {
						mPlayer.release();
						// Loads the second track. Apart from the resource id, the tap sequence is
						// the same as on page one.
						mPlayer = MediaPlayer.create(getActivity(), R.raw.chakra_num_2);
						
						mPlayer.start();
						mPlayer.prepare();
						
					} catch(IllegalArgumentException e) {
						e.printStackTrace();
					} catch(SecurityException e) {
						e.printStackTrace();
					} catch(IllegalStateException e) {
						e.printStackTrace();
					} catch(IOException e) {
						e.printStackTrace();
					}
					
					// Starts playback and sets looping, since a player made by create does not
					// loop.
					mPlayer.start();
					mPlayer.setLooping(true);
					
				}
			});
			
			
			ivInfo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					// The info dialog is created on every tap and dropped after it closes.
					// Repeated taps can stack several dialogs.
					final Dialog dialog = new Dialog(getActivity());
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// info2 is this page's own text layout. Pages three to seven use info3 to
					// info7 in the same way.
					dialog.setContentView(R.layout.info2);
					dialog.setCancelable(true);
					dialog.show();
				}
			});
			
			return rootView2;
		}
	}
	
	/**
	 * Page three: the shared page structure with a yellow-green aura and the third track.
	 */
	public static class Fragment3 extends Fragment {
		
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
								 Bundle savedInstanceState) {
			
			// The same reset sequence as the other pages: stop, replace with a new idle player,
			// then release only if playing.
			mPlayer.stop();
			readyMediaplayer();
			RelMP();
			
			rootView3 = inflater.inflate(R.layout.fragment_3, container, false);
			rootView3.findViewById(R.id.frame3);
			
			ivSign1 = (ImageView) rootView3.findViewById(R.id.imageView_SignC7);
			aura = (ImageView) rootView3.findViewById(R.id.imageView_Sign1Aura);
			// Multiply tint for this page: white becomes (185, 250, 0).
			aura.setColorFilter(Color.rgb(185, 250, 0), Mode.MULTIPLY);
			ivInfo1 = (ImageView) rootView3.findViewById(R.id.imageView_Info);
			a_ura2b = (ImageView) rootView3.findViewById(R.id.imageView_Aura2b);
			a_ura3 = (ImageView) rootView3.findViewById(R.id.imageView_Aura3);
			a_ura4 = (ImageView) rootView3.findViewById(R.id.imageView_Aura4);
			a_ura5 = (ImageView) rootView3.findViewById(R.id.imageView_Aura5);
			a_ura6 = (ImageView) rootView3.findViewById(R.id.imageView_Aura6);
			a_ura7 = (ImageView) rootView3.findViewById(R.id.imageView_Aura7);
			a_ura8 = (ImageView) rootView3.findViewById(R.id.imageView_Aura8);
			a_ura9 = (ImageView) rootView3.findViewById(R.id.imageView_Aura9);
			a_ura10 = (ImageView) rootView3.findViewById(R.id.imageView_Aura10);
			a_ura11 = (ImageView) rootView3.findViewById(R.id.imageView_Aura11);
			a_ura12 = (ImageView) rootView3.findViewById(R.id.imageView_Aura12);
			a_ura13 = (ImageView) rootView3.findViewById(R.id.imageView_Aura13);
			a_ura14 = (ImageView) rootView3.findViewById(R.id.imageView_Aura14);
			a_ura14.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura13.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura12.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura11.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura10.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura9.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura8.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura7.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura6.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura5.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura4.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura3.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura2b.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			
			aura.startAnimation(f);
			ivSign1.startAnimation(roSign);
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
			
			if(sp2 != null) {
				sp2.release();
			}
			// The pool is rebuilt whenever this page's view is created, including when the pager
			// rebuilds it later.
			sp2 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundIDclickGong = sp2.load(getActivity(), R.raw.tb6, 1);
			
			ivSign1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					
					RelMP();
					readyMediaplayer();
					
					// The rotation restarts on the tapped view rather than on the shared sign
					// field.
					p1.startAnimation(roSign);
					
					try {
						mPlayer.release();
						// Loads the third track into a new prepared player that replaces the
						// shared one.
						mPlayer = MediaPlayer.create(getActivity(), R.raw.chakra_num_3);
						
						mPlayer.start();
						mPlayer.prepare();
						
					} catch(IllegalArgumentException e) {
						e.printStackTrace();
					} catch(SecurityException e) {
						e.printStackTrace();
					} catch(IllegalStateException e) {
						e.printStackTrace();
					} catch(IOException e) {
						e.printStackTrace();
					}
					
					// Playback begins here and loops until the shared player is replaced or
					// released.
					mPlayer.start();
					mPlayer.setLooping(true);
					
				}
			});
			
			
			
			ivInfo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					// A new dialog on every tap, with a transparent window background so only the
					// layout's own artwork shows.
					final Dialog dialog = new Dialog(getActivity());
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.info3);
					dialog.setCancelable(true);
					dialog.show();
				}
			});
			
			
			return rootView3;
		}
	}
	
	/**
	 * Page four: the shared page structure with a cyan-green aura and the fourth track.
	 */
	public static class Fragment4 extends Fragment {
		
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
								 Bundle savedInstanceState) {
			
			// The same player reset sequence as the other pages.
			mPlayer.stop();
			readyMediaplayer();
			RelMP();
			
			rootView4 = inflater.inflate(R.layout.fragment_4, container, false);
			rootView4.findViewById(R.id.frame4);
			
			ivSign1 = (ImageView) rootView4.findViewById(R.id.imageView_SignC7);
			aura = (ImageView) rootView4.findViewById(R.id.imageView_Sign1Aura);
			// Multiply tint for this page: white becomes (0, 255, 180), which removes the red
			// channel.
			aura.setColorFilter(Color.rgb(0, 255, 180), Mode.MULTIPLY);
			ivInfo1 = (ImageView) rootView4.findViewById(R.id.imageView_Info);
			a_ura2b = (ImageView) rootView4.findViewById(R.id.imageView_Aura2b);
			a_ura3 = (ImageView) rootView4.findViewById(R.id.imageView_Aura3);
			a_ura4 = (ImageView) rootView4.findViewById(R.id.imageView_Aura4);
			a_ura5 = (ImageView) rootView4.findViewById(R.id.imageView_Aura5);
			a_ura6 = (ImageView) rootView4.findViewById(R.id.imageView_Aura6);
			a_ura7 = (ImageView) rootView4.findViewById(R.id.imageView_Aura7);
			a_ura8 = (ImageView) rootView4.findViewById(R.id.imageView_Aura8);
			a_ura9 = (ImageView) rootView4.findViewById(R.id.imageView_Aura9);
			a_ura10 = (ImageView) rootView4.findViewById(R.id.imageView_Aura10);
			a_ura11 = (ImageView) rootView4.findViewById(R.id.imageView_Aura11);
			a_ura12 = (ImageView) rootView4.findViewById(R.id.imageView_Aura12);
			a_ura13 = (ImageView) rootView4.findViewById(R.id.imageView_Aura13);
			a_ura14 = (ImageView) rootView4.findViewById(R.id.imageView_Aura14);
			a_ura14.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura13.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura12.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura11.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura10.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura9.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura8.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura7.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura6.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura5.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura4.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura3.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura2b.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			
			aura.startAnimation(f);
			ivSign1.startAnimation(roSign);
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
			
			if(sp2 != null) {
				sp2.release();
			}
			// Replaces the gong pool made by whichever page was built most recently.
			sp2 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundIDclickGong = sp2.load(getActivity(), R.raw.tb6, 1);
			
			ivSign1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					
					RelMP();
					readyMediaplayer();
					
					// The rotation restarts on the tapped view.
					p1.startAnimation(roSign);
					
					try {
						mPlayer.release();
						// Loads the fourth track.
						mPlayer = MediaPlayer.create(getActivity(), R.raw.chakra_num_4);
						
						mPlayer.start();
						mPlayer.prepare();
						
					} catch(IllegalArgumentException e) {
						e.printStackTrace();
					} catch(SecurityException e) {
						e.printStackTrace();
					} catch(IllegalStateException e) {
						e.printStackTrace();
					} catch(IOException e) {
						e.printStackTrace();
					}
					
					// Starts the fourth track and keeps it looping.
					mPlayer.start();
					mPlayer.setLooping(true);
					
				}
			});
			
			
			ivInfo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					// The info dialog is rebuilt on each tap and opens with info4.
					final Dialog dialog = new Dialog(getActivity());
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.info4);
					dialog.setCancelable(true);
					dialog.show();
				}
			});
			
			return rootView4;
		}
	}
	
	/**
	 * Page five: the shared page structure with a violet aura and the fifth track. It also shows a
	 * hint toast whenever its view is built.
	 */
	public static class Fragment5 extends Fragment {
		
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
								 Bundle savedInstanceState) {
			
			// The same player reset sequence as the other pages.
			mPlayer.stop();
			readyMediaplayer();
			RelMP();
			
			// Two long toasts with the same text are queued, so the hint stays on screen for twice
			// the long duration. Because the pager builds page five ahead, this also happens while
			// page four is showing.
			for(int i = 0; i < 2; i++) {
				Toast.makeText(getActivity(), "Touch the Mandala to play music !", Toast.LENGTH_LONG).show();
			}
			
			rootView5 = inflater.inflate(R.layout.fragment_5, container, false);
			rootView5.findViewById(R.id.frame5);
			
			ivSign1 = (ImageView) rootView5.findViewById(R.id.imageView_SignC7);
			aura = (ImageView) rootView5.findViewById(R.id.imageView_Sign1Aura);
			// Multiply tint for this page: white becomes (140, 0, 255), which removes the green
			// channel.
			aura.setColorFilter(Color.rgb(140, 0, 255), Mode.MULTIPLY);
			ivInfo1 = (ImageView) rootView5.findViewById(R.id.imageView_Info);
			a_ura2b = (ImageView) rootView5.findViewById(R.id.imageView_Aura2b);
			a_ura3 = (ImageView) rootView5.findViewById(R.id.imageView_Aura3);
			a_ura4 = (ImageView) rootView5.findViewById(R.id.imageView_Aura4);
			a_ura5 = (ImageView) rootView5.findViewById(R.id.imageView_Aura5);
			a_ura6 = (ImageView) rootView5.findViewById(R.id.imageView_Aura6);
			a_ura7 = (ImageView) rootView5.findViewById(R.id.imageView_Aura7);
			a_ura8 = (ImageView) rootView5.findViewById(R.id.imageView_Aura8);
			a_ura9 = (ImageView) rootView5.findViewById(R.id.imageView_Aura9);
			a_ura10 = (ImageView) rootView5.findViewById(R.id.imageView_Aura10);
			a_ura11 = (ImageView) rootView5.findViewById(R.id.imageView_Aura11);
			a_ura12 = (ImageView) rootView5.findViewById(R.id.imageView_Aura12);
			a_ura13 = (ImageView) rootView5.findViewById(R.id.imageView_Aura13);
			a_ura14 = (ImageView) rootView5.findViewById(R.id.imageView_Aura14);
			a_ura14.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura13.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura12.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura11.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura10.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura9.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura8.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura7.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura6.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura5.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura4.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura3.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura2b.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			
			aura.startAnimation(f);
			ivSign1.startAnimation(roSign);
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
			
			if(sp2 != null) {
				sp2.release();
			}
			// Replaces the shared gong pool.
			sp2 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundIDclickGong = sp2.load(getActivity(), R.raw.tb6, 1);
			
			ivSign1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					
					RelMP();
					readyMediaplayer();
					
					// The rotation restarts on the tapped view.
					p1.startAnimation(roSign);
					
					try {
						mPlayer.release();
						// Loads the fifth track.
						mPlayer = MediaPlayer.create(getActivity(), R.raw.chakra_num_5);
						
						mPlayer.start();
						mPlayer.prepare();
						
					} catch(IllegalArgumentException e) {
						e.printStackTrace();
					} catch(SecurityException e) {
						e.printStackTrace();
					} catch(IllegalStateException e) {
						e.printStackTrace();
					} catch(IOException e) {
						e.printStackTrace();
					}
					
					// Starts the fifth track and keeps it looping.
					mPlayer.start();
					mPlayer.setLooping(true);
					
				}
			});
			
			
			ivInfo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					// A new dialog with info5 on every tap.
					final Dialog dialog = new Dialog(getActivity());
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.info5);
					dialog.setCancelable(true);
					dialog.show();
				}
			});
			
			return rootView5;
		}
	}
	
	/**
	 * Page six: the shared page structure with a pink aura and the sixth track.
	 */
	public static class Fragment6 extends Fragment {
		
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
								 Bundle savedInstanceState) {
			
			// The same player reset sequence as the other pages.
			mPlayer.stop();
			readyMediaplayer();
			RelMP();
			
			rootView6 = inflater.inflate(R.layout.fragment_6, container, false);
			rootView6.findViewById(R.id.frame6);
			
			ivSign1 = (ImageView) rootView6.findViewById(R.id.imageView_SignC7);
			aura = (ImageView) rootView6.findViewById(R.id.imageView_Sign1Aura);
			// Multiply tint for this page: white becomes (255, 80, 220).
			aura.setColorFilter(Color.rgb(255, 80, 220), Mode.MULTIPLY);
			ivInfo1 = (ImageView) rootView6.findViewById(R.id.imageView_Info);
			a_ura2b = (ImageView) rootView6.findViewById(R.id.imageView_Aura2b);
			a_ura3 = (ImageView) rootView6.findViewById(R.id.imageView_Aura3);
			a_ura4 = (ImageView) rootView6.findViewById(R.id.imageView_Aura4);
			a_ura5 = (ImageView) rootView6.findViewById(R.id.imageView_Aura5);
			a_ura6 = (ImageView) rootView6.findViewById(R.id.imageView_Aura6);
			a_ura7 = (ImageView) rootView6.findViewById(R.id.imageView_Aura7);
			a_ura8 = (ImageView) rootView6.findViewById(R.id.imageView_Aura8);
			a_ura9 = (ImageView) rootView6.findViewById(R.id.imageView_Aura9);
			a_ura10 = (ImageView) rootView6.findViewById(R.id.imageView_Aura10);
			a_ura11 = (ImageView) rootView6.findViewById(R.id.imageView_Aura11);
			a_ura12 = (ImageView) rootView6.findViewById(R.id.imageView_Aura12);
			a_ura13 = (ImageView) rootView6.findViewById(R.id.imageView_Aura13);
			a_ura14 = (ImageView) rootView6.findViewById(R.id.imageView_Aura14);
			a_ura14.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura13.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura12.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura11.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura10.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura9.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura8.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura7.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura6.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura5.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura4.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura3.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura2b.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			
			aura.startAnimation(f);
			ivSign1.startAnimation(roSign);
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
			
			if(sp2 != null) {
				sp2.release();
			}
			// Replaces the shared gong pool.
			sp2 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundIDclickGong = sp2.load(getActivity(), R.raw.tb6, 1);
			
			ivSign1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					
					RelMP();
					readyMediaplayer();
					
					// The rotation restarts on the tapped view.
					p1.startAnimation(roSign);
					
					try {
						mPlayer.release();
						// Loads the sixth track.
						mPlayer = MediaPlayer.create(getActivity(), R.raw.chakra_num_6);
						
						mPlayer.start();
						mPlayer.prepare();
						
					} catch(IllegalArgumentException e) {
						e.printStackTrace();
					} catch(SecurityException e) {
						e.printStackTrace();
					} catch(IllegalStateException e) {
						e.printStackTrace();
					} catch(IOException e) {
						e.printStackTrace();
					}
					
					// Starts the sixth track and keeps it looping.
					mPlayer.start();
					mPlayer.setLooping(true);
					
				}
			});
			
			ivInfo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					// A new dialog with info6 on every tap.
					final Dialog dialog = new Dialog(getActivity());
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.info6);
					dialog.setCancelable(true);
					dialog.show();
				}
			});
			
			return rootView6;
		}
	}
	
	/**
	 * Page seven: the shared page structure with the seventh track. It applies no aura tint, so
	 * the glow keeps its drawable's own colors.
	 */
	public static class Fragment7 extends Fragment {
		
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
								 Bundle savedInstanceState) {
			
			// The same player reset sequence as the other pages.
			mPlayer.stop();
			readyMediaplayer();
			RelMP();
			
			rootView7 = inflater.inflate(R.layout.fragment_7, container, false);
			rootView7.findViewById(R.id.frame7);
			
			ivSign1 = (ImageView) rootView7.findViewById(R.id.imageView_SignC7);
			// This is the only page that leaves the aura untinted.
			aura = (ImageView) rootView7.findViewById(R.id.imageView_Sign1Aura);
			ivInfo1 = (ImageView) rootView7.findViewById(R.id.imageView_Info);
			a_ura2b = (ImageView) rootView7.findViewById(R.id.imageView_Aura2b);
			a_ura3 = (ImageView) rootView7.findViewById(R.id.imageView_Aura3);
			a_ura4 = (ImageView) rootView7.findViewById(R.id.imageView_Aura4);
			a_ura5 = (ImageView) rootView7.findViewById(R.id.imageView_Aura5);
			a_ura6 = (ImageView) rootView7.findViewById(R.id.imageView_Aura6);
			a_ura7 = (ImageView) rootView7.findViewById(R.id.imageView_Aura7);
			a_ura8 = (ImageView) rootView7.findViewById(R.id.imageView_Aura8);
			a_ura9 = (ImageView) rootView7.findViewById(R.id.imageView_Aura9);
			a_ura10 = (ImageView) rootView7.findViewById(R.id.imageView_Aura10);
			a_ura11 = (ImageView) rootView7.findViewById(R.id.imageView_Aura11);
			a_ura12 = (ImageView) rootView7.findViewById(R.id.imageView_Aura12);
			a_ura13 = (ImageView) rootView7.findViewById(R.id.imageView_Aura13);
			a_ura14 = (ImageView) rootView7.findViewById(R.id.imageView_Aura14);
			a_ura14.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura13.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura12.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura11.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura10.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura9.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura8.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura7.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura6.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura5.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura4.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura3.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			a_ura2b.setColorFilter(Color.WHITE, Mode.MULTIPLY);
			
			aura.startAnimation(f);
			ivSign1.startAnimation(roSign);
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
			
			if(sp2 != null) {
				sp2.release();
			}
			// Replaces the shared gong pool. As the last page, its pool stays current until page
			// six or another page is rebuilt.
			sp2 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundIDclickGong = sp2.load(getActivity(), R.raw.tb6, 1);
			
			ivSign1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					
					RelMP();
					readyMediaplayer();
					
					// The rotation restarts on the tapped view.
					p1.startAnimation(roSign);
					
					try {
						mPlayer.release();
						// Loads the seventh track.
						mPlayer = MediaPlayer.create(getActivity(), R.raw.chakra_num_7);
						
						mPlayer.start();
						mPlayer.prepare();
						
					} catch(IllegalArgumentException e) {
						e.printStackTrace();
					} catch(SecurityException e) {
						e.printStackTrace();
					} catch(IllegalStateException e) {
						e.printStackTrace();
					} catch(IOException e) {
						e.printStackTrace();
					}
					
					// Starts the seventh track and keeps it looping.
					mPlayer.start();
					mPlayer.setLooping(true);
					
				}
			});
			
			
			ivInfo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					sp2.play(soundIDclickGong, 0.3f, 0.3f, 0, 0, 1);
					// A new dialog with info7 on every tap.
					final Dialog dialog = new Dialog(getActivity());
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.info7);
					dialog.setCancelable(true);
					dialog.show();
				}
			});
			
			// Explicitly makes the info icon visible, which none of the other pages do.
			ivInfo1.setVisibility(View.VISIBLE);
			
			return rootView7;
		}
	}
	
	/**
	 * Replaces the default back handling. super is never called, so back only opens this dialog,
	 * and the activity ends through the Exit or data buttons.
	 */
	@Override
	public void onBackPressed() {
		final Dialog dialogExit = new Dialog(MainActivity.this);
		dialogExit.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogExit.setContentView(R.layout.dialog_vihod);
		// Not cancelable: back and outside taps leave it open. Only Cancel, Exit and the data link
		// close it, while the link and store buttons leave it open behind the opened page.
		dialogExit.setCancelable(false);
		
		Button brate = (Button) dialogExit.findViewById(R.id.button_Rate);
		Button bexit = (Button) dialogExit.findViewById(R.id.button_Exit);
		Button bcancel = (Button) dialogExit.findViewById(R.id.button_Cancek);
		Button bbuy = (Button) dialogExit.findViewById(R.id.button_Buy);
		TextView license = (TextView) dialogExit.findViewById(R.id.textViewL);
		TextView policy = (TextView) dialogExit.findViewById(R.id.textView);
		TextView sendData = (TextView) dialogExit.findViewById(R.id.textViewData);
		ImageView ivAd1 = (ImageView) dialogExit.findViewById(R.id.imageViewAd);
		
		// The same yellow multiply tint as the rating dialog's buttons.
		brate.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
		bexit.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
		bcancel.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
		bbuy.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
		
		// Opens the music license page in a browser. Both branches use the same address.
		license.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.enlightenedaudio.com/music-license"));
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.enlightenedaudio.com/music-license"));
					startActivity(intent);
				}
			}
		});
		
		// Resets consent. The track is stopped if playing, the dialog is closed, Splash is opened,
		// and its three consent keys are set back to 0 through Splash's static editor before this
		// activity finishes.
		sendData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				
				RelMP();
				
				dialogExit.cancel();
				
				Intent intent = new Intent(getApplicationContext(), Splash.class);
				startActivity(intent);
				
				// Written through Splash.ed, so these keys go to the preferences that editor
				// belongs to, not to sPref.
				Splash.ed.putInt("Agreement", 0);
				Splash.ed.putInt("Personalized", 0);
				Splash.ed.putInt("NonPersonalized", 0);
				Splash.ed.commit();
				
				finish();
			}
		});
		
		// Opens the privacy policy page. Both branches use the same address.
		policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/"));
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/"));
					startActivity(intent);
				}
			}
		});
		
		// Opens this app's store listing the same way as the rating dialog, but it does not set
		// the "rated" flag.
		brate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvorio.mandalamusic"));
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.fenvorio.mandalamusic"));
					startActivity(intent);
				}
			}
		});
		
		// Closes the dialog, releases the player if a track is playing, and finishes the activity.
		bexit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				dialogExit.cancel();
				RelMP();
				finish();
			}
		});
		

		// Closes the dialog and leaves the current page and track as they were.
		bcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				dialogExit.cancel();
			}
		});
		
		// Opens the store listing of a separate paid app, trying the store app first and then the
		// web page.
		bbuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvorio.chakrasnumber1pro"));
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.fenvorio.chakrasnumber1pro"));
					startActivity(intent);
				}
			}
		});
		

		// The ad image opens another app's store listing, with the same fallback from the store
		// app to the web page.
		ivAd1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.solfeggiomedi"));
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.app.solfeggiomedi"));
					startActivity(intent);
				}
			}
		});
		
		// The dialog and its listeners are rebuilt on every back press.
		dialogExit.show();
	}
	
}
