/*
 * Shows the pop_up layout as a full activity and, when its submit button is pressed, opens the AI
 * screen or the rank prediction screen depending on which radio button is checked.
 */
package com.quabetix.collegeconnect.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.quabetix.collegeconnect.R;

public class Pop_Up extends AppCompatActivity {

    private Button btnOpenPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_up);

        RadioGroup radioGroup = findViewById(R.id.radioGroupRecommendation);
        Button btnSubmit = findViewById(R.id.btnSubmitPopup);

        btnSubmit.setOnClickListener(v -> {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            // With no button checked the id is -1, which matches neither branch, so a tap does
            // nothing and this activity stays open.
            if (selectedId == R.id.radioAI) {
                Intent intent = new Intent(this, Ai_Activity.class);
                startActivity(intent);
            } else if (selectedId == R.id.radioCET) {
                Intent intent = new Intent(this, PredictRankActivity.class);
                startActivity(intent);
            }
        });
    }
}
