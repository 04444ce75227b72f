/*
 * Runs one tab's app scan as a Runnable. It builds its AutoStartScanner on the first run and
 * stores the scanned list in the activity. It then posts message 518054, carrying the tab index in
 * arg1, to the activity's handler.
 */
package com.cyvevio.supertool.autostart;

import android.os.Message;

final class AppScanTask
  implements Runnable
{
  private AutoStartScanner scanner;
  private int tabIndex = 0;
  final AutoStartActivity activity;

  public AppScanTask(AutoStartActivity activity)
  {
    this.activity = activity;
  }

  public final void setTabIndex(int tabIndex)
  {
    this.tabIndex = tabIndex;
  }

  public final void run()
  {
    // The scanner is built over activity.apps and refills that same list, so the assignment below
    // keeps the activity pointing at the refreshed list.
    if (this.scanner == null)
      this.scanner = new AutoStartScanner(this.activity.appContext, this.activity.apps);
    activity.apps = this.scanner.scanApps(this.tabIndex);
    Message message = new Message();
    message.what = 518054;
    message.arg1 = this.tabIndex;
    this.activity.handler.sendMessage(message);
  }
}
