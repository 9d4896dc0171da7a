/*
 * Holds no state and wires no listeners of its own; it only shows a layout.
 */
package com.quabetix.collegeconnect.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quabetix.collegeconnect.R;

public class PredictCollege extends AppCompatActivity {
    /**
     * Sets the user_details layout as this activity's content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_details);
    }
}
