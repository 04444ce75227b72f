/*
 * Builds the per-mode app lists for the auto-start screen. The constructor queries the broadcast
 * receivers for boot-completed, connectivity-change and media-mounted once and keeps them.
 * scanApps walks the installed applications sorted by label, and buildAppInfo keeps an app only if
 * it owns at least one receiver for the requested mode. Its on/off state comes from the component
 * enabled setting.
 */
package com.cyvevio.supertool.autostart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.cyvevio.supertool.data.bean.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AutoStartScanner
{
  private ArrayList<AppInfo> apps;
  private List<ResolveInfo> bootResolves;
  private List<ResolveInfo> netResolves;
  private PackageManager packageManager;
  private List<ResolveInfo> mountResolves;

  public AutoStartScanner(Context context, ArrayList<AppInfo>apps)
  {
    this.packageManager = context.getPackageManager();
    this.apps = apps;
    // GET_DISABLED_COMPONENTS keeps receivers that were already disabled in the results, so they
    // can still be listed and re-enabled. These lists are not re-queried on later scans.
    this.bootResolves = this.packageManager.queryBroadcastReceivers(new Intent("android.intent.action.BOOT_COMPLETED"), PackageManager.GET_DISABLED_COMPONENTS);
    this.netResolves = this.packageManager.queryBroadcastReceivers(new Intent("android.net.conn.CONNECTIVITY_CHANGE"), PackageManager.GET_DISABLED_COMPONENTS);
    this.mountResolves = this.packageManager.queryBroadcastReceivers(new Intent("android.intent.action.MEDIA_MOUNTED"), PackageManager.GET_DISABLED_COMPONENTS);
  }

  /**
   * Returns null when the app owns no receiver for the mode. Mode values above 2 return the bare
   * AppInfo with only name, icon and package set.
   */
  private AppInfo buildAppInfo(ApplicationInfo appInfo,int mode)
  {
    AppInfo info = new AppInfo();
    info.appName = (String)appInfo.loadLabel(this.packageManager);
    info.appIcon = appInfo.loadIcon(this.packageManager);
    info.pkgName = appInfo.packageName;
    boolean bool=false;
    switch (mode) {
    case 0://boot
    	info.bootReceivers = new ArrayList<String>();
        // The loop overwrites bootState for each matching receiver, so the last receiver decides
        // it. For example, a first receiver that is disabled followed by one in the default state
        // gives true.
        info.bootState = true;
        if (bootResolves!=null&&(bootResolves.size() > 0))
        {
          Iterator iterator = bootResolves.iterator();
          while (iterator.hasNext())
          {
            ResolveInfo resolveInfo = (ResolveInfo)iterator.next();
            if (!resolveInfo.activityInfo.packageName.equals(appInfo.packageName))
              continue;
            String name = resolveInfo.activityInfo.name;
            info.bootState=this.isComponentEnabled(info.pkgName, name);
            info.bootReceivers.add(name);
          }
          bool= info.bootReceivers.size() > 0;
        }
      if (!bool)
        info = null;
      break;
	case 1://net
		   if(!resolveNetState(appInfo, info))
			   info=null;
		break;
	case 2://mount
		 if (!resolveMountState(appInfo, info))
			 info = null;
		break;
	default:
		break;
	}
    return info;
  }
  
  /**
   * Mirrors the boot case for mountResolves. A null query result means the app is dropped.
   */
  private boolean resolveMountState(ApplicationInfo appInfo, AppInfo info) {
	      info.mountReceivers= new ArrayList<String>();
	      info.mountState = true;
	      if (this.mountResolves == null) {
	        return false;
	      }
	      if (this.mountResolves.size() > 0)
	      {
	        Iterator iterator =mountResolves.iterator();
	        while (iterator.hasNext())
	        {
	          ResolveInfo resolveInfo = (ResolveInfo)iterator.next();
	          if (!resolveInfo.activityInfo.packageName.equals(appInfo.packageName))
	            continue;
	          String name = resolveInfo.activityInfo.name;
	          info.mountState = isComponentEnabled(info.pkgName, name);
	          info.mountReceivers.add(name);
	        }
	      }
	      return info.mountReceivers.size() > 0;
	}

/**
 * The default state counts as enabled, because a receiver's manifest default applies until pm
 * changes it. Any other value, such as a disabled state, gives false.
 */
private boolean isComponentEnabled(String pkgName ,String className) {
  int enabled = this.packageManager.getComponentEnabledSetting(new ComponentName(pkgName, className));
  return (enabled == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
      || (enabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
}

/**
 * Same logic as resolveMountState, applied to network-change receivers.
 */
private boolean resolveNetState(ApplicationInfo appInfo, AppInfo info) {
	      info.netChangerReceivers = new ArrayList<String>();
	      info.netState = true;
	      if (this.netResolves == null) {
	        return false;
	      }
	      if (this.netResolves.size() > 0)
	      {
	        Iterator iterator = this.netResolves.iterator();
	        while (iterator.hasNext())
	        {
	          ResolveInfo resolveInfo = (ResolveInfo)iterator.next();
	          if (!resolveInfo.activityInfo.packageName.equals(appInfo.packageName))
	            continue;
	          String name = resolveInfo.activityInfo.name;
	          info.netState = isComponentEnabled(info.pkgName, name);
	          info.netChangerReceivers.add(name);
	        }
	      }
	      return info.netChangerReceivers.size() > 0;
}
  public final ArrayList<AppInfo> scanApps(int mode)
  {
    // GET_UNINSTALLED_PACKAGES also lists packages whose data is still present.
    List appInfos = this.packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    Collections.sort(appInfos, new ApplicationInfo.DisplayNameComparator(this.packageManager));
    // Clears and refills the list passed to the constructor, which is the activity's list, and
    // returns that same object.
    this.apps.clear();
    Iterator iterator = appInfos.iterator();
      while (iterator.hasNext()){
          ApplicationInfo appInfo=(ApplicationInfo)iterator.next();
          // Skips the two named packages. A kept app is built twice, once for the null test and
          // once for the entry added.
          if((!appInfo.packageName.equalsIgnoreCase("com.cyvevio.supertool"))&&(!appInfo.packageName.equalsIgnoreCase("com.tv.dadaotool"))&&( buildAppInfo(appInfo,mode)!=null))
               this.apps.add(buildAppInfo(appInfo,mode));
      }
    return this.apps;
  }
}
