/*
 * Shows two swipeable pages with matching tabs, the first from Fragment_Save and the second from
 * Fragment_Draft, under a toolbar whose navigation button closes the screen. The pager adapter
 * supplies both the fragments and the tab labels. TabLayout reads those labels when it is linked
 * to the pager, so the adapter has to be set before setupWithViewPager.
 */
package brinoria.offline.personal.official.letter.templates.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import brinoria.offline.personal.official.letter.templates.Fragments.Fragment_Draft;
import brinoria.offline.personal.official.letter.templates.Fragments.Fragment_Save;
import brinoria.offline.personal.official.letter.templates.R;

/**
 * The saved files: a "PDF" tab (Fragment_Save) and a "Drafts" tab (Fragment_Draft).
 */
public class View_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter keeps the fragment it gets for each position, so a new
                // instance is made here only when that page is first needed.
                return position == 0 ? new Fragment_Save() : new Fragment_Draft();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Every position other than 0 is labelled "Drafts", matching getItem, which
                // likewise treats any non-zero position as the second page.
                return position == 0 ? "PDF" : "Drafts";
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
