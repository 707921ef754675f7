/*
 * Turns an invoice's charge items into rows of R.layout.item_invoice. The rate and the amount are
 * both formatted by FragmentInvoiceEnquiry.formatValue in the single bill currency passed to the
 * constructor.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per charge line of an invoice: description, quantity, unit rate and line amount.
 */
public class ListAdapterInvoice extends BaseAdapter {
    private ArrayList<modelInquiry.ChargeItem> arrChargeItems;
    /**
     * One currency for the whole list, applied to every row.
     */
    private String billCurrency;
    /**
     * Static and reset by every constructor, so all instances share the latest context's inflater.
     */
    private static LayoutInflater inflater = null;

    /**
     * Package-private, so only classes in vbs.dpworld.app can build it.
     */
    ListAdapterInvoice(Context context, ArrayList<modelInquiry.ChargeItem> arrChargeItems, String billCurrency) {
        this.arrChargeItems = arrChargeItems;
        this.billCurrency = billCurrency;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrChargeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return arrChargeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused, and all four texts are set again below.
        if(convertView == null)
            vi = inflater.inflate(R.layout.item_invoice, null);
        modelInquiry.ChargeItem item = arrChargeItems.get(position);
        ((TextView)vi.findViewById(R.id.tv_desc)).setText(item.getChargeLineDesc());
        ((TextView)vi.findViewById(R.id.tv_qty)).setText(String.valueOf(item.getQty()));
        ((TextView)vi.findViewById(R.id.tv_rate)).setText(FragmentInvoiceEnquiry.formatValue(item.getUnitRate(), billCurrency));
        ((TextView)vi.findViewById(R.id.tv_amount)).setText(FragmentInvoiceEnquiry.formatValue(item.getBillLineAmount(), billCurrency));
        return vi;
    }
}
