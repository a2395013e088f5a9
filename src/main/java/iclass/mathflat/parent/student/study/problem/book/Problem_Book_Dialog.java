/*
 * Fetches a book's problems from the server, groups them by page number, and shows a window of at
 * most seven consecutive page numbers around the current page in a pull-to-refresh view pager.
 * onCreateView reads the book code and page, wires the pager and the two controls, then calls
 * getInitBookData. Its success callback rebuilds the book list, the full page map mPageItem and
 * its key list mItemKey, then setViewPagerData cuts the window into mPartial_PageItem and
 * mPartial_ItemKey. Page picks, book picks and pulls at either pager edge all lead back to
 * selectPage, setViewPagerData or a new fetch, so callers set currentPage, mRefreshState and
 * isSameBook before calling in.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.newmath.PDFUtils;
import iclass.mathflat.parent.student.pdf.PDFActivity;
import iclass.mathflat.parent.student.util.DownLoadPDFFile;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.widget.ProgressSimpleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the PDFActivity callback that DownLoadPDFFile reports back to through afterGeneratePDF,
 * as the click listener for the book and page controls, and as the item listener for the book
 * choice list.
 */
public class Problem_Book_Dialog extends DialogFragment implements PDFActivity, View.OnClickListener, AdapterView.OnItemClickListener {
    View v;
    LayoutInflater mInflater;
    Context mContext;
    Problem_Book_Dialog mProblemBook;
    Problem_Book_PageAdapter mAdapter;
    ArrayList<Problem_Book_Page_ListItem> pageInfo;
    PullToRefreshViewPager mViewPager;
    /**
     * Maps each page number to its problems for the shown book; mItemKey holds the same keys in
     * the order pages first appear in the response, and both are replaced on every successful
     * fetch.
     */
    HashMap<Integer, ArrayList<Problem_Book_ListItem>> mPageItem;
    ArrayList<Integer> mItemKey;
    /**
     * The windowed subset handed to the pager; a page's index in mPartial_ItemKey is its pager
     * position.
     */
    HashMap<Integer, ArrayList<Problem_Book_ListItem>> mPartial_PageItem;
    ArrayList<Integer> mPartial_ItemKey;
    ArrayList<String> pageNumberStr;
    TextView text_page;
    LinearLayout mPageSelect;
    View mPageSelectV;
    String mBookCode;
    /**
     * A book page number, not a pager index; the window and the picker are both centred on it.
     */
    public int currentPage = 0;
    ArrayList<Problem_Book_Choice_ListItem> mBookChoiceList;
    Dialog bookD;
    View mBookChoiceView;
    private ListView mListView;
    private Problem_Book_Choice_ListAdapter mBookChoiceAdapter;
    public static final int VIDEO_ACTIVITY_CODE = 1001;

    Button mBookChoiceBtn;

    public static final int PROBLEM_BOOK_CHOICE = 20;

    PreferenceUser pref;
    private String mStudentID;


    ProgressSimpleDialog mProgressSimpleDialog;

    /**
     * BASIC puts the pager on currentPage after a rebuild, while LEFT and RIGHT step one position
     * before or after it so a pull at an edge slides into the new window.
     */
    static final int REFRESH_BASIC = 10;
    static final int REFRESH_LEFT = 11;
    static final int REFRESH_RIGHT = 12;

    int mRefreshState = REFRESH_BASIC;

    /**
     * Stays 1 until a fetched book whose code equals mBookCode supplies its IsRevision value, and
     * is then passed to every page's list adapter.
     */
    int mIsRevisioned = 1;

    /**
     * Index into mBookChoiceList of the shown book, read by the page picker and showPDFAnswer.
     */
    int mBookChoicePosition = 0;
    /**
     * Set when the user picks the book already shown; while it is true the next fetch leaves
     * pageInfo empty, and that fetch clears it again.
     */
    boolean isSameBook = false;

