/*
 * Binds each Wallet in the list to one row of item_wallet_history, showing its task, its amount in
 * rupees and its date. The list is kept by reference, not copied, so changes the caller makes to
 * it show up once the adapter is notified.
 */
package com.lornera.moneystar.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornera.moneystar.R;
import com.lornera.moneystar.model.Wallet;
import com.lornera.moneystar.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * {@link RecyclerView.Adapter} of the wallet credits, one row a day.
 */
public class WalletHistoryListAdapter extends RecyclerView.Adapter<WalletHistoryListAdapter.ViewHolder> {

    private final ArrayList<Wallet> mValues;

    public WalletHistoryListAdapter(ArrayList<Wallet> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallet_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Wallet wallet = mValues.get(position);
        holder.txt_task.setText(wallet.getTask());
        // Amounts use Utils.decimalFormat "#.##" after the rupee sign: 0.8f prints as 0.8 and 2.0f
        // as 2.
        holder.txt_amount.setText("\u20b9 " + Utils.decimalFormat.format(wallet.getAmount()));
        // The timestamp is cast to Long and unboxed, so it must have been read back as a Long of
        // millis. It prints as dd MMM yyyy, the day only.
        holder.txt_date.setText(Utils.simpleDateFormat.format(new Date((long) wallet.getTimestamp())));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txt_task, txt_amount, txt_date;

        public ViewHolder(View view) {
            super(view);
            txt_task = (TextView) view.findViewById(R.id.txt_task);
            txt_amount = (TextView) view.findViewById(R.id.txt_amount);
            txt_date = (TextView) view.findViewById(R.id.txt_date);
        }
    }
}
