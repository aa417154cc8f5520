/*
 * Builds one row per weekly agenda event for a ListView, with alternating row backgrounds and the
 * event's title, subtitle, location and formatted date range. A status of postponed or canceled
 * adds an icon, a status text and a struck-through date. A non-empty more_url shows a button that
 * opens the link. Rows are recycled, so every branch resets the visibility and paint flags it may
 * have changed for an earlier event.
 */
package ch.selrarex.frapp.views.agenda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.entities.WeeklyAgendaEvent;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Adapter used to create an agenda view with the given events.
 */

public class AgendaListAdapter extends ArrayAdapter<WeeklyAgendaEvent>{

    /**
     * Passes 0 as the layout resource because getView inflates its own row layout; the adapter
     * keeps the given list as its items.
     */
    public AgendaListAdapter(Context context, ArrayList<WeeklyAgendaEvent> events) {
        super(context, 0, events);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final WeeklyAgendaEvent event = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the row itself; parent still
            // supplies the layout parameters.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.agenda_list_item, parent, false);
        }

        // Odd positions get white and even ones the light color, so rows 0, 1, 2 read light,
        // white, light. Both branches set a value because a recycled view keeps its old
        // background.
        if(position%2 == 1){
            convertView.setBackgroundResource(R.color.colorWhite);
        }else{
            convertView.setBackgroundResource(R.color.lightBackground);
        }

        // Lookup view; refer to row XML
        TextView title = convertView.findViewById(R.id.agenda_item_title_tv);
        TextView subtitle = convertView.findViewById(R.id.agenda_item_subtitle_tv);
        TextView date = convertView.findViewById(R.id.agenda_item_date_tv);
        TextView location = convertView.findViewById(R.id.agenda_item_location_tv);
        Button more = convertView.findViewById(R.id.agenda_more_button);
        final TextView cancelTV = convertView.findViewById(R.id.agenda_cancel_tv);
        ImageView cancelIV = convertView.findViewById(R.id.agenda_cancel_iv);
        // Populate views
        title.setText(event.title);
        subtitle.setText(event.subtitle);
        location.setText(event.location);

        // Date formatting and the status handling share one try, so a ParseException skips both
        // and is only logged.
        try {
            date.setText(DateConverter.getAgendaFormattedDate(event.start_date, event.end_date));
            switch (event.status){
                case "postponed":
                    cancelIV.setImageResource(R.drawable.ic_event_postponed);
                    cancelIV.setVisibility(View.VISIBLE);
                    cancelTV.setVisibility(View.VISIBLE);
                    date.setPaintFlags(date.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    cancelTV.setText(event.status_text);

                    break;
                case "canceled":
                    cancelIV.setImageResource(R.drawable.ic_event_canceled);
                    cancelIV.setVisibility(View.VISIBLE);
                    cancelTV.setVisibility(View.VISIBLE);
                    date.setPaintFlags(date.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    cancelTV.setText(event.status_text);
                    break;
                // Any other status hides the icon and text. It clears only the strike-through bit
                // with AND NOT, which removes a flag left on a recycled row from a canceled or
                // postponed event.
                default:
                    cancelIV.setVisibility(View.GONE);
                    cancelTV.setVisibility(View.GONE);
                    date.setPaintFlags(date.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both null and an empty string hide the button.
        if(event.more_url != null && !event.more_url.equals("")) {
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.more_url));
                    getContext().startActivity(intent);
                }
            });
        } else {
            more.setVisibility(View.GONE);
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
