/*
 * Shows a grading screen: a toggleable lecture video panel and a list of graded problems loaded
 * from a server. onCreateView inflates the layout and starts the video, then posts a request whose
 * success callback turns the JSON "data" array into list items and hands them, with the progress
 * bar and wrong-count view, to Grading_ListAdapter. The fullscreen button pauses the inline video
 * and opens a viewer at the current position; onActivityResult seeks to the position the viewer
 * returns.
 */
package iclass.mathflat.parent.student.study.grading;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.video.FullscreenVideoViewerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Grading extends Fragment {
	/**
	 * Request code linking the fullscreen viewer's result to onActivityResult.
	 */
	public static final int VIDEO_ACTIVITY_CODE = 1001;

	/**
	 * Starts false, so the first tap on the lecture button makes the panel VISIBLE and the next
	 * makes it GONE.
	 */
	boolean isMovieLayoutVisible = false;

	ListView correctListView;
	Grading_ListAdapter mAdapter;
	ArrayList<Grading_ListItem> mItem;
	ProgressBar problemPercentProgress;
	TextView rangeView;
	TextView problemTotalNumberView;
	TextView problemWrongNumberView;
	Button sendBtn;
	LinearLayout lecture_layout;
	Button lecture_btn;
	VideoView lecture_movie;
	Button lecture_movie_fullscreenBtn;
	/**
	 * The same address is given to the inline player and to the fullscreen viewer.
	 */
	static final String VIDEO_URL = InitSet.host("http://203.0.113.10/lecture/crossroad.mp4");

	Context mContext;

	/**
	 * May be called before onCreateView; the media controller, the fullscreen intent and the list
	 * adapter all use this context, falling back to the host activity when none was set.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.grading, null);
		if (mContext == null)
			mContext = getActivity();

		mItem = new ArrayList<Grading_ListItem>();

		lecture_layout = (LinearLayout) view.findViewById(R.id.study_lecture_layout);
		lecture_btn = (Button) view.findViewById(R.id.study_lecture_Btn);
		lecture_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMovieLayoutVisible = !isMovieLayoutVisible;
                if (isMovieLayoutVisible) {
                    lecture_layout.setVisibility(View.VISIBLE);
                } else {
                    lecture_layout.setVisibility(View.GONE);
                }

            }
        });

		lecture_movie = (VideoView) view.findViewById(R.id.study_lecture_Movie);
		MediaController mediaController = new MediaController(mContext);
		lecture_movie.setMediaController(mediaController);
		lecture_movie.setVideoURI(Uri.parse(VIDEO_URL));
		lecture_movie.requestFocus();
		// Playback starts when the view is created, whether or not the panel is shown.
		lecture_movie.start();

		lecture_movie_fullscreenBtn = (Button) view.findViewById(R.id.study_lecture_fullscreen_Btn);
		lecture_movie_fullscreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stops the inline player while the viewer runs; the position handed
                // over is read after the pause.
                if (lecture_movie.isPlaying())
                    lecture_movie.pause();

                Intent intent = new Intent(mContext, FullscreenVideoViewerActivity.class);
                intent.putExtra("URL", VIDEO_URL);
                // VideoView positions are in milliseconds, the same unit seekTo takes when the
                // result comes back.
                intent.putExtra("Position", lecture_movie.getCurrentPosition());
                startActivityForResult(intent, VIDEO_ACTIVITY_CODE);

                Log.d("mPosition", String.valueOf(lecture_movie.getCurrentPosition()));
            }
        });

		rangeView = (TextView) view.findViewById(R.id.grading_correct_range);
		problemTotalNumberView = (TextView) view.findViewById(R.id.grading_correct_problemTotalNumber);
		problemWrongNumberView = (TextView) view.findViewById(R.id.grading_correct_problemWrongNumber);
		problemPercentProgress = (ProgressBar) view.findViewById(R.id.grading_correct_problemPercent);
		sendBtn = (Button) view.findViewById(R.id.grading_correct_sendBtn);
		correctListView = (ListView) view.findViewById(R.id.grading_correct_listView);
		Post p = new Post();
		// Each element of "data" must hold progress_ID, page, problemNumber, correctData, level
		// and patternCode; a missing field throws JSONException, which ends the loop and keeps the
		// items already added.
		p.post("Teacher/Grading_PageRead.php", new PostHanddler() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONArray jArray;
				try {
					jArray = result.getJSONArray("data");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsonData = (JSONObject) jArray.get(i);
						int progress_ID = jsonData.getInt("progress_ID");
						int page = jsonData.getInt("page");
						String problemNumber = jsonData.getString("problemNumber");
						String correctData = jsonData.getString("correctData");
						String type = jsonData.getString("level");
						String patternCode = (String) jsonData.get("patternCode");

						mItem.add(new Grading_ListItem(progress_ID, page, problemNumber, correctData, type, patternCode));

						// Totals and adapter are refreshed after every item; with n items the bar
						// ends at max n and progress n, matching Grading_ListAdapter, whose
						// correct count starts at the list size.
						problemTotalNumberView.setText(String.valueOf(mItem.size()));
						problemPercentProgress.setMax(mItem.size());
						problemPercentProgress.setProgress(mItem.size());
						// Each new adapter wraps the same mItem list, so the last one built sees
						// every item.
						mAdapter = new Grading_ListAdapter(mContext, mItem);
						mAdapter.setInitWidget(problemPercentProgress, problemWrongNumberView);
						correctListView.setAdapter(mAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the fullscreen viewer's result is handled. Its "Position" extra, default 0, is the
		// seek point in milliseconds.
		if (requestCode == VIDEO_ACTIVITY_CODE) {
			int mPosition = data.getIntExtra("Position", 0);
			lecture_movie.seekTo(mPosition);
		}
	}
}
