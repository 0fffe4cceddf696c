package com.nortator.fm.model.setting;

import java.util.Calendar;
import java.util.List;

public class DaysOfWeek {
	/**
	 * Index 0 is Sunday through index 6 Saturday, matching Calendar's order.
	 */
	private static int[] DAY_MAP = new int[] {
	    Calendar.SUNDAY,
	    Calendar.MONDAY,
	    Calendar.TUESDAY,
	    Calendar.WEDNESDAY,
	    Calendar.THURSDAY,
	    Calendar.FRIDAY,
	    Calendar.SATURDAY,
	};
	    private int mDays;

	    public DaysOfWeek(int days) {
	        mDays = days;
	    }
	    
	    /**
	     * Compares whole values: isSet(3, 3) is true, isSet(3, 1) is false.
	     */
	    public static boolean isSet( int repeatDays,int day) {
	        return repeatDays == day;
	    }

		// the day mask: bit i set when the list's i-th day (Monday first, as repeat_list) is selected
		public static int getRepeatDays(List<WeekDay> listWeakDay){
			// An empty list gives 0.
			int days = 0;
			for (int i = 0; i < listWeakDay.size(); i++) {
				if(listWeakDay.get(i).isSelected()){
					days |= 1 << i;
				}
			}
			return days;
		}
	    
	    public int getNextAlarm(Calendar fromCalendar) {

	        // Days from fromCalendar's day to the next selected day (0 when it is selected itself),
	        // -1 when no day is selected.
	        if (mDays == 0)
	            return -1;
	        // Calendar counts from Sunday (1); bit 0 is Monday.
	        int today = (fromCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	        int dayCount = 0;
	        while (dayCount < 7 && (mDays & (1 << ((today + dayCount) % 7))) == 0) {
	            dayCount++;
	        }
	        return dayCount;
	    }
}
