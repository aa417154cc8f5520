package ch.selrarex.frapp.ui.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.NewsCategory;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

/**
 * Shows one row per news category with a switch that stores a notification preference and
 * subscribes or unsubscribes a messaging topic named by the category slug.
 */
public class SettingsListAdapter extends RecyclerView.Adapter<SettingsListAdapter.MyViewHolder> {

    private ArrayList<NewsCategory> mDataset;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup vg;
        public TextView labelTv;
        public Switch settingsSwitch;

        public MyViewHolder(ViewGroup v, TextView labelTv, Switch settingsSwitch) {
            super(v);
            vg = v;
            this.labelTv = labelTv;
            this.settingsSwitch = settingsSwitch;
        }
    }

    // Constructor
    public SettingsListAdapter(ArrayList<NewsCategory> myDataset) {
        // The list is kept by reference, so later changes to it need a notify call before rows
        // update.
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SettingsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // create a new view
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_list_item, parent, false);
        TextView labelTv = v.findViewById(R.id.settings_item_label_tv);
        Switch settingsSwitch = v.findViewById(R.id.settings_item_switch);

        return new MyViewHolder(v, labelTv, settingsSwitch);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final NewsCategory item = mDataset.get(position);
        holder.labelTv.setText(item.realmGet$name());
        SharedPreferences sharedPreferences = holder.vg.getContext().getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        // The slug is both the preference suffix and the topic name, e.g. slug "sport" gives key
        // "notif_sport" and topic "sport".
        final String key = "notif_" + item.realmGet$slug();
        // Detach the listener of a recycled holder so it does not react to the new state
        holder.settingsSwitch.setOnCheckedChangeListener(null);
        // A category never toggled has no stored key and shows as off.
        holder.settingsSwitch.setChecked(sharedPreferences.getBoolean(key, false));
        holder.settingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefEditor.putBoolean(key, isChecked);
                // commit() writes synchronously, so the stored value is on disk before the topic
                // call is made.
                prefEditor.commit();
                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic(item.realmGet$slug());
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(item.realmGet$slug());
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
