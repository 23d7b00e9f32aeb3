/*
 * Scroller that runs every scroll for its own duration and ignores the caller's, 1500 ms by
 * default and changeable with setDuration.
 */
package com.dralelia.android.customControls;

import android.content.Context;
import android.widget.Scroller;

public class SpeedScroller extends Scroller{  
    
       private int duration = 1500;  
       
       public SpeedScroller(Context context){  
            super(context);  
       }   
       
       public void setDuration(int duration){
    	   this.duration = duration;
       }
     
       @Override  
       public void startScroll(int startX, int startY, int dx, int dy) {  
            super.startScroll(startX, startY, dx, dy,duration);  
       }  
     
       @Override   
       public void startScroll(int startX, int startY, int dx, int dy,  
               int duration) {  
            // The duration argument is dropped in favour of this.duration, so even callers that
            // pass their own time get the fixed length.
            super.startScroll(startX, startY, dx, dy,this.duration);  
       }  

}
