/*
 * Adapts a list of AppInfo to toggle rows for the current mode: 0 for boot receivers, 1 for
 * network-change receivers and 2 for media-mount receivers. Each row's ToggleButton gets a
 * ToggleClickListener that calls back into the set*Enabled method for the mode. Those methods run
 * "pm enable" or "pm disable" through SystemShell for each receiver of the package, then record
 * the new state in the AppInfo.
 */
package com.cyvevio.supertool.autostart;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.data.bean.AppInfo;
import com.cyvevio.supertool.view.RootTipToast;

import java.util.ArrayList;

public final class AutoStartAdapter extends BaseAdapter
{
  Activity activity;
  private ArrayList<AppInfo> apps;
  private Context context;
  private LayoutInflater inflater;
  /**
   * Matches the tab index passed to refresh. It chooses both which state getView shows and which
   * set*Enabled method ToggleClickListener calls.
   */
  int mode;
  
  public AutoStartAdapter(Context context)
  {
    this.activity=(Activity)context;
    this.context = context.getApplicationContext();
    this.inflater = LayoutInflater.from(context);
    this.apps = new ArrayList<AppInfo>();
  }

  public final ArrayList<AppInfo> getApps()
  {
    return this.apps;
  }

  
  /**
   * 开机启动状态设置
   */
  public final void setBootEnabled(int position)
  {
    // The target state is the inverse of bootState. If the package has no receivers, nothing runs
    // and the state stays as it is.
    ArrayList<String> bootReceivers = this.apps.get(position).bootReceivers;
    boolean bootState = this.apps.get(position).bootState;
    // This row view is newly inflated and is never added to the list.
    View childView=this.inflater.inflate(R.layout.autostart_list_item, null);
    ToggleButton tb=(ToggleButton)childView.findViewById(R.id.autostart_enable);
    boolean enable;
    if (bootState){
    	enable = false;
    }else
      enable = true;
    if (bootReceivers==null||bootReceivers.size() <= 0) return;
    for (int i = 0; i < bootReceivers.size(); i++){
      // For package com.example.app and component com.example.app.Boot, the command is: pm enable
      // 'com.example.app/com.example.app.Boot'.
      String component = bootReceivers.get(i);
    String command;
    if (enable)
      command = "pm enable '" + this.apps.get(position).pkgName + "/" + component + "'";
    else
      command = "pm disable '" + this.apps.get(position).pkgName + "/" + component + "'";
    // Tries executeSingleCommand first and falls back to executeCommand. If both fail, it shows
    // the no-root tip and returns before bootState is updated.
    if (!SystemShell.executeSingleCommand(command)&&!SystemShell.executeCommand(command)) {
      RootTipToast.showNoRootTip(this.context);
      return;
	}
    }
    this.apps.get(position).bootState = enable;
    tb.setChecked(enable);
  }

  public final void refresh(int mode, ArrayList<AppInfo> apps)
  {
    this.mode=mode;
    // ArrayList.clone is shallow. Later clear or addAll calls on the caller's list leave the
    // adapter's rows alone, but both lists share the same AppInfo objects.
    this.apps = ((ArrayList<AppInfo>) apps.clone());
    notifyDataSetChanged();
  }
  
  public final void setNetEnabled(int position) 
  {
    ArrayList<String> netChangerReceivers = this.apps.get(position).netChangerReceivers;
    // Works like setBootEnabled, but for netChangerReceivers. netState is a Boolean, so it is
    // unboxed here.
    boolean enable = !this.apps.get(position).netState.booleanValue();
    if ((netChangerReceivers==null)||(netChangerReceivers.size()<=0))
        return;
      for (int i = 0; i < netChangerReceivers.size(); i++) {
        String component=netChangerReceivers.get(i);
        String command;
        if (enable)
          command = "pm enable '" + this.apps.get(position).pkgName + "/" + component + "'";
        else
          command = "pm disable '" + this.apps.get(position).pkgName + "/" + component + "'";
        if (!SystemShell.executeSingleCommand(command)&&(!(SystemShell.executeCommand(command)))) {
            RootTipToast.showNoRootTip(this.context);
            return;
        }
      }
      this.apps.get(position).netState = enable;
  }
  public final void setMountEnabled(int position)
  {
    ArrayList<String> mountReceivers = this.apps.get(position).mountReceivers;
    // Works the same way for mountReceivers. mountState stays unchanged if any command fails.
    boolean state = !this.apps.get(position).mountState.booleanValue();
    if ((mountReceivers==null)||(mountReceivers.size()<=0))
        return;
      for (int i = 0; i < mountReceivers.size(); i++) {
        String component = mountReceivers.get(i);
        String command;
        if (state) {
          command = "pm enable '" + this.apps.get(position).pkgName + "/" + component + "'";
        }
        else {
          command = "pm disable '" + this.apps.get(position).pkgName + "/" + component + "'";
        }
        if ((!SystemShell.executeSingleCommand(command)) && (!SystemShell.executeCommand(command))) {
            RootTipToast.showNoRootTip(this.context);
            return;
          }
      }
      this.apps.get(position).mountState = state;
  }
  public final int getCount()
  {
    return this.apps.size();
  }

  public final Object getItem(int position)
  {
    return null;
  }

  public final long getItemId(int position)
  {
    return position;
  }

  /**
   * Uses the view-holder pattern, so a reused row skips the findViewById lookups.
   */
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder viewHolder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.autostart_list_item, null);
      viewHolder = new ViewHolder(this);
      viewHolder.icon = (ImageView)convertView.findViewById(R.id.auto_start_icon);
      viewHolder.appNameView = (TextView)convertView.findViewById(R.id.autostart_app_name);
      viewHolder.packageNameView = (TextView)convertView.findViewById(R.id.autostart_app_packageName);
      viewHolder.toggle = (ToggleButton)convertView.findViewById(R.id.autostart_enable);
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ViewHolder)convertView.getTag();
    }
    AppInfo appInfo = this.apps.get(position);
    if (appInfo.appIcon != null) {
    	viewHolder.icon.setImageDrawable(appInfo.appIcon);
    }
    viewHolder.appNameView.setText(appInfo.appName);
    viewHolder.packageNameView.setText(appInfo.pkgName);
    // A new listener is attached on every bind, so a recycled row always carries its current
    // position.
    viewHolder.toggle.setOnClickListener(new ToggleClickListener(this, position));
    if (this.mode == 0) {
      viewHolder.toggle.setChecked(appInfo.bootState);
      // Only the first row sends up-focus, and it goes to the tab matching the mode, so D-pad up
      // returns to the selected tab.
      if (position == 0) {
    	  viewHolder.toggle.setNextFocusUpId(R.id.autostart_tab_0);
      }
	}
	else if (this.mode==1){
		viewHolder.toggle.setChecked(appInfo.netState);
		if (position==0) {
			viewHolder.toggle.setNextFocusUpId(R.id.autostart_tab_1);
		}
	}else {
		viewHolder.toggle.setChecked(appInfo.mountState);
		if (position==0) {
			viewHolder.toggle.setNextFocusUpId(R.id.autostart_tab_2);
		}
	}
    return convertView;
  }
}
