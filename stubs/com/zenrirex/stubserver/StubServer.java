/*
 * Stand-in for the three services the app talks to and cannot reach here, on 127.0.0.1:
 * - the app's own minyan API (MinyanApi.postRequest): POST <url>api/<action> with form fields;
 * - a places nearby search (MinyanService.searchLocations): GET <url>place/nearbysearch/json?location=lat,lng&radius=m;
 * - a venue search (VenueSearch): GET <url>venues/search?ll=lat,lng.
 * Accounts, tokens, device locations, minyanim, attendance, chat and settings are kept in memory while it
 * runs; places come from places.txt beside this class and are searched by distance. Place icons point at
 * <url>icons/..., served as a small PNG made here.
 * Start in-process with StubServer.start(0) (a free port), or as a process with
 * `java -cp target/classes com.zenrirex.stubserver.StubServer [port]`, which prints the URL it serves.
 * The app reaches it through the system properties minyan.api.url (<url>api/), venue.search.url
 * (<url>venues/search) and places.search.url (<url>place/nearbysearch/json).
 */
package com.zenrirex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

	/** devices last seen this near count as people in the area */
	static final double PEOPLE_RADIUS_KM = 5;
	/**
	 * The international mile in kilometres; get_nearby_adhoc_minyan divides by it, so 8.04672 km
	 * goes out as 5.0 miles.
	 */
	static final double KM_PER_MILE = 1.609344;
	/** radius of the two searches when the request names none */
	static final int DEFAULT_RADIUS_M = 1000;
	/**
	 * Cap applied by near after sorting, so both searches keep the 20 nearest places.
	 */
	static final int MAX_SEARCH_RESULTS = 20;
	/** a minyan counts as past from 30 minutes after its time, as on the details screen */
	static final int PAST_AFTER_MINUTES = 30;

	/**
	 * One user account, made by register or by a first login_with_facebook; logout only drops a
	 * token, so an account lasts as long as the server.
	 */
	static class Account {
		/**
		 * Issued from accountCount, so the first account is 1 and ids are not reused.
		 */
		int id;
		/**
		 * email is stored trimmed and lower-cased and is null for Facebook accounts; facebookToken
		 * is null for email accounts; password is compared as plain text by login.
		 */
		String email, password, facebookToken, firstName, lastName;
		/** name -> {value, date_modified} */
		final Map<String, String[]> settings = new LinkedHashMap<>();
	}

	/** what one token stands for: a device, signed in to an account or not */
	static class Device {
		/**
		 * null for a device known only through push; such a device still counts as nearby people
		 * but is refused by every action that calls requireUser.
		 */
		Account account;
		/**
		 * Both null until post_geo; newSession clears them on the token a login replaces.
		 */
		Double latitude, longitude;
		String pushToken, deviceId;
	}

	static class Minyan {
		int id;
		Account creator;
		double latitude, longitude;
		/**
		 * Parsed by timeFormat; sorted compares it with now minus PAST_AFTER_MINUTES.
		 */
		Date time;
		String placeName, placeVicinity, placeIcon, placeId, placeRef;
		String streetNumber, street, aptSuite, city, state;
		String landmarks, directions, nusach;
		/** account -> {confirmed, present}; the creator's entry stays, others leave at 0, 0 */
		final Map<Account, int[]> attendance = new LinkedHashMap<>();
		/**
		 * Chat messages as JSON maps, newest at index 0.
		 */
		final List<Map<String, Object>> chat = new ArrayList<>();
	}

	static class Place {
		String kind, name, address;
		double latitude, longitude;
		/**
		 * 1-based position among the data lines of places.txt; place_id, reference and venue id
		 * are built from it.
		 */
		int number;
	}

	/** a refused request: its message goes back as the reply's "error" */
	static class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	private final HttpServer http;
	/**
	 * Read once when the server is built; a missing file or a malformed line makes construction
	 * throw.
	 */
	private final List<Place> places = loadPlaces();
	/**
	 * One 32 by 32 icon, built once and sent for every /icons/ path whatever the file name.
	 */
	private final byte[] iconPng = png(32, 32, 0x3F7FBF);
	private final SecureRandom random = new SecureRandom();

	/**
	 * token -> device; several tokens can point at one account, as each register or login adds a
	 * token and only logout removes one.
	 */
	private final Map<String, Device> devices = new HashMap<>();
	private final Map<String, Account> accountsByEmail = new HashMap<>();
	private final Map<String, Account> accountsByFacebookToken = new HashMap<>();
	/**
	 * Insertion order is id order, since ids only grow.
	 */
	private final Map<Integer, Minyan> minyanim = new LinkedHashMap<>();
	/**
	 * Last ids issued; they start at 0, so ++ gives 1 first.
	 */
	private int accountCount, minyanCount;

	private StubServer(int port) throws IOException {
		// Bound to the loopback address only; a backlog of 0 leaves the queue length to the system
		// default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// One context at the root, so every path reaches handle, which does its own routing.
		http.createContext("/", this::handle);
	}

	/** Starts a server on the port (0: a free one). */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port);
		// With port 0 the system picks a free port; port() then reads the one actually bound.
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** e.g. http://127.0.0.1:8080/ */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		// A delay of 0 closes at once without waiting for open exchanges.
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.url());
		System.out.println("-Dminyan.api.url=" + server.url() + "api/ -Dvenue.search.url=" + server.url()
				+ "venues/search -Dplaces.search.url=" + server.url() + "place/nearbysearch/json");
	}

	// region HTTP

	private void handle(HttpExchange exchange) throws IOException {
		// Query fields are read first and body fields merged over them, so a key sent in both
		// takes the body's value; both go through parseForm whatever the HTTP method.
		String path = exchange.getRequestURI().getPath();
		Map<String, String> fields = parseForm(exchange.getRequestURI().getRawQuery());
		fields.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		// Icon requests skip the JSON path and the lock, as they touch no state.
		if (path.startsWith("/icons/")) {
			type = "image/png";
			body = iconPng;
		} else {
			Object reply;
			try {
				// One lock on the server serialises every action and search, so the maps and
				// counters are never changed by two requests at once.
				synchronized (this) {
					if (path.startsWith("/api/")) {
						reply = api(path.substring("/api/".length()), fields);
					} else if (path.equals("/place/nearbysearch/json")) {
						reply = placesSearch(fields);
					} else if (path.equals("/venues/search")) {
						reply = venueSearch(fields);
					} else {
						status = 404;
						reply = obj("error", "Not found: " + path, "data", null);
					}
				}
			} catch (Refused e) {
				// A refused action still answers 200, with its message as error and data null, so
				// the error is carried in the body.
				reply = obj("error", e.getMessage(), "data", null);
			} catch (RuntimeException e) {
				// Any other runtime failure, such as a non-numeric radius, answers 500 with the
				// exception's text.
				status = 500;
				reply = obj("error", "Server error: " + e, "data", null);
			}
			body = json(reply).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		// The body is complete before this call, so its exact length is sent as a fixed
		// Content-Length.
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * Splits on '&' and then on the first '=', decoding both sides: "a=b=c" gives a -> "b=c", a
	 * bare "a" gives a -> "", a repeated key keeps its last value, and '+' decodes to a space.
	 */
	static Map<String, String> parseForm(String text) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	// endregion

	// region minyan API

	private Object api(String action, Map<String, String> f) {
		// The token may be missing, unknown or anonymous; user is then null, so actions that need
		// an account refuse through requireUser and the rest go on without one.
		String token = f.get("_token");
		Device device = token == null ? null : devices.get(token);
		Account user = device == null ? null : device.account;
		switch (action) {
			case "register": {
				String email = text(f, "email").trim().toLowerCase(Locale.US);
				String password = text(f, "password");
				if (email.isEmpty() || password.isEmpty()) {
					throw new Refused("Please enter an email and a password.");
				}
				if (accountsByEmail.containsKey(email)) {
					throw new Refused("An account with this email already exists.");
				}
				Account account = newAccount();
				account.email = email;
				account.password = password;
				accountsByEmail.put(email, account);
				// device, the caller's current token, may be null; newSession copies from it only
				// when present.
				return reply(obj("token", newSession(account, device)));
			}
			case "login": {
				Account account = accountsByEmail.get(text(f, "email").trim().toLowerCase(Locale.US));
				// Facebook accounts are never put in accountsByEmail, so they cannot log in this
				// way.
				if (account == null || !account.password.equals(text(f, "password"))) {
					throw new Refused("Wrong email or password.");
				}
				return reply(obj("token", newSession(account, device)));
			}
			case "login_with_facebook": {
				String facebookToken = text(f, "facebook_access_token");
				if (facebookToken.isEmpty()) {
					throw new Refused("No Facebook access token.");
				}
				// The Facebook token itself is the account key: the same token always gives the
				// same account, and a new one makes a new account with no name or email.
				Account account = accountsByFacebookToken.get(facebookToken);
				if (account == null) {
					account = newAccount();
					account.facebookToken = facebookToken;
					accountsByFacebookToken.put(facebookToken, account);
				}
				return reply(obj("token", newSession(account, device)));
			}
			case "forgot": {
				String email = text(f, "email").trim().toLowerCase(Locale.US);
				if (!accountsByEmail.containsKey(email)) {
					throw new Refused("No account uses this email.");
				}
				// This stand-in sends no mail: the request is written to its output instead.
				System.out.println("StubServer: password reset requested for " + email);
				return reply(obj("msg", "Instructions to reset your password were sent to " + email + "."));
			}
			// Only this token is dropped; the account and any other tokens for it stay.
			case "logout":
				if (device == null) {
					throw new Refused("Invalid token");
				}
				devices.remove(token);
				return reply(obj());
			case "get_user_info":
				return reply(userJson(requireUser(user)));
			case "update_user":
				requireUser(user);
				if (f.containsKey("user[first_name]")) {
					user.firstName = f.get("user[first_name]");
				}
				if (f.containsKey("user[last_name]")) {
					user.lastName = f.get("user[last_name]");
				}
				return reply(userJson(user));
			// A missing or unknown token gets a new anonymous device and token; a known one keeps
			// its token and only has its push fields replaced.
			case "push": {
				if (device == null) {
					device = new Device();
					token = newToken();
					devices.put(token, device);
				}
				device.pushToken = f.get("push_token");
				device.deviceId = f.get("device_id");
				return reply(obj("token", token));
			}
			case "post_geo":
				if (device == null) {
					throw new Refused("Invalid token");
				}
				device.latitude = number(f, "location[latitude]");
				device.longitude = number(f, "location[longitude]");
				return reply(obj());
			case "get_adhoc_minyan_num_people": {
				double lat = number(f, "latitude"), lng = number(f, "longitude");
				int count = 0;
				// Every device with a known position counts, signed in or not; newSession clears
				// the location on the token it replaces, so one phone is not counted twice.
				for (Device d : devices.values()) {
					if (d.latitude != null && distanceKm(lat, lng, d.latitude, d.longitude) <= PEOPLE_RADIUS_KM) {
						count++;
					}
				}
				return reply(obj("count", count));
			}
			case "post_adhoc_minyan": {
				requireUser(user);
				Minyan m = new Minyan();
				m.creator = user;
				m.latitude = number(f, "minyan[latitude]");
				m.longitude = number(f, "minyan[longitude]");
				m.time = parseTime(text(f, "minyan[time]"));
				m.placeName = f.get("minyan[google_place][name]");
				m.placeVicinity = f.get("minyan[google_place][vicinity]");
				m.placeIcon = f.get("minyan[google_place][icon]");
				m.placeId = f.get("minyan[google_place][id]");
				m.placeRef = f.get("minyan[google_place][ref]");
				String address = f.get("minyan[address]");
				if (address != null) {
					// "12 Main St" -> street number "12", street "Main St"
					address = address.trim();
					int space = address.indexOf(' ');
					boolean numbered = space > 0 && Character.isDigit(address.charAt(0));
					m.streetNumber = numbered ? address.substring(0, space) : "";
					m.street = numbered ? address.substring(space + 1).trim() : address;
				}
				m.aptSuite = f.get("minyan[aptsuite]");
				m.city = f.get("minyan[city]");
				m.state = f.get("minyan[state]");
				m.landmarks = f.get("minyan[landmarks]");
				m.directions = f.get("minyan[directions]");
				m.nusach = f.get("minyan[nusach]");
				// The creator's own counts open the attendance map; this entry is kept even at 0,
				// 0 (see post_adhoc_minyan_attending).
				m.attendance.put(user, new int[] {integer(f, "minyan[confirmed]"), integer(f, "minyan[present]")});
				// The id is taken only after every field has parsed, so a refused request uses no
				// id.
				m.id = ++minyanCount;
				minyanim.put(m.id, m);
				return reply(minyanJson(m, user, null));
			}
			case "get_nearby_adhoc_minyan": {
				double lat = number(f, "latitude"), lng = number(f, "longitude");
				double km = number(f, "km");
				List<Object> list = new ArrayList<>();
				// Only upcoming minyanim are searched, soonest first, so the limit keeps the
				// earliest ones within km.
				for (Minyan m : sorted(false)) {
					double distance = distanceKm(lat, lng, m.latitude, m.longitude);
					// limit is read only once a minyan is within range, so a missing limit is
					// refused only when one is found.
					if (distance <= km && list.size() < integer(f, "limit")) {
						// The range check uses kilometres and the reply uses miles: 8.04672 km
						// goes out as 5.0.
						list.add(minyanJson(m, user, distance / KM_PER_MILE));
					}
				}
				return reply(list);
			}
			case "get_adhoc_minyans": {
				// user_only and past are both required integers; only the value 1 turns each on.
				boolean userOnly = integer(f, "user_only") == 1;
				if (userOnly) {
					requireUser(user);
				}
				List<Object> list = new ArrayList<>();
				for (Minyan m : sorted(integer(f, "past") == 1)) {
					// The creator always has an attendance entry, so containsKey alone would find
					// them too; without user_only every minyan passes, and a null user only
					// affects the caller fields in minyanJson.
					if ((!userOnly || m.creator == user || m.attendance.containsKey(user)) && list.size() < integer(f, "limit")) {
						list.add(minyanJson(m, user, null));
					}
				}
				return reply(list);
			}
			case "get_adhoc_minyan":
				return reply(minyanJson(minyan(f, "minyan_id"), user, null));
			case "post_adhoc_minyan_attending": {
				requireUser(user);
				Minyan m = minyan(f, "minyan_id");
				int confirmed = integer(f, "confirmed"), present = integer(f, "present");
				// Clearing both counts removes the caller from the minyan unless they created it;
				// the creator keeps an entry at 0, 0 so requester still has counts.
				if (confirmed == 0 && present == 0 && m.creator != user) {
					m.attendance.remove(user);
				} else {
					m.attendance.put(user, new int[] {confirmed, present});
				}
				return reply(minyanJson(m, user, null));
			}
			case "get_ad_hoc_minyan_chat":
				// Reading chat needs no account, only an existing minyan id.
				return reply(minyan(f, "ad_hoc_minyan_id").chat);
			case "send_ad_hoc_minyan_chat": {
				requireUser(user);
				Minyan m = minyan(f, "ad_hoc_minyan_id");
				String message = text(f, "message");
				if (message.trim().isEmpty()) {
					throw new Refused("The message is empty.");
				}
				// newest first: the app shows the list reversed, the newest message at the bottom
				m.chat.add(0, obj("user_id", user.id, "first_name", user.firstName, "last_name", user.lastName,
						"message", message, "time", timeFormat().format(new Date())));
				return reply(m.chat);
			}
			case "get_user_app_settings": {
				requireUser(user);
				// Dates are compared as strings; in the yyyy-MM-dd HH:mm:ss form that order
				// matches time order, and with no gt_datetime every setting with a non-empty date
				// sorts after "" and is returned.
				String after = f.getOrDefault("gt_datetime", "");
				List<Object> list = new ArrayList<>();
				for (Map.Entry<String, String[]> e : user.settings.entrySet()) {
					if (e.getValue()[1].compareTo(after) > 0) {
						list.add(obj("name", e.getKey(), "value", e.getValue()[0], "date_modified", e.getValue()[1]));
					}
				}
				return reply(list);
			}
			case "post_user_app_settings":
				requireUser(user);
				// Entries are read from index 0 upward and the first missing name ends the loop,
				// so settings[0] and settings[2] without settings[1] stores only the first.
				for (int i = 0; f.containsKey("settings[" + i + "][name]"); i++) {
					String name = f.get("settings[" + i + "][name]");
					String value = f.get("settings[" + i + "][value]");
					String date = text(f, "settings[" + i + "][date_modified]");
					String[] old = user.settings.get(name);
					// the newest date wins; a setting sent without a value is left as it is
					if (value != null && (old == null || date.compareTo(old[1]) > 0)) {
						user.settings.put(name, new String[] {value, date});
					}
				}
				return reply(obj());
			default:
				throw new Refused("Unknown action: " + action);
		}
	}

	private Account newAccount() {
		Account account = new Account();
		account.id = ++accountCount;
		return account;
	}

	/** A new token for the account; the calling device's location and push token move over to it. */
	private String newSession(Account account, Device caller) {
		Device device = new Device();
		device.account = account;
		// The caller's location moves rather than copies: its coordinates are cleared so nearby
		// counts see the phone once, while the old token stays valid with its own account, if any.
		if (caller != null) {
			device.latitude = caller.latitude;
			device.longitude = caller.longitude;
			device.pushToken = caller.pushToken;
			device.deviceId = caller.deviceId;
			caller.latitude = null;
			caller.longitude = null;
		}
		String token = newToken();
		devices.put(token, device);
		return token;
	}

	private String newToken() {
		// 16 random bytes become 32 lowercase hex characters.
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x on a byte prints its unsigned value, so -1 gives "ff" and every byte gives
			// exactly two characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * Returns the user unchanged so callers can use it inline, as get_user_info does; a null user
	 * gets the same message as an unknown token.
	 */
	private static Account requireUser(Account user) {
		if (user == null) {
			throw new Refused("Invalid token");
		}
		return user;
	}

	private Minyan minyan(Map<String, String> f, String key) {
		// A missing or non-numeric id is refused by integer before the lookup; an unknown id by
		// the check below.
		Minyan m = minyanim.get(integer(f, key));
		if (m == null) {
			throw new Refused("No minyan with id " + f.get(key) + ".");
		}
		return m;
	}

	/** upcoming ones soonest first, or past ones latest first */
	private List<Minyan> sorted(boolean past) {
		// The cut is now minus 30 minutes: at 10:31 a minyan at 10:00 is past and one at 10:01 is
		// still upcoming, since before is strict.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, -PAST_AFTER_MINUTES);
		Date pastBefore = cal.getTime();
		List<Minyan> list = new ArrayList<>();
		for (Minyan m : minyanim.values()) {
			if (m.time.before(pastBefore) == past) {
				list.add(m);
			}
		}
		Comparator<Minyan> byTime = Comparator.comparing(m -> m.time);
		list.sort(past ? byTime.reversed() : byTime);
		return list;
	}

	/**
	 * Every API reply wraps its payload as error null plus data, the same shape handle uses for
	 * refusals with data null.
	 */
	private static Map<String, Object> reply(Object data) {
		return obj("error", null, "data", data);
	}

	private static Map<String, Object> userJson(Account a) {
		// Missing names count as empty, so a lone first name "Ann" gives "Ann" after trim; with
		// neither, the email is used, or "Facebook user 3" for account 3 without one.
		String name = ((a.firstName == null ? "" : a.firstName) + " " + (a.lastName == null ? "" : a.lastName)).trim();
		if (name.isEmpty()) {
			name = a.email != null ? a.email : "Facebook user " + a.id;
		}
		return obj("id", a.id, "username", a.email, "first_name", a.firstName, "last_name", a.lastName,
				"display_name", name, "bio", null, "image_url", null);
	}

	/** the minyan as the caller sees it; distance in miles, or none */
	private Map<String, Object> minyanJson(Minyan m, Account caller, Double distanceMiles) {
		// Totals add every entry, the creator's included, while attendees lists only the others;
		// the creator is given as requester.
		int confirmed = 0, present = 0;
		List<Object> attendees = new ArrayList<>();
		for (Map.Entry<Account, int[]> e : m.attendance.entrySet()) {
			confirmed += e.getValue()[0];
			present += e.getValue()[1];
			if (e.getKey() != m.creator) {
				attendees.add(attendeeJson(e.getKey(), e.getValue()));
			}
		}
		// A caller who is null or not attending gets 0, 0.
		int[] own = m.attendance.getOrDefault(caller, new int[2]);
		// cancelled is always 0, as no action here cancels a minyan.
		Map<String, Object> o = obj("id", m.id, "latitude", m.latitude, "longitude", m.longitude,
				"time", timeFormat().format(m.time),
				"place_name", m.placeName, "place_vicinity", m.placeVicinity, "place_icon", m.placeIcon,
				"place_id", m.placeId, "place_ref", m.placeRef,
				"street_number", m.streetNumber, "street", m.street, "aptsuite", m.aptSuite, "city", m.city, "state", m.state,
				"landmarks", m.landmarks, "directions", m.directions, "nusach", m.nusach,
				"confirmed", confirmed, "present", present, "user_confirmed", own[0], "user_present", own[1],
				"cancelled", 0,
				"requester", attendeeJson(m.creator, m.attendance.getOrDefault(m.creator, new int[2])),
				"attendees", attendees, "creator_id", m.creator.id);
		// Only the nearby search passes a distance, so other replies have no distance key.
		if (distanceMiles != null) {
			o.put("distance", distanceMiles);
		}
		return o;
	}

	private static Map<String, Object> attendeeJson(Account a, int[] counts) {
		// userJson returns a fresh map, so adding the counts changes no other reply.
		Map<String, Object> o = userJson(a);
		o.put("confirmed", counts[0]);
		o.put("present", counts[1]);
		return o;
	}

	/** the form DateFormats.dateTimeFormat gives times, in the default zone and locale as the app */
	private static SimpleDateFormat timeFormat() {
		// A new formatter on each call, since SimpleDateFormat keeps state while it works; parsing
		// is lenient by default, so a month of 13 rolls into the next year instead of failing.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	}

	private static Date parseTime(String text) {
		try {
			return timeFormat().parse(text);
		} catch (ParseException e) {
			throw new Refused("Bad time: " + text);
		}
	}

	private static String text(Map<String, String> f, String key) {
		// Missing keys read as "", so callers test isEmpty rather than null.
		String value = f.get(key);
		return value == null ? "" : value;
	}

	private static double number(Map<String, String> f, String key) {
		try {
			// A missing key throws NullPointerException and a non-numeric one
			// NumberFormatException; both become the same refusal.
			return Double.parseDouble(f.get(key));
		} catch (RuntimeException e) {
			throw new Refused("Missing or bad " + key + ".");
		}
	}

	private static int integer(Map<String, String> f, String key) {
		try {
			// Integer.parseInt rejects decimals, so "1.0" is refused like a missing value.
			return Integer.parseInt(f.get(key));
		} catch (RuntimeException e) {
			throw new Refused("Missing or bad " + key + ".");
		}
	}

	// endregion

	// region places and venues

	/** places nearby search: location=lat,lng&radius=m */
	private Object placesSearch(Map<String, String> f) {
		// A bad location is reported as INVALID_REQUEST in the body with HTTP 200, not through
		// Refused.
		double[] at = latLng(f.get("location"));
		if (at == null) {
			return obj("status", "INVALID_REQUEST", "error_message", "Bad location: " + f.get("location"),
					"results", new ArrayList<>(), "html_attributions", new ArrayList<>());
		}
		List<Object> results = new ArrayList<>();
		for (Place p : near("place", at, radius(f))) {
			// Every place gets the same icon URL on this server; place_id and reference come from
			// the place number, so place 4 gives "place-4" and "ref-place-4".
			results.add(obj("name", p.name, "vicinity", p.address, "icon", url() + "icons/place.png",
					"place_id", "place-" + p.number, "reference", "ref-place-" + p.number,
					"geometry", obj("location", obj("lat", p.latitude, "lng", p.longitude))));
		}
		// ZERO_RESULTS when nothing is within the radius.
		return obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results,
				"html_attributions", new ArrayList<>());
	}

	/** venue search: ll=lat,lng[&radius=m] */
	private Object venueSearch(Map<String, String> f) {
		double[] at = latLng(f.get("ll"));
		if (at == null) {
			// An invalid ll is reported inside response.meta with code 400 while the HTTP status
			// stays 200.
			return obj("response", obj("meta", obj("code", 400, "errorType", "param_error",
					"errorDetail", "Must provide a valid ll, not: " + f.get("ll"))));
		}
		List<Object> venues = new ArrayList<>();
		for (Place p : near("venue", at, radius(f))) {
			venues.add(obj("id", "venue-" + p.number, "name", p.name, "location", obj("address", p.address,
					"lat", p.latitude, "lng", p.longitude,
					"distance", Math.round(distanceKm(at[0], at[1], p.latitude, p.longitude) * 1000))));
		}
		return obj("response", obj("venues", venues));
	}

	private static int radius(Map<String, String> f) {
		// In metres; a value that is not an integer throws NumberFormatException here, which
		// handle answers with 500.
		return f.containsKey("radius") ? Integer.parseInt(f.get("radius")) : DEFAULT_RADIUS_M;
	}

	/** places of the kind within radius metres, nearest first */
	private List<Place> near(String kind, double[] at, int radius) {
		List<Place> list = new ArrayList<>();
		for (Place p : places) {
			// The radius is in metres and distanceKm in kilometres, hence the * 1000.
			if (p.kind.equals(kind) && distanceKm(at[0], at[1], p.latitude, p.longitude) * 1000 <= radius) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingDouble(p -> distanceKm(at[0], at[1], p.latitude, p.longitude)));
		// Sorted first, so the cut keeps the nearest 20; subList is a view of this local list.
		return list.size() > MAX_SEARCH_RESULTS ? list.subList(0, MAX_SEARCH_RESULTS) : list;
	}

	/** "lat,lng" -> {lat, lng}, or null when it is not a position */
	static double[] latLng(String text) {
		try {
			// null text, a missing second part or a non-number throws into the catch; "1,2,3"
			// parses but fails the length check; "91,0" fails the range check.
			String[] parts = text.split(",");
			double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
			return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** places.txt: kind|name|address|latitude|longitude per line, # comments */
	private static List<Place> loadPlaces() {
		List<Place> list = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				StubServer.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				// Skipped lines take no number, so numbers count data lines only.
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				// Columns are split on '|' and trimmed; a line with fewer than five columns or a
				// bad coordinate throws, and the server is not built.
				String[] cols = line.split("\\|");
				Place p = new Place();
				p.kind = cols[0].trim();
				p.name = cols[1].trim();
				p.address = cols[2].trim();
				p.latitude = Double.parseDouble(cols[3].trim());
				p.longitude = Double.parseDouble(cols[4].trim());
				p.number = list.size() + 1;
				list.add(p);
			}
		} catch (IOException e) {
			throw new IllegalStateException("places.txt unreadable", e);
		}
		return list;
	}

	/** great-circle distance */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula on a sphere of radius 6371 km; one degree of latitude gives about
		// 111.2 km.
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// endregion

	// region JSON and PNG

	/** key, value, key, value... kept in order */
	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Pairs are read two at a time; an odd count throws, and each key must be a String.
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	/** maps, lists, strings, numbers, booleans and null as JSON */
	static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, value);
		return sb.toString();
	}

	private static void writeJson(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			quote(sb, (String) value);
		} else if (value instanceof Number || value instanceof Boolean) {
			// Numbers print through toString, so a Double 5.0 is written 5.0 and an Integer 5 as
			// 5.
			sb.append(value);
		} else if (value instanceof Map) {
			sb.append('{');
			String comma = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(comma);
				// Keys are cast to String, as obj builds them.
				quote(sb, (String) e.getKey());
				sb.append(':');
				writeJson(sb, e.getValue());
				comma = ",";
			}
			sb.append('}');
		} else {
			sb.append('[');
			String comma = "";
			for (Object item : (List<?>) value) {
				sb.append(comma);
				writeJson(sb, item);
				comma = ",";
			}
			sb.append(']');
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only quote, backslash and control characters are escaped; other characters pass
			// through and handle encodes them as UTF-8.
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}

	/** a one-colour RGB PNG */
	static byte[] png(int width, int height, int rgb) {
		// Each row is one filter byte plus three bytes per pixel: 32 by 32 gives 32 × 97 = 3104
		// bytes.
		byte[] rows = new byte[height * (1 + width * 3)];
		for (int y = 0, i = 0; y < height; y++) {
			rows[i++] = 0; // filter: none
			for (int x = 0; x < width; x++) {
				// The shifts and byte casts keep one channel each: 0x3F7FBF gives red 0x3F, green
				// 0x7F, blue 0xBF.
				rows[i++] = (byte) (rgb >> 16);
				rows[i++] = (byte) (rgb >> 8);
				rows[i++] = (byte) rgb;
			}
		}
		// Deflater's default output is zlib-wrapped, the form PNG's IDAT data uses.
		Deflater deflater = new Deflater();
		deflater.setInput(rows);
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// deflate returns how many bytes it put in buffer, so output longer than 4096 bytes comes
		// out over several rounds.
		while (!deflater.finished()) {
			compressed.write(buffer, 0, deflater.deflate(buffer));
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(out);
			// The fixed eight-byte PNG signature.
			data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(width);
			h.writeInt(height);
			// IHDR's last five bytes: bit depth 8, colour type 2 (truecolour), then compression,
			// filter and interlace methods 0.
			h.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
			chunk(data, "IHDR", header.toByteArray());
			chunk(data, "IDAT", compressed.toByteArray());
			// IEND ends the file and carries no data.
			chunk(data, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		// As PNG requires, the CRC covers the chunk type and data but not the length.
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		// The CRC is a 32-bit value held in a long, so the int cast keeps all of it for writeInt.
		out.writeInt((int) crc.getValue());
	}

	// endregion
}
