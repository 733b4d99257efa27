/*
 * Lets the user pick a session length of 1, 3, 5, 7 or 10 minutes, then opens MediChak1. Each
 * choice plays a click, stores the number in the static minutesTimer and tints the chosen button
 * red and the other four white, so only one looks selected. minutesTimer is public and static, so
 * it outlives this activity and is not passed in the intent. The click SoundPool is created in
 * onCreate and released in onDestroy.
 */
package com.fenvorio.mandalamusic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

public class TimerSelect extends Activity {

    /**
     * Holds minutes once a button sets it. The initial 1000 stays if OK is tapped before any
     * choice, and a choice carries over to later visits in the same process.
     */
    public static int minutesTimer = 1000;
    /**
     * Static pool shared by the click handlers. Because onDestroy releases it, every onCreate
     * builds a new one.
     */
    public static SoundPool sp;
    public static int soundIDclick;
    public static CountDownTimer myTimer;
    public static CountDownTimer myTimerFade1;
    public ImageView btnOK;
    public ImageView btn1;
    public ImageView btn3;
    public ImageView btn5;
    public ImageView btn7;
    public ImageView btn10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_select);

        // Clicking sound effect
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // load runs asynchronously, so a tap before loading finishes may play nothing.
        soundIDclick = sp.load(this, R.raw.knop, 1);

        // OK button
        btnOK = (ImageView) findViewById(R.id.imageViewOkay);

        btn1 = (ImageView) findViewById(R.id.imageViewM1);
        btn3 = (ImageView) findViewById(R.id.imageViewM3);
        btn5 = (ImageView) findViewById(R.id.imageViewM5);
        btn7 = (ImageView) findViewById(R.id.imageViewM7);
        btn10 = (ImageView) findViewById(R.id.imageViewM10);


        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Volume 0.3 on both channels, priority 0, no loop, normal rate.
                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);

                // With MULTIPLY, red tints the chosen button and white leaves the others untinted,
                // which clears any earlier selection.
                minutesTimer = 1;

                btn1.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                btn3.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn5.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn7.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn10.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);

                // Same pattern as the 1-minute button: store 3, tint this button red and reset the
                // rest.
                minutesTimer = 3;
                btn1.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn3.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                btn5.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn7.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn10.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);

                minutesTimer = 5;


                btn1.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn3.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn5.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                btn7.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn10.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);


            }
        });

        btn7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);

                minutesTimer = 7;

                btn1.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn3.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn5.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn7.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                btn10.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        });

        btn10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                sp.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1);


                // Largest choice; each handler sets every button's filter, so the order of taps
                // does not matter.
                minutesTimer = 10;


                btn1.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn3.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn5.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn7.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                btn10.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

            }
        });



        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                // No extras are added to the intent. MediChak1 is started without finishing this
                // screen, so TimerSelect stays in the back stack.
                Intent i = new Intent(getApplicationContext(), MediChak1.class);

                // Start the Intent


                startActivity(i);


            }
        });

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sound pool built in onCreate.
        sp.release();
    }

    @Override
    public void onBackPressed() {

        // Back goes to MainActivity and finishes this screen, rather than returning to whatever
        // activity lies below.
        Intent i = new Intent(getApplicationContext(), MainActivity.class);

        // Start the Intent


        startActivity(i);
        finish();

    }



}
