/*
 * Shows a splash screen and, after a short delay, either opens a screen chosen from the stored
 * user preferences or closes the app when there is no network. onCreate builds the view: either a
 * logo that slides up, with its image picked from the stored institute logo URL or class ID, or
 * one of two static layouts chosen at random. onResume checks connectivity and schedules either
 * finish or checkID on the shared main-thread handler, and onPause clears that handler. checkID
 * sends the user to NewMathActivity, a role-specific screen or LoginActivity.
 */
package iclass.mathflat.parent.student

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.Toast
import iclass.mathflat.parent.student.i.Main_I
import iclass.mathflat.parent.student.newmath.NewMathActivity
import iclass.mathflat.parent.student.study.MainStudy
import iclass.mathflat.parent.student.widget.ImageSimpleURLView
import kotlin.math.roundToInt
import kotlin.random.Random

class SplashActivity : Activity() {

    companion object {
        private const val DELAY_TIME = 2000
        private const val CLOSE_DELAY_TIME = 5000
        private const val GESTURE_THRESHOLD_DP = 72.0f
    }

    /**
     * All delayed work goes through this one main-looper handler, so onPause can cancel every
     * pending step at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var isCustomized = false

    private var progressDialog: ProgressDialog? = null

    private lateinit var logo: ImageSimpleURLView

    // One of these layouts is picked at random when no custom splash is used
    private val layouts = listOf(R.layout.activity_splash1, R.layout.activity_splash2)

    override fun onCreate(savedInstanceState: Bundle?) {
        progressDialog = ProgressDialog(this).apply {
            setCancelable(true)
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setTitle("로그인 중입니다.")
        }

        super.onCreate(savedInstanceState)

        setTheme(android.R.style.Theme_NoTitleBar)

        if (isCustomized) {
            setContentView(R.layout.activity_splash)

            logo = findViewById(R.id.mcare_logo)
            initLogoImage()

            // Start the logo below its place and slide it up into position
            val offset = (GESTURE_THRESHOLD_DP * resources.displayMetrics.density) + 50f
            // Worked example: at density 2.0 the offset is 72 * 2 + 50 = 194 px, so the logo
            // starts 194 px low.
            logo.translationY = offset

            // Moving by the negated offset brings the logo back to a translation of 0 over 1800
            // ms.
            logo.animate().translationYBy(offset * -1).setDuration(1800).start()
        } else {
            // nextInt(size) returns 0 or 1 here, which is always a valid index into the two-item
            // list.
            val layoutId = Random.nextInt(layouts.size)
            setContentView(layouts[layoutId])
        }
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending callback, so a scheduled finish or navigation does
        // not run while the activity is paused; onResume schedules it again when the activity
        // returns.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()

        // without internet connection
        if (!checkInternetConnection()) {
            Toast.makeText(this, "인터넷에 연결 후 사용해주세요.", Toast.LENGTH_SHORT).show()
            // With no network the toast shows, and the activity closes after CLOSE_DELAY_TIME
            // (5000 ms).
            handler.postDelayed({ finish() }, CLOSE_DELAY_TIME.toLong())
        } else try {
            handler.postDelayed({
                checkID()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }, DELAY_TIME.toLong())
        } catch (e: Exception) {
            Toast.makeText(this, "인터넷에 연결 후 사용해주세요.", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun launchLogin() {
        val loginIntent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP plus finish keeps the splash out of the back stack, so Back does not return
        // here.
        loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(loginIntent)
        finish()
    }

    private fun checkID() {
        val preferenceUser = MathflatApplication.getInstance().getPreferenceUser()

        // A non-blank token takes precedence over every other stored field.
        if (preferenceUser.token.isNotBlank()) {
            val eBook = Intent(this, NewMathActivity::class.java)
            eBook.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(eBook)
            finish()
        } else {
            // Any empty or malformed field sends the user to login; for example, a seven-character
            // phone number fails the length test.
            if (preferenceUser.phoneNumber == ""
                || preferenceUser.phoneNumber.contains("55500000")
                || preferenceUser.phoneNumber.contains("+")
                || preferenceUser.phoneNumber.length < 8
                || preferenceUser.id == ""
                || preferenceUser.classID == ""
                || preferenceUser.userType == ""
            ) {
                launchLogin()
            } else if (preferenceUser.userType == "Student") {
                val students = Intent(this, Main_I::class.java)
                students.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(students)
                finish()

            } else if (preferenceUser.userType == "Parent") {
                // A parent also needs a stored studentID; without one they go back to login.
                if (preferenceUser.studentID != "") {
                    val parent = Intent(this, MainStudy::class.java)
                    parent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(parent)
                    finish()
                } else {
                    launchLogin()
                }
            } else if (preferenceUser.userType == "Teacher") {
                // Teachers reach the same screen as parents, without the studentID check.
                val main = Intent(this, MainStudy::class.java)
                main.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(main)
                finish()
            }
        }
    }

    private fun checkInternetConnection(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo means there is no default network, which counts as offline.
        val networkInfo = connectivityManager.activeNetworkInfo ?: return false
        // A network that is still connecting is treated as connected.
        return networkInfo.isConnectedOrConnecting
    }

    private fun initLogoImage() {
        // Taller logo (100dp) for this variant
        if ("student" == "fermatbanpo") {
            val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 100f, resources.displayMetrics
            ).roundToInt()

            val param = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, px
            )
            logo.layoutParams = param
        }

        val preferenceUser = MathflatApplication.getInstance().getPreferenceUser()
        // ifBlank turns an empty or whitespace URL into null, so it falls through to the
        // class-based logo.
        val urlInstituteLogo = preferenceUser.instituteLogoUrl.ifBlank { null }
        if (null != urlInstituteLogo) logo.setImageUrl(urlInstituteLogo, R.drawable.mathflat_logo)
        else {
            // The logo URL is the host base plus classID, classCode and a suffix; class "D0690"
            // uses "_logo1.png", so classID "A1" with classCode "B2" ends in "A1B2_logo1.png"
            // there and "A1B2_logo.png" otherwise.
            if (preferenceUser.classID == "D0690") {
                logo.setImageUrl(
                    InitSet.host("https://interface.vendor.example/Custom/files/") + preferenceUser.classID + preferenceUser.classCode + "_logo1.png",
                    R.drawable.mathflat_logo
                )

            } else if (preferenceUser.classID == "") {
                // With no class ID, the bundled drawable is shown and no URL is requested.
                logo.setImageResource(R.drawable.mathflat_logo)
            } else {
                logo.setImageUrl(
                    InitSet.host("https://interface.vendor.example/Custom/files/") + preferenceUser.classID + preferenceUser.classCode + "_logo.png",
                    R.drawable.mathflat_logo
                )
            }
        }

        Log.i(this.javaClass.toString(), "# 패키지명 : " + packageName)
    }
}
