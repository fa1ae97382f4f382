/*
 * Drives the Daily Bonus screen, drawer item 1, through its intro dialog, three rewarded videos
 * and the final credit, and checks what lands under Users/<uid>. daily_bonus_status counts watched
 * videos, daily_bonus marks the bonus as rewarded, and Wallet gets one 0.6 credit. The other tests
 * cover a closed video, pressing next early, progress restored from the database, and a screen
 * that has been left no longer reacting to changes.
 */
package com.lornera.moneystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.lornera.moneystar.model.Wallet;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DailyBonusTest extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static NavDrawerActivity openDailyBonus() {
        NavDrawerActivity activity = startHome();
        drawerItem(activity, 1);
        return activity;
    }

    /** Waits until Picasso has put a drawable other than before into view; returns its width. */
    private static int loaded(ImageView view, Drawable before) throws InterruptedException {
        // Each round sleeps 10 ms of real time so work on other threads can progress, and advances
        // the main looper 250 ms so posted results are delivered. The 300 rounds cap the sleeping
        // at about 3 s.
        for (int i = 0; i < 300 && (view.getDrawable() == null || view.getDrawable() == before); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotSame(before, view.getDrawable());
        // Returns the bitmap width, which tells the three test images apart, since they are 10, 20
        // and 30 px wide.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static void assertChecks(View root, boolean... checked) {
        int[] ids = {R.id.img1, R.id.img2, R.id.img3};
        for (int i = 0; i < 3; i++) {
            Drawable d = ((ImageView) root.findViewById(ids[i])).getDrawable();
            assertEquals("img" + (i + 1), checked[i],
                    d != null && shadowOf(d).getCreatedFromResId() == R.drawable.check_green);
        }
    }

    private static void watchVideo() {
        assertTrue("a new video shows", dialog().isShowing());
        assertEquals("Rewarded video", dialogTitle());
        press(OK);
    }

    @Test
    public void threeWatchedVideosCreditTheDailyBonus() throws Exception {
        // Writes 10, 20 and 30 px square PNGs to temporary files and stores their file URIs under
        // images/i10, i20 and i30.
        for (int w = 10; w <= 30; w += 10) {
            File png = folder.newFile(w + ".png");
            ImageIO.write(new BufferedImage(w, w, BufferedImage.TYPE_INT_RGB), "png", png);
            FirebaseDatabase.getInstance().getReference("images").child("i" + w).setValue(png.toURI().toString());
        }
        NavDrawerActivity activity = openDailyBonus();
        View root = activity.findViewById(R.id.content_frame);
        ImageView image = root.findViewById(R.id.image_view);
        // The first image shown is the 10 px one, and the intro dialog comes up on top of it.
        assertEquals(10, loaded(image, null));
        assertEquals("Daily Bonus", dialogTitle());
        press(OK);
        watchVideo();
        assertEquals(1L, (long) read("daily_bonus_status", Long.class));
        assertChecks(root, true, false, false);

        for (int n = 2; n <= 3; n++) {
            // The current drawable is kept so that loaded waits for a different image, not the one
            // already shown.
            Drawable before = image.getDrawable();
            root.findViewById(R.id.btn_next).performClick();
            assertEquals(n * 10, loaded(image, before));
            // After the first video, each further one is started by tapping the image.
            image.performClick();
            idle();
            watchVideo();
            assertEquals((long) n, (long) read("daily_bonus_status", Long.class));
            assertChecks(root, true, true, n == 3);
        }

        // After the third video the bonus is marked, exactly one credit exists, and the screen
        // shows its no-task text in place of the image.
        assertTrue(read("daily_bonus", Boolean.class));
        int credits = 0;
        for (DataSnapshot ds : snapshot("Wallet").getChildren()) {
            Wallet credit = ds.getValue(Wallet.class);
            assertEquals("Daily bonus", credit.getTask());
            assertEquals(0.6f, credit.getAmount(), 0f);
            assertFalse(credit.isDebit());
            credits++;
        }
        assertEquals(1, credits);
        assertEquals("Task Completed", dialogTitle());
        assertEquals(View.VISIBLE, root.findViewById(R.id.txt_no_task_available).getVisibility());
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void closedVideoOrEarlyNextCreditNothing() {
        View root = openDailyBonus().findViewById(R.id.content_frame);
        assertEquals("Daily Bonus", dialogTitle());
        press(OK);
        assertEquals("Rewarded video", dialogTitle());
        // Closing the video counts as a failure: nothing is written and no slot is checked.
        press(CLOSE);
        assertTrue(dialog().isShowing());
        assertEquals("Task Failed", dialogTitle());
        assertNull(snapshot("daily_bonus_status").getValue(Object.class));
        assertChecks(root, false, false, false);

        // Next without a watched video only reports Not Completed.
        root.findViewById(R.id.btn_next).performClick();
        assertEquals("Not Completed", dialogTitle());
    }

    @Test
    public void storedProgressIsRestored() {
        // A stored status of 2 restores two checks and skips the intro dialog.
        user("daily_bonus_status").setValue(2);
        View root = openDailyBonus().findViewById(R.id.content_frame);
        assertChecks(root, true, true, false);
        assertNull("no intro once started", dialog());
        assertEquals(View.GONE, root.findViewById(R.id.txt_no_task_available).getVisibility());

        // With daily_bonus also true, a newly opened screen checks all three slots and hides the
        // image.
        user("daily_bonus").setValue(true);
        root = openDailyBonus().findViewById(R.id.content_frame);
        assertChecks(root, true, true, true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.txt_no_task_available).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.image_view).getVisibility());
    }

    @Test
    public void aBonusResetAfterLeavingReachesNoScreen() {
        user("daily_bonus").setValue(true);
        NavDrawerActivity activity = openDailyBonus();
        // Going Home removes the fragment, so resetting daily_bonus afterwards must not open any
        // dialog.
        drawerItem(activity, 0);
        user("daily_bonus").setValue(false);
        idle();
        assertNull(dialog());
    }
}
