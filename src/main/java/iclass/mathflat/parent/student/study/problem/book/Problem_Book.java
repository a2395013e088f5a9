/*
 * Shows a student's problem book as a swipeable window of pages, with buttons to mark answers and
 * to choose a book or a page. On first load, when no book code is set, the initial book list is
 * fetched and its first book is chosen. Each load posts the book code, current page and student
 * ID, then parses the response off the UI thread into the book list, per-page problem lists and
 * page-open flags. setViewPagerData then rebuilds the pager from at most seven pages around
 * currentPage, and selectPage moves within that window or rebuilds it. The shared fields are
 * replaced only on the UI thread, once parsing ends.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.newmath.PDFUtils;
import iclass.mathflat.parent.student.pdf.PDFActivity;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.DownLoadPDFFile;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Problem_Book extends BaseFragment implements PDFActivity, View.OnClickListener {
	public final static int VIDEO_ACTIVITY_CODE = 1001;
	public final static int PROBLEM_BOOK_CHOICE = 20;

	/**
	 * Base context of the host activity, used for toasts, preferences and list item construction.
	 */
	Context mContext;
	PreferenceUser pref;
	LayoutInflater mInflater;
	public String mBookName;
	Button mBookChoiceBtn;
	View v;

	PullToRefreshViewPager mViewPager;
	Problem_Book_PageAdapter mAdapter;

	String mBookCode;
	/**
	 * mAnswerDislplyMode comes from the response's "Mode" object; mIsRevisioned is the chosen
	 * book's "IsRevision" flag, passed to every page list adapter.
	 */
	int mAnswerDislplyMode, mIsRevisioned;

	TextView text_page;
    Problem_Book_Choice_Add Problem_Book_Choice_Add;

	Button btn_marking, btn_all_O, btn_all_Cancel;
	/**
	 * Page number (not pager index) the user is on; sent to the server and used as the centre of
	 * the pager window.
	 */
	public int currentPage = 0;

	ArrayList<Problem_Book_Choice_ListItem> mBookChoiceList;
	ArrayList<String> pageNumberStr;
	ArrayList<Problem_Book_Page_ListItem> pageInfo;

	LinearLayout mPageSelect;

	private String mStudentID;

	int mRefreshState = REFRESH_BASIC;
	Problem_Book_Page_ListAdapter mPageListAdapter;

	Problem_Book mProblemBook;

	/**
	 * Page numbers that have at least one problem, in the order they first appear in the
	 * response's "data" array; mPageItem maps each of them to its problems.
	 */
	ArrayList<Integer> mItemKey;
	HashMap<Integer, ArrayList<Problem_Book_ListItem>> mPageItem;

	/**
	 * The subset of mItemKey inside the current window, in ascending order; a pager position is an
	 * index into this list.
	 */
	ArrayList<Integer> mPartial_ItemKey;
	HashMap<Integer, ArrayList<Problem_Book_ListItem>> mPartial_PageItem;

	int mBookChoicePosition = 0;
	/**
	 * True when the user re-picks the book already shown; while set, parsing skips study flags and
	 * page-list entries.
	 */
	boolean isSameBook = false;
	/**
	 * Maps each page number string of the chosen book to its "PageOpen" value; marking is allowed
	 * only for pages whose value is nonzero.
	 */
	HashMap<String, Integer> mPage_Lock;

	/**
	 * Tells setViewPagerData where to place the pager after rebuilding: on the current page, one
	 * before it, or one after it.
	 */
	static final int REFRESH_BASIC = 10;
	static final int REFRESH_LEFT = 11;
	static final int REFRESH_RIGHT = 12;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mProblemBook = this;
		mContext = getActivity().getBaseContext();
		mInflater = inflater;
		pref = new PreferenceUser(mContext);
		v = inflater.inflate(R.layout.problem_book, null);

        mStudentID = pref.getStudentID();

        Problem_Book_Choice_Add = new Problem_Book_Choice_Add(mContext, this, getActivity(), mStudentID);

		// The views must be bound before initLoad, because the network callbacks write to
		// text_page, mBookChoiceBtn and the pager.
		initViewPager();
		initBookChoice();

		initLoad();

		return v;
	}

	/**
	 * With no book chosen yet, the book list is fetched first and the first book picked; otherwise
	 * the chosen book's data is loaded directly.
	 */
	public void initLoad() {
		if (mBookCode == null)
			initBookChoiceDialog();
		else
			new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * Without a student ID nothing is requested, and the book button keeps its layout text.
	 */
	private void initBookChoiceDialog() {
		if (mStudentID == null) {
			return;
		}

		Post post = new Post();
		post.put("StudentID", mStudentID);
		post.post("Study/Book/Get_Init_Book.php", new PostHanddler() {

			@Override
			public void onSuccess(JSONObject result) {
				// The reply can arrive after the fragment is detached, when views and the activity
				// may no longer be usable.
				if (getActivity() == null || !isAdded()) {
					return;
				}
				mBookChoiceList = new ArrayList<>();
				try {
					JSONArray data = new JSONArray(result.getString("BookList"));

					for (int i = 0; i < data.length(); i++) {
						JSONObject book = (JSONObject) data.get(i);
						int id = book.getInt("ID");
						String schType = book.getString("SchoolType");
						String grade = book.getString("Grade");
						String semester = book.getString("Semester");
						String bookCode = book.getString("BookCode");
						String pkgName = book.getString("BookName");
						String type = book.getString("BookType");
						String level = book.getString("BookLevel");
						String answerPDF = book.getString("AnswerPDF");
						int minp = book.getInt("MinPage");
						int maxp = book.getInt("MaxPage");
						String s = book.getString("StartDate");
						String e = book.getString("EndDate");
						int complete = book.getInt("Complete");
						int page = book.getInt("Page");
						int isRevisioned = book.getInt("IsRevision");

						// A stored page below the book's first page is raised to MinPage, e.g.
						// Page 0 with MinPage 5 becomes 5.
						if (page < minp)
							page = minp;

						mBookChoiceList.add(new Problem_Book_Choice_ListItem(schType, bookCode, grade, semester, type, pkgName, level, answerPDF, minp, maxp, pageNumberStr, s, e, complete, page, isRevisioned));

					}

					// The first book in the server's list becomes the selection, and its saved
					// page becomes currentPage before the data load starts.
					if (mBookChoiceList.size() >= 1) {
						isSameBook = false;
						mBookCode = mBookChoiceList.get(0).getBookCode();
						currentPage = mBookChoiceList.get(0).getCurrentPage();
						mBookChoicePosition = 0;
						mRefreshState = REFRESH_BASIC;
						mIsRevisioned = mBookChoiceList.get(0).isRevisioned();
						new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						mBookChoiceBtn.setText("교재 목록이 없습니다.");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initViewPager() {
		text_page = (TextView) v.findViewById(R.id.problem_book_page);

		btn_marking = (Button) v.findViewById(R.id.study_marking_Btn);
		btn_all_O = (Button) v.findViewById(R.id.problem_book_all_O_Button);
		btn_all_Cancel = (Button) v.findViewById(R.id.problem_book_all_Cancel_Button);

		btn_all_O.setOnClickListener(this);
		btn_all_Cancel.setOnClickListener(this);
		btn_marking.setOnClickListener(this);

		mViewPager = (PullToRefreshViewPager) v.findViewById(R.id.problem_book_pager);
		// The window holds at most seven pages, so this limit keeps every page of it alive while
		// swiping.
		mViewPager.getRefreshableView().setOffscreenPageLimit(50);

		mViewPager.getRefreshableView().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int curPage) {
				try {
					// curPage is a pager index; mPartial_ItemKey turns it into the real page
					// number shown and stored in currentPage.
					text_page.setText(String.valueOf(mPartial_ItemKey.get(curPage)));

					currentPage = mPartial_ItemKey.get(curPage);
					int partialPageNumber = mItemKey.indexOf(currentPage);
					selectPage(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "페이지 선택 일시 오류입니다.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// Pulling at either edge rebuilds the window around currentPage and steps one page left or
		// right, so the user can move past the seven loaded pages.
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


	private void getInitBookData(final int RefreshState) {
		Post post = new Post();
		// BookCode is sent only once a book is chosen; currentPage tells the server which page the
		// student is on.
		post.put("SECURE_CODE", "I");
		if (mBookCode != null)
			post.put("BookCode", mBookCode);
		post.put("currentPage", currentPage);

		try {
			post.put("StudentID", mStudentID);
		} catch (Exception e) {
			e.printStackTrace();
			// If putting the ID fails, the ID passed in the fragment arguments is tried instead; a
			// missing or empty one stops the request.
			mStudentID = getArguments().getString("StudentID");
			if (mStudentID == null || mStudentID.equals("")) {
				return;
			}

			try {
				post.put("StudentID", mStudentID);
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		}

		post.post("Study/Book/Get_Book_Data.php", new PostHanddler() {

			@Override
			protected void onPostExecute(String res) {
				super.onPostExecute(res);

			}

			@Override
			public void onSuccess(final JSONObject result) {
				if (getActivity() == null || !isAdded()) {
					return;
				}
				new AsyncTask<Void, Void, Void>() {
					// These shadow the fragment's fields while parsing, and are copied to them in
					// onPostExecute on the UI thread.
					int currentPage = Problem_Book.this.currentPage;
					String mBookCode = Problem_Book.this.mBookCode;
					ArrayList<Problem_Book_Choice_ListItem> mBookChoiceList = Problem_Book.this.mBookChoiceList;
					HashMap<Integer, ArrayList<Problem_Book_ListItem>> mPageItem = Problem_Book.this.mPageItem;
					ArrayList<Integer> mItemKey = Problem_Book.this.mItemKey;
					ArrayList<String> pageNumberStr = Problem_Book.this.pageNumberStr;
					ArrayList<Problem_Book_Page_ListItem> pageInfo = Problem_Book.this.pageInfo;
					HashMap<String, Integer> mPage_Lock = Problem_Book.this.mPage_Lock;
					int mBookChoicePosition = Problem_Book.this.mBookChoicePosition;
					int mAnswerDislplyMode = Problem_Book.this.mAnswerDislplyMode;
					Problem_Book_Page_ListAdapter mPageListAdapter = Problem_Book.this.mPageListAdapter;

					@Override
					protected Void doInBackground(Void... arg0) {

						try {
							JSONArray data = result.getJSONArray("data");
							JSONObject mode = result.getJSONObject("Mode");
							JSONArray bookList = new JSONArray(result.getString("BookList"));

							// The server's CurrentPage and BookCode replace the requested ones, so
							// the server decides the page to open.
							currentPage = result.getInt("CurrentPage");
							mBookCode = result.getString("BookCode");

							mBookChoiceList = new ArrayList<>();
							mPageItem = new HashMap<>();
							mItemKey = new ArrayList<>();
							pageNumberStr = new ArrayList<>();
							pageInfo = new ArrayList<>();
							mPage_Lock = new HashMap<>();
							for (int i = 0; i < bookList.length(); i++) {
								JSONObject book = (JSONObject) bookList.get(i);
								int id = book.getInt("ID");
								String schType = book.getString("SchoolType");
								String grade = book.getString("Grade");
								String semester = book.getString("Semester");
								String bookCode = book.getString("BookCode");
								String pkgName = book.getString("BookName");
								String type = book.getString("BookType");
								String level = book.getString("BookLevel");
								String answerPDF = book.getString("AnswerPDF");
								int minp = book.getInt("MinPage");
								int maxp = book.getInt("MaxPage");
								String s = book.getString("StartDate");
								String e = book.getString("EndDate");
								int complete = book.getInt("Complete");
								int page2 = book.getInt("Page");
								int isRevisioned = book.getInt("IsRevision");

								// 여기서 페이지 관련 string, openarr 가져오기
								JSONArray pageNumber = null;
								JSONArray subUnitCodes = null;
								JSONArray patternCodes = null;
								JSONArray isLectureds = null;
								JSONArray isStudieds = null;
								JSONArray wasStudieds = null;
								JSONArray isOpenArr = null;
								JSONArray studentsResult = null;
								try {
									pageNumber = book.getJSONArray("Pages");
									subUnitCodes = book.getJSONArray("ChapterLittle");
									patternCodes = book.getJSONArray("PatternCode");
									isLectureds = book.getJSONArray("IsLectured");
									isStudieds = book.getJSONArray("IsStudied");
									wasStudieds = book.getJSONArray("WasStudied");
									isOpenArr = book.getJSONArray("PageOpen");
									studentsResult = book.getJSONArray("result");

									// Page arrays are read only for the book matching BookCode;
									// its position is recorded as mBookChoicePosition for the page
									// dialog.
									if (mBookCode.equals(bookCode)) {
										mBookChoicePosition = i;
										for (int j = 0; j < pageNumber.length(); j++) {
											pageNumberStr.add(pageNumber.getString(j));

											int pageOpenResult = isOpenArr.getInt(j);
											if (pageOpenResult == 1)
												Log.i(getClass().toString(), "페이지 오픈인트 : " + pageNumber.getString(j));
											mPage_Lock.put(pageNumber.getString(j), pageOpenResult);

											boolean isLectured = isLectureds.getInt(j) == 1;
											boolean isStudied = false, wasStudied = false;
											if (!isSameBook) {
												// A JSON null in "result" means the student has no
												// answers on that page, so both study flags stay
												// false.
												if (!studentsResult.get(j).equals(null)) {
													int studiedFlag = isStudieds.getInt(j);
													int wasStudiedFlag = wasStudieds.getInt(j);
													isStudied = studiedFlag == 1;
													wasStudied = wasStudiedFlag == 1;
												}
											}

											if (!isSameBook) {
												pageInfo.add(new Problem_Book_Page_ListItem(Integer.valueOf(pageNumber.getString(j)), subUnitCodes.getString(j), patternCodes.getString(j), bookCode, pkgName, false, wasStudied, isLectured, isStudied));
											}
										}
									}
								} catch (Exception e1) {
									// page data is optional; the book is still added below
								}

								Log.i(getClass().toString(), "책 디비전드 : " + isRevisioned);
								// Every book item receives the same pageNumberStr list, which
								// holds only the chosen book's page numbers.
								mBookChoiceList.add(new Problem_Book_Choice_ListItem(schType, bookCode, grade, semester, type, pkgName, level, answerPDF, minp, maxp, pageNumberStr, s, e, complete, page2, isRevisioned));
							}

							mAnswerDislplyMode = mode.getInt("Mode");

							for (int i = 0; i < data.length(); i++) {

								JSONObject problem = (JSONObject) data.get(i);
								int id = problem.getInt("ID");
								int bookNameCode = problem.getInt("BookNameCode");
								int page2 = problem.getInt("Page");
								String pageTitle = problem.getString("Page_Title");
								String pageNumber = problem.getString("Page_Number");
								int subUnitCode = problem.getInt("unitCode");
								int problemLevel = problem.getInt("problemLevel");
								String problemType = problem.getString("problemType");
								String answerData = problem.getString("answerData");
								int totalTimes = problem.getInt("TotalTimes");
								int correctTimes = problem.getInt("CorrectTimes");
								String correctRatio = null;
								// Zero attempts gives a text label instead of dividing by zero;
								// otherwise integer division rounds down, e.g. 7 correct of 9
								// gives 700 / 9 = 77, shown as "77%".
								if (totalTimes == 0) {
									correctRatio = "기록 없음";
								} else {
									correctRatio = String.valueOf(Integer.valueOf((correctTimes * 100) / totalTimes)) + "%";
								}
								int favorite = problem.getInt("bookmark");

								// The first problem seen for a page creates its list and appends
								// the page to mItemKey, so page order follows the response order.
								if (mPageItem.get(page2) == null) {
									mPageItem.put(page2, new ArrayList<Problem_Book_ListItem>());
									mItemKey.add(page2);
								}

								String userAnswer = problem.getString("userAnswer");
								int result = problem.getInt("result");

								Log.i(getClass().toString(), "리저트 " + result);
								mPageItem.get(page2).add(new Problem_Book_ListItem(mContext, id, bookNameCode, page2, pageTitle, pageNumber,
										subUnitCode, problemLevel, problemType, answerData, correctRatio, userAnswer, result, favorite));

							}

							mPageListAdapter = new Problem_Book_Page_ListAdapter(mProblemBook, pageInfo, mContext);

						} catch (Exception e) {
							e.printStackTrace();
						}


						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						Problem_Book.this.currentPage = currentPage;
						Problem_Book.this.mBookCode = mBookCode;
						Problem_Book.this.mBookChoiceList = mBookChoiceList;
						Problem_Book.this.mPageItem = mPageItem;
						Problem_Book.this.mItemKey = mItemKey;
						Problem_Book.this.pageNumberStr = pageNumberStr;
						Problem_Book.this.pageInfo = pageInfo;
						Problem_Book.this.mPage_Lock = mPage_Lock;
						Problem_Book.this.mBookChoicePosition = mBookChoicePosition;
						Problem_Book.this.mAnswerDislplyMode = mAnswerDislplyMode;
						Problem_Book.this.mPageListAdapter = mPageListAdapter;


						// An empty book list after loading asks the user to add a book.
						if (mBookChoiceList.size() < 1) {
							mBookChoiceBtn.setText("교재를 추가해주세요.");
						}

						isSameBook = false;

						// The button label comes from the book whose code equals the BookNameCode
						// of the first problem on the first page.
						if (mPageItem.size() > 0) {
							for (Problem_Book_Choice_ListItem listItem : mBookChoiceList) {
								if (listItem.getBookCode().equals(String.valueOf(mPageItem.get(mItemKey.get(0)).get(0).getBookNameCode()))) {

									mBookChoiceBtn.setText(listItem.getGrade().concat(" - ").concat(listItem.getSemester()).concat("  ").concat(listItem.getPackageName()));
									mBookName = listItem.getBookName();
									break;
								}
							}
						}

						int partialPageNumber = mItemKey.indexOf(currentPage) - 4;

						try {
							// The window must be rebuilt before selectPage, which looks up the
							// page in mPartial_ItemKey and reads mPageListAdapter.
							setViewPagerData();
							selectPage(currentPage);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.execute();
			}
		});

	}

	private void initBookChoice() {
		mBookChoiceBtn = (Button) v.findViewById(R.id.Problem_Book_Choice_Btn);
		mBookChoiceBtn.setOnClickListener(this);

		mPageSelect = (LinearLayout) v.findViewById(R.id.problem_book_page_select);
		mPageSelect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.problem_book_page_select:
				setPageDialog();
				break;
			case R.id.Problem_Book_Choice_Btn:
				Problem_Book_Choice_Add.setBookDialog();
				break;
			case R.id.study_marking_Btn: {
				if (mPartial_ItemKey == null || mPartial_ItemKey.size() == 0) {
					return;
				}

				// The pager's current position is turned into the page number that is scored.
				int markingPage = mPartial_ItemKey.get(mViewPager.getRefreshableView().getCurrentItem());
				Log.i(getClass().toString(), "현재 페이지 : " + markingPage);

				// only pages opened by the server can be scored
				if (mPage_Lock != null && mPage_Lock.get(String.valueOf(markingPage)) != null
						&& mPage_Lock.get(String.valueOf(markingPage)) != 0) {
					mAdapter.finalScoring(markingPage);
					mAdapter.notifyDataSetChanged(markingPage);
					break;
				}

				Log.i(getClass().toString(), "리턴 : " + markingPage);
				return;
			}
			case R.id.problem_book_all_O_Button:
				// The two "all" buttons set every answer on the visible page to 1 or 0 through the
				// page adapter; they do nothing before a window exists.
				if (mAdapter == null || mPartial_ItemKey.isEmpty()) {
					break;
				}

				mAdapter.setPageResultAll(mPartial_ItemKey.get(mViewPager.getRefreshableView().getCurrentItem()), 1);

				break;
			case R.id.problem_book_all_Cancel_Button:
				if (mAdapter == null || mPartial_ItemKey.isEmpty()) {
					break;
				}

				mAdapter.setPageResultAll(mPartial_ItemKey.get(mViewPager.getRefreshableView().getCurrentItem()), 0);

				break;
			case R.id.Problem_Book_Choice_Item_Container:
				// Each book row carries its list position as its tag, which indexes
				// mBookChoiceList.
				int position = Integer.valueOf(String.valueOf(v.getTag()));
				Problem_Book_Choice_Add.bookD.dismiss();

				// Picking the book already shown sets isSameBook; the flag is cleared again once
				// the reload is published.
				if (mBookCode != null && mBookChoiceList.get(position).getBookCode() != null) {
					if (mBookCode.equals(mBookChoiceList.get(position).getBookCode()))
						isSameBook = true;
				}
				mBookCode = mBookChoiceList.get(position).getBookCode();

				int page = mBookChoiceList.get(position).getCurrentPage();
				if (page < mBookChoiceList.get(position).getMinPage())
					page = mBookChoiceList.get(position).getMinPage();

				Log.i(getClass().toString(), "940 + 리비전 " + mBookChoiceList.get(position).isRevisioned());
				mIsRevisioned = mBookChoiceList.get(position).isRevisioned();
				mBookChoicePosition = position;
				mRefreshState = REFRESH_BASIC;
				new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				break;
		}
	}

	/**
	 * Offers the chosen book's page numbers in a picker and jumps to the picked page.
	 */
	public void setPageDialog() {
		final Dialog pageD = new Dialog(getActivity());
		pageD.setTitle("페이지를 선택해주세요.");
		pageD.setContentView(R.layout.problem_book_page_picker);
		final Button set = (Button) pageD.findViewById(R.id.problem_book_page_numberPicker_set);
		Button cancle = (Button) pageD.findViewById(R.id.problem_book_page_numberPicker_cancel);
		final NumberPicker np = (NumberPicker)pageD.findViewById(R.id.problem_book_page_numberPicker);

		// Returns without showing the dialog when no book or page list is available; an empty page
		// list shows a toast instead.
		if (mBookChoiceList == null || mBookChoiceList.size() == 0 || mBookChoiceList.get(mBookChoicePosition) == null || mBookChoiceList.get(mBookChoicePosition).getPageNumbers() == null)
			return;

		if (mBookChoiceList.get(mBookChoicePosition).getPageNumbers().size() == 0) {
			Toast.makeText(mContext, "교재 페이지 데이터가 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		final ArrayList pageNumbers = mBookChoiceList.get(mBookChoicePosition).getPageNumbers();

		// Picker values are indexes 0 to size - 1, labelled with the page strings, e.g. pages
		// "5","6","7" give values 0 to 2.
		np.setMaxValue(pageNumbers.size() - 1);
		np.setMinValue(0);
		try {
			np.setDisplayedValues((String[]) pageNumbers.toArray(new String[pageNumbers.size()]));

		}catch(Exception e){
			e.printStackTrace();
			Log.i(getClass().toString(),"최소 : " + (String) pageNumbers.get(0));
			Log.i(getClass().toString(),"최대 : " + (String) pageNumbers.get(pageNumbers.size() - 1));
		}
		np.setWrapSelectorWheel(false);

		np.setValue(pageNumbers.indexOf(String.valueOf(currentPage)));

		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picked label is parsed back into a page number, which selectPage then shows.
				selectPage(Integer.valueOf(np.getDisplayedValues()[np.getValue()]));
				pageD.dismiss();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pageD.dismiss();
			}
		});

		pageD.show();
	}

    @Override
	public void showMessage(String m) {

	}


	/**
	 * Supplies an empty zero-sized view as tab content.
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

	/**
	 * Runs getInitBookData off the UI thread, then stops the pull-to-refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		@Override
		protected void onPostExecute(String[] result) {
			try {
				mViewPager.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			getInitBookData(mRefreshState);
			return null;
		}
	}


	/**
	 * Only view mode acts: an existing PDF at FilePath is opened, and a missing one shows a toast.
	 */
	@Override
	public void afterGeneratePDF(int current, Bundle arg0) {
		String pdfName = arg0.getString("FilePath");
		if (current == DownLoadPDFFile.MODE_VIEW) {
			File file = new File(pdfName);
			if (file.exists()) {
				PDFUtils.INSTANCE.openPdfFile(getContext(), file);
			} else
				Toast.makeText(mContext, "파일이 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Moves to page tTabs: it updates the label and the page list's selected index, then turns the
	 * pager to the page if it is in the window or rebuilds the window around it.
	 */
	public void selectPage(int tTabs) {
		currentPage = tTabs;
		text_page.setText(String.valueOf(tTabs));

		int lastIndex = mPageListAdapter.mSelectPosition;
		// The page list's selection is an index into mItemKey (all loaded pages), not into the
		// window.
		int pageIndex = mItemKey.indexOf(tTabs);
		mPageListAdapter.mSelectPosition = pageIndex;

		WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int dpi = metrics.densityDpi;
		float a = metrics.density;
		float b = metrics.density;


		int partialPageNumber = mPartial_ItemKey.indexOf(tTabs);
		if (partialPageNumber != -1) {
			mViewPager.getRefreshableView().setCurrentItem(partialPageNumber);
		} else {
			mRefreshState = REFRESH_BASIC;
			setViewPagerData();
		}

	}

	/**
	 * Rebuilds the window of pages currentPage - 3 to currentPage + 3, starting no lower than 1,
	 * keeping only pages that have problems; e.g. currentPage 2 gives pages 1 to 5.
	 */
	public void setViewPagerData() {

		int from = currentPage - 3;
		int to = currentPage + 3;

		if (from < 1)
			from = 1;

		mPartial_PageItem = new HashMap<>();
		mPartial_ItemKey = new ArrayList<>();


		for (int i = from; i <= to; i++) {
			if (mItemKey.indexOf(i) != -1) {
				mPartial_PageItem.put(i, mPageItem.get(i));
				mPartial_ItemKey.add(i);

			}
		}

		// One list adapter is built per page in the window, keyed by page number, and handed to
		// the page adapter.
		HashMap<Integer, Problem_Book_ListAdapter> pageAdapter = new HashMap<>();

		for (int i = 0; i < mPartial_PageItem.size(); i++) {
			pageAdapter.put(mPartial_ItemKey.get(i), new Problem_Book_ListAdapter_Mode_B(getActivity(), mContext, mPartial_PageItem.get(mPartial_ItemKey.get(i)), mStudentID, mBookCode, mIsRevisioned));
		}

		mAdapter = new Problem_Book_PageAdapter(getActivity(), mPage_Lock, mPartial_PageItem, mPartial_ItemKey, pageAdapter, mStudentID);

		mViewPager.getRefreshableView().setAdapter(mAdapter);

		if (mPartial_PageItem.size() > 0) {
			// REFRESH_RIGHT goes one index past the current page and REFRESH_LEFT one index before
			// it, stopping at 0; REFRESH_BASIC stays on the current page.
			int currentPagePosition = 0;
			if (mRefreshState == REFRESH_RIGHT)
				currentPagePosition = mPartial_ItemKey.indexOf(currentPage) + 1;
			else if (mRefreshState == REFRESH_LEFT) {
				currentPagePosition = mPartial_ItemKey.indexOf(currentPage) - 1;
				if (currentPagePosition <= 0)
					currentPagePosition = 0;
			} else
				currentPagePosition = mPartial_ItemKey.indexOf(currentPage);
			// current page has no problems: fall back to the nearest loaded page
			if (currentPagePosition == -1) {
				// Chooses the nearest lower loaded page, or the first page if all are higher; e.g.
				// keys [7, 8, 11, 12] with currentPage 10 gives page 8, index 1, and keys [11, 12]
				// gives index 0.
				int lastPage = -1;
				for (int i = 0; i < mPartial_ItemKey.size(); i++) {
					if (mPartial_ItemKey.get(i) < currentPage) {
						lastPage = mPartial_ItemKey.get(i);
					} else {
						if (lastPage == -1) {
							currentPagePosition = mPartial_ItemKey.indexOf(mPartial_ItemKey.get(i));
							break;
						} else {
							currentPagePosition = mPartial_ItemKey.indexOf(lastPage);
							break;
						}
					}
				}
				// If every key is below currentPage the loop never breaks, so the last lower page
				// is used.
				if (currentPagePosition == -1) currentPagePosition = mPartial_ItemKey.indexOf(lastPage);
			}

			mViewPager.getRefreshableView().setCurrentItem(currentPagePosition);

			mViewPager.onRefreshComplete();
		}

	}

	/**
	 * Reloads the book list or the chosen book's data, the same way as first display.
	 */
	public void refresh() {
		initLoad();
	}
}
