package backend;

import backend.Backend.Txn;
import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend: the user's latest recharges and bills (AndroidApi.asmx LastTransaction,
 * PageSize rows, newest first), from the ledger.
 */
public class HistoryApi {

    public static void register(Backend b) {
        b.route("AndroidApi.asmx/LastTransaction", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            int size = r.param("PageSize").isEmpty() ? 10 : Integer.parseInt(r.param("PageSize"));
            JSONArray data = new JSONArray();
            for (Txn t : b.entries(u)) {
                if (data.length() == size) break;
                if (Txn.RECHARGE.equals(t.kind)) data.put(row(t));
            }
            return new JSONObject().put("Status", "True")
                    .put("Message", data.length() == 0 ? "No Data Found" : "Transaction List").put("Data", data).toString();
        });
    }

    /** A recharge in the keys the app's transaction lists read. */
    public static JSONObject row(Txn t) throws Exception {
        return new JSONObject().put("RechargeId", String.valueOf(t.id)).put("ServiceName", t.service)
                .put("MobileNo", t.number).put("Amount", Backend.money(t.amount)).put("Status", t.status)
                .put("Circle", t.extra.getOrDefault("circle", "")).put("IPAddress", "")
                .put("OperatorId", t.operator).put("Surcharge", Backend.money(t.surcharge))
                .put("CreatedDate", Backend.date(t.date)).put("PersonalSurcharge", "0.00").put("Incentive", "0.00")
                .put("Source", "ANDROID").put("Reason", t.reason)
                .put("RechargeType", t.extra.getOrDefault("type", "Recharge"))
                .put("GateWayName", t.extra.getOrDefault("gateway", "API"))
                .put("OpeningBal", Backend.money(t.opening)).put("ClosingBal", Backend.money(t.closing))
                .put("Commission", Backend.money(t.commission)).put("sStatus", t.status);
    }
}
