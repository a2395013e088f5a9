/*
 * Parent-side screen that loads the children linked to the logged-in parent, shows one child's
 * study pages as tabs over a view pager, and lets the parent switch child or refresh. onCreate
 * clears the Fresco caches, asks for storage write permission and calls initActionBar, which posts
 * to the server and does the rest in the response callback. That callback fills mStudentIDMap and
 * preference, builds the child spinner, then either relaunches the activity for the first child or
 * calls initTabHost and setEtcTabInfo. Every relaunch reuses this activity's own intent with a
 * "TabIndex" extra, which initTabHost reads to reopen the same page.
 */
package iclass.mathflat.parent.student.i

import iclass.mathflat.parent.student.InitSet
import android.Manifest
import android.content.Context
import android.content.Intent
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
import androidx.core.util.Pair
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.backends.pipeline.Fresco

import iclass.mathflat.parent.student.R
import iclass.mathflat.parent.student.databinding.MainStudyActivityBinding
import iclass.mathflat.parent.student.etc.ETC
import iclass.mathflat.parent.student.sns.SNS_Write
import iclass.mathflat.parent.student.study.MainStudy_Student_SpinnerAdapter
import iclass.mathflat.parent.student.util.BaseFragmentActivity
import iclass.mathflat.parent.student.util.Post
import iclass.mathflat.parent.student.util.PostHanddler
import iclass.mathflat.parent.student.util.PreferenceUser
import iclass.mathflat.parent.student.util.StudentInfoItem
import iclass.mathflat.parent.student.video.VideoLectureView
import iclass.mathflat.parent.student.widget.UnderlinePageIndicator

import io.reactivex.rxjava3.disposables.CompositeDisposable

import org.json.JSONException
import org.json.JSONObject

/**
 * preference is the state shared by the response handler, the spinner listener, the page listener
 * and changeCurrentStudent, so their order of writes decides what the screen shows.
 */
class Main_I : BaseFragmentActivity() {
    /**
     * Inflated once on first use; setContentView in onCreate attaches this same instance, so every
     * binding access refers to the visible views.
     */
    internal val binding: MainStudyActivityBinding by lazy {
        MainStudyActivityBinding.inflate(layoutInflater)
    }
    companion object {
        /**
         * Request code passed to requestPermissions in onCreate and matched in
         * onRequestPermissionsResult.
         */
        private  val REQUEST_WRITE_STORAGE = 112
        var mVideoView: VideoLectureView? = null
    }

    internal val preference: PreferenceUser by lazy {
        PreferenceUser(this)
    }
    /**
     * Resolved on first access, which in this flow is initTabHost, running after the response has
     * written ClassID into preference. The page set therefore follows the server's class ID, not
     * the one stored before the request.
     */
    private val adapter: Main_I_Adapter by lazy{
        if(preference.classID.equals("D0134") || preference.classID.equals("D1589")) {
            Main_I_Adapter_No_Book(this, supportFragmentManager)
        }else{
            Main_I_Adapter(this, supportFragmentManager)
        }
    }

    /**
     * Keyed by I_ID and replaced with a fresh map on each response. changeCurrentStudent searches
     * its values by name, and a repeated I_ID keeps only the later child.
     */
    private var mStudentIDMap: HashMap<String, StudentInfoItem> = HashMap<String, StudentInfoItem>()

    private var disposable: CompositeDisposable = CompositeDisposable()


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An empty result array, which Android delivers when the request is interrupted, is
            // treated like a denial. A granted result does nothing further.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 권한 획득 실패. 권한 안내 메시지를 표시한다.
                Toast.makeText(this, getString(R.string.request_authority), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Fresco is initialized before super.onCreate unless the application has done so already, and
     * its caches are cleared on every creation.
     * Each self-relaunch therefore refetches images such as the class logo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(applicationContext)
        Fresco.getImagePipeline().clearMemoryCaches()
        Fresco.getImagePipeline().clearDiskCaches()
        Fresco.getImagePipeline().clearCaches()
        // The Fresco setup and cache clearing above must come before super.onCreate.
        super<BaseFragmentActivity>.onCreate(savedInstanceState)

        // The screen stays on while this activity is in the foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(binding.root)

        // 외부 스토리지 접근 permission 체크, 획득
        val permissionCheck = ContextCompat.checkSelfPermission(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // The permission request is not awaited; initActionBar runs regardless, and the answer
        // only reaches onRequestPermissionsResult.
        if( permissionCheck != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE ),
                REQUEST_WRITE_STORAGE
            )
        }

