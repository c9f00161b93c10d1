package backend;

import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in backend: users. Creating a downline user (APIAndroid.aspx Cmd=RegAc), the states and
 * cities of the profile page (statelist, citylist, seeded from data/cities.txt), saving the
 * profile (UpdateUserInfo; GetUserInfo is in LoginApi) and changing the PIN (ChangePin).
 */
public class UsersApi {
    /** The permission flags each created user was given, by mobile. */
    public static final Map<String, Map<String, String>> RIGHTS = new HashMap<>();
    static final String[] FLAGS = {"sms", "gprsweb", "gprsapp", "webaccess", "paytransfer", "payrevert", "gtalk", "smssend", "rechargeright"};
    /** The type of user each type creates below itself. */
    private static final Map<String, String> CHILD_TYPE = new HashMap<>();
    private static final Random RANDOM = new Random();

    static {
        CHILD_TYPE.put("admin", "masterdistributor");
        CHILD_TYPE.put("masterdistributor", "distributor");
        CHILD_TYPE.put("distributor", "dealer");
        CHILD_TYPE.put("fos", "dealer");
        CHILD_TYPE.put("dealer", "user");
    }

    public static void register(Backend b) {
        List<Map<String, String>> cities = Backend.rows("cities.txt");

        b.command("RegAc", r -> {
            // the form's own "mobileno" (the new user) would match MobileNo in r.user()
            User parent = b.login(r.param("Mob"), r.param("pin"));
            if (parent == null) return "Invalid Mobile Number or Pin";
            String type = CHILD_TYPE.get(parent.type.toLowerCase());
            if (type == null) return "You are not allowed to create users.";
            String mobile = r.param("mobileno");
            if (b.user(mobile) != null) return "Mobile Number " + mobile + " is already registered.";
            Map<String, String> city = find(cities, "city", r.param("city"));
            if (city == null) return "Please select a city.";
            Map<String, String> row = new HashMap<>();
            row.put("mobile", mobile);
            row.put("id", String.valueOf(b.nextId()));
            row.put("pin", String.valueOf(1000 + RANDOM.nextInt(9000)));
            row.put("type", type);
            row.put("parent", parent.mobile);
            row.put("balance", "0");
            row.put("username", r.param("username"));
            row.put("firstname", r.param("firstname"));
            row.put("lastname", r.param("lastname"));
            row.put("email", r.param("emailid"));
            row.put("address", r.param("address"));
            row.put("company", "");
            row.put("stateid", city.get("stateid"));
            row.put("cityid", city.get("id"));
            row.put("aadhaar", "");
            row.put("pan", "");
            row.put("gst", "");
            User u = new User(row);
            b.users.put(u.mobile, u);
            Map<String, String> rights = new LinkedHashMap<>();
            for (String flag : FLAGS) rights.put(flag, r.param(flag));
            RIGHTS.put(u.mobile, rights);
            b.sendSms(u.mobile, "Welcome " + u.name() + ". Your login is " + u.mobile + " and your PIN is " + u.pin + ".");
            return "User " + u.userName + " created successfully as " + type + ". The PIN has been sent to " + u.mobile + ".";
        });

        b.route("AndroidApi.asmx/statelist", r -> {
            if (r.user() == null) return list(false, "Invalid Mobile Number or Pin", new JSONArray());
            JSONArray data = new JSONArray();
            String last = "";
            for (Map<String, String> c : cities) {
                if (c.get("stateid").equals(last)) continue;
                last = c.get("stateid");
                data.put(new JSONObject().put("Id", Integer.parseInt(last)).put("Name", c.get("state")));
            }
            return list(true, "State List", data);
        });

        b.route("AndroidApi.asmx/citylist", r -> {
            if (r.user() == null) return list(false, "Invalid Mobile Number or Pin", new JSONArray());
            JSONArray data = new JSONArray();
            for (Map<String, String> c : cities) {
                if (c.get("stateid").equals(r.param("StateId"))) {
                    data.put(new JSONObject().put("Id", Integer.parseInt(c.get("id"))).put("Name", c.get("city")));
                }
            }
            return list(data.length() > 0, data.length() > 0 ? "City List" : "No city found", data);
        });

        b.route("AndroidApi.asmx/UpdateUserInfo", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            if (!u.mobile.equals(r.param("PhoneNo"))) return Backend.status(false, "The mobile number can not be changed.");
            Map<String, String> city = find(cities, "id", r.param("CityId"));
            if (city == null || !city.get("stateid").equals(r.param("StateId"))) return Backend.status(false, "Invalid State or City");
            u.userName = r.param("UserName");
            u.firstName = r.param("FirstName");
            u.lastName = r.param("LastName");
            u.email = r.param("Email");
            u.address = r.param("Address");
            u.company = r.param("CompanyName");
            u.aadhaar = r.param("AddharNo");
            u.pan = r.param("PanNo");
            u.gst = r.param("GSTNo");
            u.stateId = city.get("stateid");
            u.cityId = city.get("id");
            return Backend.status(true, "Profile updated successfully.");
        });

        b.route("AndroidApi.asmx/ChangePin", r -> {
            User u = b.user(r.param("MobileNo"));
            if (u == null) return Backend.status(false, "Invalid Mobile Number");
            if (!u.pin.equals(r.param("PinNo"))) return Backend.status(false, "Old PIN is wrong.");
            String pin = r.param("NewPin");
            if (!pin.matches("\\d{4}")) return Backend.status(false, "The new PIN must be 4 digits.");
            u.pin = pin;
            return Backend.status(true, "PIN changed successfully.");
        });
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(column).equalsIgnoreCase(value)) return row;
        }
        return null;
    }

    private static String list(boolean ok, String message, JSONArray data) throws Exception {
        return new JSONObject().put("Status", ok ? "True" : "False").put("Message", message).put("Data", data).toString();
    }
}
