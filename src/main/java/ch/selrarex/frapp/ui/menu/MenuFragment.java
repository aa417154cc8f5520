/*
 * Builds the menu screen. The ViewModel publishes lists of news categories and static pages, and
 * each publication rebuilds the matching list of rows from a shared row layout. The four fixed
 * buttons only navigate. refreshMenu runs on every view creation, so the stored rows appear first
 * and are replaced when the fetches answer.
 */
package ch.selrarex.frapp.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.NewsCategory;
import ch.selrarex.frapp.models.entities.StaticPage;

/**
 * Menu tab: the news categories (each opens the news feed in category mode), the forecast, the
 * notification settings, the podcast episodes and shows, and the static pages.
 */
public class MenuFragment extends Fragment {

    private MenuViewModel viewModel;
    private View root;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the ViewModel and its lists are reused when the view is
        // recreated and survive configuration changes.
        viewModel = new ViewModelProvider(this).get(MenuViewModel.class);
        root = inflater.inflate(R.layout.fragment_menu, container, false);

        // setupBindings looks up views in root, so it must run after inflation.
        setupBindings(inflater);
        viewModel.refreshMenu();

        return root;
    }

    private void setupBindings(LayoutInflater inflater) {
        final LinearLayout categoriesLayout = root.findViewById(R.id.menu_categories_layout);
        final LinearLayout pagesLayout = root.findViewById(R.id.menu_pages_layout);

        viewModel.getNewsCategories().observe(getViewLifecycleOwner(), categories -> {
            // Clears the old rows first; without this, every publication would append the whole
            // list again.
            categoriesLayout.removeAllViews();
            for (NewsCategory category : categories) {
                // Inflated with the parent for its layout params but not attached, since addView
                // attaches it below.
                TextView row = (TextView) inflater.inflate(R.layout.menu_list_item, categoriesLayout, false);
                row.setText(category.realmGet$name());
                row.setOnClickListener(v -> openCategory(category));
                categoriesLayout.addView(row);
            }
        });

        viewModel.getStaticPages().observe(getViewLifecycleOwner(), pages -> {
            pagesLayout.removeAllViews();
            for (StaticPage page : pages) {
                TextView row = (TextView) inflater.inflate(R.layout.menu_list_item, pagesLayout, false);
                row.setText(page.realmGet$title());
                row.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    // The whole page object goes into the bundle under "static_page", which
                    // requires StaticPage to be Serializable.
                    bundle.putSerializable("static_page", page);
                    Navigation.findNavController(root).navigate(R.id.navigation_static_page, bundle);
                });
                pagesLayout.addView(row);
            }
        });

        // These buttons need nothing from the menu lists, so they navigate without a bundle.
        root.findViewById(R.id.menu_forecast_button).setOnClickListener(v ->
                Navigation.findNavController(root).navigate(R.id.navigation_forecast));
        root.findViewById(R.id.menu_settings_button).setOnClickListener(v ->
                Navigation.findNavController(root).navigate(R.id.navigation_settings));
        root.findViewById(R.id.menu_podcasts_button).setOnClickListener(v ->
                Navigation.findNavController(root).navigate(R.id.navigation_podcasts));
        root.findViewById(R.id.menu_podcasts_home_button).setOnClickListener(v ->
                Navigation.findNavController(root).navigate(R.id.navigation_podcasts_home));
    }

    /**
     * The news screen lists the category's articles route under its name; the slug and the sport
     * flag choose the category ads.
     */
    private void openCategory(NewsCategory category) {
        // All keys share the "sorted_news" prefix; the news screen must read exactly these names.
        Bundle bundle = new Bundle();
        bundle.putString("sorted_news", category.realmGet$detail_api_route());
        bundle.putString("sorted_news_title", category.realmGet$name());
        bundle.putString("sorted_news_cat_slug", category.realmGet$slug());
        bundle.putInt("sorted_news_is_sport_category", category.realmGet$is_sport_category());
        Navigation.findNavController(root).navigate(R.id.navigation_news, bundle);
    }
}
