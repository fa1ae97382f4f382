/*
 * Drives the home screen in Robolectric. Each test seeds per-task progress under the user's store,
 * starts the drawer activity, then reads task cards from the view pager and taps them with
 * synthetic touch events. The shared helpers card, text and tap do the paging, reading and
 * tapping; card moves the pager to the wanted task before it searches, because the pager only
 * keeps the current page and its neighbours as children. Other tests walk the drawer positions,
 * and follow the intents that a card and a grid cell start by building each target activity from
 * the captured intent.
 */
package com.lornera.moneystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.lornera.moneystar.fragment.DailyBonusFragment;
import com.lornera.moneystar.fragment.PayTMFragment;
import com.lornera.moneystar.fragment.WalletFragment;
import com.lornera.moneystar.model.UserTask;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

public class HomeTest extends AppTestBase {

    /** The card of "Task n", whichever page of the pager holds it. */
    private static View card(NavDrawerActivity activity, int n) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Pager items are zero-based, so Task 3 is item 2. Passing false switches pages at once
        // instead of animating, and idle lets the pager create the page.
        pager.setCurrentItem(n - 1, false);
        idle();
        // The current page and its neighbours are all children, so the card is matched by its
        // title rather than taken from a child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.text_item).equals("Task " + n)) {
                return page;
            }
        }
        throw new AssertionError("no card for Task " + n);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A down and an up at (5,5), 10 ms apart, form a tap that the view's own touch handling turns
     * into a click. Idle then runs whatever the click queued, such as starting an activity.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void cardsShowStoredProgressAndRedrawOnChange() {
        // UserTask(1, 12) is shown as 12/30 impressions and 1/1 clicks. Task_2 has 30 impressions
        // and 0 clicks, yet is still drawn with its check mark.
        user("Task_1").setValue(new UserTask(1, 12));
        user("Task_2").setValue(new UserTask(0, 30));
        NavDrawerActivity activity = startHome();

        View first = card(activity, 1);
        assertEquals("12/30", text(first, R.id.impression_task_data));
        assertEquals("1/1", text(first, R.id.click_task_data));
        assertEquals(View.GONE, first.findViewById(R.id.check_image).getVisibility());

        View done = card(activity, 2);
        assertEquals(View.VISIBLE, done.findViewById(R.id.check_image).getVisibility());
        tap(done);
        assertNull("a completed task does not open", nextStarted());

        // Tasks 3 to 6 have no stored progress, so each reads 0/30. Task 5 alone has a click
        // target of 0, which makes it read 0/0 instead of 0/1.
        for (int n = 3; n <= 6; n++) {
            View card = card(activity, n);
            assertEquals("0/30", text(card, R.id.impression_task_data));
            assertEquals(n == 5 ? "0/0" : "0/1", text(card, R.id.click_task_data));
        }

        // Writing after the screen is up checks that cards follow live changes. Idle delivers the
        // update, and card() is called again to fetch the redrawn page rather than reuse the old
        // view.
        user("Task_3").setValue(new UserTask(1, 30));
        idle();
        assertEquals("30/30", text(card(activity, 3), R.id.impression_task_data));
        assertEquals(View.VISIBLE, card(activity, 3).findViewById(R.id.check_image).getVisibility());
    }

    @Test
    public void cardTextsUseOpenSansLight() {
        View card = card(startHome(), 1);
        for (int id : new int[] {R.id.text_item, R.id.impression_task_data, R.id.click_task_data}) {
            // Shadow.extract gives Robolectric's record of the typeface, which keeps the asset
            // path the font was created from.
            ShadowLegacyTypeface typeface = Shadow.extract(((TextView) card.findViewById(id)).getTypeface());
            assertEquals("font/OpenSans-Light.ttf", typeface.getFontDescription().getFamilyName());
        }
    }

    @Test
    public void drawerItemsShowTheirScreensWithTheirTitles() {
        NavDrawerActivity activity = startHome();
        // Both arrays are indexed by drawer position. Home puts no fragment in content_frame
        // (null) and shows the view pager instead. Rate us expects PayTMFragment, the screen left
        // by position 3 just before it, so it does not swap the screen. Home is visited last, so
        // the pager is seen hidden on every other item first.
        String[] titles = {"Home", "Daily Bonus", "Wallet", "PayTM", "Rate us"};
        Class<?>[] screens = {null, DailyBonusFragment.class, WalletFragment.class, PayTMFragment.class,
                PayTMFragment.class};
        for (int position : new int[] {1, 2, 3, 4, 0}) {
            drawerItem(activity, position);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(titles[position], activity.getSupportActionBar().getTitle());
            assertEquals(screens[position], shown == null ? null : shown.getClass());
            assertEquals(position == 0 ? View.VISIBLE : View.GONE,
                    activity.findViewById(R.id.view_pager).getVisibility());
        }
    }

    @Test
    public void cardOpensTaskGridAndImageOpensFullImage() {
        // Task 3's card passes both the store key and the bare number to the task screen, each as
        // a string extra.
        tap(card(startHome(), 3));
        Intent taskHome = nextStarted();
        assertEquals(TaskHomeActivity.class.getName(), taskHome.getComponent().getClassName());
        assertEquals("Task_3", taskHome.getStringExtra("task"));
        assertEquals("3", taskHome.getStringExtra("taskId"));

        // The activity is built from the captured intent, so its extras reach it as they would on
        // a real launch.
        TaskHomeActivity grid = Robolectric.buildActivity(TaskHomeActivity.class, taskHome).setup().get();
        GridView gridView = grid.findViewById(R.id.grid_view);
        assertEquals(6, gridView.getAdapter().getCount());
        // Clicking grid position 1 must start the full image with index 1 and the task key. Index
        // 1 shows thumb_2, so thumbnails are numbered from 1.
        gridView.performItemClick(gridView.getChildAt(1), 1, 1);

        Intent fullImage = nextStarted();
        assertEquals(FullImageActivity.class.getName(), fullImage.getComponent().getClassName());
        assertEquals(1, fullImage.getIntExtra(FullImageActivity.EXTRA_PARAM_ID, -1));
        assertEquals("Task_3", fullImage.getStringExtra("task"));

        FullImageActivity image = Robolectric.buildActivity(FullImageActivity.class, fullImage).setup().get();
        ImageView imageView = image.findViewById(R.id.full_image_view);
        assertEquals(R.drawable.thumb_2, shadowOf(imageView.getDrawable()).getCreatedFromResId());
        assertEquals(FullImageActivity.VIEW_NAME_HEADER_IMAGE, imageView.getTransitionName());
        // The up-arrow flag must be set among the action bar's display options.
        assertTrue((image.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertFalse(image.isFinishing());
    }
}