        // Only the network request starts here; tabs and pages exist once its callback has
        // finished.
        initActionBar()
    }

    /**
     * Called at the end of initTabHost, so classID and classCode already hold the response's
     * values when the logo address is built.
     */
    private fun initLogoImage() {
        val Url = InitSet.host("https://files.example/Custom/files/${preference.classID}${preference.classCode}_logo.png")
        binding.actionbarTitleLogo.setImageUrl(Url, R.drawable.mathflat_logo)
    }

    private fun initActionBar() {
        // The spinner and the write button start hidden; the page listener in initTabHost also
        // hides the write button on every page change.
        binding.actionbarChoiceStudentSpinner.visibility = View.GONE
        binding.actionbarWrite.visibility = View.GONE
        binding.actionbarWrite.setOnClickListener { startActivity(Intent(baseContext, SNS_Write::class.java)) }
        // 내 정보 (ETC) is the last page of both adapters.
        binding.actionbarProfile.setOnClickListener { binding.studyPager.currentItem = (binding.studyPager.adapter?.count ?: 0) - 1 }

        // Refresh restarts the activity with the same intent, carrying the current tab in
        // TabIndex. The no-animation flag and overridePendingTransition(0, 0) make the swap look
        // instant.
        binding.actionbarRefresh.setOnClickListener {
            val intent = intent
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra("TabIndex", binding.tabhost.currentTab)
            startActivity(intent)
            finish()
            overridePendingTransition(0, 0)
        }
        Log.i(javaClass.toString(), "실행0 : " + preference.id)

        //학부모 이때는 자녀들에 대한 스피너 관련된 동작을 처리해준다.
        //연결된 자녀 리스트를 부모가 가져와서, mStudentIDMap 변수에 저장한다.
        run {
            val post = Post()
            post.put("ParentID", preference.id)
            post.put("UserType", preference.userType)
            // The handler runs once the server answers; everything after this call in
            // initActionBar runs before any child data exists.
            post.post("Parent/GetStudentInfo.php", object : PostHanddler() {
                override fun onSuccess(result: JSONObject) {
                    mStudentIDMap = HashMap()
                    try {
                        // I_number, not the array length, sets how many children are read. If it
                        // exceeds the array, getJSONObject throws and the catch below ends the
                        // handler without tabs.
                        val i_number = result.getInt("I_number")
                        Log.i(javaClass.toString(), "실행1 : " + i_number)
                        val array = result.getJSONArray("Students")
                        preference.studentNumber = i_number
                        //자녀의 수강 수업 classID, classCode
                        preference.classID = result.getString("ClassID")
                        preference.classCode = result.getString("ClassCode")

                        // The stored child ID is read before the loop, because the loop overwrites
                        // several preference fields.
                        val temp = preference.studentID
                        var temp2: Boolean? // 이전에 선택한 자녀가 있는지 확인 하기 위해서 사용
                        var select = 0
                        // Remains 1 unless some child's I_ID equals the stored studentID.
                        var selectUsePreference = 1 // 이전에 선택한 자녀가 없을때 첫번째 자녀 탭으로 설정

                        var p = Pair.create("","")
                        val list = ArrayList<Pair<String, String>>()
                        // An empty pair fills index 0 of the spinner list, so child i sits at
                        // index i + 1.
                        list.add(p)
                        for (i in 0 until i_number) {
                            val data = array.getJSONObject(i)
                            var id = data.getString("I_ID") // 자녀 아이디
                            var name = data.getString("Name") // 자녀 이름
                            val nick = data.getString("Nickname") // 자녀 닉네임
                            val state = data.getString("StateMsg") // 자녀 상태메세지
                            val birth = data.getString("BirthDate")
                            val MBTI = data.getString("MBTI")
                            val school = data.getString("School")
                            val school_type = data.getString("SchoolType")
                            val grade = data.getInt("Grade")
                            val telephone = data.getString("Telephone")
                            val displayAnswer = data.getInt("DisplayAnswer")
                            val displaySolutionAfterScoring = data.getInt("DisplaySolutionAfterScoring")

                            val studentInfoItem: StudentInfoItem = StudentInfoItem(
                                id,
                                name,
                                birth,
                                MBTI,
                                school,
                                school_type,
                                grade,
                                telephone,
                                displayAnswer,
                                displaySolutionAfterScoring,
                            )

                            mStudentIDMap.put(id, studentInfoItem);

                            // Each iteration overwrites these fields, including id, which was sent
                            // as ParentID. After the loop they hold the last child's values until
                            // changeCurrentStudent applies another child.
                            preference.id = id
                            preference.name = name
                            preference.studentName = name
                            preference.nickname = nick
                            preference.grade = grade
                            preference.state = state
                            preference.isDisplayAnswer = studentInfoItem.displayAnswerConvertBoolean
                            preference.isDisplaySolutionAfterScoring = studentInfoItem.displaySolutionAfterScoringConvertBoolean

                            Log.i(
                                this::class.java.toString(),
                                "이름 : $name 닉네임 : $nick State : $state"
                            )
                            p = Pair.create(id, name)
                            list.add(p)
                            temp2 = temp == id
                            if (temp2) {
                                // The offset matches the empty first entry. For example, if the
                                // stored ID equals the second child's ID (i = 1), select is 2.
                                select = i + 1
                                selectUsePreference = 0
                            }
                        }
                        val adapter = MainStudy_Student_SpinnerAdapter(baseContext, list)
                        binding.actionbarChoiceStudentSpinner.adapter = adapter
                        // The stored child is selected before the listener is attached. If the
                        // spinner later reports this initial row, it carries the stored ID and the
                        // listener returns early.
                        binding.actionbarChoiceStudentSpinner.setSelection(select)
                        binding.actionbarChoiceStudentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            // Reads the chosen row's label, then compares the row's ID with the
                            // stored studentID. It only acts when the label is non-blank and the
                            // IDs differ. Example: stored "B", user picks a row with ID "A", so
                            // changeCurrentStudent receives A's name and the activity restarts.
                            override fun onItemSelected(p0: AdapterView<*>?, p1: View, p2: Int, p3: Long) {
                                val text: TextView? = try {
                                    p1.findViewById<TextView>(R.id.sns_modify_option)
                                } catch (e: Exception) {
                                    return
                                }
                                // A failing getItem counts as a match, so that selection is
                                // ignored rather than applied.
                                val selectItemName = try {
                                    preference.studentID == adapter.getItem(p2).first
                                } catch (e : Exception) {
                                    e.printStackTrace()
                                    true
                                }

                                val currentTextView = text?.text
                                if(currentTextView == null || currentTextView.isBlank()  || selectItemName)
                                    return
                                //아래 함수가 선택된 아이템의 이름으로 현재 자녀 id를 변경해주도록하는 기능이다.
                                changeCurrentStudent(text?.text.toString())
                                //자녀 선택이 바뀐경우 자녀 인포 정보가 바뀐것이므로 액티비티를 다시 띄워주도록한다.
                                if(!selectItemName) {
                                    val intent = intent
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                    intent.putExtra("TabIndex", binding.tabhost.currentTab)
                                    startActivity(intent)
                                    finish()
                                    overridePendingTransition(0, 0)
                                }
                            }

                            override fun onNothingSelected(p0: AdapterView<*>?) {

                            }
                        }
                        // When no child matched the stored studentID, the first child is applied
                        // and the activity relaunches itself with the current tab, in place of
                        // this one, which builds no tabs. If Students is empty, getJSONObject(0)
                        // throws JSONException, which is caught below and returns before
                        // initTabHost.
                        if(selectUsePreference == 1){
                            var nameOfFirstChild = array.getJSONObject(0).getString("Name")
                            changeCurrentStudent(nameOfFirstChild)
                            val intent = getIntent()
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            // The tabs are not set up yet here, so currentTab is still -1.
                            intent.putExtra("TabIndex", maxOf(binding.tabhost.currentTab, 0))
                            startActivity(intent)
                            finish()
                            overridePendingTransition(0, 0)
                            return
                        }else{
                            // studentName now holds the last child's name; the label takes the
                            // stored child's.
                            changeCurrentStudent(list[select].second)
                        }

                    } catch (e: JSONException) {
                        // A missing key or a wrongly typed value ends the handler here. The
                        // spinner may then be half set up and no tabs are built.
                        e.printStackTrace()
                        return
                    }
                    // initTabHost must run first, because setEtcTabInfo reads the adapter's last
                    // page.
                    initTabHost()
                    setEtcTabInfo()
                }
            })
        }

    }

    private fun setEtcTabInfo(){
        try {
            // ETC is the last page (3, or 2 with Main_I_Adapter_No_Book). Any cast or view failure
            // is only printed.
            val fragment= adapter.getItem(adapter.count - 1) as ETC
            fragment.nameTv.text = preference.studentName
            fragment.phoneNumTv.text = preference.phoneNumber
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Attaches the adapter, which selects its page set on this first access, and then mirrors its
     * pages as TabHost tabs.
     */
    private fun initTabHost() {
        binding.studyPager.adapter = adapter
        // The adapter has three or four pages, so a limit of 4 keeps every page alive when
        // switching tabs.
        binding.studyPager.offscreenPageLimit = 4

        binding.studyPager.setPagingEnabled(false)

        // setup() is required before addTab on a TabHost that is not hosted by a TabActivity.
        binding.tabhost.setup()
        // One tab per adapter page, tagged tab1 onward. Its label comes from getIndicatorView and
        // its body is an empty view from TabFactory, since the pager shows the real content.
        for (i in 0 until adapter.count) binding.tabhost.addTab(binding.tabhost.newTabSpec("tab${i + 1}").setIndicator(getIndicatorView("${adapter.getPageTitle(i)}")).setContent(TabFactory(this)))
        // One more tab is added at index adapter.count and its header hidden. With four pages,
        // tabs 0 to 3 show and tab 4 does not. The restyling loops stop before this index.
        binding.tabhost.addTab(binding.tabhost.newTabSpec("tab6").setIndicator("").setContent(TabFactory(this)))
        binding.tabhost.tabWidget.getChildAt(adapter.count).visibility = View.GONE

        // tab 클릭 시 변화
        binding.tabhost.setOnTabChangedListener { binding.studyPager.currentItem = binding.tabhost.currentTab }

        val indicator = findViewById<UnderlinePageIndicator>(R.id.Main_indicator)
        indicator.selectedColor = ContextCompat.getColor(this, R.color.new_theme)
        indicator.setTabHost(binding.tabhost)
        indicator.setViewPager(binding.studyPager)
        indicator.setFades(false)
        // The listener is set on the indicator, which is linked to both the pager and the tab
        // host, so a page change updates the tab, the title and the child selector together.
        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(arg0: Int) {
                binding.tabhost.currentTab = arg0
                binding.actionbarWrite.visibility = View.GONE
                binding.actionbarTitle.text = adapter.getPageTitle(arg0)
                // With two children, page 0 hides the child selector and page 2 shows it. With one
                // child it stays hidden on every page.
                if( preference.studentNumber == 1 || arg0 < 1  ) {
                    // 자녀가 1명이거나 첫 번째 탭에 있을경우 – 스피너 안보임
                    binding.actionbarChoiceStudentLayout.visibility = View.GONE
                }else{
                    // 자녀가 여러명인 경우 – 스피너 보임
                    binding.actionbarChoiceStudentLayout.visibility = View.VISIBLE
                }

                for (i in 0 until adapter.count) {
                    val temp = binding.tabhost.tabWidget.getChildAt(i)
                    // The cast requires the indicator layout's root to be a LinearLayout; any
                    // other root throws ClassCastException.
                    val textview = temp as LinearLayout

                    // The selected tab gets the theme color and bold style, and every other
                    // visible tab gets the fixed unselected color and normal style used by
                    // getIndicatorView.
                    if (i == arg0) {
                        textview.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextColor(ContextCompat.getColor(this@Main_I, R.color.new_theme))
                        textview.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextAppearance(baseContext, R.style.Text_Bold)
                    } else {
                        textview.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextColor(Color.parseColor("#9f9f9f"))
                        textview.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextAppearance(baseContext, R.style.Text_Normal)
                    }
                }
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

            }

            override fun onPageScrollStateChanged(arg0: Int) {
            }
        })

        //탭 별로 화면을 이동하기 위해서 인텐트로 받은 탭의 값을 적용해서 시작한다.
        val position: Int
        // Defaults to 0 on a first launch; relaunches from refresh, child change or first-child
        // fallback set it.
        position = intent.getIntExtra("TabIndex", 0)

        binding.studyPager.currentItem = position
        binding.actionbarTitle.text = adapter.getPageTitle(position)
        // The chosen tab is styled directly, because setting the page the pager already shows may
        // not fire onPageSelected, for example when position is 0.
        val temp = binding.tabhost.tabWidget.getChildAt(position)
        val textview = temp as LinearLayout

        textview.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextColor(ContextCompat.getColor(this, R.color.new_theme))
        textview.findViewById<TextView>(R.id.tab_indicator_main_textview).setTextAppearance(baseContext, R.style.Text_Bold)

        // Runs last, after preference holds the response's class values.
        initLogoImage()
    }

    /**
     * The label is always updated. The child of that name is looked up in the map, which is keyed
     * by I_ID, and applied when its ID differs from the stored StudentID. A name missing from the
     * map throws, is caught, and leaves preference unchanged.
     */
    internal fun changeCurrentStudent(name: String) {
        try {
            binding.actionbarChoiceStudentText.text = name
            // first throws NoSuchElementException when no child has this name, and the catch below
            // handles it.
            var studentInfoItem = mStudentIDMap.values.first { it.i_name == name }
            if(studentInfoItem.i_id != preference.studentID) {
                preference.setStudentInfo(studentInfoItem)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded only to the page currently shown, obtained through
        // adapter.getItem for that index.
        adapter.getItem(binding.studyPager.currentItem).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds a tab header in the unselected style; onPageSelected and initTabHost later switch the
     * chosen tab to the selected style.
     */
    private fun getIndicatorView(text: String): View {

        // Inflating with a null parent ignores the layout params declared on the layout's root.
        val view = layoutInflater.inflate(R.layout.tab_indicator_text_main, null)
        (view.findViewById<View>(R.id.tab_indicator_main_textview) as TextView).setTextColor(Color.parseColor("#9f9f9f"))
        (view.findViewById<View>(R.id.tab_indicator_main_textview) as TextView).setTextAppearance(baseContext, R.style.Text_Normal)
        (view.findViewById<View>(R.id.tab_indicator_main_textview) as TextView).text = text

        return view
    }

    /**
     * Supplies each tab with a fresh zero-size view, so tabs act only as headers over the pager.
     */
    inner class TabFactory(private val mContext: Context) : TabHost.TabContentFactory {
        override fun createTabContent(p0: String): View {
            val v = View(mContext)
            v.minimumWidth = 0
            v.minimumHeight = 0
            return v
        }
    }
}
