package backend;

import backend.Backend.Txn;
import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: balance transfer to a downline user and revert from one (APIs.aspx messages
 * "TFR <mobile> <amount> <pin>" and "RET <mobile> <amount> <pin>"), the bank lists a payment
 * request can be paid into (APIAndroid.aspx Cmd=BNM for the parent's, BNMADMIN for the admin's),
 * the payment requests (PayReq, PayReqAdmin), kept pending, and their history
 * (AndroidApi.asmx PaymentRequestList).
 */
public class PaymentApi {
    /** Payment-request statuses as the app's list reads them. */
    public static final String PENDING = "0", FAIL = "1", SUCCESS = "2";

    /** One payment request: who sent it, to whom, into which bank, and its status. */
    public static class PayRequest {
        public long id, date = System.currentTimeMillis();
        public String from, to, parentBank, childBank, account, transferId, type, remark, status = PENDING;
        public double amount;
    }

    /** Every payment request sent, oldest first (handlers run one at a time, under the backend's lock). */
    public static final List<PayRequest> requests = new ArrayList<>();

    public static void register(Backend b) {
        b.message("TFR", r -> {
            User u = b.login(r.param("Mob"), r.word(3));
            if (u == null) return "Invalid Mobile Number or Pin";
            return transfer(b, u, b.user(r.word(1)), r.word(2));
        });
        b.message("RET", r -> {
            User u = b.login(r.param("Mob"), r.word(3));
            if (u == null) return "Invalid Mobile Number or Pin";
            return revert(b, u, b.user(r.word(1)), r.word(2));
        });
        b.command("BNM", r -> {
            User u = r.user();
            if (u == null) return "Invalid Mobile Number or Pin";
            return bankList(u.parent);
        });
        b.command("BNMADMIN", r -> {
            if (r.user() == null) return "Invalid Mobile Number or Pin";
            return bankList(admin(b).mobile);
        });
        b.command("PayReq", r -> request(b, r, false));
        b.command("PayReqAdmin", r -> request(b, r, true));
        b.route("AndroidApi.asmx/PaymentRequestList", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            JSONArray data = new JSONArray();
            for (int i = requests.size() - 1; i >= 0; i--) {
                PayRequest p = requests.get(i);
                if (!p.from.equals(u.mobile)) continue;
                data.put(new JSONObject().put("Id", String.valueOf(p.id)).put("ParentBankDetails", p.parentBank)
                        .put("ChildBankName", p.childBank).put("ChildAccountNo", p.account)
                        .put("TransferId", p.transferId).put("PaymentType", p.type).put("Remark", p.remark)
                        .put("Amount", Backend.money(p.amount)).put("CreatedDate", Backend.date(p.date))
                        .put("PaymentStatus", p.status));
            }
            return new JSONObject().put("Status", "True")
                    .put("Message", data.length() == 0 ? "No Data Found" : "Payment Request List").put("Data", data).toString();
        });
    }

    /** Moves amount from the parent to its child; the reply is the text the app shows. */
    public static String transfer(Backend b, User parent, User child, String amount) {
        double amt = amount(amount);
        if (child == null || !parent.mobile.equals(child.parent)) return "This number is not in your downline.";
        if (amt <= 0) return "Invalid Amount.";
        if (parent.balance < amt) return "Insufficient balance. Your balance is Rs." + Backend.money(parent.balance) + ".";
        b.post(parent, Txn.TRANSFER_OUT, -amt).other = child.mobile;
        b.post(child, Txn.TRANSFER_IN, amt).other = parent.mobile;
        return "Rs." + Backend.money(amt) + " transferred to " + child.name() + " (" + child.mobile
                + ") successfully. Your balance is Rs." + Backend.money(parent.balance) + ".";
    }

    /** Moves amount from the child back to its parent; the reply is the text the app shows. */
    public static String revert(Backend b, User parent, User child, String amount) {
        double amt = amount(amount);
        if (child == null || !parent.mobile.equals(child.parent)) return "This number is not in your downline.";
        if (amt <= 0) return "Invalid Amount.";
        if (child.balance < amt) return "Insufficient balance of " + child.mobile + ". Its balance is Rs." + Backend.money(child.balance) + ".";
        b.post(child, Txn.REVERT_OUT, -amt).other = parent.mobile;
        b.post(parent, Txn.REVERT_IN, amt).other = child.mobile;
        return "Rs." + Backend.money(amt) + " reverted from " + child.name() + " (" + child.mobile
                + ") successfully. Your balance is Rs." + Backend.money(parent.balance) + ".";
    }

    /** Stores a payment request to the sender's parent or to the admin as pending. */
    private static String request(Backend b, Backend.Request r, boolean toAdmin) {
        User u = r.user();
        if (u == null) return "Invalid Mobile Number or Pin";
        User to = toAdmin ? admin(b) : b.user(u.parent);
        if (to == null) return "Parent not found.";
        double amt = amount(r.param("Amount"));
        if (amt <= 0) return "Invalid Amount.";
        if (!bankList(to.mobile).contains("," + r.param("PBank") + "#")) return "Invalid bank " + r.param("PBank") + ".";
        PayRequest p = new PayRequest();
        p.id = b.nextId();
        p.from = u.mobile;
        p.to = to.mobile;
        p.parentBank = r.param("PBank");
        p.childBank = r.param("CBank");
        p.account = r.param("CAC");
        p.transferId = r.param("TID");
        p.type = r.param("PType");
        p.remark = r.param("Remark");
        p.amount = amt;
        requests.add(p);
        return "Payment request of Rs." + Backend.money(amt) + " sent to " + to.name() + " (" + to.mobile
                + "). Request Id " + p.id + ", status Pending.";
    }

    /** The user's banks as "id,details#...#"; the app drops what follows the last '#'. */
    private static String bankList(String mobile) {
        StringBuilder list = new StringBuilder();
        for (Map<String, String> bank : BankApi.banksOf(mobile)) {
            list.append(bank.get("id")).append(',').append(BankApi.details(bank)).append('#');
        }
        return list.length() == 0 ? "No bank found" : list.toString();
    }

    private static User admin(Backend b) {
        for (User u : b.users.values()) {
            if ("admin".equals(u.type)) return u;
        }
        return null;
    }

    private static double amount(String text) {
        try {
            return Backend.round(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
