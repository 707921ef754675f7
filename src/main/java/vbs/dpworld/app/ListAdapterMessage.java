/*
 * Binds a list of ItemMessage entries to rows of the item_message layout, with one row per list
 * element. Each row shows the subject, a fixed person icon, the body rendered from HTML, the date
 * and a count badge.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterMessage extends BaseAdapter {
    private ArrayList<ItemMessage> arrMessage;
    /**
     * Because this field is static, every instance shares it and it holds the inflater from
     * whichever adapter was constructed last; getView depends on it being set before the first row
     * is drawn.
     */
    private static LayoutInflater inflater = null;

    ListAdapterMessage(Context context, ArrayList<ItemMessage> arrMessage) {
        this.arrMessage = arrMessage;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrMessage.size();
    }

    @Override
    public Object getItem(int position) {
        return arrMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused when one is passed in, so every field below is set on each call
        // to overwrite what the previous row left.
        if(convertView == null)
            vi = inflater.inflate(R.layout.item_message, null);
        ((TextView)vi.findViewById(R.id.textPersonName)).setText(arrMessage.get(position).getSubject());
        ((ImageView)vi.findViewById(R.id.imgPerson)).setImageResource(R.drawable.ic_person);
        ((TextView)vi.findViewById(R.id.textMessage)).setText(Html.fromHtml(arrMessage.get(position).getStrMessageBody()));                  // Message
        ((TextView)vi.findViewById(R.id.textTime)).setText(arrMessage.get(position).getStrDate());
        TextView textCount = (TextView)vi.findViewById(R.id.textCount);
        // A count of zero or less hides the badge. INVISIBLE keeps its space in the layout, so
        // rows stay aligned whether or not a count shows.
        if (arrMessage.get(position).getiCount() < 1) {
            textCount.setVisibility(View.INVISIBLE);
        } else {
            textCount.setText(String.valueOf(arrMessage.get(position).getiCount()));
            textCount.setVisibility(View.VISIBLE);
        }
        return vi;
    }
}
