/*
 * Turns a typed percentile, a chosen stream and a district into a spreadsheet of matching
 * colleges, then hands the file to WhatsApp. A submit tap validates the inputs and settles storage
 * permission, which is needed only below API 29. It then calls createExcelFile, which loads two
 * raw JSON resources, maps the stream to exact course names, and asks filterColleges for up to 15
 * college copies ordered by how close each cutoff is to the percentile. Those copies are expanded
 * into deduplicated rows, sorted by rank, written as an .xlsx into the app's documents folder and
 * passed to openWhatsAppChatAndSendFile. That hand-off has two steps keyed on a per-number
 * SharedPreferences flag: the first export opens a chat and then offers a send dialog, and later
 * exports share the file directly.
 */
package com.quabetix.collegeconnect.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.quabetix.collegeconnect.R;
import com.quabetix.collegeconnect.classes.Ai_Info;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are read by the submit handler and read again by createExcelFile, so an
 * export always reflects what the widgets show when it runs, including when it is re-triggered
 * after a permission grant.
 */
public class Ai_Activity extends AppCompatActivity {

    /**
     * Its selected text is expanded through DISTRICT_MAPPING and compared with each college's
     * "District" value. The submit handler refuses the entry "Select District".
     */
    private Spinner DistrictSpinner;
    private Spinner courseSpinner;
    /**
     * Limited by the input filter in onCreate to at most two integer digits plus an optional
     * fraction. The text is then parsed again in both the click handler and createExcelFile.
     */
    private EditText percentage;
    /**
     * Free text with no validation; an empty name still produces a "Name: " cell.
     */
    private EditText nameText;


    private Spinner DesiredDistrictSpinner ;

    /**
     * Echoed back to onRequestPermissionsResult, which ignores results carrying any other code.
     */
    private static final int PERMISSION_REQUEST_CODE =1;
    /**
     * Expands one spinner district into the college "District" values it should match. For any
     * district that is not a key, filterColleges falls back to a one-element list holding just the
     * selection.
     */
    private static final Map<String, List<String>> DISTRICT_MAPPING = new HashMap<>();

    static {
        // Example: choosing "Mumbai" keeps colleges whose District is any of these four names,
        // while choosing "Thane" keeps only Thane colleges. List.of makes the value immutable.
        DISTRICT_MAPPING.put("Mumbai", List.of("Mumbai City", "Mumbai Suburban", "Thane", "Palghar"));
    }

