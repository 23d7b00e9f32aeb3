// Stand-in for SlidingMenu's shrunk sliding activity base: a plain Activity (the app draws its own drawer).
package com.jeremyfeinstein.slidingmenu.lib.a;

import android.app.Activity;

public class b extends Activity {
}
