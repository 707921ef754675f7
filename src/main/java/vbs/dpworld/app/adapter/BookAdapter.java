/*
 * Supplies a RecyclerView with one row per BookInfo in the given list. Each holder inflates
 * item_book_delivery and caches its views. Each bind fills a one-based row number and four text
 * fields from the entry at that position, and shades the row grey or white to alternate.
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
import vbs.dpworld.app.model.BookInfo;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.MyViewHolder> {

    /**
     * Held by reference, so edits made elsewhere show only once the RecyclerView is notified and
     * rebinds.
     */
    private List<BookInfo> booklist;

    public BookAdapter(List<BookInfo> booklist) {
        this.booklist = booklist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_delivery, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BookInfo bookInfo = booklist.get(position);

        // Numbers are one-based: position 0 shows "1".
        holder.tv_no.setText(String.valueOf(position+1));
        holder.tv_containerno.setText(bookInfo.getNo());
        holder.tv_containersize.setText(bookInfo.getSize());
        holder.tv_fullempty.setText(bookInfo.getFullempty());
        holder.tv_taskcode.setText(bookInfo.getTaskcode());

        // Both branches set a color because a recycled holder keeps its old one; position 0 is
        // grey 221,221,221 and position 1 is white.
        if (position%2 == 0){
            holder.ll_main.setBackgroundColor(Color.rgb(221,221,221   ));
        }else{
            holder.ll_main.setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public int getItemCount() {
        return booklist.size();
    }

    /**
     * Finds the row's views once per holder so that binds skip the lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_no, tv_containerno, tv_containersize, tv_fullempty, tv_taskcode;
        public LinearLayout ll_main;

        public MyViewHolder(View view) {
            super(view);
            tv_no = (TextView)view.findViewById(R.id.tv_no);
            tv_containerno = (TextView)view.findViewById(R.id.tv_containerno);
            tv_containersize = (TextView)view.findViewById(R.id.tv_containersize);
            tv_fullempty = (TextView)view.findViewById(R.id.tv_fullempty);
            tv_taskcode = (TextView)view.findViewById(R.id.tv_taskcode);
            ll_main = (LinearLayout)view.findViewById(R.id.ll_main);
        }
    }
}
