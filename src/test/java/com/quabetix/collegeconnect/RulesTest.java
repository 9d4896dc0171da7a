/*
 * Checks the seat-choice rules of three screens by calling their private lookups through
 * reflection on hand-built JSON cut-offs. One builder makes a one-course cut-off table whose rows
 * are seat code, rank and percentile. The other makes one-course Pune colleges whose institute
 * code equals their cut-off, so a returned list reads back as the cut-offs chosen. The CET lookups
 * are reached through a set-up activity's listener, while User_Info is only constructed.
 */
package com.quabetix.collegeconnect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.core.util.Pair;
import com.quabetix.collegeconnect.activities.Ai_Activity;
import com.quabetix.collegeconnect.activities.PredictRankActivity;
import com.quabetix.collegeconnect.classes.Ai_Info;
import com.quabetix.collegeconnect.classes.User_Info;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the reports rest on, called on the screens' own lookups with small made-up cut-offs. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Searches only the target's own declared methods by name and argument count, so private ones
     * are reachable but inherited ones are not. When two overloads share a count, the first one
     * found is used, and an exception thrown inside arrives wrapped in InvocationTargetException.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The CET screen keeps its lookups in the submit button's listener. */
    private static Object cet() {
        PredictRankActivity a = Robolectric.buildActivity(PredictRankActivity.class).setup().get();
        return shadowOf((android.view.View) a.findViewById(R.id.submit_button)).getOnClickListener();
    }

    /**
     * Splits each row on commas, so "GOPENH,100,80" becomes the strings GOPENH, 100 and 80, and
     * wraps the rows as the table of the single course X that every lookup below asks for.
     */
    private static JSONArray cutoffs(String... rows) throws Exception {
        JSONArray cutoff = new JSONArray();
        for (String row : rows) cutoff.put(new JSONArray(row.split(",")));
        return new JSONArray().put(new JSONObject().put("Course_Id", "X").put("cutoff", cutoff));
    }

    private static String best(Object cet, JSONArray cut, String gender, String collegeDistrict, String homeDistrict) throws Exception {
        // The pair's second item is printed as the seat code and its first as the cut-off, so the
        // result reads like "GOPENO 70.0".
        Pair<?, ?> p = (Pair<?, ?>) call(cet, "getPercentileFromCutoffs", cut, "X", "OPEN", gender, collegeDistrict, homeDistrict);
        return p.second + " " + p.first;
    }

    private static String ranked(Object screen, JSONArray cut, String collegeDistrict, String homeDistrict) throws Exception {
        // Seat code, cut-off and rank are read off the returned object in that order, as in
        // "GOPENH 80.0 100".
        Object d = call(screen, "getPercentileAndRankFromCutoffs", cut, "X", "OPEN", "M", collegeDistrict, homeDistrict);
        return call(d, "getCategory") + " " + call(d, "getCutoff") + " " + call(d, "getRank");
    }

    @Test public void seatTypesFollowTheHomeUniversityAndDistrict() throws Exception {
        Object cet = cet();
        // The expected results show the lowest cut-off among the allowed seat types winning. Pune
        // with Nashik allows H and S, so H at 80 beats S at 85. Nagpur with Pune allows S and O,
        // so O at 70 beats S at 85.
        JSONArray cut = cutoffs("GOPENH,100,80", "GOPENS,90,85", "GOPENO,110,70");
        assertEquals("GOPENH 80.0 100", ranked(cet, cut, "Pune", "Nashik"));      // same university: H or S
        assertEquals("GOPENO 70.0 110", ranked(cet, cut, "Nagpur", "Pune"));      // another one: S or O
        assertEquals("GOPENH 80.0 100", ranked(cet, cut, "Thane", "Mumbai City")); // two-word districts too
        // Only constructed, never set up: its lookups are called directly and need no created
        // screen.
        User_Info details = Robolectric.buildActivity(User_Info.class).get();
        assertEquals("GOPENH 80.0 100", ranked(details, cut, "Mumbai Suburban", "Thane"));
        assertEquals("GOPENH 80.0 100", ranked(details, cut, "Raigad", "Thane"));
        assertEquals("GOPENH 80.0 100", ranked(details, cut, "Dhule", "Jalgaon"));     // Dhule has one university
        assertEquals("GOPENO 70.0 110", ranked(details, cut, "Dhule", "Aurangabad"));
        assertEquals("GOPENO 70.0", best(cet, cut, "M", "Nagpur", "Pune"));
        // in the home district an S row is refused once an H row is the best so far
        assertEquals("GOPENH 80.0", best(cet, cutoffs("GOPENH,1,80", "GOPENS,2,75"), "M", "Pune", "Pune"));
        // With the S row first it becomes the best at 75, and the later H row at 80 is not lower,
        // so the result depends on row order.
        assertEquals("GOPENS 75.0", best(cet, cutoffs("GOPENS,2,75", "GOPENH,1,80"), "M", "Pune", "Pune"));
    }

    @Test public void ladiesSeatsAreSkippedForMaleStudents() throws Exception {
        Object cet = cet();
        // Outside the home university S rows count, so the ladies' row at 60 would win if allowed;
        // for M the general row at 85 is returned instead.
        JSONArray cut = cutoffs("LOPENS,1,60", "GOPENS,2,85");
        assertEquals("GOPENS 85.0", best(cet, cut, "M", "Pune", "Nagpur"));
        assertEquals("LOPENS 60.0", best(cet, cut, "F", "Pune", "Nagpur"));
    }

    @Test public void allIndiaLookupReadsOnlyAiRows() throws Exception {
        Ai_Activity a = Robolectric.buildActivity(Ai_Activity.class).setup().get();
        // Only AI rows are read: of 85 and 88 the lower wins with its rank 7, and the GOPENS row
        // at 60 is ignored although it is lower.
        Ai_Info.CutoffData d = (Ai_Info.CutoffData) call(a, "getPercentileAndRankFromCutoffs", cutoffs("GOPENS,1,60", "AI,7,85", "AI,9,88"), "X", "Pune");
        assertEquals(85.0, d.getCutoff(), 0);
        assertEquals("7", d.getRank());
        // With no AI row at all the lookup returns a cut-off of -1 and the rank text No Rank.
        d = (Ai_Info.CutoffData) call(a, "getPercentileAndRankFromCutoffs", cutoffs("GOPENS,1,60", "EWS,2,50"), "X", "Pune");
        assertEquals(-1.0, d.getCutoff(), 0);
        assertEquals("No Rank", d.getRank());
    }

    /** One Pune college per cut-off, each with one computer course. */
    private static JSONArray[] colleges(String category, int... percentiles) throws Exception {
        // Institute code and course code both repeat the cut-off, so a result list maps straight
        // back to the percentiles chosen; every row has rank 1.
        JSONArray colleges = new JSONArray(), cut = new JSONArray();
        for (int p : percentiles) {
            colleges.put(new JSONObject().put("Institute_Code", p).put("District", "Pune").put("Courses", new JSONArray()
                    .put(new JSONObject().put("Choice_Code", "C" + p).put("Course_Name", "Computer Engineering"))));
            cut.put(new JSONObject().put("Course_Id", "C" + p).put("cutoff", new JSONArray().put(new JSONArray().put(category).put("1").put("" + p))));
        }
        return new JSONArray[]{colleges, cut};
    }

    private static List<Integer> chosen(Object cet, double percentile, int... percentiles) throws Exception {
        JSONArray[] data = colleges("GOPENS", percentiles);
        List<Integer> result = new ArrayList<>();
        for (Object c : (List<?>) call(cet, "filterColleges", data[0], data[1], "OPEN", "Pune", List.of("Computer Engineering"), "Pune", percentile, "M"))
            result.add(((JSONObject) c).getInt("Institute_Code"));
        return result;
    }

    private static int[] range(int from, int to) {
        // Inclusive at both ends, so range(30, 57) holds 28 values.
        int[] r = new int[to - from + 1];
        for (int i = 0; i < r.length; i++) r[i] = from + i;
        return r;
    }

    @Test public void fiveAboveTenBelowToppedUpToFifteen() throws Exception {
        Object cet = cet();
        // At percentile 50 the nearest above are 51 to 55, listed from 55. The ten at or below are
        // 50 down to 41.
        List<Integer> both = chosen(cet, 50, range(30, 57));     // 7 above, 20 below
        assertEquals(15, both.size());
        assertEquals(55, (int) both.get(0));                      // the 5 nearest above, highest first
        assertEquals(41, (int) both.get(14));                     // then the 10 nearest below
        // Only 51 to 53 lie above, so twelve come from below, 50 down to 39, to reach fifteen.
        List<Integer> fewAbove = chosen(cet, 50, range(21, 53));  // 3 above: the rest come from below
        assertEquals(15, fewAbove.size());
        assertEquals(39, (int) fewAbove.get(14));                 // 50 counts as below
        // Only 47 to 50 lie at or below, so all ten above are kept, and the list stops at fourteen
        // because nothing else is left.
        List<Integer> fewBelow = chosen(cet, 50, range(47, 60));  // 4 below: the other above ones too
        assertEquals(14, fewBelow.size());
        assertEquals(60, (int) fewBelow.get(0));
    }

    @Test public void eachQualifyingCourseKeepsItsOwnCutOff() throws Exception {
        JSONArray college = new JSONArray().put(new JSONObject().put("Institute_Code", 1).put("District", "Pune").put("Courses", new JSONArray()
                .put(new JSONObject().put("Choice_Code", "C95").put("Course_Name", "Computer Engineering"))
                .put(new JSONObject().put("Choice_Code", "C80").put("Course_Name", "Computer Science"))));
        JSONArray cut = new JSONArray();
        for (int p : new int[]{95, 80})
            cut.put(new JSONObject().put("Course_Id", "C" + p).put("cutoff", new JSONArray().put(new JSONArray().put("GOPENS").put("1").put("" + p))));
        List<String> group = List.of("Computer Engineering", "Computer Science");
        for (Object screen : new Object[]{cet(), Robolectric.buildActivity(User_Info.class).get()}) {
            List<Double> cutoffs = new ArrayList<>();
            // The college comes back once per course, each copy carrying that course's cut-off.
            // The course at 95 is kept although it is above the student's 90.
            for (Object c : (List<?>) call(screen, "filterColleges", college, cut, "OPEN", "Pune", group, "Pune", 90.0, "M"))
                cutoffs.add(((JSONObject) c).getDouble("cutoff"));
            assertEquals(List.of(95.0, 80.0), cutoffs);
        }
    }

    @Test public void allIndiaChoiceTakesTheNearestFifteen() throws Exception {
        Ai_Activity a = Robolectric.buildActivity(Ai_Activity.class).setup().get();
        JSONArray[] data = colleges("AI", range(61, 80));
        // The all-India filter takes no category or gender, only district, course group and
        // percentile.
        List<?> chosen = (List<?>) call(a, "filterColleges", data[0], data[1], "Pune", List.of("Computer Engineering"), 70.0);
        assertEquals(15, chosen.size());
        assertEquals(70, ((JSONObject) chosen.get(0)).getInt("Institute_Code"));
        // Within 7 of 70 lie exactly 63 to 77, fifteen codes, so choosing by distance fills the
        // list with no tie at its edge.
        for (Object c : chosen) assertTrue(Math.abs(((JSONObject) c).getInt("Institute_Code") - 70) <= 7);
    }
}
