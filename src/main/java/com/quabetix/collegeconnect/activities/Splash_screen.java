/*
 * Shows a splash layout for a fixed delay and then replaces itself with the main activity. On the
 * first launch it also stores a JSON list of three default college entries under "College_ids" in
 * the app's private preferences. It then clears the "isFirst" flag so later launches skip that
 * step.
 */
package com.quabetix.collegeconnect.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.quabetix.collegeconnect.R;
import com.quabetix.collegeconnect.classes.College_cart_data;

import java.util.ArrayList;
import java.util.List;

public class Splash_screen extends AppCompatActivity {
    /**
     * Delay in milliseconds; 1500 means the main screen opens 1.5 seconds after onCreate.
     */
    private static int SPLASH_SCREEN_TIME_OUT = 1500;
    Intent i;
    private SharedPreferences prefs;
    boolean isFirst;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        prefs = getSharedPreferences(
                "com.quabetix.collegeconnect.activities", Context.MODE_PRIVATE);
        gson = new Gson();
        Log.d("splash", "onCreate: "+prefs.getBoolean("verified",false));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!prefs.getBoolean("verified",false)) {
                    i = new Intent(Splash_screen.this,
                            MainActivity.class);
                }else {
                    i = new Intent(Splash_screen.this,
                            MainActivity.class);
                }
                startActivity(i);
                // finish() removes the splash from the back stack, so Back from the main activity
                // does not return here.
                finish();
            }
        }, SPLASH_SCREEN_TIME_OUT);

        isFirst = prefs.getBoolean("isFirst", true);

        if (isFirst) {
            Log.d("splash", "onCreate: isFirst");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isFirst", false);

            List<College_cart_data> myList = new ArrayList<>();
            myList.add(new College_cart_data(1002,"Government College of Engineering, Amravati","Amravati"));
            myList.add(new College_cart_data(6271,"Pune Institute of Computer Technology, Dhankavdi, Pune","Pune"));
            myList.add(new College_cart_data(3185,"Vivekanand Education Society's Institute of Technology, Chembur, Mumbai","Mumbai"));

            // Gson writes the list as a JSON array, so readers must deserialize it as a list of
            // College_cart_data to get the entries back.
            String json = gson.toJson(myList);
            editor.putString("College_ids", json);
            // apply() writes to disk asynchronously, but the in-memory preferences reflect the
            // change at once.
            editor.apply();

        }
        Log.d("splash", "onCreate: issecond");

    }
}
