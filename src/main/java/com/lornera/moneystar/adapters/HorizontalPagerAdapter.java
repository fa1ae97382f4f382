/*
 * Supplies six task cards to a ViewPager, each card showing progress for one entry of the shared
 * map against fixed goals. For each position the adapter inflates a card and reads the UserTask
 * stored under the matching Task_ key. It writes the impression and click counts with their
 * targets, and marks the card complete when both targets are met. Tapping an incomplete card opens
 * TaskHomeActivity with that task's key and number. Because getItemPosition reports every page as
 * changed, a notifyDataSetChanged call rebuilds all cards from the map's current values.
 */
package com.lornera.moneystar.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.moneystar.R;
import com.lornera.moneystar.TaskHomeActivity;
import com.lornera.moneystar.model.UserTask;
import com.lornera.moneystar.utilsMain.Utils;

import java.util.Map;

public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * Held by reference, not copied. It must hold a UserTask under each of Task_1 to Task_6, since
     * instantiateItem uses the lookup result without a null check.
     */
    private Map<String,UserTask> map;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Six entries, one per page, indexed directly by position in instantiateItem.
     */
    private final Utils.LibraryObject[] TASKS = new Utils.LibraryObject[]{
              new Utils.LibraryObject("Task 1"),
              new Utils.LibraryObject("Task 2"),
              new Utils.LibraryObject("Task 3"),
              new Utils.LibraryObject("Task 4"),
              new Utils.LibraryObject("Task 5"),
              new Utils.LibraryObject("Task 6"),};

    /**
     * Set by the constructor but read only in getCount, where both outcomes are equal.
     */
    private boolean mIsTwoWay;

    public HorizontalPagerAdapter(Context context, boolean isTwoWay,Map<String,UserTask> map ) {
        mContext = context;
        mIsTwoWay = isTwoWay;
        this.map = map;
    }

    @Override
    public int getCount() {
        // Both branches give 6, so positions run 0 to 5, matching TASKS and the six Task_
        // keys.
        return mIsTwoWay ? 6 : TASKS.length;
    }

    /**
     * instantiateItem returns the inflated view itself as the page key, so plain equality matches
     * a page to its key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Returning POSITION_NONE for every page makes ViewPager drop and re-create all pages on
     * notifyDataSetChanged, so fresh counts from the map appear. Without it, cards would keep
     * their old numbers.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
        }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A fresh card is inflated on every call and attached below; pages are not recycled.
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item, container, false);
        Utils.setupItem(itemView, TASKS[position]);
        // Declared final without a value, so the compiler checks that every branch assigns all
        // three exactly once. The closing else keeps that true.
        final String finalImpression;
        final String finalClick;

        final boolean visible;
        CardView cardView = (CardView)itemView.findViewById(R.id.card_view);
        ImageView check_image = (ImageView)itemView.findViewById(R.id.check_image);
        LinearLayout linearLayout = (LinearLayout)itemView.findViewById(R.id.homeCard);
        TextView textView = (TextView)itemView.findViewById(R.id.text_item);
        TextView impression_task_data = (TextView)itemView.findViewById(R.id.impression_task_data);
        TextView click_task_data = (TextView)itemView.findViewById(R.id.click_task_data);

                //getImpression
            if(position ==0){

                // Every card needs 30 impressions, and this one needs 1 click. For example, 30
                // impressions and 0 clicks shows "30/30" and "0/1" and leaves the card incomplete;
                // a single click more makes it complete.
                UserTask userTask = map.get("Task_1");
                finalImpression = userTask.getImpression()+"/30";
                finalClick = userTask.getClick()+"/1";
                if(userTask.getImpression()>=30 && userTask.getClick()>=1)
                {
                    ContextCompat.getColor(mContext, R.color.green_semitrans);
                    visible = true;
                }else {
                    ContextCompat.getColor(mContext, R.color.color_white);
                    visible = false;
                }
            }else if(position == 1){

                UserTask userTask = map.get("Task_2");
                finalImpression = userTask.getImpression()+"/30";
                // The click goal here is 0, so any click count of zero or more passes; with
                // non-negative counts, only the 30 impressions decide completion.
                finalClick = userTask.getClick()+"/0";
                if(userTask.getImpression()>=30 && userTask.getClick()>=0)
                {
                    ContextCompat.getColor(mContext, R.color.green_semitrans);
                    visible = true;
                }else {
                    ContextCompat.getColor(mContext, R.color.color_white);
                    visible = false;
                }
            }else if(position ==2){
                UserTask userTask = map.get("Task_3");
                finalImpression = userTask.getImpression()+"/30";
                finalClick = userTask.getClick()+"/1";
                if(userTask.getImpression()>=30 && userTask.getClick()>=1)
                {
                    ContextCompat.getColor(mContext, R.color.green_semitrans);
                    visible = true;
                }else {
                    ContextCompat.getColor(mContext, R.color.color_white);
                    visible = false;
                }
            }else if(position ==3){
                UserTask userTask = map.get("Task_4");
                finalImpression = userTask.getImpression()+"/30";
                finalClick = userTask.getClick()+"/1";
                if(userTask.getImpression()>=30 && userTask.getClick()>=1)
                {
                    ContextCompat.getColor(mContext, R.color.green_semitrans);
                    visible = true;
                }else {
                    ContextCompat.getColor(mContext, R.color.color_white);
                    visible = false;
                }
            }else if(position == 4){
                UserTask userTask = map.get("Task_5");
                finalImpression = userTask.getImpression()+"/30";
                // Same zero-click goal as Task_2: only impressions decide.
                finalClick = userTask.getClick()+"/0";
                if(userTask.getImpression()>=30 && userTask.getClick()>=0)
                {
                    ContextCompat.getColor(mContext, R.color.green_semitrans);
                    visible = true;
                }else {
                    ContextCompat.getColor(mContext, R.color.color_white);
                    visible = false;
                }
            }else {

                // This else catches every position above 4, so with six pages it serves position 5
                // alone.
                UserTask userTask = map.get("Task_6");
                finalImpression = userTask.getImpression()+"/30";
                finalClick = userTask.getClick()+"/1";

                if(userTask.getImpression()>=30 && userTask.getClick()>=1)
                {
                    ContextCompat.getColor(mContext, R.color.green_semitrans);
                    visible = true;
                }else {
                    ContextCompat.getColor(mContext, R.color.color_white);
                    visible = false;
                }
            }

        impression_task_data.setText(finalImpression);
        click_task_data.setText(finalClick);
        // Completed cards show the check mark. GONE rather than INVISIBLE lets the layout close
        // the gap when the mark is hidden.
        check_image.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A completed card is disabled, and Android does not deliver clicks to a disabled view. So
        // the listener below fires only for unfinished tasks.
        itemView.setEnabled(!visible);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is final and captured by the listener, so each card opens the task it
                // displays. Positions map to the same Task_ keys used above, offset by one.
                if(position ==0) {

                    // Both the map key and its bare number are passed as string extras.
                    Bundle bundle = new Bundle();
                    bundle.putString("task", "Task_1");
                    bundle.putString("taskId", "1");

                    mContext.startActivity(new Intent(mContext, TaskHomeActivity.class).
                            putExtras(bundle));
                }else if(position ==1){
                    Bundle bundle = new Bundle();
                    bundle.putString("task", "Task_2");
                    bundle.putString("taskId", "2");

                    mContext.startActivity(new Intent(mContext, TaskHomeActivity.class).
                            putExtras(bundle));
                }else if(position ==2){
                    Bundle bundle = new Bundle();
                    bundle.putString("task", "Task_3");
                    bundle.putString("taskId", "3");

                    mContext.startActivity(new Intent(mContext, TaskHomeActivity.class).
                            putExtras(bundle));
                }else if(position ==3){
                    Bundle bundle = new Bundle();
                    bundle.putString("task", "Task_4");
                    bundle.putString("taskId", "4");

                    mContext.startActivity(new Intent(mContext, TaskHomeActivity.class).
                            putExtras(bundle));
                }else if(position ==4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("task", "Task_5");
                    bundle.putString("taskId", "5");

                    mContext.startActivity(new Intent(mContext, TaskHomeActivity.class).
                            putExtras(bundle));
                }else if(position ==5) {

                    Bundle bundle = new Bundle();
                    bundle.putString("task", "Task_6");
                    bundle.putString("taskId", "6");

                    mContext.startActivity(new Intent(mContext, TaskHomeActivity.class).
                            putExtras(bundle));
                }
            }
        });

        // PagerAdapter expects the adapter itself to add the page to the container before
        // returning its key.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the key.
        container.removeView((View)object);
    }
}
