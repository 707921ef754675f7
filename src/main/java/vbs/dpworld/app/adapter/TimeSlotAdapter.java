/*
 * Supplies a RecyclerView with one row per TimeSlotInfo. Each holder inflates item_book_timeslot,
 * and each bind shows the entry's date and num text, with rows shaded grey or white to alternate
 * by position.
 */
package vbs.dpworld.app.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vbs.dpworld.app.R;
import vbs.dpworld.app.model.TimeSlotInfo;

public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.MyViewHolder> {

    private List<TimeSlotInfo> timeslotlist;

    public TimeSlotAdapter(List<TimeSlotInfo> timeslotlist) {
        this.timeslotlist = timeslotlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since the RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_timeslot, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TimeSlotInfo timeSlotInfo = timeslotlist.get(position);

        holder.tv_date.setText(timeSlotInfo.getDate());
        holder.tv_num.setText(timeSlotInfo.getNum());

        // Even positions get grey 221,221,221 and odd ones white; both branches are needed because
        // recycled holders keep their previous background.
        if (position%2 == 0){
            holder.ll_main.setBackgroundColor(Color.rgb(221,221,221   ));
        }else{
            holder.ll_main.setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public int getItemCount() {
        // Read at each layout, so the count follows the list, which is held by reference rather
        // than copied.
        return timeslotlist.size();
    }

    /**
     * Looks up the three views once per holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_date, tv_num;
        public LinearLayout ll_main;

        public MyViewHolder(View view) {
            super(view);
            tv_date = (TextView)view.findViewById(R.id.tv_date);
            tv_num = (TextView)view.findViewById(R.id.tv_num);
            ll_main = (LinearLayout)view.findViewById(R.id.ll_main);
        }
    }
}
