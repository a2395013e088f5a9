/*
 * Builds the settings view and handles both of its clickable views in one onClick. Tapping the
 * profile image starts ETC_State_ImageCrop for a result under REQUEST_GALLARY, and
 * onActivityResult places the returned bitmap on that same image view. Tapping logout asks for
 * confirmation. Confirming clears the stored preferences through PreferenceUser, starts
 * LoginActivity and finishes the hosting activity. nameTv and phoneNumTv are public and are left
 * unfilled by onCreateView.
 */
package iclass.mathflat.parent.student.etc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import iclass.mathflat.parent.student.LoginActivity;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.PreferenceUser;

/**
 * Settings fragment that shows the user's name and phone number, the profile picture (changed
 * through ETC_State_ImageCrop), the menu tiles of ETC_menuGridAdapter, and offers logout.
 */
public class ETC extends BaseFragment implements View.OnClickListener {
	/**
	 * Request code that onActivityResult checks, so only the crop screen's result updates the
	 * picture.
	 */
	public static final int REQUEST_GALLARY = 1;
	
	Context mContext;
	PreferenceUser pref;
	View v;
	public TextView nameTv, phoneNumTv;
	
	TextView Button_Logout;
	ImageView profileImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity's base context is used both for PreferenceUser and for the fallback
		// inflater.
		mContext = getActivity().getBaseContext();
		pref = new PreferenceUser(mContext);
		LayoutInflater inf = inflater;
		if (inflater == null) {
			inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Inflated with no parent, so the container's layout parameters are not applied to the
		// root.
		v = inf.inflate(R.layout.etc, null);
		
		nameTv = (TextView) v.findViewById(R.id.nameTv);
		phoneNumTv = (TextView) v.findViewById(R.id.phoneNumTv);
	
		
		Button_Logout = (TextView)v.findViewById(R.id.Button_Logout);
		Button_Logout.setOnClickListener(this);
		profileImage = (ImageView) v.findViewById(R.id.etc_profile_image);
		profileImage.setOnClickListener(this);
		((GridView) v.findViewById(R.id.etc_menu_grid)).setAdapter(new ETC_menuGridAdapter(getActivity()));
		return v;
	}

	@Override
	public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.etc_profile_image:
				startActivityForResult(new Intent(getActivity(), ETC_State_ImageCrop.class), REQUEST_GALLARY);
				break;
			case R.id.Button_Logout:
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext());
				alertDialogBuilder.setTitle("매쓰플랫 앱을 로그아웃 하시겠습니까?")
						.setCancelable(true).setNegativeButton("네", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								//clear preferences
								pref.logout();
								//start login activity
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								// CLEAR_TOP removes activities above an existing LoginActivity in
								// the task, and finishing the host keeps it off the back stack.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								getActivity().finish();
							}
						}).setPositiveButton("아니요", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
	}

	/** ETC_State_ImageCrop returns 1 with the new 200 px picture. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled crop, leaves the current image as it is.
		if (requestCode == REQUEST_GALLARY && resultCode == 1)
			profileImage.setImageBitmap((Bitmap) data.getParcelableExtra("myProfileImg_m"));
	}
}
