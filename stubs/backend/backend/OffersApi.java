package backend;

import backend.Backend.Txn;
import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in backend: the offer list (OfferList, from data/offers.txt, images from data/images/)
 * and offer bookings (APIAndroid.aspx Cmd=OFFERBOOK, kept in bookings); the commission the user
 * earned per service on the recharges of the ledger, in all (CommissionList) and between two
 * dates (DateWiseCommission, StartDate and EndDate as yyyy-MM-dd).
 */
public class OffersApi {

    /** One booked offer. */
    public static class Booking {
        public long id;
        public String user, itemId, itemName;
        public int qty;
        public double amount;
    }

    public static final List<Booking> bookings = new ArrayList<>();

    public static void register(Backend b) {
        b.route("AndroidApi.asmx/OfferList", r -> {
            if (r.user() == null) return new JSONObject().put("Status", "False").put("Message", "Invalid Mobile Number or Pin").put("Data", new JSONArray()).toString();
            JSONArray data = new JSONArray();
            for (Map<String, String> o : Backend.rows("offers.txt")) {
                data.put(new JSONObject().put("Id", o.get("id")).put("ItemName", o.get("name"))
                        .put("ItemDescription", o.get("description")).put("ItemUrl", o.get("url"))
                        .put("ItemImage", o.get("image")).put("Price", o.get("price")).put("SellerName", o.get("seller"))
                        .put("MinQty", o.get("minqty")).put("OfferState", o.get("state")).put("IsActive", o.get("active")));
            }
            return new JSONObject().put("Status", "True").put("Message", "Offer List").put("Data", data).toString();
        });
        // The app takes any reply but "Error" as a booking made.
        b.command("OFFERBOOK", r -> {
            User u = r.user();
            Map<String, String> offer = offer(r.param("ItemId"));
            if (u == null || offer == null) return "Error";
            int qty;
            double amount;
            try {
                qty = Integer.parseInt(r.param("Qty"));
                amount = Double.parseDouble(r.param("Amount"));
            } catch (NumberFormatException e) {
                return "Error";
            }
            if (qty < Integer.parseInt(offer.get("minqty"))
                    || Backend.round(qty * Double.parseDouble(offer.get("price"))) != Backend.round(amount)) return "Error";
            Booking booking = new Booking();
            booking.id = b.nextId();
            booking.user = u.mobile;
            booking.itemId = offer.get("id");
            booking.itemName = offer.get("name");
            booking.qty = qty;
            booking.amount = amount;
            bookings.add(booking);
            return "Order booked successfully. Booking Id " + booking.id;
        });
        b.route("AndroidApi.asmx/CommissionList", r -> commission(b, r.user(), Long.MIN_VALUE, Long.MAX_VALUE));
        b.route("AndroidApi.asmx/DateWiseCommission", r -> {
            long from, to;
            try {
                from = LocalDate.parse(r.param("StartDate")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                to = LocalDate.parse(r.param("EndDate")).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
            } catch (RuntimeException e) {
                return new JSONObject().put("Status", "False").put("Message", "Invalid Date").put("Data", new JSONArray()).toString();
            }
            return commission(b, r.user(), from, to);
        });
    }

    private static Map<String, String> offer(String id) {
        for (Map<String, String> o : Backend.rows("offers.txt")) {
            if (o.get("id").equals(id)) return o;
        }
        return null;
    }

    /** The commission and surcharge per service of the user's recharges between from and to; failed ones earn none. */
    private static String commission(Backend b, User u, long from, long to) throws Exception {
        if (u == null) return new JSONObject().put("Status", "False").put("Message", "Invalid Mobile Number or Pin").put("Data", new JSONArray()).toString();
        Map<String, double[]> services = new TreeMap<>();
        for (Txn t : b.entries(u)) {
            if (!Txn.RECHARGE.equals(t.kind) || "Fail".equals(t.status) || t.date < from || t.date > to) continue;
            double[] sums = services.computeIfAbsent(t.service, s -> new double[2]);
            sums[0] += t.commission;
            sums[1] += t.surcharge;
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, double[]> s : services.entrySet()) {
            data.put(new JSONObject().put("ServiceName", s.getKey()).put("Commission", Backend.money(s.getValue()[0]))
                    .put("SurCharge", Backend.money(s.getValue()[1])));
        }
        return new JSONObject().put("Status", "True").put("Message", data.length() == 0 ? "No Data Found" : "Commission List")
                .put("Data", data).toString();
    }
}
