/*
 * Hosts the auto-start screen, which has three tabs, a list and a progress bar. When a tab gains
 * focus, TabFocusListener records the tab index and hands the shared AppScanTask to the
 * TaskExecutor. The task fills apps and posts to AutoStartHandler, which loads the rows into
 * AutoStartAdapter and switches the list back on. Every collaborator reaches the views and fields
 * below directly, so they must stay package-visible and must all be set in onCreate before any tab
 * can take focus.
 */
package com.cyvevio.supertool.autostart;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.TaskExecutor;
import com.cyvevio.supertool.data.bean.AppInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;

import java.util.ArrayList;

public class AutoStartActivity extends DDBaseActivity{
    /**
     * Static so AutoStartHandler and TabFocusListener can read it without a reference. It holds 0,
     * 1 or 2, and the handler drops scan results whose tab differs from it.
     */
    static int currentTab = 0;
    private boolean hasTabFocus = true;
    private  LinearLayout tabLayout;
    /**
     * The tab last given focus. TabFocusListener resets its colours when another tab takes focus.
     */
    TextView selectedTab;
    TextView emptyView;
    
    ListView listView;
    ProgressBar progressBar;
    AutoStartAdapter adapter;
    TaskExecutor taskExecutor;
    /**
     * Holds the latest scan result. It is written on the executor thread by AppScanTask and read
     * on the handler thread.
     */
    ArrayList<AppInfo> apps;
    AutoStartHandler handler;
    AppScanTask scanTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autostart_activity_layout);
        emptyView = (TextView) findViewById(R.id.autostart_empty_tv);
        tabLayout=(LinearLayout)findViewById(R.id.autostart_tab_layout);
        listView = (ListView) findViewById(R.id.autostart_list_layout);
        progressBar = (ProgressBar) findViewById(R.id.autostart_list_scan_pb);
        listView.setItemsCanFocus(true);
        emptyView.setVisibility(View.INVISIBLE);
        // The track view lives in the static AppUtils.trackView, so the focus listener can reach
        // it. It starts hidden.
        AppUtils.trackView=getTrackView();
        AppUtils.trackView.setVisibility(View.GONE);
        adapter=new AutoStartAdapter(this);
        this.taskExecutor=new TaskExecutor();
        this.apps=new ArrayList<AppInfo>();
        this.handler=new AutoStartHandler(this);
        this.scanTask=new AppScanTask(this);
        // No scan starts here; the first scan begins when a tab gains focus.
        bindTabListeners();
    }
    private void bindTabListeners(){
        // A single listener instance serves every child of the tab layout.
        TabFocusListener focusListener=new TabFocusListener(this);
        int count=tabLayout.getChildCount();
        for(int j=0;j<count;j++){
            tabLayout.getChildAt(j).setOnFocusChangeListener(focusListener);
        }
    }
    /**
     * Returns true when one of the three tab views holds focus.
     */
    private boolean isTabFocused(){
        int focusedId=-1;
       try {
           // getCurrentFocus can return null, and the resulting exception is swallowed, leaving
           // -1, which matches no tab.
           focusedId=getCurrentFocus().getId();
       } catch (Exception e) {
           
       }
        if((focusedId==R.id.autostart_tab_0)||(focusedId==R.id.autostart_tab_1)||(focusedId==R.id.autostart_tab_2)){
            return true;
        }
        return false;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Runs on every key release. Back hides the track view, but when a tab is focused and the
        // view is not visible, the next branch still resets it and shows it.
        this.hasTabFocus=isTabFocused();
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            AppUtils.trackView.setShowing(false);
        }
        if (hasTabFocus&&AppUtils.trackView.getVisibility()!=View.VISIBLE) {
            AppUtils.trackView.reset();
            AppUtils.trackView.setShowing(true);
        } else {
            AppUtils.trackView.setShowing(false);
        }
        return super.onKeyUp(keyCode, event);
    }
    
}
