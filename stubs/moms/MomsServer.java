/*
 * Stand-in for the message server that the app asks at /IwitHttpProxy/moAction.do, which can't be
 * had here. It reads the request's words, theme and size, draws the words on a GIF of that size in
 * the theme's colour, answers with the picture's URL laid out as the app reads it (48 characters,
 * the 13-character file name at 35 to 47) and serves the picture at that URL.
 * Start: java stubs/moms/MomsServer.java [port]   (on 127.0.0.1, port 9046 unless given)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class MomsServer {
	/** Themes 1, 2, 3: red, green, blue, as theme_array names them. */
	private static final Color[] THEMES = {new Color(180, 30, 30), new Color(30, 130, 50), new Color(40, 70, 180)};
	private static final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9046;
		// The app takes the first 48 characters and the file name from character 35 on.
		String folder = ("http://127.0.0.1:" + port + "/IwitHttpProxy/pictures").substring(0, 34) + "/";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/IwitHttpProxy/moAction.do", exchange -> {
			String reply;
			try {
				reply = folder + draw(exchange.getRequestURI().getQuery());
			} catch (RuntimeException e) {
				reply = "error: cannot read the request";
			}
			send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] picture = pictures.get(path.substring(path.lastIndexOf('/') + 1));
			if (picture == null)
				send(exchange, 404, "no such picture".getBytes(StandardCharsets.UTF_8));
			else
				send(exchange, 200, picture);
		});
		server.start();
		System.out.println("message server stand-in on http://127.0.0.1:" + port);
	}

	/** param is fomtk46000+1+4600 and the words, N@iwit, the size; gives the picture's file name. */
	private static String draw(String query) {
		String param = query.substring(query.indexOf("param=") + 6);
		String[] fields = param.split("\\+");
		// Four hex digits a character, low byte first.
		String hex = fields[2].substring(4);
		if (hex.isEmpty() || hex.length() % 4 != 0)
			throw new IllegalArgumentException("no words");
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < hex.length(); i += 4)
			words.append((char) (Integer.parseInt(hex.substring(i, i + 2), 16)
					| Integer.parseInt(hex.substring(i + 2, i + 4), 16) << 8));
		Color theme = THEMES[Integer.parseInt(fields[3].substring(0, fields[3].indexOf("@iwit"))) - 1];
		int size = Integer.parseInt(fields[4]);
		if (size < 16 || size > 640)
			throw new IllegalArgumentException("size");

		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(theme);
		g.fillRect(0, 0, size, size);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(size / 6, size * 3 / (2 * words.length()))));
		FontMetrics metrics = g.getFontMetrics();
		g.drawString(words.toString(), (size - metrics.stringWidth(words.toString())) / 2,
				(size + metrics.getAscent() - metrics.getDescent()) / 2);
		g.dispose();
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "gif", gif);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String name = String.format("%09x.gif", Integer.toUnsignedLong(param.hashCode()));
		pictures.put(name, gif.toByteArray());
		return name;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