    /**
     * Wires the views once: input filter, entry animation, spinner adapters, keyboard hiding and
     * the submit handler. No lookup or file work happens here; all of it runs on the submit tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_layout);
        TextView percentile_text = findViewById(R.id.percentile_text);
        TextView course_text = findViewById(R.id.course_text);
        percentage = findViewById(R.id.percentile_input);
        nameText = findViewById(R.id.name_input);
        courseSpinner = findViewById(R.id.course_names);
        DistrictSpinner = findViewById(R.id.district);
        // The filter rebuilds the text as it would look after the edit, with dest's replaced span
        // swapped for the new characters, and tests that whole string. Pasted text and mid-string
        // edits are therefore judged the same way as typed keys. Example: with "95" shown, typing
        // "1" would give "951", which fails, so the key is dropped; typing "." gives "95.", which
        // passes.
        percentage.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder updatedText = new StringBuilder(dest);
            updatedText.replace(dstart, dend, source.subSequence(start, end).toString());
            // The pattern also allows "", "." and ".5", so the empty and lone-dot cases must still
            // be caught by the submit handler.
            if (updatedText.toString().matches("^\\d{0,2}(\\.\\d*)?$")) {
                // Returning null tells the framework to keep the inserted characters as they are.
                // Returning "" replaces them with nothing, so the field keeps its previous text.
                return null; // valid input
            }
            return ""; // invalid input
        }});



        // The same Animation object is started on both labels, so they slide in together.
        Animation slideAnimation=AnimationUtils.loadAnimation(this,R.anim.slide_in);
        percentile_text.startAnimation(slideAnimation);
        course_text.startAnimation(slideAnimation);
        // Both spinners are filled from string-array resources. Their item text must match keys
        // used later: stream names in initializeCourseMapping and district names in the college
        // data.
        ArrayAdapter<CharSequence> courseAdapter = ArrayAdapter.createFromResource(this,
                R.array.course_names, android.R.layout.simple_spinner_item);
        courseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        courseSpinner.setAdapter(courseAdapter);
        ArrayAdapter<CharSequence> districtAdapter = ArrayAdapter.createFromResource(this, R.array.district_codes,android.R.layout.simple_spinner_item);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DistrictSpinner.setAdapter(districtAdapter);
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
        // after the keyboard is hidden.
        courseSpinner.setOnTouchListener((v, event) -> {
            hideKeyboard(v); // Hide keyboard when spinner is focused
            return false;
        });

        DistrictSpinner.setOnTouchListener((v, event) -> {
            hideKeyboard(v); // Hide keyboard when spinner is focused
            return false;
        });
        // Closes the keyboard once focus moves away from the percentile field, for example to the
        // name field.
        percentage.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard(v); // Hide keyboard when percentage loses focus
            }
        });
        Button button = findViewById(R.id.submit_button);
        // The Excel file is built only after the percentile and district checks below pass.
        button.setOnClickListener(v -> {
            String selectedDistrict = DistrictSpinner.getSelectedItem().toString();
            String selectedStream = courseSpinner.getSelectedItem().toString();
            // Checks run in this order: empty text, number format, the 0 to 100 range, then the
            // district choice. Each failure shows one toast and ends the tap.
            String percentageInput = percentage.getText().toString();
            if (percentageInput.isEmpty()) {
                Toast.makeText(this, "Please enter a percentile.", Toast.LENGTH_SHORT).show();
                return;
            }
            float percentFloat;
            try {
                // A lone "." passes the input filter but throws here, ending in the valid-number
                // toast. Example: "87.5" parses to 87.5 and passes the range check.
                percentFloat = Float.parseFloat(percentageInput);
                if (percentFloat < 0 || percentFloat > 100) {
                    Toast.makeText(this, "Percentage should be between 0 and 100.", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter a valid number for percentile.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The district adapter's "Select District" entry counts as no choice.
            if (DistrictSpinner.getSelectedItem().equals("Select District")) {
                Toast.makeText(this, "Please choose district.", Toast.LENGTH_SHORT).show();
                return;
            }
            // When permission is missing, this tap only starts the request, and
            // onRequestPermissionsResult clicks again once it is granted.
            if (checkPermission()) {
                // The export runs on the UI thread inside this click, so the toast is queued
                // before JSON loading and workbook writing begin.
                Toast.makeText(this,"Kindly Wait For Few Seconds",Toast.LENGTH_SHORT).show();
                createExcelFile();
            } else {
                requestPermission();
            }
        });
    }

    /**
     * Only a grant for this request code re-runs the submit tap. A denial or an empty result array
     * leaves the screen unchanged, and the next tap asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findViewById(R.id.submit_button).performClick();
        }
    }

    private boolean checkPermission() {
        // From API 29 nothing is requested because this returns true, so requestPermission acts
        // only below 29.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Scoped storage: no permission needed for the app-specific directory
            return true;
        }
        // Below API 29, the export counts as allowed only once WRITE_EXTERNAL_STORAGE has been
        // granted.
        return(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            // The version guard mirrors checkPermission, so the request is sent only where that
            // method can return false.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * Reads the widgets again rather than taking parameters, and does all its work on the calling
     * thread. Steps: parse the percentile, load both JSON arrays, resolve the stream to course
     * names, filter colleges, build the sheet (logo, name row, header, sorted rows,
     * abbreviations), save it, then share it. The early returns for no courses or no matches leave
     * no file behind.
     */
    public void createExcelFile() {
        String selectedDistrict = DistrictSpinner.getSelectedItem().toString();
        String selectedStream = courseSpinner.getSelectedItem().toString();
        String percentageInput = percentage.getText().toString();
        String name = nameText.getText().toString();

        try {
            // Parsed again as a double; a failure here falls to the outer catch and its error
            // toast.
            double percentile = Double.parseDouble(percentageInput);

            // Load JSON data
            JSONArray collegeArray = loadJsonArray(R.raw.college_det);
            // Both raw resources are read and parsed in full on every export. college_det supplies
            // colleges with their courses, and capf_1 supplies cutoff records keyed by Course_Id.
            JSONArray cutoffsArray = loadJsonArray(R.raw.capf_1);

            // Get course mapping for the selected stream
            Map<String, List<String>> centralMapping = initializeCourseMapping();
            // The spinner text must equal a mapping key exactly. A stream without a key gives null
            // and ends the export with a toast.
            List<String> courseNames = centralMapping.get(selectedStream);

            if (courseNames == null || courseNames.isEmpty()) {
                Toast.makeText(this, "No courses found for the selected course.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Filter colleges (this should already handle duplicates)
            List<JSONObject> matchingColleges = filterColleges(collegeArray, cutoffsArray, selectedDistrict, courseNames, percentile);

            // filterColleges returns at most 15 entries, one per Institute_Code and Choice_Code
            // pair, each a separate copy of its college object. A college with two matching
            // courses can therefore appear twice.
            if (matchingColleges.isEmpty()) {
                Toast.makeText(this, "No matching colleges found!", Toast.LENGTH_LONG).show();
                return;
            }

            // Created only after both early returns, so those paths build no workbook.
            Workbook workbook = new XSSFWorkbook();
            Sheet sheet = workbook.createSheet("College Data");

            // Bold 16-point font used only by the merged name cell.
            Font bold = workbook.createFont();
            bold.setBold(true);
            bold.setFontHeightInPoints((short) 16);

            CellStyle centerBold = workbook.createCellStyle();
            centerBold.setFont(bold);
            centerBold.setAlignment(HorizontalAlignment.CENTER);
            centerBold.setVerticalAlignment(VerticalAlignment.CENTER);

            // Add Logo Image
            try {
                // A logo read failure is caught here and only toasted, so the sheet is still
                // produced without the image.
                int pictureIndex;
                InputStream inputStream = getResources().openRawResource(R.raw.excel_img);
                pictureIndex = workbook.addPicture(IOUtils.toByteArray(inputStream), Workbook.PICTURE_TYPE_PNG);
                inputStream.close();

                XSSFDrawing drawing = (XSSFDrawing) sheet.createDrawingPatriarch();
                // Anchor arguments are dx1, dy1, dx2, dy2, col1, row1, col2, row2, all with zero
                // offsets. The picture stretches from the top-left of column 0, row 1 to the
                // top-left of column 7, row 3. That covers columns A to G over spreadsheet rows 2
                // and 3 and leaves the first row empty.
                drawing.createPicture(new XSSFClientAnchor(0, 0, 0, 0, 0, 1, 7, 3), pictureIndex);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to add logo.", Toast.LENGTH_SHORT).show();
            }

            // Add Name Row
            Row nameRow = sheet.createRow(4);
            // Row index 4 leaves row 3 empty as a gap below the logo. The merge spans columns B to
            // G, and the style centres the bold text across them.
            Cell nameCell = nameRow.createCell(1);
            nameCell.setCellValue("Name: " + name);
            nameCell.setCellStyle(centerBold);
            sheet.addMergedRegion(new CellRangeAddress(4, 4, 1, 6));

            // Add Headers
            Row header = sheet.createRow(6);
            // The header at row index 6 leaves row 5 empty. Its eight labels fill columns 0 to 7,
            // matching the eight values in each row list below, and they carry no style.
            String[] headers = {"Sr.No", "Rank", "College Name", "Choice Code", "Course Name", "University", "Cutoff (%)", "Category"};
            for (int i = 0; i < headers.length; i++) {
                header.createCell(i).setCellValue(headers[i]);
            }

            // Data rows start directly under the header. Sr.No is counted only when rows are
            // written, after sorting, so the numbers follow the sorted order.
            int rowNum = 7;
            int srNo = 1;
            List<List<String>> rowDataList = new ArrayList<>();
            // Needed because matchingColleges can hold several copies of one college, one per
            // matched course, and every copy carries the full Courses array. Example: a college
            // with matching courses A and B appears twice; the first copy adds rows for A and B,
            // and the second copy skips both. Rows can therefore exceed 15, and can include a
            // matching course whose own lookup returned -1.
            Set<String> processedCombinations = new HashSet<>();

            // Process each college
            for (JSONObject college : matchingColleges) {
                JSONArray courses = college.getJSONArray("Courses");
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject courseObj = courses.getJSONObject(i);
                    String courseName = courseObj.getString("Course_Name");

                    // Only courses in the chosen stream's list become rows; other courses of the
                    // same college are ignored.
                    if (courseNames.contains(courseName)) {
                        String choiceCode = courseObj.getString("Choice_Code");
                        String combinationKey = college.getString("Institute_Code") + "-" + choiceCode;

                        // Skip if this combination has already been processed
                        if (processedCombinations.contains(combinationKey)) {
                            continue;
                        }

                        // The lookup is repeated per course, so each row shows the lowest AI
                        // cutoff and its rank for that exact choice code. It does not reuse the
                        // cutoff stored on the college copy.
                        Ai_Info.CutoffData cutoffData = getPercentileAndRankFromCutoffs(cutoffsArray, choiceCode, college.getString("District"));
                        String rank = cutoffData.getRank();
                        double cutoff = cutoffData.getCutoff();
                        String category = cutoffData.getCategory();
                        if ("TFWSS".equals(category)) {
                            category = "TFWS";
                        }

                        // Column 0 stays empty here and gets the serial number after sorting. A
                        // null rank becomes "9999999" so it still sorts as a number. A cutoff of
                        // -1 prints as "-", and any other value with two decimals, e.g. 87.456
                        // becomes "87.46". String.format uses the default locale, so the decimal
                        // separator follows device settings.
                        List<String> rowData = Arrays.asList(
                                "",
                                rank != null ? rank : "9999999",
                                college.getString("Institute_Name"),
                                courseObj.getString("Choice_Code"),
                                courseObj.getString("Course_Name"),
                                college.getString("University"),
                                cutoff != -1 ? String.format("%.2f", cutoff) : "-",
                                category != null ? category : "-"
                        );

                        rowDataList.add(rowData);
                        processedCombinations.add(combinationKey);
                    }
                }
            }

            // Sort by rank
            // Ranks compare as integers, so the "9999999" placeholder sorts after real ranks, and a
            // rank that does not parse, such as "No Rank", sorts last.
            rowDataList.sort(ExcelDataConstants.BY_RANK);

            // Add sorted rows to sheet
            for (List<String> rowData : rowDataList) {
                // Serial numbers go in as numeric cells; every other column, rank and cutoff
                // included, is written as text.
                Row row = sheet.createRow(rowNum++);
                row.createCell(0).setCellValue(srNo++);
                for (int col = 1; col < rowData.size(); col++) {
                    row.createCell(col).setCellValue(rowData.get(col));
                }
            }

            // Fixed column widths
            for (int i = 0; i <= 7; i++) {
                // Width is in 1/256ths of a character, so 6000 is about 23 characters for each of
                // the eight columns. After the data loop, rowNum is one past the last data row,
                // and the abbreviations call below receives an index two rows further on. Example:
                // 10 data rows fill rows 7 to 16, rowNum is 17, and 19 is passed.
                sheet.setColumnWidth(i, 6000);
            }

            // Add abbreviations
            ExcelDataConstants.writeAbbreviations(sheet, rowNum + 2);

            // Save the workbook
            String fileName = "UserData_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".xlsx";
            // The timestamp in the name has one-second resolution. getExternalFilesDir gives this
            // app's own documents folder, which needs no storage permission from API 19 onward and
            // is removed when the app is uninstalled.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);
            // The stream and the workbook are closed even when the write fails.
            try (workbook; FileOutputStream fileOut = new FileOutputStream(file)) {
                // Resources close in reverse order of declaration, so the stream closes before the
                // workbook.
                workbook.write(fileOut);

                Toast.makeText(this, "Excel File Created Successfully!", Toast.LENGTH_SHORT).show();
                // The share step starts only after write has returned. It receives the saved file
                // and a fixed number string.
                openWhatsAppChatAndSendFile(file, "910000000000");
            } catch (IOException e) {
                Toast.makeText(this, "Error saving Excel file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Catches everything else thrown above, including JSON parsing errors, missing-key
            // errors from the resources and a bad percentile, and shows the exception's message.
            Toast.makeText(this, "Error creating Excel file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the file in any app that handles the spreadsheet MIME type. The content URI comes from
     * FileProvider with the authority string shown, which must match a provider declared for this
     * app. The read-grant flag lets the receiving app open it, and any failure, such as no
     * matching viewer, ends in one generic toast.
     */
    public void openExcelFile(File file) {
        if (file != null && file.exists()) {
            try {
                Uri uri = FileProvider.getUriForFile(this, "com.quabetix.collegeconnect.provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "Error opening Excel file", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Excel file not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Two-step hand-off keyed on the preference "chat_opened_" plus the number. Until that flag is
     * set, it opens a chat with a prefilled message and, three seconds later, offers a dialog to
     * send the file. Once the flag is set, it shares the file directly. The flag is written only
     * after startActivity returns, so if opening the chat throws, for example because the app is
     * not installed, the next export tries the chat again.
     */
    public void openWhatsAppChatAndSendFile(File file, String phoneNumberWithCountryCode) {
        if (file != null && file.exists()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean isChatOpened = prefs.getBoolean("chat_opened_" + phoneNumberWithCountryCode, false);

            try {
                if (isChatOpened) {
                    sendExcelFileToWhatsApp(file, phoneNumberWithCountryCode);
                } else {
                    String prefilledMessage = "Kindly authenticate yourself by sending this message here. After that, you can go back to the app and click on 'Send File' to receive the Excel sheet. Thank you! \uD83D\uDE42";
                    // Uri.encode percent-encodes the message, including spaces and non-ASCII
                    // characters, so it travels as a single text query parameter.
                    String url = "https://wa.me/" + phoneNumberWithCountryCode + "?text=" + Uri.encode(prefilledMessage);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // setPackage limits resolution to that one app instead of offering a chooser.
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    prefs.edit().putBoolean("chat_opened_" + phoneNumberWithCountryCode, true).apply();
                    // A Handler built this way binds to the calling thread's looper, here the UI
                    // thread of the click, so the dialog is built there after 3000 ms.
                    new Handler().postDelayed(() -> showSendFileButton(file, phoneNumberWithCountryCode), 3000);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Failed to open WhatsApp chat", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Excel file not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancel only dismisses the dialog. Because the flag is already set, the next export shares
     * directly without showing it.
     */
    private void showSendFileButton(File file, String phoneNumberWithCountryCode) {
        new AlertDialog.Builder(this)
                .setTitle("Send File")
                .setMessage("Click below to send the file.")
                .setPositiveButton("Send File", (dialog, which) -> sendExcelFileToWhatsApp(file, phoneNumberWithCountryCode))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void sendExcelFileToWhatsApp(File file, String phoneNumberWithCountryCode) {
        if (file != null && file.exists()) {
            try {
                Uri uri = FileProvider.getUriForFile(this, "com.quabetix.collegeconnect.provider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra("jid", phoneNumberWithCountryCode + "@s.whatsapp.net");
                shareIntent.setPackage("com.whatsapp");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(this, "Error sending Excel file via WhatsApp", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Excel file not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the resource's lines without separators, which is harmless for JSON because line
     * breaks only appear as whitespace between tokens. It then parses the whole text, and a top
     * level that is not an array throws JSONException. The reader uses the default charset, which
     * is UTF-8 on Android.
     */
    private JSONArray loadJsonArray(int resourceId) throws IOException, JSONException {
        try (InputStream is = getResources().openRawResource(resourceId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder jsonStringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                jsonStringBuilder.append(line);
            }
            return new JSONArray(jsonStringBuilder.toString());
        }
    }
    /**
     * Keeps courses that belong to colleges in the expanded district list, whose Course_Name is in
     * the selected list, that have a Choice_Code and that have a usable AI cutoff. For each such
     * course it writes cutoff, matchingCategory and difference (the absolute gap between cutoff
     * and percentile) into the college object. It then stores a copy, once per Institute_Code and
     * Choice_Code pair, orders the copies closest first and returns at most 15.
     */
    private ArrayList<JSONObject> filterColleges(JSONArray collegeArray, JSONArray cutoffsArray, String selectedDistrict, List<String> selectedCourses, double percentile) throws JSONException {
        ArrayList<JSONObject> matchingColleges = new ArrayList<>();
        Set<String> seenCombinations = new HashSet<>();

        List<String> matchingDistricts = DISTRICT_MAPPING.getOrDefault(selectedDistrict, Collections.singletonList(selectedDistrict));

        for (int i = 0; i < collegeArray.length(); i++) {
            JSONObject college = collegeArray.getJSONObject(i);

            // has() is checked before getString, which would throw for a missing key; colleges
            // without District or Courses are skipped rather than treated as errors.
            if (!college.has("District") || !matchingDistricts.contains(college.getString("District"))) {
                continue;
            }
            if (!college.has("Courses")) {
                continue;
            }

            JSONArray courses = college.getJSONArray("Courses");
            for (int j = 0; j < courses.length(); j++) {
                JSONObject course = courses.getJSONObject(j);
                if (!course.has("Course_Name") || !selectedCourses.contains(course.getString("Course_Name"))) {
                    continue;
                }
                if (!course.has("Choice_Code")) {
                    continue;
                }

                String choiceCode = course.getString("Choice_Code");
                // The lookup is given the college's own District value, not the spinner selection.
                Ai_Info.CutoffData cutoffData = getPercentileAndRankFromCutoffs(cutoffsArray, choiceCode, college.getString("District"));
                double cutoffValue = cutoffData.getCutoff();
                String matchingCategory = cutoffData.getCategory();

                // -1 is the not-found result, so a course with no parsable AI cutoff never
                // produces a copy.
                if (cutoffValue == -1) {
                    continue;
                }

                // Create unique combination key
                String combinationKey = college.getString("Institute_Code") + "-" + choiceCode;

                // A second course with the same Choice_Code under the same Institute_Code is
                // dropped, and the first one seen is kept.
                if (!seenCombinations.contains(combinationKey)) {
                    // These fields go onto the shared object from collegeArray and are then
                    // snapshotted through a string round-trip. Each copy therefore keeps its own
                    // course's values, even though the next matching course overwrites them on the
                    // original. The original keeps the last values written.
                    college.put("cutoff", cutoffValue);
                    college.put("matchingCategory", matchingCategory);
                    college.put("difference", Math.abs(cutoffValue - percentile));
                    matchingColleges.add(new JSONObject(college.toString())); // Create a new object to avoid reference issues
                    seenCombinations.add(combinationKey);
                }
            }
        }

        // Sort colleges by difference from user percentile
        matchingColleges.sort(Comparator.comparingDouble(a -> {
            // Every stored copy has "difference", so the Double.MAX_VALUE fallbacks would only
            // sort a malformed object last. Example: percentile 85 with cutoffs 90, 82 and 70
            // gives differences 5, 3 and 15, so the order is 82, 90, 70. List.sort is stable, so
            // ties keep their input order.
            try {
                return a.has("difference") ? a.getDouble("difference") : Double.MAX_VALUE;
            } catch (JSONException e) {
                e.printStackTrace();
                return Double.MAX_VALUE;
            }
        }));

        // Limit the number of colleges to avoid too many results
        int maxColleges = Math.min(15, matchingColleges.size());
        // Copied out of subList so the returned list stands apart from the full sorted list. An
        // empty input gives a size of 0 and an empty result.
        return new ArrayList<>(matchingColleges.subList(0, maxColleges));
    }


    /**
     * Scans every cutoff record whose Course_Id equals the choice code, not just the first, and
     * reads each entry as an array of category, rank and percentage. Only AI entries with all
     * three fields non-empty count. The lowest percentage wins along with its rank, and the
     * category returned is always "AI".
     */
    private Ai_Info.CutoffData getPercentileAndRankFromCutoffs(JSONArray cutoffsArray, String courseId, String selectedDistrict) throws JSONException {
        // Check for null inputs
        if (cutoffsArray == null || courseId == null) {
            Log.e("ERROR", "Invalid input data. One or more parameters are null.");
            // -1 with "No Rank" has the same shape as the not-found result at the end, so callers
            // need only one check.
            return new Ai_Info.CutoffData(-1, "AI", "No Rank");
        }

        // Double.MAX_VALUE marks that no entry has been accepted yet.
        double bestCutoff = Double.MAX_VALUE;
        String bestRank = null;
        String category = "AI"; // Default category

        // Iterate over the cutoffs array
        for (int i = 0; i < cutoffsArray.length(); i++) {
            JSONObject cutoffData = cutoffsArray.getJSONObject(i);

            // Check if the course ID matches
            if (cutoffData.getString("Course_Id").equals(courseId)) {
                JSONArray cutoffs = cutoffData.getJSONArray("cutoff");

                // Iterate over the cutoffs for the specified course
                for (int j = 0; j < cutoffs.length(); j++) {
                    JSONArray cutoffEntry = cutoffs.getJSONArray(j);

                    // Ensure the entry has at least 3 elements
                    if (cutoffEntry.length() >= 3) {
                        String categoryStr = cutoffEntry.optString(0, "");
                        // Everything but digits and dots is stripped before parsing. Example:
                        // entries ["AI","1200","92.31%"] and ["AI","2400","88.50"] clean to 92.31
                        // and 88.50, so the result is 88.50 with rank "2400". A value such as
                        // "1.2.3" survives the strip but fails to parse, so it is logged and
                        // skipped.
                        String percentageStr = cutoffEntry.optString(2, "").replaceAll("[^\\d.]", "");
                        String rank = cutoffEntry.optString(1, "");

                        // Check if the category is "AI" and valid entries exist
                        if (!categoryStr.isEmpty() && !percentageStr.isEmpty() && !rank.isEmpty() && "AI".equalsIgnoreCase(categoryStr)) {
                            try {
                                double percentage = Double.parseDouble(percentageStr);

                                // Update best cutoff and rank if a lower cutoff is found
                                if (percentage < bestCutoff) {
                                    // The comparison is strictly lower, so on equal percentages
                                    // the first entry's rank is kept.
                                    bestCutoff = percentage;
                                    bestRank = rank;
                                }
                            } catch (NumberFormatException e) {
                                Log.e("PARSE_ERROR", "Invalid percentile value: " + percentageStr, e);
                                // Continue processing other entries
                            }
                        }
                    }
                }
            }
        }

        // Return the best cutoff, rank, and category if found
        if (bestCutoff != Double.MAX_VALUE) {
            return new Ai_Info.CutoffData(bestCutoff, category, bestRank);
        } else {
            Log.e("CUT_OFF_ERROR", "No matching category found for course: " + courseId);
            // The category stays "AI" even on this not-found path.
            return new Ai_Info.CutoffData(-1, category, "No Rank");
        }
    }

    /**
     * Finds the lowest cutoff among entries whose category code is listed for the user's category
     * under its uppercased key; an unknown key gives an empty list, so nothing matches. Entries
     * starting with "L" are skipped when gender is "M". Unless category is "AI", the code's suffix
     * must fit the district: H, or S while the best so far is not H, when home equals desired
     * (case-insensitive); S or O otherwise. With no match it returns -1.0 and "No Matching
     * Category".
     */
    private Pair<Double, String> getPercentileFromCutoffs(JSONArray cutoffsArray, String courseId, String category, String gender, String homeDistrict, String desiredDistrict) throws JSONException {
        Map<String, List<String>> categoryMapping = initializeCategoryMapping();
        List<String> matchingCategories = categoryMapping.getOrDefault(category.toUpperCase(), new ArrayList<>());

        boolean isHomeDistrict = homeDistrict.equalsIgnoreCase(desiredDistrict);
        String bestCategory = null;
        double bestPercentile = Double.MAX_VALUE;

        for (int i = 0; i < cutoffsArray.length(); i++) {
            JSONObject cutoffData = cutoffsArray.getJSONObject(i);
            if (cutoffData.getString("Course_Id").equals(courseId)) {
                JSONArray cutoffs = cutoffData.getJSONArray("cutoff");

                for (int j = 0; j < cutoffs.length(); j++) {
                    JSONArray cutoffEntry = cutoffs.getJSONArray(j);
                    String categoryStr = cutoffEntry.optString(0, "");
                    String percentageStr = cutoffEntry.optString(2, "");

                    percentageStr = percentageStr.replaceAll("[^\\d.]", "");
                    // optString gives "" for a missing index, so short entries are skipped here
                    // without a length check.
                    if (categoryStr.isEmpty() || percentageStr.isEmpty()) {
                        continue;
                    }

                    if ("M".equalsIgnoreCase(gender) && categoryStr.startsWith("L")) {
                        continue;
                    }

                    // The home-district rule depends on entry order. Example, OPEN at home with
                    // GOPENH 90 then GOPENS 85: GOPENH becomes best, and GOPENS is refused because
                    // the best ends in H, giving (90, GOPENH). In the reverse order GOPENS 85 is
                    // taken first and GOPENH 90 is not lower, giving (85, GOPENS). GOPENO is
                    // refused in both orders.
                    boolean isCategoryValid = "AI".equalsIgnoreCase(category) ||
                            (isHomeDistrict
                                    ? categoryStr.endsWith("H") || (categoryStr.endsWith("S") && (bestCategory == null || !bestCategory.endsWith("H")))
                                    : categoryStr.endsWith("S") || categoryStr.endsWith("O"));

                    if (matchingCategories.contains(categoryStr) && isCategoryValid) {
                        try {
                            double percentage = Double.parseDouble(percentageStr);
                            if (percentage < bestPercentile) {
                                bestPercentile = percentage;
                                bestCategory = categoryStr;
                            }
                        } catch (NumberFormatException e) {
                            Log.e("PARSE_ERROR", "Invalid percentile value: " + percentageStr, e);
                        }
                    }
                }
            }
        }

        if (bestPercentile != Double.MAX_VALUE) {
            return new Pair<>(bestPercentile, bestCategory);
        } else {
            return new Pair<>(-1.0, "No Matching Category");
        }
    }

    /**
     * Maps each district spelling to one university name. Lookups must use these exact,
     * case-sensitive keys, and a new map is built on every call.
     */
    private Map<String, String> initializeDistrictUniversityMapping() {
        Map<String, String> districtUniversityMap = new HashMap<>();

        districtUniversityMap.put("Aurangabad", "Dr. Babasaheb Ambedkar Marathwada University");
        districtUniversityMap.put("Beed", "Dr. Babasaheb Ambedkar Marathwada University");
        districtUniversityMap.put("Jalna", "Dr. Babasaheb Ambedkar Marathwada University");
        districtUniversityMap.put("Dharashiv", "Dr. Babasaheb Ambedkar Marathwada University");

        districtUniversityMap.put("Chandrapur", "Gondwana University");
        districtUniversityMap.put("Dadchiroli", "Gondwana University");

        districtUniversityMap.put("Dhule", "Kavayitri Bahinabai Chaudhari North Maharashtra University, Jalgaon");
        districtUniversityMap.put("Jalgaon", "Kavayitri Bahinabai Chaudhari North Maharashtra University, Jalgaon");
        districtUniversityMap.put("Nandurbar", "Kavayitri Bahinabai Chaudhari North Maharashtra University, Jalgaon");

        districtUniversityMap.put("Mumbai City", "Mumbai University");
        districtUniversityMap.put("Mumbai Suburban", "Mumbai University");
        districtUniversityMap.put("Thane", "Mumbai University");
        districtUniversityMap.put("Raigad", "Mumbai University");
        districtUniversityMap.put("Ratnagiri", "Mumbai University");
        districtUniversityMap.put("Sindhudurg", "Mumbai University");
        districtUniversityMap.put("Palghar", "Mumbai University");

        districtUniversityMap.put("Solapur", "Punyashlok Ahilyadevi Holkar Solapur University");

        districtUniversityMap.put("Bhandara", "Rashtrasant Tukadoji Maharaj Nagpur University");
        districtUniversityMap.put("Gondia", "Rashtrasant Tukadoji Maharaj Nagpur University");
        districtUniversityMap.put("Nagpur", "Rashtrasant Tukadoji Maharaj Nagpur University");
        districtUniversityMap.put("Wardha", "Rashtrasant Tukadoji Maharaj Nagpur University");

        districtUniversityMap.put("Akola", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Amravati", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Yavatmal", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Buldhana", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Washim", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Pune", "Savitribai Phule Pune University");
        districtUniversityMap.put("Ahmednagar", "Savitribai Phule Pune University");
        districtUniversityMap.put("Nashik", "Savitribai Phule Pune University");

        districtUniversityMap.put("Kolhapur", "Shivaji University");
        districtUniversityMap.put("Sangli", "Shivaji University");
        districtUniversityMap.put("Satara", "Shivaji University");

        districtUniversityMap.put("Hingoli", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Parbhani", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Nanded", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Osmanabad", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Latur", "Swami Ramanand Teerth Marathwada University, Nanded");

        return districtUniversityMap;
    }

    /**
     * Linear search over getUniversityDistrictMapping. It returns the lowercase university key of
     * the first entry, in HashMap iteration order, whose list contains the district exactly as
     * spelled, or null when none does.
     */
    private String getUniversityForDistrict(String district) {
        Map<String, List<String>> universityDistrictMap = getUniversityDistrictMapping();
        for (Map.Entry<String, List<String>> entry : universityDistrictMap.entrySet()) {
            if (entry.getValue().contains(district)) {
                return entry.getKey(); // Return the university name
            }
        }
        return null; // Return null if no matching university is found
    }

    /**
     * Uppercases only the first character of the whole string and lowercases the rest, so "mumbai
     * UNIVERSITY" becomes "Mumbai university". null and "" come back unchanged.
     */
    private String capitalizeFirstLetter(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        return input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase();
    }

    /**
     * Keys are lowercase university names and values are the district spellings grouped under
     * each. The Arrays.asList values are fixed-size, and a new map is built on every call.
     */
    private Map<String, List<String>> getUniversityDistrictMapping() {
        Map<String, List<String>> universityDistrictMap = new HashMap<>();
        universityDistrictMap.put("dr. babasaheb ambedkar marathwada university", Arrays.asList("Aurangabad", "Beed", "Jalna", "Dhule"));
        universityDistrictMap.put("gondwana university", Arrays.asList("Chandrapur", "Dadchiroli"));
        universityDistrictMap.put("kavayitri bahinabai chaudhari north maharashtra university, jalgaon", Arrays.asList("Dhule", "Jalgaon", "Nandurbar"));
        universityDistrictMap.put("mumbai university", Arrays.asList("Mumbai", "Mumbai City", "Mumbai Suburban", "Thane", "Raigarh", "Ratnagiri", "Sindhudurg", "Palghar"));
        universityDistrictMap.put("punyashlok ahilyadevi holkar solapur university", Arrays.asList("Solapur"));
        universityDistrictMap.put("rashtrasant tukadoji maharaj nagpur university", Arrays.asList("Bhandara", "Gondia", "Nagpur", "Wardha"));
        universityDistrictMap.put("sant gadge baba amravati university", Arrays.asList("Akola", "Amravati", "Yavatmal", "Buldhana", "Washim"));
        universityDistrictMap.put("savitribai phule pune university", Arrays.asList("Pune", "Ahmednagar", "Nashik"));
        universityDistrictMap.put("shivaji university", Arrays.asList("Kolhapur", "Sangli", "Satara"));
        universityDistrictMap.put("swami ramanand teerth marathwada university, nanded", Arrays.asList("Hingoli", "Parbhani", "Nanded", "Osmanabad", "Latur"));
        return universityDistrictMap;
    }

    /**
     * Maps a user category, as an uppercase key, to the raw category codes
     * getPercentileFromCutoffs accepts for it. Every list except TFWS and AI includes GOPENH,
     * GOPENS and GOPENO, so those categories are also matched against open entries. The map is
     * rebuilt on each call.
     */
    private Map<String, List<String>> initializeCategoryMapping() {
        Map<String, List<String>> categoryMapping = new HashMap<>();

        categoryMapping.put("OPEN", Arrays.asList("GOPENH", "GOPENO", "GOPENS", "LOPENH", "LOPENO", "LOPENS"));

        categoryMapping.put("OBC", Arrays.asList("GOBCO", "GOBCS", "LOBCH", "LOBCO", "LOBCS", "GOBCH", "GOPENH", "GOPENS", "GOPENO"));

        categoryMapping.put("SC", Arrays.asList("GSCS", "LSCS", "GSCH", "LSCH", "GSCO", "LSCO", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("ST", Arrays.asList("GSTS", "LSTS", "GSTH", "LSTH", "GSTO", "LSTO", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("VJ", Arrays.asList("GVJH", "GVJO", "LVJH", "LVJO", "GVJS", "LVJS", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("NT", Arrays.asList("GNT1H", "GNT1S", "GNT1O", "LNT1H", "LNT1S", "LNT1O",
                "GNT2H", "GNT2S", "GNT2O", "LNT2H", "LNT2S", "LNT2O",
                "GNT3H", "GNT3S", "GNT3O", "LNT3H", "LNT3S", "LNT3O", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("SEBC", Arrays.asList("GSEBCO", "LSEBCO", "GSEBCS", "LSEBCS", "GSEBCH", "LSEBCH", "GOPENH", "GOPENS", "GOPENO"));

        categoryMapping.put("TFWS", List.of("TFWSS","TFWS"));

        categoryMapping.put("EWS", List.of("EWS", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("DEF", Arrays.asList("DEFOPENS", "DEFOBCS", "DEFSEBCS", "DEFSTS", "DEFSCS", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("DEFRS", Arrays.asList("DEFRSCS", "DEFROBCS", "DEFRSTS", "DEFRSEBC", "DEFRNT1S", "DEFRNT2S", "DEFRNT3S", "DEFRVJS", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("PWD", Arrays.asList("PWDOPENH", "PWDOPENS", "PWDSCS", "PWDRSCS", "PWDRSCH", "PWDROBC", "PWDRNT3S", "PWDRNT2S", "PWDRNT1S", "PWDRVJS", "PWDRSTS", "PWDRSTH", "GOPENH", "GOPENS", "GOPENO", "PWDSEBCS", "PWDRSEBC"));
        categoryMapping.put("AI", Arrays.asList("AIS", "AI"));
        return categoryMapping;
    }

    /**
     * Maps each stream to the exact Course_Name strings used in the college data; keys must equal
     * the course spinner's item text. List.contains matching is case- and space-sensitive, so a
     * name that differs by one character is not matched. Example: "Information Technology
     * Engineering" matches only courses named "Information Technology".
     */
    private Map<String, List<String>> initializeCourseMapping() {
        Map<String, List<String>> courseMapping = new HashMap<>();

        courseMapping.put("Computer Science and Engineering", List.of("Computer Science and Engineering", "Computer Engineering", "Computer Science and Design","Computer Science","Computer Science and Technology","Computer Science and Information Technology","Computer Technology","Computer Science and Business Systems","Computer Engineering (Software Engineering)"));
        courseMapping.put("Information Technology Engineering", List.of("Information Technology"));
        courseMapping.put("Electronics Engineering", List.of("Electronics and Telecommunication Engg", "Electronics and Computer Engineering", "Electronics Engineering ( VLSI Design and Technology)"
                ,"Electronics and Computer Science","Electronics and Communication(Advanced Communication Technology)","Electronics Engineering","Electronics and Communication Engineering","Electronics and Communication (Advanced Communication Technology)","VLSI","5G","Electronics and Biomedical Engineering"));


        courseMapping.put("Mechanical Engineering", List.of("Mechanical Engineering", "Production Engineering","Mechatronics Engineering","Mechanical & Automation Engineering","Production Engineering[Sandwich]","Automobile Engineering","Mechanical and Mechatronics Engineering (Additive Manufacturing)", "Mechanical Engineering Automobile","Mechanical Engineering[Sandwich]","Manufacturing Science and Engineering"));
        courseMapping.put("Electrical Engineering", List.of("Electrical Engineering", "Electrical Engg[Electronics and Power]","Electrical and Electronics Engineering","Electrical and Computer Engineering","Electrical, Electronics and Power"));

        courseMapping.put("Civil Engineering", List.of("Civil Engineering", "Civil and Infrastructure Engineering","Civil Engineering and Planning","Structural Engineering","Civil and Environmental Engineering"));
        courseMapping.put("Chemical Engineering", List.of("Food Technology", "Oil and Paints Technology","Paper and Pulp Technology","Petro Chemical Engineering","Chemical Engineering","Pharmaceutical and Fine Chemical Technology","Plastic and Polymer Engineering","Dyestuff Technology","Oil,Oleochemicals and Surfactants Technology","Pharmaceuticals Chemistry and Technology","Fibres and Textile Processing Technology","Polymer Engineering and Technology","Food Engineering and Technology","Surface Coating Technology","Food Technology And Management","Plastic Technology","Oil Fats and Waxes Technology","Paints Technology","Textile Chemistry","Oil Technology"));
        courseMapping.put("Artificial Intelligence Engineering", List.of("Artificial Intelligence (AI) and Data Science", "Computer Science and Engineering(Artificial Intelligence and Machine Learning)","Artificial Intelligence and Data Science","Computer Science and Engineering(Data Science)","Artificial Intelligence and Machine Learning","Artificial Intelligence","Data Science","Data Engineering","Computer Science and Engineering (Artificial Intelligence)","Computer Science and Engineering (Artificial Intelligence and Data Science)"));
        courseMapping.put("Robotics and Cyber Security", List.of("Computer Science and Engineering (IoT)", "Automation and Robotics", "Computer Science and Engineering (Internet of Things and Cyber Security Including Block Chain","Cyber Security","Internet of Things (IoT)","Computer Science and Engineering(Cyber Security)","Computer Science and Engineering (Cyber Security)","Industrial IoT","Robotics and Artificial Intelligence","Robotics and Automation"));
        courseMapping.put("Instrumentation Engineering", List.of("Instrumentation Engineering", "Instrumentation and Control Engineering"));
        courseMapping.put("Textile Engineering", List.of("Textile Engineering / Technology","Textile Technology","Technical Textiles","Fashion Technology","Man Made Textile Technology"));
        courseMapping.put("Others", List.of("Agricultural Engineering","Architectural Assistantship","Safety and Fire Engineering","Bio Medical Engineering","Aeronautical Engineering","Bio Technology","Mining Engineering","Fire Engineering","Printing and Packing Technology","Metallurgy and Material Technology"));
        return courseMapping;
    }

    /**
     * Uses the given view's window token, so any view attached to this window works. A flag value
     * of 0 sets no restriction on hiding.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Read-only value holder: the fields are set once in the constructor and exposed only through
     * getters. As a non-static inner class, each instance keeps a reference to its enclosing
     * Ai_Activity.
     */
    public class CutoffData {
        private double cutoff;
        private String category;
        private String rank;

        public CutoffData(double cutoff, String category, String rank) {
            this.cutoff = cutoff;
            this.category = category;
            this.rank = rank;
        }

        public double getCutoff() {
            return cutoff;
        }

        public String getCategory() {
            return category;
        }

        public String getRank() {
            return rank;
        }
    }
}
