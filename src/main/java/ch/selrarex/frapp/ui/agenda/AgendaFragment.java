/*
 * Shows the agenda screen: a week view, three month filters, category chips, a list of remaining
 * events and two ads. onCreateView gets the view model, wires the observers and buttons, posts the
 * ad load, and starts the view model's chain of fetches, which begins with categories. A category
 * update rebuilds the chips, an events update replaces the list adapter, and a weekly update
 * re-sorts the week view to today. Month radio buttons and category chips call back into the view
 * model to filter or refetch the event list, and the result comes back through the same observer.
 */
package ch.selrarex.frapp.ui.agenda;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.helpers.ViewHelper;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.AgendaCategory;
import ch.selrarex.frapp.models.entities.AgendaEvent;
import ch.selrarex.frapp.models.entities.WeeklyAgendaEvent;
import ch.selrarex.frapp.views.agenda.AgendaWeekView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.chip.ChipGroup;
import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;
import java.util.Calendar;

public class AgendaFragment extends Fragment {
    private AgendaViewModel viewModel;
    private View root;
    /**
     * Holds every category chip's button, including the All chip, so a click can deselect them all
     * before selecting itself; it is rebuilt on each category update.
     */
    private ArrayList<Button> catButtons = new ArrayList<>();


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Scoped to this fragment, so the same model and its LiveData survive a configuration
        // change.
        viewModel = new ViewModelProvider(this).get(AgendaViewModel.class);

        root = inflater.inflate(R.layout.fragment_agenda, container, false);

        setupBindings();
        setMonthButtons();
        // The ad view is touched on the main thread, which the ad request needs.
        new Thread(() -> root.post(this::setAd)).start();

