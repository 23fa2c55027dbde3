/*
 * Stand-in for the shop's JSON API (https://store.example and http://shop-api.example), which
 * can't be had here. Every answer is computed from catalogue.tsv beside this file and from the
 * request. Start it by hand from the project's folder with
 *     java stubs/shop-api/ShopApiServer.java [port]
 * and point the app at it with the system property shop.api.base=http://127.0.0.1:PORT; the
 * tests start it in-process with ShopApiServer.start(0).
 */
package shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ShopApiServer {

    static final String CATALOGUE = "stubs/shop-api/catalogue.tsv";
    static final String IMAGE_BASE = "http://shop-api.example/img/";
    static final String[] TAXONOMIES = { "Category", "Recipient", "Brand", "Material", "Stone" };

    /** Every request's path and query, in order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Visits counted per product id */
    public final Map<String, Integer> visits = new ConcurrentHashMap<String, Integer>();

    final List<Product> products = new ArrayList<Product>();
    final List<String[]> banners = new ArrayList<String[]>();
    final Map<String, Map<String, Object>> grids = new LinkedHashMap<String, Map<String, Object>>();
    HttpServer server;

    static class Product {
        String id, name, description, brand;
        double price;
        Double wasPrice;
        Map<String, List<String>> taxonomies = new LinkedHashMap<String, List<String>>();
    }

    public static void main(String[] args) throws IOException {
        ShopApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop API stand-in on http://127.0.0.1:" + api.port());
    }

    public static ShopApiServer start(int port) {
        try {
            ShopApiServer api = new ShopApiServer();
            api.read(Files.readAllLines(Paths.get(CATALOGUE), StandardCharsets.UTF_8));
            api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            api.server.createContext("/", api::handle);
            api.server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    void read(List<String> lines) {
        for (String line : lines) {
            String[] fields = line.split("\t");
            if (fields[0].equals("product")) {
                Product product = new Product();
                product.id = fields[1];
                product.name = fields[2];
                product.price = Double.parseDouble(fields[3]);
                product.wasPrice = fields[4].equals("-") ? null : Double.valueOf(fields[4]);
                for (int t = 0; t < TAXONOMIES.length; t++) {
                    product.taxonomies.put(TAXONOMIES[t], fields[5 + t].equals("-")
                            ? new ArrayList<String>() : Arrays.asList(fields[5 + t].split(";")));
                }
                product.brand = fields[7];
                product.description = fields[10];
                products.add(product);
            } else if (fields[0].equals("banner")) {
                banners.add(fields);
            } else if (fields[0].equals("grid")) {
                List<Object> rows = new ArrayList<Object>();
                for (String row : fields[3].split(";")) {
                    List<Object> indexes = new ArrayList<Object>();
                    for (String index : row.split(",")) {
                        indexes.add(Integer.valueOf(index));
                    }
                    rows.add(indexes);
                }
                grids.computeIfAbsent(fields[1], page -> new LinkedHashMap<String, Object>()).put(fields[2], rows);
            }
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String request = path + (query == null ? "" : "?" + query);
        requests.add(request);
        String[] parts = path.split("/");
        byte[] body;
        String type = "application/json";
        if (parts.length == 3 && parts[1].equals("img")) {
            body = image(parts[2]);
            type = "image/png";
        } else if (parts.length >= 6 && parts[1].equals("api")) {
            System.out.println("installation " + decode(parts[3]) + ": " + request);
            body = json(answer(parts)).getBytes(StandardCharsets.UTF_8);
        } else {
            body = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** /api/v1/{installation id}/{call}/{verb}/... */
    Map<String, Object> answer(String[] parts) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        String call = parts[4] + "/" + parts[5];
        Product product = parts.length > 6 ? find(decode(parts[6])) : null;
        answer.put("success", true);
        if (call.equals("category/list")) {
            List<Object> items = new ArrayList<Object>();
            for (String category : values(products, "Category")) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("cn", category);
                List<Product> inCategory = new ArrayList<Product>(products);
                keep(inCategory, "Category", category);
                item.put("tax", taxonomies(inCategory));
                items.add(item);
            }
            answer.put("items", items);
        } else if (call.equals("banner/list") && parts.length > 6) {
            String page = decode(parts[6]);
            List<Object> items = new ArrayList<Object>();
            for (String[] banner : banners) {
                if (banner[1].equals(page)) {
                    items.add(banner(banner));
                }
            }
            answer.put("items", items);
            answer.put("grid", grids.getOrDefault(page, new LinkedHashMap<String, Object>()));
        } else if (call.equals("product/list") && parts.length > 6) {
            int[] page = { 20, 0 };
            List<Product> found = select(Arrays.copyOfRange(parts, 7, parts.length), page);
            List<Object> items = new ArrayList<Object>();
            for (Product match : found.subList(Math.min(page[1], found.size()), Math.min(page[1] + page[0], found.size()))) {
                items.add(product(match));
            }
            answer.put("total-count", found.size());
            answer.put("items", items);
        } else if (call.equals("filter/values")) {
            answer.put("tax", taxonomies(select(Arrays.copyOfRange(parts, 6, parts.length), new int[2])));
        } else if (call.equals("product/view") && product != null) {
            answer.put("item", product(product));
        } else if (call.equals("product/visit") && product != null) {
            System.out.println("visit " + product.id + ": " + visits.merge(product.id, 1, Integer::sum));
        } else {
            answer.put("success", false);
        }
        return answer;
    }

    /**
     * The products that the path's filter, sort and offsets parts ask for; page receives the
     * offsets' count and skip when the path has them
     */
    List<Product> select(String[] parts, int[] page) {
        List<Product> found = new ArrayList<Product>(products);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("filter") && i + 8 < parts.length) {
                for (int t = 0; t < TAXONOMIES.length; t++) {
                    keep(found, TAXONOMIES[t], decode(parts[i + 1 + t]));
                }
                String[] prices = decode(parts[i + 6]).split(",", -1);
                double from = prices[0].trim().isEmpty() ? 0 : Double.parseDouble(prices[0]);
                double to = prices.length < 2 || prices[1].trim().isEmpty() ? Double.MAX_VALUE : Double.parseDouble(prices[1]);
                String query = decode(parts[i + 8]).trim().toLowerCase();
                found.removeIf(product -> product.price < from || product.price > to
                        || !(product.name + " " + product.description + " " + product.brand).toLowerCase().contains(query));
                i += 8;
            } else if (parts[i].equals("sort") && i + 1 < parts.length) {
                Comparator<Product> byPrice = Comparator.comparingDouble(product -> product.price);
                found.sort(decode(parts[++i]).endsWith("|desc") ? byPrice.reversed() : byPrice);
            } else if (parts[i].equals("offsets") && i + 2 < parts.length) {
                page[0] = Integer.parseInt(decode(parts[++i]));
                page[1] = Integer.parseInt(decode(parts[++i]));
            }
        }
        return found;
    }

    /** " " asks for nothing; values joined by "," match any of them, by "|" all of them */
    static void keep(List<Product> found, String taxonomy, String value) {
        if (!value.trim().isEmpty()) {
            boolean all = value.contains("|");
            List<String> wanted = Arrays.asList(value.split(all ? "\\|" : ","));
            found.removeIf(product -> all ? !product.taxonomies.get(taxonomy).containsAll(wanted)
                    : Collections.disjoint(product.taxonomies.get(taxonomy), wanted));
        }
    }

    Product find(String id) {
        for (Product product : products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        return null;
    }

    static List<String> values(List<Product> found, String taxonomy) {
        LinkedHashSet<String> values = new LinkedHashSet<String>();
        for (Product product : found) {
            values.addAll(product.taxonomies.get(taxonomy));
        }
        return new ArrayList<String>(values);
    }

    static Map<String, Object> taxonomies(List<Product> found) {
        Map<String, Object> taxonomies = new LinkedHashMap<String, Object>();
        for (String taxonomy : TAXONOMIES) {
            taxonomies.put(taxonomy, values(found, taxonomy));
        }
        return taxonomies;
    }

    static Map<String, Object> product(Product product) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", product.id);
        item.put("pn", product.name);
        item.put("pd", product.description);
        item.put("sp", "Material: " + String.join(", ", product.taxonomies.get("Material"))
                + (product.taxonomies.get("Stone").isEmpty() ? "" : ". Stone: " + String.join(", ", product.taxonomies.get("Stone"))));
        item.put("pp", product.price);
        if (product.wasPrice != null) {
            item.put("pw", product.wasPrice);
            item.put("ps", Math.round((product.wasPrice - product.price) * 100) / 100.0);
        }
        item.put("dl", "https://store.example/product/" + product.id + "/");
        item.put("img", IMAGE_BASE + product.id + ".png");
        item.put("tmb", IMAGE_BASE + product.id + ".png");
        item.put("bn", product.brand);
        item.put("mid", "stand-in");
        List<String> values = new ArrayList<String>();
        for (List<String> taxonomy : product.taxonomies.values()) {
            values.addAll(taxonomy);
        }
        item.put("tax", values);
        return item;
    }

    /** banner page name type image row-span col-span product-id filter */
    static Map<String, Object> banner(String[] banner) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("bn", banner[2]);
        item.put("typ", banner[3]);
        item.put("img", IMAGE_BASE + banner[4] + ".png");
        item.put("rs", Integer.valueOf(banner[5]));
        item.put("cs", Integer.valueOf(banner[6]));
        if (!banner[7].equals("-")) {
            item.put("pid", banner[7]);
        }
        if (!banner[8].equals("-")) {
            List<Object> filter = new ArrayList<Object>();
            for (String pair : banner[8].split(";")) {
                Map<String, Object> entry = new LinkedHashMap<String, Object>();
                entry.put("type", pair.substring(0, pair.indexOf('=')));
                entry.put("value", pair.substring(pair.indexOf('=') + 1));
                filter.add(entry);
            }
            item.put("fil", filter);
        }
        return item;
    }

    /** A small PNG of one colour chosen by the name */
    static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String decode(String part) {
        return URLDecoder.decode(part, StandardCharsets.UTF_8);
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder text = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                text.append(text.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return text.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder text = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                text.append(text.length() > 1 ? "," : "").append(json(item));
            }
            return text.append(']').toString();
        }
        if (value instanceof String) {
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return String.valueOf(value);
    }
}
