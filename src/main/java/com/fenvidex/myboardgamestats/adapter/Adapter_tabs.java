package com.fenvidex.myboardgamestats.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Páginas de un ViewPager2 en el orden en que se añaden; los títulos los lleva quien las añade.
 */
public class Adapter_tabs extends FragmentStateAdapter
{
    List<Fragment> paginas = new ArrayList<>();

    public Adapter_tabs(@NonNull Fragment fragment)
    {
        super(fragment);
    }

    public void addTab(Fragment fragment)
    {
        paginas.add(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position)
    {
        return paginas.get(position);
    }

    @Override
    public int getItemCount()
    {
        return paginas.size();
    }
}
