package iclass.mathflat.parent.student.pdf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import iclass.mathflat.parent.student.InitSet;
import iclass.mathflat.parent.student.util.DownLoadPDFFile;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Builds a worksheet as two A4 PDFs in the /MCare/ folder: the problem sheet "<name>.pdf" and the
 * answer sheet "<name>_a.pdf" (the name the viewers derive for teachers). Problems flow down two
 * columns per page, left then right, between the top rule and the bottom rule at y=50.
 */
public class PDF_Problem extends PDF_Factory {

    /** Height of the top rule on page 1, just below the header block (title, range, name). */
    public static float FIRST_PAGE_TOP_LINE_HEIGHT = 700f;
    /** Height of the top rule on later pages, on the top margin just below the chapter line. */
    public static float PAGE_TOP_LINE_HEIGHT = 806f;

    static final float BOTTOM_LINE_HEIGHT = 50f;
    // Space between a rule and the problems next to it.
    static final float COLUMN_GAP = 6f;

    static final String IMAGE_HOST = "http://203.0.113.10";

    private final PDFActivity mActivity;
    private final Handler mHandler;

    public PDF_Problem(PDFActivity activity) {
        super();
        mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * For example ("20240305", "[중2] A ~ B", "홍길동") gives "20240305_[중2] A ~ B_홍길동.pdf".
     * Characters that cannot stand in a file name become "_".
     */
    public String getPdfFileName(String date, String subject, String teacher) {
        String name = date.concat("_").concat(subject).concat("_").concat(teacher);
        return name.replaceAll("[\\\\/:*?\"<>|]", "_").concat(".pdf");
    }

    /**
     * Builds both sheets for the items in list order, numbered from 1.
     *
     * @param isUpload sends both files with their page counts to the server for pieceId, so the
     *                 piece lists and viewers can fetch them (a newly saved piece).
     * @param isPrint  hands the problem sheet to the screen for printing
     *                 (DownLoadPDFFile.MODE_PRINT) instead of viewing (MODE_VIEW).
     *
     * Called from a worker thread it runs there and returns when the files are written; called
     * from the main thread it runs on a new thread. The screen hears back on the main thread:
     * afterGeneratePDF(mode, "FilePath") when the files are written, showMessage on a failure.
     */
    public void createPDF(final String pieceId, final ArrayList<? extends PDF_ItemInterface> items,
                          final String fileName, final String subject, final String chapterInfo,
                          final String teacher, final boolean isUpload, final boolean isPrint) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                generate(pieceId, items, fileName, subject, chapterInfo, teacher, isUpload, isPrint);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(job).start();
        } else {
            job.run();
        }
    }

    private void generate(final String pieceId, ArrayList<? extends PDF_ItemInterface> items,
                          final String fileName, String subject, String chapterInfo, String teacher,
                          final boolean isUpload, final boolean isPrint) {
        final String answerFileName = fileName.substring(0, fileName.length() - 4).concat("_a.pdf");
        PDF_FilePathStr = PDF_DirectoryPathStr.concat(fileName);
        PDF_AnswerFilePathStr = PDF_DirectoryPathStr.concat(answerFileName);

        final int problemPages;
        final int answerPages;
        try {
            problemPages = writeSheet(false, items, fileName, subject, chapterInfo, teacher);
            answerPages = writeSheet(true, items, answerFileName, subject, chapterInfo, teacher);
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.showMessage("PDF 파일 생성에 실패했습니다.");
                }
            });
            return;
        }
        Log.i(getClass().toString(), fileName + " : " + problemPages + " / " + answerPages);

        final String filePath = PDF_FilePathStr;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isUpload) {
                    upload(pieceId, fileName, answerFileName, problemPages, answerPages);
                }
                Bundle bundle = new Bundle();
                bundle.putString("FilePath", filePath);
                mActivity.afterGeneratePDF(isPrint ? DownLoadPDFFile.MODE_PRINT : DownLoadPDFFile.MODE_VIEW, bundle);
            }
        });
    }

    /**
     * Writes one sheet and returns its page count. Page 1 gets the factory's header; every later
     * page gets the rules, the sheet's title as chapter line and its number when it ends.
     */
    private int writeSheet(final boolean answer, ArrayList<? extends PDF_ItemInterface> items, String name,
                           final String subject, String chapterInfo, String teacher)
            throws DocumentException, IOException {
        FileOutputStream out = getFileOutputStream(name);
        if (out == null) {
            throw new IOException("Cannot open " + name);
        }

        try {
            Document document = new Document(PageSize.A4);
            PdfWriter writer = PdfWriter.getInstance(document, out);
            final PDF_Problem_Factory factory = new PDF_Problem_Factory(writer, document);
            writer.setPageEvent(new PdfPageEventHelper() {
                @Override
                public void onEndPage(PdfWriter pageWriter, Document pageDocument) {
                    if (pageWriter.getPageNumber() > 1) {
                        factory.drawSplitLine(false);
                        factory.addPageChapter(pageWriter.getDirectContent(), subject);
                        factory.addPageNumber(pageWriter.getDirectContentUnder(), pageWriter.getPageNumber());
                    }
                }
            });

            document.open();
            if (answer) {
                factory.createAnswerHeader(1, teacher, subject, chapterInfo, items.size());
            } else {
                factory.createHeader(1, teacher, subject, chapterInfo, items.size());
            }

            ColumnText column = new ColumnText(writer.getDirectContent());
            for (int i = 0; i < items.size(); i++) {
                int number = i + 1;
                String url = InitSet.host(IMAGE_HOST.concat(items.get(i).getProblemURL()));

                // One row per problem: its number, then the problem image (or answer and explanation).
                PdfPTable row = new PdfPTable(new float[]{15f, 85f});
                row.setWidthPercentage(100f);
                if (answer) {
                    row.addCell(factory.getAnswerNumberCell(number));
                    row.addCell(factory.getAnswerImageCell(number, url));
                } else {
                    row.addCell(factory.getProblemNumberCell(number));
                    row.addCell(factory.getProblemImageCell(number, url.concat("q.png")));
                }
                column.addElement(row);
            }

            float middle = PageSize.A4.getWidth() / 2;
            boolean firstPage = true;
            boolean rightColumn = false;
            int emptyColumns = 0;
            while (true) {
                float top = (firstPage ? FIRST_PAGE_TOP_LINE_HEIGHT : PAGE_TOP_LINE_HEIGHT) - COLUMN_GAP;
                if (rightColumn) {
                    column.setSimpleColumn(middle + COLUMN_GAP, BOTTOM_LINE_HEIGHT + COLUMN_GAP,
                            PageSize.A4.getWidth() - 36 - COLUMN_GAP, top);
                } else {
                    column.setSimpleColumn(36 + COLUMN_GAP, BOTTOM_LINE_HEIGHT + COLUMN_GAP,
                            middle - COLUMN_GAP, top);
                }
                int status = column.go();
                if (!ColumnText.hasMoreText(status)) {
                    break;
                }
                // A row that cannot be placed even in an empty column would otherwise add pages
                // forever.
                emptyColumns = (column.getYLine() == top) ? emptyColumns + 1 : 0;
                if (emptyColumns > 1) {
                    Log.i(getClass().toString(), "Problem too tall for a column : " + name);
                    break;
                }
                if (rightColumn) {
                    document.newPage();
                    firstPage = false;
                }
                rightColumn = !rightColumn;
            }

            int pages = writer.getPageNumber();
            document.close();
            return pages;
        } finally {
            out.close();
        }
    }

    /**
     * Posts both files of a saved piece. The reply is {"Result":"OK"}; anything else is reported.
     */
    private void upload(String pieceId, String fileName, String answerFileName, int problemPages, int answerPages) {
        Post post = new Post();
        post.put("PieceID", pieceId);
        post.put("PDFFile", fileName);
        post.put("PageNumber_Q", problemPages);
        post.put("PageNumber_A", answerPages);
        post.put("QuestionPDF", getFile(fileName));
        post.put("AnswerPDF", getFile(answerFileName));
        post.post("Teacher/Upload_Piece_PDF.php", new PostHanddler() {
            @Override
            protected void onPostExecute(String result) {
                if (result == null || !result.startsWith("{")) {
                    mActivity.showMessage("PDF 파일 업로드에 실패했습니다.");
                    return;
                }
                super.onPostExecute(result);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (!"OK".equals(response.optString("Result"))) {
                    mActivity.showMessage("PDF 파일 업로드에 실패했습니다.");
                }
            }
        });
    }
}
