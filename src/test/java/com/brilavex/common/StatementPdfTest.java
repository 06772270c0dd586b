/*
 * Checks the statement PDF end to end under Robolectric. Each test builds a response and stores it
 * in the static holder, calls generateStatement, and takes the viewer intent the activity's shadow
 * recorded. It then maps that intent's URI back to the file in Downloads and reads the pages with
 * iText's text extractor. The assertions cover the intent fields, page count, page breaks, the
 * column each amount lands in, tag display, the banner image, the failure path and the message
 * dialog.
 */
package com.brilavex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.FilteredTextRenderListener;
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RegionTextRenderFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import e.a.a.a_2;
import e.a.a.c_2;

@RunWith(RobolectricTestRunner.class)
public class StatementPdfTest {

    // One storage root with Download under it, as on a device.
    static final Path STORAGE = Paths.get("target", "test-storage").toAbsolutePath();

    /**
     * This is a new activity for each test, so the started intents recorded by one test don't
     * carry into another.
     */
    private Activity activity;

    @Before
    public void setUp()
    {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Leaves out the address, mobile and branch-code keys that the example sets. Each row differs
     * only in its padded item number, its type and its amount.
     */
    static c_2 statement(int rows, String tag1, String tag2)
    {
        c_2 info = new c_2();
        info.put("ACNT_NUMBER", "40021987");
        info.put("FROM_DATE", "01-01-2026");
        info.put("UPTO_DATE", "31-03-2026");
        info.put("CUSTOMER_CODE", "CIF7781");
        info.put("CUSTOMER_NAME", "Alex Rivers");
        info.put("MBRN_NAME", "Hill Road");
        info.put("SHORT_NAME", "Sample Bank");
        info.put("TAG_1", tag1);
        info.put("TAG_2", tag2);
        a_2 list = new a_2();
        for (int i = 1; i <= rows; i++)
        {
            c_2 row = new c_2();
            row.put("TD", "02-01-2026");
            // The zero padding keeps each name unique as a substring: Item 01 can't be found
            // inside Item 10 the way Item 1 could.
            row.put("TN", String.format("Item %02d", i));
            // Every third row is a withdrawal, so of 40 rows the 13 rows 3, 6 through 39 are Dr
            // and the rest Cr.
            row.put("TT", i % 3 == 0 ? "Dr" : "Cr");
            // Row 1 gets amount 101.25 and row 40 gets 140.25, all distinct, so a contains check
            // on one column identifies a single row.
            row.put("TA", (100 + i) + ".25");
            row.put("TB", (5000 + i) + ".00");
            list.add(row);
        }
        c_2 response = new c_2();
        response.put("CUST_INFO", info);
        response.put("TDTLS", list);
        return response;
    }

    /**
     * getNextStartedActivity consumes the intent, so calling this twice in one test gives each
     * call its own intent.
     */
    private Intent generate(c_2 response)
    {
        d.a.a.d.a_2.setStatementResponse(response);
        StatementPdf.generateStatement(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no PDF was opened", intent);
        return intent;
    }

    /**
     * The caller must close the returned reader.
     */
    private static PdfReader read(Intent intent) throws Exception
    {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new PdfReader(new File(downloads, intent.getData().getLastPathSegment()).getPath());
    }

    /**
     * This keeps only text drawn inside a vertical strip from left to right over the full 842-unit
     * page height, which is A4 in points.
     */
    private static String column(PdfReader reader, int page, float left, float right) throws Exception
    {
        return PdfTextExtractor.getTextFromPage(reader, page, new FilteredTextRenderListener(
                new LocationTextExtractionStrategy(), new RegionTextRenderFilter(new Rectangle(left, 0, right, 842))));
    }

    @Test
    public void statementOfFortyRowsRunsOverThreePagesAndOpens() throws Exception
    {
        Intent intent = generate(statement(40, "", ""));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        // The check is for equality, so any flag beyond the read grant fails it.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.lcode.mizoramrb.fileprovider", intent.getData().getAuthority());
        assertTrue(intent.getData().getLastPathSegment().matches("40021987_\\d+\\.pdf"));

        PdfReader reader = read(intent);
        // There are 40 rows plus the end marker, 41 lines. Page one holds 14 and page two 22, so
        // 36 fit before page three, which takes rows 37 to 40 and the marker.
        assertEquals(3, reader.getNumberOfPages());
        assertEquals(595, (int) reader.getPageSize(1).getWidth());
        String[] pages = new String[4];
        String[] withdrawals = new String[4];
        String[] deposits = new String[4];
        for (int p = 1; p <= 3; p++)
        {
            pages[p] = PdfTextExtractor.getTextFromPage(reader, p);
            // The Withdrawals column spans x 313 to 400 on the page, Deposits 400 to 487.
            withdrawals[p] = column(reader, p, 314, 399);
            // Both strips sit one unit inside their column edges, so text at the shared edge at x
            // 400 falls in neither.
            deposits[p] = column(reader, p, 401, 486);
            assertTrue(pages[p].contains("Page " + p + " of 3"));
            // The end marker and the closing line appear only on the last page.
            assertEquals(p == 3, pages[p].contains("End of Statement"));
            assertEquals(p == 3, pages[p].contains("(This is Sample Bank Mobile banking"));
        }
        for (int i = 1; i <= 40; i++)
        {
            // This follows the split above: rows 1 to 14 on page one, 15 to 36 on page two, the
            // rest on page three.
            int page = i <= 14 ? 1 : i <= 36 ? 2 : 3;
            for (int p = 1; p <= 3; p++)
            {
                assertEquals("Item " + i + " on page " + p, p == page, pages[p].contains(String.format("Item %02d", i)));
            }
            String amount = (100 + i) + ".25";
            // Each amount must be in exactly one column on its row's page, chosen by the row's
            // type.
            assertEquals(i % 3 == 0, withdrawals[page].contains(amount));
            assertEquals(i % 3 != 0, deposits[page].contains(amount));
        }
        assertTrue(pages[1].contains("Statement for Account Number 40021987 Between 01-01-2026 and 31-03-2026"));
        assertTrue(pages[1].contains("CIF Number"));
        assertTrue(pages[1].contains("Alex Rivers"));
        assertTrue(pages[1].contains("Hill Road"));
        // These checks run on page two, so they show the column headers repeat on continuation
        // pages.
        for (String header : new String[] {"Date", "Particulars", "Withdrawals", "Deposits", "Balance"})
        {
            assertTrue(pages[2].contains(header));
        }

        PdfDictionary banner = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // The first entry of page one's XObject resources must be an image. Page two has no
        // XObject dictionary at all, so only the first page carries it.
        assertEquals(PdfName.IMAGE, banner.getAsStream(banner.getKeys().iterator().next()).getAsName(PdfName.SUBTYPE));
        assertNull(reader.getPageN(2).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
        reader.close();
    }

    @Test
    public void pageCountCountsTheEndMarkerAsALine() throws Exception
    {
        // Thirteen rows and the marker make 14 lines, which fill page one exactly.
        PdfReader reader = read(generate(statement(13, "", "")));
        assertEquals(1, reader.getNumberOfPages());
        String page1 = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(page1.contains("Item 13") && page1.contains("End of Statement") && page1.contains("Page 1 of 1"));
        reader.close();

        // With 14 rows the marker is the 15th line, so it moves alone to page two, with no rows
        // there.
        reader = read(generate(statement(14, "", "")));
        assertEquals(2, reader.getNumberOfPages());
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("Item 14"));
        String page2 = PdfTextExtractor.getTextFromPage(reader, 2);
        assertTrue(page2.contains("End of Statement") && page2.contains("Page 2 of 2"));
        assertFalse(page2.contains("Item"));
        reader.close();
    }

    @Test
    public void tagPairIsShownOnlyWithAValue() throws Exception
    {
        // The text null after the pipe counts as no value, so that label is hidden.
        PdfReader reader = read(generate(statement(2, "Nominee|Sam Doe", "Branch Email|null")));
        String page = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(page.contains("Nominee") && page.contains("Sam Doe"));
        assertFalse(page.contains("Branch Email"));
        reader.close();

        // A blank value hides its label too.
        reader = read(generate(statement(2, "Nominee| ", "Branch Email|desk@example.org")));
        page = PdfTextExtractor.getTextFromPage(reader, 1);
        assertFalse(page.contains("Nominee"));
        assertTrue(page.contains("Branch Email") && page.contains("desk@example.org"));
        reader.close();
    }

    @Test
    public void statementThatCannotBeDrawnSaysSoAndOpensNothing()
    {
        c_2 response = statement(3, "", "");
        ((c_2) ((a_2) response.get("TDTLS")).get(1)).remove("TA");
        d.a.a.d.a_2.setStatementResponse(response);
        StatementPdf.generateStatement(activity);
        // This calls the methods directly instead of generate, because generate asserts that an
        // intent was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("PDF could not be created", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void showMessageShowsAnAlertThatOkCloses()
    {
        StatementPdf.showMessage("Statement saved", activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mobile Banking", shadowOf(dialog).getTitle().toString());
        assertEquals("Statement saved", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler dismisses the dialog through a queued message, so the main looper
        // must run before isShowing turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
