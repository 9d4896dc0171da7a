/*
 * Shows colleges read from a bundled JSON resource in a RecyclerView and narrows them by name,
 * region, autonomy status and branch. onCreate parses every record once into viewItems. Each edit
 * of the search box filters Current_data by name. The filter sheet writes its chips, checkboxes
 * and dropdown into the division, Branch and autonomy_state fields and rebuilds Current_data from
 * the full list. updateFilter copies those fields into each freshly inflated sheet and back out,
 * so the sheet reopens with the last applied choices.
 */
package com.quabetix.collegeconnect.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.quabetix.collegeconnect.R;
import com.quabetix.collegeconnect.adapters.College_data_RecyclerAdapter;
import com.quabetix.collegeconnect.classes.College_data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Colleges extends AppCompatActivity {
    private static final String TAG = "Colleges";
    private TextView et_search;
    private View bottom_sheet;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private College_data_RecyclerAdapter mAdapter;
    /**
     * Search base: the same list object as viewItems after onCreate or clearFilter, otherwise the
     * last applyFilter result. Search never replaces it, so each keystroke filters this base again
     * rather than the previous search result.
     */
    private List<College_data> Current_data;
    private List<College_data> viewItems = new ArrayList<>();
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;
    private ImageButton bt_filter;
    /**
     * Selected regions. An unchecked slot holds "Null", which never equals a region once
     * applyFilter lowercases it, so colleges of that region are dropped.
     */
    String[] division = {"amravati", "aurangabad", "mumbai", "pune", "nagpur", "nashik"};
    /**
     * Branch codes in the slot order updateFilter ties to chips: chip1 sets 1, chip2 sets 4 and
     * chip3 sets 2, while chip8 alone drives slots 7 to 11 (codes 7, 9, 10, 11, 12). An unchecked
     * slot holds -1.
     */
    Integer[] Branch = {1, 4, 2, 6, 3, 5, 8, 7, 9, 10, 11, 12};
    String autonomy_state = "All";
    private static final String[] Autonomy_state = new String[]{
            "All", "Autonomous", "Non-Autonomous"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleges);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        et_search = findViewById(R.id.et_search);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
        bt_filter = findViewById(R.id.bt_filter);
        bt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheetDialog();
            }
        });


        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new College_data_RecyclerAdapter(Colleges.this, viewItems);
        mRecyclerView.setAdapter(mAdapter);

        addItemsFromJSON();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For empty text contains("") is true, so clearing the box shows every item of
                // Current_data.
                Colleges.this.search_filter(s.toString());

            }
        });
        // Aliasing viewItems makes the first searches scan every loaded college; the watcher above
        // only fires on later edits, after this assignment.
        Current_data = viewItems;
    }

    /**
     * Case-insensitive substring match on the name only, so "pune" keeps any name containing
     * "Pune". Current_data is left unchanged.
     */
    private void search_filter(String text) {
        ArrayList<College_data> filtered_list = new ArrayList<>();
        for (College_data item : Current_data) {
            if (item.getInstitute_Name().toLowerCase().contains(text.toLowerCase())) {
                filtered_list.add(item);
            }
        }
        mAdapter.filterList(filtered_list);
    }

    /**
     * Each element needs all six keys with matching types. The first failure throws JSONException,
     * which ends the loop, keeps the records already added and is only logged. A read failure is
     * handled the same way and leaves the list empty.
     */
    private void addItemsFromJSON() {
        try {
            String jsonDataString = readJSONDataFromFile();
            JSONArray jsonArray = new JSONArray(jsonDataString);
            for (int i = 0; i < jsonArray.length(); ++i) {

                JSONObject itemObj = jsonArray.getJSONObject(i);
                int Code = itemObj.getInt("Institute_Code");
                String Name = itemObj.getString("Institute_Name");
                String Region = itemObj.getString("Region");
                String District = itemObj.getString("District");
                String Autonomy_Status = itemObj.getString("Autonomy_Status");
                JSONArray Branchs = itemObj.getJSONArray("branchs");

                College_data item = new College_data(Code, Name, Region, District, Autonomy_Status, Branchs);
                viewItems.add(item);
            }

        } catch (JSONException | IOException e) {
            Log.d(TAG, "addItemsFromJSON: ", e);
        }
    }

    /**
     * readLine drops line breaks, so the lines are joined with nothing between them; the JSON
     * still parses because breaks between tokens are only whitespace.
     */
    private String readJSONDataFromFile() throws IOException {

        InputStream inputStream = null;
        StringBuilder builder = new StringBuilder();

        try {
            String jsonDataString = null;
            inputStream = getResources().openRawResource(R.raw.colleges_list);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            while ((jsonDataString = bufferedReader.readLine()) != null) {
                builder.append(jsonDataString);
            }

        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return new String(builder);
    }

    /**
     * Each call inflates new views and builds a new dialog, so choices persist only in the fields,
     * which updateFilter copies into the views first.
     */
    private void showBottomSheetDialog() {
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        final View view = getLayoutInflater().inflate(R.layout.filter_bottom_sheet, null);
        updateFilter(view, "Update");

        // Get the AutoCompleteTextView and set its adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, Autonomy_state);
        AutoCompleteTextView dropdown = view.findViewById(R.id.autonomy_state);
        dropdown.setAdapter(adapter);
        dropdown.setSelection(0);


        view.findViewById(R.id.bt_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                clearFilter();
            }
        });
        view.findViewById(R.id.apply_filter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // The inflated view outlives the dismissal, so applyFilter can still read its
                // checked states after the dismiss listener has cleared the dialog field.
                applyFilter(view);
            }
        });

        mBottomSheetDialog = new BottomSheetDialog(Colleges.this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mBottomSheetDialog.show();

        // Remove the reference when dismissed
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Saves the sheet choices, then keeps each college whose region is selected, whose status
     * matches autonomy_state unless that is "All", and which has at least one code in Branch. It
     * scans viewItems, not Current_data, so filters never stack, and the search text is not
     * reapplied. For example, with only chip1 ticked Branch is {1, -1, ..., -1}, and a college
     * with branchs [4, 1] is kept because of its 1.
     */
    private void applyFilter(@NonNull final View view) {
        updateFilter(view, "Set");
        Boolean temp;

        List<College_data> filtered_list = new ArrayList<>();

        for (College_data item : viewItems) {
            if (!Arrays.asList(division).contains(item.getRegion().toLowerCase())) {
                continue;
            }
            if (!item.getAutonomy_Status().equals(autonomy_state) && !autonomy_state.trim().equals("All")) {
                continue;
            }
            // Checking for branchs
            JSONArray branchArray = item.getBranchs();
            temp = false;
            for (int i = 0; i < branchArray.length(); i++) {
                // optInt yields 0 for a non-numeric entry. A college with an empty branch array
                // never sets temp and is skipped.
                int branchInt = branchArray.optInt(i); // Retrieve the integer value from the JSONArray
                if (Arrays.asList(Branch).contains(branchInt)) {
                    temp = true;
                    Log.d(TAG, "applyFilter: TRUE");
                    break;
                }
            }
            if (!temp) {
                continue;
            }
            filtered_list.add(item);
        }

        Current_data = filtered_list;
        mAdapter.filterList(filtered_list);
    }

    /**
     * "Set" copies the views into the fields and "Update" copies the fields into the views; any
     * other value does nothing. Both halves must keep the same slot pairing, or a reopened sheet
     * would show different choices from the applied ones.
     */
    private void updateFilter(@NonNull final View view, String type) {
        Chip branch1 = view.findViewById(R.id.chip1);
        Chip branch2 = view.findViewById(R.id.chip2);
        Chip branch3 = view.findViewById(R.id.chip3);
        Chip branch4 = view.findViewById(R.id.chip4);
        Chip branch5 = view.findViewById(R.id.chip5);
        Chip branch6 = view.findViewById(R.id.chip6);
        Chip branch7 = view.findViewById(R.id.chip7);
        Chip branch8 = view.findViewById(R.id.chip8);
        AutoCompleteTextView autonomy = view.findViewById(R.id.autonomy_state);
        CheckBox ch_amt = view.findViewById(R.id.chk_amt);
        CheckBox ch_aug = view.findViewById(R.id.chk_aug);
        CheckBox ch_mum = view.findViewById(R.id.chk_mum);
        CheckBox ch_pune = view.findViewById(R.id.chk_pune);
        CheckBox ch_nag = view.findViewById(R.id.chk_nag);
        CheckBox ch_nash = view.findViewById(R.id.chk_nash);
        if (type == "Set") {
            Branch[0] = branch1.isChecked() ? 1 : -1;
            Branch[1] = branch2.isChecked() ? 4 : -1;
            Branch[2] = branch3.isChecked() ? 2 : -1;
            Branch[3] = branch4.isChecked() ? 6 : -1;
            Branch[4] = branch5.isChecked() ? 3 : -1;
            Branch[5] = branch6.isChecked() ? 5 : -1;
            Branch[6] = branch7.isChecked() ? 8 : -1;
            Branch[7] = branch8.isChecked() ? 7 : -1;
            Branch[8] = branch8.isChecked() ? 9 : -1;
            Branch[9] = branch8.isChecked() ? 10 : -1;
            Branch[10] = branch8.isChecked() ? 11 : -1;
            Branch[11] = branch8.isChecked() ? 12 : -1;

            // The dropdown text is taken as typed, so a value outside the three options keeps only
            // colleges whose status equals it exactly.
            autonomy_state = autonomy.getText().toString();

            division[0] = ch_amt.isChecked() ? "amravati" : "Null";
            division[1] = ch_aug.isChecked() ? "aurangabad" : "Null";
            division[2] = ch_mum.isChecked() ? "mumbai" : "Null";
            division[3] = ch_pune.isChecked() ? "pune" : "Null";
            division[4] = ch_nag.isChecked() ? "nagpur" : "Null";
            division[5] = ch_nash.isChecked() ? "nashik" : "Null";

        } else if (type == "Update") {
            branch1.setChecked(Branch[0] == 1);
            branch2.setChecked(Branch[1] == 4);
            branch3.setChecked(Branch[2] == 2);
            branch4.setChecked(Branch[3] == 6);
            branch5.setChecked(Branch[4] == 3);
            branch6.setChecked(Branch[5] == 5);
            branch7.setChecked(Branch[6] == 8);
            // chip8 shows as checked if any of its five slots is set.
            branch8.setChecked(Branch[7] == 7 || Branch[8] == 9 || Branch[9] == 10 || Branch[10] == 11 || Branch[11] == 12);

            autonomy.setText(autonomy_state);

            ch_amt.setChecked(division[0].equals("amravati"));
            ch_aug.setChecked(division[1].equals("aurangabad"));
            ch_mum.setChecked(division[2].equals("mumbai"));
            ch_pune.setChecked(division[3].equals("pune"));
            ch_nag.setChecked(division[4].equals("nagpur"));
            ch_nash.setChecked(division[5].equals("nashik"));

        }

    }

    /**
     * Restores the initializer values in new arrays and shows the full list. No views need
     * resetting, because the next opening inflates new ones.
     */
    private void clearFilter() {
        division = new String[]{"amravati", "aurangabad", "mumbai", "pune", "nagpur", "nashik"};
        Branch = new Integer[]{1, 4, 2, 6, 3, 5, 8, 7, 9, 10, 11, 12};
        autonomy_state = "All";
        Current_data = viewItems;
        mAdapter.filterList(viewItems);
    }
}
