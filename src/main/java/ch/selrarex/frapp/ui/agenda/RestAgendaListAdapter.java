/*
 * Binds AgendaEvent records to the rows of a ListView built from R.layout.agenda_list_item.
 * getView fills in the title, subtitle, location and a formatted start and end date. Postponed or
 * canceled events get an icon, a status text and a struck-through date. A button opens the event's
 * more_url through an ACTION_VIEW intent when that URL is non-empty. Rows are recycled, so every
 * visual property that differs between events is set again on each bind rather than left at its
 * layout default.
 */
package ch.selrarex.frapp.ui.agenda;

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
import ch.selrarex.frapp.models.entities.AgendaEvent;

import java.text.ParseException;
import java.util.ArrayList;

public class RestAgendaListAdapter extends ArrayAdapter<AgendaEvent> {

    /**
     * Resource id 0 is passed because getView inflates its own layout and never uses
     * ArrayAdapter's default text binding.
     */
    public RestAgendaListAdapter(Context context, ArrayList<AgendaEvent> events) {
        super(context, 0, events);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final AgendaEvent event = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflation happens only when the ListView has no recycled row to hand in;
            // attachToRoot is false because the ListView adds the row itself, while parent still
            // resolves the layout params.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.agenda_list_item, parent, false);
        }

        // Change Background color of Odd Even elements
        if (position % 2 == 1) {
            convertView.setBackgroundResource(R.color.colorWhite);
        } else {
            convertView.setBackgroundResource(R.color.lightBackground);
        }

        // Lookup view for data population

        final TextView title = convertView.findViewById(R.id.agenda_item_title_tv);
        final TextView subtitle = convertView.findViewById(R.id.agenda_item_subtitle_tv);
        final TextView date = convertView.findViewById(R.id.agenda_item_date_tv);
        final TextView location = convertView.findViewById(R.id.agenda_item_location_tv);
        final Button moreButton = convertView.findViewById(R.id.agenda_more_button);
        final TextView cancelTv = convertView.findViewById(R.id.agenda_cancel_tv);
        final ImageView cancelIv = convertView.findViewById(R.id.agenda_cancel_iv);

        // Full Content
        title.setText(event.realmGet$title());
        subtitle.setText(event.realmGet$subtitle());
        location.setText(event.realmGet$location());
        // The status block sits inside the try, so it runs only when the dates parse; a null
        // status throws NullPointerException from the String switch, which this ParseException
        // catch does not handle.
        try {
            date.setText(DateConverter.getAgendaFormattedDate(event.realmGet$start_date(), event.realmGet$end_date()));

            switch(event.realmGet$status()) {
                // Postponed and canceled are handled alike except for the icon drawable; OR-ing
                // STRIKE_THRU_TEXT_FLAG into the current paint flags keeps whatever other flags
                // the date view already has.
                case("postponed"):
                    // Icon
                    cancelIv.setImageResource(R.drawable.ic_event_postponed);
                    cancelIv.setVisibility(View.VISIBLE);
                    cancelTv.setVisibility(View.VISIBLE);
                    // Striked
                    date.setPaintFlags(date.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);
                    // Status text
                    cancelTv.setText(event.realmGet$status_text());
                    break;
                case("canceled"):
                    // Icon
                    cancelIv.setImageResource(R.drawable.ic_event_canceled);
                    cancelIv.setVisibility(View.VISIBLE);
                    cancelTv.setVisibility(View.VISIBLE);
                    // Striked
                    date.setPaintFlags(date.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);
                    // Status text
                    cancelTv.setText(event.realmGet$status_text());
                    break;
                // Any other status hides the icon and text and clears only the strike bit with
                // AND-NOT, undoing what a recycled postponed or canceled row had set.
                default:
                    // No cancel icon
                    cancelIv.setVisibility(View.GONE);
                    // No Status text
                    cancelTv.setVisibility(View.GONE);
                    // Not striked
                    date.setPaintFlags(date.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // More button
        if((event.realmGet$more_url() == null) || event.realmGet$more_url().equals("")) {
            // A null or empty more_url hides the button; a listener left from an earlier bind
            // stays attached but cannot be clicked while the button is GONE.
            moreButton.setVisibility(View.GONE);
        } else {
            // A fresh listener is set on each bind and captures this row's event, so a recycled
            // button opens the current row's more_url, not a previous one.
            moreButton.setVisibility(View.VISIBLE);
            // Click event
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no installed activity handles the parsed URI, startActivity throws
                    // ActivityNotFoundException, which nothing here catches.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.realmGet$more_url()));
                    getContext().startActivity(browserIntent);
                }
            });
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
