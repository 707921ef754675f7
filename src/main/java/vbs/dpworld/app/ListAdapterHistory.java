package vbs.dpworld.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vbs.dpworld.app.model.ContainerInfo;

public class ListAdapterHistory extends BaseAdapter {
    private ArrayList<ContainerInfo> arrMessage;
    private static LayoutInflater inflater = null;

    public ListAdapterHistory(Context context, ArrayList<ContainerInfo> arrMessage) {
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
        if(convertView == null)
            vi = inflater.inflate(R.layout.item_history, null);
        ((TextView)vi.findViewById(R.id.tv_no)).setText((position + 1) + "");
        ((TextView)vi.findViewById(R.id.tv_containerno)).setText(arrMessage.get(position).getContainerNo());
        ((TextView)vi.findViewById(R.id.tv_containersize)).setText(arrMessage.get(position).getContainerSize());
        ((TextView)vi.findViewById(R.id.tv_containertype)).setText(arrMessage.get(position).getContainerType());
        ((TextView)vi.findViewById(R.id.tv_pol)).setText(arrMessage.get(position).getPOL());
        return vi;
    }
}
