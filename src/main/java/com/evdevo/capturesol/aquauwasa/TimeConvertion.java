package com.evdevo.capturesol.aquauwasa;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TimeConvertion {

    /**
     * Takes the epoch in seconds and multiplies by 1000 for Date. For example, 86400 becomes
     * 86,400,000 ms, which is 02/01/1970 in UTC. The result is formatted in the device's default
     * time zone.
     */
    public static String Epoch2DateString(long epoch, String format){
        java.util.Date date = new java.util.Date(epoch*1000L);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    /**
     * Unlike Epoch2DateString, this takes milliseconds. A null epoch throws NullPointerException
     * when it is unboxed.
     */
    public static String ConvertEpoch(Long epoch)

    {

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String date = format.format(new Date(epoch));
        return date;

    }


    /**
     * Takes milliseconds and formats them in the device's default time zone.
     */
    public  String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);


        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns a map with the single key 0 holding two values in seconds. The first is midnight on
     * day 1 of the current month. The second is the current instant one month ahead, with its time
     * of day kept.
     */
    public HashMap<Integer,List<Long>> getFDOM(){


        HashMap<Integer,List<Long>> hashMapDays= new LinkedHashMap<Integer,List<Long>>();
        List<Long> myList=new ArrayList<Long>();

        // Get calendar set to current date and time
        Calendar c = Calendar.getInstance();

        // Set the calendar to start of month
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);

        c.set(Calendar.DATE, 1);

        System.out.println("Start of the month:       " + c.getTime());
        System.out.println("... in milliseconds:      " + c.getTimeInMillis());


        // Current date and time moved one month ahead

        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.MONTH,1);
        System.out.println("Start of the next month:  " + c1.getTime());
        System.out.println("... in milliseconds:      " + c1.getTimeInMillis());
        // Divides by 1000 to get seconds, matching the input of Epoch2DateString. For example,
        // 1,700,000,000,123 ms becomes 1,700,000,000.
        myList.add(c.getTimeInMillis()/1000);
        myList.add(c1.getTimeInMillis()/1000);
        hashMapDays.put(0,myList);
        return hashMapDays;

    }

    /**
     * Because the loop leaves the calendar on the last day, the first stored value is midnight of
     * the month's last day, not its first.
     */
    public HashMap<Integer,List<Long>> getFDOMr(){

        HashMap<Integer,List<Long>> hashMapDays= new LinkedHashMap<Integer,List<Long>>();
        List<Long> myList=new ArrayList<Long>();

        // Get calendar set to current date and time
        Calendar c = Calendar.getInstance();

        // Reset the time part to midnight
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);

        // Log every day of the current month; leaves the calendar on the last day
        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Reads the day count once, before the loop changes the date. The count is 28 to 31
        // depending on month and year.
        for (int i = 1; i <= daysInMonth; i++) {
            c.set(Calendar.DATE, i);
            Log.i("@@@@@@@@@","%%%%%%%%%%%       "+Epoch2DateString(c.getTimeInMillis()/1000,"dd/MM/yyyy"));
        }


        System.out.println("Start of the month:       " + c.getTime());
        System.out.println("... in milliseconds:      " + c.getTimeInMillis());


        // Current date and time moved one month ahead

        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.MONTH,1);
        System.out.println("Start of the next month:  " + c1.getTime());
        System.out.println("... in milliseconds:      " + c1.getTimeInMillis());
        myList.add(c.getTimeInMillis()/1000);
        myList.add(c1.getTimeInMillis()/1000);
        hashMapDays.put(0,myList);
        return hashMapDays;

    }

    /**
     * month is Calendar's zero-based value (0 is January), and the year stays the current one.
     * Returns key 0 holding [midnight of day 1, midnight of the last day] in seconds. The second
     * value is the start of the last day, not its end.
     */
    public HashMap<Integer,List<Long>> getFDOM2(int month){


        HashMap<Integer,List<Long>> hashMapDays= new LinkedHashMap<Integer,List<Long>>();
        List<Long> myList=new ArrayList<Long>();

        // Get calendar set to current date and time
        Calendar c = Calendar.getInstance();

        // Set the calendar to start of month
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);

        c.set(Calendar.MONTH, month);

        c.set(Calendar.DATE, c.getActualMinimum(Calendar.DATE));

        System.out.println("Start of the month:       " + c.getTime());
        System.out.println("... in milliseconds:      " + c.getTimeInMillis());


        Calendar c1 = Calendar.getInstance();
        myList.add(c.getTimeInMillis()/1000);
        // Move to the last day of the month
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DATE));
        System.out.println("End of the month:  " + c.getTime());

        System.out.println("... in milliseconds:      " + c.getTimeInMillis());
        myList.add(c.getTimeInMillis()/1000);
        hashMapDays.put(0,myList);
        return hashMapDays;

    }

}