    /**
     * Book code and page travel in the arguments bundle, which onCreateView reads back when there
     * is no saved state.
     */
    public static Problem_Book_Dialog newInstance(String BookCode, int currentPage){
        Problem_Book_Dialog mDialog = new Problem_Book_Dialog();
        Bundle args = new Bundle();
        args.putString("BookCode", BookCode);
        args.putInt("CurrentPage", currentPage);
        mDialog.setArguments(args);
        return mDialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mProblemBook = this;
        mContext = getActivity().getBaseContext();
        mInflater = inflater;
        pref = new PreferenceUser(mContext);
        mProgressSimpleDialog = new ProgressSimpleDialog(getActivity(), R.style.ProgressDialogTheme);
        getDialog().setTitle("교재 내용");
        v = inflater.inflate(R.layout.problem_book, null);
        mStudentID = pref.getStudentID();

        // On first creation there is no saved state, so the values come from the arguments set by
        // newInstance.
        if(savedInstanceState == null) savedInstanceState = getArguments();
        mBookCode = savedInstanceState.getString("BookCode");
        currentPage = savedInstanceState.getInt("CurrentPage");

        initViewPager();
        initBookChoice();
        getInitBookData();

        return v;
    }


    private void initViewPager(){
        text_page = (TextView) v.findViewById(R.id.problem_book_page);

        mViewPager = (PullToRefreshViewPager) v.findViewById(R.id.problem_book_pager);

        // A limit of 50 is larger than the seven-page window, so every page in the window stays
        // instantiated while swiping.
        mViewPager.getRefreshableView().setOffscreenPageLimit(50);
        mViewPager.getRefreshableView().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Turns the pager position into a page number through mPartial_ItemKey, e.g.
                // position 2 with keys [5, 6, 7, 8] gives page 7; because that page is in the
                // window, selectPage only moves the pager back to the same position.
                try{
                    text_page.setText(String.valueOf(mPartial_ItemKey.get(position)));
                    currentPage = mPartial_ItemKey.get(position);
                    int mItemKeyIndex = (mItemKey.indexOf(currentPage)) - 3;
                    selectPage(currentPage);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(mContext, "페이지 선택 일시 오류입니다.", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // A pull at either edge rebuilds the window around currentPage and steps one page further.
        // Example: at page 7 with every page present, pulling left gives the window 4..10; 7 sits
        // at index 3, and minus one lands on page 6.
        mViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                mRefreshState = REFRESH_LEFT;
                setViewPagerData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                mRefreshState = REFRESH_RIGHT;
                setViewPagerData();
            }
        });
    }

    private void getInitBookData(){
        getInitBookData(mRefreshState);
    }


    /**
     * Posts the book code (when known), current page and student id, and shows a cancelable
     * progress dialog that onSuccess closes after parsing.
     */
    private void getInitBookData(final int RefreshState){
        mProgressSimpleDialog.setCancelable(true);
        mProgressSimpleDialog.show();

        Post post = new Post();
        post.put("SECURE_CODE", "I");
        if(mBookCode != null) post.put("BookCode", mBookCode);
        post.put("currentPage", currentPage);
        post.put("StudentID", mStudentID);
        post.post("Study/Book/Get_Book_Data.php", new PostHanddler() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

            @Override
            public void onSuccess(JSONObject rslt) {
                try {
                    JSONArray data = rslt.getJSONArray("data");
                    JSONObject page_info = rslt.getJSONObject("Mode");
                    String bookList_str = rslt.getString("BookList");
                    JSONArray bookList = new JSONArray(bookList_str);

                    // The server's page and book code replace the local values, so a fetch started
                    // with no book code shows whichever book the server returns.
                    currentPage = rslt.getInt("CurrentPage");
                    mBookCode = rslt.getString("BookCode");

                    // Every collection is replaced rather than appended to, so the previous book's
                    // pages are discarded on each fetch.
                    mBookChoiceList = new ArrayList<Problem_Book_Choice_ListItem>();
                    mPageItem = new HashMap<Integer, ArrayList<Problem_Book_ListItem>>();
                    mItemKey = new ArrayList<Integer>();
                    pageNumberStr = new ArrayList<String>();
                    pageInfo = new ArrayList<Problem_Book_Page_ListItem>();

                    JSONObject object;

                    for(int i = 0; i < bookList.length(); i++){
                        object = (JSONObject) bookList.get(i);

                        int ID = object.getInt("ID");
                        String SchoolType = object.getString("SchoolType");
                        String Grade = object.getString("Grade");
                        String Semester = object.getString("Semester");
                        String BookCode = object.getString("BookCode");
                        String BookName = object.getString("BookName");
                        String BookType = object.getString("BookType");
                        String BookLevel = object.getString("BookLevel");
                        String AnswerPDF = object.getString("AnswerPDF");
                        int MinPage = object.getInt("MinPage");
                        int MaxPage = object.getInt("MaxPage");
                        String StartDate = object.getString("StartDate");
                        String EndDate = object.getString("EndDate");
                        int Complete = object.getInt("Complete");
                        int Page = object.getInt("Page");
                        int isRevision = object.getInt("IsRevision");

                        // Taken from the book matching mBookCode, so it holds the shown
                        // book's flag.
                        if(mBookCode.equals(BookCode)) mIsRevisioned = isRevision;

                        JSONArray Pages = null;
                        JSONArray ChapterLittle = null;
                        JSONArray PatternCode = null;
                        JSONArray IsLectured = null;
                        JSONArray IsStudied = null;
                        JSONArray WasStudied = null;
                        JSONArray result = null;


                        // Page details are optional; a missing or malformed array stops reading them for this book
                        try{
                            Pages = object.getJSONArray("Pages");
                            ChapterLittle = object.getJSONArray("ChapterLittle");
                            PatternCode = object.getJSONArray("PatternCode");
                            IsLectured = object.getJSONArray("IsLectured");

                            IsStudied = object.getJSONArray("IsStudied");
                            WasStudied = object.getJSONArray("WasStudied");
                            result = object.getJSONArray("result");

                            // Only the shown book supplies page labels and page info, and
                            // mBookChoicePosition records where it sits in the list.
                            if(mBookCode.equals(BookCode)){
                                mBookChoicePosition = i;
                                for(int j = 0; j < Pages.length(); j++){
                                    pageNumberStr.add(Pages.getString(j));
                                    boolean bIsLectured = (IsLectured.getInt(j) == 1) ? true : false;

                                    if(!isSameBook){
                                        boolean bIsStudied = false;
                                        boolean bWasStudied = false;

                                        // A JSON null in result means the page has no record, so
                                        // both studied flags stay false; JSONObject.NULL equals
                                        // null.
                                        if (!result.get(j).equals(null)) {
                                            int iIsStudied = IsStudied.getInt(j);
                                            int iWasStudied = WasStudied.getInt(j);

                                            bIsStudied = (iIsStudied == 1) ? true : false;
                                            bWasStudied = (iWasStudied == 1) ? true : false;
                                        }

                                        // Each page label is parsed as an integer here, so a
                                        // non-numeric label throws and ends the loop through the
                                        // catch below.
                                        pageInfo.add(new Problem_Book_Page_ListItem(Integer.valueOf(Pages.getString(j)),
                                                ChapterLittle.getString(j), PatternCode.getString(j), BookCode, BookName, false, bWasStudied,
                                                bIsLectured, bIsStudied));
                                    }
                                }
                            }
                        }catch (Exception e){
                        }


                        mBookChoiceList.add(new Problem_Book_Choice_ListItem(SchoolType, BookCode, Grade, Semester,
                                BookType, BookName, BookLevel, AnswerPDF, MinPage, MaxPage, pageNumberStr, StartDate, EndDate, Complete, Page, isRevision));

                    }

                    // Each problem is filed under its Page value, building the page map that the
                    // pager window is cut from.
                    for(int i = 0; i < data.length(); i++){
                        object = (JSONObject) data.get(i);
                        int ID = object.getInt("ID");
                        int BookNameCode = object.getInt("BookNameCode");
                        int Page = object.getInt("Page");
                        String Page_Title = object.getString("Page_Title");
                        String Page_Number = object.getString("Page_Number");
                        int unitCode = object.getInt("unitCode");
                        int problemLevel = object.getInt("problemLevel");
                        String problemType = object.getString("problemType");
                        String answerData = object.getString("answerData");


                        int TotalTimes = object.getInt("TotalTimes");
                        int CorrectTimes = object.getInt("CorrectTimes");

                        // Integer percent that truncates: 3 correct of 4 gives 300 / 4 = 75, so
                        // "75%", and 2 of 3 gives 66%. A zero total shows a placeholder text
                        // instead of dividing by zero.
                        String rate = TotalTimes == 0 ? "기록 없음" : String.valueOf(CorrectTimes * 100 / TotalTimes).concat("%");

                        int bookmark = object.getInt("bookmark");

                        // The first problem on a page creates its list and appends the key once,
                        // so mItemKey has no duplicates and keeps response order.
                        if(mPageItem.get(Page) == null){
                            mPageItem.put(Page, new ArrayList<Problem_Book_ListItem>());
                            mItemKey.add(Page);
                        }

                        String user_answer = object.getString("userAnswer");
                        int result = object.getInt("result");

                        mPageItem.get(Page).add(new Problem_Book_ListItem(mContext, ID, BookNameCode, Page, Page_Title, Page_Number, unitCode, problemLevel, problemType, answerData, rate, user_answer, result, bookmark));
                    }



                    // Cleared after a single fetch, so the next fetch builds pageInfo again.
                    if(isSameBook){
                        isSameBook = false;
                    }

                    // The button label comes from the book whose code equals the first loaded
                    // problem's BookNameCode as a string; with no problems the label is left
                    // unchanged.
                    if(mPageItem.size() > 0){
                        for(Problem_Book_Choice_ListItem item : mBookChoiceList){
                            if(item.getBookCode().equals(String.valueOf(mPageItem.get(mItemKey.get(0)).get(0).getBookNameCode()))){
                                mBookChoiceBtn.setText(item.getGrade().concat(" - ").concat(item.getSemester()).concat("  ").concat(item.getPackageName()));
                                break;
                            }
                        }
                    }

                    mItemKey.indexOf(currentPage);

                    // The window is built first, because selectPage looks the page up in
                    // mPartial_ItemKey; if the page is still outside the window, selectPage
                    // rebuilds it with BASIC state.
                    setViewPagerData();
                    selectPage(currentPage);


                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Runs whether or not parsing threw, because the catch above only logs.
                if(mProgressSimpleDialog != null){
                    if(mProgressSimpleDialog.isShowing()){
                        try {
                            mProgressSimpleDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(getClass().toString(),"Dialog Error");
                        }
                    }
                }



            }

        });
    }

    /**
     * onPreExecute starts a fetch on the UI thread, doInBackground returns null, and onPostExecute
     * ends the pull-to-refresh indicator.
     */
    class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getInitBookData(mRefreshState);
        }

        @Override
        protected void onPostExecute(String[] result) {
            mViewPager.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    private void initBookChoice(){
        mBookChoiceBtn = (Button) v.findViewById(R.id.Problem_Book_Choice_Btn);
        mBookChoiceBtn.setOnClickListener(this);

        mPageSelect = (LinearLayout) v.findViewById(R.id.problem_book_page_select);
        mPageSelect.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.Problem_Book_Choice_Btn){
            setBookDialog();
        }else if(id == R.id.problem_book_page_select){
            setPageDialog();
        }


    }


    /**
     * The picker's values are indices 0..n-1 over the shown book's page labels, which it displays
     * instead. Example: labels ["5", "6", "8"] and currentPage 6 start it at 1, and confirming
     * index 2 calls selectPage(8).
     */
    public void setPageDialog(){
        final Dialog pageD = new Dialog(getActivity());
        pageD.setTitle("페이지를 선택해주세요.");
        pageD.setContentView(R.layout.problem_book_page_picker);
        Button set = (Button) pageD.findViewById(R.id.problem_book_page_numberPicker_set);
        Button cancel = (Button) pageD.findViewById(R.id.problem_book_page_numberPicker_cancel);
        final NumberPicker np = (NumberPicker) pageD.findViewById(R.id.problem_book_page_numberPicker);

        if(mBookChoiceList == null || mBookChoiceList.get(mBookChoicePosition) == null) return;

        // With no page labels for the book, a toast is shown and no picker opens.
        if(mBookChoiceList.get(mBookChoicePosition).getPageNumbers().size() == 0){
            Toast.makeText(mContext, "교재 페이지 데이터가 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        np.setMaxValue(mBookChoiceList.get(mBookChoicePosition).getPageNumbers().size() - 1);
        np.setMinValue(0);

        np.setDisplayedValues(mBookChoiceList.get(mBookChoicePosition).getPageNumbers().toArray(new String[mBookChoiceList.get(mBookChoicePosition).getPageNumbers().size()]));
        np.setWrapSelectorWheel(false);
        np.setValue(mBookChoiceList.get(mBookChoicePosition).getPageNumbers().indexOf(String.valueOf(currentPage)));

        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(Integer.valueOf(np.getDisplayedValues()[np.getValue()]));
                pageD.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageD.dismiss();
            }
        });

        pageD.show();
    }



    /**
     * Lists every fetched book; a tap reaches onItemClick through this fragment's listener.
     */
    public void setBookDialog(){
        bookD = new Dialog(getActivity());
        bookD.setTitle("교재 선택");

        if(mBookChoiceList == null) return;

        mBookChoiceView = mInflater.inflate(R.layout.problem_book_choice, null, false);
        mBookChoiceAdapter = new Problem_Book_Choice_ListAdapter(mContext, mBookChoiceList, null);
        mListView = (ListView) mBookChoiceView.findViewById(R.id.problem_book_frame_list);
        mListView.setAdapter(mBookChoiceAdapter);
        mListView.setOnItemClickListener(this);

        bookD.setContentView(mBookChoiceView);
        bookD.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.problem_book_frame_list){
            bookD.dismiss();
            if(mBookCode != null && (mBookChoiceList.get(position).getBookCode() != null)
                    && mBookCode.equals(mBookChoiceList.get(position).getBookCode())){
                isSameBook = true;
                Log.i(getClass().toString(), "같은책");
            }else Log.i(getClass().toString(), "다른책");

            mBookCode = mBookChoiceList.get(position).getBookCode();
            currentPage = mBookChoiceList.get(position).getCurrentPage();

            mBookChoicePosition = position;
            mRefreshState = REFRESH_BASIC;
            getInitBookData();
        }
    }




    /**
     * AnswerPDF may hold several file names joined by a separator: more than one opens a chooser,
     * and exactly one downloads at once. Downloads run on the thread pool and report back through
     * afterGeneratePDF, because this fragment is passed as the PDFActivity.
     */
    private void showPDFAnswer(){
        if(mBookChoiceList.get(mBookChoicePosition).getAnswerPDF() != null && (!mBookChoiceList.get(mBookChoicePosition).getAnswerPDF().equals(""))){
            String[] PDFAddress = mBookChoiceList.get(mBookChoicePosition).getAnswerPDF().split("ㅣ");
            if(PDFAddress.length > 1){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("정답 파일을 선택해주세요.")
                        .setCancelable(true)
                        .setItems(PDFAddress, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String selectedPDF = PDFAddress[which];
                                new DownLoadPDFFile(getActivity(), mProblemBook, selectedPDF, DownLoadPDFFile.MODE_VIEW).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {"AnswerPDF", mBookChoiceList.get(mBookChoicePosition).getAnswerPDF_FullAdress(selectedPDF)});
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }else if(PDFAddress.length == 1){
                new DownLoadPDFFile(getActivity(), mProblemBook, mBookChoiceList.get(mBookChoicePosition).getAnswerPDF(), DownLoadPDFFile.MODE_VIEW).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {"AnswerPDF", mBookChoiceList.get(mBookChoicePosition).getAnswerPDF_FullAdress()});
            }
        }else{
            Toast.makeText(mContext, "정답 PDF 파일이 없습니다.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void afterGeneratePDF(int mode, Bundle args) {
        String Path = args.getString("FilePath");
        if(mode == DownLoadPDFFile.MODE_VIEW){
            File tempPdfFile = new File(Path);
            if(tempPdfFile.exists()){
                PDFUtils.INSTANCE.openPdfFile(getContext(), tempPdfFile);
            }
            else{
                Toast.makeText(mContext, "파일이 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A page inside the window only moves the pager. One outside it rebuilds the window around the
     * new page with BASIC state, which also lands the pager on it or on its nearest neighbour.
     */
    public void selectPage(int page){
        currentPage = page;
        text_page.setText(String.valueOf(page));
        int indexPage = mPartial_ItemKey.indexOf(page);
        if(indexPage != -1){
            mViewPager.getRefreshableView().setCurrentItem(indexPage);
        }else{
            mRefreshState = REFRESH_BASIC;
            setViewPagerData();
        }
    }


    /**
     * The window runs from currentPage - 3 (at least 1) to currentPage + 3 and keeps only pages
     * that have problems, in ascending order. Example: currentPage 2 gives 1..5, and currentPage
     * 10 gives 7..13.
     */
    public void setViewPagerData(){
        int startIndex = 0;

        {
            int s = (currentPage - 3);
            int e = (currentPage + 3);

            if(s < 1) s = 1;
            startIndex = s;
            int endIndex = e;

            Log.i(getClass().toString(), "시작 : " + startIndex);
            Log.i(getClass().toString(), "끝 : " + endIndex);
            Log.i(getClass().toString(), "총 사이즈 : " + mPageItem.size());

            mPartial_PageItem = new HashMap<Integer, ArrayList<Problem_Book_ListItem>>();
            mPartial_ItemKey = new ArrayList<Integer>();

            for(int x = startIndex; x <= endIndex; x++){
                if(mItemKey.indexOf(x) != -1){
                    mPartial_PageItem.put(x, mPageItem.get(x));
                    mPartial_ItemKey.add(x);
                }
            }
        }

        // Each page in the window gets its own list adapter, keyed by page number, and the pager
        // adapter is rebuilt from these.
        HashMap<Integer, Problem_Book_ListAdapter> mListAdapter = new HashMap<Integer, Problem_Book_ListAdapter>();

        for(int i = 0; i < mPartial_PageItem.size(); i++){
            if(mPartial_PageItem.size() > 0){
                mListAdapter.put(mPartial_ItemKey.get(i), new Problem_Book_ListAdapter_Mode_B(getActivity(), mContext, mPartial_PageItem.get(mPartial_ItemKey.get(i)), mStudentID, mBookCode, mIsRevisioned));
            }
        }

        mAdapter = new Problem_Book_PageAdapter(getActivity(), null, mPartial_PageItem, mPartial_ItemKey, mListAdapter, mStudentID);
        mViewPager.getRefreshableView().setAdapter(mAdapter);

        int index = 0;

        if(mPartial_PageItem.size() > 0){
            // After a left pull, the index is held at 0 so stepping back from the first page
            // cannot go negative.
            if(mRefreshState == REFRESH_RIGHT){
                index = mPartial_ItemKey.indexOf(currentPage) + 1;
            }else if(mRefreshState == REFRESH_LEFT){
                index = mPartial_ItemKey.indexOf(currentPage) - 1;
                if(index <=0) index = 0;
            }else{
                index = mPartial_ItemKey.indexOf(currentPage);
                Log.i(getClass().toString(), "새로 인덱스 : " + index);
            }

            // Current page has no items: fall back to the nearest loaded page before it, or the first one
            if(index == -1){
                // Example with keys [7, 9, 11]: currentPage 10 stops at 11 with indexFinal 9,
                // giving index 1; currentPage 6 picks index 0; currentPage 12 ends the loop
                // without breaking, so the line after it picks the index of 11.
                int indexFinal = -1;
                for(int i = 0; i < mPartial_ItemKey.size(); i++){
                    if(mPartial_ItemKey.get(i) < currentPage){
                        indexFinal = mPartial_ItemKey.get(i);
                    }else{
                        if(indexFinal == -1) index = mPartial_ItemKey.indexOf(mPartial_ItemKey.get(i));
                        else index = mPartial_ItemKey.indexOf(indexFinal);
                        break;
                    }
                }
                if(index == -1) index = mPartial_ItemKey.indexOf(indexFinal);
            }

            // Moving the pager and ending the pull indicator happen only when the window holds at
            // least one page.
            mViewPager.getRefreshableView().setCurrentItem(index);
            mViewPager.onRefreshComplete();
        }
    }

    /**
     * Re-fetches the shown book using whatever refresh state is current.
     */
    public void refresh(){
        getInitBookData();
    }

    /**
     * Supplies zero-size empty views as tab content.
     */
    class TabFactory implements TabHost.TabContentFactory {
        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }


    @Override
    public void onDestroy() {
        if (mProgressSimpleDialog != null) {
            if (mProgressSimpleDialog.isShowing()) {
                mProgressSimpleDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void showMessage(String strMsg) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putAll(getArguments() != null ? getArguments(): new Bundle());
        super.onSaveInstanceState(outState);
    }
}
