/*
 * Opens a PDF in whichever external app handles the application/pdf type. When no app can take it,
 * it falls back to the store listing of a PDF viewer, and if that also fails, to a toast. The File
 * overload only converts a local file to a content URI and delegates to the Uri overload.
 */
package iclass.mathflat.parent.student.newmath

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

object PDFUtils {
    fun openPdfFile(context: Context, file: File) {
        // Requires a FileProvider declared with the authority packageName + ".provider";
        // getUriForFile throws if no such provider covers the file.
        val fileUri = FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            file
        )
        openPdfFile(context, fileUri)
    }

    fun openPdfFile(context: Context, fileUri: Uri) {
        val target = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(fileUri, "application/pdf")
            // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
            // viewer open content URIs from the provider.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        try {
            context.startActivity(target)
        } catch (e: Exception) {
            val googleView = Intent(Intent.ACTION_VIEW).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                data = Uri.parse("market://details?id=com.google.android.apps.pdfviewer")
            }

            try {
                context.startActivity(googleView)
                Toast.makeText(
                    context,
                    "PDF 뷰어를 설치해주세요.",
                    Toast.LENGTH_SHORT
                ).show()
            } catch (marketError: Exception) {
                Toast.makeText(
                    context,
                    "Play Store로 연결할 수 없습니다.\n" +
                            "수동으로 PDF 뷰어를 설치해주세요.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
