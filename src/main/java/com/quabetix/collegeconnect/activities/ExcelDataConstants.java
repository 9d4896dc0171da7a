/*
 * Writes parts of a college report into an Apache POI sheet: a title cell, a logo picture, and a
 * block of counseling text followed by three bordered abbreviation tables. writeAbbreviations
 * drives that block. It places the merged text at a given row, then steps a row index down the
 * sheet, calling writeAbbreviationSection for each table and applyBorderToRange over its header
 * and entries. Every later row is a fixed offset from the start, so the lengths of the paragraph
 * array and the three ENTRIES arrays decide the layout.
 */
package com.quabetix.collegeconnect.activities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;

/**
 * Static helpers that lay out an Apache POI sheet: a title cell, a logo picture, a merged block of
 * counseling text and three abbreviation tables, and the rank order of report rows.
 */
public class ExcelDataConstants {
    /**
     * Orders report rows by the integer rank at index 1, lowest first. A rank that is not an
     * integer, such as "No Rank", counts as the largest, so those rows come last and the order
     * stays consistent however many rows there are.
     */
    public static final Comparator<List<String>> BY_RANK = Comparator.comparingInt(row -> {
        // Parses the text at index 1. Leading or trailing spaces or a decimal point also make
        // parseInt throw, so such rows sort last as well.
        try {
            return Integer.parseInt(row.get(1));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    });

    /**
     * Seven paragraphs written into one merged cell. The array length sets how many rows the cell
     * spans and where the abbreviation tables start.
     */
    private static final String[] COUNSELING_TEXT_PARAGRAPHS = new String[]{
        "We have only considered previous year's Cut off as a single parameter to make this list.",

        "At Bright Path, we understand that choosing the right college is not just about last year's cutoff scores. While previous year's cutoffs are an important parameter, it is equally crucial to consider other parameters such as Placement Records, Quality of Teaching, Infrastructure, Exposure, Hostel Availability, Alumni Network, Location, Safety, Industry Tie-ups etc.",

        "In our paid counselling service, we provide a customised preference list based on your CET and JEE Mains scores. While customising, we consider your category, reservation, preferred city, branch, fees, and special reservations such as Defence, EWS, TFWS, and minority status.",

        "But we don’t stop there. Our expertise extends beyond just filling out the CAP preference form. We provide comprehensive guidance throughout the Non-CAP process, which includes Seats Against Cancellation, Spot Rounds, Institute-Level Seats, Counseling Rounds.",

        "Many students and parents miss out on these opportunities due to lack of awareness, potentially missing the chance to secure a better College at a lower score.",

        "With our assistance, we can ensure that you won’t miss out on any golden opportunities.",

        "To learn more about how we can help you navigate this complex process and increase your chances of getting into a top-tier college, contact us at 55 50 10 20 30."
    };

    /**
     * Reads the whole file into memory and registers it as PNG whatever its actual format. A
     * missing or unreadable file only prints a stack trace and leaves the sheet without a logo.
     * Any other failure, such as the XSSFDrawing cast on a sheet that is not XSSF, is rethrown
     * unchecked.
     */
    public static void addLogo(Sheet sheet, Workbook workbook, String imagePath) {
        // Prepare an input stream for the logo file; it is closed on every path
        try (InputStream inputStream = new FileInputStream(imagePath)) {
            // Read the image in bytes
            byte[] bytes = IOUtils.toByteArray(inputStream);
            // Add the picture to the workbook
            int pictureIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
            // Create the drawing
            XSSFDrawing drawing = (XSSFDrawing) sheet.createDrawingPatriarch();
            // Anchor the picture from column 1, row 5 to column 2, row 6
            XSSFClientAnchor anchor = new XSSFClientAnchor(0, 0, 0, 0, 1, 5, 2, 6);
            drawing.createPicture(anchor, pictureIdx);
        } catch (IOException e) {
            // Print error if failed
            e.printStackTrace();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    public static void writeTitle(Sheet sheet, int columns){
        // Row 2 and column 1 are the third row and second column, which puts the title above the
        // logo anchored from row 5.
        Row titleRow = sheet.createRow(2);
        Cell titleCell = titleRow.createCell(1); // 1 is the second column (0-indexed)
        titleCell.setCellValue("BRIGHT PATH ADMISSION COUNSELING");
    }
    /**
     * Merges rows startRowIndex to startRowIndex + 6, one per paragraph, across columns 0 to 7; a
     * start of 10 merges rows 10 to 16 into a single cell spanning eight columns.
     */
    public static void writeCounselingText(Sheet sheet, int startRowIndex) {
        // Create a CellStyle with text wrapping enabled
        Workbook workbook = sheet.getWorkbook();
        CellStyle centerStyle = workbook.createCellStyle();
        centerStyle.setWrapText(true);

        Font font = workbook.createFont();
        // Set the font color to violet
        font.setColor(IndexedColors.VIOLET.getIndex());

        CellStyle wrapStyle = workbook.createCellStyle();
        wrapStyle.setWrapText(true);
        // The violet font and wrapping reach the text cell through this style, applied below.
        wrapStyle.setFont(font);

        // Calculate the last row index
        int lastRowIndex = startRowIndex + COUNSELING_TEXT_PARAGRAPHS.length - 1;

        // Merge the cells
        sheet.addMergedRegion(new CellRangeAddress(startRowIndex, lastRowIndex, 0, 7));

        // Set the row height
        for(int i = startRowIndex; i <= lastRowIndex; i++) {
            // Row heights are in twentieths of a point, so 20 * 25 makes each row 25 points and
            // the seven-row block 175 points tall. Creating the rows here also lets getRow below
            // return a row instead of null.
            sheet.createRow(i).setHeight((short)(20 * 25));
        }

        // Write all paragraphs into the merged cell
        Row row = sheet.getRow(startRowIndex);
        // Value and style go on the top-left cell, the one a merged region displays.
        Cell cell = row.createCell(0);
        StringBuilder sb = new StringBuilder();
        for(String paragraph : COUNSELING_TEXT_PARAGRAPHS) {
            // Each paragraph ends with a newline, the last included; with wrapping on, the cell
            // shows them as separate lines.
            sb.append(paragraph).append("\n");
        }
        cell.setCellValue(sb.toString());
        cell.setCellStyle(wrapStyle);

        // Set the column widths after adding the text
        for(int i = 0; i <= 7; i++) {
            // Widths are in 1/256 of a character, so 200 * 25 = 5000 gives each of columns 0 to 7
            // about 19.5 characters. This also widens the columns the abbreviation tables use.
            sheet.setColumnWidth(i, 200 * 25);
        }
    }

    /**
     * Linear scan that returns on the first match; an empty array gives false.
     */
    private static boolean isInArray(int num, int[] arr) {
        for (int i : arr) {
            if (i == num) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each entry pairs a short form with its long form. writeAbbreviations uses the lengths (24,
     * 16 and 16) to place the next table, so adding or removing an entry shifts every row below.
     */
    public static class Abbreviations {
        public static class StateLevel {
            public static final String TITLE = "State Level:";
            public static final String[][] ENTRIES = {
                    {"GOPNENS", "General Open State Seat"},
                    {"GSCS", "General Schedule Cast State Seat"},
                    {"GSTS", "General Schedule Tribe State Seat"},
                    {"GVJS", "General Vimukta Jati State Seat"},
                    {"GNT1S", "General Nomadic Tribe 1 State Seat"},
                    {"GNT2S", "General Nomadic Tribe 2 State Seat"},
                    {"GNT3S", "General Nomadic Tribe 3 State Seat"},
                    {"GOBCS", "General Other Backward Class State Seat"},
                    {"LOPENS", "Ladies Open State Seat"},
                    {"LSCS", "Ladies Schedule Cast State Seat"},
                    {"LSTS", "Ladies Schedule Tribe State Seat"},
                    {"LVJS", "Ladies Vimukta Jati State Seat"},
                    {"LNT1S", "Ladies Nomadic Tribe 1 State Seat"},
                    {"LNT2S", "Ladies Nomadic Tribe 2 State Seat"},
                    {"LNT3S", "Ladies Nomadic Tribe 3 State Seat"},
                    {"LOBCS", "Ladies Other Backward Class State Seat"},
                    {"PWDOPENS", "Person with disabilities Open State seat"},
                    {"PWDOBCS", "Person with disabilities Other Backward Class State Seat"},
                    {"PWDSCS", "Person with disabilities Schedule Cast State Seat"},
                    {"DEFOPENS", "Defence Open State seat"},
                    {"DEFOBCS", "Defence Other Backward Class State Seat"},
                    {"DEFSCS", "Defence Schedule Cast State Seat"},
                    {"EWS", "Economically Weaker Section State Seats"},
                    {"AI", "All India Seats"}
            };
        }
        public static class HomeUniversity {
            public static final String TITLE = "Home University:";
            public static final String[][] ENTRIES = {
                    {"GOPNENH", "General Open Home University Seat"},
                    {"GSCH", "General Schedule Cast Home University Seat"},
                    {"GSTH", "General Schedule Tribe Home University Seat"},
                    {"GVJH", "General Vimukta Jati Home University Seat"},
                    {"GNT1H", "General Nomadic Tribe 1 Home University Seat"},
                    {"GNT2H", "General Nomadic Tribe 2 Home University Seat"},
                    {"GNT3H", "General Nomadic Tribe 3 Home University Seat"},
                    {"GOBCH", "General Other Backward Class Home University Seat"},
                    {"LOPENH", "Ladies Open Home University Seat"},
                    {"LSCH", "Ladies Schedule Cast Home University Seat"},
                    {"LSTH", "Ladies Schedule Tribe Home University Seat"},
                    {"LVJH", "Ladies Vimukta Jati Home University Seat"},
                    {"LNT1H", "Ladies Nomadic Tribe 1 Home University Seat"},
                    {"LNT2H", "Ladies Nomadic Tribe 2 Home University Seat"},
                    {"LNT3H", "Ladies Nomadic Tribe 3 Home University Seat"},
                    {"LOBCH", "Ladies Other Backward Class Home University Seat"}
            };
        }
        public static class OtherThanHomeUniversity {
            public static final String TITLE = "Other than Home University:";
            public static final String[][] ENTRIES = {
                    {"GOPNENO", "General Open Other Than Home University Seat"},
                    {"GSCO", "General Schedule Cast Other Than Home University Seat"},
                    {"GSTO", "General Schedule Tribe Other Than Home University Seat"},
                    {"GVJO", "General Vimukta Jati Other Than Home University Seat"},
                    {"GNT1O", "General Nomadic Tribe 1 Other Than Home University Seat"},
                    {"GNT2O", "General Nomadic Tribe 2 Other Than Home University Seat"},
                    {"GNT3O", "General Nomadic Tribe 3 Other Than Home University Seat"},
                    {"GOBCO", "General Other Backward Class Other Than Home University Seat"},
                    {"LOPENO", "Ladies Open Other Than Home University Seat"},
                    {"LSCO", "Ladies Schedule Cast Other Than Home University Seat"},
                    {"LSTO", "Ladies Schedule Tribe Other Than Home University Seat"},
                    {"LVJO", "Ladies Vimukta Jati Other Than Home University Seat"},
                    {"LNT1O", "Ladies Nomadic Tribe 1 Other Than Home University Seat"},
                    {"LNT2O", "Ladies Nomadic Tribe 2 Other Than Home University Seat"},
                    {"LNT3O", "Ladies Nomadic Tribe 3 Other Than Home University Seat"},
                    {"LOBCO", "Ladies Other Backward Class Other Than Home University Seat"}
            };
        }
    }
    /**
     * Trace for a start row of 10: the text fills rows 10 to 16 and rowIndex becomes 10 + 7 + 2 =
     * 19 for the "Abbreviations" heading. The state title goes in row 21, its header in 22 and its
     * 24 entries in 23 to 46. The home title follows in row 47, with header 48 and entries 49 to
     * 64. The other-than-home title then goes in 65, header 66 and entries 67 to 82, with no blank
     * row between a table and the next title.
     */
    public static void writeAbbreviations(Sheet sheet, int rowIndex) {
        writeCounselingText(sheet, rowIndex);
        rowIndex = rowIndex + COUNSELING_TEXT_PARAGRAPHS.length + 2;
        Row abbreviationRow = sheet.createRow(rowIndex);
        Cell abbreviationCell = abbreviationRow.createCell(1); // 1 is the second column (0-indexed)
        abbreviationCell.setCellValue("Abbreviations");

        Row StateLevelRow = sheet.createRow(rowIndex + 2);
        Cell StateLevelCell = StateLevelRow.createCell(0);
        StateLevelCell.setCellValue(Abbreviations.StateLevel.TITLE);
        rowIndex = rowIndex + 3;
        writeAbbreviationSection(sheet, rowIndex, Abbreviations.StateLevel.ENTRIES);
        // The end row is the header row plus the entry count, so the inclusive range covers the
        // header and every entry: rows 22 to 46 in the trace above, columns 0 to 2.
        applyBorderToRange(sheet, rowIndex, rowIndex + Abbreviations.StateLevel.ENTRIES.length, 0, 2);

        // One past the last entry row, so the next title sits directly below the table.
        rowIndex = rowIndex + Abbreviations.StateLevel.ENTRIES.length + 1;
        Row HomeUniversityRow = sheet.createRow(rowIndex);
        Cell HomeUniversityCell = HomeUniversityRow.createCell(0);
        HomeUniversityCell.setCellValue(Abbreviations.HomeUniversity.TITLE);
        rowIndex = rowIndex + 1;
        writeAbbreviationSection(sheet, rowIndex, Abbreviations.HomeUniversity.ENTRIES);
        applyBorderToRange(sheet, rowIndex, rowIndex + Abbreviations.HomeUniversity.ENTRIES.length, 0, 2);

        rowIndex = rowIndex + Abbreviations.HomeUniversity.ENTRIES.length + 1;
        Row OtherThanHomeUniversityRow = sheet.createRow(rowIndex);
        Cell OtherThanHomeUniversityCell = OtherThanHomeUniversityRow.createCell(0);
        OtherThanHomeUniversityCell.setCellValue(Abbreviations.OtherThanHomeUniversity.TITLE);
        rowIndex = rowIndex + 1;
        writeAbbreviationSection(sheet, rowIndex, Abbreviations.OtherThanHomeUniversity.ENTRIES);

        applyBorderToRange(sheet, rowIndex, rowIndex + Abbreviations.OtherThanHomeUniversity.ENTRIES.length, 0, 2);
    }
    /**
     * Bounds are inclusive for rows and columns, and missing rows or cells are created so the
     * border also covers empty space. Each cell gets its own new style cloned from its current
     * one, keeping fonts and wrapping while adding thin borders on all four sides. Changing the
     * existing style in place would alter every cell sharing it, so a 25-row, 3-column table adds
     * 75 styles to the workbook.
     */
    public static void applyBorderToRange(Sheet sheet, int startRow, int endRow, int startColumn, int endColumn) {
        Workbook workbook = sheet.getWorkbook();

        // Loop through each row
        for (int rowIndex = startRow; rowIndex <= endRow; rowIndex++) {
            Row row = sheet.getRow(rowIndex);
            if (row == null) {
                row = sheet.createRow(rowIndex);
            }

            // Loop through each cell in the row
            for (int columnIndex = startColumn; columnIndex <= endColumn; columnIndex++) {
                Cell cell = row.getCell(columnIndex);
                if (cell == null) {
                    cell = row.createCell(columnIndex);
                }

                // Create a new CellStyle and clone the existing style from the cell
                CellStyle cellStyle = workbook.createCellStyle();
                CellStyle existingStyle = cell.getCellStyle();
                if (existingStyle != null) {
                    cellStyle.cloneStyleFrom(existingStyle);
                }

                // Apply the border to each side of the cell
                cellStyle.setBorderTop(BorderStyle.THIN);
                cellStyle.setBorderBottom(BorderStyle.THIN);
                cellStyle.setBorderLeft(BorderStyle.THIN);
                cellStyle.setBorderRight(BorderStyle.THIN);

                // Set the new cell style
                cell.setCellStyle(cellStyle);
            }
        }
    }
    /**
     * Writes the header at rowIndex and entry i at rowIndex + 1 + i, with Sr.No stored as a number
     * from 1. With 16 entries and rowIndex 48 the entries occupy rows 49 to 64.
     */
    private static void writeAbbreviationSection(Sheet sheet, int rowIndex, String[][] entries) {
        Row headerRow = sheet.createRow(rowIndex++);
        Cell headerCell1 = headerRow.createCell(0);
        headerCell1.setCellValue("Sr.No");
        Cell headerCell2 = headerRow.createCell(1);
        headerCell2.setCellValue("Short Form");
        Cell headerCell3 = headerRow.createCell(2);
        headerCell3.setCellValue("Long Form");

        for (int i = 0; i < entries.length; i++) {
            Row row = sheet.createRow(rowIndex + i);
            Cell cell1 = row.createCell(0); // Sr.No
            cell1.setCellValue(i + 1);
            Cell cell2 = row.createCell(1); // Short Form
            cell2.setCellValue(entries[i][0]);
            Cell cell3 = row.createCell(2); // Long Form
            cell3.setCellValue(entries[i][1]);
        }
    }
}
