/*
 * Writes a title, a logo, the abbreviation block and a border into an in-memory XSSF workbook,
 * then serialises it and reads it back. The checks therefore cover what survives saving as well as
 * where ExcelDataConstants places each cell.
 */
package com.quabetix.collegeconnect;

import static org.junit.Assert.*;

import com.quabetix.collegeconnect.activities.ExcelDataConstants;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelDataConstantsTest {
    @Test public void sheetHelpersLayOutAReadableWorkbook() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            Sheet sheet = wb.createSheet("College Data");
            ExcelDataConstants.writeTitle(sheet, 8);
            // The relative image path resolves against the working directory the tests run in.
            ExcelDataConstants.addLogo(sheet, wb, "src/main/res/raw/excel_img.png");
            // With a start row of 10, the notice lands on row 10, the "Abbreviations" heading on
            // row 19, and the numbered table begins on row 23 under a header on row 22.
            ExcelDataConstants.writeAbbreviations(sheet, 10);
            // The cell at row 3, column 2 lies inside this range and gets a thin border.
            ExcelDataConstants.applyBorderToRange(sheet, 2, 3, 1, 2);
            wb.write(bytes);
        }
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(bytes.toByteArray()))) {
            Sheet s = wb.getSheetAt(0);
            // Exactly one picture, the logo added above, is stored in the reread file.
            assertEquals(1, wb.getAllPictures().size());
            assertEquals("BRIGHT PATH ADMISSION COUNSELING", s.getRow(2).getCell(1).getStringCellValue());
            assertEquals(BorderStyle.THIN, s.getRow(3).getCell(2).getCellStyle().getBorderBottom());
            assertTrue(s.getRow(10).getCell(0).getStringCellValue().startsWith("We have only considered previous year's Cut off"));
            assertEquals("Abbreviations", s.getRow(19).getCell(1).getStringCellValue());
            assertEquals("State Level:", s.getRow(21).getCell(0).getStringCellValue());
            assertEquals("Short Form", s.getRow(22).getCell(1).getStringCellValue());
            assertEquals(1.0, s.getRow(23).getCell(0).getNumericCellValue(), 0);
            assertEquals(BorderStyle.THIN, s.getRow(23).getCell(2).getCellStyle().getBorderLeft());
            assertEquals("Home University:", s.getRow(47).getCell(0).getStringCellValue());
            assertEquals("Sr.No", s.getRow(48).getCell(0).getStringCellValue());
        }
    }
}
