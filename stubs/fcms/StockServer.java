/*
 * Stand-in for the app's server, which can't be had here: it answers the app's /fcms/ calls on a
 * loopback port with the JDK's HttpServer. Districts, blocks, dealers and their stock come from
 * stubs/stock.txt and are kept in memory; posted stock and seed rows are stored there, and every
 * reply is computed from what it holds. start() points the app's setting (the system property
 * stockinput.server) at it; while down is set it drops each call unanswered, as an unreachable
 * server would.
 */
package fcms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockServer {

    private static final String[] PRODUCTS = {"UREA", "DAP", "MOP", "SSP", "COMPLEX"};
    private static final String[] FORM_KEYS = {"urea", "dap", "mop", "ssp", "cplx"};
    private static StockServer running;

    private final List<String[]> districts = new ArrayList<>();
    private final List<String[]> blocks = new ArrayList<>();
    private final List<String[]> dealers = new ArrayList<>();
    private final Map<String, double[]> stock = new HashMap<>();
    public final List<Map<String, String>> seedRows = new ArrayList<>();
    public volatile boolean down;

    /** Starts the stand-in once for this JVM and points the app at it. */
    public static synchronized StockServer start() throws IOException {
        if (running == null) {
            running = new StockServer();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/fcms/", running::handle);
            server.start();
            System.setProperty("stockinput.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return running;
    }

    private StockServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/stock.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("district")) {
                districts.add(f);
            } else if (f[0].equals("block")) {
                blocks.add(f);
            } else if (f[0].equals("dealer")) {
                dealers.add(f);
                double[] quantities = new double[5];
                for (int p = 0; p < 5; p++) {
                    quantities[p] = f[8 + p].equals("-") ? Double.NaN : Double.parseDouble(f[8 + p]);
                }
                stock.put(f[1], quantities);
            }
        }
    }

    /** The current stock of a fertilizer dealer, in KG, in the order UREA, DAP, MOP, SSP, COMPLEX. */
    public synchronized double[] stock(String dealerId) {
        return stock.get(dealerId).clone();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.close();
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring("/fcms/".length()).split("/");
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String call = path.length > 1 ? path[1] : "";
        String arg = path.length > 2 ? path[2] : "";
        String reply = null;
        if (path[0].equals("dealer") && call.equals("insert_data.php")) {
            reply = insertSeed(form);
        } else if (path[0].equals("webCtrler")) {
            switch (call) {
                case "delear_det": reply = dealerDetails(arg); break;
                case "delar_report": reply = dealerReport(arg); break;
                case "fert_insert": reply = insertStock(form); break;
                case "district_fertilizer_report": reply = districtReport(); break;
                case "block_fertilizer_report": reply = blockReport(arg); break;
                case "delar_fert": reply = dealersOfBlock(arg); break;
            }
        }
        byte[] bytes = (reply == null ? "{\"error\":\"not found\"}" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String dealerDetails(String mobile) {
        for (String[] d : dealers) {
            if (d[4].equals(mobile)) {
                return json("ferti_delar", d[1], "seed_delar", d[2], "delar_name", d[3], "address", d[5],
                        "district_name", find(districts, d[6])[2], "block_name", find(blocks, d[7])[3]);
            }
        }
        return null;
    }

    private String dealerReport(String dealerId) {
        double[] quantities = stock.get(dealerId);
        if (quantities == null) {
            return null;
        }
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < 5; p++) {
            rows.add(json("name", PRODUCTS[p], "quantity", number(quantities[p])));
        }
        return "[" + String.join(",", rows) + "]";
    }

    private String insertStock(Map<String, String> form) {
        double[] quantities = stock.get(form.get("dealer_id"));
        if (quantities == null) {
            return null;
        }
        double[] posted = new double[5];
        for (int p = 0; p < 5; p++) {
            try {
                posted[p] = Double.parseDouble(form.get(FORM_KEYS[p]));
            } catch (RuntimeException e) {
                return json("status", "error", "message", "bad quantity for " + PRODUCTS[p]);
            }
        }
        System.arraycopy(posted, 0, quantities, 0, 5);
        return json("status", "success");
    }

    private String insertSeed(Map<String, String> form) {
        Map<String, String> row = new HashMap<>();
        for (String key : new String[]{"dealer_id", "crop", "class", "variety", "quantity"}) {
            row.put(key, form.get(key));
        }
        seedRows.add(row);
        return json("status", "success", "id", String.valueOf(seedRows.size()));
    }

    private String districtReport() {
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < 5; p++) {
            for (String[] district : districts) {
                double kg = total(6, district[1], p);
                if (!Double.isNaN(kg)) {
                    rows.add(json("id", String.valueOf(p + 1), "district_id", district[1], "District_Name", district[2],
                            "qun", number(kg / 1000)));
                }
            }
        }
        return "[" + String.join(",", rows) + "]";
    }

    private String blockReport(String districtId) {
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < 5; p++) {
            for (String[] block : blocks) {
                double kg = total(7, block[1], p);
                if (block[2].equals(districtId) && !Double.isNaN(kg)) {
                    rows.add(json("id", String.valueOf(p + 1), "block_id", block[1], "Block_Name", block[3],
                            "qun", number(kg / 1000)));
                }
            }
        }
        return "[" + String.join(",", rows) + "]";
    }

    private String dealersOfBlock(String blockId) {
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < 5; p++) {
            for (String[] d : dealers) {
                if (d[7].equals(blockId) && !Double.isNaN(stock.get(d[1])[p])) {
                    rows.add(json("id", String.valueOf(p + 1), "delar_id", d[1], "delar_name", d[3], "address", d[5],
                            "mobile_number", d[4], "qun", number(stock.get(d[1])[p])));
                }
            }
        }
        return "[" + String.join(",", rows) + "]";
    }

    /**
     * The KG of product p held by the dealers whose field f (6: district, 7: block) is id; NaN, so
     * no row, when none of them has a record of p.
     */
    private double total(int f, String id, int p) {
        double sum = Double.NaN;
        for (String[] d : dealers) {
            double kg = stock.get(d[1])[p];
            if (d[f].equals(id) && !Double.isNaN(kg)) {
                sum = Double.isNaN(sum) ? kg : sum + kg;
            }
        }
        return sum;
    }

    private static String[] find(List<String[]> records, String id) {
        for (String[] r : records) {
            if (r[1].equals(id)) {
                return r;
            }
        }
        return new String[]{"", id, "", ""};
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String json(String... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
