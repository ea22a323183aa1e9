/*
 * Stand-in for the app's real backend, which can't be had here; it is NOT the backend. A small HTTP server on the
 * JDK's com.sun.net.httpserver with Gson: it serves the endpoints under /api/ that the app calls
 * (retrofit/ApiInterface.java), the uploaded files under /storage/<kind>/<name>, and the travel desk's booking of
 * agent visits, which is done outside the app: POST /desk/book/<visit id> with amount (the fare) and reference_number.
 * State lives in memory, seeded from stubs/backend/seed.json (relative to the working directory, or the file named by
 * -Dbackend.seed), past trips included.
 * Start: new BackendServer(port).start(), or main with the port as first argument (default: -Deyatra.port, else 8017).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    // trip statuses (names in the seed)
    static final int PENDING = 3021, REJECTED = 3022, CLAIMED = 3023, CLAIM_REJECTED = 3024, CLAIM_APPROVED = 3025,
            CLAIM_COMPLETED = 3026, APPROVED = 3028, CANCELLED = 3032, CLAIM_IN_PROGRESS = 3033;
    static final int BOOKED = 3060, BOOKING_REQUESTED = 3061, BOOKING_CANCELLED = 3062;
    static final int LODGING = 3001, BOARDING = 3002;   // expense types (eligible amounts in the seed)

    final JsonObject seed;
    final HttpServer http;
    final Map<String, JsonObject> tokens = new HashMap<>();   // bearer token -> employee
    final Map<Integer, JsonObject> trips = new TreeMap<>();   // outstation and local trips ("local": true) by id
    final Map<String, byte[]> files = new HashMap<>();        // "<kind>/<name>" -> content
    final Set<String> resets = new HashSet<>();               // employee ids sent a forgot-password code
    final Map<String, String> texts = new HashMap<>();        // mobile -> the last code texted to it (the SMS)
    int seq = 100;                                            // ids of trips, visits, claim items and files

    public BackendServer(int port) throws IOException {
        String file = System.getProperty("backend.seed", "stubs/backend/seed.json");
        seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), UTF_8)).getAsJsonObject();
        for (JsonElement t : seed.getAsJsonArray("trips")) {
            JsonObject trip = t.getAsJsonObject().deepCopy();
            setStatus(trip, status(trip));
            trips.put(trip.get("id").getAsInt(), trip);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
    }

    public void start() { http.start(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("eyatra.port", 8017);
        new BackendServer(port).start();
        System.out.println("backend stand-in listening on port " + port);
    }

    /** A refused call: code 200 for a refusal the app reads from the body, 401/404 for the rest. */
    static class Fail extends RuntimeException {
        final int code;
        final JsonObject body;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
            body = o("success", false, "message", msg, "errors", new String[]{msg});
        }
    }

    static Fail fail(String msg) { return new Fail(200, msg); }

    void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        String p = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        try {
            if (p.startsWith("storage/")) {
                synchronized (this) { out = files.get(p.substring(8)); }
                if (out == null) throw new Fail(404, "File not found");
                String t = URLConnection.guessContentTypeFromName(p);
                type = t != null ? t : "application/octet-stream";
            } else if (p.startsWith("api/") || p.matches("desk/book/\\d+")) {
                Req r = new Req(ex);
                JsonObject res;
                synchronized (this) { res = p.startsWith("desk/") ? book(Integer.parseInt(p.substring(10)), r.in) : route(p.substring(4), r); }
                out = G.toJson(res).getBytes(UTF_8);
            } else throw new Fail(404, "Not found");
        } catch (Fail f) {
            code = f.code;
            out = G.toJson(f.body).getBytes(UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            out = G.toJson(o("success", false, "message", String.valueOf(e))).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** The request: JSON body, or form / multipart text fields as strings in {@code in}; uploaded files apart. */
    static class Req {
        JsonObject in = new JsonObject();
        final List<String[]> uploads = new ArrayList<>();   // {field, file name}
        final List<byte[]> data = new ArrayList<>();
        String token = "";

        Req(HttpExchange ex) throws IOException {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) token = auth.substring(7).trim();
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("json") && body.length > 0) {
                JsonElement e = new JsonParser().parse(new String(body, UTF_8));
                if (e.isJsonObject()) in = e.getAsJsonObject();
            } else if (ct.contains("urlencoded")) {
                for (String kv : new String(body, ISO_8859_1).split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) in.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            } else if (ct.contains("multipart")) {
                String all = new String(body, ISO_8859_1), boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
                for (String part : all.split(Pattern.quote(boundary))) {
                    int h = part.indexOf("\r\n\r\n");
                    if (h < 0) continue;
                    String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8), value = part.substring(h + 4);
                    if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                    Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    if (!name.find()) continue;
                    if (fn.find()) {
                        uploads.add(new String[]{name.group(1), fn.group(1)});
                        data.add(value.getBytes(ISO_8859_1));
                    } else {
                        // Retrofit's Gson converter sends String parts JSON-quoted: "1"
                        String v = new String(value.getBytes(ISO_8859_1), UTF_8).trim();
                        in.addProperty(name.group(1), v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? new JsonParser().parse(v).getAsString() : v);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------------ routing

    JsonObject route(String p, Req r) {
        JsonObject in = r.in;
        switch (p) {
            case "login": return login(in);
            case "forgotPassword": return forgotPassword(in);
            case "changePassword": return changePassword(in, tokens.get(r.token));
        }
        JsonObject me = tokens.get(r.token);
        if (me == null) throw new Fail(401, "Unauthenticated.");
        int id = p.matches(".*/\\d+") ? Integer.parseInt(p.substring(p.lastIndexOf('/') + 1)) : 0;
        boolean local = p.startsWith("local-trip/");
        switch (p.replaceAll("/\\d+$", "/{id}")) {
            case "eyatra/dashboard": return dashboard(me, r.token);
            case "trip/get-form-data":
            case "local-trip/get-form-data": return formData(me, in, local);
            case "trip/add": return saveTrip(me, in);
            case "local-trip/save":
                try { return saveLocalTrip(me, in); } catch (Fail f) { f.body.addProperty("errors", f.getMessage()); throw f; }
            case "trip/list":
            case "local-trip/list": return list(t -> own(t, me) && local(t) == local && inStatuses(t, s(in, "status_ids")));
            case "trip/verification/get-list": return list(t -> managed(t, me) && !local(t) && status(t) == PENDING);
            case "trip/claim/verification/one/get-list": return list(t -> managed(t, me) && !local(t) && status(t) == CLAIMED);
            case "local-trip/verification/get-list": return list(t -> managed(t, me) && local(t) && (status(t) == PENDING || status(t) == CLAIMED));
            case "trip/view/{id}":
            case "local-trip/view/{id}": {
                JsonObject t = trip(id, me, local);
                return ok("trip", out(t, VIEW), "claim_status", own(t, me) && status(t) == APPROVED ? 1 : 0);
            }
            case "trip/cancel/{id}":
            case "local-trip/cancel/{id}": return cancel(trip(id, me, local), me);
            case "trip/delete/{id}":
            case "local-trip/delete/{id}": return delete(trip(id, me, local), me);
            case "trip/visit/booking-cancel/{id}": return cancelBooking(me, id, BOOKED);
            case "trip/visit/request-booking-cancel/{id}": return cancelBooking(me, id, BOOKING_REQUESTED);
            case "trip/verification/approve/{id}": return verify(me, trip(id, me, false), true, false, null);
            case "trip/verification/reject": return verify(me, trip(i(s(in, "trip_id")), me, false), false, false, in);
            case "local-trip/verification/approve/{id}": return verify(me, trip(id, me, true), true, true, null);
            case "local-trip/verification/reject": return verify(me, trip(i(s(in, "trip_id")), me, true), false, true, in);
            case "trip/claim/verification/one/approve/{id}": return verify(me, trip(id, me, false), true, true, null);
            case "trip/claim/verification/one/reject": return verify(me, trip(i(s(in, "trip_id")), me, false), false, true, in);
            case "trip/rejection/reasons": return ok("reasons", seed.get("rejection_reasons"));
            case "trip/claim/get-form-data/{id}": return claimForm(trip(id, me, false));
            case "trip/claim/save": return claimSave(me, in);
            case "trip/claim/view/{id}": return claimView(trip(id, me, false));
            case "trip/claim/get-eligible-amount": {
                JsonObject city = find("cities", s(in, "city_id"));
                return ok("grade_expense_type", o("grade_id", i(s(in, "grade_id")), "expense_type_id", i(s(in, "expense_type_id")),
                        "city_category_id", city == null ? -1 : city.get("category_id").getAsInt(),
                        "eligible_amount", money(eligible(s(in, "grade_id"), s(in, "expense_type_id"), s(in, "city_id"), ""))));
            }
            case "trip/claim/get-eligible-amount/by-staytype":
                return ok("eligible_amount", money(eligible(s(in, "grade_id"), s(in, "expense_type_id"), s(in, "city_id"), s(in, "stay_type_id"))));
            case "trip/claim/get-visit-transport-mode-claim-status": {
                JsonObject mode = find("travel_modes", s(in, "travel_mode_id"));
                return ok("category_type", mode == null ? "" : s(mode, "category_type"));
            }
            case "trip/claim/get-attachments": return claimAttachments(me, r);
            case "local-trip/save/attachments": return localAttachments(me, r);
            case "profile/save/image": {
                if (r.data.isEmpty()) throw fail("No image received");
                me.addProperty("profile_image", store("profile", r.uploads.get(0)[1], r.data.get(0)));
                return ok("message", "Profile image saved", "profile_image", s(me, "profile_image"));
            }
        }
        throw new Fail(404, "Not found: " + p);
    }

    // ------------------------------------------------------------------------------------------------ sign-in

    JsonObject login(JsonObject in) {
        JsonObject e = employee("username", s(in, "username").trim());
        if (e == null || !s(e, "password").equals(s(in, "password")))
            return o("success", false, "message", "Invalid username / password", "errors", new String[]{"Invalid username / password"});
        String token = UUID.randomUUID().toString();
        tokens.put(token, e);
        return ok("user", user(e, token));
    }

    JsonObject forgotPassword(JsonObject in) {
        JsonObject e = employee("mobile", s(in, "mobile").trim());
        if (e == null || !s(e, "code").equalsIgnoreCase(s(in, "emp_code").trim()))
            return o("status", "false", "error", "No employee has this mobile number and employee code");
        resets.add(s(e, "id"));
        String otp = String.format("%06d", new Random().nextInt(1000000));
        texts.put(s(e, "mobile"), otp);
        return o("status", "true", "data", o("id", e.get("id")));
    }

    /** The code last texted to the mobile number (what the employee reads on the phone), or null. */
    public synchronized String textedCode(String mobile) { return texts.get(mobile); }

    /** Allowed for the signed-in employee, or once after forgotPassword for that employee with the code texted to them. */
    JsonObject changePassword(JsonObject in, JsonObject me) {
        String id = s(in, "user_id"), pw = s(in, "password");
        JsonObject e = find("employees", id);
        if (e == null || !(e == me || resets.contains(id))) return o("status", "false", "error", "Not allowed to change this password");
        if (e != me && !s(in, "otp").equals(texts.get(s(e, "mobile")))) return o("status", "false", "error", "Not a valid OTP");
        if (pw.length() < 6) return o("status", "false", "error", "Please try password with at least 6 characters.");
        e.addProperty("password", pw);
        resets.remove(id);
        return o("status", "true", "message", "Password changed");
    }

    JsonObject dashboard(JsonObject me, String token) {
        long total = trips.values().stream().filter(t -> own(t, me)).count();
        long claims = trips.values().stream().filter(t -> own(t, me) && (status(t) == CLAIM_IN_PROGRESS || status(t) == CLAIMED)).count();
        JsonObject v = seed.getAsJsonObject("version");
        return ok("user", user(me, token), "dashboard_details", o("total_trips", total, "total_claims_pending", claims,
                "version_code", v.get("code"), "version_name", v.get("name"), "version_description", v.get("description")));
    }

    /** The signed-in user as the app stores it: employee (designation, grade), payment details, permissions. */
    JsonObject user(JsonObject e, String token) {
        JsonObject u = o("id", e.get("id"), "name", s(e, "name"), "username", s(e, "username"), "mobile_number", s(e, "mobile"), "email", e.get("email"),
                "token", token, "permissions", e.get("permissions"), "employee", employeeOut(e));
        if (e.has("profile_image")) u.add("profile_image", e.get("profile_image"));
        JsonObject pay = o("id", e.get("id"), "payment_mode_id", e.get("payment_mode_id"),
                "payment_mode", o("id", e.get("payment_mode_id"), "name", s(seed.getAsJsonObject("payment_modes"), s(e, "payment_mode_id"))));
        for (String k : new String[]{"bank_detail", "cheque_detail", "wallet_detail"}) if (e.has(k)) pay.add(k, e.get(k));
        u.add("employee_details", pay);
        return u;
    }

    JsonObject employeeOut(JsonObject e) {
        JsonObject boss = find("employees", s(e, "reporting_to_id"));
        JsonObject city = find("cities", s(e, "city_id"));
        JsonObject r = o("id", e.get("id"), "code", s(e, "code"), "grade_id", e.get("grade_id"), "grade", o("id", e.get("grade_id"), "name", s(grade(e), "name")),
                "designation", o("name", s(e, "designation")), "user", o("id", e.get("id"), "name", s(e, "name"), "mobile_number", s(e, "mobile")),
                "city", city == null ? null : o("id", city.get("id"), "name", s(city, "name")),
                "reporting_to", boss == null ? null : s(boss, "name"));
        copy(e, r, "outlet", "address", "date_of_birth", "pan_no", "aadhar_no", "business", "sub_business");
        return r;
    }

    // ------------------------------------------------------------------------------------------------ trips

    /** Lookups for the trip forms; with trip_id (edit) also the saved trip. */
    JsonObject formData(JsonObject me, JsonObject in, boolean local) {
        JsonObject g = grade(me), city = find("cities", s(me, "city_id"));
        JsonArray often = new JsonArray();
        trips.values().stream().filter(t -> own(t, me) && !local(t)).flatMap(t -> list(t, "visits").stream())
                .map(v -> s(v, "to_city_id")).distinct().forEach(c -> often.add(o("id", c, "name", name("cities", c))));
        JsonObject res = ok("action", "add", "advance_eligibility", local ? 0 : g.get("advance_eligibility"),
                "beta_amount", local ? g.get("local_trip_amount") : g.get("outstation_trip_amount"), "travel_values", rates(),
                "extras", o("purpose_list", entities("purposes"), "travel_mode_list", entities(local ? "local_travel_modes" : "travel_modes"),
                        "local_travel_mode_list", entities("local_travel_modes"), "city_list", entities("cities"),
                        "stay_type_list", entities("stay_types"), "eligible_travel_mode_list", g.get("travel_mode_ids"),
                        "frequently_travelled", often, "employee_city", o("id", s(city, "id"), "name", s(city, "name"))),
                "trip", o("visits", new JsonArray()));
        String id = s(in, "trip_id").isEmpty() ? s(in, "id") : s(in, "trip_id");
        if (!id.isEmpty()) {
            JsonObject t = trip(i(id), me, local);
            if (!own(t, me)) throw fail("Only the trip's employee can edit it");
            res.addProperty("action", "edit");
            res.add("trip", out(t, FORM));
        }
        return res;
    }

    /** trip/add: a new outstation trip, or the same trip saved again while it awaits approval, was rejected or cancelled. */
    JsonObject saveTrip(JsonObject me, JsonObject in) {
        JsonArray visits = in.has("visits") ? in.getAsJsonArray("visits") : new JsonArray();
        if (find("purposes", s(in, "purpose_id")) == null) throw fail("Please select purpose of travel");
        if (visits.size() == 0) throw fail("Please add a visit");
        for (JsonElement v : visits)
            if (find("cities", s(v.getAsJsonObject(), "to_city_id")) == null || find("travel_modes", s(v.getAsJsonObject(), "travel_mode_id")) == null)
                throw fail("Please select the city and travel mode of each visit");
        JsonObject t = editable(me, i(s(in, "id")), false);
        JsonArray saved = new JsonArray();
        for (JsonElement el : visits) {
            JsonObject v = el.getAsJsonObject();
            String method = s(v, "booking_method_name").equalsIgnoreCase("Agent") ? "Agent" : "Self";
            int vid = i(s(v, "id"));
            saved.add(o("id", vid > 0 ? vid : ++seq, "trip_id", t.get("id"), "from_city_id", s(v, "from_city_id").isEmpty() ? s(me, "city_id") : s(v, "from_city_id"),
                    "to_city_id", s(v, "to_city_id"), "travel_mode_id", s(v, "travel_mode_id"), "date", s(v, "date"), "departure_date", s(v, "date"),
                    "booking_method_name", method, "booking_method_id", seed.getAsJsonObject("booking_methods").get(method),
                    "booking_status_id", method.equals("Self") ? BOOKED : BOOKING_REQUESTED, "notes_to_agent", s(v, "notes_to_agent"),
                    "prefered_departure_time", s(v, "prefered_departure_time")));
        }
        copy(in, t, "purpose_id", "description", "trip_type", "start_date", "end_date");
        t.addProperty("advance_received", d(s(in, "advance_received")));
        t.add("visits", saved);
        return ok("message", "Trip saved", "trip", o("id", t.get("id"), "number", s(t, "number"), "status_id", status(t)));
    }

    /** local-trip/save: a new local trip or its header saved again, or (local_trip_claim 1) the claim of an approved one. */
    JsonObject saveLocalTrip(JsonObject me, JsonObject in) {
        int id = i(s(in, "id"));
        if (!in.has("local_trip_claim") || i(s(in, "local_trip_claim")) == 0) {
            if (find("purposes", s(in, "purpose_id")) == null) throw fail("Please select purpose of travel");
            JsonObject t = editable(me, id, true);
            copy(in, t, "purpose_id", "description", "start_date", "end_date");
            return ok("message", "Trip saved", "trip", o("id", t.get("id"), "number", s(t, "number"), "status_id", status(t)));
        }
        JsonObject t = trip(id, me, true);
        if (!own(t, me) || !Arrays.asList(APPROVED, CLAIM_REJECTED, CLAIMED).contains(status(t)))
            throw fail("This trip can't be claimed now");
        JsonArray details = new JsonArray(), expenses = new JsonArray();
        Set<String> days = new HashSet<>();
        double travel = 0, other = 0;
        for (JsonObject v : list(in, "trip_detail")) {
            JsonObject mode = find("local_travel_modes", s(v, "travel_mode_id"));
            if (mode == null) throw fail("Please select Travel Mode");
            v = v.deepCopy();
            v.add("travel_mode", o("id", mode.get("id"), "name", s(mode, "name")));
            if (mode.has("rate") && !s(v, "to_km").isEmpty()) v.addProperty("amount", money((d(s(v, "to_km")) - d(s(v, "from_km"))) * mode.get("rate").getAsDouble()));
            details.add(v);
            travel += d(s(v, "amount"));
            days.add(s(v, "travel_date").trim());
        }
        for (JsonObject x : list(in, "expense_detail")) {
            expenses.add(x);
            other += d(s(x, "amount"));
        }
        double beta = days.size() * grade(me).get("local_trip_amount").getAsDouble();
        removeIds(t, s(in, "attachment_removal_ids"), "expense_attachments", "other_expense_attachments");
        t.add("visit_details", details);
        t.add("expense", expenses);
        t.addProperty("is_justify_my_trip", s(in, "is_justify_my_trip").isEmpty() ? "0" : s(in, "is_justify_my_trip"));
        copy(in, t, "remarks");
        t.addProperty("beta_amount", beta);
        t.addProperty("travel_amount", travel);
        t.addProperty("other_expense_amount", other);
        t.addProperty("claim_amount", "" + Math.round(beta + travel + other));
        t.remove("rejection_remarks");
        setStatus(t, CLAIMED);
        return ok("message", "Claim saved", "trip", o("id", t.get("id"), "status_id", CLAIMED));
    }

    /** A new trip (id 0) or the employee's own trip in a status that may be edited; edits go back for approval. */
    JsonObject editable(JsonObject me, int id, boolean local) {
        JsonObject t;
        if (id <= 0) {
            t = o("id", ++seq, "local", local, "employee_id", me.get("id"), "trip_type", local ? "local" : "single",
                    "advance_received", 0, "created", LocalDateTime.now().toString());
            t.addProperty("number", String.format(local ? "LTR%05d" : "TRP%05d", seq));
            trips.put(seq, t);
        } else {
            t = trip(id, me, local);
            if (!own(t, me) || !Arrays.asList(PENDING, REJECTED, CANCELLED).contains(status(t)))
                throw fail("This trip can't be edited now");
            t.remove("rejection_remarks");
        }
        setStatus(t, PENDING);
        return t;
    }

    JsonObject cancel(JsonObject t, JsonObject me) {
        if (!own(t, me) || !Arrays.asList(PENDING, REJECTED, APPROVED).contains(status(t))) throw fail("This trip can't be cancelled");
        setStatus(t, CANCELLED);
        return ok("message", "Trip cancelled");
    }

    JsonObject delete(JsonObject t, JsonObject me) {
        if (!own(t, me) || !Arrays.asList(PENDING, REJECTED, CANCELLED).contains(status(t))) throw fail("This trip can't be deleted");
        trips.remove(t.get("id").getAsInt());
        return ok("message", "Trip deleted");
    }

    /** Cancels a visit's booking (self-booked, or an agent's booking request) while the trip awaits approval. */
    JsonObject cancelBooking(JsonObject me, int visitId, int from) {
        JsonObject[] tv = visit(visitId);
        if (!own(tv[0], me)) throw fail("Visit not found");
        if (status(tv[0]) != PENDING || i(s(tv[1], "booking_status_id")) != from) throw fail("This booking can't be cancelled");
        tv[1].addProperty("booking_status_id", BOOKING_CANCELLED);
        return ok("message", "Booking cancelled");
    }

    /** The travel desk books a visit whose booking was requested: it is Booked, and its fare is the visit's booking amount. */
    JsonObject book(int visitId, JsonObject in) {
        if (d(s(in, "amount")) <= 0) throw fail("Please give the fare");
        JsonObject v = visit(visitId)[1];
        if (i(s(v, "booking_status_id")) != BOOKING_REQUESTED) throw fail("This visit's booking was not requested");
        v.addProperty("booking_status_id", BOOKED);
        v.add("self_booking", o("amount", s(in, "amount"), "reference_number", s(in, "reference_number")));
        return ok("message", "Visit booked");
    }

    /** The visit with this id and its trip, as {trip, visit}. */
    JsonObject[] visit(int id) {
        for (JsonObject t : trips.values())
            for (JsonObject v : list(t, "visits")) if (i(s(v, "id")) == id) return new JsonObject[]{t, v};
        throw fail("Visit not found");
    }

    /** Manager's approve or reject: of a trip waiting for approval or (claim) of a claim waiting for approval. */
    JsonObject verify(JsonObject me, JsonObject t, boolean approve, boolean claim, JsonObject reject) {
        if (!managed(t, me)) throw fail("Only the reporting manager can verify this trip");
        int s = status(t);
        boolean tripStep = s == PENDING && (!claim || local(t)), claimStep = s == CLAIMED && (claim || local(t));
        if (!tripStep && !claimStep) throw fail("This trip is not waiting for verification");
        if (reject != null) {
            JsonObject reason = find("rejection_reasons", s(reject, "reject_id"));
            if (reason == null) throw fail("Kindly choose reason from drop down list");
            t.addProperty("rejection_remarks", s(reason, "name") + ": " + s(reject, "remarks"));
        }
        // an approved local claim is complete; an outstation one goes on to payment
        setStatus(t, tripStep ? (approve ? APPROVED : REJECTED) : !approve ? CLAIM_REJECTED : local(t) ? CLAIM_COMPLETED : CLAIM_APPROVED);
        return ok("message", approve ? "Approved" : "Rejected");
    }

    // ------------------------------------------------------------------------------------------------ claims

    JsonObject claimForm(JsonObject t) {
        JsonArray dates = new JsonArray();
        LocalDate a = date(s(t, "start_date")), b = date(s(t, "end_date"));
        for (int n = 1; a != null && b != null && !a.isAfter(b); a = a.plusDays(1)) dates.add(o("id", String.valueOf(n++), "name", a.format(DAY)));
        JsonObject e = emp(t);
        return ok("trip", out(t, VIEW), "employee", o("id", e.get("id"), "outstation_trip_amount", grade(e).get("outstation_trip_amount")),
                "extras", o("purpose_list", entities("purposes"), "travel_mode_list", entities("travel_modes"),
                        "local_travel_mode_list", entities("local_travel_modes"), "city_list", entities("cities"),
                        "stay_type_list", entities("stay_types"), "eligible_travel_mode_list", grade(e).get("travel_mode_ids")),
                "travel_dates_list", dates, "travel_values", rates());
    }

    /**
     * trip/claim/save: the body's flag or list says which part it is. Transport, lodging and boarding put an approved
     * trip's claim in progress; the local travel part, the form's last tab, submits the claim.
     */
    JsonObject claimSave(JsonObject me, JsonObject in) {
        JsonObject t = trip(i(s(in, "trip_id")), me, false);
        if (!own(t, me) || !Arrays.asList(APPROVED, CLAIM_IN_PROGRESS, CLAIMED, CLAIM_REJECTED).contains(status(t))) throw fail("This trip can't be claimed now");
        JsonObject e = emp(t);
        if (in.has("is_lodging")) {
            JsonArray rows = new JsonArray();
            for (JsonObject l : list(in, "lodgings")) {
                JsonObject city = find("cities", s(l, "city_id")), stay = find("stay_types", s(l, "stay_type_id"));
                if (city == null || stay == null) throw fail("Please select the City and the Stay Type");
                rows.add(item(l, "city", ref(city), "stay_type", ref(stay), "stayed_days", "" + i(s(l, "stayed_days")), "eligible_amount",
                        money(eligible(s(e, "grade_id"), "" + LODGING, s(l, "city_id"), s(l, "stay_type_id")) * Math.max(1, i(s(l, "stayed_days"))))));
            }
            removeIds(t, s(in, "lodgings_attach_removal_ids"), "lodging_attachments");
            t.add("lodgings", rows);
            return partSaved(t, ok("message", "Lodging saved", "saved_lodgings", o("lodgings", rows)));
        }
        if (in.has("is_boarding")) {
            JsonArray rows = new JsonArray();
            for (JsonObject bd : list(in, "boardings")) {
                JsonObject city = find("cities", s(bd, "city_id"));
                if (city == null) throw fail("Please Select the City");
                rows.add(item(bd, "city", ref(city), "days", "" + i(s(bd, "days")), "eligible_amount",
                        money(eligible(s(e, "grade_id"), "" + BOARDING, s(bd, "city_id"), "") * Math.max(1, i(s(bd, "days"))))));
            }
            removeIds(t, s(in, "boardings_attach_removal_ids"), "boarding_attachments");
            t.add("boardings", rows);
            return partSaved(t, ok("message", "Boarding saved", "saved_boardings", o("boardings", rows)));
        }
        if (in.has("is_local_travel")) {
            JsonArray rows = new JsonArray();
            for (JsonObject l : list(in, "local_travels")) {
                JsonObject mode = find("local_travel_modes", s(l, "mode_id"));
                if (mode == null) throw fail("Please select valid Expense Type");
                rows.add(item(l, "travel_mode", ref(mode), "attachments", new JsonArray()));
            }
            t.add("local_travels", rows);
            t.add("claim", o("is_justify_my_trip", s(in, "is_justify_my_trip").isEmpty() ? "0" : s(in, "is_justify_my_trip"),
                    "remarks", s(in, "remarks"), "is_deviation", i(s(in, "is_deviation")),
                    "total_local_travel_amount", s(in, "total_local_travel_amount")));   // as the app totals it
            t.remove("rejection_remarks");
            setStatus(t, CLAIMED);
            return ok("message", "Claim Raised Successfully");
        }
        // transport: the visits' fares
        for (JsonObject r : list(in, "visits")) {
            JsonObject v = list(t, "visits").stream().filter(x -> s(x, "id").equals(s(r, "id"))).findFirst().orElseThrow(() -> fail("Visit not found"));
            if (find("travel_modes", s(r, "travel_mode_id")) == null) throw fail("Please select the Travel mode");
            copy(r, v, "travel_mode_id", "departure_date", "departure_time", "arrival_date", "arrival_time");
            JsonObject sb = new JsonObject();
            copy(r, sb, "amount", "tax", "total", "reference_number", "remarks", "gstin", "toll_fee", "km_start", "km_end", "eligible_amount");
            v.add("self_booking", sb);
        }
        if (in.has("trip_total_days")) t.addProperty("trip_total_days", s(in, "trip_total_days"));   // the days the form counts
        removeIds(t, s(in, "transport_attach_removal_ids"), "transport_attachments");
        return partSaved(t, ok("message", "Transport saved"));
    }

    JsonObject partSaved(JsonObject t, JsonObject res) {
        if (status(t) == APPROVED) setStatus(t, CLAIM_IN_PROGRESS);
        return res;
    }

    /** The claim's totals: each part's amount plus tax (and toll), plus the daily allowance for the trip's days (as the transport part sent them). */
    JsonObject totals(JsonObject t) {
        double transport = 0, lodging = 0, boarding = 0, localTravel = 0;
        for (JsonObject v : list(t, "visits")) {
            JsonObject sb = v.has("self_booking") ? v.getAsJsonObject("self_booking") : new JsonObject();
            transport += d(s(sb, "amount")) + d(s(sb, "tax")) + d(s(sb, "toll_fee"));
        }
        for (JsonObject x : list(t, "lodgings")) lodging += d(s(x, "amount")) + d(s(x, "tax"));
        for (JsonObject x : list(t, "boardings")) boarding += d(s(x, "amount")) + d(s(x, "tax"));
        for (JsonObject x : list(t, "local_travels")) localTravel += d(s(x, "amount")) + d(s(x, "tax"));
        double beta = i(t.has("trip_total_days") ? s(t, "trip_total_days") : days(t)) * grade(emp(t)).get("outstation_trip_amount").getAsDouble();
        double total = transport + lodging + boarding + localTravel + beta;
        JsonObject c = t.has("claim") ? t.getAsJsonObject("claim").deepCopy() : new JsonObject();
        c.addProperty("total_amount", total);
        for (Object[] kv : new Object[][]{{"transport_total", transport}, {"lodging_total", lodging}, {"boarding_total", boarding},
                {"local_travel_total", localTravel}, {"beta_amount", beta}, {"balance_amount", total - t.get("advance_received").getAsDouble()}})
            c.addProperty((String) kv[0], money((Double) kv[1]));
        return c;
    }

    JsonObject claimView(JsonObject t) {
        JsonObject trip = out(t, VIEW), c = totals(t);
        JsonArray selfVisits = trip.getAsJsonArray("visits").deepCopy();
        // a visit's own files: none, as the app sends a claim's transport files for the whole trip (transport_attachments)
        for (JsonElement v : selfVisits) v.getAsJsonObject().add("attachments", new JsonArray());
        trip.add("self_visits", selfVisits);
        TreeMap<LocalDate, String> dates = new TreeMap<>();
        for (JsonObject v : list(t, "visits"))
            for (String k : new String[]{"departure_date", "arrival_date"}) if (date(s(v, k)) != null) dates.put(date(s(v, k)), s(v, k));
        if (dates.isEmpty()) { dates.put(LocalDate.MIN, s(t, "start_date")); dates.put(LocalDate.MAX, s(t, "end_date")); }
        return ok("trip", trip, "travel_cities", s(trip, "cities"), "travel_dates", o("min_date", dates.firstEntry().getValue(), "max_date", dates.lastEntry().getValue()),
                "trip_justify", i(s(c, "is_justify_my_trip")), "trip_claim_rejection_list", entities("rejection_reasons"),
                "total_amount", money(c.get("total_amount").getAsDouble()), "balance_amount", s(c, "balance_amount"));
    }

    /** trip/claim/get-attachments: the part flag says which claim part the files belong to. */
    JsonObject claimAttachments(JsonObject me, Req r) {
        JsonObject t = trip(i(s(r.in, "trip_id")), me, false);
        if (!own(t, me)) throw fail("Only the trip's employee can add attachments");
        String[] kind = r.in.has("is_transport") ? new String[]{"transport", "transport_attachments"}
                : r.in.has("is_lodging") ? new String[]{"lodging", "lodging_attachments"}
                : r.in.has("is_boarding") ? new String[]{"boarding", "boarding_attachments"} : new String[]{"google_trip", "google_attachments"};
        for (int n = 0; n < r.data.size(); n++) add(t, kind[1], store(kind[0], r.uploads.get(n)[1], r.data.get(n)));
        return ok("message", "Attachments saved");
    }

    /** local-trip/save/attachments: expense, other expense and justification (google) files of a local trip. */
    JsonObject localAttachments(JsonObject me, Req r) {
        JsonObject t = trip(i(s(r.in, "trip_id")), me, true);
        if (!own(t, me)) throw fail("Only the trip's employee can add attachments");
        for (int n = 0; n < r.data.size(); n++) {
            String field = r.uploads.get(n)[0];
            String list = field.startsWith("google") ? "google_attachments" : field.startsWith("other") ? "other_expense_attachments" : "expense_attachments";
            add(t, list, store(field.startsWith("google") ? "google" : "expenses", r.uploads.get(n)[1], r.data.get(n)));
        }
        return ok("message", "Attachments saved");
    }

    // ------------------------------------------------------------------------------------------------ output

    static final int ROW = 0, FORM = 1, VIEW = 2;

    /**
     * A trip as the app reads it: a list row; or with visits, employee and claim parts for a form; or for a view, also
     * with purpose and status as objects (the forms read "purpose"/"status" as names, so they get none).
     */
    JsonObject out(JsonObject t, int mode) {
        JsonObject e = emp(t), purpose = find("purposes", s(t, "purpose_id"));
        LocalDateTime created = LocalDateTime.parse(s(t, "created"));
        Set<String> cities = new LinkedHashSet<>();
        for (JsonObject v : list(t, "visits")) cities.add(name("cities", s(v, "to_city_id")));
        JsonObject r = o("id", t.get("id"), "number", s(t, "number"), "cities", String.join(", ", cities), "start_date", s(t, "start_date"),
                "end_date", s(t, "end_date"), "travel_period", s(t, "start_date") + " to " + s(t, "end_date"), "days", days(t),
                "purpose_id", s(t, "purpose_id"), "purpose_name", s(purpose, "name"), "status_id", status(t), "status_name", s(t, "status_name"),
                "ename", s(e, "name"), "ecode", s(e, "code"), "advance_received", t.get("advance_received"),
                "claim_amount", t.has("claim_amount") ? s(t, "claim_amount") : t.has("claim") ? "" + Math.round(totals(t).get("total_amount").getAsDouble()) : "0",
                "created_at", created.format(DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US)),
                "date", created.format(DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US)));
        if (mode == ROW) return r;
        copy(t, r, "trip_type", "description", "rejection_remarks", "remarks", "is_justify_my_trip", "beta_amount", "travel_amount", "other_expense_amount");
        if (mode == VIEW) {
            r.add("purpose", o("id", i(s(t, "purpose_id")), "name", s(purpose, "name")));
            r.add("status", o("id", status(t), "name", s(t, "status_name")));
        }
        JsonObject emp = employeeOut(e);
        if (t.has("claim")) emp.add("trip_employee_claim", totals(t));
        r.add("employee", emp);
        JsonArray visits = new JsonArray();
        for (JsonObject v : list(t, "visits")) {
            JsonObject x = v.deepCopy();
            // the claim's times and arrival date are "" until the transport part is saved (the app compares them with "")
            for (String k : new String[]{"departure_time", "arrival_date", "arrival_time"}) if (!x.has(k)) x.addProperty(k, "");
            x.add("from_city", ref(find("cities", s(v, "from_city_id"))));
            x.add("to_city", ref(find("cities", s(v, "to_city_id"))));
            x.add("travel_mode", ref(find("travel_modes", s(v, "travel_mode_id"))));
            x.add("booking_method", o("id", v.get("booking_method_id"), "name", s(v, "booking_method_name")));
            x.add("booking_status", o("id", v.get("booking_status_id"), "name", s(seed.getAsJsonObject("booking_statuses"), s(v, "booking_status_id"))));
            visits.add(x);
        }
        r.add("visits", visits);
        for (String k : new String[]{"lodgings", "boardings", "local_travels", "visit_details", "expense", "transport_attachments",
                "lodging_attachments", "boarding_attachments", "google_attachments", "expense_attachments", "other_expense_attachments"})
            r.add(k, t.has(k) ? t.get(k) : new JsonArray());
        return r;
    }

    JsonObject list(Predicate<JsonObject> which) {
        JsonArray a = new JsonArray();
        trips.values().stream().filter(which).forEach(t -> a.add(out(t, ROW)));
        return ok("trips", a);
    }

    // ------------------------------------------------------------------------------------------------ helpers

    JsonObject trip(int id, JsonObject me, boolean local) {
        JsonObject t = trips.get(id);
        if (t == null || local(t) != local || !(own(t, me) || managed(t, me))) throw fail("Trip not found");
        return t;
    }

    static boolean local(JsonObject t) { return t.get("local").getAsBoolean(); }

    static int status(JsonObject t) { return t.get("status_id").getAsInt(); }

    void setStatus(JsonObject t, int s) {
        t.addProperty("status_id", s);
        t.addProperty("status_name", s(seed.getAsJsonObject("statuses"), "" + s));
    }

    static boolean own(JsonObject t, JsonObject me) { return s(t, "employee_id").equals(s(me, "id")); }

    boolean managed(JsonObject t, JsonObject me) { return s(emp(t), "reporting_to_id").equals(s(me, "id")); }

    static boolean inStatuses(JsonObject t, String ids) {
        Set<String> want = new HashSet<>(Arrays.asList(ids.replaceAll("[\\[\\]\\s\"]", "").split(",")));
        want.remove("");
        return want.isEmpty() || want.contains("" + status(t));
    }

    JsonObject emp(JsonObject t) { return find("employees", s(t, "employee_id")); }

    JsonObject employee(String key, String value) {
        for (JsonElement e : seed.getAsJsonArray("employees")) if (s(e.getAsJsonObject(), key).equalsIgnoreCase(value) && !value.isEmpty()) return e.getAsJsonObject();
        return null;
    }

    JsonObject grade(JsonObject e) { return find("grades", s(e, "grade_id")); }

    JsonObject find(String list, String id) {
        for (JsonElement e : seed.getAsJsonArray(list)) if (s(e.getAsJsonObject(), "id").equals(id.replaceAll("\\.0$", ""))) return e.getAsJsonObject();
        return null;
    }

    String name(String list, String id) { return s(find(list, id), "name"); }

    /** A seed list as the app's Entity list: string ids. */
    JsonArray entities(String list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(list)) a.add(ref(e.getAsJsonObject()));
        return a;
    }

    static JsonObject ref(JsonObject e) { return e == null ? new JsonObject() : o("id", s(e, "id"), "name", s(e, "name")); }

    /** Per-km rates of the travel modes that have one, by mode id. */
    JsonObject rates() {
        JsonObject r = new JsonObject();
        for (String l : new String[]{"travel_modes", "local_travel_modes"})
            for (JsonElement e : seed.getAsJsonArray(l)) if (e.getAsJsonObject().has("rate")) r.addProperty(s(e.getAsJsonObject(), "id"), s(e.getAsJsonObject(), "rate"));
        return r;
    }

    /** Eligible amount from the seed: grade, expense type (and stay type for lodging), city category. */
    double eligible(String gradeId, String type, String cityId, String stayType) {
        JsonObject city = find("cities", cityId), g = seed.getAsJsonObject("eligible_amounts").getAsJsonObject(gradeId.replaceAll("\\.0$", ""));
        if (city == null || g == null) return 0;
        JsonElement a = g.has(type + "/" + stayType) ? g.get(type + "/" + stayType) : g.get(type);
        return a == null ? 0 : a.getAsJsonArray().get(city.get("category_id").getAsInt() - 1).getAsDouble();
    }

    /** A claim row as sent, with a (string) id of its own and the given extras. */
    JsonObject item(JsonObject sent, Object... extras) {
        JsonObject x = sent.deepCopy();
        for (int n = 0; n < extras.length; n += 2) x.add((String) extras[n], tree(extras[n + 1]));
        x.addProperty("id", i(s(sent, "id")) > 0 ? s(sent, "id") : "" + ++seq);
        return x;
    }

    String store(String kind, String fileName, byte[] data) {
        String name = ++seq + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(kind + "/" + name, data);
        return name;
    }

    void add(JsonObject t, String list, String fileName) {
        if (!t.has(list)) t.add(list, new JsonArray());
        t.getAsJsonArray(list).add(o("id", fileName.substring(0, fileName.indexOf('_')), "name", fileName));
    }

    /** Drops the attachments whose ids the app lists as "[1,2]". */
    static void removeIds(JsonObject t, String ids, String... lists) {
        Set<String> gone = new HashSet<>(Arrays.asList(ids.replaceAll("[\\[\\]\\s\"]", "").split(",")));
        for (String l : lists)
            if (t.has(l)) {
                JsonArray keep = new JsonArray();
                for (JsonElement x : t.getAsJsonArray(l)) if (!gone.contains(s(x.getAsJsonObject(), "id"))) keep.add(x);
                t.add(l, keep);
            }
    }

    static String days(JsonObject t) {
        LocalDate a = date(s(t, "start_date")), b = date(s(t, "end_date"));
        return a == null || b == null ? "1" : "" + (b.toEpochDay() - a.toEpochDay() + 1);
    }

    static LocalDate date(String v) {
        try { return LocalDate.parse(v.trim(), DAY); } catch (RuntimeException e) { return null; }
    }

    static List<JsonObject> list(JsonObject j, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (j != null && j.has(key) && j.get(key).isJsonArray()) for (JsonElement e : j.getAsJsonArray(key)) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k));
    }

    static String s(JsonObject j, String k) {
        if (j == null || !j.has(k) || j.get(k).isJsonNull()) return "";
        JsonElement e = j.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(String v) {
        try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { return 0; }
    }

    static int i(String v) { return (int) d(v); }

    static String money(double v) { return v == Math.rint(v) ? "" + (long) v : String.format(Locale.US, "%.2f", v); }

    static JsonElement tree(Object v) { return v instanceof JsonElement ? (JsonElement) v : G.toJsonTree(v); }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) if (kv[n + 1] != null) j.add((String) kv[n], tree(kv[n + 1]));
        return j;
    }

    static JsonObject ok(Object... kv) {
        JsonObject j = o(kv);
        j.addProperty("success", true);
        return j;
    }
}
