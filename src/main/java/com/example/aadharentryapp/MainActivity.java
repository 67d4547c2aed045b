/*
 * Splash screen that plays a zoom-in animation on its image, waits two seconds on a worker thread,
 * then opens check_version and finishes itself so that Back does not return here.
 */
package com.example.aadharentryapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    ImageView img_start_app;
    Animation ani;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        img_start_app=findViewById(R.id.img_activity_main_start_app);
        ani= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_in);
        img_start_app.startAnimation(ani);
        Thread background = new Thread() {
            public void run() {

                try {
                    // Thread will sleep for 2 seconds
                    sleep(2 * 1000);

                    // After 2 seconds redirect to another intent
                    Intent i=new Intent(getBaseContext(),check_version.class);
                    // startActivity and finish are called from the background thread; if either
                    // throws, the empty catch swallows the exception and the splash stays on
                    // screen.
                    startActivity(i);

                    //Remove activity
                    finish();
                } catch (Exception e) {

                }
            }
        };

        // start thread
        background.start();

    }
}
