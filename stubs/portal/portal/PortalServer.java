/*
 * Stand-in for the terminal's portal web service (VBSPortalMobileService.asmx and the photo upload
 * page), which can't be had here. Test-side only, not built into the app. It keeps users,
 * containers, vessels, bookings and invoices read from stubs/portal/portal-data.json (or the file
 * that the system property portal.data names) and computes each answer from them. A method reads
 * its parameters from the query or, as the service's POST form does, from the body. Mails go to an
 * outbox that tests read, and are printed.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PortalServer {

    /** Each mail sent: to, subject and body. */
    public final List<String[]> outbox = new ArrayList<>();
    /** Each user's last uploaded photo. */
    public final Map<String, byte[]> photos = new HashMap<>();
    /** Each request's path and query, as the server's log would keep them. */
    public final List<String> requestLog = new ArrayList<>();

    private final JSONObject data;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final HttpServer server;

    private PortalServer() throws IOException, JSONException {
        String file = System.getProperty("portal.data", "stubs/portal/portal-data.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with the data file's state and sends the app's requests to it. */
    public static PortalServer start() throws Exception {
        PortalServer portal = new PortalServer();
        System.setProperty(PortalRouting.PORT, String.valueOf(portal.server.getAddress().getPort()));
        PortalRouting.install();
        return portal;
    }

    public void stop() {
        server.stop(0);
    }

    public JSONObject user(String userName) throws JSONException {
        return find("users", "UserName", userName);
    }

    public JSONArray vessels() throws JSONException {
        return data.getJSONArray("vessels");
    }

    public JSONObject booking(String bookingNo) throws JSONException {
        return find("bookings", "BookingNo", bookingNo);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requestLog.add(exchange.getRequestURI().toString());
        String answer;
        try {
            if (path.endsWith("/VBSUploadUserImage.aspx")) {
                answer = upload(query, parse(body));
            } else {
                query.putAll(parse(body));
                answer = method(path.substring(path.lastIndexOf('/') + 1), query).toString();
            }
        } catch (JSONException e) {
            answer = "{\"ResponseCode\":500,\"ResponseMessage\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".aspx") ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject method(String name, Map<String, String> q) throws JSONException {
        switch (name) {
            case "CheckUser": return checkUser(q);
            case "ForgotPassword": return forgotPassword(q);
            case "RegisterUser": return registerUser(q);
        }
        JSONObject user = tokenUser(q);
        if (user == null) {
            return reply(401, "Invalid token.");
        }
        switch (name) {
            case "SearchContainer": return searchContainer(q);
            case "GetContainerDetails": return containerDetails(q);
            case "GetVesselSchedule": return reply(200, "SUCCESS").put("Vessels", data.getJSONArray("vessels"));
            case "GetJobBookingDetaisByBookingNo": return bookingTasks(q);
            case "VehicleBooking": return vehicleBooking(q);
            case "GetJobBookingDetais": return bookingDetails(q);
            case "GetJobBookings": return jobBookings(user);
            case "GetInvoice": return invoice(q);
            case "ConfirmAccount": return confirmAccount(user, q);
            case "ChangePassword": return changePassword(user, q);
            default: return reply(404, "Unknown method " + name);
        }
    }

    private JSONObject checkUser(Map<String, String> q) throws JSONException {
        JSONObject user = user(q.get("username"));
        if (user == null || !user.getString("Password").equals(q.get("password"))) {
            return reply(401, "Invalid user name or password.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JSONObject fields = new JSONObject(user.toString());
        fields.remove("Password");
        fields.remove("ConfirmationKey");
        return reply(200, "SUCCESS").put("TokenCode", token).put("User", fields);
    }

    private JSONObject forgotPassword(Map<String, String> q) throws JSONException {
        JSONObject user = user(q.get("emailaddress"));
        if (user == null) {
            return reply(404, "No user with this e-mail address.");
        }
        mail(user.getString("UserName"), "Your password", "Your password is " + user.getString("Password"));
        return reply(200, "SUCCESS");
    }

    private JSONObject registerUser(Map<String, String> q) throws JSONException {
        String email = q.getOrDefault("emailaddress", "");
        if (email.isEmpty() || q.getOrDefault("password", "").isEmpty() || user(email) != null) {
            return reply(409, "The user exists or a field is missing.");
        }
        String key = UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.US);
        data.getJSONArray("users").put(new JSONObject()
                .put("UserName", email).put("Password", q.get("password"))
                .put("FirstName", q.getOrDefault("firstname", "")).put("MiddleName", q.getOrDefault("middlename", ""))
                .put("LastName", q.getOrDefault("lastname", "")).put("Telephone", q.getOrDefault("telephone", ""))
                .put("Identifier", "U" + data.getJSONArray("users").length()).put("HasProfilePhoto", "false")
                .put("ProfilePhoto", "").put("Status", "PENDING").put("ConfirmationKey", key));
        mail(email, "Your confirmation key", "Your confirmation key is " + key);
        return reply(200, "SUCCESS");
    }

    private JSONObject searchContainer(Map<String, String> q) throws JSONException {
        String type = q.getOrDefault("searchtype", "");
        String value = q.getOrDefault("searchvalue", "");
        JSONArray all = data.getJSONArray("containers");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (!c.has(type)) {
                return reply(400, "Unknown search type " + type);
            }
            if (c.getString(type).replace(" ", "").equalsIgnoreCase(value.replace(" ", ""))) {
                found.put(c);
            }
        }
        return reply(200, "SUCCESS").put("Containers", found);
    }

    private JSONObject containerDetails(Map<String, String> q) throws JSONException {
        JSONObject c = find("containers", "ContainerNo", q.get("containerno"));
        return c == null ? reply(404, "Container not found.") : reply(200, "SUCCESS").put("Container", c);
    }

    private JSONObject bookingTasks(Map<String, String> q) throws JSONException {
        JSONObject b = booking(q.get("bookingno"));
        if (b == null) {
            return reply(404, "Booking not found.");
        }
        JSONArray tasks = new JSONArray();
        for (int i = 0; i < b.getJSONArray("tasks").length(); i++) {
            tasks.put(new JSONObject(b.getJSONArray("tasks").getJSONObject(i).toString())
                    .put("AppointmentDate", appointment(b)));
        }
        return reply(200, "SUCCESS").put("jobtasks", tasks);
    }

    private JSONObject vehicleBooking(Map<String, String> q) throws JSONException {
        JSONObject b = booking(q.get("bookingno"));
        if (b == null) {
            return reply(404, "Booking not found.");
        }
        if (b.optBoolean("Booked")) {
            return reply(200, "ALREADY BOOKED");
        }
        b.put("Booked", true);
        return reply(200, "SUCCESS");
    }

    private JSONObject bookingDetails(Map<String, String> q) throws JSONException {
        JSONObject b = find("bookings", "JobOrderID", q.get("joborderid"));
        if (b == null) {
            return reply(404, "Booking not found.");
        }
        JSONObject task = new JSONObject().put("AppointmentDate", appointment(b));
        for (String key : new String[] {"PlateNumber", "DriverName", "IsVIP", "QRCode"}) {
            task.put(key, b.getString(key));
        }
        return reply(200, "SUCCESS").put("jobtasks", new JSONArray().put(task));
    }

    private JSONObject jobBookings(JSONObject user) throws JSONException {
        JSONObject answer = reply(200, "SUCCESS");
        String[] days = {"Yesterday", "Today", "Tomorrow"};
        for (String day : days) {
            answer.put(day, new JSONArray());
        }
        JSONArray all = data.getJSONArray("bookings");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            int day = b.getInt("Day") + 1;
            if (day < 0 || day > 2 || !b.getString("UserName").equalsIgnoreCase(user.getString("UserName"))) {
                continue;
            }
            answer.getJSONArray(days[day]).put(new JSONObject()
                    .put("JobOrderID", b.getString("JobOrderID")).put("JobType", b.getString("JobType"))
                    .put("Timeslot", appointment(b))
                    .put("Pickup", containers(b, "Pickups")).put("DropOff", containers(b, "DropOff")));
        }
        return answer;
    }

    private JSONObject invoice(Map<String, String> q) throws JSONException {
        JSONObject inv = find("invoices", "InvoiceID", q.get("invoiceid"));
        if (inv == null) {
            return reply(404, "Invoice not found.");
        }
        return reply(200, "SUCCESS").put("Invoice", new JSONObject().put("content", new JSONArray().put(inv)));
    }

    private JSONObject confirmAccount(JSONObject user, Map<String, String> q) throws JSONException {
        if (!user.optString("ConfirmationKey").equals(q.get("confirmationkey")) || user.optString("ConfirmationKey").isEmpty()) {
            return reply(200, "Wrong confirmation key");
        }
        user.put("Status", "ACTIVE").put("ConfirmationKey", "");
        return reply(200, "Success");
    }

    private JSONObject changePassword(JSONObject user, Map<String, String> q) throws JSONException {
        if (!user.getString("Password").equals(q.get("password")) || q.getOrDefault("newpassword", "").isEmpty()) {
            return reply(200, "Wrong password");
        }
        user.put("Password", q.get("newpassword"));
        return reply(200, "Success");
    }

    private String upload(Map<String, String> q, Map<String, String> form) throws JSONException {
        JSONObject user = tokenUser(q);
        if (user == null) {
            return "error: invalid token";
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(form.getOrDefault("imagebase64", ""));
        } catch (IllegalArgumentException e) {
            return "error: not base64";
        }
        if (image.length == 0) {
            return "error: no image";
        }
        photos.put(user.getString("UserName"), image);
        user.put("HasProfilePhoto", "true");
        return "success";
    }

    /** The user whom the request's TokenID was given to, if it names that user; else null. */
    private JSONObject tokenUser(Map<String, String> q) throws JSONException {
        JSONObject user = tokens.get(q.get("tokenid"));
        return user != null && user.getString("UserName").equalsIgnoreCase(q.get("username")) ? user : null;
    }

    /** The booking's appointment: its timeslot on the day counted from today. */
    private static String appointment(JSONObject b) throws JSONException {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, b.getInt("Day"));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " " + b.getString("Timeslot");
    }

    private static String containers(JSONObject b, String key) throws JSONException {
        List<String> numbers = new ArrayList<>();
        JSONArray tasks = b.getJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) {
            JSONArray list = tasks.getJSONObject(i).optJSONArray(key);
            for (int j = 0; list != null && j < list.length(); j++) {
                numbers.add(list.getJSONObject(j).getString("ContainerNo"));
            }
        }
        return String.join(", ", numbers);
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray all = data.getJSONArray(table);
        for (int i = 0; value != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equalsIgnoreCase(value)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private void mail(String to, String subject, String body) {
        outbox.add(new String[] {to, subject, body});
        System.out.println("portal mail to " + to + ": " + subject + ": " + body);
    }

    private static JSONObject reply(int code, String message) throws JSONException {
        return new JSONObject().put("ResponseCode", code).put("ResponseMessage", message);
    }

    /** Query or form fields, names in lower case: the app writes Username, UserName and username. */
    private static Map<String, String> parse(String raw) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.US),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
