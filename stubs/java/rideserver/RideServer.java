/*
 * Replacement for the ride server and Google's web services: a small HTTP server on 127.0.0.1 that
 * the app reaches through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=its
 * port), with the app's URLs left as written. It answers the ride server's users/, cabbookings/ and
 * faqs/ paths and the driver photos, and Google's distance matrix and geocoding. Countries, states,
 * cities, cab types, payment modes, FAQs, drivers and named places come from one data file (system
 * property rideserver.data, default stubs/rideserver-data.json); passengers and bookings are kept
 * in memory.
 */
package rideserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * handle is synchronized, so requests run one at a time and the plain maps below need no other
 * locking. Data-file rows are changed in place (driver positions and ratings), so those changes
 * last until the server stops; the public getters hand out shallow copies.
 */
public class RideServer implements HttpHandler {

	/** Drivers farther than this from the passenger are neither shown nor sent. */
	static final double NEARBY_METRES = 5000;
	/** Speed in town, for the distance matrix's durations. */
	static final double CITY_SPEED_KMH = 30;
	/**
	 * Matched with startsWith, so a Host header carrying a port, such as this host followed by
	 * ":80", still counts as Google.
	 */
	static final String GOOGLE_HOST = "maps.googleapis.com";

	/** Booking status codes as MyBookingActivity shows them. */
	static final String WAITING = "0", IN_PROGRESS = "1", COMPLETED = "2", CANCELLED = "3", ADVANCE = "4";

	private final ObjectMapper mMapper = new ObjectMapper();
	/**
	 * Parsed data file; rows are looked up by comparing their "id" with a String, so ids in the
	 * file must be JSON strings.
	 */
	private final Map<String, Object> mData;
	/**
	 * Served for every driver's photo path, whatever the path names.
	 */
	private final File mPhoto;
	/**
	 * Keyed by id "1", "2", ...; no entry is ever removed, so size() + 1 always gives an unused
	 * id, and the LinkedHashMap keeps registration order.
	 */
	private final Map<String, Map<String, Object>> mPassengers = new LinkedHashMap<String, Map<String, Object>>();
	/**
	 * Same id scheme as mPassengers; bookings are only added and changed in status, never removed.
	 */
	private final Map<String, Map<String, Object>> mBookings = new LinkedHashMap<String, Map<String, Object>>();
	private HttpServer mServer;

	@SuppressWarnings("unchecked")
	private RideServer(File dataFile) throws IOException {
		// Jackson gives nested Maps and Lists, with JSON numbers as Integer or Double and strings
		// as String.
		mData = mMapper.readValue(dataFile, Map.class);
		// getAbsoluteFile is needed because a bare name such as "data.json" has a null
		// getParentFile.
		mPhoto = new File(dataFile.getAbsoluteFile().getParentFile(), "driver.png");
	}

	/** Starts the server on 127.0.0.1 at the port (0 for a free one). */
	public static RideServer start(int port) throws IOException {
		// The default path is relative to the JVM's working directory.
		RideServer rideServer = new RideServer(new File(System.getProperty("rideserver.data",
				"stubs/rideserver-data.json")));
		// Bound to loopback only; a backlog of 0 asks HttpServer for the system default.
		rideServer.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// The root context catches every path, so all dispatching happens in handle.
		rideServer.mServer.createContext("/", rideServer);
		rideServer.mServer.start();
		return rideServer;
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		// Port 8089 unless the first argument names another.
		RideServer rideServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Ride server and Google web service replacement on 127.0.0.1:" + rideServer.port());
		System.out.println("Run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + rideServer.port());
	}

	/* ---------------- state, for tests ---------------- */

	/** The stored passenger with this e-mail (ids of country, state and city), or null. */
	public synchronized Map<String, Object> passenger(String email) {
		Map<String, Object> passenger = passengerByEmail(email);
		// A shallow copy: adding or replacing keys in it does not touch the stored passenger.
		return passenger == null ? null : new LinkedHashMap<String, Object>(passenger);
	}

	public synchronized Map<String, Object> booking(String id) {
		Map<String, Object> booking = mBookings.get(id);
		return booking == null ? null : new LinkedHashMap<String, Object>(booking);
	}

	/** Every booking, oldest first. */
	public synchronized List<Map<String, Object>> bookings() {
		List<Map<String, Object>> bookings = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> booking : mBookings.values()) {
			bookings.add(new LinkedHashMap<String, Object>(booking));
		}
		return bookings;
	}

