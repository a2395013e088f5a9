package iclass.mathflat.parent.student.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import iclass.mathflat.parent.student.MathflatApplication;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class feed. Posts are read page by page from SNS_List.php and shown through SNS_ListAdapter,
 * whose rows reach back here for the adapter, the refresh view and a reload.
 * Pulling down reloads the first page; pulling up appends the next one.
 */
public class SNS extends BaseFragment {

	/**
	 * How the next reply is merged: the first load and a refresh replace the list from page 1,
	 * MORE appends the next page. The rows set 1 before a reload after deleting a post.
	 */
	public static final int UPDATE_INIT = 0;
	public static final int UPDATE_REFRESH = 1;
	public static final int UPDATE_MORE = 2;

	/**
	 * Request code and result code of SNS_CommentActivity (started by SNS_Item_Base).
	 */
	public static final int REQUEST_COMMENT = 7777;

	int mUpdateMode = UPDATE_INIT;

	SNS_ListAdapter mAdapter;
	PullToRefreshListView pullToRefreshView;

	private final ArrayList<SNS_Item> mNewsList = new ArrayList<SNS_Item>();
	private int mPage = 0;
	private TextView mEmptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sns, container, false);

		mEmptyText = (TextView) v.findViewById(R.id.sns_empty_text);
		pullToRefreshView = (PullToRefreshListView) v.findViewById(R.id.sns_list);

		mAdapter = new SNS_ListAdapter(getActivity(), this, mNewsList);
		ListView listView = pullToRefreshView.getRefreshableView();
		listView.setAdapter(mAdapter);

		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mUpdateMode = UPDATE_REFRESH;
				getNewsData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mUpdateMode = UPDATE_MORE;
				getNewsData();
			}
		});

		mUpdateMode = UPDATE_INIT;
		getNewsData();
		return v;
	}

	/**
	 * Reads one page of the feed. INIT and REFRESH ask for page 1 and replace the list; MORE asks
	 * for the page after the last one read and appends it. The mode and page are taken when the
	 * request goes out, so a later change of mUpdateMode does not affect a reply in flight.
	 */
	public void getNewsData() {
		final int mode = mUpdateMode;
		final int page = (mode == UPDATE_MORE) ? mPage + 1 : 1;

		PreferenceUser pref = MathflatApplication.getInstance().getPreferenceUser();

		Post post = new Post();
		post.put("ClassID", pref.getClassID());
		post.put("UserID", pref.getId());
		post.put("Page", page);
		post.post("SNS_List.php", new PostHanddler() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Also runs after a failed request (null result), so the indicator always stops.
				if (pullToRefreshView != null) {
					pullToRefreshView.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(JSONArray response) {
				if (getActivity() == null) return;

				ArrayList<SNS_Item> items = new ArrayList<SNS_Item>();
				try {
					for (int i = 0; i < response.length(); i++) {
						items.add(parseItem(response.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				if (mode == UPDATE_MORE) {
					if (items.size() == 0) {
						Toast.makeText(getActivity(), "더 이상 글이 없습니다.", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					mNewsList.clear();
				}
				mNewsList.addAll(items);
				mPage = page;

				mEmptyText.setVisibility(mNewsList.size() == 0 ? View.VISIBLE : View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * One post of the reply. The keys follow the SNS_Item fields; isLiked marks a post that the
	 * requesting user already liked (or voted for), which is set without posting a like.
	 */
	private SNS_Item parseItem(JSONObject o) throws JSONException {
		SNS_Item item = new SNS_Item(
				o.getInt("aTextID"),
				o.getString("aUserID"),
				o.optString("aNickName", ""),
				o.optString("aDate", ""),
				o.optString("aContents", ""),
				o.isNull("aPicture") ? "" : o.optString("aPicture", ""),
				o.optInt("aLikeNumber", 0),
				o.optInt("aCommentNumber", 0),
				o.optInt("aType", SNS_Item_Text.TYPE),
				o.optInt("aPrivaty", 0),
				o.isNull("aProfileImg") ? "" : o.optString("aProfileImg", ""),
				o.optInt("aPictureNumber", 0),
				isTrue(o, "aIsNotice"));
		if (isTrue(o, "isLiked")) {
			item.init_like_clicked();
		}
		return item;
	}

	/**
	 * A flag sent as true/false or as 1/0.
	 */
	private static boolean isTrue(JSONObject o, String key) {
		Object v = o.opt(key);
		if (v instanceof Boolean) return (Boolean) v;
		return o.optInt(key, 0) == 1;
	}

	/**
	 * SNS_CommentActivity answers 7777 with the row Position and its comment Count. The rows start
	 * it through getActivity(), so the hosting Activity passes its result on to this fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COMMENT && resultCode == REQUEST_COMMENT && data != null
				&& "Comment".equals(data.getStringExtra("Source"))) {
			int position = data.getIntExtra("Position", -1);
			int count = data.getIntExtra("Count", -1);
			if (position >= 0 && position < mNewsList.size() && count >= 0) {
				mAdapter.changeCommentNumber(position, count);
			}
		}
	}
}
