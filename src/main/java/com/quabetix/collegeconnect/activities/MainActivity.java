/*
 * Keeps the home screen's saved-college list in step with SharedPreferences. onResume parses the
 * College_ids JSON into a new College_cart adapter, and onPause writes that adapter's list back.
 * Another activity can rewrite College_ids while this one is paused, so the read has to happen on
 * every resume rather than once in onCreate.
 */
package com.quabetix.collegeconnect.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quabetix.collegeconnect.R;
import com.quabetix.collegeconnect.adapters.College_cart;
import com.quabetix.collegeconnect.adapters.home_yt_banner;
import com.quabetix.collegeconnect.adapters.yt_banner;
import com.quabetix.collegeconnect.classes.College_cart_data;

import java.util.ArrayList;

/**
 * Home screen: the banners, the prediction poster, the way into the college list and the saved
 * colleges. The saved list is read from College_ids on every return and written back on leaving,
 * so removals last and favourites made in College_details show up.
 */
public class MainActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    private Gson gson;
    private RecyclerView saved_colleges;
    private College_cart mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The same preferences file as Splash_screen and College_details.
        prefs = getSharedPreferences("com.quabetix.collegeconnect.activities", MODE_PRIVATE);
        gson = new Gson();

        ViewPager home_pager = findViewById(R.id.home_pager);
        home_pager.setAdapter(new home_yt_banner(this));
        RecyclerView banner_list = findViewById(R.id.banner_list);
        // The horizontal layout makes the yt_banner strip a row of cards that scrolls sideways.
        banner_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        banner_list.setAdapter(new yt_banner(this));

        saved_colleges = findViewById(R.id.saved_colleges);
        saved_colleges.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.browse_colleges).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Colleges.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "[]" default makes a first run, with nothing stored yet, parse to an empty list. The
        // TypeToken supplies the element type, which Gson cannot recover from ArrayList alone.
        ArrayList<College_cart_data> list = gson.fromJson(prefs.getString("College_ids", "[]"),
                new TypeToken<ArrayList<College_cart_data>>() {}.getType());
        // A new adapter is built on each resume, so mAdapter always holds the list just read.
        // onPause needs this field to be set, and the lifecycle runs onResume before any onPause.
        mAdapter = new College_cart(list, this, 1);
        saved_colleges.setAdapter(mAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the adapter's current mlist, so rows deleted in College_cart stay gone on the
        // next read. apply() stores the value in the background.
        prefs.edit().putString("College_ids", gson.toJson(mAdapter.mlist)).apply();
    }
}
