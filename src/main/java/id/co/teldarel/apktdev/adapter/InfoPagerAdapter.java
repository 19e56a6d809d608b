package id.co.teldarel.apktdev.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import id.co.teldarel.apktdev.app.fragment.InfoAppFragment;
import id.co.teldarel.apktdev.app.fragment.InfoUserFragment;

public class InfoPagerAdapter extends FragmentPagerAdapter {



    public InfoPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Position 0 gives a new InfoUserFragment and 1 a new InfoAppFragment; any other position
     * returns null, so getCount() must stay 2.
     */
    @Override
    public Fragment getItem(int position) {
        switch(position){
            case 0:
                return new InfoUserFragment();
            case 1:
                return new InfoAppFragment();
        }
        return null;
    }
}
