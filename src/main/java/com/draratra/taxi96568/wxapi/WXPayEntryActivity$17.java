package com.draratra.taxi96568.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Main-looper handler. Messages 1 and 5 drive the web progress bar, and 32 drives fare polling.
 */
class WXPayEntryActivity$17 extends Handler
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$17(WXPayEntryActivity activity, Looper looper)
  {
    super(looper);
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
    {
      int progress = message.arg1;
      // lastProgress holds the last progress value. At 100, further progress messages are ignored
      // until message 5 resets it to 0.
      if ((this.activity.webProgressBar != null) && (this.activity.lastProgress != 100))
      {
        if (progress == 100)
        {
          // The finishing animation runs only when progress jumps by more than 20 to reach 100.
          // For example, it runs from 70; from 85 message 5 hides the bar at once.
          if (progress - this.activity.lastProgress > 20)
            this.activity.finishProgress(this.activity.webProgressBar, this.activity.lastProgress);
          else
            this.activity.handler.obtainMessage(5).sendToTarget();
        }
        else
        {
          if (this.activity.webProgressBar.getVisibility() == View.GONE)
            this.activity.webProgressBar.setVisibility(View.VISIBLE);
          this.activity.webProgressBar.setProgress(progress);
        }
        this.activity.lastProgress = progress;
      }
      break;
    }
    case 5:
    {
      if (this.activity.webProgressBar != null)
      {
        this.activity.webProgressBar.setVisibility(View.GONE);
        this.activity.webProgressBar.setAlpha(1.0F);
      }
      this.activity.lastProgress = 0;
      break;
    }
    case 32:
    {
      // Poll again every five seconds
      this.activity.onProgressChanged(0);
      this.activity.handler.sendEmptyMessageDelayed(32, 5000L);
      break;
    }
    default:
      break;
    }
  }
}
