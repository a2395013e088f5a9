/*
 * Fills the parts every post row shares: the like and comment counts, the heart icon, the
 * owner-only edit spinner, the share spinner and the comment button. getView must call the
 * parent's getView first, because that call stores the context, list and position that the rest of
 * the method reads. Each clickable view carries its row position as a tag, because the handlers
 * run later, when mPosition may belong to another row. A heart tap runs the parent's like toggle
 * and then sends a push alert to the post's author.
 */
package iclass.mathflat.parent.student.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

public abstract class SNS_Item_Base extends SNS_Item_Interface implements View.OnClickListener{

	/**
	 * Reloaded on every getView call and started on the heart icon when a fresh like is shown.
	 */
	private Animation heartClickAnim;
	
	public SNS_Item_Base(SNS sns){
		super(sns);
	}
	
	@Override
	public View getView(Context mContext, ArrayList<SNS_Item> mItem, int mPosition, View v){
		
		super.getView(mContext, mItem, mPosition, v);
		
		heartClickAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.heart_click_anim);
		Button btn_share, btn_like, btn_comment;
		
		TextView tv_like, tv_comment;
		LinearLayout btn_heart;
		ImageView iv_heart;

		tv_like = (TextView)v.findViewById(R.id.sns_btn_like);
		tv_comment = (TextView)v.findViewById(R.id.sns_btn_comment);
		btn_heart = (LinearLayout)v.findViewById(R.id.sns_btn_heart);
		
		btn_like = (Button)v.findViewById(R.id.q_like_btn);
		btn_comment = (Button)v.findViewById(R.id.q_comment_button);
		btn_share = (Button)v.findViewById(R.id.q_share_button);
		
		iv_heart = (ImageView)v.findViewById(R.id.sns_btn_like_image);
		
		// The edit/delete spinner shows only when the logged-in id equals the post author's id;
		// otherwise it is hidden explicitly, so a recycled row doesn't keep it visible.
		if(new PreferenceUser(mContext).getId().equals(mItem.get(mPosition).getUserID())){
			
			Spinner s = (Spinner)v.findViewById(R.id.sns_item_modify);
			s.setVisibility(View.VISIBLE);
			SNS_ModifyAdapter modifyAdapter = new SNS_ModifyAdapter(this.mContext);
			
			// The tag is a String because onItemSelected casts it to String and parses it with
			// Integer.parseInt; an Integer tag would throw ClassCastException.
			s.setTag(String.valueOf(mPosition));
			// Index 0 is the idle entry, and the handler treats selecting it as no action.
			s.setOnItemSelectedListener(this);
			s.setAdapter(modifyAdapter);
		}
		else{
			
			Spinner s = (Spinner)v.findViewById(R.id.sns_item_modify);
			s.setVisibility(View.GONE);
		}
		
		Spinner s2 = (Spinner)v.findViewById(R.id.sns_share_spinner);
		SNS_ShareAdapter shareAdapter = new SNS_ShareAdapter(this.mContext);
		
		s2.setTag(String.valueOf(mPosition));
		s2.setOnItemSelectedListener(this);
		s2.setAdapter(shareAdapter);
		
		// An Integer tag, read back by both heart click handlers.
		btn_heart.setTag(mPosition);
		
		
		//좋아요 버튼 상태에 따른 색 변경
		if(mItem.get(mPosition).isLiked()){
			btn_like.setTextColor(Color.GRAY);
			iv_heart.setImageResource(R.drawable.sns_icon_like_selected);
			// Clearing the flag right after starting the animation makes it play only once, so
			// later redraws of the same row show a still heart.
			if(mItem.get(mPosition).isJustClicked()){
				iv_heart.startAnimation(heartClickAnim);
				mItem.get(mPosition).setJustClicked(false);
			}
		}
		else{
			btn_like.setTextColor(Color.BLACK);
			iv_heart.setImageResource(R.drawable.sns_icon_like);
		}
		
		btn_heart.setOnClickListener(this);
		
		
		btn_comment.setTag(mPosition);
		btn_comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					Rect rect = new Rect();
					float x = event.getRawX();
					float y = event.getRawY();
					
					// Builds a rect the size of the button, centred on the raw screen point where
					// the touch ends. Example: lifting at (300, 800) on a 100×40 button gives left
					// 250, right 350, top 780, bottom 820.
					rect.left = (int) (x - v.getWidth()/2);
					rect.right = (int) (x + v.getWidth()/2);
					rect.top = (int) (y - v.getHeight()/2);
					rect.bottom = (int) (y + v.getHeight()/2);
					int IntentPosition = (Integer)v.getTag();
					
					intent_newState = new Intent(mContext, SNS_CommentActivity.class);
					intent_newState.putExtra("startRect", rect);
					intent_newState.putExtra("TextID", String.valueOf(mItem.get(IntentPosition).getTextID()));
					intent_newState.putExtra("HeartNumber", String.valueOf(mItem.get(IntentPosition).getLikeNumber()));
					intent_newState.putExtra("position", IntentPosition);
					
					// Request code SNS.REQUEST_COMMENT identifies this screen's result in the activity.
					mSNS.getActivity().startActivityForResult(intent_newState, SNS.REQUEST_COMMENT);
				}
				// Returning false leaves the event unconsumed, so the button still gets its normal
				// touch handling.
				return false;
			}
		});
		
		
		tv_like.setText(String.valueOf(mItem.get(mPosition).getLikeNumber()));
		tv_comment.setText(String.valueOf(mItem.get(mPosition).getCommentNumber()));
		btn_share.setOnClickListener(this);
		return v;
	}
	
	@Override
	public void onClick(View v) {
		// The parent's handler runs first: it toggles the like and refreshes the list before the
		// push alert below is sent.
		super.onClick(v);
		switch(v.getId()){
			// The alert goes out on every heart tap, whether the tap turns the like on or off,
			// with the sender's id, nickname and picture taken from stored preferences.
			case R.id.sns_btn_heart:
				// Goes through String so that the Integer tag set in getView parses back to the
				// row index.
				int position = Integer.valueOf(String.valueOf(v.getTag()));
				PreferenceUser user = new PreferenceUser(mContext);
				final Post p1 = new Post();
				
				p1.put("receiverID", mItem.get(position).getUserID());
				p1.put("senderID", user.getId());
				p1.put("senderNickName", user.getNickname());
				p1.put("senderProfileImg", user.getPicture());
				p1.put("type", "CLICK_HEART");
				p1.post("Push_Alarm.php", new PostHanddler());
				break;
		}
	}
}
