/*
 * Holds the splash layout for three seconds on a background thread, then opens the tutorial on a
 * first launch or the main screen otherwise, finishing itself either way.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;

public class SplashScreenActivity extends Activity {

    Handler handler;
    private Thread threadSplashScreenActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        handler = new Handler();

        threadSplashScreenActivity = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                    // DataManager decides between the tutorial and the main screen.
                    if (DataManager.getInstance().isFirstTime()) {
                        Intent tutoActivity = new Intent(SplashScreenActivity.this, TutoAppFullScreenActivity.class);
                        startActivity(tutoActivity);
                        finish();
                    } else {
                        Intent mainActivity = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(mainActivity);
                        finish();
                    }
                } catch (Exception e) {
                    System.out.println("\nException sur le thread de SplashScreenActivity : \n" + e + "\n");
                }
            }
        };
        threadSplashScreenActivity.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving during the wait (Back) stops the thread, so no screen opens afterwards.
        threadSplashScreenActivity.interrupt();
        super.onDestroy();
    }
}
