package backend;

import backend.Backend.Request;
import backend.Backend.Txn;
import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: the outstanding ledgers between a parent and each downline user, seeded from
 * data/outstanding.txt. A ledger's balance is what the child owes the parent: DR entries add to
 * it, CR entries take from it, so a negative balance is a credit. Endpoints: the list
 * (GetDownlineOutstandingList), the child tree to pick from (GetchiledTree), adding and adjusting
 * entries (AddOutstanding, OutstadingAdjustment), a transfer from the list (APIs.aspx "TFR" on the
 * list's host, answered as JSON), the three payment collections and a child's statement
 * (GetDownlineOutstandingStatement).
 */
public class OutstandingApi {
    /** The host the outstanding list sends its transfers to. */
    static final String LIST_HOST = "rechargehub.example";

    /** Every ledger, by parent mobile + "/" + child mobile. */
    public static final Map<String, Account> accounts = new LinkedHashMap<>();

    public static class Account {
        public final long id;
        public final User parent, child;
        public String commission = "0";
        public double balance;
        public final List<Entry> entries = new ArrayList<>();

        Account(long id, User parent, User child) {
            this.id = id;
            this.parent = parent;
            this.child = child;
        }

        Entry post(Backend b, String crdr, double amount, String remark) {
            balance = Backend.round(balance + ("DR".equals(crdr) ? amount : -amount));
            Entry e = new Entry(b.nextId(), crdr, amount, balance, remark);
            entries.add(e);
            return e;
        }

        /** The balance as the screens show it: the amount and CR or DR. */
        String shown() {
            return "Rs." + Backend.money(Math.abs(balance)) + (balance < 0 ? " (CR)" : " (DR)");
        }
    }

    public static class Entry {
        public final long id;
        public long date = System.currentTimeMillis();
        public final String crdr, remark;
        public final double amount, balance;

        Entry(long id, String crdr, double amount, double balance, String remark) {
            this.id = id;
            this.crdr = crdr;
            this.amount = amount;
            this.balance = balance;
            this.remark = remark;
        }
    }

    public static void register(Backend b) {
        long now = System.currentTimeMillis();
        for (Map<String, String> row : Backend.rows("outstanding.txt")) {
            Account a = account(b, b.user(row.get("parent")), b.user(row.get("child")));
            a.commission = row.get("commission");
            a.post(b, row.get("crdr"), Double.parseDouble(row.get("amount")), row.get("remark")).date =
                    now - Long.parseLong(row.get("daysago")) * 86400000L;
        }

        b.route("AndroidApi.asmx/GetDownlineOutstandingList", r -> {
            User u = r.user();
            if (u == null) return list(false, "Invalid Mobile Number or Pin", new JSONArray());
            JSONArray data = new JSONArray();
            for (Account a : accounts.values()) {
                if (a.parent != u || !(r.param("Cid").isEmpty() || r.param("Cid").equals(String.valueOf(a.child.id)))) continue;
                data.put(new JSONObject().put("ParentId", String.valueOf(u.id)).put("ChildId", String.valueOf(a.child.id))
                        .put("ParentUsername", u.userName).put("ChildUsername", a.child.userName)
                        .put("Outstatding", Backend.money(a.balance)).put("Id", String.valueOf(a.id))
                        .put("Type", a.child.type).put("MobileNo", a.child.mobile).put("AdvanceCommision", a.commission));
            }
            return list(true, "Downline Outstanding List", data);
        });

        b.route("AndroidApi.asmx/GetchiledTree", r -> {
            User u = r.user();
            if (u == null) return list(false, "Invalid Mobile Number or Pin", new JSONArray());
            User root = u;
            if (!r.param("UserMobileNo").isEmpty()) {
                root = b.user(r.param("UserMobileNo"));
                if (!downline(b, u, root) || !r.param("UserId").equals(String.valueOf(root.id))) {
                    return list(false, "Invalid User.", new JSONArray());
                }
            }
            JSONArray data = new JSONArray();
            for (User c : b.children(root)) {
                data.put(new JSONObject().put("UserId", String.valueOf(c.id)).put("UserName", c.userName)
                        .put("FirstName", c.firstName).put("LastName", c.lastName).put("MobileNo", c.mobile)
                        .put("Balance", Backend.money(c.balance)));
            }
            return data.length() == 0 ? list(false, "Child not available.", data) : list(true, "Child List", data);
        });

        b.route("AndroidApi.asmx/AddOutstanding", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            User child = b.user(r.param("RequestedMoNo"));
            if (!downline(b, u, child)) return Backend.status(false, "Invalid Mobile Number. The user is not in your downline.");
            String error = check(r.param("CrDr"), r.param("Amount"));
            if (error != null) return Backend.status(false, error);
            if (amount(r.param("AdvanceCommision")) < 0) return Backend.status(false, "Invalid Advance Commission.");
            Account a = account(b, u, child);
            a.commission = r.param("AdvanceCommision");
            a.post(b, r.param("CrDr"), amount(r.param("Amount")), r.param("Remark"));
            return Backend.status(true, "Outstanding added successfully. " + child.userName + " : " + a.shown());
        });

        b.route("AndroidApi.asmx/OutstadingAdjustment", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            Account a = r.param("ParentId").equals(String.valueOf(u.id)) ? byChildId(u, r.param("ChildId")) : null;
            if (a == null) return Backend.status(false, "Outstanding not found.");
            String error = check(r.param("CrDr"), r.param("Amount"));
            if (error != null) return Backend.status(false, error);
            a.post(b, r.param("CrDr"), amount(r.param("Amount")), "Adjustment " + r.param("Remark"));
            return Backend.status(true, "Outstanding adjusted successfully. " + a.child.userName + " : " + a.shown());
        });

        // TransferFragment's TFR (another host) is answered in plain text by the payment area.
        b.message("TFR@" + LIST_HOST, r -> {
            User u = b.login(r.param("Mob"), r.word(3));
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            User child = b.user(r.word(1));
            if (!downline(b, u, child)) return Backend.status(false, "Invalid Mobile Number. The user is not in your downline.");
            double amt = amount(r.word(2));
            if (amt <= 0) return Backend.status(false, "Invalid Amount.");
            if (u.balance < amt) return Backend.status(false, "Insufficient Balance.");
            Account a = account(b, u, child);
            transfer(b, a, amt);
            return Backend.status(true, "Rs." + Backend.money(amt) + " transferred to " + child.userName
                    + ". Outstanding : " + a.shown());
        });

        b.route("AndroidApi.asmx/PaymentCollection", r -> collect(b, r, 0));
        b.route("AndroidApi.asmx/PaymentCollectionWithTransfer", r -> collect(b, r, amount(r.param("AmountWithCommission"))));
        b.route("AndroidApi.asmx/PaymentCollectionWithPartialTransfer", r -> {
            double partial = amount(r.param("PartialBalanceTransfer"));
            return partial <= 0 ? Backend.status(false, "Invalid Transfer Amount.") : collect(b, r, partial);
        });

        b.route("AndroidApi.asmx/GetDownlineOutstandingStatement", r -> {
            User u = r.user();
            if (u == null) return list(false, "Invalid Mobile Number or Pin", new JSONArray());
            Account a = byChildId(u, r.param("Cid"));
            if (a == null) return list(false, "Outstanding not found.", new JSONArray());
            long from, to;
            try {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                day.setLenient(false);
                from = day.parse(r.param("StartDate")).getTime();
                to = day.parse(r.param("EndDate")).getTime() + 86400000L;
            } catch (ParseException e) {
                return list(false, "Invalid Date.", new JSONArray());
            }
            JSONArray data = new JSONArray();
            for (Entry e : a.entries) {
                if (e.date < from || e.date >= to) continue;
                data.put(new JSONObject().put("Id", String.valueOf(e.id)).put("Date", Backend.date(e.date))
                        .put("CrDr", e.crdr).put("Amount", Backend.money(e.amount))
                        .put("Balance", Backend.money(e.balance)).put("Remark", e.remark));
            }
            return list(true, "Outstanding Statement of " + a.child.userName, data);
        });
    }

    /**
     * A payment the child made to the parent: the amount with commission is credited to the
     * ledger; then, when transfer is above 0, that much balance is sent to the child on credit.
     */
    private static String collect(Backend b, Request r, double transfer) throws Exception {
        User u = r.user();
        if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
        Account a = byChildId(u, r.param("ChildId"));
        if (a == null) return Backend.status(false, "Outstanding not found.");
        double amt = amount(r.param("AmountWithCommission"));
        if (amt <= 0 || amount(r.param("Amounts")) <= 0) return Backend.status(false, "Invalid Amount.");
        if (u.balance < transfer) return Backend.status(false, "Insufficient Balance.");
        String ref = r.param("TransferId").equalsIgnoreCase("Nan") ? "" : ", Ref " + r.param("TransferId");
        a.post(b, "CR", amt, "Collection " + r.param("Paymenttype") + " Rs." + r.param("Amounts") + ref
                + " to " + r.param("ParentBankDetail") + " " + r.param("Remarks"));
        String message = "Payment of Rs." + Backend.money(amt) + " collected from " + a.child.userName + ".";
        if (transfer > 0) {
            transfer(b, a, transfer);
            message += " Rs." + Backend.money(transfer) + " transferred.";
        }
        return Backend.status(true, message + " Outstanding : " + a.shown());
    }

    /** Sends balance from the parent to the child on credit: a debit entry of the ledger. */
    private static void transfer(Backend b, Account a, double amt) {
        b.post(a.parent, Txn.TRANSFER_OUT, -amt).other = a.child.mobile;
        b.post(a.child, Txn.TRANSFER_IN, amt).other = a.parent.mobile;
        a.post(b, "DR", amt, "Balance Transfer");
    }

    static Account account(Backend b, User parent, User child) {
        return accounts.computeIfAbsent(parent.mobile + "/" + child.mobile, k -> new Account(b.nextId(), parent, child));
    }

    private static Account byChildId(User parent, String childId) {
        for (Account a : accounts.values()) {
            if (a.parent == parent && String.valueOf(a.child.id).equals(childId)) return a;
        }
        return null;
    }

    /** Whether child is below parent in the tree. */
    static boolean downline(Backend b, User parent, User child) {
        for (User up = child == null ? null : b.user(child.parent); up != null; up = b.user(up.parent)) {
            if (up == parent) return true;
        }
        return false;
    }

    private static String check(String crdr, String amount) {
        if (!"CR".equals(crdr) && !"DR".equals(crdr)) return "Invalid CR/DR.";
        return amount(amount) <= 0 ? "Invalid Amount." : null;
    }

    /** A number the app sent, or -1 when it is none. */
    static double amount(String text) {
        try {
            return Backend.round(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String list(boolean ok, String message, JSONArray data) throws Exception {
        return new JSONObject().put("Status", ok ? "True" : "False").put("Message", message).put("Data", data).toString();
    }
}
