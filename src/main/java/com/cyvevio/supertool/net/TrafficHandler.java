/*
 * Runs on the thread that created it, the service's main thread, and turns each what == 1 sample
 * into text on the overlay.
 */
package com.cyvevio.supertool.net;

import android.os.Handler;
import android.os.Message;

final class TrafficHandler extends Handler
{
  final Traffic_Service service;

  TrafficHandler(Traffic_Service service)
  {
    this.service = service;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    if (msg.what == 1)
    {
      // The first sample is compared against placeholder counters, so it is not shown
      if (this.service.idle)
      {
        this.service.idle = false;
      }
      else if ((msg.arg1 != 0) && (msg.arg1 / 2048 > 1))
      {
        // arg1 holds received bytes over the 2000 ms interval, so dividing by 2048 gives KiB/s,
        // truncated before the float cast: 10000 shows 4.0k/s, while anything under 4096 bytes, or
        // a negative value, clears the text.
        this.service.floatView.textView.setText(new StringBuilder(String.valueOf((float)(msg.arg1 / 2048))).append("k/s").toString());
        return;
      }
      this.service.floatView.textView.setText("");
    }
  }
}
