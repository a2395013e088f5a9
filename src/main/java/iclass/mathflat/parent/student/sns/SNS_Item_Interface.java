/*
 * Base for post row renderers: getView stores the context, post list, row position and type, and
 * the click and spinner handlers below act on that list. The handlers take their row from the
 * view's tag, not from mPosition, which only reflects the latest getView call. A tap opens the
 * image viewer or toggles a like. The edit spinner opens the edit screen or confirms and posts a
 * delete, and the share spinner hands the post to KakaoStory. Likes and deletes reach back into
 * the owning SNS screen through its adapter, refresh control and reload.
 */
package iclass.mathflat.parent.student.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import iclass.mathflat.parent.student.InitSet;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.gallery.SNS_ImageViewer;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public abstract class SNS_Item_Interface implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	
	Intent intent_newState;
	Intent intent_modify;
	
	Context mContext;
	ArrayList<SNS_Item> mItem;
	int mPosition;

	/**
	 * The owning feed screen, used for its activity, its list adapter and its refresh controls.
	 */
	SNS mSNS;
	
	int mType;
	
	public View getView(Context mContext, ArrayList<SNS_Item> mItem, int mPosition, View v){
		// Subclasses must call this before they read the fields; every subclass shown here calls
		// it first.
		mType = mItem.get(mPosition).getType();
		this.mContext = mContext;
		this.mItem = mItem;
		this.mPosition = mPosition;
		return v;
	}
	
	public SNS_Item_Interface(SNS sns){
		mSNS = sns;
	}
	
	/**
	 * Returns null here. Row types with several pictures override it, and the delete path calls it
	 * for types 2 and 3.
	 */
	public ArrayList<String> getMultipleImageURL(int mPosition) {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		
		int position;
		switch(v.getId()){
		
			case R.id.sns_single_imageview:
				
				ArrayList<String> imageList = new ArrayList<String>();
				// The tag must hold this view's list of image URLs; the whole list is passed to
				// the viewer.
				imageList = (ArrayList<String>)v.getTag();
				
				Intent intent = new Intent(mContext, SNS_ImageViewer.class);
				intent.putExtra("imageURL", imageList);
				// NEW_TASK is required when starting an activity from a context that is not an
				// Activity, which mContext may be.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				
				
				break;
				
			case R.id.sns_btn_heart:
				LinearLayout heart = (LinearLayout)v;
				ImageView icon = (ImageView)heart.findViewById(R.id.sns_btn_like_image);
				
				position = (Integer)v.getTag();
				// The animation is marked only when the tap turns the like on, so unliking plays
				// no animation.
				if(!mItem.get(position).isLiked())
					mItem.get(position).setJustClicked(true);
				mItem.get(position).liked(mContext);
				
				// Redraws the list so the row picks up the new icon, count and animation flag.
				mSNS.mAdapter.notifyDataSetChanged(); 
				break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		
		// Both spinners carry their row index as a String tag.
		int vgTag = Integer.parseInt((String)parent.getTag());

		
		switch(parent.getId()){
		
			case R.id.sns_item_modify:	//게시물 수정, 삭제 스피너
				
				// Index 1 opens the edit screen with the post's id, type, contents, profile image,
				// picture count and picture string. Index 0 does nothing except the reset below.
				if(position == 1){
					intent_modify = new Intent(mContext, SNS_WriteModify.class);
					intent_modify.putExtra("TextID", mItem.get(vgTag).getTextID());
					intent_modify.putExtra("Type", mItem.get(vgTag).getType());
					intent_modify.putExtra("Contents", mItem.get(vgTag).getContents());
					intent_modify.putExtra("ProfileImg", mItem.get(vgTag).getProfileImgURL());
					intent_modify.putExtra("ImgNum", mItem.get(vgTag).getPictureNumber());
					intent_modify.putExtra("ImgURL", mItem.get(vgTag).getPictureURL());
					intent_modify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					mContext.startActivity(intent_modify);
				}
				else if(position == 2){
					
					// Building the AlertDialog using the Builder class
					AlertDialog.Builder builder = new AlertDialog.Builder(parent.getRootView().getContext());
					// The negative button runs the delete; the positive one only cancels the
					// dialog.
					builder.setMessage("글을 삭제 하시겠습니까?")
					       .setCancelable(true)
					       .setNegativeButton("네",
					    		   new DialogInterface.OnClickListener() {
					    					public void onClick(DialogInterface dialog, int id) {
						    					
					    						final Post p = new Post();
					    						// Type 1 sends its picture string as a single value.
					    						// Types 2 and 3 send each parsed URL under the
					    						// repeated key imgURL[] and the picture count.
					    						p.put("aTextID", mItem.get(vgTag).getTextID());
					    						p.put("aType", mItem.get(vgTag).getType());
						    					int type = mItem.get(vgTag).getType();
						    					if(type == 1) {
						    						p.put("imgURL", mItem.get(vgTag).getPictureURL());
						    						p.put("imgNumber", mItem.get(vgTag).getPictureNumber());
						    					}
						    					else if(type == 2 || type == SNS_Item_Blog.TYPE){
						    						ArrayList<String> url = getMultipleImageURL(vgTag);
						    						p.put("imgNumber", mItem.get(vgTag).getPictureNumber());
						    						for(int i=0; i<mItem.get(vgTag).getPictureNumber(); i++)
						    							p.put("imgURL[]", url.get(i));
						    					}
						    					
						    					p.post("SNS_delete.php", new PostHanddler());
						    					// Blocks the UI thread for 300 ms after posting,
						    					// then asks SNS to refresh in update mode 1 and
						    					// reload the feed.
						    					try {
													Thread.sleep(300);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
						    					mSNS.mUpdateMode = 1;
						    					mSNS.pullToRefreshView.setRefreshing();
						    					mSNS.getNewsData();
						    		         }
					    		   }
					       )
					       .setPositiveButton("아니요", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					    });
					AlertDialog alert = builder.create();
					alert.show();
				}
				// Resets the spinner to its idle entry so the same choice can be picked again; a
				// Spinner gives no callback when its current item is reselected.
				parent.setSelection(0);
				break;
				
			case R.id.sns_share_spinner:
				
				if(position == 1){
					String text = "[예시앱]\n" + mItem.get(vgTag).getNickName() + " 선생님이 올려주신 글입니다.\n\n";
					text += mItem.get(vgTag).getContents();
					String tmp = mItem.get(vgTag).getPictureURL();
					if(tmp != null && !tmp.equals("")){
						
					}
					
				}
				else if(position == 2){
					/* 카카오 스토리 공유하기 */
					
					String imagePath = InitSet.SNS_IMAGE_FOLDER.concat(mItem.get(vgTag).getPictureURL());
					Log.d("이미지주소", imagePath);
					
					// The title and image entries are added only for a non-empty path, while the
					// description and type are always sent.
					Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);
					
					if(imagePath != null && !imagePath.equals(""))
						urlInfoAndroid.put("title", mItem.get(vgTag).getNickName().concat(" 선생님의 예시앱 이야기"));
					urlInfoAndroid.put("desc", mItem.get(vgTag).getContents());
					if(imagePath != null && !imagePath.equals(""))
						urlInfoAndroid.put("imageurl", new String[] {imagePath});
					urlInfoAndroid.put("type", "article");
					
			        StoryLink storyLink = StoryLink.getLink(mContext);
			        
			        // Without the KakaoStory app, a toast shows, the spinner is reset to 0 and the
			        // method returns.
			        if (!storyLink.isAvailableIntent()) {
			            Toast.makeText(mContext, "카카오스토리가 설치되어 있지 않아 공유할 수 없습니다.", Toast.LENGTH_SHORT).show();
			            parent.setSelection(0);
			            return;
			        }
			 
			        try {
			            // The share call needs an Activity, taken from the feed's host (the
			            // spinner's root view has a DecorContext), and it also sends the app's version name.
			            storyLink.openKakaoLink(mSNS.getActivity(), "http://www.company.example/", mContext.getPackageName(), mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName, "예시앱", "UTF-8", urlInfoAndroid);
			        } catch (PackageManager.NameNotFoundException e) {
			            e.printStackTrace();
			        }
				}
				else if(position == 3){
					// Index 3 only shows a toast.
					Toast.makeText(mContext, "페이스북 계정이 등록되어 있지 않아 공유할 수 없습니다.", Toast.LENGTH_SHORT).show();
				}
				
				
				parent.setSelection(0);
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {	}
}
