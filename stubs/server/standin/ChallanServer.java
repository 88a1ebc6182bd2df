package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the e-challan back-end server, which can't be had here. It serves the endpoints
 * the app calls (RetrofitPkg/ApiInterface and the splash's version check) on this machine, with
 * the JSON shapes of the app's APIModel classes. Its users, vehicles with their challans, offence
 * types and latest version come from challan-server-data.json beside it; tokens, payments, new
 * challans and report files are made as the app calls it.
 *
 * Start it with: mvn -q test-compile exec:java -Dexec.mainClass=standin.ChallanServer
 * -Dexec.classpathScope=test [-Dexec.args=PORT] (port 8080 unless given).
 */
public class ChallanServer {
    /** The form of challanDate and of payment dates (FixLabels.serverDateFormat). */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** The form of report ranges (FixLabels.requestDateFormate). */
    private static final String RANGE_FORMAT = "yyyy-MM-dd";

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Path reportDir;
    private Data data;
    private Map<String, User> tokens;
    private List<Payment> payments;
    private int nextChallanId;
    private int nextReport;

    static class Data {
        String version;
        List<User> users;
        List<OffenceType> offences;
        List<Vehicle> vehicles;
    }

    static class User {
        String username;
        String password;
        String mobile_no;
    }

    static class OffenceType {
        int id;
        String title;
        String amount;
        String section;
    }

    static class Vehicle {
        String vehicleNo;
        String ownerName;
        String address;
        List<Challan> challans;
    }

    static class Challan {
        String challanId;
        String noticeNo;
        String challanDate;
        String violationType;
        String placeOfViolation;
        String amount;
        String username;
        boolean paid;
    }

    static class Payment {
        String date;
        String username;
        String amount;
        String vehicleNumber;
        String ownerName;
        String noticeNumber;
    }

    /** An answer with an HTTP status, for the refusals of a handler. */
    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ChallanServer(int port) throws IOException {
        reportDir = Files.createTempDirectory("challan-reports");
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base address, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Publishes a new latest app version, as a release would. */
    public synchronized void publishVersion(String version) {
        data.version = version;
    }

    /** Back to the data file: no tokens, no payments, no new challans. */
    public synchronized void reset() throws IOException {
        try (InputStream in = ChallanServer.class.getResourceAsStream("challan-server-data.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        tokens = new HashMap<>();
        payments = new ArrayList<>();
        nextChallanId = 1;
        for (Vehicle vehicle : data.vehicles) {
            for (Challan challan : vehicle.challans) {
                nextChallanId = Math.max(nextChallanId, Integer.parseInt(challan.challanId) + 1);
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status = 200;
        String type = "application/json; charset=utf-8";
        String answer;
        try {
            String body = read(exchange.getRequestBody());
            String token = exchange.getRequestHeaders().getFirst("token");
            if (method.equals("GET") && path.equals("/api/AndroidVersion")) {
                type = "text/plain; charset=utf-8";
                answer = data.version;
            } else if (method.equals("POST") && path.equals("/api/login")) {
                answer = login(gson.fromJson(body, JsonObject.class));
            } else if (method.equals("GET") && path.startsWith("/api/getpaychallan/")) {
                user(token);
                answer = challans(lastSegment(path));
            } else if (method.equals("GET") && path.startsWith("/api/get_paychallan_without/")) {
                answer = challans(lastSegment(path));
            } else if (method.equals("GET") && path.startsWith("/api/getchallan/")) {
                user(token);
                answer = offences();
            } else if (method.equals("POST") && path.equals("/api/paychallan")) {
                User user = token == null ? null : user(token);
                answer = pay(json(body), user);
            } else if (method.equals("POST") && path.equals("/api/addchallan")) {
                answer = addChallan(json(body), user(token));
            } else if (method.equals("POST") && path.equals("/api/paymentdetails")) {
                user(token);
                answer = paymentDetails(gson.fromJson(body, JsonObject.class));
            } else if (method.equals("POST") && path.equals("/api/report")) {
                user(token);
                answer = report(gson.fromJson(body, JsonObject.class));
            } else if (method.equals("GET") && path.startsWith("/reports/")) {
                Path file = reportDir.resolve(lastSegment(path));
                if (!file.getParent().equals(reportDir) || !Files.isRegularFile(file)) {
                    throw new Refusal(404, "No such report");
                }
                type = "text/csv; charset=utf-8";
                answer = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            } else {
                throw new Refusal(404, "No such endpoint");
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = "{\"Status\":false,\"Message\":" + gson.toJson(refusal.getMessage()) + "}";
        } catch (RuntimeException | ParseException e) {
            status = 400;
            answer = "{\"Status\":false,\"Message\":" + gson.toJson(String.valueOf(e.getMessage())) + "}";
        }
        System.out.println("[server] " + method + " " + path + " -> " + status);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String login(JsonObject request) {
        JsonObject answer = new JsonObject();
        for (User user : data.users) {
            if (user.username.equals(text(request, "username")) && user.password.equals(text(request, "password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                answer.addProperty("Status", true);
                answer.addProperty("token", token);
                answer.addProperty("username", user.username);
                answer.addProperty("mobile_no", user.mobile_no);
                return answer.toString();
            }
        }
        answer.addProperty("Status", false);
        return answer.toString();
    }

    private String challans(String vehicleNo) {
        JsonArray rows = new JsonArray();
        Vehicle vehicle = vehicle(vehicleNo);
        if (vehicle != null) {
            for (Challan challan : vehicle.challans) {
                JsonObject row = new JsonObject();
                row.addProperty("challanId", challan.challanId);
                row.addProperty("challanDate", challan.challanDate);
                row.addProperty("vehicleNo", vehicle.vehicleNo);
                row.addProperty("noticeNo", challan.noticeNo);
                row.addProperty("username", challan.username);
                row.addProperty("status", challan.paid ? "Paid" : "Unpaid");
                row.addProperty("amount", challan.amount);
                row.addProperty("violationType", challan.violationType);
                row.addProperty("placeOfViolation", challan.placeOfViolation);
                row.addProperty("address", vehicle.address);
                row.addProperty("ownerName", vehicle.ownerName);
                row.addProperty("payment_status", challan.paid ? "1" : "0");
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", true);
        answer.addProperty("Success", "true");
        answer.add("data", rows);
        return answer.toString();
    }

    private String offences() {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", true);
        answer.add("Offence", gson.toJsonTree(data.offences));
        return answer.toString();
    }

    /** Pays each entry of the list by its notice number; one result per entry. */
    private String pay(JsonElement entries, User user) {
        JsonArray results = new JsonArray();
        for (JsonElement element : entries.getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            String notice = text(entry, "notice_number");
            JsonObject result = new JsonObject();
            result.addProperty("NoticeId", notice);
            Vehicle vehicle = null;
            Challan challan = null;
            for (Vehicle each : data.vehicles) {
                for (Challan candidate : each.challans) {
                    if (candidate.noticeNo.equals(notice)) {
                        vehicle = each;
                        challan = candidate;
                    }
                }
            }
            if (challan == null) {
                result.addProperty("Success", false);
                result.addProperty("Message", "No challan with this notice number");
            } else if (challan.paid) {
                result.addProperty("Success", false);
                result.addProperty("Message", "Challan already paid");
            } else {
                challan.paid = true;
                Payment payment = new Payment();
                payment.date = new SimpleDateFormat(DATE_FORMAT).format(new Date());
                payment.username = user != null ? user.username : "public";
                payment.amount = challan.amount;
                payment.vehicleNumber = vehicle.vehicleNo;
                payment.ownerName = vehicle.ownerName;
                payment.noticeNumber = challan.noticeNo;
                payments.add(payment);
                result.addProperty("Success", true);
                result.addProperty("Message", "Payment received");
            }
            results.add(result);
        }
        return results.toString();
    }

    /** Stores a new unpaid challan: one line per offence, the total of their amounts. */
    private String addChallan(JsonElement request, User user) {
        JsonObject challanRequest = request.getAsJsonObject();
        String vehicleNo = text(challanRequest, "vehicleNumber");
        JsonElement offences = challanRequest.get("listOffenceType");
        JsonObject answer = new JsonObject();
        if (vehicleNo == null || vehicleNo.trim().isEmpty() || offences == null || !offences.isJsonArray()
                || offences.getAsJsonArray().size() == 0) {
            answer.addProperty("Status", false);
            answer.addProperty("Message", "Vehicle number and at least one offence are needed");
            return answer.toString();
        }
        List<String> titles = new ArrayList<>();
        double total = 0;
        for (JsonElement offence : offences.getAsJsonArray()) {
            titles.add(text(offence.getAsJsonObject(), "title"));
            total += Double.parseDouble(text(offence.getAsJsonObject(), "amount"));
        }
        Vehicle vehicle = vehicle(vehicleNo);
        if (vehicle == null) {
            vehicle = new Vehicle();
            vehicle.vehicleNo = vehicleNo.trim();
            vehicle.ownerName = text(challanRequest, "ownerName");
            vehicle.address = text(challanRequest, "address");
            vehicle.challans = new ArrayList<>();
            data.vehicles.add(vehicle);
        }
        Challan challan = new Challan();
        challan.challanId = String.valueOf(nextChallanId++);
        challan.noticeNo = "N" + (1000 + Integer.parseInt(challan.challanId));
        challan.challanDate = new SimpleDateFormat(DATE_FORMAT).format(new Date());
        challan.violationType = String.join(", ", titles);
        challan.placeOfViolation = text(challanRequest, "violationArea");
        challan.amount = amount(total);
        challan.username = user.username;
        vehicle.challans.add(challan);
        answer.addProperty("Status", true);
        answer.addProperty("Message", "Challan " + challan.noticeNo + " added");
        answer.addProperty("id", Integer.parseInt(challan.challanId));
        answer.addProperty("TotalAmount", challan.amount);
        return answer.toString();
    }

    private String paymentDetails(JsonObject range) throws ParseException {
        JsonArray rows = new JsonArray();
        for (Payment payment : paymentsIn(range)) {
            JsonObject row = new JsonObject();
            row.addProperty("vehicle_number", payment.vehicleNumber);
            row.addProperty("notice_number", payment.noticeNumber);
            row.addProperty("username", payment.username);
            row.addProperty("amount", payment.amount);
            row.addProperty("owner_name", payment.ownerName);
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", true);
        answer.add("PaymentDetails", rows);
        return answer.toString();
    }

    /** Writes the payments of the range into a CSV file that this server serves. */
    private String report(JsonObject range) throws ParseException, IOException {
        List<Payment> found = paymentsIn(range);
        JsonObject answer = new JsonObject();
        if (found.isEmpty()) {
            answer.addProperty("Status", false);
            return answer.toString();
        }
        StringBuilder csv = new StringBuilder("date,notice_number,vehicle_number,owner_name,username,amount\n");
        double total = 0;
        for (Payment payment : found) {
            csv.append(payment.date).append(',').append(payment.noticeNumber).append(',')
                    .append(payment.vehicleNumber).append(',').append(payment.ownerName).append(',')
                    .append(payment.username).append(',').append(payment.amount).append('\n');
            total += Double.parseDouble(payment.amount);
        }
        csv.append("total,,,,,").append(amount(total)).append('\n');
        String name = "report-" + (++nextReport) + ".csv";
        Files.write(reportDir.resolve(name), csv.toString().getBytes(StandardCharsets.UTF_8));
        answer.addProperty("Status", true);
        answer.addProperty("Url", url() + "/reports/" + name);
        return answer.toString();
    }

    /** The payments whose day lies from start_date to end_date, both included. */
    private List<Payment> paymentsIn(JsonObject range) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat(RANGE_FORMAT);
        day.setLenient(false);
        String from = day.format(day.parse(text(range, "start_date")));
        String to = day.format(day.parse(text(range, "end_date")));
        List<Payment> found = new ArrayList<>();
        for (Payment payment : payments) {
            String paidOn = payment.date.substring(0, RANGE_FORMAT.length());
            if (paidOn.compareTo(from) >= 0 && paidOn.compareTo(to) <= 0) {
                found.add(payment);
            }
        }
        return found;
    }

    private User user(String token) throws Refusal {
        User user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new Refusal(401, "Invalid token");
        }
        return user;
    }

    private Vehicle vehicle(String vehicleNo) {
        for (Vehicle vehicle : data.vehicles) {
            if (vehicle.vehicleNo.equalsIgnoreCase(vehicleNo.trim())) {
                return vehicle;
            }
        }
        return null;
    }

    /** The JSON text that a {"json": "..."} body carries. */
    private JsonElement json(String body) {
        return JsonParser.parseString(text(gson.fromJson(body, JsonObject.class), "json"));
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) > 0) {
            body.write(buffer, 0, length);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        ChallanServer server = new ChallanServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("E-Challan stand-in server at " + server.url());
    }
}
