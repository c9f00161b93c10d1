package backend;

import backend.Backend.Txn;
import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend: money transfer (DMT, moneyTransfer.asmx). Senders, the customers who send
 * money (ValidateSender, SenderRegistration); their beneficiaries (AddBeneficiary, after an
 * optional VerifyAccount; AllBeneficiary; DeleteBeneficiary); the banks (BankList,
 * AllBankDetailByEKOAPI); and transfers (TransferMoney), which debit the user's balance.
 * Seeds: data/dmtbanks.txt, dmtaccounts.txt (the account holders the banks know), dmtsenders.txt
 * and dmtbeneficiaries.txt. Outcomes are {"Status","Message","Data":{"Status":"True|False",...}}.
 */
public class MoneyTransferApi {

    public static class Beneficiary {
        public String id, sender, name, code, account, ifsc, ifscStatus, verified;
    }

    /** Registered senders by mobile: {name}. */
    public static final Map<String, String> senders = new LinkedHashMap<>();
    /** Beneficiaries of every sender, oldest first. */
    public static final List<Beneficiary> beneficiaries = new ArrayList<>();
    /** Accounts verified with VerifyAccount: "code|account". */
    static final Set<String> verified = new HashSet<>();

    public static void register(Backend b) {
        for (Map<String, String> row : Backend.rows("dmtsenders.txt")) senders.put(row.get("mobile"), row.get("name"));
        for (Map<String, String> row : Backend.rows("dmtbeneficiaries.txt")) {
            add(b, row.get("sender"), row.get("name"), row.get("code"), row.get("account"), row.get("ifsc"), "1", row.get("verified"));
        }

        b.route("moneyTransfer.asmx/ValidateSender", r -> {
            if (r.user() == null) return outcome(false, "Invalid Mobile Number or Pin", null);
            String name = senders.get(r.param("MobileNumber"));
            return name == null ? outcome(false, "Sender not registered", null)
                    : outcome(true, "Sender found", new JSONObject().put("Name", name));
        });
        b.route("moneyTransfer.asmx/SenderRegistration", r -> {
            if (r.user() == null) return outcome(false, "Invalid Mobile Number or Pin", null);
            String mobile = r.param("MobileNumber");
            if (!mobile.matches("[6-9][0-9]{9}")) return outcome(false, "Invalid Mobile Number", null);
            if (r.param("Name").isEmpty()) return outcome(false, "Invalid Name", null);
            if (senders.containsKey(mobile)) return outcome(false, "Sender already registered", null);
            senders.put(mobile, r.param("Name"));
            return outcome(true, "Sender registered successfully", null);
        });
        b.route("moneyTransfer.asmx/BankList", r -> {
            JSONArray data = new JSONArray();
            if (r.user() != null) {
                for (Map<String, String> bank : Backend.rows("dmtbanks.txt")) {
                    data.put(new JSONObject().put("BankName", bank.get("bank")).put("ShortCode", bank.get("code")));
                }
            }
            return new JSONObject().put("Status", r.user() != null ? "True" : "False")
                    .put("Message", r.user() != null ? "Bank List" : "Invalid Mobile Number or Pin").put("Data", data).toString();
        });
        b.route("moneyTransfer.asmx/AllBankDetailByEKOAPI", r -> {
            Map<String, String> bank = r.user() == null ? null : bank(r.param("BankCode"));
            boolean verify = bank != null && "True".equals(bank.get("verify"));
            boolean ifsc = bank != null && "True".equals(bank.get("needifsc"));
            return new JSONObject().put("Status", bank != null ? "True" : "False").put("Message", bank != null ? "Bank Detail" : "Invalid Bank Code")
                    .put("Data1", data(verify, verify ? "Account verification available" : "Account verification not available"))
                    .put("Data2", data(ifsc, ifsc ? "IFSC required" : "IFSC not required")).toString();
        });
        b.route("moneyTransfer.asmx/VerifyAccount", r -> {
            if (r.user() == null) return outcome(false, "Invalid Mobile Number or Pin", null);
            if (!senders.containsKey(r.param("MobileNumber"))) return outcome(false, "Sender not registered", null);
            Map<String, String> bank = bank(r.param("BankCode"));
            if (bank == null) return outcome(false, "Invalid Bank Code", null);
            if (!"True".equals(bank.get("verify"))) return outcome(false, "Verification not available for " + bank.get("bank"), null);
            for (Map<String, String> acc : Backend.rows("dmtaccounts.txt")) {
                if (acc.get("code").equals(bank.get("code")) && acc.get("account").equals(r.param("AccountNo"))) {
                    verified.add(bank.get("code") + "|" + acc.get("account"));
                    return outcome(true, "Account verified successfully",
                            new JSONObject().put("RecipientName", acc.get("name")).put("IFSC", acc.get("ifsc")));
                }
            }
            return outcome(false, "Invalid Account Number", null);
        });
        b.route("moneyTransfer.asmx/AddBeneficiary", r -> {
            if (r.user() == null) return outcome(false, "Invalid Mobile Number or Pin", null);
            String sender = r.param("MobileNumber");
            if (!senders.containsKey(sender)) return outcome(false, "Sender not registered", null);
            Map<String, String> bank = bank(r.param("BankCode"));
            if (bank == null) return outcome(false, "Invalid Bank Code", null);
            String account = r.param("AccountNo"), name = r.param("Name");
            String ifsc = r.param("IfscCode").toUpperCase(Locale.ROOT);
            if (name.isEmpty()) return outcome(false, "Invalid Name", null);
            if (!account.matches("[0-9]{6,18}")) return outcome(false, "Invalid Account Number", null);
            String ifscStatus = "1";
            if (!validIfsc(ifsc)) {
                if ("True".equals(bank.get("needifsc"))) return outcome(false, "Invalid IFSC Code", null);
                ifsc = bank.get("ifsc");
                ifscStatus = ifsc.isEmpty() ? "0" : "3";
            }
            for (Beneficiary e : beneficiaries) {
                if (e.sender.equals(sender) && e.code.equals(bank.get("code")) && e.account.equals(account)) {
                    return outcome(false, "Beneficiary already exists", null);
                }
            }
            String isVerified = verified.contains(bank.get("code") + "|" + account) ? "1" : "0";
            Beneficiary e = add(b, sender, name, bank.get("code"), account, ifsc, ifscStatus, isVerified);
            return outcome(true, "Beneficiary added successfully", new JSONObject().put("recipient_id", e.id));
        });
        b.route("moneyTransfer.asmx/AllBeneficiary", r -> {
            JSONArray list = new JSONArray();
            if (r.user() != null) {
                for (Beneficiary e : beneficiaries) {
                    if (!e.sender.equals(r.param("MobileNumber"))) continue;
                    Map<String, String> bank = bank(e.code);
                    list.put(new JSONObject().put("is_verified", e.verified).put("recipient_id", e.id)
                            .put("recipient_mobile", e.sender).put("recipient_name", e.name).put("account", e.account)
                            .put("ifsc_status", e.ifscStatus).put("bank", bank.get("bank")).put("ifsc", e.ifsc)
                            .put("available_channel", bank.get("channel")).put("recipient_id_type", "acc_ifsc"));
                }
            }
            return new JSONObject().put("Status", r.user() != null ? "True" : "False")
                    .put("Message", list.length() == 0 ? "No Data Found" : "Beneficiary List")
                    .put("Data", new JSONObject().put("Data", list)).toString();
        });
        b.route("moneyTransfer.asmx/DeleteBeneficiary", r -> {
            if (r.user() == null) return outcome(false, "Invalid Mobile Number or Pin", null);
            Beneficiary e = beneficiary(r.param("recipientid"), r.param("MobileNumber"));
            if (e == null) return outcome(false, "Invalid Recipient Id", null);
            beneficiaries.remove(e);
            return outcome(true, "Beneficiary deleted successfully", null);
        });
        b.route("moneyTransfer.asmx/TransferMoney", r -> {
            User u = r.user();
            if (u == null || !u.pin.equals(r.param("OTP"))) return outcome(false, "Invalid Mobile Number or Pin", null);
            Beneficiary e = beneficiary(r.param("recipientid"), r.param("recipient_mobileno"));
            if (e == null || !e.account.equals(r.param("recipient_accountno"))) return outcome(false, "Invalid Recipient", null);
            String channel = bank(e.code).get("channel");
            String mode = r.param("Channel").equals("2") ? "IMPS" : r.param("Channel").equals("1") ? "NEFT" : "";
            if (mode.isEmpty() || channel.equals(mode.equals("IMPS") ? "1" : "2")) return outcome(false, "Channel not available", null);
            String ifsc = r.param("IfscCode").toUpperCase(Locale.ROOT);
            if (!validIfsc(ifsc)) return outcome(false, "Invalid IFSC Code", null);
            double amount;
            try {
                amount = Double.parseDouble(r.param("Amount"));
            } catch (NumberFormatException notANumber) {
                amount = 0;
            }
            if (amount < 1) return outcome(false, "Invalid Amount", null);
            if (amount > u.balance) return outcome(false, "Insufficient Balance", null);
            Txn t = b.post(u, Txn.DMT, -amount);
            t.service = "Money Transfer";
            t.number = e.account;
            t.operator = bank(e.code).get("bank");
            t.other = e.sender;
            t.extra.put("channel", mode);
            t.extra.put("ifsc", ifsc);
            t.extra.put("recipient", e.name);
            t.extra.put("recipientId", e.id);
            return outcome(true, "Transaction Successful, Ref No " + t.id + ", Rs." + Backend.money(amount) + " by " + mode + " to " + e.name,
                    new JSONObject().put("TransactionId", String.valueOf(t.id)));
        });
    }

