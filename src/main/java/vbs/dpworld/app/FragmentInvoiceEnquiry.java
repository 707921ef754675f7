/*
 * Looks up an invoice by ID through a web service and shows its customer, amounts and charge
 * lines. findViewById binds the views, loads the token and user name and shows only the header.
 * The search button stores the typed ID in invoiceID and calls getInvoiceEnquiry, which sends a
 * GET request. On success the first invoice in "content" fills the amount fields and
 * chargeItemList, then setAdapter writes the totals, builds a list adapter and shows the data and
 * bottom sections. formatValue turns amounts into US-dollar text and drops the "$" for the "SHL"
 * currency.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInvoiceEnquiry extends Fragment {

    public static FragmentInvoiceEnquiry newInstance() {
        return new FragmentInvoiceEnquiry();
    }

    Context m_context;
    private String m_strToken = "";
    private String m_strUserName = "";
    /**
     * Set from the search box on each button press; it is sent escaped and later shown
     * upper-cased.
     */
    private String invoiceID = "";
    EditText editSearchValue;
    Button btnChange;
    LinearLayout xLlHeader;
    LinearLayout xLlData;
    LinearLayout xLlBottom;
    ListView xLvChargeList;

    TextView xTvBeforeTaxAmount, xTvCustomerName, xTvTax, xTvAfterTaxAmount, xTvAmount, xTvInvoiceNo;
    /**
     * Amounts are read with getDouble, so cents stay: 1250.75 is shown as "$1,250.75".
     */
    double afterTaxAmount, beforeTaxAmount, tax;
    String customerName = "", billCurrency = "";
    /**
     * A single list reused across searches: it is cleared before each refill and then handed to a
     * new adapter in setAdapter.
     */
    ArrayList<modelInquiry.ChargeItem> chargeItemList = new ArrayList<modelInquiry.ChargeItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        m_context = getContext();

        super.onCreate(savedInstanceState);
        // Retaining the instance keeps amounts and charges across rotation, but the rebuilt view
        // starts with the data hidden until a new search.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // A retained instance gets no new onCreate after rotation, so the context is taken here.
        m_context = getContext();
        final View view = inflater.inflate(R.layout.fragment_invoice_enquiry, container, false);
        findViewById(view);

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored; the token is passed as the argument, and the request
                // reads the ID from the invoiceID field.
                if(!editSearchValue.getText().toString().isEmpty()){
                    invoiceID = editSearchValue.getText().toString();
                    getInvoiceEnquiry(m_strToken);
                }
            }
        });

        return view;
    }

    private void findViewById(View v) {
        m_strToken = MyUtils.getPreferenceValue(m_context, "TokenCode");
        m_strUserName = MyUtils.getPreferenceValue(m_context, "UserName");

        xLvChargeList = v.findViewById(R.id.xLvChargeList);
        xTvBeforeTaxAmount = v.findViewById(R.id.xTvBeforeTaxAmount);
        xTvCustomerName = v.findViewById(R.id.xTvCustomerName);
        xTvTax = v.findViewById(R.id.xTvTax);
        xTvAfterTaxAmount = v.findViewById(R.id.xTvAfterTaxAmount);
        xTvAmount = v.findViewById(R.id.xTvAmount);
        xTvInvoiceNo = v.findViewById(R.id.xTvInvoiceNo);
        xLlHeader = v.findViewById(R.id.xLlHeader);
        xLlData = v.findViewById(R.id.xLlData);
        xLlBottom = v.findViewById(R.id.xLlBottom);
        editSearchValue = v.findViewById(R.id.editSearchValue);
        btnChange = v.findViewById(R.id.btnChange);

        xLlHeader.setVisibility(View.VISIBLE);
        xLlData.setVisibility(View.GONE);
        xLlBottom.setVisibility(View.GONE);
    }

    private void getInvoiceEnquiry(String token) {
        // Without a stored token nothing is sent; only a toast is shown.
        if (token.isEmpty()) {
            Toast.makeText(m_context, "Input search value.", Toast.LENGTH_SHORT).show();
            return;
        }

        MyUtils.showProgressDialog(m_context, "Loading...");

        RequestQueue oRequestQueue = Volley.newRequestQueue(m_context);
        // The invoice ID is escaped, so that what is typed stays one value.
        String request_url = "https://terminal.example/WS/VBSPortalMobileService.asmx/GetInvoice?" +
                "TokenID=" + token + "&Username=" + m_strUserName + "&InvoiceID=" + Uri.encode(invoiceID) + "&DeviceID=&Callback=";

        // A new request queue is built on every search; onResponse closes the progress dialog as
        // its first step, and the error listener closes it too.
        JsonObjectRequest oRequest = new JsonObjectRequest(Request.Method.GET, request_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.dismissProgressDialog();
                try {
                    if(response.getInt("ResponseCode") == 200){
                        // The message is trimmed before it is compared, so "SUCCESS " passes. A
                        // different message shows "Failed.", and a code other than 200 shows
                        // "Server error.".
                        if(response.getString("ResponseMessage").trim().equals("SUCCESS")){
                            JSONObject jsonObject = response.getJSONObject("Invoice");
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            if(jsonArray != null){
                                // Only the first element of "content" is read. An empty array
                                // makes getJSONObject(0) throw JSONException, which is caught
                                // below, so the screen stays as it was.
                                afterTaxAmount = jsonArray.getJSONObject(0).getDouble("afterTaxAmount");
                                customerName = jsonArray.getJSONObject(0).getString("customerName");
                                beforeTaxAmount = jsonArray.getJSONObject(0).getDouble("beforeTaxAmount");
                                tax = jsonArray.getJSONObject(0).getDouble("afterTaxAmount");
                                billCurrency = jsonArray.getJSONObject(0).getString("billCurrency");

                                // Drop charges of a previously shown invoice
                                chargeItemList.clear();
                                // Each charge becomes one ChargeItem whose description joins the
                                // equipment number and the charge text with a space, e.g. "C123
                                // Storage". A missing key throws before setAdapter runs, so the
                                // list is left partly filled but is not shown.
                                for(int i = 0; i < jsonArray.getJSONObject(0).getJSONArray("chargeItems").length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(0).getJSONArray("chargeItems").getJSONObject(i);
                                    modelInquiry.ChargeItem chargeItem = new modelInquiry.ChargeItem();

                                    chargeItem.setChargeLineDesc(object.getString("eqpNbr") + " " + object.getString("chargeLineDesc"));
                                    chargeItem.setBillLineAmount(object.getDouble("billLineAmount"));
                                    chargeItem.setUnitRate(object.getDouble("unitRate"));
                                    chargeItem.setExchangeRate(object.getDouble("exchangeRate"));
                                    chargeItem.setQty(object.getInt("qty"));

                                    chargeItemList.add(chargeItem);
                                }
                                setAdapter();
                            }
                        }else{
                            MyUtils.dismissProgressDialog();
                            Toast.makeText(m_context, "Failed.", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        MyUtils.dismissProgressDialog();
                        Toast.makeText(m_context, "Server error.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parsing errors are only logged; no message is shown.
                    e.printStackTrace();
                    MyUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgressDialog();
            }
        });

        oRequestQueue.add(oRequest);
    }

    /**
     * Only reads fields, so it must follow a successful parse; it then writes the totals and shows
     * the data sections.
     */
    private void setAdapter(){
        xTvAfterTaxAmount.setText(formatValue(afterTaxAmount));
        xTvBeforeTaxAmount.setText(formatValue(beforeTaxAmount));
        // Tax is computed here as after-tax minus before-tax: 1150.00 and 1000.00 give "$150.00".
        xTvTax.setText(formatValue(afterTaxAmount  - beforeTaxAmount));
        xTvCustomerName.setText(customerName);
        // Shows the ID as it was typed but upper-cased, e.g. "inv42" as "INV42".
        xTvInvoiceNo.setText(invoiceID.toUpperCase());
        xTvAmount.setText(formatValue(afterTaxAmount));

        // A new adapter is built on each search and given the charges and the bill currency.
        ListAdapterInvoice listAdapterInvoice = new ListAdapterInvoice(m_context, chargeItemList, billCurrency);
        xLvChargeList.setAdapter(listAdapterInvoice);

        xLlHeader.setVisibility(View.GONE);
        xLlData.setVisibility(View.VISIBLE);
        xLlBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the currency from the last successful response; before any response it is empty, so the
     * "$" is kept.
     */
    private String formatValue(double value){
        return formatValue(value, billCurrency);
    }

    /**
     * Static, so it needs no instance. It formats with US currency rules and removes the "$" when
     * the currency is "SHL" in any case: 1250.75 gives "$1,250.75", or "1,250.75" for "shl". Any
     * other currency keeps the "$".
     */
    static String formatValue(double value, String billCurrency){
        String result;
        result = NumberFormat.getCurrencyInstance(Locale.US).format(value);
        if(billCurrency.equalsIgnoreCase("SHL")){
            result = result.replace("$","");
        }

        return  result;
    }
}
