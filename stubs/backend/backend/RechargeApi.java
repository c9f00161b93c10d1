package backend;

import backend.Backend.Request;
import backend.Backend.Txn;
import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: mobile and DTH recharges (APIs.aspx "Rr|PP|STV|DTH <operator> <number>
 * <amount> <pin>"), which debit the user less the commission and record the recharge in the
 * ledger, and the SubMFetchService lookups of the recharge page (mobile plans, R-Offers, Jio
 * name, Vodafone and BSNL validity, DTH plans, DTH customer info and heavy refresh), answered
 * from the seed files operators.txt, plans.txt, roffers.txt, subscribers.txt, dthplans.txt and
 * dthcustomers.txt for the number, operator and circle asked.
 */
public class RechargeApi {

    public static void register(Backend b) {
        for (String message : new String[]{"Rr", "PP", "STV", "DTH"}) {
            b.message(message, r -> recharge(b, r));
        }
        b.route("SubMFetchService.asmx/SIMPLE", r -> {
            Map<String, String> p = r.urlParams();
            if (client(b, p) == null) return "{}";
            JSONObject records = new JSONObject();
            for (Map<String, String> plan : Backend.rows("plans.txt")) {
                if (plan.get("operator").equalsIgnoreCase(p.get("operator"))
                        && (plan.get("circle").equals("*") || plan.get("circle").equalsIgnoreCase(p.get("cricle")))) {
                    records.append(plan.get("category"), new JSONObject().put("rs", plan.get("rs")).put("desc", plan.get("desc"))
                            .put("validity", plan.get("validity")).put("last_update", plan.get("updated")));
                }
            }
            return records.length() == 0 ? "{}" : new JSONObject().put("records", records).toString();
        });
        b.route("SubMFetchService.asmx/ROFFER", r -> {
            Map<String, String> p = r.urlParams();
            if (client(b, p) == null) return "{}";
            JSONArray records = new JSONArray();
            for (Map<String, String> offer : Backend.rows("roffers.txt")) {
                if (offer.get("operator").equalsIgnoreCase(p.get("operator")) && offer.get("tel").equals(p.get("tel"))) {
                    records.put(new JSONObject().put("rs", offer.get("rs")).put("desc", offer.get("desc")));
                }
            }
            JSONObject reply = new JSONObject().put("tel", p.get("tel")).put("operator", p.get("operator"));
            return records.length() == 0 ? reply.put("desc", "No offer found").toString() : reply.put("records", records).toString();
        });
        b.route("SubMFetchService.asmx/JIO_NAME_CHECK", r -> {
            Map<String, String> p = r.urlParams();
            Map<String, String> s = client(b, p) == null ? null : subscriber(p.get("tel"), "Jio");
            if (s == null) return "{\"records\":[]}";
            return new JSONObject().put("records", new JSONArray().put(new JSONObject().put("CustomerName", s.get("name")))).toString();
        });
        b.route("SubMFetchService.asmx/Validity_Check", r -> {
            Map<String, String> p = r.urlParams();
            boolean bsnl = "BsnlPP".equalsIgnoreCase(p.get("operator"));
            Map<String, String> s = client(b, p) == null ? null : subscriber(p.get("tel"), bsnl ? "BSNL" : p.get("operator"));
            if (s == null || bsnl && !s.get("circle").equalsIgnoreCase(p.get("circle"))) return "{\"records\":{}}";
            JSONObject records = bsnl
                    ? new JSONObject().put("desc", "Mobile " + s.get("number") + " (" + s.get("circle") + "): " + s.get("balancetype")
                    + " balance Rs " + s.get("balance") + ", valid till " + s.get("expiry"))
                    : new JSONObject().put("Balancetype", s.get("balancetype")).put("ExpiryDate", s.get("expiry")).put("Balance", s.get("balance"));
            return new JSONObject().put("records", records).toString();
        });
        b.route("SubMFetchService.asmx/DTH", r -> {
            Map<String, String> p = r.urlParams();
            if (client(b, p) == null) return "{}";
            JSONObject records = new JSONObject();
            for (Map<String, String> plan : Backend.rows("dthplans.txt")) {
                if (!plan.get("operator").equalsIgnoreCase(p.get("operator"))) continue;
                JSONObject rs = new JSONObject();
                String[][] terms = {{"m1", "1 MONTHS"}, {"m3", "3 MONTHS"}, {"m6", "6 MONTHS"}, {"m12", "1 YEAR"}};
                for (String[] term : terms) {
                    if (!plan.get(term[0]).isEmpty()) rs.put(term[1], plan.get(term[0]));
                }
                records.append(plan.get("category"), new JSONObject().put("rs", rs).put("desc", plan.get("desc"))
                        .put("plan_name", plan.get("plan")).put("last_update", plan.get("updated")));
            }
            return records.length() == 0 ? "{}" : new JSONObject().put("records", records).toString();
        });
        b.route("SubMFetchService.asmx/DTH_CUSTOMER_INFO", r -> {
            Map<String, String> p = r.urlParams();
            JSONArray records = new JSONArray();
            for (Map<String, String> c : client(b, p) == null ? List.<Map<String, String>>of() : dthCustomers(p)) {
                records.put(new JSONObject().put("MonthlyRecharge", c.get("monthly")).put("Balance", c.get("balance"))
                        .put("customerName", c.get("name")).put("status", c.get("status"))
                        .put("NextRechargeDate", c.get("nextdate")).put("planname", c.get("plan")));
            }
            JSONObject reply = new JSONObject().put("tel", p.get("tel")).put("operator", p.get("operator"));
            return records.length() == 0 ? reply.put("desc", "Customer not found").toString() : reply.put("records", records).toString();
        });
        b.route("SubMFetchService.asmx/DTH_Heavy", r -> {
            Map<String, String> p = r.urlParams();
            List<Map<String, String>> found = client(b, p) == null ? List.of() : dthCustomers(p);
            JSONObject records = found.isEmpty()
                    ? new JSONObject().put("status", "0").put("desc", "Invalid Customer Id " + p.get("tel"))
                    : new JSONObject().put("status", "1").put("customerName", found.get(0).get("name"))
                    .put("desc", "Heavy refresh sent for " + p.get("tel") + " (" + found.get(0).get("plan") + ")");
            return new JSONObject().put("records", records).toString();
        });
    }

    /**
     * A recharge message: "CMD OPERATOR NUMBER AMOUNT PIN", where the operator may hold a space
     * ("BSNL Special"), so the rest is read from the end.
     */
    private static String recharge(Backend b, Request r) {
        String[] w = r.param("message").split("\\s+");
        if (w.length < 5) return "Invalid Message Format";
        String number = w[w.length - 3];
        String operator = String.join(" ", Arrays.copyOfRange(w, 1, w.length - 3));
        User u = b.login(r.param("Mob"), w[w.length - 1]);
        if (u == null) return "Invalid Mobile Number or Pin";
        Map<String, String> op = null;
        for (Map<String, String> row : Backend.rows("operators.txt")) {
            if (row.get("message").equalsIgnoreCase(w[0]) && row.get("operator").equalsIgnoreCase(operator)) op = row;
        }
        if (op == null) return "Invalid Operator " + operator;
        String[] digits = (op.get("digits") + "-" + op.get("digits")).split("-");
        if (!number.matches("\\d{" + digits[0] + "," + digits[1] + "}")) return "Invalid Number " + number + " for " + operator;
        double amount;
        try {
            amount = Double.parseDouble(w[w.length - 2]);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return "Invalid Amount " + w[w.length - 2];
        if (u.balance < amount) return "Insufficient Balance. Your balance is Rs." + Backend.money(u.balance);
        double commission = Backend.commission(op.get("service"), amount);
        Txn t = b.post(u, Txn.RECHARGE, -amount + commission);
        t.amount = amount;
        t.number = number;
        t.operator = operator;
        t.service = op.get("service");
        t.status = "Success";
        t.commission = commission;
        t.extra.put("type", op.get("type"));
        return "Recharge Success. " + op.get("service") + " " + number + " Rs." + Backend.money(amount) + ", Recharge Id " + t.id
                + ". Balance Rs." + Backend.money(u.balance);
    }

    /** The user whose clientmob and clientpin a SubMFetchService Url names, or null. */
    private static User client(Backend b, Map<String, String> p) {
        return b.login(p.get("clientmob"), p.get("clientpin"));
    }

    /** The known mobile number of this operator, or null. */
    private static Map<String, String> subscriber(String number, String operator) {
        for (Map<String, String> s : Backend.rows("subscribers.txt")) {
            if (s.get("number").equals(number) && s.get("operator").equalsIgnoreCase(operator)) return s;
        }
        return null;
    }

    /** The DTH connections of the customer id and operator code a Url names. */
    private static List<Map<String, String>> dthCustomers(Map<String, String> p) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : Backend.rows("dthcustomers.txt")) {
            if (c.get("operator").equalsIgnoreCase(p.get("operator")) && c.get("customer").equals(p.get("tel"))) list.add(c);
        }
        return list;
    }
}
