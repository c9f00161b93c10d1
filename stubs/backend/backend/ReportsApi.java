package backend;

import backend.Backend.Txn;
import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in backend: the report lists, all read from the ledger. RefundReport (refunded recharges),
 * CreditList (balance received), MydownLinePayment and MydownLinePaymentDate (balance sent to the
 * downline, all or between StartDate and EndDate), Statement (every balance movement between
 * StartDate and EndDate, oldest first) and SearchNumber (the recharges to SearchMobileNo). Dates
 * in requests are yyyy-MM-dd; an empty one sets no bound.
 */
public class ReportsApi {

    public static void register(Backend b) {
        b.route("AndroidApi.asmx/RefundReport", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            int size = r.param("PageSize").isEmpty() ? 10 : Integer.parseInt(r.param("PageSize"));
            List<Txn> entries = b.entries(u);
            JSONArray data = new JSONArray();
            for (int i = 0; i < entries.size() && data.length() < size; i++) {
                Txn t = entries.get(i);
                if (!Txn.REFUND.equals(t.kind)) continue;
                Txn recharge = refunded(entries.subList(i + 1, entries.size()), t);
                data.put(HistoryApi.row(recharge != null ? recharge : t).put("Amount", Backend.money(t.amount))
                        .put("CreatedDate", Backend.date(t.date)).put("CreditTypeName", "Refund")
                        .put("Remark", t.reason).put("CurrentAmount", Backend.money(t.closing)));
            }
            return list(data);
        });
        b.route("AndroidApi.asmx/CreditList", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            JSONArray data = new JSONArray();
            for (Txn t : b.entries(u)) {
                if (!Txn.TRANSFER_IN.equals(t.kind) && !Txn.REVERT_IN.equals(t.kind) && !Txn.LOAD.equals(t.kind)) continue;
                data.put(payment(b, t).put("UserName", name(b, t)).put("CreditTypeName", typeName(t.kind)).put("CreditType", "CR"));
            }
            return list(data);
        });
        b.route("AndroidApi.asmx/MydownLinePayment", r -> downline(b, r));
        b.route("AndroidApi.asmx/MydownLinePaymentDate", r -> downline(b, r));
        b.route("AndroidApi.asmx/Statement", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            List<Txn> entries = b.entries(u);
            Collections.reverse(entries);
            JSONArray data = new JSONArray();
            for (Txn t : entries) {
                if (!within(r, t)) continue;
                boolean credit = t.closing >= t.opening;
                String particulars = typeName(t.kind) + (t.service.isEmpty() ? "" : " " + t.service)
                        + (t.number.isEmpty() ? "" : " " + t.number) + (t.other.isEmpty() ? "" : (credit ? " from " : " to ") + name(b, t));
                data.put(new JSONObject().put("TxnId", String.valueOf(t.id)).put("Particulars", particulars)
                        .put("CrDr", credit ? "CR" : "DR").put("Amount", Backend.money(Math.abs(t.closing - t.opening)))
                        .put("OpeningBal", Backend.money(t.opening)).put("ClosingBal", Backend.money(t.closing))
                        .put("CreatedDate", Backend.date(t.date)));
            }
            return list(data);
        });
        b.route("AndroidApi.asmx/SearchNumber", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            JSONArray data = new JSONArray();
            for (Txn t : b.entries(u)) {
                if (Txn.RECHARGE.equals(t.kind) && t.number.equals(r.param("SearchMobileNo"))) data.put(HistoryApi.row(t));
            }
            return list(data);
        });
    }

    /** The user's transfers to the downline (TRANSFER_OUT), newest first, within the dates asked. */
    private static String downline(Backend b, Backend.Request r) throws Exception {
        User u = r.user();
        if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
        JSONArray data = new JSONArray();
        for (Txn t : b.entries(u)) {
            if (!Txn.TRANSFER_OUT.equals(t.kind) || !within(r, t)) continue;
            data.put(payment(b, t).put("CreditUserName", name(b, t)).put("DebitTypeName", typeName(t.kind))
                    .put("DebitType", "DR").put("InvoiceName", "").put("InvoiceUrl", ""));
        }
        return list(data);
    }

    /** The keys a balance payment row shares in CreditList and MydownLinePayment. */
    private static JSONObject payment(Backend b, Txn t) throws Exception {
        return new JSONObject().put("PaymentTypeId", "1").put("Amount", Backend.money(t.amount))
                .put("CurrentAmount", Backend.money(t.closing)).put("Remark", t.extra.getOrDefault("remark", t.reason))
                .put("RechargeId", "").put("PayTrfId", String.valueOf(t.id)).put("PaymentTypeName", "Wallet")
                .put("CreatedDate", Backend.date(t.date));
    }

    /** The failed recharge a refund gives back: the newest earlier one of that number and amount. */
    private static Txn refunded(List<Txn> earlier, Txn refund) {
        for (Txn t : earlier) {
            if (Txn.RECHARGE.equals(t.kind) && "Fail".equals(t.status) && t.number.equals(refund.number) && t.amount == refund.amount) return t;
        }
        return null;
    }

    /** The user name of the other side of a movement, or its mobile if no such user. */
    private static String name(Backend b, Txn t) {
        User other = b.user(t.other);
        return other != null ? other.userName : t.other;
    }

    private static String typeName(String kind) {
        switch (kind) {
            case Txn.RECHARGE: return "Recharge";
            case Txn.REFUND: return "Refund";
            case Txn.TRANSFER_OUT:
            case Txn.TRANSFER_IN: return "Transfer";
            case Txn.REVERT_OUT:
            case Txn.REVERT_IN: return "Revert";
            case Txn.LOAD: return "Wallet Load";
            default: return "Money Transfer";
        }
    }

    /** Whether the movement's day lies between StartDate and EndDate (yyyy-MM-dd, inclusive). */
    private static boolean within(Backend.Request r, Txn t) {
        LocalDate day = Instant.ofEpochMilli(t.date).atZone(ZoneId.systemDefault()).toLocalDate();
        String start = r.param("StartDate"), end = r.param("EndDate");
        return (start.isEmpty() || !day.isBefore(LocalDate.parse(start))) && (end.isEmpty() || !day.isAfter(LocalDate.parse(end)));
    }

    private static String list(JSONArray data) throws Exception {
        return new JSONObject().put("Status", "True").put("Message", data.length() == 0 ? "No Data Found" : "Report")
                .put("Data", data).toString();
    }
}
