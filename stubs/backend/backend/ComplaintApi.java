package backend;

import backend.Backend.Txn;
import backend.Backend.User;

/**
 * Stand-in backend: complaints about a recharge (APIs.aspx "com <rechargeId> <pin> NA") and their
 * status ("comstatus <rechargeId> <pin>"). A complaint is kept on the recharge's ledger entry.
 */
public class ComplaintApi {

    public static void register(Backend b) {
        b.message("com", r -> {
            User u = b.login(r.param("Mob"), r.word(2));
            if (u == null) return "Invalid Mobile Number or Pin";
            Txn t = recharge(b, u, r.word(1));
            if (t == null) return "Invalid Recharge Id " + r.word(1) + ".";
            if (t.extra.containsKey("complaint")) {
                return "Complaint already registered for Recharge Id " + t.id + ". Status: " + t.extra.get("complaint");
            }
            t.extra.put("complaint", "Pending");
            t.extra.put("complaintRemark", r.word(3));
            return "Complaint registered successfully for Recharge Id " + t.id + " (" + t.number + ", Rs." + Backend.money(t.amount) + ").";
        });
        b.message("comstatus", r -> {
            User u = b.login(r.param("Mob"), r.word(2));
            if (u == null) return "Invalid Mobile Number or Pin";
            Txn t = recharge(b, u, r.word(1));
            if (t == null) return "Invalid Recharge Id " + r.word(1) + ".";
            if (!t.extra.containsKey("complaint")) return "No complaint found for Recharge Id " + t.id + ".";
            return "Complaint status for Recharge Id " + t.id + ": " + t.extra.get("complaint");
        });
    }

    /** The user's recharge with this id, or null. */
    private static Txn recharge(Backend b, User u, String id) {
        try {
            Txn t = b.txn(Long.parseLong(id));
            return t != null && t.user.equals(u.mobile) && Txn.RECHARGE.equals(t.kind) ? t : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
