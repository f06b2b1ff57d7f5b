/*
 * Stand-in for the water utility's backend, which can't be had here. It serves HTTPS on
 * 127.0.0.1:7485 the calls that the app's services make (login, meter verification, qualified
 * volume, credit token), for the three host names that stubs/hosts points at this machine. Its
 * accounts and meters come from stubs/backend.csv; its certificate, for those three names, and key
 * are in stubs/backend.p12, which the tests also trust.
 *
 * Start by hand from the repository root: java stubs/Backend.java [data file]
 * The tests start it in-process (BackendTestRunner).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final int PORT = 7485;
    static final String KEYSTORE = "stubs/backend.p12";
    static final String KEYSTORE_PASSWORD = "backend-stand-in";
    // EWURA levy and sewage charge, as shares of the amount paid.
    static final double EWURA_RATE = 0.01;
    static final double SEWAGE_RATE = 0.10;

    final List<String[]> accounts = new ArrayList<>();
    final Map<String, String[]> meters = new HashMap<>();
    final Set<String> sessions = new HashSet<>();
    int tokensIssued = 0;

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        Backend backend = new Backend();
        for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/backend.csv"))) {
            String[] row = line.split(",");
            if (row[0].equals("account")) {
                backend.accounts.add(row);
            } else if (row[0].equals("meter")) {
                backend.meters.put(row[1], row);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEYSTORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("Backend stand-in listening on https://127.0.0.1:" + PORT);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        String[] answer;
        if (path.equals("/systemaccounts/authentication/login/submit")) {
            answer = login(exchange, body);
        } else if (!sessions.contains(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer = refuse(401, "Please sign in first");
        } else if (path.equals("/services/meterverification/verifymeter")) {
            answer = verifyMeter(body);
        } else if (path.equals("/services/qualifiedvolume/getcustomervolumequalified")) {
            answer = qualifiedVolume(body);
        } else if (path.equals("/calin/generatetoken/gencredittoken")) {
            answer = creditToken(body);
        } else {
            answer = refuse(404, "No such call: " + path);
        }
        byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String[] login(HttpExchange exchange, String body) {
        for (String[] account : accounts) {
            if (account[2].equals(field(body, "UserName")) && account[3].equals(field(body, "PassWord"))
                    && account[4].equals(field(body, "AccountName"))) {
                String auth = "Bearer " + UUID.randomUUID();
                sessions.add(auth);
                exchange.getResponseHeaders().set("Authorization", auth);
                return new String[]{"200", "{\"Result\":{\"Message\":\"Signed in\",\"Result\":{\"id\":" + account[1]
                        + ",\"username\":" + quote(account[2]) + ",\"password\":" + quote(account[3])
                        + ",\"status_id\":" + quote(account[5]) + ",\"account_id\":" + quote(account[6]) + "}}}"};
            }
        }
        return refuse(401, "Wrong user name, password or account");
    }

    String[] verifyMeter(String body) {
        String[] meter = meters.get(field(body, "MeterNumber"));
        if (meter == null) {
            return refuse(404, "Meter not registered");
        }
        double paid = amount(body, "PaidAmount");
        String message = paid < Double.parseDouble(meter[4]) ? "Minimum Amount" : "Verified";
        return new String[]{"200", "{\"Message\":" + quote(message) + ",\"Result\":{\"MeterNumber\":" + quote(meter[1])
                + ",\"CustomerName\":" + quote(meter[2]) + ",\"MinimumAmount\":" + quote(meter[4]) + "}}"};
    }

    String[] qualifiedVolume(String body) {
        String[] meter = meters.get(field(body, "MeterNumber"));
        double paid = amount(body, "PaidAmount");
        if (meter == null || Double.isNaN(paid)) {
            return refuse(400, "Unknown meter or no amount");
        }
        double fee = Double.parseDouble(meter[6]);
        double ewura = paid * EWURA_RATE;
        double sewage = paid * SEWAGE_RATE;
        double token = paid - fee - ewura - sewage;
        if (token <= 0) {
            return refuse(400, "The amount does not cover the charges");
        }
        double volume = token / Double.parseDouble(meter[3]);
        return new String[]{"200", "{\"Message\":\"Qualified\",\"Result\":{\"QualifiedVolume\":" + quote(money(volume))
                + ",\"PaidAmount\":" + quote(money(paid)) + ",\"TokenAmount\":" + quote(money(token))
                + ",\"SewageAmount\":" + quote(money(sewage)) + ",\"EwuraFee\":" + quote(money(ewura))
                + ",\"AdditionalFeesList\":{\"fee_name\":" + quote(meter[5]) + ",\"amount\":" + quote(money(fee)) + "}}}"};
    }

    String[] creditToken(String body) {
        String meter = field(body, "MeterNumber");
        double paid = amount(body, "PaidAmount");
        if (!meters.containsKey(meter) || Double.isNaN(paid)) {
            return refuse(400, "Unknown meter or no amount");
        }
        tokensIssued++;
        String seed = meter + "|" + paid + "|" + field(body, "volume") + "|" + tokensIssued;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            String token = String.format("%020d", new BigInteger(1, hash).mod(BigInteger.TEN.pow(20)));
            return new String[]{"200", "{\"Message\":" + quote(token) + "}"};
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String[] refuse(int status, String message) {
        return new String[]{String.valueOf(status), "{\"Result\":{\"Message\":" + quote(message) + "}}"};
    }

    // The value of the first "name": value pair in a request, or null where it is absent or null.
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"([^\"]*)\"|([^,}\\s]+))").matcher(json);
        if (!m.find()) {
            return null;
        }
        String value = m.group(1) != null ? m.group(1) : m.group(2);
        return value.equals("null") ? null : value;
    }

    static double amount(String json, String name) {
        try {
            return Double.parseDouble(field(json, name));
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
