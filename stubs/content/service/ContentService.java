/*
 * Small working replacement for the app's content web service (Utils.MAIN_APP_URL), which is
 * not here. It serves the image files of one folder, in name order: a POST of id=N to any
 * .../web_services.php answers item N as JSON, whose index is the one to ask for next (after the
 * last item it comes round to 0), and GET /image/N returns that file's bytes.
 * Alone: mvn -q compile exec:java -Dexec.mainClass=content.service.ContentService -Dexec.arguments=PORT,FOLDER
 */
package content.service;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContentService
{
	private final HttpServer server;
	private final File[] images;

	public ContentService(int port, File folder) throws IOException
	{
		File[] files = folder.listFiles(File::isFile);
		if (files == null)
		{
			throw new IOException("no folder " + folder);
		}
		Arrays.sort(files);
		images = files;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base URL that the app's MAIN_APP_URL stands for. */
	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		try
		{
			if (path.endsWith("/web_services.php"))
			{
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				int id = Integer.parseInt(formValue(form, "id"));
				String base = getUrl() + "image/" + id;
				String name = images[id].getName();
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("index", String.valueOf((id + 1) % images.length));
				item.put("icon_url", base);
				item.put("thumb_url", base);
				item.put("image_url", base);
				item.put("image_name", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
				send(exchange, 200, "application/json", new Gson().toJson(item).getBytes(StandardCharsets.UTF_8));
			}
			else if (path.startsWith("/image/"))
			{
				File image = images[Integer.parseInt(path.substring("/image/".length()))];
				send(exchange, 200, Files.probeContentType(image.toPath()), Files.readAllBytes(image.toPath()));
			}
			else
			{
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (RuntimeException e)
		{
			// no such item, or a request without a number
			send(exchange, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String formValue(String form, String key)
	{
		for (String pair : form.split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(key))
			{
				return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		if (type != null)
		{
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody())
		{
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException
	{
		ContentService service = new ContentService(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("content service at " + service.getUrl() + " serving " + service.images.length + " images");
	}
}
