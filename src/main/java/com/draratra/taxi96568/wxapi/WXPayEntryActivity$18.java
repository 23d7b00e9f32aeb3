/*
 * Animates a progress bar from startProgress to just past 100 in steps of one, sleeping the
 * running thread 2 ms per step and 60 ms from 95 on. It then sends message 5, so the activity's
 * handler hides the bar and resets lastProgress.
 */
package com.draratra.taxi96568.wxapi;

import android.os.SystemClock;
import android.widget.ProgressBar;

class WXPayEntryActivity$18
  implements Runnable
{
  final WXPayEntryActivity activity;
  final int startProgress;
  final ProgressBar progressBar;

  WXPayEntryActivity$18(WXPayEntryActivity activity, int startProgress, ProgressBar progressBar)
  {
    this.activity = activity;
    this.startProgress = startProgress;
    this.progressBar = progressBar;
  }

  @Override
  public void run()
  {
    int progress = this.startProgress;
    int delay = 2;
    while (true)
    {
      // For example, from 70 it sets 71 through 101 and stops, while a null bar sends message 5 at
      // once.
      if ((progress > 100) || (this.progressBar == null))
      {
        this.activity.handler.obtainMessage(5).sendToTarget();
        return;
      }
      progress++;
      this.progressBar.setProgress(progress);
      // Slow down for the last few percent
      if (progress >= 95)
        delay = 60;
      SystemClock.sleep(delay);
    }
  }
}
