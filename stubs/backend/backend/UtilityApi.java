package backend;

import backend.Backend.Txn;
import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in backend: electricity bills (SubMFetchService.asmx ELECTRICITY_INFO, from
 * data/bills.txt) and their payment (APIs.aspx "BP <operator> <acc>-<cycle>-<unit>-<name>-<mobile>
 * <amount> <pin>": a RECHARGE ledger entry of type "Bill" that lowers the amount due), and the DTH
 * booking form of APIAndroid.aspx: the providers (Cmd=DSM) and their schemes (Cmd=DSN), from
 * data/dthschemes.txt, and the booking itself (Cmd=DTHBook, a POST), kept in bookings.
 */
public class UtilityApi {
    /** The bills by consumer account, as data/bills.txt gives them; "amount" is what is still due. */
    public static final Map<String, Map<String, String>> bills = new LinkedHashMap<>();
    /** Every DTH booking, oldest first: the form's fields, with id, user, provider and status. */
    public static final List<Map<String, String>> bookings = new ArrayList<>();

    public static void register(Backend b) {
        for (Map<String, String> row : Backend.rows("bills.txt")) bills.put(row.get("account"), row);

        b.route("SubMFetchService.asmx/ELECTRICITY_INFO", r -> {
            Map<String, String> q = r.urlParams();
            Map<String, String> bill = bills.get(q.getOrDefault("tel", ""));
            JSONObject reply = new JSONObject().put("tel", q.getOrDefault("tel", "")).put("operator", q.getOrDefault("operator", ""));
            String error = b.login(q.get("clientmob"), q.get("clientpin")) == null ? "Invalid Mobile Number or Pin"
                    : bill == null || !bill.get("operator").equalsIgnoreCase(q.get("operator")) ? "Invalid Account Number" : null;
            if (error != null) {
                return reply.put("status", "0").put("records", new JSONArray().put(new JSONObject().put("desc", error))).toString();
            }
            String desc = due(bill) == 0 ? "Bill already paid"
                    : "Billing Cycle: " + bill.get("cycle") + ", Billing Unit: " + bill.get("unit");
            return reply.put("status", "1").put("records", new JSONArray().put(new JSONObject()
                    .put("Billamount", bill.get("amount")).put("CustomerName", bill.get("name"))
                    .put("Billdate", bill.get("billdate")).put("Duedate", bill.get("duedate")).put("desc", desc))).toString();
        });

        b.message("BP", r -> {
            User u = b.login(r.param("Mob"), r.word(4));
            if (u == null) return "Invalid Mobile Number or Pin";
            String service = r.word(1);
            String[] f = r.word(2).split("-");
            Map<String, String> bill = f.length == 5 ? bills.get(f[0]) : null;
            double amount;
            try {
                amount = Backend.round(Double.parseDouble(r.word(3)));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (!service.equalsIgnoreCase("MSEDCLimited")) return "Invalid Operator " + service;
            if (bill == null) return "Invalid Account Number " + f[0];
            if (!bill.get("cycle").equals(f[1]) || !bill.get("unit").equals(f[2])) {
                return "Billing Cycle or Billing Unit does not match Account " + f[0];
            }
            if (amount <= 0) return "Invalid Amount";
            if (amount > u.balance) return "Insufficient Balance. Your Balance is Rs." + Backend.money(u.balance);
            double commission = Backend.commission(service, amount);
            Txn t = b.post(u, Txn.RECHARGE, -amount + commission);
            t.amount = amount;
            t.number = f[0];
            t.operator = service;
            t.service = service;
            t.commission = commission;
            t.extra.put("type", "Bill");
            t.extra.put("customer", f[3].replace('_', ' '));
            t.extra.put("customerMobile", f[4]);
            bill.put("amount", String.format(Locale.US, "%,.2f", Math.max(0, due(bill) - amount)));
            return "Bill Payment Successful. " + service + " Acc " + f[0] + " Rs." + Backend.money(amount)
                    + " Txn Id " + t.id + ". Your Balance is Rs." + Backend.money(u.balance);
        });

        b.command("DSM", r -> {
            if (r.user() == null) return "Invalid Mobile Number or Pin";
            StringBuilder list = new StringBuilder();
            String last = "";
            for (Map<String, String> row : Backend.rows("dthschemes.txt")) {
                if (row.get("serviceid").equals(last)) continue;
                last = row.get("serviceid");
                list.append(last).append(',').append(row.get("provider")).append('#');
            }
            // the app drops the last '#' segment: this line end is it
            return list.append('\n').toString();
        });

        b.command("DSN", r -> {
            if (r.user() == null) return "Invalid Mobile Number or Pin";
            StringBuilder list = new StringBuilder();
            for (Map<String, String> row : schemes(r.param("ServiceId"))) {
                list.append(row.get("scheme")).append(',').append(row.get("amount")).append(',').append(row.get("offer")).append('#');
            }
            return list.append('\n').toString();
        });

        b.command("DTHBook", r -> {
            User u = r.user();
            if (u == null) return "Invalid Mobile Number or Pin";
            Map<String, String> scheme = null;
            for (Map<String, String> row : schemes(r.param("ServiceId"))) {
                if (row.get("scheme").equals(r.param("SchemeName"))) scheme = row;
            }
            if (scheme == null) return "Invalid DTH Provider or Scheme";
            Map<String, String> booking = new LinkedHashMap<>();
            booking.put("id", String.valueOf(b.nextId()));
            booking.put("user", u.mobile);
            booking.put("provider", scheme.get("provider"));
            for (String field : new String[]{"ServiceId", "SchemeName", "Amount", "offerddetails", "Name",
                    "ReqMobileno", "AltMobileno", "Address", "pincode"}) {
                booking.put(field, r.param(field));
            }
            booking.put("status", "Pending");
            synchronized (bookings) {
                bookings.add(booking);
            }
            return "DTH Booking Request Submitted Successfully. Booking Id " + booking.get("id") + " ("
                    + scheme.get("provider") + ", " + scheme.get("scheme") + ", Rs." + booking.get("Amount") + ").";
        });
    }

    /** The amount still due on a bill. */
    private static double due(Map<String, String> bill) {
        return Double.parseDouble(bill.get("amount").replace(",", ""));
    }

    /** The schemes of one provider, from data/dthschemes.txt. */
    private static List<Map<String, String>> schemes(String serviceId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> row : Backend.rows("dthschemes.txt")) {
            if (row.get("serviceid").equals(serviceId)) list.add(row);
        }
        return list;
    }
}
