/*
 * Drives one paged grid of app-store entries inside AppStoreActivity. It shows a loading view,
 * fetches the app list over HTTP and keeps only entries of one category. It then builds a
 * ViewPager of 5-column GridViews, 10 apps per page, with a row of page dots. The HTTP callback
 * posts XML_OK or XML_ERR to AppListInitHandler, which on success calls creatList then initView,
 * and on failure shows the retry button. Only the first grid page is built at first; selecting
 * items builds later pages one at a time. A pageIndex of 1 selects the second set of view ids and
 * focus targets throughout.
 */
package com.cyvevio.supertool.appstore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.Intent;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.json.JsonHelper;
import com.cyvevio.supertool.adapter.AppGridAdapter;
import com.cyvevio.supertool.adapter.MyViewPagerAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotAppPage {
	
	private ViewPager mViewPager; // android-support-v4中的滑动组件
	/**
	 * GridView pages handed to MyViewPagerAdapter; created by creatList and grown by addGvToList.
	 */
	private List mLists;
	private ImageView[] mIndicator; // 一组焦点指示图片
	private LinearLayout mProgramIndicator;
	private HttpUtils http;
	/**
	 * Parsed entries, replaced by a new list on every successful response.
	 */
	List mAppList;
	MyViewPagerAdapter adapter;
	
	Button mRefreshBt;//重新加载应用列表的按钮
	TextView mErrorTipsTv;//加载提示
	ProgressBar mScaProgressBar;//加载动画
	RelativeLayout mSplashLayoutRv;//加载资源用
	RelativeLayout mMainListLayoutRv;//内容层
	AppStoreActivity mActivity;
	/**
	 * Page currently shown, set by MyOnPageChanger and used to map a clicked grid position into
	 * mAppList.
	 */
	int index=0;
	int curPageIndex;
	/**
	 * Count of grid pages built so far, which is also the number of the next page addGvToList will
	 * build.
	 */
	int curLoadPage;//已加载的应用页数
	int mPageCount;//应用列表的页数
		
	/**
	 * The activity's layout must already be set, because init looks up views by id and starts the
	 * fetch at once.
	 */
	public HotAppPage(AppStoreActivity activity,int pageIndex){
		mActivity=activity;
		curPageIndex=pageIndex;
		init(pageIndex);
	}
	
	//初始化视图
  private void init(final int pageIndex){
	  initSplashView(pageIndex);
	  // The handler must exist before startxml runs, since the HTTP callback posts to it.
	  mInitHandler=new AppListInitHandler(this);
	  startxml(pageIndex);			
	}
  	
  	private void initSplashView(final int pageIndex) {
		if(pageIndex==1){
			mSplashLayoutRv=(RelativeLayout) mActivity.findViewById(R.id.splash_layout_rec);
			mMainListLayoutRv=(RelativeLayout) mActivity.findViewById(R.id.app_store_main_list_layout_rec);
			mRefreshBt=(Button) mActivity.findViewById(R.id.app_store_refresh_bt_rec);
			mErrorTipsTv=(TextView) mActivity.findViewById(R.id.app_store_error_rec);
			mScaProgressBar=(ProgressBar) mActivity.findViewById(R.id.app_store_scan_rec);
		}else{
			mSplashLayoutRv=(RelativeLayout) mActivity.findViewById(R.id.splash_layout);
			mMainListLayoutRv=(RelativeLayout) mActivity.findViewById(R.id.app_store_main_list_layout);
			mRefreshBt=(Button) mActivity.findViewById(R.id.app_store_refresh_bt);
			mErrorTipsTv=(TextView) mActivity.findViewById(R.id.app_store_error);
			mScaProgressBar=(ProgressBar) mActivity.findViewById(R.id.app_store_scan);
		}
		
		// Retry runs the fetch again with the page index captured here.
		mRefreshBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startxml(pageIndex);
			}
		});
		
	}

	/**
	 * Holds the page through a WeakReference so queued messages do not keep it alive; a message
	 * arriving after the page is gone is dropped.
	 */
	public static class  AppListInitHandler extends Handler{ 
		WeakReference mPage=null;
		AppListInitHandler(HotAppPage page) { 
            mPage = new WeakReference(page);
        }
		/**
		 * Codes: 0 for a parsed list; 13 for a network failure, a resultCode of 1 or unparsable
		 * JSON.
		 */
		public final int XML_OK=0;
		public final int XML_ERR=13;
		@Override
		public void handleMessage(Message msg) {
			Log.d("AppListHandler", "----ServiceHandler---"+msg.what);
			HotAppPage page=(HotAppPage) mPage.get();
			if (page == null) {
				Log.d("AppListHandler", "theActivity == null");
				return;
			}
			switch (msg.what) {
				case XML_OK:
					// creatList must run before initView, because initView wraps mLists, which
					// creatList creates.
					page.creatList();
					page.initView();
					page.mSplashLayoutRv.setVisibility(View.GONE);
					page.mMainListLayoutRv.setVisibility(View.VISIBLE);
					break;
				case XML_ERR:
					page.mSplashLayoutRv.setVisibility(View.VISIBLE);
					page.mScaProgressBar.setVisibility(View.GONE);
					page.mErrorTipsTv.setVisibility(View.VISIBLE);
					page.mRefreshBt.setVisibility(View.VISIBLE);
					page.mMainListLayoutRv.setVisibility(View.GONE);
					break;	
				default:
					break;
			}
		}
		
	}
	
	AppListInitHandler mInitHandler=null;

	/***
	 * 初始化app列表，一屏10个应用
	 */
		final void addGvToList(int p){//p标志加载第几页
			// The loop runs once and builds only page p; AppGridAdapter gets the whole list plus
			// the page number.
			for(int i=p;i<p+1;i++){
				Log.i("HotAppPage","正在初始化第  "+i+" 页数据");
				GridView grid_view= new GridView(mActivity.getApplicationContext());
				grid_view.setAdapter(new AppGridAdapter(mActivity.getApplicationContext(),mAppList,i));
				grid_view.setGravity(Gravity.CENTER);
				grid_view.setClickable(true);
				grid_view.setFocusable(true);
				grid_view.setFocusableInTouchMode(true);
				grid_view.setVerticalSpacing(20);
				grid_view.setHorizontalSpacing(20);
				grid_view.setNumColumns(5);
				grid_view.setNextFocusLeftId(grid_view.getId());//使左边不能再移动了
				//设置顶边的移动
				grid_view.setNextFocusUpId(R.id.app_store_hot_tab);
				// Grids of the second tab send upward focus to that tab instead.
				if(curPageIndex==1){
					grid_view.setNextFocusUpId(R.id.app_store_rec_tab);
				}
				//添加焦点框
				grid_view.setSelector(R.drawable.default_rectangle);
				grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						
						Intent intent = new Intent();
						// Uses the page being shown, not the grid's own page number: e.g. index 2
						// and position 3 open entry 23.
						AppStoreAppInfo detail = (AppStoreAppInfo)mAppList.get(index*10+position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("appInfo", detail);
						intent.putExtras(bundle);
						intent.setClass(mActivity, AppDetailPage.class);
						// pageIndex is put in the intent only for the second tab, so on the other
						// tab the detail page finds it absent.
						if (curPageIndex == 1) {
							intent.putExtra("pageIndex", curPageIndex);
						}
						mActivity.startActivity(intent);
					}
					
				});
				grid_view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i("HotAppPage","准备加载第"+curLoadPage+"页"+"当前第"+index+"页");
						// Builds the next page when the selection reaches position 4 or later,
						// more pages remain, and the next page is at most one past the shown one;
						// e.g. on page 0 with one page built, selecting position 4 builds page 1.
						if(position>3&&curLoadPage<mPageCount&&curLoadPage<=index+1){
							addGvToList(curLoadPage);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						Log.i("HotAppPage","onNothingSelected");
					}
				});
				mLists.add(grid_view);
			}
			// Advanced after building, so the next call targets the following page.
			curLoadPage++;
		}
		//去服务器获取应用列表的数据，一页有10个app
	 private void getHotList(){
			// Sets a 5000 ms cache expiry on this HttpUtils instance before sending.
			http =new HttpUtils();
			http.configCurrentHttpCacheExpiry(5*1000);
			http.send(HttpMethod.GET, "https://api.appstore.example/appstore/share",
					new RequestCallBack() {
						@Override
						public void onFailure(HttpException error, String msg) {
							mInitHandler.sendEmptyMessage(mInitHandler.XML_ERR);
						}

						@Override
						public void onSuccess(ResponseInfo result) {
							String alistText=(String) result.result;
							// The old list is replaced before parsing, so a failed parse leaves an
							// empty or partial list behind while the error view shows.
							mAppList=new ArrayList();
							try {
							      
								JSONObject jsonObj =new JSONObject(alistText);
								int resultCode=jsonObj.getInt("resultCode");
								// A resultCode of 1 is handled as a server error; any other value
								// is parsed as a list.
								if(resultCode==1){
									mInitHandler.sendEmptyMessage(mInitHandler.XML_ERR);
								}else{
									JSONArray jsonObjs =JsonHelper. getJsonArray(jsonObj);
									int len= jsonObjs.length();
								
									for (int i = 0; i < len; i++) {
										// getString, getLong and getInt throw on any missing
										// field, which sends the whole list to XML_ERR; only
										// installType is optional and falls back to 0.
										JSONObject jsonObject = jsonObjs.getJSONObject(i);
										int id=jsonObject.getInt("id");
										String iconUrl = jsonObject.getString("iconUrl");
										String apkUrl = jsonObject.getString("apkUrl");
										String appName =jsonObject.getString("fileName");
										String appIntroduce =jsonObject.getString("introduce");
										String appVersion =jsonObject.getString("version");
										String versionIntroduce =jsonObject.getString("versionInfo");
										String pkgName =jsonObject.getString("pkgName");
										String appAuthor =jsonObject.getString("provider");
										long  appSize =jsonObject.getLong("size");
										long  appUpdateDate =jsonObject.getLong("date");
										String appCategory =jsonObject.getString("category");
										int count =jsonObject.getInt("downCount");
										int score =jsonObject.getInt("score");
										String crc32 =jsonObject.getString("crc32");
										String channel =jsonObject.getString("channel");
										int installType=jsonObject.optInt("installType");
										//组集应用信息
										AppStoreAppInfo appInfo=new AppStoreAppInfo();
										appInfo.setId(id);
										appInfo.setIconUrl(iconUrl);
										appInfo.setApkUrl(apkUrl);
										appInfo.setAppName(appName);
										appInfo.setAppIntroduce(appIntroduce);
										appInfo.setAppVersion(appVersion);
										appInfo.setVersionIntroduce(versionIntroduce);
										appInfo.setPkgName(pkgName);
										appInfo.setAppAuthor(appAuthor);
										appInfo.setAppSize(appSize);
										appInfo.setAppUpdateDate(appUpdateDate);
										appInfo.setAppCategory(appCategory);
										appInfo.setCount(count);
										appInfo.setScore(score);
										appInfo.setCrc32(crc32);
										appInfo.setChannel(channel);
										appInfo.setInstallType(installType);
										//进行过滤
										if(!appInfo.getAppCategory().equals("ROOT工具")){
											appInfo=null;
										}
										if(appInfo!=null){
											mAppList.add(appInfo);
										}
										
									}
									// Sent even when no entry passes the filter, which gives zero
									// pages.
									mInitHandler.sendEmptyMessage(mInitHandler.XML_OK);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mInitHandler.sendEmptyMessage(mInitHandler.XML_ERR);
							}
						}
						
					});
		}

	/***********************************************************************
	 当ViewPager初始化的同时调用：
		创建指示焦点图片的组
		实例化ViewPager
		实例化 MyOnPageChangeListener
		*/
	final void initView() {
		// The ViewPager and dot container follow the same pageIndex split as initSplashView.
		if(curPageIndex==1){
			mProgramIndicator=(LinearLayout)mActivity.findViewById(R.id.viewGroup_rec);
			mViewPager = (ViewPager) mActivity.findViewById(R.id.hot_app_viewpager_rec);
		}else{
			mProgramIndicator=(LinearLayout)mActivity.findViewById(R.id.viewGroup);
			mViewPager = (ViewPager) mActivity.findViewById(R.id.hot_app_viewpager);
		}
		mViewPager.setOnPageChangeListener(new MyOnPageChanger(this));
		adapter=new MyViewPagerAdapter(mLists); 
		mViewPager.setAdapter(adapter);
		// Dots start with the first page highlighted.
		setIndicator(0);
	}

	static class MyOnPageChanger implements ViewPager.OnPageChangeListener {
		final HotAppPage hotAppPage;
		  MyOnPageChanger(HotAppPage hotAppPage) {
			this.hotAppPage = hotAppPage;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// index written here is what onItemClick and onItemSelected read.
			hotAppPage.index=position;
			Log.i("HotAppPage","当前在第"+hotAppPage.index+"页");
			hotAppPage.setIndicator(position);
		}
	}

	//根据页数重建页面指示点
	final void setIndicator(int currentIndex) {
		// Rebuilds every dot on each page change instead of swapping backgrounds; there is one dot
		// per page in mPageCount, not per page built.
		mProgramIndicator.removeAllViews();
		mIndicator = new ImageView[mPageCount];
		for (int i = 0; i < mPageCount; i++) {
			mIndicator[i] = new ImageView(mActivity);
			mIndicator[i].setScaleType(ImageView.ScaleType.FIT_XY);
			if (i == currentIndex) {
				mIndicator[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mIndicator[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			Resources resources = mActivity.getResources();

			// Each dot is a square of the indicator diameter, separated by a left margin.
			int diameter = (int) resources.getDimension(R.dimen.favorite_program_indicator_diameter);
			int margin = (int) resources.getDimension(R.dimen.favorite_program_indicator_spacing);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(diameter, diameter);
			lp.leftMargin = margin;

			mProgramIndicator.addView(mIndicator[i], lp);
		}
	}

	//创建应用列表
	public void creatList() {
		// Rounds up to whole pages, e.g. 23 apps give 2.3 and so 3 pages; 0 apps give 0 pages, yet
		// page 0 is still built.
		mPageCount=(int) Math.ceil(mAppList.size()/10.000f);//一页10个应用
		mLists = new ArrayList();
		Log.i("HotAppPage","一共有"+mPageCount+"页");
		// Reset so a reload starts building from page 0 again.
		curLoadPage=0;
		addGvToList(curLoadPage);
	}

	//判断应用是否已经安装
	public boolean isTheAPKExist(Context context,String pkgName) {
		// Returns true unless the package manager reports the name as unknown.
		boolean flag = true;
		try {
			PackageManager manager = context.getPackageManager();
			manager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

	//开始动画，并获取数据
	public void startxml(int pageIndex){
		Log.v("AppStore", "index"+pageIndex);
		// Shows the spinner and hides the error views before every fetch, retries included.
		mScaProgressBar.setVisibility(View.VISIBLE);
		mErrorTipsTv.setVisibility(View.GONE);
		mRefreshBt.setVisibility(View.GONE);
		getHotList();
	}
  
}
