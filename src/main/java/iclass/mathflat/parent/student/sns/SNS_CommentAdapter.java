/*
 * Feeds a list of comment items to a ListView and draws each row either as a read-only comment or,
 * when the item's modify flag is set, as an edit form. The edit form's save button posts the new
 * text. Once the request completes, the handler stores the text in the item, clears the flag and
 * refreshes; cancel only clears the flag. The list is shared with the activity that built the
 * adapter. A flag that SNS_CommentDialog sets through that activity's static adapter therefore
 * shows up here on the next refresh.
 */
package iclass.mathflat.parent.student.sns;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.SmartImageView;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

import java.util.ArrayList;

public class SNS_CommentAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context mContext;
	/**
	 * The same list the activity holds, not a copy, so item edits made here are visible there.
	 */
	private final ArrayList<SNS_CommentItem> listItem;
	
	
	public SNS_CommentAdapter(Context context, ArrayList<SNS_CommentItem> listItem) {
		this.mContext = context;
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public SNS_CommentItem getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Edit rows are inflated fresh every time and tagged "modify", so the else branch never
		// reuses them as read-only rows.
		if(listItem.get(position).isNeedToModify()){
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = mInflater.inflate(R.layout.sns_comment_item_modify, parent, false);
			convertView.setTag("modify");
			final SmartImageView profileImg = (SmartImageView) convertView.findViewById(R.id.sns_comment_profileimg);
			final EditText modifyEditText = (EditText) convertView.findViewById(R.id.sns_comment_modify_text);
			Button modifyBtn = (Button) convertView.findViewById(R.id.sns_comment_modify_updateBtn);
			// The row position rides in the button tag and is parsed back to an int in the click
			// handler.
			modifyBtn.setTag(position);
			modifyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String id = String.valueOf(v.getTag());
					final int intValue = Integer.valueOf(id);
					
					Post post = new Post();
					post.put("commentID",  listItem.get(intValue).getCommentID());
					post.put("text", modifyEditText.getText().toString());
					post.post("SNS_Comment_Modify.php", new PostHanddler() {
						@Override
						protected void onPostExecute(String result) {
							//修改结果保存list里面
							listItem.get(intValue).setComment(modifyEditText.getText().toString());
							//停止修改
							listItem.get(intValue).changeModifyState();
							//关闭修改界面,刷新Adapter数据
							notifyDataSetChanged();
						}
					});
				}
			});
			
			Button cancelBtn = (Button) convertView.findViewById(R.id.sns_comment_modify_cancelBtn);
			cancelBtn.setTag(position);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String idValue = String.valueOf(v.getTag());
					int intValue = Integer.valueOf(idValue);
					//停止修改
					listItem.get(intValue).changeModifyState();
					//关闭修改界面,刷新Adapter数据
					notifyDataSetChanged();
				}
			});
			
			// An empty image name means no picture; otherwise the URL is the host path plus the
			// name plus "_s.jpg".
			if (listItem.get(position).getUserProfileImgURL().equals("") == false) {
				profileImg.setImageUrl(InitSet.host("https://interface.service.example//images/myProfileImg/")+listItem.get(position).getUserProfileImgURL()+"_s.jpg");
			}
			
			modifyEditText.setText(listItem.get(position).getCommentContexts());
			return convertView;
			
		}
		
		else {
			// A recycled view is reused only if it carries a non-null tag other than "modify";
			// otherwise a read-only row is inflated.
			if (convertView == null || convertView.getTag() == null || convertView.getTag().equals("modify")) {
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.sns_comment_item, parent, false);
			}
			
			SmartImageView profileImg = (SmartImageView) convertView.findViewById(R.id.sns_comment_profileimg);
			TextView nameText = (TextView) convertView.findViewById(R.id.sns_comment_name);
			TextView contentText = (TextView) convertView.findViewById(R.id.sns_comment_text);
			TextView dateText = (TextView) convertView.findViewById(R.id.sns_comment_date);
			
			if (listItem.get(position).getUserProfileImgURL().equals("") == false) {
				profileImg.setImageUrl(InitSet.host("https://interface.service.example//images/myProfileImg/")+listItem.get(position).getUserProfileImgURL()+"_s.jpg");
			}
			
			nameText.setText(listItem.get(position).getUserName());
			contentText.setText(listItem.get(position).getCommentContexts());
			
			//서버에 있는 시간값 변경
			dateText.setText(DateCalculate.getTimeState(listItem.get(position).getDate()));
			// The row view's ID is set to its list position.
			convertView.setId(position);
			return convertView;
		}
		
	}

	
	@Override
	public void onClick(View v) {
		
	}

}
