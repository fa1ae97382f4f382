/*
 * Opens FullImageActivity the way TaskHomeActivity does, for the first image of a task, and ends
 * its shared-element enter transition by hand so the ad dialog appears. Tests then press the
 * dialog's buttons and check the Users/<uid>/Task_N counts, the Wallet credits, the completion
 * dialog and the TaskHomeActivity started from it. Tasks are preset to 29 impressions, so a single
 * view reaches the thirty that a credit needs.
 */
package com.lornera.moneystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.transition.Transition;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lornera.moneystar.model.UserTask;
import com.lornera.moneystar.model.Wallet;
import com.lornera.moneystar.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class FullImageTest extends AppTestBase {

    private static void assertAdShows() {
        assertTrue("a new ad shows", dialog().isShowing());
        assertEquals("Ad", dialogTitle());
    }

    /** Opens the first image of task as TaskHomeActivity does and ends the enter transition: the ad shows. */
    private static ActivityController<FullImageActivity> open(String task) {
        // The extras match what TaskHomeActivity sends: position 0 and the task name.
        ActivityController<FullImageActivity> controller = Robolectric.buildActivity(FullImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FullImageActivity.class)
                        .putExtra(FullImageActivity.EXTRA_PARAM_ID, 0).putExtra("task", task))
                .setup();
        FullImageActivity activity = controller.get();
        Transition transition = activity.getWindow().getSharedElementEnterTransition();
        // The listeners are copied before the loop, so one that removes itself during
        // onTransitionEnd cannot disturb the iteration.
        List<Transition.TransitionListener> listeners =
                new ArrayList<>(ReflectionHelpers.<List<Transition.TransitionListener>>getField(transition, "mListeners"));
        for (Transition.TransitionListener listener : listeners) {
            listener.onTransitionEnd(transition);
        }
        idle();
        assertAdShows();
        return controller;
    }

    private void assertTask(String task, int click, int impression) {
        UserTask stored = read(task, UserTask.class);
        assertEquals(click, stored.getClick());
        assertEquals(impression, stored.getImpression());
    }

    private Wallet onlyCredit() {
        List<Wallet> credits = new ArrayList<>();
        for (DataSnapshot ds : snapshot("Wallet").getChildren()) {
            credits.add(ds.getValue(Wallet.class));
        }
        assertEquals(1, credits.size());
        return credits.get(0);
    }

    @Test
    public void secondCloseOfTheThirtiethViewCreditsTheTaskAndResetsIt() {
        // Starting from one click and 29 impressions, the first close only shows the ad again, and
        // the second close credits.
        user("Task_1").setValue(new UserTask(1, 29));
        open("Task_1");
        press(CLOSE);
        assertAdShows();
        assertNull(snapshot("Wallet").getValue(Object.class));

        press(CLOSE);
        Wallet credit = onlyCredit();
        assertEquals("Task_1", credit.getTask());
        assertEquals(0.8f, credit.getAmount(), 0f);
        assertFalse(credit.isDebit());
        // The server timestamp comes back as a Long of millis; being within 60,000 ms of now shows
        // it was filled in when written.
        long at = (Long) credit.getTimestamp();
        assertTrue(Math.abs(System.currentTimeMillis() - at) < 60_000);
        // Crediting also resets the task to 0/0, so the next round starts over.
        assertTask("Task_1", 0, 0);

        assertEquals("COMPLETED Task_1", dialogTitle());
        press(OK);
        // OK on the completion dialog returns to TaskHomeActivity with the task name and its
        // number, "1" for Task_1.
        Intent next = nextStarted();
        assertEquals(TaskHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Task_1", next.getStringExtra("task"));
        assertEquals("1", next.getStringExtra("taskId"));
    }

    @Test
    public void aClosedScreenNoLongerCredits() {
        user("Task_1").setValue(new UserTask(1, 29));
        // The first screen is destroyed before any close. Exactly one credit afterwards shows it
        // does not credit alongside the second screen.
        open("Task_1").pause().stop().destroy();
        open("Task_1");
        press(CLOSE);
        press(CLOSE);
        assertEquals("Task_1", onlyCredit().getTask());
    }

    @Test
    public void creditNeedsThirtyImpressionsAndAClickWhereTheCardAsksForOne() {
        // Thirty impressions without a click credit nothing.
        user("Task_3").setValue(new UserTask(0, 29));
        open("Task_3");
        press(CLOSE);
        assertAdShows();
        press(CLOSE);
        assertTask("Task_3", 0, 30);
        assertNull(snapshot("Wallet").getValue(Object.class));

        // "Visit" counts a click, which with 29 impressions credits nothing; the 30th then credits.
        user("Task_2").setValue(new UserTask(0, 29));
        open("Task_2");
        press(OK);
        assertTask("Task_2", 1, 29);
        assertNull(snapshot("Wallet").getValue(Object.class));
        assertAdShows();
        press(CLOSE);
        Wallet credit = onlyCredit();
        assertEquals("Task_2", credit.getTask());
        assertEquals(0.6f, credit.getAmount(), 0f);
        assertTask("Task_2", 0, 0);
        assertEquals("COMPLETED Task_2", dialogTitle());

        // Tasks 2 and 5 need no click.
        user("Wallet").setValue(null);
        user("Task_5").setValue(new UserTask(0, 29));
        open("Task_5");
        press(CLOSE);
        press(CLOSE);
        assertEquals(0.6f, onlyCredit().getAmount(), 0f);
        assertEquals("COMPLETED Task_5", dialogTitle());

        // getAmt pays 0.6 for Task_2 and Task_5 and 0.8 for the rest, matching the credited
        // amounts above.
        float[] amounts = {0.8f, 0.6f, 0.8f, 0.8f, 0.6f, 0.8f};
        for (int n = 1; n <= 6; n++) {
            assertEquals(amounts[n - 1], Utils.getAmt("Task_" + n), 0f);
        }
    }

    @Test
    public void failedReadShowsUnableToProcess() {
        open("Task_1");
        // Finds the listener the screen registered on Users/<uid>/Task_1 through the test
        // database's listeners map, and fails it directly as a denied read would.
        Map<ValueEventListener, String> listeners =
                ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "listeners");
        ValueEventListener taskListener = null;
        for (Map.Entry<ValueEventListener, String> e : listeners.entrySet()) {
            if (e.getValue().equals("Users/" + uid + "/Task_1")) {
                taskListener = e.getKey();
            }
        }
        taskListener.onCancelled(new DatabaseError("Permission denied"));
        // A failed read shows the unable_to_process toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_process),
                ShadowToast.getTextOfLatestToast());
    }
}
