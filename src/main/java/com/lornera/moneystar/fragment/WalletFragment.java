/*
 * Shows a signed-in user's account in three tabs: a panel of per-task earnings, a list of daily
 * credit totals, and the redeem history. One persistent value listener on the user's whole
 * Users/<uid> node rebuilds both lists and the earnings labels every time anything under that node
 * changes. The list fields live on the fragment instance, not on the view, so data loaded earlier
 * survives a view rebuild and is shown at once while a fresh load starts. The tab handler swaps
 * which adapter the single RecyclerView uses and whether the list or the empty view is visible.
 * onDestroyView removes the listener stored in walletListener.
 */
package com.lornera.moneystar.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lornera.moneystar.NavDrawerActivity;
import com.lornera.moneystar.R;
import com.lornera.moneystar.adapters.MyHistoryListAdapter;
import com.lornera.moneystar.adapters.WalletHistoryListAdapter;
import com.lornera.moneystar.model.History;
import com.lornera.moneystar.model.UserTask;
import com.lornera.moneystar.model.Wallet;
import com.lornera.moneystar.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A fragment representing a list of Items.
 */
public class WalletFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Daily credit summaries for the second tab, filled only in loadListFromServer and cleared at
     * the start of each update.
     */
    private ArrayList<Wallet> list = new ArrayList<>();
    /**
     * Entries from the history node for the third tab, rebuilt in full on every update.
     */
    private ArrayList<History> listRedeem = new ArrayList<>();

    RecyclerView.Adapter redeemAdapter;
    TextView tab1;
    TextView tab2;
    TextView tab3;

    RecyclerView.Adapter historyAdapter;
    private TextView earning1;
    private TextView earning2;
    private TextView earning3;
    private TextView earning4;
    private TextView earning5;
    private TextView earning6;
    private TextView earning7;
    private LinearLayout ll_wallet_1;
    private ViewGroup ll_empty;
    private ProgressBar progressEmpty;
    private RecyclerView recyclerView;
    private OnListFragmentInteractionListener mListener;
    private String title;
    /**
     * Kept so onDestroyView can detach the listener that loadListFromServer registers; each view
     * creation registers a new one.
     */
    private ValueEventListener walletListener;

    public WalletFragment() {
    }

    @SuppressWarnings("unused")
    public static WalletFragment newInstance(String title) {
        WalletFragment fragment = new WalletFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are set only by newInstance, and the host must be a NavDrawerActivity for the
        // cast below.
        title = getArguments().getString("title");
        ((NavDrawerActivity) getActivity()).setToolBarTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        Utils.setUpAds(getActivity());
        ll_empty = (ViewGroup) view.findViewById(R.id.ll_empty);
        progressEmpty = (ProgressBar) view.findViewById(R.id.progress_empty);
        ll_wallet_1 = (LinearLayout) view.findViewById(R.id.ll_wallet_1);
        earning1 = (TextView) view.findViewById(R.id.txt_timestamp1);
        earning2 = (TextView) view.findViewById(R.id.txt_timestamp2);
        earning3 = (TextView) view.findViewById(R.id.txt_timestamp3);
        earning4 = (TextView) view.findViewById(R.id.txt_timestamp4);
        earning5 = (TextView) view.findViewById(R.id.txt_timestamp5);
        earning6 = (TextView) view.findViewById(R.id.txt_timestamp6);
        earning7 = (TextView) view.findViewById(R.id.txt_timestamp7);
        tab1 = (TextView) view.findViewById(R.id.tab_1);
        tab2 = (TextView) view.findViewById(R.id.tab_2);
        tab3 = (TextView) view.findViewById(R.id.tab_3);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        // Set up the list and its adapters
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Both adapters wrap the field lists themselves, so clearing and refilling those lists
        // followed by notifyDataSetChanged is enough to refresh whichever adapter is attached.
        redeemAdapter = new MyHistoryListAdapter(listRedeem);
        historyAdapter = new WalletHistoryListAdapter(list);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty list means nothing has loaded yet; no adapter is attached until a tab is
        // tapped.
        if (list.size() == 0) {
            loadListFromServer();
        } else {
            // Data from an earlier view is shown at once with the daily-credit adapter, and a
            // fresh listener is still added so later changes come through.
            progressEmpty.setVisibility(View.GONE);
            recyclerView.setAdapter(historyAdapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            loadListFromServer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal is on the same Users/<uid> reference the listener was added to; it needs a
        // signed-in user at this point.
        FirebaseDatabase.getInstance().getReference("Users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeEventListener(walletListener);
    }

    private void loadListFromServer() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Listens on the whole user node instead of its children one by one, so a change to any
        // task, the bonus, the wallet or the history makes onDataChange walk every child again.
        walletListener = database.getReference("Users").child(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Both lists are cleared before the loop, so a repeated callback replaces their
                // contents instead of appending duplicates.
                progressEmpty.setVisibility(View.GONE);
                if (list != null) {
                    list.clear();
                }
                listRedeem.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    if (ds.getKey().equals("Task_1")) {
                        UserTask userTask = ds.getValue(UserTask.class);
                        // Tasks 1, 3, 4 and 6 show 0.8 only when there is at least one click and
                        // at least 30 impressions; otherwise 0.
                        if (userTask.getClick() >= 1 && userTask.getImpression() >= 30) {
                            earning1.setText("Earning : 0.8");
                        } else {
                            earning1.setText("Earning : 0");
                        }
                    } else if (ds.getKey().equals("Task_2")) {
                        UserTask userTask = ds.getValue(UserTask.class);
                        // Tasks 2 and 5 accept any click count of zero or more, so in practice
                        // only the 30-impression minimum decides between 0.6 and 0.
                        if (userTask.getClick() >= 0 && userTask.getImpression() >= 30) {
                            earning2.setText("Earning : 0.6");
                        } else {
                            earning2.setText("Earning : 0");
                        }
                    } else if (ds.getKey().equals("Task_3")) {
                        UserTask userTask = ds.getValue(UserTask.class);
                        if (userTask.getClick() >= 1 && userTask.getImpression() >= 30) {
                            earning3.setText("Earning : 0.8");
                        } else {
                            earning3.setText("Earning : 0");
                        }
                    } else if (ds.getKey().equals("Task_4")) {
                        UserTask userTask = ds.getValue(UserTask.class);
                        if (userTask.getClick() >= 1 && userTask.getImpression() >= 30) {
                            earning4.setText("Earning : 0.8");
                        } else {
                            earning4.setText("Earning : 0");
                        }
                    } else if (ds.getKey().equals("Task_5")) {
                        UserTask userTask = ds.getValue(UserTask.class);
                        if (userTask.getClick() >= 0 && userTask.getImpression() >= 30) {
                            earning5.setText("Earning : 0.6");
                        } else {
                            earning5.setText("Earning : 0");
                        }
                    } else if (ds.getKey().equals("Task_6")) {
                        UserTask userTask = ds.getValue(UserTask.class);
                        if (userTask.getClick() >= 1 && userTask.getImpression() >= 30) {
                            earning6.setText("Earning : 0.8");
                        } else {
                            earning6.setText("Earning : 0");
                        }
                    } else if (ds.getKey().equals("daily_bonus")) {
                        Boolean isRewardEarned = ds.getValue(Boolean.class);
                        // The stored Boolean is unboxed here, so a true value shows 0.6 and false
                        // shows 0.
                        if (isRewardEarned) {
                            earning7.setText("Earning : 0.6");
                        } else {
                            earning7.setText("Earning : 0");
                        }
                    } else if (ds.getKey().equals("Wallet")) {
                        // Credits are grouped per day, summing amounts and joining task names
                        Map<String, Wallet> map = new LinkedHashMap<String, Wallet>();
                        for (DataSnapshot datas : ds.getChildren()) {
                            Wallet wallet = datas.getValue(Wallet.class);
                            // Debit entries, such as redeem payouts, are left out, so this tab
                            // lists credits only.
                            if (!wallet.isDebit()) {
                                String dateS = Utils.simpleDateFormat.format(new Date(((long) wallet.getTimestamp())));
                                if (!map.containsKey(dateS)) {
                                    // The first Wallet of a day is stored as is and later credits
                                    // are added into that same object.
                                    map.put(dateS, wallet);
                                } else {
                                    Wallet wall = map.get(dateS);
                                    // Worked case: credits of 0.8 for task A and 0.6 for task B on
                                    // the same day become one entry of 1.4 with task text "A, B".
                                    float amt = wallet.getAmount() + wall.getAmount();
                                    String tasks = wall.getTask() + ", " + wallet.getTask();
                                    wall.setAmount(amt);
                                    wall.setTask(tasks);
                                }
                            }
                        }
                        for (Map.Entry<String, Wallet> entry : map.entrySet()) {
                            list.add(entry.getValue());
                        }
                    } else if (ds.getKey().equals("history")) {
                        for (DataSnapshot datas : ds.getChildren()) {
                            History history = datas.getValue(History.class);
                            // Entries are added in the order the history node's children are
                            // returned.
                            listRedeem.add(history);
                        }
                    }
                }
                // Both adapters are notified whether or not they are attached, so whichever tab is
                // open picks up the new data.
                historyAdapter.notifyDataSetChanged();
                redeemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancel the spinner still goes away, so the screen is not left loading; the
                // lists keep their previous contents.
                progressEmpty.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tab_1:
                // The tapped tab gets the accent colour and the other two go white, so exactly one
                // tab looks selected.
                tab1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                tab2.setBackgroundColor(Color.WHITE);
                tab3.setBackgroundColor(Color.WHITE);
                // The first tab shows only the earnings panel; the list and the empty view are
                // both hidden.
                ll_wallet_1.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                ll_empty.setVisibility(View.GONE);
                break;

            case R.id.tab_2:
                tab2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                tab1.setBackgroundColor(Color.WHITE);
                tab3.setBackgroundColor(Color.WHITE);
                ll_wallet_1.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The RecyclerView is shared, so each list tab attaches its own adapter before
                // showing it.
                recyclerView.setAdapter(historyAdapter);
                // The choice between list and empty view is made at tap time; a later data update
                // only notifies the adapters and does not switch these views.
                if (list.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                }

                break;

            case R.id.tab_3:
                tab3.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                tab2.setBackgroundColor(Color.WHITE);
                tab1.setBackgroundColor(Color.WHITE);
                ll_wallet_1.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Same as the second tab, but with the redeem-history adapter and listRedeem
                // deciding whether the empty view appears.
                recyclerView.setAdapter(redeemAdapter);
                if (listRedeem.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                }

                break;
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(final ArrayList<Wallet> dataList, int position);
    }


}
