/*
 * Builds the home screen. It loads the banner ad, wires a drawer toggle and a drawer list filled
 * from R.array.drawer_items, and shows a pager of task cards fed from a map of Task_1 to Task_6. A
 * live listener on Users/<uid> refills that map whenever the user's node changes, then asks the
 * pager to redraw. Drawer taps go through selectItem, which either puts a fragment in
 * content_frame and hides the pager, or removes that fragment and shows the pager again. onCreate
 * ends on item 0, Home.
 */
package com.lornera.moneystar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lornera.moneystar.adapters.HorizontalPagerAdapter;
import com.lornera.moneystar.fragment.DailyBonusFragment;
import com.lornera.moneystar.fragment.PayTMFragment;
import com.lornera.moneystar.fragment.WalletFragment;
import com.lornera.moneystar.model.UserTask;
import com.lornera.moneystar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: the six task cards, and a drawer with Home, Daily Bonus, Wallet, PayTM and Rate us.
 */
public class NavDrawerActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ViewPager viewPager;
    private HorizontalPagerAdapter pagerAdapter;
    private String[] drawerItems;

    /**
     * Keyed Task_1 to Task_6 and holding all six after every resetTasks. It is passed to the pager
     * adapter once and from then on is changed in place, never replaced.
     */
    private final Map<String, UserTask> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_drawer);
        Utils.setUpAds(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerItems = getResources().getStringArray(R.array.drawer_items);
        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, drawerItems));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // resetTasks runs before the adapter is built, so the pager starts with six 0/0 entries.
        // loadTasks runs after pagerAdapter is assigned because its callback calls
        // notifyDataSetChanged on it.
        resetTasks();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new HorizontalPagerAdapter(this, false, map);
        viewPager.setAdapter(pagerAdapter);
        loadTasks();

        selectItem(0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the drawer icon to the drawer's open or closed state once the activity has been
        // restored.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button to open or close the drawer; any other item
        // goes to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    // A task that is not in the database counts 0/0
    private void resetTasks() {
        for (int i = 1; i <= 6; i++) {
            map.put("Task_" + i, new UserTask(0, 0));
        }
    }

    private void loadTasks() {
        // Requires a signed-in user, since getUid is called on the current user. The listener
        // stays registered: it fires once with the current data and again on every change under
        // Users/<uid>.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseDatabase.getInstance().getReference("Users").child(user.getUid())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Clearing first makes a task deleted from the database fall back to 0/0
                        // instead of keeping its old counts. For example, a snapshot holding only
                        // Task_2 {click 1, impression 5} and Wallet leaves Task_2 at 1/5 and the
                        // other five at 0/0.
                        resetTasks();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            // Only the six task keys are taken; siblings such as Wallet, history
                            // or daily_bonus are skipped.
                            if (map.containsKey(ds.getKey())) {
                                map.put(ds.getKey(), ds.getValue(UserTask.class));
                            }
                        }
                        pagerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(NavDrawerActivity.this, R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void selectItem(int position) {
        // position comes from the drawer list, so it indexes drawerItems. The item's text becomes
        // the toolbar title at Home and the fragment's title elsewhere.
        String title = drawerItems[position];
        if (position == 0) {
            // Going Home removes whatever fragment sits in content_frame, so that screen is gone
            // rather than just hidden behind the pager.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (current != null) {
                getSupportFragmentManager().beginTransaction().remove(current).commitNow();
            }
            viewPager.setVisibility(View.VISIBLE);
            setToolBarTitle(title);
            return;
        }

        Fragment fragment;
        // Position 1 opens Daily Bonus, 2 the wallet, and every other position, including 3 and 4,
        // a PayTM fragment.
        if (position == 1) {
            fragment = DailyBonusFragment.newInstance(title);
        } else if (position == 2) {
            fragment = WalletFragment.newInstance(title);
        } else {
            fragment = PayTMFragment.newInstance(title);
        }
        viewPager.setVisibility(View.GONE);
        // commitNow applies the replace synchronously, so the fragment is already attached when
        // the lines below run.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();

        // Rate us shows the PayTM screen with the rating prompt
        if (position == 4) {
            ((PayTMFragment) fragment).dialograte();
        }
    }

    public void setToolBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
