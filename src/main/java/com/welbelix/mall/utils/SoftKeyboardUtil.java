/*
 * Hides the soft keyboard, either for whichever view has focus in an activity or for each view in
 * a list, and compares Date values by range and by calendar day; the methods are static and share
 * no state.
 */
package com.welbelix.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SoftKeyboardUtil {
	
	  /**
	   * When no view in the activity has focus, nothing is hidden.
	   */
	  public static void hideSoftKeyboard(Activity context) {  
	       View  view = context.getCurrentFocus(); 
	       if(view != null) {
	    	   InputMethodManager inputmanger = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
	           inputmanger.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	       }
	  }  
	  
	  public static void hideSoftKeyboard(Context context,List<View> view) {  
				if(view == null)
					return;
				InputMethodManager inputmanger = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				for(View v : view) {
					inputmanger.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
	  }  
	  
	  
	    /* 
	     * 在时间段之内
	     */ 
	    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {  
	    	// Exact millisecond matches with either end count as inside, so the range is
	    	// inclusive; for example, now equal to endTime returns true.
	    	if (nowTime.getTime() == startTime.getTime() || nowTime.getTime() == endTime.getTime()) {  
	    		return true;  
	        }  
	    	
	    	Calendar date  = Calendar.getInstance();
	    	date.setTime(nowTime);
	    	
	    	Calendar begin = Calendar.getInstance();     
	    	begin.setTime(startTime);  
	        
	    	Calendar end = Calendar.getInstance();   
	    	end.setTime(endTime);  

	    	// Apart from those exact matches, the time must be strictly after the start and
	    	// strictly before the end, so a start later than the end never matches.
	    	return date.after(begin) && date.before(end);
	    }
	    
	    
	    /*
	     * 判断是否同一天
	     */
	    public static boolean isSameDate(Date nowTime, Date startTime) {  
			boolean res = false;
	    	// Calendar.getInstance uses the default time zone, so the day fields below are read in
	    	// that zone.
	    	Calendar date  = Calendar.getInstance();
	    	date.setTime(nowTime);
	    	
			Calendar begin = Calendar.getInstance();
			begin.setTime(startTime);

	    	// Year, then month, then day of month are compared in turn; for example, two dates in
	    	// the same year and month but on different days give false.
	    	res = date.get(Calendar.YEAR) == begin.get(Calendar.YEAR);
	    	if(res)
	    		res = res && date.get(Calendar.MONTH) == begin.get(Calendar.MONTH);
	    	if(res)
	    		res = res && date.get(Calendar.DATE) == begin.get(Calendar.DATE);

	        return res;
	    }
	    
	    
	    
}
