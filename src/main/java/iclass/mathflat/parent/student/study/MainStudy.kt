/*
 * Hosts the study screen. On creation it clears Fresco's image caches and asks for storage write
 * permission. It then runs a version check on an IO thread and builds the pager and tab bar only
 * if that check passes. The tabs and the ViewPager drive each other: changing a tab moves the
 * pager, and changing the page updates the tab, the title and the tab text styles. initActionBar
 * loads the parent's students from the server into a spinner and saves the chosen one in
 * PreferenceUser. Refreshing or switching student relaunches this activity with the current tab in
 * "TabIndex", which initTabHost reads back on the next start.
 */
package iclass.mathflat.parent.student.study

import iclass.mathflat.parent.student.InitSet
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.backends.pipeline.Fresco

import iclass.mathflat.parent.student.R
import iclass.mathflat.parent.student.databinding.MainStudyActivityBinding
import iclass.mathflat.parent.student.etc.ETC
import iclass.mathflat.parent.student.sns.SNS_Write
import iclass.mathflat.parent.student.util.BaseFragmentActivity
import iclass.mathflat.parent.student.util.Post
import iclass.mathflat.parent.student.util.PostHanddler
import iclass.mathflat.parent.student.util.PreferenceUser
import iclass.mathflat.parent.student.util.StudentInfoItem
import iclass.mathflat.parent.student.video.VideoLectureView
import iclass.mathflat.parent.student.widget.UnderlinePageIndicator

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

class MainStudy : BaseFragmentActivity() {
    /**
     * Assigned only in initTabHost, which runs only after updateCheck returns true, so
     * onActivityResult checks isInitialized before using it.
     */
    private lateinit var adapter: MainStudyAdapter
    private val preference: PreferenceUser by lazy { PreferenceUser(this) }
    private val binding: MainStudyActivityBinding by lazy {
        MainStudyActivityBinding.inflate(layoutInflater)
    }
    /**
     * Keyed by the "I_ID" value of each student and rebuilt on every successful GetStudentInfo
     * response; changeCurrentStudent looks IDs up here.
     */
    private var mStudentIDMap = HashMap<String, StudentInfoItem>()
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * onCreate.
     */
    private val REQUEST_WRITE_STORAGE = 112
    /**
     * onCreate declares a local with the same name, so the subscription is added to this field
     * explicitly via this.disposable.
     */
    private var disposable = CompositeDisposable()