    public static Beneficiary add(Backend b, String sender, String name, String code, String account, String ifsc, String ifscStatus, String isVerified) {
        Beneficiary e = new Beneficiary();
        e.id = String.valueOf(b.nextId());
        e.sender = sender;
        e.name = name;
        e.code = code;
        e.account = account;
        e.ifsc = ifsc;
        e.ifscStatus = ifscStatus;
        e.verified = isVerified;
        beneficiaries.add(e);
        return e;
    }

    /** The beneficiary with this id, of the sender with this mobile, or null. */
    static Beneficiary beneficiary(String id, String sender) {
        for (Beneficiary e : beneficiaries) {
            if (e.id.equals(id) && e.sender.equals(sender)) return e;
        }
        return null;
    }

    /** The bank of data/dmtbanks.txt with this code (spaces or '_' alike), or null. */
    static Map<String, String> bank(String code) {
        for (Map<String, String> bank : Backend.rows("dmtbanks.txt")) {
            if (bank.get("code").replace(' ', '_').equalsIgnoreCase(code.replace(' ', '_'))) return bank;
        }
        return null;
    }

    static boolean validIfsc(String ifsc) {
        return ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}");
    }

    static JSONObject data(boolean ok, String message) throws Exception {
        return new JSONObject().put("Status", ok ? "True" : "False").put("Message", message);
    }

    /** An outcome in the nesting the app reads: Data.Status and Data.Message, plus any fields. */
    static String outcome(boolean ok, String message, JSONObject fields) throws Exception {
        JSONObject data = data(ok, message);
        if (fields != null) {
            for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, fields.get(key));
            }
        }
        return new JSONObject().put("Status", "True").put("Message", message).put("Data", data).toString();
    }
}
