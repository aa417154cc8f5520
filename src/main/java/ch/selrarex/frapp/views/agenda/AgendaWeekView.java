package ch.selrarex.frapp.views.agenda;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.helpers.ViewHelper;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.WeeklyAgendaEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * View used to show the current week agenda, with this view you can select a day in the week you search events from.
 */

public class AgendaWeekView extends LinearLayout{
    private ArrayList<WeeklyAgendaEvent> events;
    private ListView listView;

    public AgendaWeekView(Context context) {
        super(context);
        initView();
    }

    public AgendaWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * This view draws nothing itself; all content comes from the inflated children.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }

    /**
     * Wires each day button to filter the list by the day in its tag and preselects today's
     * button. Every tag must be a String holding an integer, or the cast or parseInt throws.
     */
    private void initView(){
        inflate(getContext(), R.layout.week_agenda_view, this);
        listView = findViewById(R.id.week_agenda_listview);
        for(Button b : getWeekButtons()){
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    unselectAllButtons(getWeekButtons());
                    view.setSelected(true);
                    // The tag is passed in the same numbering sortWeeklyTo expects.
                    sortWeeklyTo(Integer.parseInt((String)view.getTag()));
                }
            });
            int buttonDayOfWeek = Integer.parseInt((String) b.getTag());
            int dayOfWeek = DateConverter.getDayIndexOfWeek(Calendar.getInstance());
            if(dayOfWeek == buttonDayOfWeek){
                b.setSelected(true);
            }
        }
    }

    private void unselectAllButtons(ArrayList<Button> buttons){
        for(Button b : buttons){
            b.setSelected(false);
        }
    }

    /**
     * Only direct Button children of the wrapper are collected, in layout order; nested buttons
     * are ignored.
     */
    private ArrayList<Button> getWeekButtons(){
        ArrayList<Button> buttons = new ArrayList<>();
        ViewGroup layout = findViewById(R.id.week_agenda_btn_wrapper);
        for(int i = 0 ; i < layout.getChildCount() ; i++){
            View v = layout.getChildAt(i);
            if(v instanceof Button) {
                buttons.add((Button) v);
            }
        }
        return buttons;
    }

    /**
     * Sets a list of events to show on screen.
     * @param events : The events to show.
     */
    private void setEvents(ArrayList<WeeklyAgendaEvent> events){
        this.events = events;
        AgendaListAdapter adapter = new AgendaListAdapter(getContext(), events);
        listView.setAdapter(adapter);
        ViewHelper.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Sorting the day to show back end events for.
     * @param dayOfWeek : The day of week you search events for.
     */
    public void sortWeeklyTo(int dayOfWeek){
        Calendar calendar = Calendar.getInstance();
        Log.v("FRAPP_LOG", calendar.toString());
        int todayDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfWeek = (dayOfWeek == Calendar.SUNDAY) ? 8 : dayOfWeek; // Sunday is 1 in the Calendar class, moved to the end of the week
        todayDayOfWeek = (todayDayOfWeek == Calendar.SUNDAY) ? 8 : todayDayOfWeek;
        int diff = (dayOfWeek-todayDayOfWeek);
        // Only the date moves; the time of day stays the current one.
        calendar.add(Calendar.DATE, diff);

        ArrayList<WeeklyAgendaEvent> eventCopy = new ArrayList<>();
        // Events whose start or end date cannot be parsed are left out.
        for(WeeklyAgendaEvent event : AppModel.getInstance().getWeeklyAgenda()){
            Calendar start_date = parseDate(event.start_date);
            Calendar end_date = parseDate(event.end_date);
            if(start_date != null && end_date != null && calendar != null && DateConverter.isDateBetween(calendar, start_date, end_date)){
                eventCopy.add(event);
            }
        }
        setEvents(eventCopy);
    }

    /**
     * Parses a date in the yyyy-MM-dd format into a calendar object.
     * @param date : The date to parse.
     * @return The calendar set to the date, or null if it can't be parsed.
     */
    public Calendar parseDate(String date){
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar cal = Calendar.getInstance(); //Get the current date

            // setTime replaces the whole instant, so the result is midnight of the parsed day in
            // the device time zone, not the current date.
            cal.setTime(parser.parse(date)); //set your date in string to the calendar (cal)

            return cal;
        } catch (ParseException e) {
            e.printStackTrace();
            return  null;
        }
    }
}
