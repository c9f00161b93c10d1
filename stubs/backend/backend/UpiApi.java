package backend;

import backend.Backend.Request;
import backend.Backend.Txn;
import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: UPI wallet loads through the three gateways of data/upigateways.txt
 * (MroboupiTransfer, SKBUPIPG and ICICIUPITransfer.asmx): their limits, the payment request (a
 * transaction id and the payment page it serves, or a upi:// link), the status checks and the
 * report of loads. The gateways are billing: a load stays PENDING until test code calls
 * markPaid, which credits the wallet once.
 */
public class UpiApi {
    /** One wallet load through one gateway. */
    static class Load {
        long id, date = System.currentTimeMillis();
        String user, gateway, status = "PENDING", bankRef = "", payer = "";
        double amount, newBalance;
    }

    /** Every load asked for, oldest first. */
    static final List<Load> loads = new ArrayList<>();
    private static Backend backend;

    public static void register(Backend b) {
        backend = b;
        List<Map<String, String>> gateways = Backend.rows("upigateways.txt");
        b.route("AndroidApi.asmx/PaymentGatewayRoutingRuleTable", r -> {
            if (r.user() == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            JSONArray data = new JSONArray();
            for (Map<String, String> g : gateways) {
                data.put(new JSONObject().put("Gateway", g.get("gateway")).put("MinAmount", g.get("min")).put("MaxAmount", g.get("max")));
            }
            return new JSONObject().put("Status", "True").put("Message", "Routing Rules").put("Data", data).toString();
        });
        for (Map<String, String> g : gateways) {
            String service = g.get("service");
            b.route(service + "/LoadWalletlimit", r -> r.user() == null ? Backend.status(false, "Invalid Mobile Number or Pin")
                    : new JSONObject().put("Wallet", g.get("min")).toString());
            b.route(service + "/GenerateQrCode", r -> generate(r, g));
            b.route(service + "/StatusCheckfromBank", r -> status(r, g));
            b.route(service + "/StatusCheckfromlocal", r -> status(r, g));
            b.route(service + "/APPICICIUPIReport", r -> report(r, g));
        }
        // the payment page of a "page" gateway's load
        b.route("UpiPay/Page", r -> {
            Load l = load(r.param("id"));
            if (l == null) return "<html><body><p>Transaction not found</p></body></html>";
            return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                    + "<h3>Kalash Telecom</h3><p>Pay Rs. " + Backend.money(l.amount) + " by UPI</p>"
                    + "<p><a href=\"" + upiLink(l) + "\">Pay with a UPI app</a></p>"
                    + "<p>Transaction Id : " + l.id + "<br>Status : " + l.status + "</p></body></html>";
        });
    }

    private static String generate(Request r, Map<String, String> g) throws Exception {
        User u = r.user();
        if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
        double amount;
        try {
            amount = Double.parseDouble(r.param("Amount"));
        } catch (NumberFormatException e) {
            return Backend.status(false, "Invalid Amount");
        }
        if (amount < Double.parseDouble(g.get("min")) || amount > Double.parseDouble(g.get("max"))) {
            return Backend.status(false, "Amount should be Rs." + g.get("min") + " to Rs. " + g.get("max"));
        }
        Load l = new Load();
        l.id = backend.nextId();
        l.user = u.mobile;
        l.gateway = g.get("gateway");
        l.amount = Backend.round(amount);
        loads.add(l);
        String url = g.get("pay").equals("upi") ? upiLink(l) : "https://portal.example/ReCharge/UpiPay/Page?id=" + l.id;
        return new JSONObject().put("Status", "True").put("Message", "QR Code Generated")
                .put(g.get("datakey"), new JSONObject().put("SystemTransactionId", String.valueOf(l.id)).put("Url", url)).toString();
    }

    private static String upiLink(Load l) {
        return "upi://pay?pa=kalashtelecom@icici&pn=Kalash%20Telecom&tr=" + l.id + "&am=" + Backend.money(l.amount) + "&cu=INR";
    }

    /** The common status reply of the three gateways. */
    private static String status(Request r, Map<String, String> g) throws Exception {
        User u = r.user();
        if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
        Load l = load(r.param("systemtransactionId"));
        if (l == null || !l.user.equals(u.mobile) || !l.gateway.equals(g.get("gateway"))) {
            return Backend.status(false, "Transaction not found");
        }
        boolean paid = l.status.equals("SUCCESS");
        JSONObject data = new JSONObject().put("Status", l.status).put("Id", String.valueOf(l.id)).put("QrTxID", "QR" + l.id)
                .put("Amount", Backend.money(l.amount)).put("NewBalance", Backend.money(paid ? l.newBalance : u.balance))
                .put("BankRefNo", l.bankRef).put("CreatedDate", Backend.date(l.date)).put("Response", l.payer);
        return new JSONObject().put("Status", "True").put("Message", paid ? "Payment received" : "Payment not received yet")
                .put("iCICIJsonGenQRResponseData", data).toString();
    }

    /** The user's loads through this gateway from startDate to endDate (yyyy-MM-dd), newest first. */
    private static String report(Request r, Map<String, String> g) throws Exception {
        User u = r.user();
        if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setLenient(false);
        long from, to;
        try {
            from = day.parse(r.param("startDate")).getTime();
            to = day.parse(r.param("endDate")).getTime() + 86400000L;
        } catch (ParseException e) {
            return Backend.status(false, "Invalid Date");
        }
        JSONArray data = new JSONArray();
        for (int i = loads.size() - 1; i >= 0; i--) {
            Load l = loads.get(i);
            if (l.user.equals(u.mobile) && l.gateway.equals(g.get("gateway")) && l.date >= from && l.date < to) {
                data.put(new JSONObject().put("Id", String.valueOf(l.id)).put("Amount", Backend.money(l.amount))
                        .put("Status", l.status).put("BankRefNo", l.bankRef).put("CreatedDate", Backend.date(l.date)));
            }
        }
        if (data.length() == 0) return Backend.status(false, "No Data Found");
        return new JSONObject().put("Status", "True").put("Message", "UPI Report").put("Data", data).toString();
    }

    private static Load load(String id) {
        for (Load l : loads) {
            if (String.valueOf(l.id).equals(id.trim())) return l;
        }
        return null;
    }

    /**
     * The payer has paid this load (what the gateway tells the real backend): it turns SUCCESS
     * and the wallet is credited, once. Only tests call this.
     */
    public static void markPaid(String id) throws Exception {
        synchronized (backend) {
            Load l = load(id);
            if (l == null || !l.status.equals("PENDING")) return;
            User u = backend.user(l.user);
            Txn t = backend.post(u, Txn.LOAD, l.amount);
            t.service = l.gateway;
            t.other = String.valueOf(l.id);
            l.status = "SUCCESS";
            l.newBalance = t.closing;
            l.bankRef = "RRN" + l.id;
            l.payer = new JSONObject().put("PayerName", u.name()) + "||" + new JSONObject().put("PayerVA", u.mobile + "@upi");
        }
    }
}
