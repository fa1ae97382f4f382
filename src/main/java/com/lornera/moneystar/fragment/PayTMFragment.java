/*
 * Lets a signed-in user cash out their whole wallet balance to a ten-character mobile number,
 * gated by a per-user redeem level kept in the Firebase Realtime Database. A tap on the pay button
 * validates the number and starts a chain of two single-value reads: first
 * Users/<uid>/redeem_level, then Users/<uid>/Wallet. The wallet entries are summed and compared
 * with the minimum for the current level; if enough, one negative debit entry for the full sum is
 * written, and its success callback records a pending transfer in history, raises the redeem level
 * and shows a confirmation. The pay button stays disabled from the first read until the wallet
 * read answers or either read is cancelled.
 */
package com.lornera.moneystar.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.lornera.moneystar.NavDrawerActivity;
import com.lornera.moneystar.R;
import com.lornera.moneystar.model.History;
import com.lornera.moneystar.model.Wallet;
import com.lornera.moneystar.utils.AppRater;
import com.lornera.moneystar.utils.DialogUtils;
import com.lornera.moneystar.utils.OnTaskCompleteListener;
import com.lornera.moneystar.utils.Utils;

public class PayTMFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String title;

    private static String APP_TITLE = "MONEY STAR";// App Name
    private static String APP_PNAME = "com.lornera.earningstar"; // Package Name

    private Button btn_pay;

    private OnFragmentInteractionListener mListener;
    EditText mobile;

    int DAYS_UNTIL_PROMPT = 3;//Min number of days
    int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches

    public PayTMFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title Parameter 1.
     * @return A new instance of fragment PayTMFragment.
     */
    public static PayTMFragment newInstance(String title) {
        // The title travels in the arguments Bundle, so onCreate only works for instances built
        // here; the no-argument constructor alone leaves getArguments() null.
        PayTMFragment fragment = new PayTMFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a NavDrawerActivity, or the cast on the next line throws.
        title = getArguments().getString("title");
        ((NavDrawerActivity) getActivity()).setToolBarTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pay_tm, container, false);
        mobile = (EditText) view.findViewById(R.id.mobile);
        btn_pay = (Button) view.findViewById(R.id.btn_pay);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.setUpAds(getActivity());
        // The listener reads the field mobile, which onCreateView has already bound because
        // onViewCreated runs after it.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobNo = mobile.getText().toString();
                // Only length is checked, so any ten characters pass, digits or not; an empty
                // field also fails the length test.
                if (mobNo.equals("") || mobNo.length() != 10) {
                    mobile.setError("invalid input");
                } else {
                    getRedeemLevelFromServer(mobNo);
                }
            }
        });

    }

    /**
     * Starts the redeem chain; it ends with calculateWalletSum, which gets the level read here.
     * With no signed-in user the tap does nothing and the button stays enabled.
     */
    private void getRedeemLevelFromServer(final String mobNo) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // One request at a time, so that two taps cannot both pay out the same balance
            btn_pay.setEnabled(false);
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // A single-value read fires once and is not kept, so nothing has to be removed when
            // the view goes away.
            database.getReference("Users").child(user.getUid()).
                    child("redeem_level").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // When the redeem_level node does not exist this is null, which
                    // calculateWalletSum treats as a user who has never redeemed.
                    Long redeem_level = dataSnapshot.getValue(Long.class);
                    calculateWalletSum(redeem_level, user.getUid(), mobNo);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d("ContentValues", "onCancelled: " + databaseError.getMessage());
                    // After the fragment is detached the views must not be touched, so the cancel
                    // path stops at logging.
                    if (getActivity() == null) return;
                    btn_pay.setEnabled(true);
                    Toast.makeText(getActivity(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reads every Wallet child, sums the amounts and picks the tier from redeem_level: null needs
     * 10, 1 needs 15, 2 needs 20, and 3 or more needs 30. On success the new level is the old one
     * plus one, except that 3 and above always become 4, so the 30 tier then repeats for every
     * later redeem.
     */
    private void calculateWalletSum(final Long redeem_level, String userId, final String mobNo) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference("Users").child(userId).
                child("Wallet").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The user left before the answer came: the request is dropped.
                if (getActivity() == null) return;
                // Re-enabled before any write starts, so the button is active again while
                // updateWallet is still running.
                btn_pay.setEnabled(true);
                // An empty Wallet node leaves the sum at 0, which fails every tier and leads to
                // the not-enough-money dialog.
                float sum = 0;
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Wallet wallet = ds.getValue(Wallet.class);
                    sum = sum + wallet.getAmount();
                }
                // Copied to a final local so the anonymous OnTaskCompleteListener classes below
                // can capture it.
                final float walletSum = sum;
                if (redeem_level != null) {
                    // Worked case: level 2 with entries 8.5 and 12.0 gives 20.5, which meets 20,
                    // so 20.5 is debited, "Redeem 3" is recorded and the level becomes 3.
                    if (redeem_level == 1) {
                        if (walletSum >= 15) {
                            // The debit is the negative of the whole sum, not of the tier minimum,
                            // so a successful redeem brings the balance to zero.
                            Utils.updateWallet(getActivity(), new Wallet("PayTm Redeem on " + mobNo,
                                    -walletSum, true, ServerValue.TIMESTAMP), new OnTaskCompleteListener() {
                                @Override
                                public void onSuccess() {
                                    // History, level and dialog are updated only after the wallet
                                    // write reports success, so a failed debit leaves the level
                                    // unchanged and the request can be retried.
                                    Utils.updateHistoryTm(new History("Redeem 2",2,
                                            "PayTm transfer request",mobNo,walletSum,
                                            ServerValue.TIMESTAMP, "pending"));
                                    Utils.updateRedeemLevel(2);
                                    showDialogSuccess(walletSum);
                                    mobile.setText("");
                                }

                                @Override
                                public void onFail() {
                                    // Uses the EditText's context because this callback comes back
                                    // later, when getActivity() may already be null.
                                    Toast.makeText(mobile.getContext(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            showFailDialog(walletSum, "Second Redeem", 15);
                        }
                    } else if (redeem_level == 2) {
                        if (walletSum >= 20) {
                            Utils.updateWallet(getActivity(), new Wallet("PayTm Redeem on " + mobNo,
                                    -walletSum, true, ServerValue.TIMESTAMP), new OnTaskCompleteListener() {
                                @Override
                                public void onSuccess() {
                                    Utils.updateHistoryTm(new History("Redeem 3",3,
                                            "PayTm transfer request",mobNo,walletSum,
                                            ServerValue.TIMESTAMP, "pending"));
                                    Utils.updateRedeemLevel(3); //to update redeem level into 3
                                    showDialogSuccess(walletSum);
                                    mobile.setText("");
                                }

                                @Override
                                public void onFail() {
                                    Toast.makeText(mobile.getContext(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            showFailDialog(walletSum, "Third Redeem", 20);
                        }
                    } else if (redeem_level >= 3) {

                        // Level 4 written below lands in this same branch next time, so the 30
                        // minimum applies from the third redeem onward.
                        if (walletSum >= 30) {
                            Utils.updateWallet(getActivity(), new Wallet("PayTm Redeem on " + mobNo,
                                    -walletSum, true, ServerValue.TIMESTAMP), new OnTaskCompleteListener() {
                                @Override
                                public void onSuccess() {
                                    Utils.updateHistoryTm(new History("Redeem 4",4,
                                            "PayTm transfer request",mobNo,walletSum,
                                            ServerValue.TIMESTAMP, "pending"));
                                    Utils.updateRedeemLevel(4);
                                    showDialogSuccess(walletSum);
                                    mobile.setText("");
                                }

                                @Override
                                public void onFail() {
                                    Toast.makeText(mobile.getContext(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            showFailDialog(walletSum, "Afterward Redeem", 30);
                        }
                    }
                } else {
                    // A null level means no earlier redeem, so the lowest minimum of 10 applies.
                    if (walletSum >= 10) {
                        // The first redeem goes ahead only when AppRater.app_launched returns
                        // false; when it returns true this tap writes nothing and shows no dialog
                        // from this branch.
                        if (!AppRater.app_launched(getActivity())) {
                            Utils.updateWallet(getActivity(), new Wallet("PayTm Redeem on " + mobNo,
                                    -walletSum, true, ServerValue.TIMESTAMP), new OnTaskCompleteListener() {
                                @Override
                                public void onSuccess() {
                                    Utils.updateHistoryTm(new History("Redeem 1",1,
                                            "PayTm transfer request",mobNo,walletSum,
                                            ServerValue.TIMESTAMP, "pending"));
                                    Utils.updateRedeemLevel(1); //to update redeem level into 1
                                    showDialogSuccess(walletSum);
                                    mobile.setText("");
                                }

                                @Override
                                public void onFail() {
                                    Toast.makeText(mobile.getContext(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } else {
                        // Worked case: no level and a sum of 9.99 shows the dialog for the first
                        // level with a minimum of 10.
                        showFailDialog(walletSum, "First Redeem", 10);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("ContentValues", "onCancelled: " + databaseError.getMessage());
                if (getActivity() == null) return;
                btn_pay.setEnabled(true);
                Toast.makeText(getActivity(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called only from the wallet callback after its activity check, so getActivity() is non-null
     * when the builder is created; walletSum is formatted through Utils.decimalFormat.
     */
    private void showFailDialog(float walletSum, String redeem, int redeemAmt) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Not Enough Money")
                .setMessage("You are on " + redeem + " level. You have to collect minimum of \u20b9 "
                        + redeemAmt + " and you current wallet balance is \u20b9 "
                        + Utils.decimalFormat.format(walletSum))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    private void showDialogSuccess(float walletSum) {
        // Runs from an asynchronous write callback, by which time the fragment may have left its
        // activity, so the dialog is skipped then.
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setTitle("Congrats")
                .setMessage("We have received your request. We will add amount \u20b9 "
                        + Utils.decimalFormat.format(walletSum) + " soon. You can track your request in wallet section." +
                        " Thank you for using Earning start. Keep Earning!!!")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    private void updateWalletAmt() {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();

            // Unlike the single-value reads above, addValueEventListener keeps firing on every
            // later change to the Wallet node until it is removed.
            database.getReference("Users").child(user.getUid()).
                    child("Wallet").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    int walletSum = 0;
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        Wallet wallet = ds.getValue(Wallet.class);
                        // Each step is cast to int, so fractional parts are dropped along the way:
                        // adding 0.8 to 0 stays 0.
                        walletSum = (int) (walletSum + wallet.getAmount());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d("ContentValues", "onCancelled: " + databaseError.getMessage());
                    Toast.makeText(getActivity(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void dialograte() {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "apprater", 0);
        // Builds the rating dialog through DialogUtils; its OK action starts an ACTION_VIEW intent
        // for a market details page of the package in APP_PNAME, using getActivity(), so it needs
        // the fragment to be attached.
        DialogUtils.makeDialogRate(getActivity(), "RATE US", "If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!", new DialogUtils.onDialogUtilsOkClick() {
            @Override
            public void onOKClick() {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + APP_PNAME)));
            }
        });
    }

}
