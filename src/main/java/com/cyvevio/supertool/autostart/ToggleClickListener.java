/*
 * Handles a click on a row's toggle. It first probes for root through SystemShell, and if the
 * probe fails it opens NoRootTipActivity and changes nothing. Otherwise it calls the adapter's
 * setter for the current mode with the row position captured at bind time.
 */
package com.cyvevio.supertool.autostart;

import android.content.Intent;
import android.view.View;

import com.cyvevio.supertool.NoRootTipActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.SystemShell;

final class ToggleClickListener
  implements View.OnClickListener
{
  private int position;
final AutoStartAdapter adapter;
  ToggleClickListener(AutoStartAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  public final void onClick(View view)
  {
    // Tries the single-command path first, then the other shell path, as the adapter's setters do.
    boolean rootable=SystemShell.executeSingleCommand("test_root")||SystemShell.executeCommand("test");
    if (!rootable) {
      Intent intent=new Intent();
      intent.setClass(this.adapter.activity, NoRootTipActivity.class);
      this.adapter.activity.startActivity(intent);
      return;
    }
      if (view.getId() == R.id.autostart_enable)
      switch (this.adapter.mode){
      case 0:
          this.adapter.setBootEnabled(this.position);
          break;
      case 1:
          this.adapter.setNetEnabled(this.position);
          break;
      case 2:
          this.adapter.setMountEnabled(this.position);
          break;

      default:
          break;
      }
  }
}
