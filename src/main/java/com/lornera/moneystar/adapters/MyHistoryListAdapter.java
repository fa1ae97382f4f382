/*
 * Shows a list of History records in a RecyclerView, one row per record. Each row pairs a fixed
 * label with its value for type, note, time and status, and also shows the mobile number and coin
 * amount. The list passed to the constructor is kept by reference, so callers that change it must
 * notify the adapter before the rows reflect it.
 */
package com.lornera.moneystar.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornera.moneystar.R;
import com.lornera.moneystar.model.History;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display a {@link History}.
 */
public class MyHistoryListAdapter extends RecyclerView.Adapter<MyHistoryListAdapter.ViewHolder> {

    /**
     * The same list object the caller passed; getItemCount and onBindViewHolder both read it
     * directly.
     */
    private final ArrayList<History> mValues;

    public MyHistoryListAdapter(ArrayList<History> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_history_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.mItem = mValues.get(position);
        // A new formatter is built for each bind. The pattern gives 24-hour time to the second, in
        // the device's default time zone. getTimestamp must return something
        // SimpleDateFormat.format accepts, such as a Date or a Number of milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String mydate = sdf.format(mValues.get(position).getTimestamp());

        holder.mobile_history.setText(mValues.get(position).getMobile());
        // Converts the coin value to text; if an int were passed, setText would treat it as a
        // resource id.
        holder.txt_coin.setText(String.valueOf(mValues.get(position).getCoin()));

        holder.type.setText("Type: ");
        holder.type1.setText(mValues.get(position).getType());

        holder.note.setText("Note: ");
        holder.note1.setText(mValues.get(position).getNote());

        holder.time.setText("Time: ");
        holder.time1.setText(mydate);

        holder.status.setText("Status: ");
        // The match is exact and case-sensitive: only "Panding" gets #00c853. Every other status,
        // null included, gets #ff3d00 and is still shown as text.
        if(!"Panding".equals(mValues.get(position).getStatus())){
            holder.status1.setTextColor(Color.parseColor("#ff3d00"));
            holder.status1.setText(mValues.get(position).getStatus());
        }else{
            holder.status1.setTextColor(Color.parseColor("#00c853"));
            holder.status1.setText(mValues.get(position).getStatus());
        }



        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's text views once per holder, so binding avoids repeated findViewById
     * calls. mItem records the record last bound to the row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mobile_history,txt_coin,type,type1,note,note1,time,time1,status,status1;
        public History mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mobile_history = (TextView) view.findViewById(R.id.mobile_history);
            txt_coin = (TextView) view.findViewById(R.id.txt_coin);
            type = (TextView) view.findViewById(R.id.type);
            type1 = (TextView) view.findViewById(R.id.type1);
            note = (TextView) view.findViewById(R.id.note);
            note1 = (TextView) view.findViewById(R.id.note1);
            time = (TextView) view.findViewById(R.id.time);
            time1 = (TextView) view.findViewById(R.id.time1);
            status = (TextView) view.findViewById(R.id.status);
            status1 = (TextView) view.findViewById(R.id.status1);
        }

    }
}
