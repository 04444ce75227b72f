/*
 * Shows incoming network speed in a floating overlay. onCreate shows TrafficFloatView and creates
 * TrafficHandler, and onStart posts TrafficRefreshTask, which calls updateTraffic() every 2000 ms.
 * updateTraffic() reads /proc/self/net/dev, keeps the fields of the eth0, rmnet0 and wlan0 lines
 * and subtracts the previous sample held in lastCounters. It then sends the total of received
 * bytes to the handler, which writes it to the overlay. onDestroy stops the loop and removes the
 * overlay.
 */
package com.cyvevio.supertool.net;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cyvevio.supertool.util.Logger;
import com.cyvevio.supertool.view.RootTipToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Traffic_Service extends Service
{
  public final String netDevPath = "/proc/self/net/dev";
  Handler trafficHandler;
  TrafficFloatView floatView = null;
  /**
   * Read and cleared by TrafficHandler, and true only until the first sample arrives.
   */
  boolean idle = true;
  Runnable refreshTask;
  /**
   * Fields from the last read, in /proc/net/dev order: index 0 is received bytes, 1 received
   * packets, 8 transmitted bytes and 9 transmitted packets. The arrays are not reset between
   * reads, so an interface missing from the file repeats its old values and yields a zero delta.
   */
  String[] eth0Counters = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
  String[] mobileCounters = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
  String[] wifiCounters = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
  /**
   * The previous sample, with four counters per interface in the order eth0, rmnet0, wlan0; deltas
   * uses the same layout.
   */
  String[] lastCounters = { "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1" };
  final String ethInterface = "eth0";
  final String wlanInterface = "wlan0";
  final String mobileInterface = "rmnet0";

  public Traffic_Service()
  {
    // Created once, so that onStart and onDestroy remove the very instance the task keeps
    // reposting.
    this.refreshTask = new TrafficRefreshTask(this);
  }

  public final void updateTraffic()
  {
    FileReader fileReader;
    try
    {
      fileReader = new FileReader("/proc/self/net/dev");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      RootTipToast.showTip(this, "系统流量文件读取 失败");
      // No sample this time; the refresh task still schedules the next one.
      return;
    }
    BufferedReader reader = new BufferedReader(fileReader, 500);
    try
    {
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
        {
          fileReader.close();
          break;
        }
        // For a line such as "wlan0: 1234 10 0 0 0 0 0 0 5678 12 ...", parts[1] is the text after
        // the colon. Splitting it on single spaces leaves empty strings wherever spaces run
        // together, and the loop skips those, so wifiCounters[0] becomes "1234" and
        // wifiCounters[8] becomes "5678".
        String[] parts = line.trim().split(":");
        // Interfaces are matched by substring, and a later matching line overwrites the values
        // taken from an earlier one.
        if (line.contains("eth0"))
        {
          String[] values = parts[1].trim().split(" ");
          int m = 0;
          for (int k = 0; k < values.length; k++)
          {
            if (values[k].length() > 0)
            {
              this.eth0Counters[m] = values[k];
              m++;
            }
          }
          continue;
        }
        if (line.contains("rmnet0"))
        {
          String[] values = parts[1].trim().split(" ");
          int m = 0;
          for (int k = 0; k < values.length; k++)
          {
            if (values[k].length() > 0)
            {
              this.mobileCounters[m] = values[k];
              m++;
            }
          }
          continue;
        }
        if (line.contains("wlan0"))
        {
          String[] values = parts[1].trim().split(" ");
          int m = 0;
          for (int k = 0; k < values.length; k++)
          {
            if (values[k].length() > 0)
            {
              this.wifiCounters[m] = values[k];
              m++;
            }
          }
        }
      }
    }
    catch (IOException e)
    {
      // A read error ends the loop but still falls through, so the deltas are computed from
      // whatever was parsed.
      e.printStackTrace();
    }
    long[] deltas = new long[12];
    // A counter that does not parse zeroes the three received-byte deltas and leaves lastCounters
    // untouched, because every parse happens before the first assignment.
    try
    {
      // For example, if wlan0's received bytes rise from 50000 to 70480 between samples, deltas[8]
      // is 20480, and with the other interfaces idle the handler shows 10.0k/s.
      deltas[0] = Long.parseLong(this.eth0Counters[0]) - Long.parseLong(this.lastCounters[0]);
      deltas[1] = Long.parseLong(this.eth0Counters[1]) - Long.parseLong(this.lastCounters[1]);
      deltas[2] = Long.parseLong(this.eth0Counters[8]) - Long.parseLong(this.lastCounters[2]);
      deltas[3] = Long.parseLong(this.eth0Counters[9]) - Long.parseLong(this.lastCounters[3]);
      deltas[4] = Long.parseLong(this.mobileCounters[0]) - Long.parseLong(this.lastCounters[4]);
      deltas[5] = Long.parseLong(this.mobileCounters[1]) - Long.parseLong(this.lastCounters[5]);
      deltas[6] = Long.parseLong(this.mobileCounters[8]) - Long.parseLong(this.lastCounters[6]);
      deltas[7] = Long.parseLong(this.mobileCounters[9]) - Long.parseLong(this.lastCounters[7]);
      deltas[8] = Long.parseLong(this.wifiCounters[0]) - Long.parseLong(this.lastCounters[8]);
      deltas[9] = Long.parseLong(this.wifiCounters[1]) - Long.parseLong(this.lastCounters[9]);
      deltas[10] = Long.parseLong(this.wifiCounters[8]) - Long.parseLong(this.lastCounters[10]);
      deltas[11] = Long.parseLong(this.wifiCounters[9]) - Long.parseLong(this.lastCounters[11]);
      this.lastCounters[0] = this.eth0Counters[0];
      this.lastCounters[1] = this.eth0Counters[1];
      this.lastCounters[2] = this.eth0Counters[8];
      this.lastCounters[3] = this.eth0Counters[9];
      this.lastCounters[4] = this.mobileCounters[0];
      this.lastCounters[5] = this.mobileCounters[1];
      this.lastCounters[6] = this.mobileCounters[8];
      this.lastCounters[7] = this.mobileCounters[9];
      this.lastCounters[8] = this.wifiCounters[0];
      this.lastCounters[9] = this.wifiCounters[1];
      this.lastCounters[10] = this.wifiCounters[8];
      this.lastCounters[11] = this.wifiCounters[9];
    }
    catch (Exception e)
    {
      deltas[0] = 0;
      deltas[4] = 0;
      deltas[8] = 0;
    }
    // Received bytes over all three interfaces since the previous sample
    long wiredAndMobile = deltas[0] + deltas[4];
    long total = deltas[8] + wiredAndMobile;
    // trafficHandler must already exist here, which onCreate ensures before onStart posts the
    // first run.
    Message msg = this.trafficHandler.obtainMessage();
    msg.what = 1;
    msg.arg1 = (int) total;
    this.trafficHandler.sendMessage(msg);
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // Returning null means the service can be started but not bound.
    return null;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    this.floatView = new TrafficFloatView(getApplicationContext());
    this.floatView.show();
    trafficHandler = new TrafficHandler(this);
  }

  @Override
  public void onDestroy()
  {
    Logger.log("关闭流量监视窗口");
    // Removing the pending run stops any further sample from being scheduled once the service
    // ends.
    this.trafficHandler.removeCallbacks(this.refreshTask);
    this.floatView.hide();
    this.floatView = null;
    super.onDestroy();
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    // Takes the first sample at once; TrafficRefreshTask schedules every later one. A repeated
    // start replaces the running chain instead of adding a second one.
    trafficHandler.removeCallbacks(this.refreshTask);
    trafficHandler.postDelayed(this.refreshTask, 0L);
  }
}
