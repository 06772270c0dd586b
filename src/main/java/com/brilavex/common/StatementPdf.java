/*
 * Builds an account statement PDF from a transaction response map, saves it in the public
 * Downloads folder and opens it in a PDF viewer. generateStatement reads the rows and header
 * fields, draws a banner and customer and branch boxes, then pages the rows with iText tables
 * written at absolute coordinates, using createTextTable for every row cell. The static appContext
 * and pdfPath are shared between calls: generateStatement sets pdfPath before openPdf reads it,
 * and appContext is cleared after each call. Any failure deletes the partial file and shows a
 * dialog through showMessage.
 */
package com.brilavex.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.lcode.mizoramrb.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class StatementPdf {
    /**
     * Context for the current call. generateStatement and showMessage each set it on entry and
     * null it in their finally blocks, so no reference remains after they return.
     */
    static Context appContext;
    /**
     * Absolute path of the most recently built PDF. openPdf and the failure cleanup both read it,
     * so generateStatement must set it before either runs.
     */
    static String pdfPath;
    /**
     * One display row of the statement. Each field is already-formatted text, and for a given
     * transaction only one of withdrawals or deposits is non-empty.
     */
    public static class StatementRow
    {
        String date = "";
        String particulars= "";
        String withdrawals= "";
        String deposits = "";
        String balance  = "";
        StatementRow(String date, String particulars, String withdrawals, String deposits , String balance)
        {
            this.balance = balance;
            this.deposits = deposits;
            this.withdrawals = withdrawals ;
            this.date = date;
            this.particulars = particulars;

        }
        public String getBalance() {
            return this.balance;
        }
        public String getDeposits() {
            return this.deposits;
        }
        public String getParticulars() {
            return this.particulars;
        }
        public String getDate() {
            return this.date;
        }
        public String getWithdrawals() {
            return this.withdrawals;
        }
    }
    /**
     * Wraps text in a one-column, full-width, borderless and unpadded table so it can sit as a
     * single cell of a wider row. Null text becomes an empty phrase. Alignment code "1" is left,
     * "2" right and "3" centre; any other code leaves the cell's default alignment.
     */
    public static PdfPTable createTextTable(String text , String alignment  ,com.itextpdf.text.Font font)
    {

        String str = "";

        if(text == null)
        {
            str = "";

        }else
        {
            str = text;
        }

        PdfPTable table = new PdfPTable(1);

        table.setWidthPercentage(100);

        /* Textual Headings */
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setPadding(0);



        PdfPCell row   = new PdfPCell(new Phrase(str, font));

        if(alignment == "1")
        {
            row.setHorizontalAlignment(Element.ALIGN_LEFT);
        }else if(alignment == "2")
        {
            row.setHorizontalAlignment(Element.ALIGN_RIGHT);
        }else  if(alignment == "3")
        {
            row.setHorizontalAlignment(Element.ALIGN_CENTER);
        }
        row.setBorder(Rectangle.NO_BORDER);
        row.setPadding(0);

        table.addCell(row);
        return table;
    }
    /**
     * Runs the whole build on the caller's thread: collect rows, compute the page count, write the
     * PDF, then open it. Any exception inside the try, including a toString call on a missing key,
     * ends in the catch below and produces no statement.
     */
    public static void generateStatement(Context context)
    {

        appContext = context;
        FileOutputStream fileStream = null;
        try
        {
            ArrayList<StatementRow> list = new ArrayList<StatementRow>();
            // The TDTLS entry is walked as a list of per-transaction maps, and CUST_INFO supplies
            // every header value read later. If either entry is absent, the loop or the first
            // containsKey call throws.
            HashMap hmResp = d.a.a.d.a_2.t();
            ArrayList arrayOfRows = (e.a.a.a_2) hmResp.get("TDTLS");
            HashMap statementDetailsMap = (e.a.a.c_2) hmResp.get("CUST_INFO");
             int counter = 0;
            for(Object item :  arrayOfRows)
            {
                counter = counter + 1;

                HashMap itemMap = (e.a.a.c_2) item;
                StatementRow row = null;
                // A TT of exactly "Dr" puts the amount TA in the withdrawals column; every other
                // TT value puts it in deposits. TD, TN and TB always fill date, particulars and
                // balance, and if any of these four keys is absent the code throws before the row
                // is added.
                if(itemMap.get("TT").toString().equals("Dr"))
                {

                    row =   new StatementRow(itemMap.get("TD").toString(),
                            itemMap.get("TN").toString(),
                            itemMap.get("TA").toString(),
                            "",
                            itemMap.get("TB").toString());
                }else
                {
                    row = new StatementRow(itemMap.get("TD").toString(),
                                        itemMap.get("TN").toString(),
                                        "",
                            itemMap.get("TA").toString(),
                            itemMap.get("TB").toString());
                }

                list.add(row);
            }


            // Holds one more than the number of transactions; the page arithmetic below works from
            // this figure.
            int numberOfRecords = counter + 1;



            int totalPages = 1;
            // The first page holds 14 rows below the header boxes, and every later page holds 22.
            // Example: 20 transactions give numberOfRecords 21, so (21-14)/22+1 is 1 with
            // remainder 7, which is bumped to 2 pages. 13 transactions give 14 with remainder 0,
            // so 1 page; 12 or fewer stay at 1.
            if (numberOfRecords > 13)
            {
                long tempPages = (numberOfRecords - 14)/22 + 1;
                long tempRemainder = (numberOfRecords - 14) % 22;
                if (tempRemainder != 0)
                {
                    tempPages = tempPages + 1;
                }

                totalPages = (int)tempPages;
            }

            // A single iterator is shared by all page branches, so each page continues where the
            // previous one stopped.
            Iterator<StatementRow> iter = list.iterator();
            /* Start of creating pdf for statement */
            String CustomerName = "";
            String CustomerAddress = "";
            String iFSCCode = "";
            String mobileNumberText = "";
            String fromDate = "";
            String uptoDate = "";
            String CIFNumber = "";
            String AccountNumber = "";
            String BranchAddress = "";
            String MBRN_ADDR2 = "";
            String MBRN_ADDR3 = "";
            String MBRN_ADDR4 = "";
            String MBRN_ADDR5 = "";
            String BranchName = "";
            String BranchCode = "";
            String ShortName = "";


            // Each header field stays empty when its key is missing, so absent data prints as a
            // blank instead of failing.
            if(statementDetailsMap.containsKey("ACNT_NUMBER"))
            {
                AccountNumber = statementDetailsMap.get("ACNT_NUMBER").toString();

            }



            // The file goes in the public Downloads directory, named from the account number, an
            // underscore and the current millis, so builds at different times get different names.
            // With no ACNT_NUMBER, the name starts with the underscore.
            pdfPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            pdfPath =pdfPath + "/"+ AccountNumber + "_" + System.currentTimeMillis() + ".pdf";
            fileStream = new FileOutputStream(new File(pdfPath));
            Document document=null;
            document = new Document(PageSize.A4,20,20,20,20);


            // The writer must be bound to the document and the stream before document.open. The
            // direct content it exposes later is the surface the absolute-position tables draw on.
            PdfWriter writer = PdfWriter.getInstance(document, fileStream);


            // The banner drawable is re-encoded as lossless PNG bytes so iText can build its Image
            // from them.
            Bitmap bm = ((BitmapDrawable)appContext.getResources().getDrawable(R.mipmap.banner1)).getBitmap();
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, outstr);
            com.itextpdf.text.Image bannerImage = com.itextpdf.text.Image.getInstance(outstr.toByteArray());

            float bannerWidth = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - 0;
            float percentWidth = 0;

            // This scale factor stretches the banner across the space between the margins. A4 is
            // 595 points wide; minus 20 and 20 that gives 555, so a banner 1110 units wide scales
            // to 50 percent.
            percentWidth = (bannerWidth / bannerImage.getWidth()) * 100;



            float  tableWidth = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() -  0;
            // Width and height are scaled independently: width by the computed percent, height
            // always to 60 percent.
            bannerImage.scalePercent(percentWidth,60);




            // Three fonts: 11pt Helvetica for header text, 10pt bold for the column headings, and
            // 9pt Courier for the rows, so digits line up in fixed-width characters.
            Font fontStatement1 = new Font(Font.FontFamily.HELVETICA, 11,
                    Font.NORMAL, BaseColor.BLACK);

            Font fontStatement2 = new Font(Font.FontFamily.HELVETICA, 10,
                    Font.BOLD, BaseColor.BLACK);

            Font fontStatement3 = new Font(Font.FontFamily.COURIER, 9,
                    Font.NORMAL, BaseColor.BLACK);



            /* Start of Header - Statement date*/
            PdfPTable dateTimeTable = new PdfPTable(1);
            dateTimeTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            dateTimeTable.setTotalWidth(600);



            if(statementDetailsMap.containsKey("FROM_DATE"))
            {
                fromDate = statementDetailsMap.get("FROM_DATE").toString();
            }
            if(statementDetailsMap.containsKey("UPTO_DATE"))
            {
                uptoDate = statementDetailsMap.get("UPTO_DATE").toString();
            }



            dateTimeTable.addCell(new Phrase("Statement for Account Number " + AccountNumber + " Between " + fromDate +
                                                                                                   " and " + uptoDate , fontStatement1));
            dateTimeTable.completeRow();
            /* End of Header - Statement date*/


            /* Start of Header - Customer information */

            PdfPTable customerInfoTable = new PdfPTable(2);
            customerInfoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            // Relative widths 50:100 of a 246-point total give an 82-point label column and a
            // 164-point value column. That fits inside the 262-point box drawn around the table.
            int[] customerInfoWidths = new int[]{50,100};
            customerInfoTable.setTotalWidth(246);
            customerInfoTable.setWidths(customerInfoWidths);

            if(statementDetailsMap.containsKey("CUSTOMER_NAME"))
            {
                CustomerName = statementDetailsMap.get("CUSTOMER_NAME").toString();
            }

            if(statementDetailsMap.containsKey("SHORT_NAME"))
            {
                ShortName = statementDetailsMap.get("SHORT_NAME").toString();
            }




            if(statementDetailsMap.containsKey("CUSTOMER_ADDRESS_LINE1"))
            {
                CustomerAddress =  statementDetailsMap.get("CUSTOMER_ADDRESS_LINE1").toString();
            }

            if(statementDetailsMap.containsKey("CUSTOMER_ADDRESS_LINE2"))
            {
                // Address lines are joined with CRLF inside one string, so they wrap as separate
                // lines within the single Address cell. A missing line is skipped, and any later
                // line still gets its own break.
                CustomerAddress = CustomerAddress + "\r\n" + statementDetailsMap.get("CUSTOMER_ADDRESS_LINE2").toString();
            }

            if(statementDetailsMap.containsKey("CUSTOMER_ADDRESS_LINE3"))
            {
                CustomerAddress = CustomerAddress + "\r\n" + statementDetailsMap.get("CUSTOMER_ADDRESS_LINE3").toString();
            }
            if(statementDetailsMap.containsKey("CUSTOMER_ADDRESS_LINE4"))
            {
                CustomerAddress =CustomerAddress + "\r\n" + statementDetailsMap.get("CUSTOMER_ADDRESS_LINE4").toString();
            }

            if(statementDetailsMap.containsKey("CUSTOMER_ADDRESS_LINE5"))
            {
                CustomerAddress =CustomerAddress +  "\r\n" + statementDetailsMap.get("CUSTOMER_ADDRESS_LINE5").toString();
            }



            if(statementDetailsMap.containsKey("MOBILE_NUMBER"))
            {
                mobileNumberText = statementDetailsMap.get("MOBILE_NUMBER").toString();
            }

            if(statementDetailsMap.containsKey("CUSTOMER_CODE"))
            {
                CIFNumber = statementDetailsMap.get("CUSTOMER_CODE").toString();
            }
            customerInfoTable.addCell(new Phrase("CIF Number", fontStatement1));
            customerInfoTable.addCell(new Phrase(CIFNumber, fontStatement1));
            customerInfoTable.addCell(new Phrase("Name", fontStatement1));
            customerInfoTable.addCell(new Phrase(CustomerName, fontStatement1));
            customerInfoTable.addCell(new Phrase("Address", fontStatement1));
            customerInfoTable.addCell(new Phrase(CustomerAddress, fontStatement1));
            customerInfoTable.addCell(new Phrase("Mobile Number", fontStatement1));
            customerInfoTable.addCell(new Phrase(mobileNumberText, fontStatement1));


            // TAG_1 is an optional "label|value" pair added as one more customer row. It is used
            // only when the split gives exactly two parts and the trimmed value is neither empty
            // nor the text "null". Example: "PAN|X1" adds PAN and X1, but "PAN|" splits to one
            // part because Java drops trailing empty strings, so nothing is added.
            String tag1SubvalText = "";
            if(statementDetailsMap.containsKey("TAG_1"))
            {
                tag1SubvalText = statementDetailsMap.get("TAG_1").toString();
            }
            if(!tag1SubvalText.equals(""))
            {
                String [] tag1Array =  tag1SubvalText.split("\\|");
                if (tag1Array.length == 2)
                {
                    if (!tag1Array[1].trim().equals("") && !tag1Array[1].trim().equals("null"))
                    {
                        customerInfoTable.addCell(new Phrase(tag1Array[0], fontStatement1));
                        customerInfoTable.addCell(new Phrase(tag1Array[1], fontStatement1));
                    }
                }
            }


            // completeRow pads any unfinished row with default cells, so the two-column table
            // never ends half-filled.
            customerInfoTable.completeRow();
            /* End of Header - Customer information */



            /* Start of Header - Branch information */

            PdfPTable branchTable = new PdfPTable(2);
            branchTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            int[] branchInfoWidths = new int[]{50,100};
            branchTable.setTotalWidth(246);
            branchTable.setWidths(branchInfoWidths);


            if(statementDetailsMap.containsKey("MBRN_ADDR1"))
            {
                BranchAddress = statementDetailsMap.get("MBRN_ADDR1").toString();
            }

            if(statementDetailsMap.containsKey("MBRN_ADDR2"))
            {
                MBRN_ADDR2 = statementDetailsMap.get("MBRN_ADDR2").toString();
                BranchAddress = BranchAddress + "\r\n" + MBRN_ADDR2;
            }
            if(statementDetailsMap.containsKey("MBRN_ADDR3"))
            {
                MBRN_ADDR3 = statementDetailsMap.get("MBRN_ADDR3").toString();
                BranchAddress = BranchAddress + "\r\n" + MBRN_ADDR3;
            }
            if(statementDetailsMap.containsKey("MBRN_ADDR4"))
            {
                MBRN_ADDR4 = statementDetailsMap.get("MBRN_ADDR4").toString();
                BranchAddress = BranchAddress + "\r\n" + MBRN_ADDR4;
            }
            if(statementDetailsMap.containsKey("MBRN_ADDR5"))
            {
                MBRN_ADDR5 = statementDetailsMap.get("MBRN_ADDR5").toString();
                BranchAddress = BranchAddress + "\r\n" + MBRN_ADDR5;
            }

            if(statementDetailsMap.containsKey("MBRN_CODE"))
            {
                BranchCode = statementDetailsMap.get("MBRN_CODE").toString();
            }

            if(statementDetailsMap.containsKey("MBRN_NAME"))
            {
                BranchName = statementDetailsMap.get("MBRN_NAME").toString();
            }

            if(statementDetailsMap.containsKey("IFSC"))
            {
                iFSCCode = statementDetailsMap.get("IFSC").toString();
            }



            branchTable.addCell(new Phrase("Branch Code", fontStatement1));
            branchTable.addCell(new Phrase(BranchCode, fontStatement1));
            branchTable.addCell(new Phrase("Branch Name", fontStatement1));
            branchTable.addCell(new Phrase(BranchName, fontStatement1));
            branchTable.addCell(new Phrase("Address", fontStatement1));
            branchTable.addCell(new Phrase(BranchAddress, fontStatement1));
            branchTable.addCell(new Phrase("Branch IFSC", fontStatement1));
            branchTable.addCell(new Phrase(iFSCCode, fontStatement1));



            // TAG_2 follows the same label|value rules as TAG_1 but adds its row to the branch
            // box.
            String tag2SubvalText = "";
            if(statementDetailsMap.containsKey("TAG_2"))
            {
                tag2SubvalText = statementDetailsMap.get("TAG_2").toString();
            }
            if(!tag2SubvalText.equals(""))
            {
                String [] tag2Array =  tag2SubvalText.split("\\|");
                if (tag2Array.length == 2)
                {
                    if (!tag2Array[1].trim().equals("") && !tag2Array[1].trim().equals("null"))
                    {
                        branchTable.addCell(new Phrase(tag2Array[0], fontStatement1));
                        branchTable.addCell(new Phrase(tag2Array[1], fontStatement1));
                    }
                }
            }

            branchTable.completeRow();

            /* End of Header - Branch information */



            /* Start of Header - statement columns */
            PdfPTable columnsTable = new PdfPTable(5);
            columnsTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            // Relative widths 55:180:70:70:70 are spread across the 555-point content width. The
            // heading table and every content table use this same array, so their columns line up.
            // Example: Date gets 555×55/445, about 68.6 points.
            int[] columnWidths = new int[]{55,180,70,70,70};

            columnsTable.setTotalWidth(tableWidth);
            columnsTable.setWidths(columnWidths);


            PdfPCell header5Col = new PdfPCell(new Phrase("Balance", fontStatement2));
            header5Col.setHorizontalAlignment(Element.ALIGN_RIGHT);
            header5Col.setBorder(Rectangle.NO_BORDER);

            PdfPCell header4Col = new PdfPCell(new Phrase("Deposits", fontStatement2));
            header4Col.setHorizontalAlignment(Element.ALIGN_RIGHT);
            header4Col.setBorder(Rectangle.NO_BORDER);

            PdfPCell header3Col = new PdfPCell(new Phrase("Withdrawals", fontStatement2));
            header3Col.setHorizontalAlignment(Element.ALIGN_RIGHT);
            header3Col.setBorder(Rectangle.NO_BORDER);


            columnsTable.addCell(new Phrase("Date", fontStatement2));
            columnsTable.addCell(new Phrase("Particulars", fontStatement2));
            columnsTable.addCell(header3Col);
            columnsTable.addCell(header4Col);
            columnsTable.addCell(header5Col);
            columnsTable.completeRow();
            /* End of Header - statement columns */


            PdfContentByte cb;
            // The banner is added as flowing content at the top margin, while everything after it
            // is placed by hand on the direct content. Y values are in points from the bottom of
            // the 842-point-tall A4 page, and writeSelectedRows puts a table's top-left corner at
            // the given point.
            document.open();
            document.add(bannerImage);
            cb = writer.getDirectContent();
            // The heading goes at y 755, then the two info tables sit side by side at y 725,
            // starting at x 25 and x 307.
            dateTimeTable.writeSelectedRows(0,-1,20,765-10,cb);
            customerInfoTable.writeSelectedRows(0,-1,25,735-10,cb);
            branchTable.writeSelectedRows(0,-1,307,735-10,cb);
            // Two rounded boxes of radius 20, each 262 wide and 170 tall, run from y 564 to 734
            // and frame the customer and branch tables. The single stroke that follows draws both
            // paths.
            cb.roundRectangle(20,564,262, 170,20);
            cb.roundRectangle(305,564,262, 170,20);

            cb.stroke();




            // Each pass writes one page, in one of three layouts. The first page sits below the
            // header boxes, a later last page adds the end marker and signature footer, and pages
            // in between are plain. When totalPages is 1 only the first branch runs, so it also
            // adds the end marker in that case.
            for (int i = 0; i < totalPages; i++)
            {
                if(i == 0)
                {
                    // Horizontal rules at y 555 and 535 bracket the column headings written
                    // between them.
                    cb.moveTo(20,555);
                    cb.lineTo(20 + tableWidth,555);
                    cb.stroke();
                    columnsTable.writeSelectedRows(0,-1,20,552,cb);
                    cb.moveTo(20,535);
                    cb.lineTo(20 + tableWidth,535);
                    cb.stroke();

                    PdfPTable contentTable = new PdfPTable(5);
                    contentTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    contentTable.setTotalWidth(tableWidth);
                    contentTable.setWidths(columnWidths);
                    contentTable.getDefaultCell().setPadding(3);
                    contentTable.setSpacingBefore(2);
                    // The fixed 35-point cell height makes the row count, not the text length,
                    // decide how full a page gets. Fourteen rows take 490 points, so rows starting
                    // at y 533 end at 43, just above the footer line at 40.
                    contentTable.getDefaultCell().setFixedHeight(35);



                    // Takes up to 14 rows. When fewer remain, hasNext stops further additions and
                    // the table simply ends short.
                    for ( int j = 0; j < 14 ; j++)
                    {
                        if (iter.hasNext())
                        {

                            StatementRow obj = iter.next();

                            String  date =  obj.getDate();
                            String  particulars = obj.getParticulars();
                            String  Withdrawals = obj.getWithdrawals();
                            String  Deposits = obj.getDeposits();
                            String  Balance = obj.getBalance();



                            contentTable.addCell(createTextTable(date, "1" , fontStatement3));
                            contentTable.addCell(createTextTable(particulars, "1" , fontStatement3));
                            contentTable.addCell(createTextTable(Withdrawals, "2" , fontStatement3));
                            contentTable.addCell(createTextTable(Deposits, "2" , fontStatement3));
                            contentTable.addCell(createTextTable(Balance, "2" , fontStatement3));
                            contentTable.completeRow();
                        }
                    }


                    // With a single page, the end-of-statement marker and the signature footer go
                    // on this same page.
                    if (i + 1 == totalPages)
                    {
                        Font fontStatement4 = new Font(Font.FontFamily.COURIER, 7.5f,
                                Font.NORMAL, BaseColor.BLACK);
                        contentTable.addCell(createTextTable("", "1" , fontStatement3));
                        contentTable.addCell(createTextTable("=========== End of Statement ===========", "1" , fontStatement3));
                        contentTable.addCell(createTextTable("", "2" , fontStatement3));
                        contentTable.addCell(createTextTable("", "2" , fontStatement3));
                        contentTable.addCell(createTextTable("", "2" , fontStatement3));
                        contentTable.completeRow();


                        PdfPTable footerTable = new PdfPTable(1);
                        footerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        footerTable.setTotalWidth(650);



                        // The footer date is today's device date in dd-MM-yyyy, not the statement
                        // period.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        String date = simpleDateFormat.format(new Date());

                        footerTable.addCell(new Phrase("(This is " + ShortName + " Mobile banking, computer-generated statement on " + date + " and does not require signature)", fontStatement4));
                        footerTable.completeRow();
                        footerTable.writeSelectedRows(0,-1,20,40,cb);
                    }



                    // The content is written only after the optional marker row is appended, so
                    // the marker appears right under the last transaction.
                    contentTable.writeSelectedRows(0,-1,19,545-12,cb);

                }
                else if (i + 1 == totalPages)
                {
                    cb.moveTo(20,820);
                    cb.lineTo(20 + tableWidth,820);
                    cb.stroke();
                    columnsTable.writeSelectedRows(0,-1,20,819,cb);
                    cb.moveTo(20,797);
                    cb.lineTo(20 + tableWidth,799);
                    cb.stroke();




                    PdfPTable contentTable = new PdfPTable(5);
                    contentTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    contentTable.setTotalWidth(tableWidth);
                    contentTable.setWidths(columnWidths);
                    contentTable.getDefaultCell().setPadding(3);
                    contentTable.setSpacingBefore(2);
                    contentTable.getDefaultCell().setFixedHeight(35);




                    int records = 0;
                    Font fontStatement4 = new Font(Font.FontFamily.COURIER, 7.5f,
                            Font.NORMAL, BaseColor.BLACK);


                    // The loop runs numberOfRecords+1 times, which is at least the number of rows
                    // left, so it drains the iterator; hasNext alone decides which iterations add
                    // a row.
                    for ( ; records <= numberOfRecords ; records++)
                    {
                        if (iter.hasNext())
                        {


                            StatementRow obj = iter.next();
                            String  date =  obj.getDate();
                            String  particulars = obj.getParticulars();
                            String  Withdrawals = obj.getWithdrawals();
                            String  Deposits = obj.getDeposits();
                            String  Balance = obj.getBalance();



                            contentTable.addCell(createTextTable(date, "1" , fontStatement3));
                            contentTable.addCell(createTextTable(particulars, "1", fontStatement3));
                            contentTable.addCell(createTextTable(Withdrawals, "2" , fontStatement3));
                            contentTable.addCell(createTextTable(Deposits, "2" , fontStatement3));
                            contentTable.addCell(createTextTable(Balance, "2" , fontStatement3));

                            contentTable.completeRow();
                        }
                    }

                    // The end marker row is appended after the remaining transactions.
                    contentTable.addCell(createTextTable("", "1" , fontStatement3));
                    contentTable.addCell(createTextTable("=========== End of Statement ===========", "1" , fontStatement3));
                    contentTable.addCell(createTextTable("", "2" , fontStatement3));
                    contentTable.addCell(createTextTable("", "2" , fontStatement3));
                    contentTable.addCell(createTextTable("", "2" , fontStatement3));

                    contentTable.completeRow();


                    PdfPTable footerTable = new PdfPTable(1);
                    footerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    footerTable.setTotalWidth(600);



                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    String date = simpleDateFormat.format(new Date());

                    footerTable.addCell(new Phrase("(This is " + ShortName + " Mobile banking, computer-generated statement on " + date + " and does not require signature)", fontStatement4));
                    footerTable.completeRow();
                    footerTable.writeSelectedRows(0,-1,20,40,cb);


                    contentTable.writeSelectedRows(0,-1,19,796,cb);

                }
                else
                {
                    cb.moveTo(20,820);
                    cb.lineTo(20 + tableWidth,820);
                    cb.stroke();
                    columnsTable.writeSelectedRows(0,-1,20,819,cb);
                    cb.moveTo(20,797);
                    cb.lineTo(20 + tableWidth,799);
                    cb.stroke();




                    PdfPTable contentTable = new PdfPTable(5);
                    contentTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    contentTable.setTotalWidth(tableWidth);
                    contentTable.setWidths(columnWidths);
                    contentTable.getDefaultCell().setPadding(3);
                    contentTable.setSpacingBefore(1.9f);
                    contentTable.getDefaultCell().setFixedHeight(35);



                    for ( int j = 0; j < 22 ; j++)
                    {
                        if (iter.hasNext())
                        {

                            StatementRow obj = iter.next();

                            String  date =  obj.getDate();
                            String  particulars = obj.getParticulars();
                            String  Withdrawals = obj.getWithdrawals();
                            String  Deposits = obj.getDeposits();
                            String  Balance = obj.getBalance();




                            contentTable.addCell(createTextTable(date, "1" , fontStatement3));
                            contentTable.addCell(createTextTable(particulars, "1", fontStatement3));
                            contentTable.addCell(createTextTable(Withdrawals, "2" , fontStatement3));
                            contentTable.addCell(createTextTable(Deposits, "2" , fontStatement3));
                            contentTable.addCell(createTextTable(Balance, "2" , fontStatement3));

                            contentTable.completeRow();
                        }
                    }



                    contentTable.writeSelectedRows(0,-1,19,796,cb);

                }
                // "Page n of N" goes at x 500, y 40 on every page, beside the footer.
                PdfPTable pageFooterTable = new PdfPTable(1);
                pageFooterTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pageFooterTable.setTotalWidth(150);



                pageFooterTable.addCell(createTextTable("Page "+ (i + 1) +" of " + totalPages, "1" , fontStatement3));
                pageFooterTable.completeRow();
                pageFooterTable.writeSelectedRows(0,-1,500,40,cb);
                // A fresh page starts after each pass, so the next pass draws on a blank page.
                document.newPage();
            }

            // Closing the document
            document.close();




            //close the stream
            fileStream.close();





            openPdf(appContext);


        }catch (Exception ex)
        {
            // fileStream is non-null only once the file exists, so a failure before that has
            // nothing to delete. Otherwise the stream is closed quietly and the partial file
            // removed before the error dialog appears.
            if (fileStream != null)
            {
                try { fileStream.close(); } catch (Exception e) { }
                new File(pdfPath).delete();
            }
            showMessage("PDF could not be created", context);
        }finally
        {
            // Runs on success and failure alike; by this point any openPdf or showMessage call has
            // already finished with the field.
            appContext = null;
        }

    }


    /**
     * Shows a modal, non-cancellable alert titled with the app name, with an OK button handled by
     * OkClickListener. Because it clears appContext, generateStatement reaches it only after its
     * own last use of that field. Any exception while building or showing the dialog is swallowed.
     */
    public static void showMessage(String message, Context context)
    {
        appContext = context;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

            builder.setMessage(message).setTitle(appContext.getResources().getString(R.string.app_name)).setCancelable(false).setPositiveButton("OK", new OkClickListener());
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {

        } finally {
            appContext = null;
        }
    }

    /**
     * Opens the PDF at pdfPath through a content URI from the app's FileProvider authority, whose
     * configured roots must include the Downloads path, and grants the chosen viewer read access.
     * ACTION_VIEW with type application/pdf lets the system pick a viewer. If none exists or the
     * path is outside the provider's roots, the thrown exception becomes a "could not be opened"
     * dialog.
     */
    public static void openPdf(Context context)
    {
        try {
            Uri uri = FileProvider.getUriForFile(context,"com.lcode.mizoramrb.fileprovider",new File(pdfPath));
            if(uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/pdf");
                context.startActivity(intent);
            }else
            {
                showMessage("PDF not found",context);
            }
        }catch (Exception ex)
        {
            showMessage("PDF could not be opened", context);
        }
    }


}
