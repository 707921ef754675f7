/*
 * Maps a JSON invoice-inquiry response onto Java objects through Gson, which matches each JSON key
 * to the field named in its @SerializedName annotation. The top level carries a response code,
 * message and token plus one Invoice. The Invoice holds a status, a ResponseDetail of message
 * lists and a list of Content records, and each Content holds lists of ChargeItem and TaxType plus
 * InvoiceStatus and PaymentStatus objects. No type computes anything, since every method only
 * reads or replaces one field. Callers walk the tree with getters and must check each level for
 * null, because any key missing from the JSON leaves its field null.
 */
package vbs.dpworld.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the response; Gson fills fields by reflection, so parsing does not need the setters,
 * which serve only code that builds or edits a response by hand.
 */
public class modelInquiry {

    /**
     * Boxed Integer rather than int, so an absent ResponseCode stays null instead of reading as 0;
     * unboxing it into an int while it is null throws NullPointerException.
     */
    @SerializedName("ResponseCode")
    @Expose
    private Integer responseCode;
    @SerializedName("ResponseMessage")
    @Expose
    private String responseMessage;
    /**
     * Kept as an opaque string; no method here builds, checks or reads inside it.
     */
    @SerializedName("TokenCode")
    @Expose
    private String tokenCode;
    /**
     * A single object rather than a list; the invoice records themselves sit one level down in
     * Invoice.content.
     */
    @SerializedName("Invoice")
    @Expose
    private Invoice invoice;

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    /**
     * One record inside Invoice.content. It is a non-static inner class, so code creating one with
     * new needs an enclosing modelInquiry instance (outer.new Content()), whereas ChargeItem is
     * static and does not.
     */
    public class Content {

        /**
         * Both identifiers, key and code, are copied from JSON as they arrive.
         */
        @SerializedName("key")
        @Expose
        private Integer key;
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("draftInvoiceNbr")
        @Expose
        private String draftInvoiceNbr;
        /**
         * Timestamps such as invoiceTm and createTm stay raw strings; no format is parsed or
         * checked here, so callers must parse them themselves.
         */
        @SerializedName("invoiceTm")
        @Expose
        private String invoiceTm;
        @SerializedName("createdBy")
        @Expose
        private String createdBy;
        @SerializedName("createTm")
        @Expose
        private String createTm;
        @SerializedName("customerCode")
        @Expose
        private String customerCode;
        @SerializedName("customerName")
        @Expose
        private String customerName;
        /**
         * missionType and missionTypeDesc are filled independently from separate JSON keys, and
         * nothing here keeps them consistent with each other.
         */
        @SerializedName("missionType")
        @Expose
        private String missionType;
        @SerializedName("missionTypeDesc")
        @Expose
        private String missionTypeDesc;
        /**
         * Applies to the invoice-level amounts below; each ChargeItem stores its own
         * unitRateCurrency and exchangeRate separately.
         */
        @SerializedName("billCurrency")
        @Expose
        private String billCurrency;
        /**
         * Initialised to null, the same as the Java default: when the JSON omits chargeItems the
         * getter returns null, not an empty list, so iterate only after a null check.
         */
        @SerializedName("chargeItems")
        @Expose
        private List<ChargeItem> chargeItems = null;
        @SerializedName("taxTypes")
        @Expose
        private List<TaxType> taxTypes = null;
        /**
         * surcharges and creditNotes are typed as lists of strings, so a JSON object element in
         * either list makes Gson throw JsonSyntaxException.
         */
        @SerializedName("surcharges")
        @Expose
        private List<String> surcharges = null;
        /**
         * The three amounts are boxed Doubles copied straight from JSON; no method here sums
         * charge lines or applies tax, so they are not checked against chargeItems or taxTypes.
         */
        @SerializedName("beforeTaxAmount")
        @Expose
        private Double beforeTaxAmount;
        @SerializedName("afterTaxAmount")
        @Expose
        private Double afterTaxAmount;
        @SerializedName("totalNetAmount")
        @Expose
        private Double totalNetAmount;
        @SerializedName("creditNotes")
        @Expose
        private List<String> creditNotes = null;
        @SerializedName("paymentMethod")
        @Expose
        private String paymentMethod;
        /**
         * invoiceStatus and paymentStatus are nested JSON objects with a code and a statusDS text,
         * not plain strings; a JSON string in their place makes parsing fail.
         */
        @SerializedName("invoiceStatus")
        @Expose
        private InvoiceStatus invoiceStatus;
        @SerializedName("paymentStatus")
        @Expose
        private PaymentStatus paymentStatus;

