/*
 * An activity that shows one college's details and lets the user mark it as a favourite. It finds
 * the college by the institute code passed in the launching intent, looking it up in a bundled
 * JSON resource. It lists the college's courses and fills its text fields. Tapping the favourite
 * icon only flips flags in memory; the Gson-serialized favourites list in SharedPreferences is
 * rewritten in onPause. showCutoffSheetDialog takes a choice code, a course position and a source.
 * It loads the matching cut-off table from one of three other raw files and shows it in a bottom
 * sheet, where three chips filter the rows by category code. readJSONData_colleges loads both
 * kinds of file.
 */
package com.quabetix.collegeconnect.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quabetix.collegeconnect.R;
import com.quabetix.collegeconnect.adapters.Courses_Details_RecyclerAdapter;
import com.quabetix.collegeconnect.adapters.Preference_data_RecyclerAdapter;
import com.quabetix.collegeconnect.classes.College_Details_data;
import com.quabetix.collegeconnect.classes.College_cart_data;
import com.quabetix.collegeconnect.classes.Course_Details;
import com.quabetix.collegeconnect.classes.CutOffs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class College_details extends AppCompatActivity {
    private static final String TAG = "College_details";
    private RecyclerView courses_rec_view;
    private TextView Institute_Name,Institute_Code,Autonomy_Status,District,Gender,Region,fees,Status,Total_Intake,University,address;
    /**
     * Placeholder target for the web button until setDetails replaces it with the college's web
     * address.
     */
    private String url="http://www.google.com";
    private ImageView Back,Favorite,university_logo;
    private CoordinatorLayout parent_view;
    private FloatingActionButton Web_Address;
    /**
     * isFavorite is the state shown by the icon. isChanged is true only after an odd number of
     * taps since the last save, so two taps cancel out and onPause writes nothing.
     */
    private boolean isFavorite,isChanged;
    /**
     * index_fav is this college's position in Colleges_fav_ids. isCollegeFav sets it, and onPause
     * resets it to 0 after inserting at the front; onPause removes the entry at this position when
     * the college is unfavourited.
     */
    private int Institute_Code_int,index_fav=0;
    private Courses_Details_RecyclerAdapter mAdapter;
    private Preference_data_RecyclerAdapter cutoff_mAdapter;
    private RecyclerView.LayoutManager layoutManager,layoutManager2;
    /**
     * Starts empty so the course adapter can be built before the JSON is read; setDetails passes
     * the real list to the adapter.
     */
    private List<Course_Details> viewItems =  new ArrayList<>();
    /**
     * Holds the full, unfiltered cut-off table of the open sheet, so every chip click filters from
     * all rows rather than from the previous result.
     */
    private String [][] cutoff_viewItems;
    private College_Details_data data;
    private ArrayList<College_cart_data> Colleges_fav_ids;
    private Gson gson;
    private SharedPreferences prefs;
    private View bottom_sheet;
    private RecyclerView cutoff_rec_view;
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_details);
        init();
        // This one preferences file holds the favourites list, the "agreed" flag and the
        // per-institute course entries read by getViewCourses.
        prefs = getSharedPreferences("com.quabetix.collegeconnect.activities", MODE_PRIVATE);
        gson = new Gson();
        // Falls back to 1101 when the intent carries no Institute_Code extra.
        Institute_Code_int = getIntent().getIntExtra("Institute_Code",1101);
        if(Institute_Code_int==14005)
            Log.d("okkk",String.valueOf(Institute_Code_int));
        // The remap runs before the favourites are read, so the favourite lookup, the JSON lookup
        // and any saved favourite all use 16006.
        if(Institute_Code_int==7174)
            Institute_Code_int=16006;
        // Must be loaded before isCollegeFav, which scans this list and sets index_fav.
        Colleges_fav_ids=getArrayList("College_ids");
        isFavorite = isCollegeFav();
        isChanged = false;
        setFavView();
        // The adapter is attached with the still-empty viewItems; getCollegeData then fills it
        // through filterList.
        courses_rec_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        courses_rec_view.setLayoutManager(layoutManager);
        mAdapter=new Courses_Details_RecyclerAdapter(this,viewItems);
        courses_rec_view.setAdapter(mAdapter);
        // Shows the details, or the error dialog when the code is unknown.
        getCollegeData();


        Web_Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
            }
        });

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags flip together. For example, tap, tap leaves isFavorite as it was and
                // isChanged false, so nothing is saved.
                isFavorite=!isFavorite;
                isChanged = !isChanged;
                setFavView();
            }
        });



        Log.d(TAG, "onCreate: College_ids"+getArrayList("College_ids").toString());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves only when the state differs from what was loaded. The new entry is built from the
        // text views, so it relies on setDetails having filled them.
        if(isChanged) {
            College_cart_data college_cart_data = new College_cart_data(Institute_Code_int, Institute_Name.getText().toString(), District.getText().toString());
            if (isFavorite) {
                // New favourites go to the front of the list. Setting index_fav to 0 lets a later
                // unfavourite in the same activity remove this same entry.
                Colleges_fav_ids.add(0, college_cart_data);
                index_fav = 0;
            } else {
                Colleges_fav_ids.remove(index_fav);
            }
            saveArrayList(Colleges_fav_ids, "College_ids");
            // The saved list now matches the current state
            isChanged = false;
        }
        Log.d(TAG, "onCreate: College_ids"+getArrayList("College_ids").toString());
    }

    /**
     * Binds all views. The content stays hidden until setDetails makes it visible, so an empty
     * layout is never shown while loading or behind the error dialog.
     */
    private void init() {
        courses_rec_view = findViewById(R.id.courses_rec_view);
        Institute_Name = findViewById(R.id.Institute_Name);
        Institute_Code = findViewById(R.id.Institute_Code);
        Autonomy_Status = findViewById(R.id.Autonomy_Status);
        District = findViewById(R.id.District);
        Gender = findViewById(R.id.Gender);
        Region = findViewById(R.id.Region);
        fees = findViewById(R.id.Total_Fee);
        Status = findViewById(R.id.Status);
        Total_Intake = findViewById(R.id.Total_Intake);
        University = findViewById(R.id.University);
        address = findViewById(R.id.address);
        Web_Address = findViewById(R.id.go_to_web);
        Back = findViewById(R.id.back);
        Favorite = findViewById(R.id.favorite);
        parent_view=findViewById(R.id.parent_view);
        parent_view.setVisibility(View.GONE);
        university_logo = findViewById(R.id.University_img);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        // Behavior of the layout's own bottom sheet; showCutoffSheetDialog collapses it before
        // opening the cut-off dialog.
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
    }
    private void setFavView(){
        if(isFavorite){
            Favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_filled));
        }else {
            Favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
        }
    }
    /**
     * Scans the cut-off file chosen by source for the first record whose Course_Id matches,
     * deserializes that whole record into CutOffs and returns its table. With no match it shows a
     * toast and returns the empty array. A read or parse error shows the error dialog and also
     * returns an empty array.
     */
    private String[][] getCutOff(String Course_Id,int source){
        String[][] array=new
                String[0][];
        try {
            String json_colleges = readJSONData_colleges(source);
            JSONArray result = new JSONArray(json_colleges);
            for (int i = 0; i < result.length(); i++) {
                JSONObject colleg_Det = result.getJSONObject(i);
                Log.d(TAG, "i->>>>" + colleg_Det.getString("Course_Id"));
                // Both sides are trimmed, so surrounding spaces in the file or in the caller's
                // code do not prevent a match.
                if (colleg_Det.getString("Course_Id").trim().equals(Course_Id.trim())) {
                    String json_cutoff = result.get(i).toString();
                    Log.d(TAG, "getCutOff: "+Course_Id + "Found");
                    Type cutoff = new TypeToken<CutOffs>() {
                    }.getType();
                    CutOffs cutOffs = new Gson().fromJson(json_cutoff, cutoff);
                    array=cutOffs.getCutoff();
                    return array;
                }

            }
            Log.d(TAG, "Course_id not found: "+Course_Id);
            Toast.makeText(this, "Will be added soon!!", Toast.LENGTH_SHORT).show();

        } catch (JSONException | IOException e) {
            Log.d(TAG, "addItemsFromJSON: ", e);
            showCustomDialog();

        }

        return array;
    }
    /**
     * Only the first college with a matching Institute_Code is used. On a match, setDetails is
     * called here.
     */
    private void getCollegeData() {


        try {
            // The found flag separates "no matching code" from an early break. Only the no-match
            // path shows the error dialog after the loop.
            boolean found = false;
            String json_colleges = readJSONData_colleges(1);
            JSONArray result = new JSONArray(json_colleges);

            for (int i = 0; i < result.length(); i++) {
                JSONObject colleg_Det = result.getJSONObject(i);
                // getInt throws JSONException if any record before the match lacks Institute_Code,
                // which ends the search in the error dialog.
                if (colleg_Det.getInt("Institute_Code") == Institute_Code_int) {
                    String json_college_array = result.get(i).toString();
                    Type itemType = new TypeToken<College_Details_data>() {
                    }.getType();
                    data = new Gson().fromJson(json_college_array, itemType);
                    setDetails();
                    found = true;
                    break;
                }

            }
            if (!found) {
                Log.d(TAG, "onFailure: " + Integer.toString(Institute_Code_int));
                showCustomDialog();
            }

        }catch (JSONException | IOException e) {
            Log.d(TAG, "addItemsFromJSON: ", e);
            showCustomDialog();

        }
    }
    /**
     * Sets the logo only for five exact university names, compared after trimming. Any other name
     * leaves the layout's default image. A null name throws inside the try and is only logged.
     */
    private void setUnivImg(String name){
        try {
            if (name.trim().equals("Savitribai Phule Pune University")) {
                university_logo.setImageDrawable(getResources().getDrawable(R.drawable.u_logo_1));
            }
            else if (name.trim().equals("Sant Gadge Baba Amravati University")) {
                university_logo.setImageDrawable(getResources().getDrawable(R.drawable.u_logo_2));
            }
            else if (name.trim().equals("Rashtrasant Tukadoji Maharaj Nagpur University")) {
                university_logo.setImageDrawable(getResources().getDrawable(R.drawable.u_logo_3));
            }
            else if (name.trim().equals("Mumbai University")) {
                university_logo.setImageDrawable(getResources().getDrawable(R.drawable.u_logo_4));
            }
            else if (name.trim().equals("Dr. Babasaheb Ambedkar Technological University,Lonere")) {
                university_logo.setImageDrawable(getResources().getDrawable(R.drawable.u_logo_5));
            }

        }catch (Exception e){
            Log.d(TAG, "setUnivImg: "+name+"image failed");
        }
    }
    private void setDetails(){
        Log.d(TAG, "onResponse: "+data.getInstitute_Name());
        Institute_Name.setText(data.getInstitute_Name());
        // Four listed codes are shown as they are; every other code gets a leading zero. For
        // example, a code of 6271 is shown as "06271".
        if(data.getInstitute_Code()==16006||data.getInstitute_Code()==14005||data.getInstitute_Code()==16121||data.getInstitute_Code()==16126)
            Institute_Code.setText(Integer.toString(data.getInstitute_Code()));
        else
            Institute_Code.setText("0"+Integer.toString(data.getInstitute_Code()));
        Autonomy_Status.setText(data.getAutonomy_Status());
        District.setText(data.getDistrict());
        Gender.setText(data.getGender());
        Region.setText(data.getRegion());
        Status.setText(data.getStatus());
        fees.setText(data.getTotal_Fee());
        Total_Intake.setText(data.getTotal_Intake());
        University.setText(data.getUniversity());
        address.setText(data.getAddress());
        // The course list from the JSON replaces the placeholder and reaches the adapter through
        // filterList below.
        viewItems = data.getCourseDetails();
        url = data.getWeb_Address();
        setUnivImg(data.getUniversity());

        Log.d(TAG, "setDetails: "+Integer.valueOf(viewItems.size()));
        String tmp="";
        for(Course_Details s:viewItems)
            tmp+=s.getCourse_Name();
        Log.d(TAG, "setDetails: "+tmp);
        Log.d(TAG, "setDetails: "+String.valueOf(viewItems==null));
        mAdapter.filterList(viewItems);
        // Content is shown only after every field is filled.
        parent_view.setVisibility(View.VISIBLE);

        // The agreement dialog appears on every opened college until the user taps AGREE once.
        if(!prefs.getBoolean("agreed", false)) {
            showConfirmDialog();
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Generic error dialog. Cancelling it calls onBackPressed, which leaves the activity instead
     * of staying on an empty screen.
     */
    private void showCustomDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_dialog);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });
        dialog.show();
    }
    /**
     * Returns true at the first entry with this code and records its position in index_fav for a
     * later removal in onPause.
     */
    private boolean isCollegeFav(){
        int i=0;
        for(College_cart_data ids:Colleges_fav_ids){
            if(ids.getInstitute_Code()==Institute_Code_int) {
                index_fav=i;
                return true;
            }
            i++;
        }
        return false;
    }
    private List<Course_Details> getViewCourses(Integer Institute_Code){
        // Reads the entry stored under the institute code followed by "Courses".
        String json = prefs.getString(Institute_Code+"Courses", null);
        Type itemType = new TypeToken<List<Course_Details>>() {
        }.getType();
        List<Course_Details> data=gson.fromJson(json, itemType);
        Log.d(TAG, "getViewCourses: "+String.valueOf(data.size()));

        return data;

    }
    /**
     * Save ArrayList
     */
    public void saveArrayList(ArrayList<College_cart_data> list, String key) {
        SharedPreferences.Editor editor = prefs.edit();

        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }
    public  ArrayList<College_cart_data> getArrayList(String key) {
        ArrayList<College_cart_data> arrayList;
        String json = prefs.getString(key, null);

        Type type = new TypeToken<ArrayList<College_cart_data>>() {}.getType();
        // A missing key yields an empty list, so callers can add to it or iterate over it without
        // a null check.
        if(json==null){
            arrayList = new ArrayList<>();
        }
        else{
            arrayList = gson.fromJson(json, type);
        }


        return arrayList;

    }
    @SuppressLint("SetTextI18n")
    public void showCutoffSheetDialog(final String Choice_Code, int i, int source) {
        String [][] cutOff=getCutOff(Choice_Code,source);
        cutoff_viewItems=cutOff;

        // An empty table, whether from no match or from an error, goes to the else branch and only
        // shows a toast.
        if(cutOff == null)
            return;
        if(cutOff.length>0) {
            // Collapses the layout's own sheet so it does not stay expanded under the dialog.
            if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            // A fresh view is inflated on each call, so each sheet gets its own adapter and chips.
            View view = getLayoutInflater().inflate(R.layout.cutoff_bottom_sheet, null);
            cutoff_rec_view = view.findViewById(R.id.cutoff_recycler_view);
            cutoff_rec_view.setHasFixedSize(true);
            layoutManager2 = new LinearLayoutManager(this);
            cutoff_rec_view.setLayoutManager(layoutManager2);
            cutoff_mAdapter = new Preference_data_RecyclerAdapter(this, cutoff_viewItems);
            cutoff_rec_view.setAdapter(cutoff_mAdapter);
            Chip ChoiceCode=view.findViewById(R.id.Choice_Code);
            ChoiceCode.setText(Choice_Code);
            ChoiceCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    // Copies the choice code shown on the chip as plain text.
                    ClipData clip = ClipData.newPlainText("Choice_Code",String.valueOf(Choice_Code));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(College_details.this, "Choice Code Copied!!", Toast.LENGTH_SHORT).show();
                }
            });
            final Chip chips=view.findViewById(R.id.chips);
            final Chip chiph = view.findViewById(R.id.chiph);
            final Chip chipo = view.findViewById(R.id.chipo);
            // All three chips run the same filter. It reads all three check states, so toggling
            // any one of them rebuilds the union of the checked groups from the full table.
            chips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cutoff_mAdapter.filterList(notifyFilter(chips,chiph,chipo,cutoff_viewItems));
                }
            });
            chiph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cutoff_mAdapter.filterList(notifyFilter(chips,chiph,chipo,cutoff_viewItems));
                }
            });
            chipo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cutoff_mAdapter.filterList(notifyFilter(chips,chiph,chipo,cutoff_viewItems));
                }
            });

            TextView course_name=view.findViewById(R.id.course_Name);
            course_name.setText(data.getCourseDetails().get(i).getCourse_Name());
            TextView total_Intake=view.findViewById(R.id.total_Intake);
            total_Intake.setText(data.getCourseDetails().get(i).getTotal_Intake());
            // Only sources 101 to 103 set a caption; any other source leaves the layout's default
            // text.
            if( source==101){
                TextView capDate=view.findViewById(R.id.capDate);
                capDate.setText("Cut off is based on CAP Round I (2024-25)");
            } else if (source==102) {
                TextView capDate=view.findViewById(R.id.capDate);
                capDate.setText("Cut off is based on CAP Round II (2024-25)");
            } else if (source==103) {
                TextView capDate=view.findViewById(R.id.capDate);
                capDate.setText("Cut off is based on CAP Round III (2024-25)");
            }

            mBottomSheetDialog = new BottomSheetDialog(this);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mBottomSheetDialog.show();
            // Clearing the field on dismiss drops the reference to the closed sheet.
            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mBottomSheetDialog = null;
                }
            });
        }else {
            Toast.makeText(this, "Will be Added Soon!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts each row into one of three disjoint groups by its code in column 0. Codes ending in
     * 'S', plus "AI" and "MI", belong to chips; codes ending in 'H' belong to chiph; all others
     * belong to chipo. A row is kept when its group's chip is checked. For example, with rows
     * "XS", "XH", "AI" and "XO" and only chiph checked, only "XH" is kept. Every code must be
     * non-empty, or charAt throws.
     */
    private String[][] notifyFilter(Chip chips, Chip chiph, Chip chipo,String [][] viewItems) {
        List<String []> list=new ArrayList<>();
        for(int i=0;i<viewItems.length;i++){
            String code=viewItems[i][0];
            if(chips.isChecked()&&(code.charAt(code.length()-1)=='S'||code.equals("AI")||code.equals("MI"))){
                list.add(viewItems[i]);
            }else if(chiph.isChecked()&&code.charAt(code.length()-1)=='H'){
                Log.d(TAG, "notifyFilter: h called");
                list.add(viewItems[i]);

            }else if(chipo.isChecked()&&(code.charAt(code.length()-1)!='H')&&(code.charAt(code.length()-1)!='S')&&(!code.equals("AI"))&&(!code.equals("MI"))){
                Log.d(TAG, "notifyFilter: else called");
                list.add(viewItems[i]);
            }
        }
        Log.d(TAG, "notifyFilter: called");


        // The array gets exactly list.size() slots, so toArray writes every row into it. The rows
        // replace the preallocated inner arrays of length 3.
        return list.toArray(new String[list.size()][3]);
    }
    /**
     * Cancelling the dialog leaves the activity. AGREE stores the "agreed" flag so setDetails
     * stops showing the dialog.
     */
    private void showConfirmDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert!!");
        builder.setMessage(R.string.warning);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });
        builder.setPositiveButton("AGREE", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("agreed", true);
                        editor.apply();
                    }
                });
        builder.show();

    }
    /**
     * Source 1 opens the college file and 101 to 103 open the three cut-off files. Lines are
     * joined without newlines, which JSON parsing tolerates because line breaks are only
     * whitespace between tokens.
     */
    private String readJSONData_colleges(int source) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            if (source == 1) {
                is = this.getResources().openRawResource(R.raw.college_det);
            } else if (source == 101) {
                is = this.getResources().openRawResource(R.raw.capf_1);
            } else if (source == 102) {
                is = this.getResources().openRawResource(R.raw.capf_2);
            } else if (source == 103) {
                is = this.getResources().openRawResource(R.raw.capf_3);
            }

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

        } finally {
            // Closing the raw stream in finally also covers the read failing partway; the reader
            // wraps this same stream.
            if (is != null) {
                is.close();
            }
        }
        return sb.toString();
    }


}
