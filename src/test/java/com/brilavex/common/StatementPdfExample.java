/*
 * Runs under Robolectric with external storage pointed at a folder under target, and builds a
 * statement response from customer fields and six transaction rows. It puts that response in the
 * static holder and calls generateStatement, which writes the PDF and starts a viewer intent. The
 * run prints that intent and the file's path, then shows a message dialog and prints it, and last
 * prints the three DigestUtil hashes. Nothing is asserted; the output is only printed.
 */
package com.brilavex.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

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

/**
 * The module's start for a reader: a screen of the app asks for its statement PDF, a message and the hashes.
 * Run it with: mvn -B test -Dtest=StatementPdfExample
 */
@RunWith(RobolectricTestRunner.class)
public class StatementPdfExample {

    /**
     * Builds one transaction row from the five short keys used throughout: TD date, TN
     * particulars, TT Cr or Dr, TA amount and TB balance, all as strings.
     */
    private static c_2 row(String date, String particulars, String type, String amount, String balance)
    {
        c_2 row = new c_2();
        row.put("TD", date);
        row.put("TN", particulars);
        row.put("TT", type);
        row.put("TA", amount);
        row.put("TB", balance);
        return row;
    }

    @Test
    public void run()
    {
        // The device: one storage root with Download under it.
        Path storage = Paths.get("target", "example-storage").toAbsolutePath();
        // Both roots point at the same folder, so the Downloads lookup further down resolves to a
        // Download folder under target/example-storage.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // The statement response, as the app stores it when it arrives.
        c_2 info = new c_2();
        // The account number also starts the PDF's file name, so this run writes a file named
        // 10020030_ followed by digits and .pdf.
        info.put("ACNT_NUMBER", "10020030");
        info.put("FROM_DATE", "01-10-2026");
        info.put("UPTO_DATE", "31-10-2026");
        info.put("CUSTOMER_CODE", "C000123");
        info.put("CUSTOMER_NAME", "Jordan Vale");
        info.put("CUSTOMER_ADDRESS_LINE1", "12 Orchard Lane");
        info.put("CUSTOMER_ADDRESS_LINE2", "Greenfield");
        info.put("MOBILE_NUMBER", "5550100");
        info.put("MBRN_CODE", "0007");
        info.put("MBRN_NAME", "Market Square");
        info.put("MBRN_ADDR1", "1 Market Square");
        info.put("IFSC", "SMPL0000007");
        info.put("SHORT_NAME", "Sample Bank");
        // A tag holds a label and a value joined by a pipe; StatementPdfTest shows that the pair
        // is printed only when the value is neither blank nor the text null.
        info.put("TAG_1", "Nominee|Robin Vale");
        a_2 rows = new a_2();
        // The balances follow the types: 1500.00 minus 82.40 is 1417.60, plus 2400.00 is 3817.60,
        // minus 950.00 is 2867.60, minus 61.15 is 2806.45, plus 4.20 is 2810.65. Six rows and the
        // end marker fit on page one.
        rows.add(row("01-10-2026", "Opening deposit", "Cr", "1500.00", "1500.00"));
        rows.add(row("03-10-2026", "Grocery store", "Dr", "82.40", "1417.60"));
        rows.add(row("07-10-2026", "Salary", "Cr", "2400.00", "3817.60"));
        rows.add(row("12-10-2026", "Rent", "Dr", "950.00", "2867.60"));
        rows.add(row("20-10-2026", "Electricity bill", "Dr", "61.15", "2806.45"));
        rows.add(row("28-10-2026", "Interest", "Cr", "4.20", "2810.65"));
        c_2 response = new c_2();
        response.put("CUST_INFO", info);
        response.put("TDTLS", rows);
        // generateStatement takes only the screen, so the response is passed through this holder
        // and must be set before that call.
        d.a.a.d.a_2.setStatementResponse(response);

        StatementPdf.generateStatement(screen);
        // This takes the oldest recorded start, and is null when generation opened nothing.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The content URI's last path segment is the file name, so joining it to Downloads gives
        // the file on disk.
        System.out.println("PDF: " + new File(downloads, opened.getData().getLastPathSegment()));
        System.out.println("Opened: " + opened.getAction() + " " + opened.getData() + " " + opened.getType()
                + " flags=" + opened.getFlags());

        StatementPdf.showMessage("Your statement is in Downloads", screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());

        // These are the same inputs DigestUtilTest checks, so the printed hashes can be compared
        // with its expected strings.
        System.out.println("hashSaltedTwice: " + DigestUtil.hashSaltedTwice("Passw0rd", "Na11"));
        System.out.println("hashWithSalt:    " + DigestUtil.hashWithSalt("Passw0rd", "Na11", "7731"));
        System.out.println("hashConcat:      " + DigestUtil.hashConcat("abc", "xyz"));
    }
}