        public Integer getKey() {
            return key;
        }

        public void setKey(Integer key) {
            this.key = key;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDraftInvoiceNbr() {
            return draftInvoiceNbr;
        }

        public void setDraftInvoiceNbr(String draftInvoiceNbr) {
            this.draftInvoiceNbr = draftInvoiceNbr;
        }

        public String getInvoiceTm() {
            return invoiceTm;
        }

        public void setInvoiceTm(String invoiceTm) {
            this.invoiceTm = invoiceTm;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getCreateTm() {
            return createTm;
        }

        public void setCreateTm(String createTm) {
            this.createTm = createTm;
        }

        public String getCustomerCode() {
            return customerCode;
        }

        public void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getMissionType() {
            return missionType;
        }

        public void setMissionType(String missionType) {
            this.missionType = missionType;
        }

        public String getMissionTypeDesc() {
            return missionTypeDesc;
        }

        public void setMissionTypeDesc(String missionTypeDesc) {
            this.missionTypeDesc = missionTypeDesc;
        }

        public String getBillCurrency() {
            return billCurrency;
        }

        public void setBillCurrency(String billCurrency) {
            this.billCurrency = billCurrency;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it show up in this
         * Content.
         */
        public List<ChargeItem> getChargeItems() {
            return chargeItems;
        }

        public void setChargeItems(List<ChargeItem> chargeItems) {
            this.chargeItems = chargeItems;
        }

        public List<TaxType> getTaxTypes() {
            return taxTypes;
        }

        public void setTaxTypes(List<TaxType> taxTypes) {
            this.taxTypes = taxTypes;
        }

        public List<String> getSurcharges() {
            return surcharges;
        }

        public void setSurcharges(List<String> surcharges) {
            this.surcharges = surcharges;
        }

        public Double getBeforeTaxAmount() {
            return beforeTaxAmount;
        }

        public void setBeforeTaxAmount(Double beforeTaxAmount) {
            this.beforeTaxAmount = beforeTaxAmount;
        }

        public Double getAfterTaxAmount() {
            return afterTaxAmount;
        }

        public void setAfterTaxAmount(Double afterTaxAmount) {
            this.afterTaxAmount = afterTaxAmount;
        }

        public Double getTotalNetAmount() {
            return totalNetAmount;
        }

        public void setTotalNetAmount(Double totalNetAmount) {
            this.totalNetAmount = totalNetAmount;
        }

        public List<String> getCreditNotes() {
            return creditNotes;
        }

        public void setCreditNotes(List<String> creditNotes) {
            this.creditNotes = creditNotes;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public void setPaymentMethod(String paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public InvoiceStatus getInvoiceStatus() {
            return invoiceStatus;
        }

        public void setInvoiceStatus(InvoiceStatus invoiceStatus) {
            this.invoiceStatus = invoiceStatus;
        }

        public PaymentStatus getPaymentStatus() {
            return paymentStatus;
        }

        public void setPaymentStatus(PaymentStatus paymentStatus) {
            this.paymentStatus = paymentStatus;
        }

    }

    /**
     * One charge line of a Content. Declared static, so new ChargeItem() works anywhere without an
     * enclosing modelInquiry.
     */
    public static class ChargeItem {

        @SerializedName("key")
        @Expose
        private Integer key;
        @SerializedName("eqpNbr")
        @Expose
        private String eqpNbr;
        @SerializedName("serviceTypeCode")
        @Expose
        private String serviceTypeCode;
        @SerializedName("serviceTypeDesc")
        @Expose
        private String serviceTypeDesc;
        @SerializedName("chargeLineDesc")
        @Expose
        private String chargeLineDesc;
        @SerializedName("chargeLineDesc2")
        @Expose
        private String chargeLineDesc2;
        /**
         * Start and end of the calculation period as raw strings; nothing here orders or validates
         * them.
         */
        @SerializedName("calculateStartTm")
        @Expose
        private String calculateStartTm;
        @SerializedName("calculateEndTm")
        @Expose
        private String calculateEndTm;
        /**
         * qty and qty2 are whole-number Integers, each with its own unit string in qtyUom and
         * qty2Uom; a fractional JSON value such as 1.5 makes Gson throw instead of rounding.
         */
        @SerializedName("qty")
        @Expose
        private Integer qty;
        @SerializedName("qty2")
        @Expose
        private Integer qty2;
        @SerializedName("unitRateCurrency")
        @Expose
        private String unitRateCurrency;
        /**
         * unitRate is paired with unitRateCurrency and exchangeRate, but no method converts or
         * multiplies them; billLineAmount is taken from JSON as given rather than computed from
         * qty times unitRate.
         */
        @SerializedName("unitRate")
        @Expose
        private Double unitRate;
        @SerializedName("qtyUom")
        @Expose
        private String qtyUom;
        @SerializedName("qty2Uom")
        @Expose
        private String qty2Uom;
        @SerializedName("exchangeRate")
        @Expose
        private Double exchangeRate;
        @SerializedName("billLineAmount")
        @Expose
        private Double billLineAmount;

        public Integer getKey() {
            return key;
        }

        public void setKey(Integer key) {
            this.key = key;
        }

        public String getEqpNbr() {
            return eqpNbr;
        }

        public void setEqpNbr(String eqpNbr) {
            this.eqpNbr = eqpNbr;
        }

        public String getServiceTypeCode() {
            return serviceTypeCode;
        }

        public void setServiceTypeCode(String serviceTypeCode) {
            this.serviceTypeCode = serviceTypeCode;
        }

        public String getServiceTypeDesc() {
            return serviceTypeDesc;
        }

        public void setServiceTypeDesc(String serviceTypeDesc) {
            this.serviceTypeDesc = serviceTypeDesc;
        }

        public String getChargeLineDesc() {
            return chargeLineDesc;
        }

        public void setChargeLineDesc(String chargeLineDesc) {
            this.chargeLineDesc = chargeLineDesc;
        }

        public String getChargeLineDesc2() {
            return chargeLineDesc2;
        }

        public void setChargeLineDesc2(String chargeLineDesc2) {
            this.chargeLineDesc2 = chargeLineDesc2;
        }

        public String getCalculateStartTm() {
            return calculateStartTm;
        }

        public void setCalculateStartTm(String calculateStartTm) {
            this.calculateStartTm = calculateStartTm;
        }

        public String getCalculateEndTm() {
            return calculateEndTm;
        }

        public void setCalculateEndTm(String calculateEndTm) {
            this.calculateEndTm = calculateEndTm;
        }

        public Integer getQty() {
            return qty;
        }

        public void setQty(Integer qty) {
            this.qty = qty;
        }

        public Integer getQty2() {
            return qty2;
        }

        public void setQty2(Integer qty2) {
            this.qty2 = qty2;
        }

        public String getUnitRateCurrency() {
            return unitRateCurrency;
        }

        public void setUnitRateCurrency(String unitRateCurrency) {
            this.unitRateCurrency = unitRateCurrency;
        }

        public Double getUnitRate() {
            return unitRate;
        }

        public void setUnitRate(Double unitRate) {
            this.unitRate = unitRate;
        }

        public String getQtyUom() {
            return qtyUom;
        }

        public void setQtyUom(String qtyUom) {
            this.qtyUom = qtyUom;
        }

        public String getQty2Uom() {
            return qty2Uom;
        }

        public void setQty2Uom(String qty2Uom) {
            this.qty2Uom = qty2Uom;
        }

        public Double getExchangeRate() {
            return exchangeRate;
        }

        public void setExchangeRate(Double exchangeRate) {
            this.exchangeRate = exchangeRate;
        }

        public Double getBillLineAmount() {
            return billLineAmount;
        }

        public void setBillLineAmount(Double billLineAmount) {
            this.billLineAmount = billLineAmount;
        }

    }

    /**
     * Wrapper read from the Invoice key: besides its own status, code and message, it holds the
     * ResponseDetail lists and the list of Content records.
     */
    public class Invoice {

        /**
         * Separate from the top-level responseCode; each comes from its own JSON key and neither
         * is derived from the other.
         */
        @SerializedName("status")
        @Expose
        private Integer status;
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("responseDetail")
        @Expose
        private ResponseDetail responseDetail;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Defaults to null; a response without a content key, or with content set to null, leaves
         * getContent returning null, while an empty JSON array yields an empty list.
         */
        @SerializedName("content")
        @Expose
        private List<Content> content = null;

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<Content> getContent() {
            return content;
        }

        public void setContent(List<Content> content) {
            this.content = content;
        }

        public ResponseDetail getResponseDetail() {
            return responseDetail;
        }

        public void setResponseDetail(ResponseDetail responseDetail) {
            this.responseDetail = responseDetail;
        }

    }

    /**
     * Pairs a code with its statusDS text. It has the same shape as PaymentStatus but is a
     * distinct type, so one cannot be passed where the other is expected.
     */
    public class InvoiceStatus {

        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("statusDS")
        @Expose
        private String statusDS;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getStatusDS() {
            return statusDS;
        }

        public void setStatusDS(String statusDS) {
            this.statusDS = statusDS;
        }

    }

    /**
     * Has the same two keys as InvoiceStatus; Gson fills it from the paymentStatus object of a
     * Content.
     */
    public class PaymentStatus {

        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("statusDS")
        @Expose
        private String statusDS;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getStatusDS() {
            return statusDS;
        }

        public void setStatusDS(String statusDS) {
            this.statusDS = statusDS;
        }

    }

    /**
     * Groups the response's message texts by kind, one string list per JSON key from successDetail
     * to errorDetail; any key absent from the JSON leaves its list null, so each list needs its
     * own null check.
     */
    public class ResponseDetail {

        @SerializedName("successDetail")
        @Expose
        private List<String> successDetail = null;
        @SerializedName("infoDetail")
        @Expose
        private List<String> infoDetail = null;
        @SerializedName("warningDetail")
        @Expose
        private List<String> warningDetail = null;
        @SerializedName("overrideDetail")
        @Expose
        private List<String> overrideDetail = null;
        @SerializedName("validationDetail")
        @Expose
        private List<String> validationDetail = null;
        @SerializedName("errorDetail")
        @Expose
        private List<String> errorDetail = null;

        public List<String> getSuccessDetail() {
            return successDetail;
        }

        public void setSuccessDetail(List<String> successDetail) {
            this.successDetail = successDetail;
        }

        public List<String> getInfoDetail() {
            return infoDetail;
        }

        public void setInfoDetail(List<String> infoDetail) {
            this.infoDetail = infoDetail;
        }

        public List<String> getWarningDetail() {
            return warningDetail;
        }

        public void setWarningDetail(List<String> warningDetail) {
            this.warningDetail = warningDetail;
        }

        public List<String> getOverrideDetail() {
            return overrideDetail;
        }

        public void setOverrideDetail(List<String> overrideDetail) {
            this.overrideDetail = overrideDetail;
        }

        public List<String> getValidationDetail() {
            return validationDetail;
        }

        public void setValidationDetail(List<String> validationDetail) {
            this.validationDetail = validationDetail;
        }

        public List<String> getErrorDetail() {
            return errorDetail;
        }

        public void setErrorDetail(List<String> errorDetail) {
            this.errorDetail = errorDetail;
        }

    }

    /**
     * One entry of Content.taxTypes, identified by key and code.
     */
    public class TaxType {

        @SerializedName("key")
        @Expose
        private Integer key;
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("taxTypeDesc")
        @Expose
        private String taxTypeDesc;
        /**
         * taxRate and taxAmount are boxed Integers, unlike the Double amounts on Content, so Gson
         * rejects fractional JSON values here; for example, a taxAmount of 12.5 makes parsing
         * throw rather than truncate to 12.
         */
        @SerializedName("taxRate")
        @Expose
        private Integer taxRate;
        @SerializedName("taxAmount")
        @Expose
        private Integer taxAmount;

        public Integer getKey() {
            return key;
        }

        public void setKey(Integer key) {
            this.key = key;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTaxTypeDesc() {
            return taxTypeDesc;
        }

        public void setTaxTypeDesc(String taxTypeDesc) {
            this.taxTypeDesc = taxTypeDesc;
        }

        public Integer getTaxRate() {
            return taxRate;
        }

        public void setTaxRate(Integer taxRate) {
            this.taxRate = taxRate;
        }

        public Integer getTaxAmount() {
            return taxAmount;
        }

        public void setTaxAmount(Integer taxAmount) {
            this.taxAmount = taxAmount;
        }

    }
}
