/*
 * Feeds a pager with one RadioCoverflowItemFragment per live radio in AppModel, handing each page
 * the shared click callback.
 */
package ch.selrarex.frapp.ui.radios;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ch.selrarex.frapp.models.AppModel;

public class RadioCoverflowPagerAdapter extends FragmentPagerAdapter {

    private ICoverflowItemClickListener mItemClickCallback;

    public RadioCoverflowPagerAdapter(FragmentManager fragmentManager, ICoverflowItemClickListener itemClickCallback) {
        super(fragmentManager);
        mItemClickCallback = itemClickCallback;
    }

    @Override
    public Fragment getItem(int position) {

        // Reads AppModel's list on each call, so position stays valid only while it matches the
        // size getCount reported.
        return RadioCoverflowItemFragment.newInstance(AppModel.getInstance().getLiveRadios().get(position), mItemClickCallback);
    }

    @Override
    public int getCount() {
        return AppModel.getInstance().getLiveRadios().size();
    }
}
