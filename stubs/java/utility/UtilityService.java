/*
 * Stand-in for the utility's JSON web service, which can't be had here. A small HTTP server on
 * 127.0.0.1 answering every method the app posts to (GlobalVariables.cons_URL + "<Method>/"), with
 * the keys the app reads. It works on the data file stubs/utility-data.json: logins, bills,
 * receipts, deposits and requests of a few consumer accounts, kept in memory while it runs.
 * Run on its own: java utility.UtilityService [port]
 */
package utility;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class UtilityService {

    public static final Path DATA = Paths.get("stubs", "utility-data.json");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MM-yyyy");

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, Function<JsonObject, JsonObject>> methods = new HashMap<>();
    /** The OTP last sent to each mobile by text message, until it is verified. */
    private final Map<String, String> otps = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int nextRequest = 100;
    private int nextUser = 500;

    public UtilityService(Path dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        methods.put("CheckLoginDetails", this::checkLogin);
        methods.put("SaveRegistationDetails", this::register);
        methods.put("LoginUserPost", this::loginUserPost);
        methods.put("LoadBilledDtls", q -> history(q, "bills"));
        methods.put("LoadRecieptDtls", q -> history(q, "receipts"));
        methods.put("LoadDepositDtls", q -> history(q, "deposits"));
        methods.put("GetViewBillDetails", q -> bill(q, null));
        methods.put("LoadBillDtls", q -> bill(q, str(q, "Billingno")));
        methods.put("LoadPersonalDetails", this::personalDetails);
        methods.put("UpdateConsumerDetials", this::updateDetails);
        methods.put("GetRequestStatus", this::requestStatus);
        methods.put("CheckingInstlSurrender", q -> status(q, "SURRENDER", "Status"));
        methods.put("SavingInstallationSurrender", q -> save(q, "SURRENDER"));
        methods.put("CheckMeterShftingDtls", q -> status(q, "METER SHIFT", "Status"));
        methods.put("SavingMeterShifitngDetails", q -> save(q, "METER SHIFT"));
        methods.put("FetchLoadDetls", this::loadDetails);
        methods.put("SavingLoadRequest", q -> save(q, "LOAD CHANGE"));
        methods.put("LoadReasonType", this::reasons);
        methods.put("FetchNameChangeStatus", this::nameChangeStatus);
        methods.put("SavingNameRequest", this::saveNameChange);
        methods.put("FetchStatementDet", this::statements);
        methods.put("SavingRequestStatement", q -> save(q, "STATEMENT"));
        methods.put("FetchExistingTariif", this::existingTariff);
        methods.put("FetchNewTariffDDwn", this::newTariffs);
        methods.put("FetchPurposeDtls", this::purposes);
        methods.put("TariffChangeStatus", q -> status(q, "TARIFF CHANGE", "Status"));
        methods.put("SavingTariffDetils", this::saveTariff);
        methods.put("FetchComplaintDtls", this::complaints);
        methods.put("SavingComplaintRequest", this::saveComplaint);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the app's GlobalVariables.cons_URL is set to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/SvcTrmCp.svc/";
    }

    /** The OTP that the consumer's phone received by text message: this stand-in sends none. */
    public synchronized String otpSentTo(String mobile) {
        return otps.get(mobile);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        UtilityService service = new UtilityService(DATA, args.length > 0 ? Integer.parseInt(args[0]) : 8096);
        System.out.println("Utility service stand-in at " + service.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Function<JsonObject, JsonObject> method = methods.get(path.length == 0 ? "" : path[path.length - 1]);
        byte[] body;
        int code = 200;
        if (method == null || !"POST".equals(exchange.getRequestMethod())) {
            code = 404;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject request;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                request = new Gson().fromJson(reader, JsonObject.class);
            }
            synchronized (this) {
                body = method.apply(request == null ? new JsonObject() : request).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static LocalDate date(JsonObject o) {
        return LocalDate.now().minusMonths((long) num(o, "monthsAgo"));
    }

    private static String day(LocalDate date) {
        return DAY.format(date).toUpperCase(Locale.ENGLISH);
    }

    private static JsonObject answer(boolean ok, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("sStatus", ok ? "1" : "0");
        a.addProperty("sMessage", message);
        return a;
    }

    /** The answer of LoginUserPost, which names its keys differently. */
    private static JsonObject post(boolean ok, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("Status", ok ? "Success" : "Failure");
        a.addProperty("Message", message);
        return a;
    }

    private static JsonObject invalidAccount() {
        return answer(false, "Invalid Account ID");
    }

    private Iterable<JsonElement> consumers() {
        return data.getAsJsonArray("consumers");
    }

    private JsonObject account(JsonObject q) {
        String id = str(q, "sAccountID").isEmpty() ? str(q, "AccountID") : str(q, "sAccountID");
        for (JsonElement c : consumers()) {
            if (str(c.getAsJsonObject(), "accountId").equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject byKey(String key, String value) {
        for (JsonElement c : consumers()) {
            JsonObject consumer = c.getAsJsonObject();
            if (!value.isEmpty() && !str(consumer, "userId").isEmpty() && str(consumer, key).equals(value)) {
                return consumer;
            }
        }
        return null;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject tariff(JsonObject consumer) {
        return find("tariffs", "id", str(consumer, "tariffId"));
    }

    // ---- accounts ----

    private JsonObject checkLogin(JsonObject q) {
        String name = str(q, "LoginName");
        JsonObject c = byKey("accountId", name);
        if (c == null) {
            c = byKey("mobile", name);
        }
        if (c == null || !str(c, "password").equals(str(q, "LoginPassword"))) {
            return answer(false, "Invalid User Name or Password");
        }
        JsonObject a = answer(true, "Login Successful");
        a.addProperty("AccountID", str(c, "accountId"));
        a.addProperty("MobileNo", str(c, "mobile"));
        a.addProperty("Sdoname", str(c, "subdivision"));
        a.addProperty("Consumername", str(c, "name"));
        a.addProperty("UserID", str(c, "userId"));
        return a;
    }

    private JsonObject register(JsonObject q) {
        JsonObject c = account(q);
        if (c == null) {
            return invalidAccount();
        }
        if (!str(c, "userId").isEmpty()) {
            return answer(false, "Account ID " + str(c, "accountId") + " is already registered");
        }
        c.addProperty("userId", String.valueOf(nextUser++));
        c.addProperty("mobile", str(q, "MobileNo"));
        c.addProperty("email", str(q, "EmailId"));
        c.addProperty("dateOfBirth", str(q, "DateOfBirth"));
        c.addProperty("pinCode", str(q, "PinCode"));
        c.addProperty("password", str(q, "Password"));
        return answer(true, "Registered Successfully, Please Log In");
    }

    private JsonObject loginUserPost(JsonObject q) {
        if (q.has("USR_ID")) {
            JsonObject c = byKey("userId", str(q, "USR_ID"));
            if (c == null) {
                return post(false, "Invalid User");
            }
            String number = addRequest(c, "REBATE CHANGE", q.get("srebate"));
            return post(true, "Rebate Change Request Saved, Request No : " + number);
        }
        if (q.has("sOTP")) {
            for (Map.Entry<String, String> sent : otps.entrySet()) {
                if (sent.getValue().equals(str(q, "sOTP"))) {
                    otps.remove(sent.getKey());
                    verified.add(sent.getKey());
                    return post(true, "OTP Verified");
                }
            }
            return post(false, "Please Enter Correct OTP");
        }
        String mobile = str(q, "smobile");
        if (q.has("smobile")) {
            JsonObject c = byKey("mobile", mobile);
            if (c == null) {
                return post(false, "Mobile Number " + mobile + " is not registered");
            }
            if (q.has("spass")) {
                if (!verified.remove(mobile)) {
                    return post(false, "Please verify the OTP first");
                }
                c.addProperty("password", str(q, "spass"));
                return post(true, "Password Changed Successfully");
            }
            String otp = String.valueOf(10000 + random.nextInt(90000));
            otps.put(mobile, otp);
            System.out.println("Text message to " + mobile + ": your OTP is " + otp);
            return post(true, "OTP sent to your registered mobile number");
        }
        String newest = str(data, "newestVersion");
        if (newest.equals(str(q, "sversion"))) {
            return post(true, "You are using the latest version " + newest);
        }
        return post(false, "A new version " + newest + " is available. Please update the app.");
    }

    private JsonObject personalDetails(JsonObject q) {
        JsonObject c = account(q);
        if (c == null) {
            return invalidAccount();
        }
        JsonObject a = answer(true, "Success");
        a.addProperty("Address", str(c, "address"));
        a.addProperty("DateOfBirth", str(c, "dateOfBirth"));
        a.addProperty("EmailId", str(c, "email"));
        a.addProperty("LoginName", str(c, "accountId"));
        a.addProperty("MobileNo", str(c, "mobile"));
        a.addProperty("Name", str(c, "name"));
        a.addProperty("SubDivisionName", str(c, "subdivision"));
        a.addProperty("PinCode", str(c, "pinCode"));
        a.addProperty("PhoneNo", str(c, "phone"));
        a.addProperty("Password", str(c, "password"));
        return a;
    }

    private JsonObject updateDetails(JsonObject q) {
        JsonObject c = account(q);
        if (c == null || !str(c, "userId").equals(str(q, "UserID"))) {
            return invalidAccount();
        }
        c.addProperty("phone", str(q, "PhoneNo"));
        c.addProperty("email", str(q, "EmailId"));
        c.addProperty("pinCode", str(q, "PinCode"));
        c.addProperty("dateOfBirth", str(q, "DateOfBirth"));
        return answer(true, "Profile Updated Successfully");
    }

    // ---- bills, receipts, deposits ----

    /** Every bill of the account, oldest first, with its figures worked out from the readings. */
    private List<JsonObject> bills(JsonObject c) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("bills")) {
            bills.add(e.getAsJsonObject());
        }
        bills.sort((a, b) -> Double.compare(num(b, "monthsAgo"), num(a, "monthsAgo")));
        JsonObject tariff = tariff(c);
        double interestPercent = num(data, "interestPercent");
        double balance = 0;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : bills) {
            LocalDate billDate = date(b);
            for (JsonElement r : c.getAsJsonArray("receipts")) {
                LocalDate paid = date(r.getAsJsonObject());
                // a receipt counts towards the first bill after it was paid
                if (paid.isBefore(billDate) && !paid.isBefore(billDate.minusMonths(1))) {
                    balance -= num(r.getAsJsonObject(), "amount");
                }
            }
            double units = num(b, "presentReading") - num(b, "previousReading");
            double charge = round(units * num(tariff, "ratePerUnit") + num(tariff, "fixedCharge"));
            double tax = round(charge * num(tariff, "taxPercent") / 100);
            double arrears = round(balance);
            double interest = arrears > 0 ? round(arrears * interestPercent / 100) : 0;
            double adjustment = num(b, "adjustment");
            double net = round(charge + tax + interest + arrears - adjustment);
            balance = net;

            JsonObject bill = new JsonObject();
            bill.addProperty("sBillno", billNo(c, billDate));
            bill.addProperty("sBillDate", day(billDate));
            bill.addProperty("sDueDate", day(billDate.plusDays(15)));
            bill.addProperty("sIR", str(b, "previousReading"));
            bill.addProperty("sFR", str(b, "presentReading"));
            bill.addProperty("sUnits", String.valueOf((long) units));
            bill.addProperty("dBillAmt", money(charge));
            bill.addProperty("dTax", money(tax));
            bill.addProperty("dInterest", money(interest));
            bill.addProperty("dArrears", money(arrears));
            bill.addProperty("dAdj", money(adjustment));
            bill.addProperty("sNetAmt", money(net));
            bill.addProperty("month", MONTH.format(billDate));
            bill.addProperty("day", billDate.toString());
            out.add(bill);
        }
        return out;
    }

    /** A bill's number: the account and the bill's month. */
    private static String billNo(JsonObject c, LocalDate billDate) {
        return str(c, "accountId") + billDate.format(DateTimeFormatter.ofPattern("yyyyMM"));
    }

    /** A row of the statement and complaint histories. */
    private static JsonObject historyRow(String number, String date, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("sBillNumber", number);
        row.addProperty("sRequestDate", date);
        row.addProperty("sStatus", status);
        return row;
    }

    /** What is still owed: the latest bill less what was paid after it. */
    private double balance(JsonObject c, List<JsonObject> bills) {
        if (bills.isEmpty()) {
            return 0;
        }
        LocalDate last = LocalDate.parse(bills.get(bills.size() - 1).get("day").getAsString());
        double balance = Double.parseDouble(bills.get(bills.size() - 1).get("sNetAmt").getAsString());
        for (JsonElement r : c.getAsJsonArray("receipts")) {
            if (!date(r.getAsJsonObject()).isBefore(last)) {
                balance -= num(r.getAsJsonObject(), "amount");
            }
        }
        return balance;
    }

    private static boolean inRange(String month, JsonObject q) {
        try {
            YearMonth m = YearMonth.parse(month, MONTH);
            return !m.isBefore(YearMonth.parse(str(q, "Frommonth"), MONTH)) && !m.isAfter(YearMonth.parse(str(q, "Tomonth"), MONTH));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Bills, receipts or deposits of the months Frommonth to Tomonth; all three answer in lstBilledDtls. */
    private JsonObject history(JsonObject q, String kind) {
        JsonObject c = account(q);
        JsonArray list = new JsonArray();
        if (c == null) {
            JsonObject a = invalidAccount();
            a.add("lstBilledDtls", list);
            return a;
        }
        List<JsonObject> bills = bills(c);
        if (kind.equals("bills")) {
            for (JsonObject b : bills) {
                if (inRange(b.get("month").getAsString(), q)) {
                    JsonObject row = new JsonObject();
                    row.add("sBillno", b.get("sBillno"));
                    row.add("sBillDate", b.get("sBillDate"));
                    row.add("sNetAmt", b.get("sNetAmt"));
                    list.add(row);
                }
            }
        } else {
            for (JsonElement e : c.getAsJsonArray(kind)) {
                JsonObject r = e.getAsJsonObject();
                if (inRange(MONTH.format(date(r)), q)) {
                    JsonObject row = new JsonObject();
                    if (kind.equals("receipts")) {
                        row.addProperty("sReceiptno_c", str(r, "receiptNo"));
                        row.addProperty("sReceiptdate_c", day(date(r)));
                        row.addProperty("sclamt", money(num(r, "amount")));
                    } else {
                        row.addProperty("sAcchead", str(r, "head"));
                        row.addProperty("sReceiptno_d", str(r, "receiptNo"));
                        row.addProperty("sReceiptdate_d", day(date(r)));
                        row.addProperty("sdpamt", money(num(r, "amount")));
                    }
                    list.add(row);
                }
            }
        }
        JsonObject a = list.size() > 0 ? answer(true, list.size() + " record(s) found")
                : answer(false, "No Details Found for " + str(q, "Frommonth") + " to " + str(q, "Tomonth"));
        a.addProperty("dCurrBal", money(balance(c, bills)));
        a.add("lstBilledDtls", list);
        return a;
    }

    /** The latest bill, or with a bill number that bill; LoadBillDtls names the number "Billingno". */
    private JsonObject bill(JsonObject q, String billNo) {
        JsonObject c = account(q);
        List<JsonObject> bills = c == null ? new ArrayList<>() : bills(c);
        JsonObject bill = null;
        for (JsonObject b : bills) {
            if (billNo == null || b.get("sBillno").getAsString().equals(billNo)) {
                bill = b;
            }
        }
        JsonObject a = c == null ? invalidAccount() : bill == null ? answer(false, "No Bill Found") : answer(true, "Success");
        String[] keys = {"sRRNumber", "sConsName", "sConsAddress", "sBillno", "sBillDate", "sDueDate", "dInterest", "dTax",
                "dBillAmt", "dArrears", "dAdj", "sNetAmt", "sFR", "sIR", "sUnits", "iMeterId"};
        for (String key : keys) {
            a.addProperty(key, bill == null ? "" : bill.has(key) ? bill.get(key).getAsString() : "");
        }
        if (bill != null) {
            a.addProperty("sRRNumber", str(c, "rrNumber"));
            a.addProperty("sConsName", str(c, "name"));
            a.addProperty("sConsAddress", str(c, "address"));
            a.addProperty("iMeterId", str(c, "meterId"));
        }
        if (billNo != null) {
            a.add("Billingno", a.remove("sBillno"));
        }
        return a;
    }

    // ---- service requests ----

    private String addRequest(JsonObject c, String type, JsonElement details) {
        JsonObject r = new JsonObject();
        String number = String.valueOf(nextRequest++);
        r.addProperty("number", number);
        r.addProperty("type", type);
        r.addProperty("date", day(LocalDate.now()));
        r.addProperty("status", "Pending");
        r.add("details", details);
        c.getAsJsonArray("requests").add(r);
        return number;
    }

    private static String requestDate(JsonObject r) {
        return r.has("date") ? str(r, "date") : day(date(r));
    }

    private JsonObject save(JsonObject q, String type) {
        JsonObject c = account(q);
        if (c == null) {
            return invalidAccount();
        }
        String number = addRequest(c, type, q);
        return answer(true, type.charAt(0) + type.substring(1).toLowerCase(Locale.ENGLISH) + " Request Saved, Request No : " + number);
    }

    /** The latest request of the type, as "<status> (Request No <n>)", or that there is none. */
    private static String latest(JsonObject c, String type) {
        String status = "No Request Found";
        for (JsonElement e : c.getAsJsonArray("requests")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "type").equals(type)) {
                status = str(r, "status") + " (Request No " + str(r, "number") + ")";
            }
        }
        return status;
    }

    private JsonObject status(JsonObject q, String type, String key) {
        JsonObject c = account(q);
        if (c == null) {
            return invalidAccount();
        }
        JsonObject a = answer(true, "Success");
        a.addProperty(key, latest(c, type));
        return a;
    }

    private JsonObject requestStatus(JsonObject q) {
        JsonObject c = account(q);
        if (c == null) {
            return invalidAccount();
        }
        String type = str(q, "StatusType");
        JsonArray list = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("requests")) {
            JsonObject r = e.getAsJsonObject();
            boolean open = str(r, "status").equals("Pending");
            if (type.equals("0") || (type.equals("1") && open) || (type.equals("2") && !open)) {
                JsonObject row = new JsonObject();
                row.addProperty("sReqDate", requestDate(r));
                row.addProperty("sReqNo", str(r, "number"));
                row.addProperty("sReqForm", str(r, "type"));
                row.addProperty("sTrackerStatus", str(r, "status"));
                list.add(row);
            }
        }
        JsonObject a = answer(true, list.size() > 0 ? "Success" : "No Requests Found");
        a.add("lstRequestStatus", list);
        return a;
    }

    private JsonObject loadDetails(JsonObject q) {
        JsonObject a = status(q, "LOAD CHANGE", "sLrStatus");
        JsonObject c = account(q);
        if (c != null) {
            a.addProperty("sLoadKWh", str(c, "loadKw"));
            a.addProperty("sLoadHp", str(c, "loadHp"));
        }
        return a;
    }

    private JsonObject nameChangeStatus(JsonObject q) {
        JsonObject a = status(q, "NAME CHANGE", "sNrStatus");
        JsonObject c = account(q);
        if (c != null) {
            a.addProperty("sDateOfBirth", str(c, "dateOfBirth"));
        }
        return a;
    }

    private JsonObject reasons(JsonObject q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("reasons")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("MasterValue", str(r, "value"));
            row.addProperty("MasterName", str(r, "name"));
            row.addProperty("Master_Type", str(r, "type"));
            list.add(row);
        }
        JsonObject a = answer(true, "Success");
        a.add("lstMasrterData", list);
        return a;
    }

    private JsonObject statements(JsonObject q) {
        JsonObject c = account(q);
        JsonArray list = new JsonArray();
        if (c != null) {
            for (JsonElement e : c.getAsJsonArray("requests")) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "type").equals("STATEMENT")) {
                    list.add(historyRow(str(r, "number"), requestDate(r), str(r, "status")));
                }
            }
        }
        JsonObject a = c == null ? invalidAccount() : answer(true, "Success");
        a.add("lstComplaints", list);
        return a;
    }

    // ---- tariff change ----

    private JsonObject existingTariff(JsonObject q) {
        JsonObject c = account(q);
        if (c == null) {
            return invalidAccount();
        }
        JsonObject a = answer(true, "Success");
        a.addProperty("ExistingTariff", str(tariff(c), "name"));
        return a;
    }

    /** The tariffs of the existing tariff's group (LT or HT). */
    private JsonObject newTariffs(JsonObject q) {
        JsonObject existing = find("tariffs", "name", str(q, "ExistingTariff"));
        if (existing == null) {
            return answer(false, "Unknown Tariff " + str(q, "ExistingTariff"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tariffs")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "group").equals(str(existing, "group"))) {
                JsonObject row = new JsonObject();
                row.addProperty("TariffID", str(t, "id"));
                row.addProperty("TariffDesc", str(t, "description"));
                row.addProperty("NewTariff", str(t, "name"));
                list.add(row);
            }
        }
        JsonObject a = answer(true, "Success");
        a.add("lsTariffChangedd", list);
        return a;
    }

    private JsonObject purposes(JsonObject q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("purposes")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "tariffId").equals(str(q, "ReviseTariff"))) {
                JsonObject row = new JsonObject();
                row.addProperty("PurposeID", str(p, "id"));
                row.addProperty("PuposeName", str(p, "name"));
                list.add(row);
            }
        }
        JsonObject a = list.size() > 0 ? answer(true, "Success") : answer(false, "No Purpose Found for the Tariff");
        a.add("lsPurpose", list);
        return a;
    }

    private JsonObject saveNameChange(JsonObject q) {
        if (account(q) != null && find("reasons", "value", str(q, "sReasonType")) == null) {
            return answer(false, "Please select a valid Reason");
        }
        return save(q, "NAME CHANGE");
    }

    private JsonObject saveTariff(JsonObject q) {
        JsonObject tariff = find("tariffs", "id", str(q, "NewTariff"));
        JsonObject purpose = find("purposes", "id", str(q, "NatureofPurpose"));
        if (account(q) != null && (tariff == null || purpose == null || !str(purpose, "tariffId").equals(str(tariff, "id")))) {
            return answer(false, "Please select a valid Tariff and Purpose");
        }
        return save(q, "TARIFF CHANGE");
    }

    // ---- complaints ----

    private JsonObject complaints(JsonObject q) {
        JsonObject c = account(q);
        JsonArray list = new JsonArray();
        if (c != null) {
            for (JsonElement e : c.getAsJsonArray("complaints")) {
                JsonObject r = e.getAsJsonObject();
                String billNo = r.has("billNo") ? str(r, "billNo") : billNo(c, LocalDate.now().minusMonths((long) num(r, "billMonthsAgo")));
                list.add(historyRow(billNo, requestDate(r), str(r, "status")));
            }
        }
        JsonObject a = c == null ? invalidAccount() : answer(true, "Success");
        a.add("lstComplaints", list);
        return a;
    }

    private JsonObject saveComplaint(JsonObject q) {
        JsonObject c = account(q);
        if (c == null) {
            return invalidAccount();
        }
        String billNo = str(q, "sBillNumber");
        boolean own = false;
        for (JsonObject b : bills(c)) {
            own |= b.get("sBillno").getAsString().equals(billNo);
        }
        if (!own) {
            return answer(false, "Bill Number " + billNo + " does not belong to Account ID " + str(c, "accountId"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("billNo", billNo);
        r.addProperty("date", day(LocalDate.now()));
        r.addProperty("description", str(q, "sDescription"));
        r.addProperty("status", "PENDING");
        c.getAsJsonArray("complaints").add(r);
        return answer(true, "Complaint Registered against Bill No " + billNo);
    }
}