	/** The driver as in the data file, with its current position and average rating. */
	public synchronized Map<String, Object> driver(String id) {
		Map<String, Object> driver = row("drivers", id);
		return driver == null ? null : new LinkedHashMap<String, Object>(driver);
	}

	/**
	 * The id must name a driver in the data file; an unknown one gives a NullPointerException. The
	 * new position counts at once for nearby searches and position replies.
	 */
	public synchronized void moveDriver(String id, double lat, double lng) {
		row("drivers", id).put("lat", lat);
		row("drivers", id).put("lng", lng);
	}

	/* ---------------- dispatch ---------------- */

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// Through a proxy the request line holds the full URL, so the URI has a host; a direct
		// request has only a path, and the Host header names the target.
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String path = uri.getPath();
		try {
			// Read before any branching, so a body that is not a JSON object fails every path with
			// a 500.
			Map<String, Object> request = readRequest(exchange);
			Object reply = null;
			if (host != null && host.startsWith(GOOGLE_HOST)) {
				if (path.equals("/maps/api/distancematrix/json")) {
					reply = distanceMatrix(request);
				} else if (path.equals("/maps/api/geocode/json")) {
					reply = geocode(request);
				}
			} else if (isDriverPhoto(path.substring(1))) {
				// Sent as plain bytes: BookingInProgress reads it with URL.getContent(), an InputStream on
				// Android, but a JVM's image/png handler turns it into an image source instead.
				send(exchange, 200, "application/octet-stream", Files.readAllBytes(mPhoto.toPath()));
				return;
			} else {
				reply = rideServer(path, request);
			}
			// Unknown Google paths and unknown ride-server paths both end here as null.
			if (reply == null) {
				send(exchange, 404, "text/plain", ("No such path: " + path).getBytes("UTF-8"));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", mMapper.writeValueAsBytes(reply));
			}
		} catch (Exception e) {
			// Any failure, such as a missing number reaching num, answers 500 with the exception's
			// text.
			send(exchange, 500, "text/plain", ("" + e).getBytes("UTF-8"));
		}
	}

	private Map<String, Object> rideServer(String path, Map<String, Object> request) {
		// Paths are matched exactly, case included.
		switch (path) {
		case "/users/passenger_Registration": return register(request);
		case "/users/Passenger_login": return login(request);
		case "/users/passengers_forgot_password": return forgotPassword(request);
		case "/users/logout": return logout(request);
		// With no parent key every row of the list is returned, as id and name only.
		case "/users/country": return map("countries", rows("countries", null, null));
		// A missing country_id becomes "", which only matches rows that lack country_id
		// themselves.
		case "/users/state": return map("states", rows("states", "country_id", str(request, "country_id")));
		case "/users/city": return map("cities", rows("cities", "state_id", str(request, "state_id")));
		case "/users/cabs": return map("cabs", rows("cabs", null, null));
		case "/users/paymenttypes": return map("modes", rows("payment_modes", null, null));
		// FAQs go out as whole rows, not cut to id and name.
		case "/faqs/faqlist": return map("faqs", list("faqs"));
		case "/users/allnearby_driver": return nearbyDrivers(request);
		case "/users/driverlocation": return nearestDriver(request);
		case "/users/driver_data": return driverData(request);
		case "/users/driver_realtimelocation": return driverPosition(request);
		case "/cabbookings/bookcab": return bookCab(request);
		case "/cabbookings/passengersbooking": return passengerBookings(request);
		case "/cabbookings/tripcancle": return cancelTrip(request);
		case "/cabbookings/no_show_cancle": return noShowReply(request);
		case "/cabbookings/on_board_reply": return onBoardReply(request);
		case "/cabbookings/tripcomplete": return completeTrip(request);
		case "/cabbookings/add_rating": return addRating(request);
		default: return null;
		}
	}

	/* ---------------- passengers ---------------- */

	static final String[] PASSENGER_KEYS = { "name", "last_name", "email", "mobile", "apartment", "house_no",
			"street", "country_id", "state_id", "city_id", "gender", "password", "device_id", "registration_id",
			"device_type" };

	/** A new passenger, or with an id an update of that passenger; an e-mail can belong to one only. */
	private Map<String, Object> register(Map<String, Object> request) {
		String id = str(request, "id");
		// Without an id, str gives "" and the request is a new registration.
		boolean update = !id.isEmpty();
		Map<String, Object> sameEmail = passengerByEmail(str(request, "email"));
		// An update with an id that is not stored gives null here and is refused below.
		Map<String, Object> passenger = update ? mPassengers.get(id) : new LinkedHashMap<String, Object>();
		// MyProfileActivity reads a refusal from the message, RegistrationActivity from the response.
		if (passenger == null || (sameEmail != null && sameEmail != passenger)) {
			return map("response", "failure", "message", "failure");
		}
		if (!update) {
			// Example: with two passengers stored the new one gets id "3".
			id = String.valueOf(mPassengers.size() + 1);
			passenger.put("id", id);
			mPassengers.put(id, passenger);
		}
		for (String key : PASSENGER_KEYS) {
			// A new registration stores every key, "" for the missing ones; an update overwrites
			// only the keys the request sends, so a profile edit without "password" keeps the old
			// one.
			if (!update || request.containsKey(key)) {
				passenger.put(key, str(request, key));
			}
		}
		return map("response", "success", "message", update ? "Profile updated"
				: "Registration successful", "passenger", passengerReply(passenger));
	}

	private Map<String, Object> login(Map<String, Object> request) {
		Map<String, Object> passenger = passengerByEmail(str(request, "email"));
		// E-mail matches ignoring case but the password must match exactly; every stored passenger
		// has a "password" key because registration writes all PASSENGER_KEYS.
		if (passenger == null || !passenger.get("password").equals(str(request, "password"))) {
			return map("response", "failure", "message", "Invalid e-mail or password");
		}
		// Device details are replaced on each login, with "" for any the request leaves out.
		for (String key : new String[] { "device_id", "registration_id", "device_type" }) {
			passenger.put(key, str(request, key));
		}
		passenger.put("logged_in", "1");
		return map("response", "success", "message", "Login successful", "passenger", passengerReply(passenger));
	}

	private Map<String, Object> forgotPassword(Map<String, Object> request) {
		String email = str(request, "email");
		// Nothing is mailed; only the reply text differs between a known and an unknown address.
		if (passengerByEmail(email) == null) {
			return map("response", "failure", "message", "No passenger is registered with " + email);
		}
		return map("response", "success", "message", "Your password has been sent to " + email);
	}

	private Map<String, Object> logout(Map<String, Object> request) {
		// Looked up by id, unlike login, which goes by e-mail.
		Map<String, Object> passenger = mPassengers.get(str(request, "id"));
		if (passenger == null) {
			return map("response", "failure", "message", "Unknown passenger");
		}
		passenger.put("logged_in", "0");
		return map("response", "success", "message", "Logged out");
	}

	/** The passenger as the app reads it: country, state and city by name. */
	private Map<String, Object> passengerReply(Map<String, Object> passenger) {
		// Keys the passenger lacks come out with null values.
		Map<String, Object> reply = pick(passenger, "id", "email", "name", "last_name", "apartment", "house_no",
				"street", "mobile", "gender");
		// An id missing from the data file gives an empty name rather than a failure.
		reply.put("country", nameOf("countries", str(passenger, "country_id")));
		reply.put("state", nameOf("states", str(passenger, "state_id")));
		reply.put("city", nameOf("cities", str(passenger, "city_id")));
		return reply;
	}

	private Map<String, Object> passengerByEmail(String email) {
		for (Map<String, Object> passenger : mPassengers.values()) {
			// The first match in registration order wins; a null email never matches.
			if (str(passenger, "email").equalsIgnoreCase(email)) {
				return passenger;
			}
		}
		return null;
	}

	/* ---------------- drivers ---------------- */

	/** Every driver within NEARBY_METRES, nearest first; AllNearbyDriversAsyncClass wants "sucess". */
	private Map<String, Object> nearbyDrivers(Map<String, Object> request) {
		// A missing lat or lng makes num throw, which handle turns into a 500.
		double lat = num(request.get("lat")), lng = num(request.get("lng"));
		List<Map<String, Object>> drivers = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> driver : byDistance(lat, lng)) {
			// Positions are sent as text, so a stored 12.5 goes out as "12.5".
			drivers.add(map("id", driver.get("id"), "name", driver.get("name"), "last_name",
					driver.get("last_name"), "lat", str(driver, "lat"), "lng", str(driver, "lng")));
		}
		return map("response", "sucess", "message", drivers.size() + " drivers near you", "drivers", drivers);
	}

	/** The nearest free driver within NEARBY_METRES, or a null driver. */
	private Map<String, Object> nearestDriver(Map<String, Object> request) {
		// No cab type and no taken list, so any driver counts unless isBusy finds an open booking
		// for them.
		Map<String, Object> driver = nearestFree(num(request.get("lat")), num(request.get("lng")), null, null);
		// A null driver is kept and serialized as "driver": null.
		return map("driver", driver == null ? null : map("id", driver.get("id"), "user_name", fullName(driver),
				"lat", str(driver, "lat"), "lng", str(driver, "lng"), "taxi_type", driver.get("cab_type")));
	}

	/** The driver's profile; Cabbooking holds the pick-up position of book_id and the average rating. */
	private Map<String, Object> driverData(Map<String, Object> request) {
		Map<String, Object> driver = row("drivers", str(request, "user_id"));
		if (driver == null) {
			return map("driver", null);
		}
		// One decimal with a dot whatever the default locale, e.g. 4.666… gives "4.7"; a driver
		// row without avg_rating makes num throw.
		Map<String, Object> cabBooking = map("avg_rating", String.format(Locale.US, "%.1f", num(driver.get("avg_rating"))));
		// An unknown or missing book_id leaves Cabbooking with the rating only.
		Map<String, Object> booking = mBookings.get(str(request, "book_id"));
		if (booking != null) {
			cabBooking.put("lat", booking.get("pick_up_lat"));
			cabBooking.put("lng", booking.get("pick_up_lng"));
		}
		return map("driver", map("name", driver.get("name"), "last_name", driver.get("last_name"), "mobile",
				driver.get("mobile"), "company_name", driver.get("company_name"), "Cab", driver.get("cab"),
				"cab_no", driver.get("cab_no"), "license_no", driver.get("license_no"), "image",
				driver.get("photo")), "Cabbooking", cabBooking);
	}

	private Map<String, Object> driverPosition(Map<String, Object> request) {
		Map<String, Object> driver = row("drivers", str(request, "driver_id"));
		return map("driver", driver == null ? null : map("user_name", fullName(driver), "lat", str(driver, "lat"),
				"lng", str(driver, "lng")));
	}

	/** Drivers within NEARBY_METRES of the position, nearest first. */
	private List<Map<String, Object>> byDistance(final double lat, final double lng) {
		List<Map<String, Object>> drivers = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> driver : list("drivers")) {
			// The limit is inclusive: a driver exactly NEARBY_METRES away is kept.
			if (metres(lat, lng, driver) <= NEARBY_METRES) {
				drivers.add(driver);
			}
		}
		// Collections.sort is stable, so drivers at equal distance keep their data-file order.
		Collections.sort(drivers, (a, b) -> Double.compare(metres(lat, lng, a), metres(lat, lng, b)));
		return drivers;
	}

	/** The nearest driver of the cab type (any type when null) not on a booking and not in taken. */
	private Map<String, Object> nearestFree(double lat, double lng, String cabType, List<Object> taken) {
		// The list is nearest first, so the first driver passing the checks is the nearest
		// eligible one.
		for (Map<String, Object> driver : byDistance(lat, lng)) {
			// The cab type is compared with equals, so a cab_type stored as a JSON number never
			// matches the String taxi_type from the request.
			if ((cabType == null || cabType.equals(driver.get("cab_type"))) && !isBusy(driver.get("id"))
					&& (taken == null || !taken.contains(driver.get("id")))) {
				return driver;
			}
		}
		return null;
	}

	private boolean isBusy(Object driverId) {
		for (Map<String, Object> booking : mBookings.values()) {
			String status = str(booking, "status");
			// Only waiting and in-progress bookings hold a driver; completed, cancelled and
			// advance bookings (driver "") leave the driver free.
			if (driverId.equals(booking.get("driver_id")) && (status.equals(WAITING) || status.equals(IN_PROGRESS))) {
				return true;
			}
		}
		return false;
	}

	private boolean isDriverPhoto(String path) {
		for (Map<String, Object> driver : list("drivers")) {
			if (path.equals(driver.get("photo"))) {
				return true;
			}
		}
		return false;
	}

	/* ---------------- bookings ---------------- */

	/**
	 * Stores one booking per taxi. An immediate one (booking_type "0") gets the nearest free driver
	 * of its cab type and waits for pick-up; an advance one waits without a driver.
	 */
	private Map<String, Object> bookCab(Map<String, Object> request) {
		// The passenger must have registered since the server started; passengers are not kept
		// across restarts.
		if (!mPassengers.containsKey(str(request, "passenger_id"))) {
			return map("response", "failure", "message", "Please sign in again");
		}
		double lat, lng;
		try {
			lat = num(request.get("pick_up_lat"));
			lng = num(request.get("pick_up_lng"));
			// The destination is parsed only to refuse a booking without one; the values
			// themselves are not used here.
			num(request.get("destination_lat"));
			num(request.get("destination_lng"));
		} catch (NumberFormatException e) {
			return map("response", "failure", "message", "The pick-up address and the destination need a position");
		}
		// Only "1" means advance; any other value, a missing one included, books immediately.
		boolean advance = str(request, "booking_type").equals("1");
		List<String> taxiTypes = new ArrayList<String>();
		taxiTypes.add(str(request, "taxi_type"));
		// Exactly "2" adds a second taxi; any other count books one.
		if (str(request, "number_of_taxis").equals("2")) {
			taxiTypes.add(str(request, "taxi_type_2"));
		}
		// Holds each chosen driver id and is passed as the taken list, so with two taxis of one
		// type the second goes to the next nearest free driver.
		List<Object> drivers = new ArrayList<Object>();
		for (String taxiType : taxiTypes) {
			Map<String, Object> driver = advance ? null : nearestFree(lat, lng, taxiType, drivers);
			// Returning here stores nothing, because bookings are only created in the loop further
			// down, after every taxi has a driver.
			if (!advance && driver == null) {
				return map("response", "failure", "message", "No free " + nameOf("cabs", taxiType)
						+ " near " + str(request, "pick_up_address") + " right now");
			}
			drivers.add(advance ? "" : driver.get("id"));
		}
		String date = str(request, "booking_date"), time = str(request, "booking_time");
		if (date.isEmpty()) {
			// Today in the server's time zone, as yyyy-mm-dd.
			date = LocalDate.now().toString();
		}
		if (time.isEmpty()) {
			// LocalTime.toString leaves out zero seconds, e.g. 14:30:00 prints as "14:30", which
			// the padding below puts right.
			time = LocalTime.now().withNano(0).toString();
		}
		if (time.length() == 5) {
			// Example: "14:30" becomes "14:30:00"; a time already in "HH:mm:ss" form is left as it
			// is.
			time += ":00";
		}
		List<String> ids = new ArrayList<String>();
		StringBuilder message = new StringBuilder();
		for (int i = 0; i < taxiTypes.size(); i++) {
			Map<String, Object> booking = pick(request, "passenger_id", "pick_up_address", "pick_up_lat",
					"pick_up_lng", "destination", "destination_lat", "destination_lng", "booking_type", "time_zone",
					"payment_mode", "device_id");
			// Every stored value becomes text, a missing key "" and a number like 12.5 "12.5", so
			// later string comparisons hold.
			booking.replaceAll((key, value) -> value == null ? "" : String.valueOf(value));
			// Ids are taken one by one as bookings are stored, so two taxis get consecutive ids
			// such as "3" and "4".
			String id = String.valueOf(mBookings.size() + 1);
			booking.put("booking_id", id);
			booking.put("booking_date", date);
			booking.put("booking_time", time);
			booking.put("taxi_type", taxiTypes.get(i));
			booking.put("driver_id", drivers.get(i));
			booking.put("status", advance ? ADVANCE : WAITING);
			mBookings.put(id, booking);
			ids.add(id);
			// For an advance booking the id is "", no row matches, and nothing is added to the
			// message.
			Map<String, Object> driver = row("drivers", "" + drivers.get(i));
			message.append(driver == null ? "" : " " + fullName(driver) + " (" + driver.get("cab") + ", "
					+ driver.get("cab_no") + ") is on the way for booking " + id + ".");
		}
		String text = advance ? "Your advance booking for " + date + " " + time + " has been received. Booking id "
				+ String.join(", ", ids) + "." : "Your cab has been booked." + message;
		// With two taxis only the first id is returned here, though the message lists both for an
		// advance booking.
		return map("response", "success", "message", text, "booking_id", ids.get(0));
	}

	/** The passenger's bookings, newest first, with the driver's mobile for a lost item. */
	private Map<String, Object> passengerBookings(Map<String, Object> request) {
		List<Map<String, Object>> bookings = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> booking : mBookings.values()) {
			// Matched by passenger_id text only.
			if (str(booking, "passenger_id").equals(str(request, "passenger_id"))) {
				Map<String, Object> row = pick(booking, "booking_id", "pick_up_address", "destination",
						"booking_date", "booking_time", "status");
				Map<String, Object> driver = row("drivers", str(booking, "driver_id"));
				// Advance bookings have no driver and show "NA".
				row.put("mobile", driver == null ? "NA" : driver.get("mobile"));
				// Inserting at the front reverses the insertion order of mBookings, which puts the
				// newest first.
				bookings.add(0, row);
			}
		}
		return map("bookings", bookings);
	}

	private Map<String, Object> cancelTrip(Map<String, Object> request) {
		Map<String, Object> booking = mBookings.get(str(request, "booking_id"));
		if (booking == null) {
			return map("response", "failure", "message", "Booking not found");
		}
		// Completed and already cancelled bookings are refused; cancelling frees the driver
		// because isBusy ignores CANCELLED.
		if (!booking.get("status").equals(WAITING) && !booking.get("status").equals(IN_PROGRESS)
				&& !booking.get("status").equals(ADVANCE)) {
			return map("response", "failure", "message", "This booking can no longer be cancelled");
		}
		booking.put("status", CANCELLED);
		return map("response", "success", "message", "Your trip has been cancelled");
	}

	/** The passenger's answer when the driver could not find them: "0" cancels, "1" keeps the booking. */
	private Map<String, Object> noShowReply(Map<String, Object> request) {
		Map<String, Object> booking = mBookings.get(str(request, "book_id"));
		if (booking == null) {
			return map("response", "failure", "message", "Booking not found");
		}
		// The raw answer is kept; any value other than "0" keeps the booking as it is.
		booking.put("no_show_response", str(request, "response"));
		if (str(request, "response").equals("0")) {
			booking.put("status", CANCELLED);
			return map("response", "success", "message", "Your booking has been cancelled");
		}
		return map("response", "success", "message", "The driver will wait for you");
	}

	/** The passenger's answer to "cab arrived" (arrived "1") or "on board" (arrived "0"). */
	private Map<String, Object> onBoardReply(Map<String, Object> request) {
		Map<String, Object> booking = mBookings.get(str(request, "booking_id"));
		if (booking == null) {
			return map("response", "failure", "message", "Booking not found");
		}
		booking.put("on_board_response", str(request, "response"));
		booking.put("arrived", str(request, "arrived"));
		// Only "on board" with a yes moves the trip to in progress; other answers are just
		// recorded.
		if (str(request, "arrived").equals("0") && str(request, "response").equals("1")) {
			booking.put("status", IN_PROGRESS);
		}
		return map("response", "success", "message", "Your reply has been sent to the driver");
	}

	private Map<String, Object> completeTrip(Map<String, Object> request) {
		Map<String, Object> booking = mBookings.get(str(request, "booking_id"));
		if (booking == null) {
			return map("response", "failure", "message", "Booking not found");
		}
		// Set whatever the current status, so even a cancelled booking can be marked completed.
		booking.put("status", COMPLETED);
		return map("response", "success", "message", "Trip completed");
	}

	/** Stores the rating and comment; a rating for the driver (rating_for "0") joins their average. */
	private Map<String, Object> addRating(Map<String, Object> request) {
		Map<String, Object> booking = mBookings.get(str(request, "booking_id"));
		if (booking == null) {
			return map("response", "failure", "message", "Booking not found");
		}
		// A missing or non-numeric rating throws here, before anything is stored.
		double rating = num(request.get("rating"));
		booking.put("rating", rating);
		booking.put("comment", str(request, "comment"));
		Map<String, Object> driver = row("drivers", str(booking, "driver_id"));
		if (driver != null && str(request, "rating_for").equals("0")) {
			// The driver row needs numeric ratings and avg_rating. Example: avg 4.0 over 3 ratings
			// plus a 5 gives (12 + 5) / 4 = 4.25 over 4 ratings.
			int count = (int) num(driver.get("ratings"));
			driver.put("avg_rating", (num(driver.get("avg_rating")) * count + rating) / (count + 1));
			driver.put("ratings", count + 1);
		}
		return map("response", "success", "message", "Comment added successfully");
	}

	/* ---------------- Google ---------------- */

	/** Haversine distance between each origin and destination ("lat,lng", several split by "|"). */
	private Map<String, Object> distanceMatrix(Map<String, Object> request) {
		String origins = str(request, "origins"), destinations = str(request, "destinations");
		if (origins.isEmpty() || destinations.isEmpty()) {
			return map("status", "INVALID_REQUEST", "rows", new ArrayList<Object>());
		}
		List<Object> rows = new ArrayList<Object>();
		// "|" is escaped because split takes a regular expression, where a bare "|" would split
		// between every character.
		for (String origin : origins.split("\\|")) {
			List<Object> elements = new ArrayList<Object>();
			for (String destination : destinations.split("\\|")) {
				try {
					// A malformed pair fails with a NumberFormatException or
					// ArrayIndexOutOfBoundsException, which becomes a NOT_FOUND element while the
					// other pairs still get answers.
					String[] from = origin.split(","), to = destination.split(",");
					long metres = Math.round(metres(num(from[0]), num(from[1]), num(to[0]), num(to[1])));
					// 30 km/h is 8.33 m/s, so 2400 m gives 288 seconds.
					long seconds = Math.round(metres / (CITY_SPEED_KMH / 3.6));
					elements.add(map("distance", map("text", distanceText(metres), "value", metres), "duration",
							map("text", durationText(seconds), "value", seconds), "status", "OK"));
				} catch (RuntimeException e) {
					elements.add(map("status", "NOT_FOUND"));
				}
			}
			rows.add(map("elements", elements));
		}
		return map("status", "OK", "rows", rows);
	}

	/** Google's way: "850 m", "2.4 km". */
	static String distanceText(long metres) {
		// Examples: 999 gives "999 m", 1000 gives "1.0 km", 2449 gives "2.4 km".
		return metres < 1000 ? metres + " m" : String.format(Locale.US, "%.1f km", metres / 1000.0);
	}

	/** Google's way, rounded to the minute and at least one: "1 min", "7 mins", "1 hour 5 mins". */
	static String durationText(long seconds) {
		// Examples: 0 s gives "1 min", 288 s rounds 4.8 up to "5 mins".
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		// Whole hours drop the minutes part: 120 minutes gives "2 hours", 65 gives "1 hour 5
		// mins".
		String text = minutes % 60 == 0 && minutes >= 60 ? "" : plural(minutes % 60, "min");
		return minutes < 60 ? text : (plural(minutes / 60, "hour") + " " + text).trim();
	}

	private static String plural(long count, String unit) {
		return count + " " + unit + (count == 1 ? "" : "s");
	}

	/** The places of the data file whose name the address contains, ignoring case. */
	private Map<String, Object> geocode(Map<String, Object> request) {
		String address = str(request, "address").toLowerCase(Locale.ROOT);
		if (address.isEmpty()) {
			return map("status", "INVALID_REQUEST", "results", new ArrayList<Object>());
		}
		List<Object> results = new ArrayList<Object>();
		for (Map<String, Object> place : list("places")) {
			// Every place whose name appears anywhere in the address is a result, in data-file
			// order.
			if (address.contains(str(place, "name").toLowerCase(Locale.ROOT))) {
				// The place's city and that city's state must exist in the data file; otherwise
				// the get calls below throw and the request answers 500.
				Map<String, Object> city = row("cities", str(place, "city_id"));
				Map<String, Object> state = row("states", str(city, "state_id"));
				String country = nameOf("countries", str(state, "country_id"));
				// A geocoding result carrying only the fields a client reads: address components,
				// formatted address and location.
				results.add(map("address_components", List.of(
						component(place.get("name"), "point_of_interest", "establishment"),
						component(city.get("name"), "locality", "political"),
						component(state.get("name"), "administrative_area_level_1", "political"),
						component(country, "country", "political")),
						"formatted_address", place.get("name") + ", " + city.get("name") + ", " + state.get("name")
								+ ", " + country,
						"geometry", map("location", map("lat", place.get("lat"), "lng", place.get("lng")))));
			}
		}
		return map("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
	}

	private static Map<String, Object> component(Object name, String... types) {
		return map("long_name", name, "short_name", name, "types", List.of(types));
	}

	/* ---------------- helpers ---------------- */

	/** Query parameters and the keys of a JSON body, in one map. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> readRequest(HttpExchange exchange) throws IOException {
		Map<String, Object> request = new LinkedHashMap<String, Object>();
		// The raw query is split before decoding, so an encoded "&" or "=" inside a value does not
		// break the pairs.
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without "=" or with an empty name are skipped; URLDecoder also turns "+"
				// into a space.
				if (eq > 0) {
					request.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		// Body keys are added after the query, so a key sent in both keeps the body's value; a
		// JSON array body fails the Map read and answers 500.
		try (InputStream body = exchange.getRequestBody()) {
			String json = new String(body.readAllBytes(), "UTF-8").trim();
			if (!json.isEmpty()) {
				request.putAll(mMapper.readValue(json, Map.class));
			}
		}
		return request;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// To HttpServer a length of 0 means chunked transfer, so an empty photo file is still sent
		// correctly.
		exchange.sendResponseHeaders(status, body.length);
		// Closing the response body completes the exchange.
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		// A key missing from the data file gives null, and the for loops over it then throw.
		return (List<Map<String, Object>>) mData.get(key);
	}

	/** The row of the data file's list with the id, or null. */
	private Map<String, Object> row(String key, String id) {
		for (Map<String, Object> row : list(key)) {
			// Every row needs an "id"; a numeric id in the file never equals the String argument.
			if (row.get("id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	private String nameOf(String key, String id) {
		Map<String, Object> row = row(key, id);
		return row == null ? "" : str(row, "name");
	}

	/** Id and name of the rows of the list, only those whose parentKey is parentId when given. */
	private List<Map<String, Object>> rows(String key, String parentKey, String parentId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : list(key)) {
			// With a parent key, rows whose value for it, as text, equals parentId are kept.
			if (parentKey == null || str(row, parentKey).equals(parentId)) {
				rows.add(pick(row, "id", "name"));
			}
		}
		return rows;
	}

	private static String fullName(Map<String, Object> driver) {
		return driver.get("name") + " " + driver.get("last_name");
	}

	private static double metres(double lat, double lng, Map<String, Object> driver) {
		return metres(lat, lng, num(driver.get("lat")), num(driver.get("lng")));
	}

	/** Haversine distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		// Haversine with a mean Earth radius of 6371 km: 0.01 degrees of latitude gives about 1112
		// m.
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** The value as text, "" when absent. */
	private static String str(Map<String, Object> map, String key) {
		// A null map gives "" too, so str can be called on a lookup that found nothing.
		Object value = map == null ? null : map.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	private static double num(Object value) {
		// String.valueOf(null) is "null", so a missing value throws NumberFormatException; " 12.5
		// " and an Integer 12 both parse.
		return Double.parseDouble(String.valueOf(value).trim());
	}

	private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			// Keys missing from the source are kept with null values.
			map.put(key, from.get(key));
		}
		return map;
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Arguments go in key, value pairs with String keys; the LinkedHashMap keeps that
			// order in the JSON written, and values may be null.
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
