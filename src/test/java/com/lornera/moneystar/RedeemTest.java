/*
 * Tests the redeem screen, which is reached as drawer item 3. Credits are pushed as Wallet
 * entries, and redeem() types a mobile number and clicks pay. Each test then checks what was
 * written back to the store (a debit entry, a history record, redeem_level), or that nothing was,
 * and which dialog shows. Rate-prompt state lives in the apprater shared preferences, which
 * earlierLaunches seeds before the activity starts. That lets a due prompt take the place of the
 * payment until it is answered.
 */
package com.lornera.moneystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ServerValue;
import com.lornera.moneystar.model.History;
import com.lornera.moneystar.model.Wallet;
import com.lornera.moneystar.utils.Utils;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RedeemTest extends AppTestBase {

    private static final String NUMBER = "9876543210";
    private static final String RATE_MESSAGE =
            "If you enjoy using MONEY STAR, please take a moment to rate it. Thanks for your support!";

    private void credits(float... amounts) {
        for (float amount : amounts) {
            // ServerValue.TIMESTAMP asks the store to fill in its own write time, so credits carry
            // no local clock value.
            user("Wallet").push().setValue(new Wallet("Task_1", amount, false, ServerValue.TIMESTAMP));
        }
    }

    /**
     * Backdates the first launch by whole days: daysAgo 4 gives now minus 345,600,000 ms. commit
     * writes synchronously, so the values are in place before the screen reads them.
     */
    private static void earlierLaunches(long count, long daysAgo) {
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", count)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * 86_400_000L).commit();
    }

    private static NavDrawerActivity payTm() {
        NavDrawerActivity activity = startHome();
        drawerItem(activity, 3);
        return activity;
    }

    /**
     * Returns the field so callers can read its error or see it emptied after a payment.
     */
    private static EditText redeem(NavDrawerActivity payTm, String number) {
        EditText mobile = payTm.findViewById(R.id.mobile);
        mobile.setText(number);
        payTm.findViewById(R.id.btn_pay).performClick();
        idle();
        return mobile;
    }

    /**
     * A null level means redeem_level was never written. walletEntries is the number of credits
     * pushed, so any extra debit entry fails the size check.
     */
    private void assertNothingWritten(Long level, int walletEntries) {
        assertEquals(level, read("redeem_level", Long.class));
        assertNull(snapshot("history").getValue(Object.class));
        assertEquals(walletEntries, snapshot("Wallet").getValue(Map.class).size());
    }

    private void assertPaid(long level) {
        assertEquals("Congrats", dialogTitle());
        assertEquals(Long.valueOf(level), read("redeem_level", Long.class));
    }

    private History onlyHistory() {
        return snapshot("history").getChildren().iterator().next().getValue(History.class);
    }

    private static void assertMarketOpened() {
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lornera.earningstar", market.getDataString());
    }

    private static void assertRatePrompt() {
        assertEquals("RATE US", dialogTitle());
        assertEquals(RATE_MESSAGE, String.valueOf(shadowOf(dialog()).getMessage()));
    }

    @Test
    public void invalidNumberIsRejectedAndValidOneRedeemsWholeBalance() {
        // 6.4 + 4.0 = 10.4 is the whole balance that the valid redeem must debit.
        credits(6.4f, 4.0f);
        NavDrawerActivity payTm = payTm();
        // An empty number and a nine-digit one are both refused with a field error. The error is
        // cleared after each, so the next check cannot pass on a stale message.
        for (String bad : new String[] {"", "987654321"}) {
            EditText mobile = redeem(payTm, bad);
            assertEquals("invalid input", String.valueOf(mobile.getError()));
            mobile.setError(null);
        }
        assertNull(dialog());
        assertNothingWritten(null, 2);

        EditText mobile = redeem(payTm, NUMBER);
        Wallet debit = null;
        // The debit is found by its flag, since push keys give no fixed order. Its amount is the
        // negated balance, -10.4, compared within 1e-4 because float sums are inexact.
        for (DataSnapshot ds : snapshot("Wallet").getChildren()) {
            Wallet wallet = ds.getValue(Wallet.class);
            if (wallet.isDebit()) debit = wallet;
        }
        assertEquals("PayTm Redeem on " + NUMBER, debit.getTask());
        assertEquals(-10.4f, debit.getAmount(), 1e-4);
        History history = onlyHistory();
        assertEquals("Redeem 1", history.getType());
        assertEquals("PayTm transfer request", history.getNote());
        assertEquals(NUMBER, history.getMobile());
        assertEquals(10.4f, history.getCoin(), 1e-4);
        assertEquals("pending", history.getStatus());
        assertTrue(history.getTimestamp() instanceof Long);
        // The first redeem moves redeem_level from absent to 1, and the number field is emptied
        // afterwards.
        assertPaid(1);
        assertEquals("", mobile.getText().toString());
    }

    @Test
    public void laterRedeemsNeedTheLevelsMinimum() {
        NavDrawerActivity payTm = payTm();
        String[] names = {"Second Redeem", "Third Redeem", "Afterward Redeem"};
        // At levels 1, 2 and 3 the next redeem needs at least 15, 20 and 30. Each round seeds the
        // level and a balance 0.005 short, for example 14.995 at level 1, which must be refused.
        int[] minimums = {15, 20, 30};
        for (int level = 1; level <= 3; level++) {
            user("Wallet").setValue(null);
            user("redeem_level").setValue(level);
            float balance = minimums[level - 1] - 0.005f;
            credits(balance);
            redeem(payTm, NUMBER);
            assertEquals("Not Enough Money", dialogTitle());
            String message = String.valueOf(shadowOf(dialog()).getMessage());
            assertTrue(message, message.contains(names[level - 1]));
            assertTrue(message, message.contains("\u20b9 " + minimums[level - 1] + " "));
            // The message ends with the balance in Utils.decimalFormat, so the check formats with
            // it too instead of using a literal.
            assertTrue(message, message.endsWith("\u20b9 " + Utils.decimalFormat.format(balance)));
            assertNothingWritten((long) level, 1);
        }
        // At level 3 with exactly 30, the redeem passes, records Redeem 4 and sets redeem_level to
        // 4.
        user("Wallet").setValue(null);
        credits(30f);
        redeem(payTm, NUMBER);
        assertPaid(4);
        History history = onlyHistory();
        assertEquals("Redeem 4", history.getType());
        assertEquals(30f, history.getCoin(), 1e-4);

        // Level 4 and up redeem as level 3 does.
        credits(30f);
        // Dismissing the first Congrats dialog lets the isShowing check below prove that a new one
        // appeared.
        dialog().dismiss();
        redeem(payTm, NUMBER);
        assertPaid(4);
        assertTrue(dialog().isShowing());
        assertEquals(2, snapshot("history").getValue(Map.class).size());
    }

    @Test
    public void aSecondTapBeforeTheFirstEndsDoesNotPayAgain() {
        credits(10f);
        NavDrawerActivity payTm = payTm();
        ((EditText) payTm.findViewById(R.id.mobile)).setText(NUMBER);
        View pay = payTm.findViewById(R.id.btn_pay);
        // The click handler runs now, but the payment finishes only when idle runs the queued
        // work. In between, the button must already be disabled, and it is enabled again once the
        // payment completes.
        pay.performClick();
        assertFalse("a second tap finds the button off", pay.isEnabled());
        idle();
        assertPaid(1);
        assertTrue(pay.isEnabled());
    }

    @Test
    public void leavingBeforeTheAnswerDropsTheRequest() {
        credits(10f);
        NavDrawerActivity payTm = payTm();
        ((EditText) payTm.findViewById(R.id.mobile)).setText(NUMBER);
        // Leaving for Home before the test idles after the click must drop the pending payment: no
        // dialog shows, and only the one credit stays in the store.
        payTm.findViewById(R.id.btn_pay).performClick();
        drawerItem(payTm, 0);
        assertNull(dialog());
        assertNothingWritten(null, 1);
    }

    @Test
    public void dueRatePromptHoldsTheRedeemAndOkOpensTheMarket() {
        // Two earlier launches and a first launch four days back make the prompt due. The first
        // redeem therefore shows the prompt and writes nothing.
        earlierLaunches(2, 4);
        credits(6.4f, 4.0f);
        NavDrawerActivity payTm = payTm();
        redeem(payTm, NUMBER);
        assertRatePrompt();
        assertNothingWritten(null, 2);

        // OK opens the app's store listing. The redeem is then tried again and pays, so an
        // answered prompt no longer blocks it.
        press(OK);
        assertMarketOpened();
        redeem(payTm, NUMBER);
        assertPaid(1);
    }

    @Test
    public void ratePromptWaitsThreeDaysAfterTheFirstLaunch() {
        // Five launches, but the first was only one day ago. The age rule alone holds the prompt
        // back, so the redeem pays at once.
        earlierLaunches(5, 1);
        credits(10f);
        NavDrawerActivity payTm = payTm();
        redeem(payTm, NUMBER);
        assertPaid(1);
    }

    @Test
    public void drawerRateUsShowsThePromptAndOkOpensTheMarket() {
        NavDrawerActivity activity = startHome();
        drawerItem(activity, 4);
        assertRatePrompt();
        press(OK);
        assertMarketOpened();
    }
}
