package id.co.teldarel.apktdev.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.n;

import id.co.teldarel.apktdev.app.fragment.InfoAppFragment;
import id.co.teldarel.apktdev.app.fragment.InfoUserFragment;

public class InfoPagerAdapter extends n {



    public InfoPagerAdapter(i fm) {
        super(fm);

    }

    @Override
    public int c() {
        return 2;
    }

    /**
     * Position 0 gives a new InfoUserFragment and 1 a new InfoAppFragment; any other position
     * returns null, so c() must stay 2.
     */
    @Override
    public Fragment p(int position) {
        switch(position){
            case 0:
                return new InfoUserFragment();
            case 1:
                return new InfoAppFragment();
        }
        return null;
    }
}
