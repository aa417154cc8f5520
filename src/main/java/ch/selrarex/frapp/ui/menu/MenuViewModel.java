/*
 * Fills both lists synchronously from AppModel at construction. refreshMenu then starts one fetch
 * per list in the app's language. On success, each list is read again from AppModel instead of
 * from the callback, whose Boolean result is ignored.
 */
package ch.selrarex.frapp.ui.menu;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.NewsCategory;
import ch.selrarex.frapp.models.entities.StaticPage;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import java.util.ArrayList;

/**
 * Holds the news categories and static pages listed in the menu; both start from the stored rows
 * and are republished after each fetch.
 */
public class MenuViewModel extends ViewModel {

    private MutableLiveData<ArrayList<NewsCategory>> mNewsCategories = new MutableLiveData<>();
    private MutableLiveData<ArrayList<StaticPage>> mStaticPages = new MutableLiveData<>();

    public MenuViewModel() {
        // setValue needs the main thread; the constructor runs there when the fragment's
        // onCreateView creates the ViewModel.
        mNewsCategories.setValue(AppModel.getInstance().getNewsCategories());
        mStaticPages.setValue(AppModel.getInstance().getStaticPages());
    }

    public void refreshMenu() {
        // The two fetches are independent and may answer in either order; each republishes only
        // its own list.
        ApiServices.getInstance().fetchNewsCategories(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mNewsCategories.setValue(AppModel.getInstance().getNewsCategories());
            }

            // An error leaves the last published list in place, so the menu keeps showing the
            // stored rows.
            @Override
            public void onError(Exception error) {
            }
        }, AppModel.getInstance().getLang());

        ApiServices.getInstance().fetchStaticPages(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mStaticPages.setValue(AppModel.getInstance().getStaticPages());
            }

            @Override
            public void onError(Exception error) {
            }
        }, AppModel.getInstance().getLang());
    }

    public LiveData<ArrayList<NewsCategory>> getNewsCategories() {
        return mNewsCategories;
    }

    public LiveData<ArrayList<StaticPage>> getStaticPages() {
        return mStaticPages;
    }
}
