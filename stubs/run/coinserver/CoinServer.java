// Stand-in for the coin server that the app was written against (the real one is gone). It keeps
// the coins of a data file, serves over HTTP the coin list (/front), the icons (/icons, /img/<SYM>)
// and the price history (/history/<days>day/<SYM>), takes trades (/trade/<SYM>/<price> or
// trade()), and broadcasts each trade over Socket.IO as a "trades" message.
package coinserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class CoinServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    /** One coin of the table; history holds [time in ms, price] points. */
    private static class Coin {
        String symbol, name;
        double openPrice, price, supply, volume;
        List<Object[]> history = new ArrayList<>();
    }

    private final Map<String, Coin> coins = new LinkedHashMap<>();
    private final HttpServer http;
    private final SocketIOServer socketIO;

    public CoinServer(File dataFile, int socketPort) throws IOException {
        for (Map<String, Object> row : JSON.readValue(dataFile, Map[].class)) {
            Coin coin = new Coin();
            coin.symbol = (String) row.get("short");
            coin.name = (String) row.get("long");
            coin.openPrice = coin.price = ((Number) row.get("price")).doubleValue();
            coin.supply = ((Number) row.get("supply")).doubleValue();
            coin.volume = ((Number) row.get("usdVolume")).doubleValue();
            coin.history.add(new Object[]{System.currentTimeMillis(), coin.price});
            coins.put(coin.symbol, coin);
        }

        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/front", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                List<Map<String, Object>> list = new ArrayList<>();
                synchronized (CoinServer.this) {
                    for (Coin coin : coins.values()) {
                        Map<String, Object> fields = fields(coin);
                        fields.put("long", coin.name);
                        list.add(fields);
                    }
                }
                reply(exchange, 200, "application/json", JSON.writeValueAsBytes(list));
            }
        });
        http.createContext("/icons", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, Object> icons = new LinkedHashMap<>();
                for (String symbol : coins.keySet()) {
                    icons.put(symbol, Collections.singletonMap("image",
                            "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/" + symbol));
                }
                reply(exchange, 200, "application/json", JSON.writeValueAsBytes(icons));
            }
        });
        http.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String symbol = path.substring(path.lastIndexOf('/') + 1);
                if (!coins.containsKey(symbol)) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                // A plain disc in a colour of its own for each symbol.
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(new Color(Color.HSBtoRGB((symbol.hashCode() & 0xff) / 255f, 0.7f, 0.9f)));
                graphics.fillOval(0, 0, 64, 64);
                graphics.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                reply(exchange, 200, "image/png", png.toByteArray());
            }
        });
        http.createContext("/history/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] path = exchange.getRequestURI().getPath().split("/");
                Coin coin = coins.get(path[path.length - 1]);
                if (path.length != 4 || coin == null || !path[2].endsWith("day")) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(Long.parseLong(path[2].replace("day", "")));
                List<Object[]> points = new ArrayList<>();
                synchronized (CoinServer.this) {
                    for (Object[] point : coin.history) {
                        if ((Long) point[0] >= since) {
                            points.add(point);
                        }
                    }
                }
                reply(exchange, 200, "application/json", JSON.writeValueAsBytes(Collections.singletonMap("price", points)));
            }
        });
        http.createContext("/trade/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] path = exchange.getRequestURI().getPath().split("/");
                try {
                    boolean known = path.length == 4 && trade(path[2], Double.parseDouble(path[3]));
                    reply(exchange, known ? 200 : 404, "text/plain", new byte[0]);
                } catch (NumberFormatException e) {
                    reply(exchange, 400, "text/plain", new byte[0]);
                }
            }
        });

        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(socketPort);
        config.getSocketConfig().setReuseAddress(true);
        socketIO = new SocketIOServer(config);
    }

    public void start() {
        http.start();
        socketIO.start();
    }

    public void stop() {
        socketIO.stop();
        http.stop(0);
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    /**
     * Takes a trade at the given price: the coin's change, market cap and volume follow from it,
     * the point goes into its history and every Socket.IO client gets a "trades" message.
     * Returns false, and does nothing, for a symbol the table does not hold.
     */
    public synchronized boolean trade(String symbol, double price) {
        Coin coin = coins.get(symbol);
        if (coin == null) {
            return false;
        }
        coin.price = price;
        coin.volume += price;
        coin.history.add(new Object[]{System.currentTimeMillis(), price});
        Map<String, Object> fields = fields(coin);
        fields.put("cap24hrChange", fields.get("perc"));
        socketIO.getBroadcastOperations().sendEvent("trades", Collections.singletonMap("msg", fields));
        return true;
    }

    /** The fields of a coin as the coin list and the "trades" messages give them. */
    private static Map<String, Object> fields(Coin coin) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("short", coin.symbol);
        fields.put("price", coin.price);
        fields.put("perc", Math.round((coin.price - coin.openPrice) / coin.openPrice * 10000) / 100.0);
        fields.put("mktcap", Math.round(coin.price * coin.supply));
        fields.put("supply", Math.round(coin.supply));
        fields.put("usdVolume", Math.round(coin.volume));
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