        // Starts the chain of categories, weekly agenda, events list and month filter; each step
        // fires its observer in setupBindings.
        viewModel.refreshAgendaCategories();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the logo is cleared whenever the screen returns.
        setupToolbar();
    }

    private void setupToolbar() {
        // Assumes the host is MainActivity with a support action bar; any other host makes the
        // cast throw.
        ActionBar ab = ((MainActivity)getActivity()).getSupportActionBar();
        ab.setLogo(null);
    }

    private void setupBindings() {
        // Initialize views
        AgendaWeekView agendaWeekView = root.findViewById(R.id.week_agenda_week);
        ListView restAgenda = root.findViewById(R.id.rest_agenda_List);
        ImageView adView = root.findViewById(R.id.ad_image_view);

        // Observe AgendaCategories
        viewModel.getAgendaCategories().observe(getViewLifecycleOwner(), new Observer<ArrayList<AgendaCategory>>() {
            @Override
            public void onChanged(ArrayList<AgendaCategory> categories) {
                Log.v("FRAPP_LOG", categories.toString());
                generateCategoriesButton(categories);
            }
        });

        // Observe weeklyAgenda
        viewModel.getWeeklyAgenda().observe(getViewLifecycleOwner(), new Observer<ArrayList<WeeklyAgendaEvent>>() {
            @Override
            public void onChanged(ArrayList<WeeklyAgendaEvent> weeklyAgendaEvents) {
                // The delivered list is not used; the week view is re-sorted to today's weekday
                // index instead.
                agendaWeekView.sortWeeklyTo(DateConverter.getDayIndexOfWeek(Calendar.getInstance()));
            }
        });

        // Observe restAgenda
        viewModel.getRestAgenda().observe(getViewLifecycleOwner(), new Observer<ArrayList<AgendaEvent>>() {
            @Override
            public void onChanged(ArrayList<AgendaEvent> agendaEvents) {
                // A fresh adapter is made per update, so the height helper has to run after
                // setAdapter to measure the new rows.
                RestAgendaListAdapter restAgendaListAdapter = new RestAgendaListAdapter(getContext(), agendaEvents);
                restAgenda.setAdapter(restAgendaListAdapter);
                ViewHelper.setListViewHeightBasedOnChildren(restAgenda);
            }
        });

        adView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Reads the link at click time, so an ad link changed in AppModel applies without
                // rebinding.
                Uri uri = Uri.parse(AppModel.getInstance().getHomeAgendaAdLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        Glide.with(getContext()).load(AppModel.getInstance().getHomeAgendaAdBottomLogoURL()).apply(new RequestOptions().centerInside()).into(adView);

        // Sorts the week view once at setup, before any weekly data arrives.
        agendaWeekView.sortWeeklyTo(DateConverter.getDayIndexOfWeek(Calendar.getInstance()));
    }

    private void setMonthButtons(){
        RadioButton m0btn = root.findViewById(R.id.month0Button);
        RadioButton m1btn = root.findViewById(R.id.month1Button);
        RadioButton m2btn = root.findViewById(R.id.month2Button);

        // Index 0 is the current month, and 1 and 2 are the next two.
        m0btn.setText(viewModel.getNextMonths()[0]);
        m1btn.setText(viewModel.getNextMonths()[1]);
        m2btn.setText(viewModel.getNextMonths()[2]);

        m0btn.setOnClickListener(monthClickHandler);
        m1btn.setOnClickListener(monthClickHandler);
        m2btn.setOnClickListener(monthClickHandler);

        // Checks the current month, matching the sortMonth(0) that ends every events fetch.
        m0btn.setChecked(true);
    }

    private View.OnClickListener monthClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each month button's tag must hold the month offset as a numeric string, such as "1"
            // for next month; a missing or non-numeric tag throws.
            int offset = Integer.parseInt((String) view.getTag());
            viewModel.sortMonth(offset);
        }
    };

    /**
     * Runs on every category update and replaces the buttons in catWrapper and catButtons.
     */
    private void generateCategoriesButton(ArrayList<AgendaCategory> cats) {
        ChipGroup catWrapper = root.findViewById(R.id.categories_wrapper_view);
        TextView thisWeekTitleTv = root.findViewById(R.id.agenda_sevent_day_tv);
        View agendaWeekView = root.findViewById(R.id.week_agenda_week);
        // Cleared first because this runs on every category update; without it, chips and buttons
        // would pile up.
        catWrapper.removeAllViews();
        catButtons.clear();

        // All button
        FrameLayout flBtn = (FrameLayout)getLayoutInflater().inflate(R.layout.agenda_cat_button, null);
        Button btn = flBtn.findViewById(R.id.agenda_cat_btn);
        catButtons.add(btn);
        btn.setSelected(true);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("FRAPP_LOG", "All touched");
                unselectCatButtons();
                view.setSelected(true);
                thisWeekTitleTv.setVisibility(View.VISIBLE);
                agendaWeekView.setVisibility(View.VISIBLE);
                // Same URL as the default fetch in AgendaViewModel.refreshWeeklyAgenda.
                viewModel.refreshRestAgenda(Config.FRAPP_API_BASE_PATH + "events");
            }
        });
        btn.setText(R.string.Tous);
        catWrapper.addView(flBtn);

        for (AgendaCategory cat: cats) {
            FrameLayout fl = (FrameLayout)getLayoutInflater().inflate(R.layout.agenda_cat_button, null);
            Button b = fl.findViewById(R.id.agenda_cat_btn);
            catButtons.add(b);

            // A category click hides the week section and fetches that category's link; the result
            // still passes through sortMonth(0).
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.v("FRAPP_LOG", cat.link);
                    unselectCatButtons();
                    view.setSelected(true);
                    thisWeekTitleTv.setVisibility(View.GONE);
                    agendaWeekView.setVisibility(View.GONE);
                    viewModel.refreshRestAgenda(cat.link);
                }
            });
            b.setText(cat.name);
            catWrapper.addView(fl);

        }
    }

    private void unselectCatButtons() {
        for (Button btn: catButtons){
            btn.setSelected(false);
        }
    }

    private void setAd(){
        // Set Ad
        AdManagerAdView mAdView = root.findViewById(R.id.agenda_adview);

        AdManagerAdRequest mAdRequest = new AdManagerAdRequest.Builder().build();
        mAdView.setAdSizes(new AdSize(320,160));
        mAdView.loadAd(mAdRequest);
        // Re-applies the persisted language to the context after the ad is requested.
        Lingver.getInstance().setLocale(getContext(), AppModel.getInstance().getPersistantLang());

    }



}
