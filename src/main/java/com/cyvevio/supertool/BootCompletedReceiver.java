/*
 * Reacts to several broadcasts. When a network connection is active it starts Traffic_Service. On
 * boot it reads a stored boot setting from the app's own content provider and opens the chosen app
 * or launcher. For package broadcasts it can disable a newly added package's boot-completed
 * receivers and it rebroadcasts additions and changes. It also runs a one-key memory and cache
 * clean, and opens a launcher activity for one hot-key code. Each branch tests the action on its
 * own, so a package-added intent reaches both the disable branch and the rebroadcast branch.
 */
package com.cyvevio.supertool;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import com.cyvevio.supertool.clean.CleanFloatAnimationService;
import com.cyvevio.supertool.clean.CleanSizeCalculator;
import com.cyvevio.supertool.clean.SystemMemoryInfo;
import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.net.Traffic_Service;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class BootCompletedReceiver extends BroadcastReceiver {


	@Override
    public void onReceive(Context context, Intent intent) {
		
		final String action = intent.getAction();

		// The active network is looked up twice; a null network or one that is not connected skips
		// the service start, so a disconnect broadcast does nothing here.
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && 
				((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null
				&& ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().isConnected()) {
			
			Intent i = new Intent(context, Traffic_Service.class);

			context.startService(i);
		}
		
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			
			// Failures while reading the provider or starting an activity are only printed, so a
			// bad boot setting cannot crash the receiver.
			try{
				launchBootTarget(context);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// Disabling runs only when AppSettings.isAutoForbidden returns true; the rebroadcast below
		// runs either way.
		if(action.equals(Intent.ACTION_PACKAGE_ADDED) && AppSettings.isAutoForbidden(context)) {
			
			disableBootReceivers(context, intent);
		}
		
		if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
			// Forwarded as a custom broadcast with no extras, so listeners learn only that some
			// package changed, not which one.
			final Intent appInstalled = new Intent("com.dadaotool.package_changed");

			context.sendBroadcast(appInstalled);
		}
		
		if(action.equals("CYVEVIO.ACTION.ONE_KEY_CLEAN")){
			//1、获取缓存大小
			CleanSizeCalculator calculator=new CleanSizeCalculator();
			String cacheSize=calculator.calculateCacheSize(context);	
			//2、清空内存信息
			String cleanMem=calculator.cleanBackgroundProcesses(context);	
			// Free share of memory after cleaning, e.g. total 2048 and used 512 give 1536/2048 =
			// 0.75, sent as "75"; only the ratio of the SystemMemoryInfo values matters, not their
			// unit.
			double availMemory=SystemMemoryInfo.getTotalMemory() - SystemMemoryInfo.getUsedMemory(context);
			double totalMemory=SystemMemoryInfo.getTotalMemory();
			double percentMemory=availMemory/totalMemory;
			int newMemPercent=(int)(percentMemory*100);
			// The animation service starts only when the clean returned a result; all three extras
			// are passed as strings.
			if(cleanMem !=null){
				Intent animIntent = new Intent(context,CleanFloatAnimationService.class);
				animIntent.putExtra("cleanMem",cleanMem );
				animIntent.putExtra("cacheSize",cacheSize );
				animIntent.putExtra("newMemPercent",newMemPercent+"" );
				context.startService(animIntent);
			}
		}
		
		if(action.equals("com.android.sky.SendHotKey")){
			// A missing extra defaults to 6, which is not 3, so nothing is launched.
			int specialKey = intent.getIntExtra("specialKey", 6);
			if(specialKey == 3){
				
				try{
					Intent i = new Intent();
				    i.setClassName("com.cyvevio.ddlauncher", "com.cyvevio.ddlauncher.MainActivity");
				    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					context.startActivity(i);
				}catch(ActivityNotFoundException e){
					Log.v("BootReceiver", "Acitvity not found");
				}
			}
		}
	}
	
	/**
	 * Reads the boot setting from the app's content provider and acts on it. The loop overwrites
	 * boot_data on every row, so the last row wins; with no rows the default "30000" is kept. A
	 * value starting with "?" names a package, e.g. "?com.example.app" launches com.example.app,
	 * then switches the TV input unless the name is one of the two excluded packages.
	 */
	private void launchBootTarget(Context context) {
		
		String boot_data = "30000";
		String [] column = {"_id", "BootData"};
		Uri uri = Uri.parse("content://com.cyvevio.supertool/");
		Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
	       
        if (cursor.moveToFirst()){
            do{
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                boot_data = cursor.getString(cursor.getColumnIndex("BootData"));
                
            }while(cursor.moveToNext());
        }
        cursor.close();
        
        if(boot_data.startsWith("?")) {
        	
        	String className = boot_data.substring(1, boot_data.length());
        	
        	launchPackage(context, className);
        	
        	if(!className.equals("com.tcl.tv") && !className.equals("com.tcl.UI")) {
        		
        		switchToTvInput(context);
        	}
        }else {
        	
        	// "30000" branches on the SystemShell model check: the launcher when it passes,
        	// otherwise the com.tv.dadaotool package followed by an input switch.
        	if(boot_data.equals("30000")) {
        		
        		if(SystemShell.isSkyworthModel()) {
        			
        			launchLauncher(context);
        		}else {
        			
        			launchPackage(context, "com.tv.dadaotool");
        			switchToTvInput(context);
        		}
        	}else if(boot_data.equals("20000")) {
        		
        		launchLauncher(context);
        	}else if(boot_data.equals("40000")) {
        		
        		// "40000" acts only when the model check fails; any other unmatched value does
        		// nothing.
        		if(!SystemShell.isSkyworthModel()) {
        			
        			Intent i = new Intent();
					i.setClassName("com.tcl.tv", "com.tcl.tv.TVActivity");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					context.startActivity(i);
        		}
        		
        	}
        }
	}
	
	/**
	 * Filled on the first launchPackage call and reused by later calls on this receiver instance.
	 */
	private PackageManager packageManager;
	
	private void launchPackage(Context context, String pkgName) {
		
		if(packageManager == null) {
			
			packageManager = context.getPackageManager(); 
		}
		
		// getLaunchIntentForPackage returns null for a package that is not installed or has no
		// launcher activity, and then nothing is started.
		Intent i = packageManager.getLaunchIntentForPackage(pkgName);

		if(i != null) {
			context.startActivity(i);
		}
	}
	
	/**
	 * For the package in the intent's data URI, finds its boot-completed receivers, disabled ones
	 * included, and disables each through a shell pm disable command. Names are checked with
	 * isComponentToken first because they are placed inside single quotes in that command. Any
	 * exception, such as a missing data URI, is swallowed.
	 */
	private static void disableBootReceivers(Context context, Intent intent) {
		
		try{
			String pkg = intent.getData().getSchemeSpecificPart();
			
			Intent i = new Intent(Intent.ACTION_BOOT_COMPLETED);
			
			List<ResolveInfo> rlist = context.getPackageManager().queryBroadcastReceivers(i, PackageManager.GET_DISABLED_COMPONENTS);

			for(ResolveInfo ri:rlist) {
				
				// The package match ignores case; receivers of other packages that answer the same
				// action are skipped.
				if(pkg.equalsIgnoreCase(ri.activityInfo.packageName)
						&& isComponentToken(ri.activityInfo.packageName)
						&& isComponentToken(ri.activityInfo.name)) {
					
					SystemShell.executeSingleCommand("pm disable '" + ri.activityInfo.packageName + "/" + ri.activityInfo.name + "'");
				}
			}}catch(Exception e) {}
	}
	
	/**
	 * Accepts only non-empty strings made of dots and Java identifier characters, rejecting
	 * ignorable ones; e.g. "com.a.B$C" passes, while "com.a;rm" and "" fail, so no quote or space
	 * reaches the shell command.
	 */
	private static boolean isComponentToken(String s) {
		
		if(s == null || s.length() == 0) {
			return false;
		}
		for(int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if(c != '.' && (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reaches the TV manager through reflection, so the receiver still loads where those classes
	 * are absent; a missing class or method is only printed. The input passed is the enum constant
	 * at position 17 of the input-source enum.
	 */
	private static void switchToTvInput(Context context) {
		
		Log.v("BootReceiver", "setSourceBoolean");
		try {
			
			Class<?> tClass = Class.forName("com.tcl.tvmanager.TTvCommonManager");

			Object tvCommon = tClass.getMethod("getInstance", new Class[]{Context.class}).invoke(null, context);

			Class<?> sClass = Class.forName("com.tcl.tvmanager.vo.EnTCLInputSource");

			tClass.getMethod("setInputSource", new Class[]{sClass}).invoke(tvCommon, sClass.getEnumConstants()[17]);

		}catch(NoSuchMethodException e){
			
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts one of two fixed launcher activities depending on the model check; an absent activity
	 * throws ActivityNotFoundException, which only the boot path catches.
	 */
	private static void launchLauncher(Context context){

	    Intent i = new Intent();
	    
	    if(SystemShell.isSkyworthModel()) {
	    	i.setClassName("com.cyvevio.ddlauncher", "com.cyvevio.ddlauncher.MainActivity");
	    }else {
	    	i.setClassName("com.konka.ios7launcher", "com.cyanogenmod.trebuchet.Launcher");
	    }
	    
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		context.startActivity(i);
	}
}
