/*
 * Gives each test helpers to start the home activity through Robolectric, read values under the
 * user's node synchronously, tap drawer items, and inspect or press the latest AlertDialog. Every
 * helper that triggers work idles the main looper afterwards, so posted callbacks have run before
 * the test asserts.
 */
package com.lornera.moneystar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app from its launcher with a fresh in-memory database; reads and writes Users/<uid>. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Read when each test instance is built, so a signed-in user must exist by then.
     */
    protected final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

    @Before
    public void freshDatabase() {
        // Runs before every test and nulls FirebaseDatabase's static instance field, so each test
        // starts from a fresh database.
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
    }

    protected DatabaseReference user(String path) {
        return FirebaseDatabase.getInstance().getReference("Users/" + uid + "/" + path);
    }

    /** The value stored at Users/<uid>/path, read as the app reads it. */
    protected <T> T read(String path, Class<T> type) {
        return snapshot(path).getValue(type);
    }

    protected DataSnapshot snapshot(String path) {
        final List<DataSnapshot> got = new ArrayList<>();
        // The listener only records the snapshot, and idle then runs it. get(0) throws
        // IndexOutOfBoundsException if it never ran, which includes a cancelled read, since
        // onCancelled is ignored.
        user(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                got.add(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return got.get(0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static NavDrawerActivity startHome() {
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // drawer toggle is synced and selectItem(0) has run.
        NavDrawerActivity activity = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps item position of the drawer's list. */
    protected static void drawerItem(NavDrawerActivity activity, int position) {
        ListView list = activity.findViewById(R.id.left_drawer);
        // The child view must already be laid out. The click reaches the list's item listener,
        // which selects the item and closes the drawer.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    protected static AlertDialog dialog() {
        // Null when no alert dialog has been shown yet.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogTitle() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    protected static void press(int whichButton) {
        AlertDialog dialog = dialog();
        // Looks up the button on the latest dialog, so a dialog opened by the click becomes the
        // next result of dialog().
        dialog.getButton(whichButton).performClick();
        idle();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static final int OK = DialogInterface.BUTTON_POSITIVE;
    protected static final int CLOSE = DialogInterface.BUTTON_NEGATIVE;
}
