/*
 * Builds the parts of an iText problem sheet and answer sheet on A4 pages. It downloads problem
 * images over HTTP, recolors them, and wraps them in borderless table cells. It draws header text,
 * split lines and page numbers directly on the writer's content layers. All methods share the
 * writer and document passed to the constructor, and the header methods add paragraphs and a logo
 * to that document, so it must already be open. Fonts load once, in the constructor, from bundled
 * NanumGothic assets. A failed download is logged through Post and replaced by a placeholder
 * image; if that also fails, the cell gets an empty chunk.
 */
package iclass.mathflat.parent.student.pdf;

import iclass.mathflat.parent.student.InitSet;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfWriter;

import iclass.mathflat.parent.student.util.Post;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public class PDF_Problem_Factory {

    Image logo_img;

    /**
     * These belong to the caller: header methods add elements to document and draw on writer's
     * content layers, so both must belong to the same open PDF.
     */
    PdfWriter writer;
    Document document;

    /**
     * Bold and regular NanumGothic base fonts, loaded with Identity-H encoding and embedding on so
     * Korean glyphs render; text drawn on content layers also uses these base fonts directly.
     */
    BaseFont TITLE;
    BaseFont SUB_TITLE;

    Font korean_title;
    Font korean_sub_title;
    Font korean_problem;
    Font korean_problem_number;

    public PDF_Problem_Factory(PdfWriter writer, Document document) {
        this.writer = writer;
        this.document = document;

        try {
            // Font files are read from the assets path inside the app package; on failure the
            // exception is only printed and the base font field stays null.
            TITLE = BaseFont.createFont("assets/NANUMGOTHICBOLD.TTF", "Identity-H", true);
            SUB_TITLE = BaseFont.createFont("assets/NANUMGOTHIC.TTF", "Identity-H", true);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sizes are in points; the two problem fonts use a dark gray of RGB 33, 33, 33.
        korean_title = new Font(TITLE,16f);
        korean_sub_title = new Font(SUB_TITLE,10f);
        korean_problem = new Font(SUB_TITLE,11f, Font.NORMAL,new BaseColor(33,33,33));
        korean_problem_number = new Font(SUB_TITLE,13f, Font.BOLD,new BaseColor(33,33,33));

    }
    /**
     * Fetches the image at url exactly as given, recolors and scales it, and wraps it in a
     * borderless cell; i only appears in log lines. Any failure that reaches the outer catch
     * leaves the cell holding an empty chunk instead of an image.
     */
    public PdfPCell getProblemImageCell(int i, String url){

        Image test_img = null;

        try {

            Bitmap image = null;
            try {
                URL url_value = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) url_value.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                image = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();

            }catch (IOException e) {

                e.printStackTrace();
                new Post().errorLog(e,"makingPiece","QuestionUrlMissing : ".concat(url.concat("q.png")),true);
                // The placeholder fetch sits inside the catch block, so a failure here escapes to
                // the outer handlers and no image is added.
                URL url_value = new URL(InitSet.host("http://203.0.113.10/math_problems/empty_s.png"));
                HttpURLConnection conn = (HttpURLConnection) url_value.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                image = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
            }

            // BitmapFactory returns null for data it cannot decode; throwing here sends that case
            // to the outer IOException handler, which leaves the cell empty.
            if (image == null) throw new IOException("Undecodable image : ".concat(url));
            test_img = Image.getInstance(bitmapTobyteArray(image));

            // Because value_2 is proportional to pixel width, the placed width is always about
            // 206.8/285 ≈ 0.726 of the pixel width and the height about 196.46/285 ≈ 0.689 of the
            // pixel height. Example: a 570x300 image gives value_2 = 2, width 206.8*2 = 413.6 and
            // height 300/570*235*0.95*0.88*2 ≈ 206.8.
            float value_2 = test_img.getWidth()/285;
            float value = test_img.getHeight()/test_img.getWidth()*235*0.95f*0.88f*value_2;
            Log.i(getClass().toString(), i + " :  " + test_img.getHeight());
            Log.i(getClass().toString(),i + " :  " + value);
            test_img.scaleAbsolute((float) 206.8*(value_2),value);

        }catch (BadElementException e){
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The image chunk passes changeLeading true, so the line height grows to fit the image.
        Chunk question_chunk = test_img != null ? new Chunk(test_img,0,0,true) : new Chunk("");

        PdfPCell question_cell = new PdfPCell();

        // The 17pt padding above and 50pt below add vertical space around each problem image.
        question_cell.setPaddingTop(17f);
        question_cell.setBorder(Rectangle.NO_BORDER);
        question_cell.addElement(question_chunk);
        question_cell.setPaddingBottom(50f);
        return question_cell;
    }

    /**
     * Fetches two images built from url, url + "a.png" and url + "s.png", each with its own
     * placeholder fallback, scales both to 75% and stacks them in one borderless cell. If the
     * first fails past its fallback, the outer catch skips the second fetch and both chunks are
     * empty; if only the second fails, the cell holds just the first.
     */
    public PdfPCell getAnswerImageCell(int i, String url){

        Image test_img = null;

        Image test_img2 = null;

        try {

            Bitmap image = null;


            try {
                URL url_value = new URL(url.concat("a.png"));
                HttpURLConnection conn = (HttpURLConnection) url_value.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                image = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();

            }catch (IOException e) {

                e.printStackTrace();
                new Post().errorLog(e,"makingPiece","AnswerUrlMissing : ".concat(url.concat("a.png")),true);
                URL url_value = new URL(InitSet.host("http://203.0.113.10/math_problems/empty_a.png"));
                HttpURLConnection conn = (HttpURLConnection) url_value.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                image = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
            }

            if (image == null) throw new IOException("Undecodable image : ".concat(url.concat("a.png")));
            test_img = Image.getInstance(bitmapTobyteArray(image));


            // Example: a 400x200 bitmap is placed at 300x150 points.
            float value1 = (float) 0.75;

            test_img.scaleAbsolute(test_img.getWidth()*value1,test_img.getHeight()*value1);

            Bitmap image2 = null;

            try {
                URL url_value2 = new URL(url.concat("s.png"));
                HttpURLConnection conn2 = (HttpURLConnection) url_value2.openConnection();
                conn2.setDoInput(true);
                conn2.connect();
                InputStream is2 = conn2.getInputStream();
                image2 = BitmapFactory.decodeStream(is2);
                is2.close();
                conn2.disconnect();

            }catch (IOException e2) {
                e2.printStackTrace();
                new Post().errorLog(e2,"makingPiece","AnswerUrlMissing : ".concat(url.concat("s.png")),true);
                URL url_value2 = new URL(InitSet.host("http://203.0.113.10/math_problems/empty_s.png"));
                HttpURLConnection conn2 = (HttpURLConnection) url_value2.openConnection();
                conn2.setDoInput(true);
                conn2.connect();
                InputStream is2 = conn2.getInputStream();
                image2 = BitmapFactory.decodeStream(is2);
                is2.close();
                conn2.disconnect();
            }
            if (image2 == null) throw new IOException("Undecodable image : ".concat(url.concat("s.png")));
            test_img2 = Image.getInstance(bitmapTobyteArray(image2));
            test_img2.scaleAbsolute(test_img2.getWidth()*value1,test_img2.getHeight()*value1);



        }catch (BadElementException e){
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The first image is offset 2 horizontally and the second -10 vertically; a missing image
        // becomes an empty chunk so the cell still forms.
        Chunk answer_chunk = test_img != null ? new Chunk(test_img,2,0,true) : new Chunk("");


        Chunk explanation_chunk = test_img2 != null ? new Chunk(test_img2,0,-10,true) : new Chunk("");

        PdfPCell question_cell = new PdfPCell();

        question_cell.setPaddingTop(13f);
        question_cell.setBorder(Rectangle.NO_BORDER);
        question_cell.addElement(answer_chunk);

        question_cell.addElement(explanation_chunk);
        return question_cell;
    }


    /**
     * Labels problem i as "i. " in the bold number font. Any i below 10, negatives included, gets
     * 20pt left padding and others 15pt, giving wider labels 5pt more room.
     */
    public PdfPCell getProblemNumberCell(int i){
        Chunk number_chunk = new Chunk(i + ". ", korean_problem_number);
        PdfPCell number_cell = new PdfPCell();
        number_cell.addElement(number_chunk);
        number_cell.setBorder(Rectangle.NO_BORDER);

        if(i<10)
            number_cell.setPaddingLeft(20f);
        else
            number_cell.setPaddingLeft(15f);

        number_cell.setPaddingTop(7f);
        number_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        return number_cell;
    }

    /**
     * Produces a cell identical to getProblemNumberCell's for the same i.
     */
    public PdfPCell getAnswerNumberCell(int i){
        Chunk number_chunk = new Chunk(i + ". ", korean_problem_number);
        PdfPCell number_cell = new PdfPCell();
        number_cell.addElement(number_chunk);
        number_cell.setBorder(Rectangle.NO_BORDER);
        if(i<10)
            number_cell.setPaddingLeft(20f);
        else
            number_cell.setPaddingLeft(15f);
        number_cell.setPaddingTop(7f);
        number_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        return number_cell;
    }

    /**
     * Draws a two-column frame on the under-content layer, behind text and images: a top rule, a
     * center divider down to y 50 and a bottom rule at y 50, all inset 36pt from the sides. The
     * first flag selects FIRST_PAGE_TOP_LINE_HEIGHT rather than PAGE_TOP_LINE_HEIGHT for the top.
     * On A4 (595 wide) the rules span x 36 to 559 and the divider sits at 297.5.
     */
    public void drawSplitLine(boolean first){
        PdfContentByte cb = writer.getDirectContentUnder();

        // saveState and restoreState keep the 1pt line width from affecting later drawing on the
        // same layer.
        cb.saveState();

        //라인 두께 정의

        cb.setLineWidth(1f);


        if(first){
            cb.moveTo(36,PDF_Problem.FIRST_PAGE_TOP_LINE_HEIGHT);
            cb.lineTo(PageSize.A4.getWidth()-36,PDF_Problem.FIRST_PAGE_TOP_LINE_HEIGHT);
            // On a two-point path, closePath only returns to the start, so each stroke draws a
            // single segment.
            cb.closePath();
            cb.stroke();

            cb.moveTo(PageSize.A4.getWidth()/2 , PDF_Problem.FIRST_PAGE_TOP_LINE_HEIGHT);
            cb.lineTo(PageSize.A4.getWidth()/2 , 50);
            cb.closePath();
            cb.stroke();

            cb.moveTo(36,50);
            cb.lineTo(PageSize.A4.getWidth()-36,50);
            cb.closePath();
            cb.stroke();

        }else{
            cb.moveTo(36,PDF_Problem.PAGE_TOP_LINE_HEIGHT);
            cb.lineTo(PageSize.A4.getWidth()-36,PDF_Problem.PAGE_TOP_LINE_HEIGHT);
            cb.closePath();
            cb.stroke();

            cb.moveTo(PageSize.A4.getWidth()/2 , PDF_Problem.PAGE_TOP_LINE_HEIGHT);
            cb.lineTo(PageSize.A4.getWidth()/2 , 50);
            cb.closePath();
            cb.stroke();

            cb.moveTo(36,50);
            cb.lineTo(PageSize.A4.getWidth()-36,50);
            cb.closePath();
            cb.stroke();
        }




        cb.restoreState();


    }

    /**
     * Centers the number at x 297.5, y 30, below the bottom rule at y 50, in SUB_TITLE at 10pt;
     * beginText and endText must bracket the text operators.
     */
    public void addPageNumber(PdfContentByte Directcontent,int number){
        Directcontent.beginText();
        Directcontent.setFontAndSize(SUB_TITLE,10);

        float middlePosition = PageSize.A4.getWidth()/2;


        Directcontent.showTextAligned(Element.ALIGN_CENTER,String.valueOf(number),middlePosition,30,0);
        Directcontent.endText();
    }

    /**
     * Writes "■ " plus the name left-aligned at x 40, 27pt below the top edge (y 815 on A4), in
     * the bold font.
     */
    public void addPageChapter(PdfContentByte Directcontent,String ChapterName){
        Directcontent.beginText();
        Directcontent.setFontAndSize(TITLE,10);


        float chapterX = 40;
        float chapterY = PageSize.A4.getHeight()-27;

        Directcontent.showTextAligned(Element.ALIGN_LEFT,"■ "+ChapterName,chapterX,chapterY,0);
        Directcontent.endText();
    }


    /**
     * Only the exact strings "Title" and "SubTitle" map to fonts; any other value, including a
     * different case, yields null, and a null type throws NullPointerException.
     */
    public Font getFont(String type){
        if(type.equals("Title"))
            return korean_title;
        else if(type.equals("SubTitle"))
            return korean_sub_title;
        else
            return null;
    }




    /**
     * Centers the "출제자" label plus Teacher at x 517, y 744 on A4 (78pt from the right, 98pt from
     * the top); concat throws NullPointerException if Teacher is null.
     */
    public void addTeacher(PdfContentByte Directcontent,String Teacher){

        Directcontent.beginText();

        Directcontent.setFontAndSize(SUB_TITLE,10);

        float divides_pagex = PageSize.A4.getWidth() - 78;
        float divides_pagey = PageSize.A4.getHeight() - 98;

        Directcontent.showTextAligned(Element.ALIGN_CENTER,"■ 출제자 : ".concat(Teacher),divides_pagex,divides_pagey,0);
        Directcontent.endText();
    }

    /**
     * Drawn 18pt below the teacher line at the same x. Calendar.MONTH is zero-based, hence the +1;
     * March 5 prints as "3 / 5", with no zero padding and no year.
     */
    public void addDate(PdfContentByte Directcontent){
        Directcontent.beginText();

        Directcontent.setFontAndSize(SUB_TITLE,10);


        float divides_pagex = PageSize.A4.getWidth() - 78;
        float divides_pagey = PageSize.A4.getHeight() - 116;
        Calendar cal = Calendar.getInstance();

        Directcontent.showTextAligned(Element.ALIGN_CENTER,"■ 날짜 : " + (cal.get(Calendar.MONTH)+1) +" / " + cal.get(Calendar.DATE),divides_pagex,divides_pagey,0);
        Directcontent.endText();
    }

    /**
     * The x passed is (595 - 150) / 2 = 222.5 and the text is centered on it, so the title sits
     * left of the page center at 297.5, 60pt below the top.
     */
    public void addTitle(PdfContentByte Directcontent,String Title){
        Directcontent.beginText();
        Directcontent.setFontAndSize(TITLE,16);

        float titleWidth = 150;

        float middlePosition = (PageSize.A4.getWidth() - titleWidth) / 2;


        Directcontent.showTextAligned(Element.ALIGN_CENTER, Title,middlePosition,PageSize.A4.getHeight()-60,0);
        Directcontent.endText();
    }

    /**
     * Builds the first page's header. The frame, page number, teacher and date go on the
     * under-content layer and the title on the over layer. A range paragraph and a blank line then
     * enter the document flow, so this must run before the problem table is added. mChapterName is
     * used as the title.
     */
    public void createHeader(final int mPageNumber,final String mTeacher,final String mChapterName, final String mRange,final int mProblemTotalNumber){
        drawSplitLine(true);
        addPageNumber(writer.getDirectContentUnder(),mPageNumber);
        addTeacher(writer.getDirectContentUnder(),mTeacher);
        addDate(writer.getDirectContentUnder());


        try {
            addTitle(writer.getDirectContent(),mChapterName);

            // The two leading NEWLINEs, with 20pt leading, push the range text below the title
            // drawn at its absolute position.
            Paragraph range = new Paragraph();
            range.setSpacingBefore(10f);
            range.add(Chunk.NEWLINE);
            range.add(Chunk.NEWLINE);
            range.add(new Chunk("■ 범위 : ".concat(mRange),getFont("SubTitle")));
            range.add(Chunk.NEWLINE);
            // This second line shows the problem count followed by blank fields for class (반) and
            // name (이름); the runs of spaces set their spacing.
            range.add(new Chunk("■ " + mProblemTotalNumber + " 문항                    반: _________ 이름 : ___________           ",getFont("SubTitle")));
            range.setLeading(20f);
            range.add(Chunk.NEWLINE);

            document.add(range);

            document.add(Chunk.NEWLINE);

            Image img;
            try {
                // The logo is fetched over the network on every call. scaleToFit keeps its aspect
                // ratio within 135x40, and it is pinned 30pt from the right and 35pt from the top,
                // e.g. a 135x40 logo lands at x 430, y 767. On failure only a log line is written
                // and the header has no logo.
                img = Image.getInstance(InitSet.host("http://203.0.113.10/mcare_logo.png"));
                img.scaleToFit(135f, 40f);
                img.setAbsolutePosition(PageSize.A4.getWidth()-img.getScaledWidth()-30,PageSize.A4.getHeight()- img.getScaledHeight()-35);
                document.add(img);
            } catch (MalformedURLException e) {
                Log.i(getClass().toString(), "오류1");
                e.printStackTrace();
            } catch (IOException e) {
                Log.i(getClass().toString(), "오류2");
                e.printStackTrace();
            }

        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer-sheet header: unlike createHeader it draws no teacher or date, uses the fixed title
     * "정답과 해설", omits the class and name blanks and places the logo 40pt from the top instead of
     * 35pt.
     */
    public void createAnswerHeader(final int mPageNumber,final String mTeacher, final String mChapterName, final String mRange,final int mProblemTotalNumber){
        drawSplitLine(true);
        addPageNumber(writer.getDirectContentUnder(),mPageNumber);

        try {
            addTitle(writer.getDirectContent(), "정답과 해설");

            Paragraph range = new Paragraph();
            range.setSpacingBefore(10f);
            range.add(Chunk.NEWLINE);
            range.add(Chunk.NEWLINE);
            range.add(new Chunk("■ 범위 : ".concat(mRange), getFont("SubTitle")));
            range.add(Chunk.NEWLINE);
            range.add(new Chunk("■ " + mProblemTotalNumber + " 문항", getFont("SubTitle")));
            range.setLeading(20f);
            range.add(Chunk.NEWLINE);
            document.add(range);

            document.add(Chunk.NEWLINE);


            Image img;
            try {
                img = Image.getInstance(InitSet.host("http://203.0.113.10/mcare_logo.png"));
                img.scaleToFit(135f, 40f);
                img.setAbsolutePosition(PageSize.A4.getWidth()-img.getScaledWidth()-30,PageSize.A4.getHeight()- img.getScaledHeight()-40);
                document.add(img);
            } catch (MalformedURLException e) {
                Log.i(getClass().toString(), "오류1");
                e.printStackTrace();
            } catch (IOException e) {
                Log.i(getClass().toString(), "오류2");
                e.printStackTrace();
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    //픽셀 색상의 대비를 보정한 뒤 PNG 바이트 배열로 변환한다.
    private byte[] bitmapTobyteArray(Bitmap bitmap){
        // Each channel at or below 150 becomes 30; a channel above 150 maps to (c - 150) * 214 /
        // 100 + 30 in integer math, so 200 gives 137 and 255 gives 254. Alpha is forced to 255, so
        // a transparent pixel whose color bytes are zero becomes opaque (30, 30, 30).
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();


        // Holds width*height ARGB ints, e.g. 8 MB for a 1000x2000 image, on top of the bitmap
        // itself.
        int [] pNoise = new int[bitmapWidth*bitmapHeight];;

        /* pixel에 bitmap 정보 읽기 */
        bitmap.getPixels(pNoise, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);



        for( int h = 0 ; h < bitmapWidth; h++)
        {
            for( int v = 0 ; v < bitmapHeight; v++)
            {
                // Pixels are stored row-major, so h is the column and v the row.
                int red = ((pNoise[ h + v*bitmapWidth ] & 0x00FF0000 ) >> 16 );
                int green = ((pNoise[ h + v*bitmapWidth ] & 0x0000FF00 ) >> 8 );
                int blue = pNoise[ h + v*bitmapWidth ] & 0x000000FF ;

                int a = 255, r = 30, g = 30, b = 30;
                int pivot = 150;
                int factor = 214;


                if(red > 255){
                    r = 255;
                }else if(red > pivot){
                    r = (red - pivot)*factor/100 + 30;
                }

                if(green > 255){
                    g = 255;
                }else if(green > pivot){
                    g = (green - pivot)*factor/100 + 30;
                }

                if(blue > 255){
                    b = 255;
                }else if(blue > pivot){
                    b = (blue - pivot)*factor/100 + 30;
                }

                pNoise[ h + v*bitmapWidth ] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }

        Bitmap after = Bitmap.createBitmap(pNoise, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 has no effect on lossless PNG output; the resulting bytes feed
        // Image.getInstance.
        after.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();


        return byteArray;

    }


}
