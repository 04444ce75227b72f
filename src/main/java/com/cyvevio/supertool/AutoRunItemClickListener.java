/*
 * Flips the auto-start state of the tapped boot receiver through a pm shell command. The item is
 * taken from the defaultKey list of bootItems at the tapped position. If the shell call fails, the
 * flag is restored and a toast is shown. If it succeeds, the row's toggle and the adapter are
 * refreshed, and the same state is pushed to each entry in items with the same desc, which are the
 * repeats AutoRunLoadTask moved out of the shown list.
 */
package com.cyvevio.supertool;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ToggleButton;

import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.data.bean.AppItemAutoBoot;

// Toggle handler fun.
final class AutoRunItemClickListener implements AdapterView.OnItemClickListener {

    final AutoRunActivity activity;

    AutoRunItemClickListener(AutoRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.toggleButton = (ToggleButton) view.findViewById(R.id.boot_enable);
        AppItemAutoBoot bootItem = activity.bootItems.get(activity.defaultKey).get(position);
        // Flipped before the shell call, so the command built below targets the new state; flipped
        // back if the shell call fails.
        bootItem.enable = !bootItem.enable;
        // For desc com.example and bootReceive .BootReceiver this gives pm disable
        // 'com.example/.BootReceiver'; the quotes keep the component a single shell argument.
        String command = "pm disable '" + bootItem.desc + "/" + bootItem.bootReceive + "'";
        if (bootItem.enable) {
            command = "pm enable '" + bootItem.desc + "/" + bootItem.bootReceive + "'";
        }
        boolean executed = SystemShell.executeSingleCommand(command);
        if (!executed) {
            bootItem.enable = !bootItem.enable;
            activity.showToast("无法获取root权限");
        } else {
            activity.toggleButton.setChecked(bootItem.enable);
            activity.adapter.notifyDataSetChanged();
            for (int i = 0; i < activity.items.size(); i++) {
                if (bootItem.desc.equals(activity.items.get(i).desc)) {
                    command = "pm disable '" + activity.items.get(i).desc + "/" + activity.items.get(i).bootReceive + "'";
                    if (bootItem.enable) {
                        command = "pm enable '" + activity.items.get(i).desc + "/" + activity.items.get(i).bootReceive + "'";
                    }
                    SystemShell.executeSingleCommand(command);
                }
            }
        }
    }
}
