/*
 * Tests the wallet screen, reached as drawer item 2, and its three tabs: per-task earnings, wallet
 * credits grouped by day, and redeem history. Records are seeded in the store before the screen
 * starts. tab() clicks a tab and checks its highlight. rows() confirms the list is shown rather
 * than the empty state, then lays it out by hand so its children exist to be read. The last tests
 * check that the list follows new records and that the screen's database listener is dropped when
 * it is left.
 */
package com.lornera.moneystar;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lornera.moneystar.model.History;
import com.lornera.moneystar.model.UserTask;
import com.lornera.moneystar.model.Wallet;
import com.lornera.moneystar.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class WalletTest extends AppTestBase {

    private static final int[] TABS = {R.id.tab_1, R.id.tab_2, R.id.tab_3};
    /**
     * GregorianCalendar months are zero-based, so 2 is the third month. Both instants fall at 9:00
     * local time, two days apart, so they land in separate day rows.
     */
    private static final long DAY_A = new GregorianCalendar(2024, 2, 5, 9, 0).getTimeInMillis();
    private static final long DAY_B = new GregorianCalendar(2024, 2, 7, 9, 0).getTimeInMillis();

    private static NavDrawerActivity wallet() {
        NavDrawerActivity activity = startHome();
        drawerItem(activity, 2);
        return activity;
    }

    /** Clicks tab n (1..3); only it is highlighted. */
    private static void tab(NavDrawerActivity activity, int n) {
        activity.findViewById(TABS[n - 1]).performClick();
        idle();
        // Only the clicked tab may be coloured colorAccent; the other two must be plain white.
        for (int i = 1; i <= 3; i++) {
            int color = ((ColorDrawable) activity.findViewById(TABS[i - 1]).getBackground()).getColor();
            assertEquals(i == n ? activity.getColor(R.color.colorAccent) : Color.WHITE, color);
        }
    }

    private static RecyclerView rows(NavDrawerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.ll_empty));
        // Measuring and laying out at a fixed 1000 by 2000 pixels makes the RecyclerView bind its
        // rows now, so getChildCount counts them.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static int visibility(NavDrawerActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void entry(String task, float amount, boolean debit, long time) {
        user("Wallet").push().setValue(new Wallet(task, amount, debit, time));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void earningsTabShowsWhatEachTaskEarned() {
        user("Task_1").setValue(new UserTask(1, 30));
        user("Task_2").setValue(new UserTask(0, 30));
        user("Task_3").setValue(new UserTask(0, 30));
        user("daily_bonus").setValue(true);
        NavDrawerActivity activity = wallet();
        View earnings = activity.findViewById(R.id.ll_wallet_1);
        // The same UserTask(0, 30) yields 0.6 for Task 2 but 0 for Task 3, so the earning follows
        // each task's own rules, not the counts alone.
        assertEquals("Earning : 0.8", text(earnings, R.id.txt_timestamp1));
        assertEquals("Earning : 0.6", text(earnings, R.id.txt_timestamp2));
        assertEquals("Earning : 0", text(earnings, R.id.txt_timestamp3));
        assertEquals("Earning : 0.6", text(earnings, R.id.txt_timestamp7));
        // This tab uses the ll_wallet_1 layout, so the list stays hidden.
        assertEquals(View.GONE, visibility(activity, R.id.list));
    }

    @Test
    public void walletTabShowsCreditsOneRowADay() {
        // Day A's two credits (0.8 + 0.6 = 1.4) merge into one row that lists both task names in
        // insertion order. The debit on day B is left out, so day B shows only Task_3's 0.8.
        entry("Task_1", 0.8f, false, DAY_A);
        entry("Daily bonus", 0.6f, false, DAY_A + 3600_000);
        entry("Task_3", 0.8f, false, DAY_B);
        entry("PayTm Redeem on 9876543210", -2.2f, true, DAY_B);
        NavDrawerActivity activity = wallet();
        tab(activity, 2);
        RecyclerView rows = rows(activity);
        assertEquals(2, rows.getChildCount());
        View dayA = rows.getChildAt(0);
        View dayB = rows.getChildAt(1);
        assertEquals("Task_1, Daily bonus", text(dayA, R.id.txt_task));
        assertEquals("\u20b9 1.4", text(dayA, R.id.txt_amount));
        assertEquals(Utils.simpleDateFormat.format(new Date(DAY_A)), text(dayA, R.id.txt_date));
        assertEquals("Task_3", text(dayB, R.id.txt_task));
        assertEquals("\u20b9 0.8", text(dayB, R.id.txt_amount));
        assertEquals(Utils.simpleDateFormat.format(new Date(DAY_B)), text(dayB, R.id.txt_date));
    }

    @Test
    public void redeemTabListsRequestsWithColouredStatus() {
        user("history").push().setValue(new History("Redeem 1", 1, "PayTm transfer request", "9876543210",
                10.4f, DAY_A, "pending"));
        // The pending status is drawn in #ff3d00, while Panding gets #00c853. A coin of 15f is
        // expected as the text 15.0.
        user("history").push().setValue(new History("Redeem 2", 2, "Paid", "9123456780", 15f, DAY_B, "Panding"));
        NavDrawerActivity activity = wallet();
        tab(activity, 3);
        RecyclerView rows = rows(activity);
        assertEquals(2, rows.getChildCount());
        String[][] expected = {
            {"9876543210", "10.4", "Redeem 1", "PayTm transfer request", "pending", "#ff3d00"},
            {"9123456780", "15.0", "Redeem 2", "Paid", "Panding", "#00c853"}};
        int[] ids = {R.id.mobile_history, R.id.txt_coin, R.id.type1, R.id.note1, R.id.status1};
        // Times are checked in local time, the same default zone that DAY_A and DAY_B were built
        // in.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int r = 0; r < 2; r++) {
            View row = rows.getChildAt(r);
            for (int i = 0; i < ids.length; i++) assertEquals(expected[r][i], text(row, ids[i]));
            assertEquals(time.format(new Date(r == 0 ? DAY_A : DAY_B)), text(row, R.id.time1));
            TextView status = row.findViewById(R.id.status1);
            assertEquals(Color.parseColor(expected[r][5]), status.getCurrentTextColor());
        }

        // Going back to tab 1 hides the list and shows the earnings layout again.
        tab(activity, 1);
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_wallet_1));
        assertEquals(View.GONE, visibility(activity, R.id.list));
    }

    @Test
    public void tabsWithoutRecordsShowTheEmptyState() {
        // Only a debit exists. The wallet tab lists only credits and the redeem tab lists history,
        // so both tabs show the empty state. Each round starts a fresh activity.
        entry("PayTm Redeem on 9876543210", -2.2f, true, DAY_B);
        for (int n = 2; n <= 3; n++) {
            NavDrawerActivity activity = wallet();
            tab(activity, n);
            assertEquals(View.VISIBLE, visibility(activity, R.id.ll_empty));
            assertEquals(View.GONE, visibility(activity, R.id.list));
            assertEquals(View.GONE, visibility(activity, R.id.ll_wallet_1));
            // Tab 1 never shows the empty state.
            tab(activity, 1);
            assertEquals(View.GONE, visibility(activity, R.id.ll_empty));
        }
    }

    @Test
    public void shownListFollowsNewRecords() {
        entry("Task_1", 0.8f, false, DAY_A);
        NavDrawerActivity activity = wallet();
        tab(activity, 2);
        assertEquals(1, rows(activity).getChildCount());
        // A record pushed while tab 2 is showing must reach the list after idle, without the tab
        // being selected again.
        entry("Task_3", 0.8f, false, DAY_B);
        idle();
        assertEquals(2, rows(activity).getChildCount());
    }

    @Test
    public void recreatedViewShowsTheListAndLeavingStopsListening() {
        entry("Task_1", 0.8f, false, DAY_A);
        NavDrawerActivity activity = wallet();
        // Reads the database instance's private listeners map by reflection, to count its live
        // value listeners.
        Map<ValueEventListener, String> listeners =
                ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "listeners");
        int listening = listeners.size();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment wallet = fragments.findFragmentById(R.id.content_frame);
        // Detaching and attaching destroys and recreates the fragment's view. The list must fill
        // again, and the listener count must stay the same, so no second listener piles up.
        fragments.beginTransaction().detach(wallet).commitNow();
        fragments.beginTransaction().attach(wallet).commitNow();
        idle();
        assertEquals(1, rows(activity).getChildCount());
        assertEquals(listening, listeners.size());
        // Leaving for Home removes exactly one listener.
        drawerItem(activity, 0);
        assertEquals(listening - 1, listeners.size());
    }
}