    /**
     * A denial, or an empty result from a cancelled request, only shows a toast; nothing asks
     * again until the next onCreate.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //requestCode에 따라 분기 처리
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // requestCode가 일치할 때 -> 이 Activity에서 호출한 게 맞을 때
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 권한 획득 실패 ! 
                Toast.makeText(this, getString(R.string.request_authority), Toast.LENGTH_LONG).show()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(javaClass.toString(),"# 패키지 이름 : ${applicationContext.packageName}")

        // The pipeline can only be fetched after initialisation, and the check avoids a second
        // initialize when the activity is recreated by a refresh or a student switch.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(applicationContext)
        val imagePipeline = Fresco.getImagePipeline()
        // Memory and disk caches are emptied on every creation, so images, including the logo, are
        // loaded again from their URLs.
        imagePipeline.clearMemoryCaches()
        imagePipeline.clearDiskCaches()
        imagePipeline.clearCaches()

        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The binding is lazy, so this first access inflates the layout.
        setContentView(binding.root)

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            //WRITE_EXTERNAL_STORAGE의 권한 체크 결과를 불러온다
            //권한이 없을 때
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),REQUEST_WRITE_STORAGE)
        }

        // updateCheck does blocking network I/O, which Android rejects on the main thread, so it
        // runs on Schedulers.io() and emits exactly one Boolean before completing.
        val disposable = Observable
            .create<Boolean> {

                val returnValue = updateCheck()

                it.onNext(returnValue)
                it.onComplete()
            }
            .subscribeOn(Schedulers.io())

            // **** 관찰자들(UI thread) 설정
            // UI 작업은 반드시 'Main thread'에서 작업해야 한다.(서브 쓰레드에서 UI 작업을 하면 Crash 가 난다.)
            // observeOn(AndroidSchedulers.mainThread() => UI thread 입니다.
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                // true builds the tabs, and a failure while building them shows the connection
                // toast; false shows the update toast and leaves the screen without tabs.
                if (it) {
                    try {
                        initTabHost()
                    } catch (e: java.lang.Exception) {
                        Toast.makeText(baseContext, "인터넷에 연결 후 사용해주세요.", Toast.LENGTH_SHORT).show()
                    }
                } else
                    Toast.makeText(baseContext, "앱을 업데이트 해주세요.\n잠시 기다리시면 설치 화면이 나타납니다", Toast.LENGTH_LONG).show()

            }, {/* onError -> 무시 */})

        // Holding the subscription lets onDestroy cancel delivery if the activity dies before the
        // check finishes.
        disposable.addTo(this.disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes the pending subscriptions but keeps the container usable.
        disposable.clear()
    }

    private fun initTabHost() {
        // The tabs created below take their titles from adapter positions 0 to 2.
        adapter = MainStudyAdapter(this, supportFragmentManager)
        binding.studyPager.adapter = adapter                        // 커스텀 아답터 생성
        // Keeps up to four pages on each side of the current one alive instead of destroying their
        // fragments.
        binding.studyPager.offscreenPageLimit = 4               // 프래그먼트 생성 개수
        // Called here, so the logo, the buttons and the student request start only once the update
        // check has passed.
        initActionBar()
        // 탭호스트 구성 =============================================================================
        val tabhost = binding.tabhost
        // A TabHost obtained from a layout must be set up before any tab is added.
        tabhost.setup()

        var spec: TabHost.TabSpec
        // Tab index i stands for pager page i, because both listeners copy currentTab and
        // currentItem across directly; the tag strings do not follow that numbering.
        spec = tabhost.newTabSpec("tab2")
        spec.setIndicator(getIndicatorView(adapter.getPageTitle(0).toString()))
            .setContent(TabFactory(this))
        tabhost.addTab(spec)

        spec = tabhost.newTabSpec("tab3")
        spec.setIndicator(getIndicatorView(adapter.getPageTitle(1).toString()))
            .setContent(TabFactory(this))
        tabhost.addTab(spec)

        spec = tabhost.newTabSpec("tab4")
        spec.setIndicator(getIndicatorView(adapter.getPageTitle(2).toString()))
            .setContent(TabFactory(this))
        tabhost.addTab(spec)

        // 숨겨진 탭
        spec = tabhost.newTabSpec("tab6")
        // This fourth tab still takes index 3, so pager page 3 maps to it, but its button is
        // hidden just below.
        spec.setIndicator("")
            .setContent(TabFactory(this))
        tabhost.addTab(spec)
        tabhost.tabWidget.getChildAt(3).visibility = View.GONE

        // The reverse direction, from page to tab, is handled in onPageSelected.
        tabhost.setOnTabChangedListener { //Tab 이 변화하면
            binding.studyPager.currentItem = tabhost.currentTab
        }

        //========================================================================================
        val indicator = findViewById<UnderlinePageIndicator>(R.id.Main_indicator)
        indicator.selectedColor = ContextCompat.getColor(this, R.color.new_theme)
        // The indicator gets both the tab host and the pager so it can draw its underline under
        // the current tab.
        indicator.setTabHost(binding.tabhost)
        indicator.setViewPager(binding.studyPager)    // 스트립 인디케이터를 설정함
        indicator.setFades(false)

        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {}
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
            // Runs for user swipes and for tab-driven pager changes alike, resetting the title,
            // the chooser visibility and the tab highlight each time.
            override fun onPageSelected(position: Int) {
                //해당 파라미터 pos를 통하여 어떤 탭이 선택되었는지 알 수 있다.
                binding.tabhost.currentTab = position

                binding.actionbarWrite.visibility = View.GONE
                binding.actionbarTitle.text = adapter.getPageTitle(position)

                // The student chooser is hidden on the first page and whenever exactly one student
                // is stored. For example, with three students it shows on page 2 and hides on page
                // 0.
                if (preference.studentNumber == 1 || position < 1) {
                    binding.actionbarChoiceStudentLayout.visibility = View.GONE
                } else {
                    binding.actionbarChoiceStudentLayout.visibility = View.VISIBLE
                }

                //==============================================================================
                for (i in 0 until adapter.count - 1 + 1) {                                               // 탭버튼 텍스트컬러 변경
                    // Children whose root is not a LinearLayout are skipped rather than cast.
                    val layout = binding.tabhost.tabWidget?.getChildAt(i) as? LinearLayout
                    if(layout == null) continue
                    // The selected tab gets the theme colour in bold; the others return to the
                    // grey, normal style that getIndicatorView sets initially.
                    if (i == position) {
                        layout.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextColor(ContextCompat.getColor(this@MainStudy, R.color.new_theme))
                        layout.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextAppearance(baseContext, R.style.Text_Bold)
                    } else {
                        layout.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextColor(Color.parseColor("#9f9f9f"))
                        layout.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextAppearance(baseContext, R.style.Text_Normal)
                    }
                }
            }
        })

        // Defaults to 0 on a plain launch; refreshes and student switches pass the tab that was
        // showing.
        val selectedTab = intent.getIntExtra("TabIndex", 0)
        binding.studyPager.currentItem = selectedTab
        // Setting the pager to the page it already shows does not fire onPageSelected, so the
        // title and highlight for the starting tab are applied directly here.
        binding.actionbarTitle.text = adapter.getPageTitle(selectedTab)
        val layout = (binding.tabhost.tabWidget?.getChildAt(selectedTab) as? LinearLayout)

        if(layout != null) {
            layout.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextColor(ContextCompat.getColor(this, R.color.new_theme))
            layout.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextAppearance(baseContext, R.style.Text_Bold)
        }
    }

    private fun initLogoImage() {
        // Built from the stored class ID and class code, so the first call uses the saved values
        // and the call after GetStudentInfo uses the server's.
        val logoPath = (InitSet.host("https://interface.example/Custom/files/") +
                preference.classID + preference.classCode + "_logo.png")
        // R.drawable.mathflat_logo is passed as the second argument alongside the URL.
        binding.actionbarTitleLogo.setImageUrl(logoPath, R.drawable.mathflat_logo)
    }

    private fun initActionBar() {
        initLogoImage()
        binding.actionbarWrite.visibility = View.GONE
        binding.actionbarWrite.setOnClickListener {
            val x = Intent(baseContext, SNS_Write::class.java)
            startActivity(x)
        }

        // 프로필 사진을 선택했을 때
        binding.actionbarProfile.setOnClickListener {
            // ETC is laid over the whole content area and put on the back stack, so Back removes
            // it and shows the tabs again.
            supportFragmentManager.beginTransaction().add(android.R.id.content, ETC()).addToBackStack(null).commit()
        }

        // 새로고침 버튼을 선택했을 때
        binding.actionbarRefresh.setOnClickListener {
            // Relaunches this same intent, keeping its extras plus the current tab, then finishes;
            // the flag and overridePendingTransition(0, 0) together suppress the transition
            // animation.
            val intent = intent
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra("TabIndex", binding.tabhost.currentTab)
            startActivity(intent)
            finish()
            overridePendingTransition(0, 0) //인텐트 애니메이션 삭제
        }

        // 이름 선택을 위한 기본값 저장
        val parameterMap = Post()
        // These come from the saved preferences, so the server answers for the parent and student
        // stored from the last session.
        parameterMap.put("ParentID", preference.id)
        parameterMap.put("SelectedStudentID", preference.studentID)
        parameterMap.put("UserType", preference.userType)
        parameterMap.post("Parent/GetStudentInfo.php", object : PostHanddler() {
            override fun onSuccess(jsonObject: JSONObject) {
                mStudentIDMap = HashMap<String, StudentInfoItem>()
                try {
                    // "I_number" sets how many entries are read from "Students"; if the array is
                    // shorter, getJSONObject throws a JSONException, which the catch at the end
                    // absorbs, leaving the spinner without an adapter.
                    val numberStudent = jsonObject.getInt("I_number")
                    val jsonArrayForList = jsonObject.getJSONArray("Students")
                    preference.studentNumber = numberStudent

                    val classID = jsonObject.getString("ClassID")
                    val classCode = jsonObject.getString("ClassCode")
                    preference.classID = classID
                    preference.classCode = classCode
                    initLogoImage()
                    // Stays true unless the stored student ID appears in the server's list.
                    var storedStudentMissing = true
                    var index = 0
                    val selectedStudentID = preference.studentID

                    val studentPairs = ArrayList<androidx.core.util.Pair<String, String>>()
                    // A leading entry comes before the students, so student i of the array sits at
                    // spinner position i + 1. For example, a stored student at i = 2 gives a
                    // selection of 3.
                    studentPairs.add(androidx.core.util.Pair("", ""))

                    for (i in 0 until numberStudent) {
                        val tempJSON = jsonArrayForList.getJSONObject(i)
                        val id = tempJSON.getString("I_ID")
                        val name = tempJSON.getString("Name")
                        val birthday = tempJSON.getString("BirthDate")
                        val mbti = tempJSON.getString("MBTI")
                        val school = tempJSON.getString("School")
                        val schoolType = tempJSON.getString("SchoolType")
                        val grade = tempJSON.getInt("Grade")
                        val telephone = tempJSON.getString("Telephone")
                        val displayAnswer = tempJSON.getInt("DisplayAnswer")
                        val displaySolutionAfterScoring = tempJSON.getInt("DisplaySolutionAfterScoring")
                        mStudentIDMap[id] = StudentInfoItem(id, name, birthday, mbti, school, schoolType, grade, telephone, displayAnswer, displaySolutionAfterScoring)
                        studentPairs.add(androidx.core.util.Pair.create(id, name))
                        if (selectedStudentID == id) {
                            storedStudentMissing = false
                            index = i + 1
                        }
                    }

                    val adapterSelect = MainStudy_Student_SpinnerAdapter(
                        baseContext,
                        studentPairs
                    )

                    binding.actionbarChoiceStudentSpinner.adapter = adapterSelect
                    // The listener below compares the picked ID with preference.studentID, so a
                    // callback for the student already stored changes nothing.
                    binding.actionbarChoiceStudentSpinner.setSelection(index)
                    binding.actionbarChoiceStudentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(map: AdapterView<*>?, v: View, position: Int, arg3: Long) {
                            var sameStudent = true
                            // Exits if the row view lacks the label view or the lookup throws.
                            val textValue = try {
                                v.findViewById<TextView>(R.id.sns_modify_option) ?: return
                            } catch (e: Exception) {
                                return
                            }
                            try {
                                // If reading the item fails, sameStudent stays true and the
                                // selection is ignored.
                                sameStudent = preference.studentID == adapterSelect.getItem(position).first
                            } catch (e: Exception){
                                e.printStackTrace()
                            }

                            // An entry with a blank label, such as the leading one, never triggers
                            // a switch.
                            if (textValue.text == null || textValue.text.isBlank()) return
                            if (!sameStudent) {
                                Log.i(javaClass.toString(),"# 클릭된 학생 : ${adapterSelect.getItem(position).second}  ${adapterSelect.getItem(position).first}")
                                // The new student is written to preferences before the relaunch
                                // below, so the new activity reads the new ID.
                                changeCurrentStudent(adapterSelect.getItem(position))
                            }
                            if (!sameStudent) {
                                val intent = intent
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                intent.putExtra("TabIndex", binding.tabhost.currentTab)
                                startActivity(intent)
                                finish()
                                overridePendingTransition(0, 0) //인텐트 애니메이션 삭제
                            }
                        }

                        override fun onNothingSelected(arg0: AdapterView<*>?) {}
                    }

                    // When the stored ID is not in the list, the first student in the array
                    // becomes current and the activity relaunches; on that next start the ID is
                    // found, so it does not relaunch again. An empty array makes getJSONObject(0)
                    // throw, which the outer catch absorbs.
                    if (storedStudentMissing) {
                        val toChangeInfo = androidx.core.util.Pair.create(
                            jsonArrayForList.getJSONObject(0).getString("I_ID"),
                            jsonArrayForList.getJSONObject(0).getString("Name")
                        )
                        changeCurrentStudent(toChangeInfo)
                        val intent = intent
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        intent.putExtra("TabIndex", binding.tabhost.currentTab)
                        startActivity(intent)
                        finish()
                        overridePendingTransition(0, 0) //인텐트 애니메이션 삭제
                    } else {
                        // The ID equals the stored one here, so changeCurrentStudent only updates
                        // the label text.
                        val toChangeInfo = androidx.core.util.Pair.create(preference.studentID, preference.studentName)
                        changeCurrentStudent(toChangeInfo)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Blocking; it must run off the main thread. It fetches a JSON file, reads "versionCode" and
     * compares it with the installed versionCode. For example, remote 40 against installed 38
     * returns false, which leads to the update toast, while remote 38 against installed 40 returns
     * true.
     */
    fun updateCheck() : Boolean {
        try {
            val stringUrl = InitSet.host("https://interface.example/update_app_main.json")
            val url = URL(stringUrl)
            val urlConnection = url.openConnection() as HttpURLConnection

            // The finally block disconnects whether reading succeeded, parsing failed or the
            // server sent a status other than 200.
            val currentVersionCode = try {
                urlConnection.connect()
                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = urlConnection.inputStream
                    val isw = InputStreamReader(`in`)

                    var responseStrBuilder: StringBuilder
                    val bufferedReader = BufferedReader(isw)
                    responseStrBuilder = StringBuilder()
                    var response: String?
                    while (true) {
                        response = bufferedReader.readLine()
                        if (response == null) break
                        // A newline is appended after each line so the text passed to JSONObject
                        // keeps its line breaks.
                        responseStrBuilder.append(response).append('\n')
                    }
                    bufferedReader.close()
                    val inputStr =  responseStrBuilder.toString()
                    var body : String? = inputStr

                    val jsonObject = JSONObject(body)
                    jsonObject.getInt("versionCode")

                } else throw RuntimeException(String.format("Received %d from server", urlConnection.responseCode))

            } finally {
                urlConnection.disconnect()
            }

            var pinfo: PackageInfo? = null
            // Stays 1 if the package lookup fails, so any remote versionCode of 2 or more then
            // returns false.
            var packageVersionCode = 1
            try {
                pinfo = packageManager.getPackageInfo(packageName, 0)
                packageVersionCode = pinfo.versionCode
                Log.i(javaClass.toString(),packageVersionCode.toString())
            } catch (e: Exception) {
                Log.e("UpdaterDemoActivity", "An impossible exception", e)
            }

            // A remote value of -1 forces false whatever is installed. For example, installed 50
            // against remote -1 gives false.
            return packageVersionCode >= currentVersionCode && currentVersionCode != -1
        } catch (e: Exception) {
            e.printStackTrace()
            // 버전을 확인할 수 없으면 그대로 진행
            return true
        }
    }

    /**
     * The label is always set first. Preferences change only when the ID differs from the stored
     * one, and then the full record comes from mStudentIDMap; an ID missing from the map makes the
     * !! throw, which is caught and printed, leaving the label changed but the preferences
     * untouched.
     */
    internal fun changeCurrentStudent(nowSelectedStudent: androidx.core.util.Pair<String, String>) {
        try {
            Log.i(javaClass.toString(),"# 받은 학생 정보 : ${nowSelectedStudent.first}  ${nowSelectedStudent.second}")
            binding.actionbarChoiceStudentText.text = nowSelectedStudent.second
            if (nowSelectedStudent.first != preference.studentID) {
                Log.i(javaClass.toString(),"# 받은 학생 적용 : ${nowSelectedStudent.first}  ${nowSelectedStudent.second}")
                preference.setStudentInfo(mStudentIDMap[nowSelectedStudent.first]!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to the fragment of the page currently shown, once the tabs are built.
        if (::adapter.isInitialized) adapter.getItem(binding.studyPager.currentItem).onActivityResult(requestCode, resultCode, data)
    }

    private fun getIndicatorView(title: String): View {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied.
        val v = layoutInflater.inflate(R.layout.tab_indicator_text_main, null)

        val tv = v.findViewById<TextView>(R.id.tab_indicator_main_textview)
        // Every tab starts in the unselected style; onPageSelected and the end of initTabHost
        // highlight the current one.
        tv.setTextColor(Color.parseColor("#9f9f9f"))
        tv.setTextAppearance(baseContext, R.style.Text_Normal)
        tv.text = title

        return v
    }

    /**
     * Gives each tab an empty view with a minimum width and height of 0, since the pages
     * themselves are shown by studyPager.
     */
    class TabFactory(private val mContext: Context) : TabHost.TabContentFactory {
        override fun createTabContent(tag: String): View {
            val v = View(mContext)
            v.minimumWidth = 0
            v.minimumHeight = 0
            return v
        }
    }

    companion object {
        @JvmField
        var mVideoView: VideoLectureView? = null
    }


}
