/*
 * Builds the login screen from a view binding and keeps the terms panel visible until the user
 * agrees. teacherMode switches between the parent/student and the teacher input groups. login()
 * validates the input, then sends a parent/student id that is not a phone number to NewMath.signIn
 * and every other id to the legacy Login/Login.php post. A successful legacy login stores the user
 * and, when present, the first child in PreferenceUser before open() replaces this screen.
 */
package iclass.mathflat.parent.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import iclass.mathflat.parent.student.databinding.LoginBinding;
import iclass.mathflat.parent.student.i.Main_I;
import iclass.mathflat.parent.student.newmath.NewMathActivity;
import iclass.mathflat.parent.student.study.MainStudy;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.util.StudentInfoItem;

/**
 * 로그인 화면.
 * 학부모·학생: 전화번호와 비밀번호(기존 로그인), 또는 새 계정 아이디와 비밀번호(NewMath.signIn).
 * 선생님: 아이디와 비밀번호(기존 로그인). 약관에 동의하고 개인정보 수집에 체크해야 로그인할 수 있다.
 */
public class LoginActivity extends Activity {

	private LoginBinding binding;
	private PreferenceUser pref;
	/**
	 * False shows the parent/student inputs; tapping tvLogin flips it, and showMode() swaps the
	 * containers and the link text.
	 */
	private boolean teacherMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = LoginBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		pref = MathflatApplication.getInstance().getPreferenceUser();

		// An empty stored logo URL shows the bundled logo directly, without requesting an image.
		if (pref.getInstituteLogoUrl().isEmpty())
			binding.logo.setImageResource(R.drawable.mathflat_logo);
		else
			binding.logo.setImageUrl(pref.getInstituteLogoUrl(), R.drawable.mathflat_logo);
		// A failed package lookup only leaves the version text unset.
		try {
			binding.tvVersion.setText("ver " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Goes through InitSet.host so the terms page follows the server override like the app's
		// other addresses.
		binding.termsWebview.loadUrl(InitSet.host("https://interface.example/terms.html"));
		// The terms panel shows on every start until isAgreed() returns true.
		binding.termsContainer.setVisibility(pref.isAgreed() ? View.GONE : View.VISIBLE);
		binding.buttonAgree.setOnClickListener(v -> {
			pref.setAgreed(true);
			binding.termsContainer.setVisibility(View.GONE);
		});
		// 약관에 동의하지 않으면 앱을 쓸 수 없다.
		binding.buttonDisagree.setOnClickListener(v -> {
			pref.setAgreed(false);
			finish();
		});
		binding.pinfoCheckButton.setOnClickListener(v -> binding.termsContainer.setVisibility(View.VISIBLE));

		// Runs once before the toggle listener is set, so the first layout matches teacherMode's
		// initial value of false.
		showMode();
		binding.tvLogin.setOnClickListener(v -> {
			teacherMode = !teacherMode;
			showMode();
		});
		binding.buttonLogin.setOnClickListener(v -> login());
	}

	private void showMode() {
		binding.newmathContainer.setVisibility(teacherMode ? View.GONE : View.VISIBLE);
		binding.teacherContainer.setVisibility(teacherMode ? View.VISIBLE : View.GONE);
		binding.tvLogin.setText(teacherMode ? "학부모·학생 로그인" : "선생님 로그인");
	}

	private void login() {
		// Only the id is trimmed; the password is sent exactly as typed.
		String id = (teacherMode ? binding.editTeacherId : binding.editPhoneNumber).getText().toString().trim();
		String pwd = (teacherMode ? binding.editTeacherPwd : binding.editNPPassword).getText().toString();
		// The checks run in order and only the first failing one shows a message: terms first,
		// then the privacy check box, then empty fields.
		if (!pref.isAgreed()) {
			binding.termsContainer.setVisibility(View.VISIBLE);
			Toast.makeText(this, "이용약관에 동의해주세요.", Toast.LENGTH_SHORT).show();
		} else if (!binding.pinfoCheckBox.isChecked()) {
			Toast.makeText(this, "개인정보 수집 및 이용에 동의해주세요.", Toast.LENGTH_SHORT).show();
		} else if (id.isEmpty() || pwd.isEmpty()) {
			Toast.makeText(this, teacherMode ? "아이디와 비밀번호를 입력해주세요." : "전화번호(아이디)와 비밀번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
		} else if (!teacherMode && !id.matches("[0-9-]+")) {
			// 전화번호가 아니면 새 계정(NewMath)으로 로그인한다.
			MathflatApplication.getInstance().getNewMath().signIn(id, pwd, (response, error) -> {
				// A non-null error shows the response's message if it carries one, otherwise the
				// error's own message; with no error the NewMath screen opens.
				if (error != null)
					Toast.makeText(this, "로그인에 실패했습니다. " + (response != null && response.getMessage() != null ? response.getMessage() : error.getMessage()), Toast.LENGTH_SHORT).show();
				else
					open(NewMathActivity.class);
				// The callback is a Kotlin function returning Unit, so the Java lambda must return
				// Unit.INSTANCE explicitly.
				return kotlin.Unit.INSTANCE;
			});
		} else {
			// Parents and students send the phone number with its dashes removed, so "12-34"
			// becomes "1234"; a teacher id is sent as typed.
			legacyLogin(teacherMode ? id : id.replace("-", ""), pwd);
		}
	}

	private void legacyLogin(String id, String pwd) {
		Post post = new Post();
		// Only teacher requests carry UserType, and the id goes under the key TeacherID or
		// PhoneNumber depending on the mode.
		if (teacherMode)
			post.put("UserType", "Teacher");
		post.put(teacherMode ? "TeacherID" : "PhoneNumber", id);
		post.put("Password", pwd);
		post.post("Login/Login.php", new PostHanddler() {
			@Override
			public void onSuccess(JSONObject user) {
				// Any Result other than "OK" shows the server's Message, or a default text, and
				// returns before anything is stored.
				if (!"OK".equals(user.optString("Result"))) {
					Toast.makeText(LoginActivity.this, user.optString("Message", "로그인에 실패했습니다."), Toast.LENGTH_SHORT).show();
					return;
				}
				String userType = user.optString("UserType");
				pref.setLoginData(user.optString("UserID"), user.optString("AccountID"), user.optString("Name"),
						user.optString("Nickname"), user.optString("Phone"), user.optString("Picture"),
						user.optString("ClassID"), user.optString("State"), "", user.optString("ParentID"),
						user.optString("TeacherID"), user.optString("ChapterBig"), user.optString("SchoolType"));
				pref.setType(userType);
				// 학부모는 첫째 자녀를 선택한 채로 시작한다. 자녀는 메인 화면에서 바꿀 수 있다.
				JSONArray students = user.optJSONArray("Students");
				// A missing or empty Students array leaves the previously stored student info
				// unchanged.
				if (students != null && students.length() > 0) {
					JSONObject child = students.optJSONObject(0);
					pref.setStudentInfo(new StudentInfoItem(child.optString("I_ID"), child.optString("Name"),
							child.optString("BirthDate"), child.optString("MBTI"), child.optString("School"),
							child.optString("SchoolType"), child.optInt("Grade"), child.optString("Telephone"),
							child.optInt("DisplayAnswer"), child.optInt("DisplaySolutionAfterScoring")));
				}
				// The user type "Student" opens Main_I; every other type, including an empty one,
				// opens MainStudy.
				open("Student".equals(userType) ? Main_I.class : MainStudy.class);
			}
		});
	}

	private void open(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		// Calling finish() after starting the screen removes login from the back stack, so Back
		// does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
