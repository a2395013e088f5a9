/*
 * Maps file names to paths in an MCare folder on external storage, creates that folder on
 * construction, and opens output streams to files in it.
 */
package iclass.mathflat.parent.student.pdf;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PDF_Factory {
    /**
     * The trailing slash lets concat with a bare file name produce a path inside the folder.
     */
    String PDF_DirectoryPathStr = Environment.getExternalStorageDirectory() + "/MCare/";
    String PDF_FilePathStr;
    String PDF_AnswerFilePathStr;



    public PDF_Factory() {
        checkDirectory();
    }


    //파일을 저장할 OutputStream열기

    public FileOutputStream getFileOutputStream(String mPdfFileName){
        FileOutputStream mFileOutputStream = null;

        try {
            // Returns null when the file cannot be opened, so callers must check for null before
            // writing.
            mFileOutputStream= new FileOutputStream(new File(PDF_DirectoryPathStr.concat(mPdfFileName)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        return mFileOutputStream;
    }

    //PDF 디렉토리에 파일 개체 생성한다.
    public File getFile(String mPdfFileName){
        return new File(PDF_DirectoryPathStr.concat(mPdfFileName));
    }

    //PDF 저장을 위한 디렉토리가 있는지 체크하고 없으면 디렉토리를 생성한다.
    public void checkDirectory(){
        File file = new File(PDF_DirectoryPathStr);


        // The mkdir results are ignored; if creation fails, getFileOutputStream later returns
        // null.
        if(!file.isDirectory()) {
            File folder = new File(Environment.getExternalStorageDirectory()+ "/MCare");
            folder.mkdir();
            file.mkdir();
        }
    }
}
