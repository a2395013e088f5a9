/*
 * Shows four report pages in a ViewPager, with a TabHost whose tabs mirror the pager's page
 * titles. onCreateView builds the pager and its adapter on the child fragment manager, then
 * initTabHost creates the tabs and links tabs, pager and an underline indicator in both
 * directions. A tab change moves the pager, and a page selection reported through the indicator
 * sets the current tab. Titles are styled dark and bold for the selected tab and grey and normal
 * for the others, and this styling is reapplied on every tab change. When there is no student ID,
 * none of the tab setup runs.
 */
package iclass.mathflat.parent.student.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.widget.MCare_TapHost;
import iclass.mathflat.parent.student.widget.UnderlinePageIndicator;

public class Index_Report extends BaseFragment {

    /**
     * Index of the current tab, updated in onTabChanged; it also serves as the pager page index.
     */
    int mPosition = 0;
    Context mContext;
    PreferenceUser pref;
    String mStudentID = "";
    View v;

    MCare_TapHost tabHost;

    ViewPager mIndexReportViewPager;
    Index_Report_ViewPagerAdapter mIndexReportViewPagerAdapter;
    /**
     * Kept so getIndicatorView can inflate tab title views while initTabHost runs.
     */
    LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity().getBaseContext();
        mInflater = inflater;
        pref = new PreferenceUser(mContext);
        mStudentID  = pref.getStudentID();
        v = inflater.inflate(R.layout.index_report, null);

        mIndexReportViewPager = (ViewPager)v.findViewById(R.id.Index_Report_Frame);
        // A limit of 10 exceeds the four pages, so every report fragment stays alive off screen
        // once it is created.
        mIndexReportViewPager.setOffscreenPageLimit(10);
        mIndexReportViewPagerAdapter = new Index_Report_ViewPagerAdapter(mContext, getChildFragmentManager());
        mIndexReportViewPager.setAdapter(mIndexReportViewPagerAdapter);

        initTabHost();

        return v;
    }

    private void initTabHost(){

        // With a null or empty student ID the method returns early: tabHost stays null and no
        // listener or indicator is wired.
        if(pref.getStudentID() == null || pref.getStudentID().equals("")) return;

        tabHost = (MCare_TapHost) v.findViewById(android.R.id.tabhost);
        tabHost.setup();

        // Each title comes from the adapter's getPageTitle for the same index, so tab i always
        // stands for pager page i.
        TabHost.TabSpec tb1 = tabHost.newTabSpec("tab1").setIndicator(getIndicatorView(mIndexReportViewPagerAdapter.getPageTitle(0).toString())).setContent(new TabFactory(mContext));
        TabHost.TabSpec tb2 = tabHost.newTabSpec("tab2").setIndicator(getIndicatorView(mIndexReportViewPagerAdapter.getPageTitle(1).toString())).setContent(new TabFactory(mContext));
        TabHost.TabSpec tb3 = tabHost.newTabSpec("tab3").setIndicator(getIndicatorView(mIndexReportViewPagerAdapter.getPageTitle(2).toString())).setContent(new TabFactory(mContext));
        TabHost.TabSpec tb4 = tabHost.newTabSpec("tab4").setIndicator(getIndicatorView(mIndexReportViewPagerAdapter.getPageTitle(3).toString())).setContent(new TabFactory(mContext));
        // The fifth tab has an empty indicator and no matching pager page, since the adapter count
        // is 4; it is hidden just below.
        TabHost.TabSpec tb5 = tabHost.newTabSpec("tab5").setIndicator("").setContent(new TabFactory(mContext));

        tabHost.addTab(tb1);
        tabHost.addTab(tb2);
        tabHost.addTab(tb3);
        tabHost.addTab(tb4);
        tabHost.addTab(tb5);

        //미사용탭 설정
        TabWidget tabWidget = tabHost.getTabWidget();
        // Child 4 is the fifth tab, hidden so that only the four report tabs are visible.
        tabWidget.getChildAt(4).setVisibility(View.GONE);


        ///////////////////////////////////////////////////////////////////////////////////////
        // 탭 제목 설정
        for(int i=0;i<tabHost.getTabWidget().getChildCount()-1;i++) {

            LinearLayout lay = (LinearLayout)tabHost.getTabWidget().getChildAt(i);
            TextView textView = (TextView)lay.getChildAt(0);

            //타이틀
            if( i  == tabHost.getCurrentTab() ) {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextAppearance(mContext, R.style.Text_Bold);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTextColor(Color.parseColor("#AAAAAA"));
                textView.setTextAppearance(mContext, R.style.Text_Normal);
            }
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            public void onTabChanged(String tabId) {

                mPosition = tabHost.getCurrentTab();

                // Page selections come back here through setCurrentTab and then set the pager to
                // the page it already shows.
                mIndexReportViewPager.setCurrentItem(mPosition);

                // Same styling as the initial loop, run again so the new selection becomes the
                // only bold dark title.
                for(int i=0;i<tabHost.getTabWidget().getChildCount()-1;i++) {
                    LinearLayout lay = (LinearLayout)tabHost.getTabWidget().getChildAt(i);
                    TextView textView = (TextView)lay.getChildAt(0);

                    //탭타이틀
                    if( i  == tabHost.getCurrentTab() ) {
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextAppearance(mContext, R.style.Text_Bold);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        textView.setTextColor(Color.parseColor("#AAAAAA"));
                        textView.setTextAppearance(mContext, R.style.Text_Normal);
                    }
                }
            }
        });


        ///////////////////////////////////////////////////////////////////////////////////////
        UnderlinePageIndicator indicator = (UnderlinePageIndicator)v.findViewById(R.id.Index_Report_indicator);
        // The page listener is registered on the indicator, which is attached to the pager, and
        // not on the pager directly.
        indicator.setTabHost(tabHost);
        indicator.setViewPager(mIndexReportViewPager);
        indicator.setSelectedColor(Color.parseColor("#e64969"));
        indicator.setFades(false);

        final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching tab, and onTabChanged then restyles the titles.
                tabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        indicator.setOnPageChangeListener(pageListener);


    }

    /**
     * Tab bodies are empty placeholder views; the visible content comes from the pager.
     */
    class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        /**
         * Returns a new empty view with zero minimum size for every tab.
         */
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        String type = bundle.getString("Type","");

    }

    /**
     * Inflates the title layout without a parent and sets its text; it depends on mInflater, which
     * onCreateView assigns.
     */
    private View getIndicatorView(String name) {
        View indicator = mInflater.inflate(R.layout.tab_indicator_text, null);
        TextView tabTitle = (TextView)indicator.findViewById(R.id.tab_indicator_textview);
        tabTitle.setText(name);
        return indicator;
    }

}
