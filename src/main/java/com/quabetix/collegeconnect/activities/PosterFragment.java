/*
 * Inflates a poster whose button opens the same pop_up layout in a dialog rather than an activity.
 * Submitting the dialog launches the AI screen or the rank prediction screen for the checked
 * option and then closes the dialog.
 */
package com.quabetix.collegeconnect.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.quabetix.collegeconnect.R;

public class PosterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_predict_college_poster, container, false);
        MaterialButton openPopupButton = view.findViewById(R.id.poster_button);

        openPopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupDialog(); // Show the popup dialog when the button is clicked

            }
        });
        return view;
    }

    private void showPopupDialog() {
        // A fresh dialog, with its own views and listener, is built on every poster tap, using the
        // hosting activity as its context.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.pop_up);
        dialog.setCancelable(true);  // Allows dismissing with the back button or outside tap

        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroupRecommendation);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmitPopup);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                if (selectedId == R.id.radioAI) {
                    startActivity(new Intent(getActivity(), Ai_Activity.class));
                } else if (selectedId == R.id.radioCET) {
                    startActivity(new Intent(getActivity(), PredictRankActivity.class));
                }
                // Dismissal runs whether or not an option was checked, so submitting with nothing
                // selected just closes the dialog without navigating.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
