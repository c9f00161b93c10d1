package backend;

import backend.Backend.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in backend: login with the device check (SendOTP, ResendOTP, VerifyDevice), FCM
 * registration, balance, user info, the user's downline (GETCHILD), the forgotten-PIN request,
 * and the home page's banners and news.
 */
public class LoginApi {
    private static final Random RANDOM = new Random();

    public static void register(Backend b) {
        b.route("AndroidApi.asmx/Authentication", r -> {
            User u = r.user();
            JSONObject reply = new JSONObject();
            JSONArray data = new JSONArray();
            if (u == null) {
                reply.put("Status", "False").put("Message", "Invalid Mobile Number or Pin");
            } else if (!u.devices.contains(r.param("ApiAuthKey"))) {
                reply.put("Status", "False").put("Message", "Invalid ApiAuthKey");
            } else {
                reply.put("Status", "True").put("Message", "Login Successfully");
                data.put(new JSONObject().put("Type", u.type).put("UserName", u.userName)
                        .put("Balance", Backend.money(u.balance)));
            }
            return reply.put("Data", data).toString();
        });
        Backend.Handler sendOtp = r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
            u.otps.put(r.param("ApiAuthKey"), otp);
            b.sendSms(u.mobile, "Your OTP to verify this device is " + otp);
            return Backend.status(true, "OTP sent to your registered mobile number.");
        };
        b.route("AndroidApi.asmx/SendOTP", sendOtp);
        b.route("AndroidApi.asmx/ResendOTP", sendOtp);
        b.route("AndroidApi.asmx/VerifyDevice", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            String device = r.param("ApiAuthKey");
            String otp = u.otps.get(device);
            if (otp == null || !otp.equals(r.param("OTP"))) return Backend.status(false, "Invalid OTP");
            u.otps.remove(device);
            u.devices.add(device);
            return Backend.status(true, "Device verified successfully.");
        });
        b.route("AndroidApi.asmx/FCMRegistration", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            u.fcmKey = r.param("FCMKey");
            return Backend.status(true, "FCM key saved.");
        });
        b.route("AndroidApi.asmx/ForgetPassword", r -> {
            User u = b.user(r.param("MobileNo"));
            if (u == null) return Backend.status(false, "This mobile number is not registered.");
            b.sendSms(u.mobile, "Your PIN is " + u.pin);
            return Backend.status(true, "Your PIN has been sent to your registered mobile number.");
        });
        b.route("AndroidApi.asmx/Balance", r -> {
            User u = r.user();
            if (u == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            return new JSONObject().put("Status", "True").put("Message", "Balance")
                    .put("Data", new JSONObject().put("Balance", Backend.money(u.balance))).toString();
        });
        b.route("AndroidApi.asmx/GetUserInfo", r -> {
            User u = r.user();
            if (u == null) return new JSONObject().put("Status", "False").put("Message", "Invalid Mobile Number or Pin")
                    .put("Data", new JSONObject()).toString();
            JSONObject data = new JSONObject()
                    .put("UserId", String.valueOf(u.id)).put("UserName", u.userName)
                    .put("FirstName", u.firstName).put("LastName", u.lastName).put("MobileNo", u.mobile)
                    .put("Email", u.email).put("Address", u.address).put("CompanyName", u.company)
                    .put("AddharNo", orNull(u.aadhaar)).put("PanNo", orNull(u.pan)).put("GSTNo", orNull(u.gst))
                    .put("PinNumber", u.pin).put("StateId", u.stateId).put("CityId", u.cityId);
            return new JSONObject().put("Status", "True").put("Message", "User Info").put("Data", data).toString();
        });
        b.route("AndroidApi.asmx/MobileBannerList", r -> {
            if (r.user() == null) return Backend.status(false, "Invalid Mobile Number or Pin");
            JSONArray data = new JSONArray();
            for (Map<String, String> row : Backend.rows("banners.txt")) {
                data.put(new JSONObject().put("Id", row.get("id")).put("ImageName", row.get("image")));
            }
            return new JSONObject().put("Status", "True").put("Message", "Banner List").put("Data", data).toString();
        });
        b.command("GETCHILD", r -> {
            User u = r.user();
            if (u == null) return "Invalid Mobile Number or Pin";
            StringBuilder list = new StringBuilder();
            for (User child : b.children(u)) {
                list.append(child.name()).append(',').append(child.mobile).append(',')
                        .append(Backend.money(child.balance)).append('#');
            }
            // the app reads every '#' piece but the last
            return list.length() == 0 ? "No child found" : list.append("END").toString();
        });
        b.message("news", r -> {
            if (b.login(r.param("Mob"), r.word(1)) == null) return "Invalid Mobile Number or Pin";
            return new String(Files.readAllBytes(Backend.dataFile("news.txt")), StandardCharsets.UTF_8).trim();
        });
    }

    /** An unset value goes out as JSON null. */
    static Object orNull(String value) {
        return value == null || value.isEmpty() ? JSONObject.NULL : value;
    }
}
