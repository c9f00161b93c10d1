package backend;

import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: the bank accounts each user is paid into (GetMyBankDetail), from
 * data/banks.txt.
 */
public class BankApi {

    public static void register(Backend b) {
        b.route("AndroidApi.asmx/GetMyBankDetail", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            JSONArray data = new JSONArray();
            for (Map<String, String> bank : banksOf(u.mobile)) {
                data.put(new JSONObject().put("Id", bank.get("id")).put("CommonBankDetails", details(bank)));
            }
            return new JSONObject().put("Status", "True").put("Message", "Bank Detail").put("Data", data).toString();
        });
    }

    /** The bank accounts of this user, from data/banks.txt. */
    public static List<Map<String, String>> banksOf(String mobile) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> bank : Backend.rows("banks.txt")) {
            if (bank.get("owner").equals(mobile)) list.add(bank);
        }
        return list;
    }

    /** One account in a line: bank, account number, IFSC and holder. */
    public static String details(Map<String, String> bank) {
        return bank.get("bank") + " - " + bank.get("account") + " - " + bank.get("ifsc") + " - " + bank.get("holder");
    }
}
