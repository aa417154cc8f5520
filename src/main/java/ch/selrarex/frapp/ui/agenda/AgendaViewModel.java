/*
 * Holds the agenda screen's data as LiveData and fetches it through ApiServices, which stores the
 * results in AppModel; each callback copies the stored list into its LiveData. A refresh runs as a
 * chain: categories, then the weekly agenda, then the event list for the default events URL, then
 * a month filter. sortMonth filters AppModel's full event list down to events that span the chosen
 * month and are not yet over, and replaces the events list with the result, so the month buttons
 * never refetch. Errors are only logged, and they stop the chain at that step.
 */
package ch.selrarex.frapp.ui.agenda;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.helpers.TextHelper;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.AgendaCategory;
import ch.selrarex.frapp.models.entities.AgendaEvent;
import ch.selrarex.frapp.models.entities.WeeklyAgendaEvent;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AgendaViewModel extends ViewModel {

    private MutableLiveData<String> mAdString;
    private MutableLiveData<ArrayList<AgendaCategory>> mCatergories;
    private MutableLiveData<ArrayList<WeeklyAgendaEvent>> mWeeklyAgenda;
    private MutableLiveData<ArrayList<AgendaEvent>> mRestAgenda;

    public AgendaViewModel() {
        mAdString = new MutableLiveData<>();
        mCatergories = new MutableLiveData<>();
        mWeeklyAgenda = new MutableLiveData<>();
        mRestAgenda = new MutableLiveData<>();

        getNextMonths();
    }

    public void refreshAgendaCategories() {
        // Get Agenda categories
        ApiServices.getInstance().fetchAgendaCategories(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // setValue must be called on the main thread, which is a requirement on how
                // ApiServices delivers this callback.
                mCatergories.setValue(AppModel.getInstance().getAgendaCategories());
                refreshWeeklyAgenda();
            }

            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", e.toString());
            }
        }, AppModel.getInstance().getLang());
    }

    public void refreshWeeklyAgenda() {
        // Get Weekly Agenda Events
        ApiServices.getInstance().fetchWeeklyAgenda(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mWeeklyAgenda.setValue(AppModel.getInstance().getWeeklyAgenda());
                refreshRestAgenda(Config.FRAPP_API_BASE_PATH + "events");
            }

            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", e.toString());
            }
        }, AppModel.getInstance().getLang());
    }

    public void refreshRestAgenda(String link){
        // Get the rest of the agenda events
        ApiServices.getInstance().fetchRestAgenda(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mRestAgenda.setValue(AppModel.getInstance().getAgendaEvents());
                // Immediately replaces the full list just set with the current month's events,
                // whichever month button is checked.
                sortMonth(0);
            }

            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", e.toString());

            }
        }, link, AppModel.getInstance().getLang());

    }

    public void sortMonth(int offset){
        Calendar selectedDate = Calendar.getInstance();
        // The time fields are set and the day is pinned to the 10th after the month offset is
        // added, so the comparison point is the 10th of the chosen month.
        selectedDate.set(Calendar.HOUR, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 1);
        selectedDate.add(Calendar.MONTH, offset);
        selectedDate.set(Calendar.DAY_OF_MONTH, 10);
        ArrayList<AgendaEvent> sortedAgenda = new ArrayList<>();

        for (AgendaEvent event: AppModel.getInstance().getAgendaEvents()) {
            Calendar start_date = parseDate(event.start_date);
            if (start_date != null) {
                // The start is pinned to the 1st and the end to the 28th of their months, so an
                // event counts for every month from its start month to its end month. An event
                // running from the 15th of one month to the 2nd two months later matches the 10th
                // of each of those three months.
                start_date.set(Calendar.DATE, 1);
            }
            Calendar end_date = parseDate(event.end_date);
            if (end_date != null) {
                end_date.set(Calendar.DATE, 28);
            }
            // Parsed separately so the unfinished test uses the real end day, not the pinned 28th.
            // It ends at the close of that day, so an event ending today is still unfinished.
            Calendar finished_date = parseDate(event.end_date);
            boolean inBetween = false;
            boolean unfinished = false;
            if (start_date != null && end_date != null && selectedDate != null){
                inBetween = DateConverter.isDateBetween(selectedDate, start_date, end_date);
                // This gives midnight after the end day, since parseDate returns midnight of that
                // day.
                finished_date.add(Calendar.DATE, 1);

                // Events that are already over are dropped even when their span covers the chosen
                // month.
                if(Calendar.getInstance().getTimeInMillis() < finished_date.getTimeInMillis()){
                    unfinished = true;
                }

            }

            if(inBetween && unfinished){
                sortedAgenda.add(event);
            }
        }

        mRestAgenda.setValue(sortedAgenda);
    }

    /**
     * Returns midnight of the given yyyy-MM-dd day in the default time zone, or null when the text
     * does not parse.
     */
    public Calendar parseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(date));
            return c;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String[] getNextMonths(){
        // Each month comes from adding 0, 1 or 2 months to now. Calendar.add clamps the day, so
        // the 31st plus one month lands in the shorter next month rather than the month after, and
        // the name stays right.
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        Calendar cal3 = Calendar.getInstance();
        cal.add(Calendar.MONTH, 0);
        cal2.add(Calendar.MONTH, 1);
        cal3.add(Calendar.MONTH, 2);
        // Month names use the app language with country ch and are capitalized by TextHelper.
        String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale(AppModel.getInstance().getLang(), "ch"));
        String month2 = cal2.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale(AppModel.getInstance().getLang(), "ch"));
        String month3 = cal3.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale(AppModel.getInstance().getLang(), "ch"));
        return new String[] {TextHelper.wordCapitalize(month), TextHelper.wordCapitalize(month2), TextHelper.wordCapitalize(month3)};
    }

    public LiveData<ArrayList<AgendaCategory>> getAgendaCategories() {
        return this.mCatergories;
    }

    public LiveData<ArrayList<WeeklyAgendaEvent>> getWeeklyAgenda() {
        return mWeeklyAgenda;
    }

    public LiveData<ArrayList<AgendaEvent>> getRestAgenda() {
        return mRestAgenda;
    }
}
