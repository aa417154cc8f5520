/*
 * Filters the shared app model's news categories down to those whose group is "news" and publishes
 * them through LiveData; observers get a list only after requestCategories has been called.
 */
package ch.selrarex.frapp.ui.menu;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.NewsCategory;

import java.util.ArrayList;

public class SettingsViewModel extends ViewModel {
    private MutableLiveData<ArrayList<NewsCategory>> mNewsCategories = new MutableLiveData<>();

    public void requestCategories() {
        ArrayList<NewsCategory> categories = new ArrayList<>();
        for (NewsCategory cat : AppModel.getInstance().getNewsCategories()) {
            if (cat.realmGet$group().equals("news")) {
                categories.add(cat);
            }
        }
        // The list is rebuilt on every call and may be empty when no category matches; setValue
        // requires the main thread.
        mNewsCategories.setValue(categories);
    }

    public LiveData<ArrayList<NewsCategory>> getNewsCategories() {
        return mNewsCategories;
    }
}
