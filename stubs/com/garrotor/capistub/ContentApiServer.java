// Stand-in for the content API server of the older Java version (com.garrotor.capi.VerveImpl's host):
// a JDK HTTP server on a free 127.0.0.1 port serving registration, locales, the hierarchy, content
// lists (paged), search and content lookup as XML computed from content.xml beside it, and
// placeholder images under /media/.
package com.garrotor.capistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import server.Query;

public final class ContentApiServer {
    public static final File DATA = new File("stubs/com/garrotor/capistub/content.xml");
    private static final String RSS = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">";

    private final Element data;
    private final HttpServer server;

    private ContentApiServer(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        data = factory.newDocumentBuilder().parse(file).getDocumentElement();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ContentApiServer start() throws Exception {
        return new ContentApiServer(DATA);
    }

    /** http://127.0.0.1:port, the base for the host setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets a preference that registrations send from now on, as the publisher would change it. */
    public synchronized void setPreference(String key, String value) {
        for (Element p : children(data, "preference"))
            if (p.getAttribute("key").equals(key))
                data.removeChild(p);
        Element p = data.getOwnerDocument().createElementNS(null, "preference");
        p.setAttribute("key", key);
        p.setAttribute("value", value);
        data.insertBefore(p, data.getFirstChild());
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && name.equals(n.getLocalName()))
                out.add((Element) n);
        return out;
    }

    private static String text(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? "" : found.get(0).getTextContent();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An element as XML; blocks get the id of their parent block as parentId. */
    private static void write(Element e, StringBuilder out) {
        out.append('<').append(e.getNodeName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            if (!a.getNodeName().startsWith("xmlns"))
                out.append(' ').append(a.getNodeName()).append("=\"").append(esc(a.getNodeValue())).append('"');
        }
        if ("block".equals(e.getLocalName()) && e.getParentNode() instanceof Element && "block".equals(e.getParentNode().getLocalName()))
            out.append(" parentId=\"").append(((Element) e.getParentNode()).getAttribute("id")).append('"');
        out.append('>');
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element)
                write((Element) n, out);
            else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
                out.append(n.getTextContent().trim().isEmpty() ? "" : esc(n.getTextContent()));
        }
        out.append("</").append(e.getNodeName()).append('>');
    }

    private Element locale(String key) {
        for (Element l : children(data, "locale"))
            if (l.getAttribute("key").equals(key))
                return l;
        return null;
    }

    private Element findBlock(Element e, String id) {
        for (Element b : children(e, "block")) {
            if (b.getAttribute("id").equals(id))
                return b;
            Element found = findBlock(b, id);
            if (found != null)
                return found;
        }
        return null;
    }

    private Element block(String id) {
        for (Element l : children(data, "locale")) {
            Element b = findBlock(l, id);
            if (b != null)
                return b;
        }
        return null;
    }

    /** Items of the block and of the blocks below it. */
    private void items(Element block, List<Element> out) {
        for (Element group : children(data, "items"))
            if (group.getAttribute("block").equals(block.getAttribute("id")))
                out.addAll(children(group, "item"));
        for (Element child : children(block, "block"))
            items(child, out);
    }

    private static String channel(String title, List<Element> items) {
        StringBuilder out = new StringBuilder(RSS).append("<channel><title>").append(esc(title)).append("</title><apiStatus>ok</apiStatus>");
        for (Element item : items)
            write(item, out);
        return out.append("</channel></rss>").toString();
    }

    private static String locales(List<Element> locales) {
        StringBuilder out = new StringBuilder("<locales>");
        for (Element l : locales)
            out.append("<locale key=\"").append(esc(l.getAttribute("key"))).append("\" name=\"").append(esc(l.getAttribute("name"))).append("\"/>");
        return out.append("</locales>").toString();
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = Query.of(ex);
        String raw = ex.getRequestURI().getRawQuery();
        String path = ex.getRequestURI().getPath();
        String[] parts = path.replaceFirst("^/capi/", "").split("/");
        int status = 200;
        String body;
        try {
            if (path.startsWith("/media/")) {
                image(ex, path, intParam(q, "width", 64), intParam(q, "height", 36));
                return;
            } else if (!path.startsWith("/capi/")) {
                status = 404;
                body = "<error>unknown path</error>";
            } else if ("register".equals(parts[0]) || "locales".equals(parts[0])) {
                List<Element> all = children(data, "locale");
                Element chosen = q.containsKey("locale") ? locale(q.get("locale")) : all.size() == 1 ? all.get(0) : null;
                if (!data.getAttribute("appKey").equals(q.get("appKey"))) {
                    status = 403;
                    body = "<error>unknown application</error>";
                } else if ("locales".equals(parts[0]) || chosen == null) {
                    body = locales(all);
                } else {
                    // The registration id is only reg- followed by the device id, so the same
                    // device always gets the same id, and hierarchy requests later accept any
                    // non-empty registrationId, not just one issued here.
                    StringBuilder out = new StringBuilder("<registration registrationId=\"reg-").append(esc(String.valueOf(q.get("deviceId"))))
                            .append("\" applicationVersion=\"").append(esc(data.getAttribute("applicationVersion")))
                            .append("\" locale=\"").append(esc(chosen.getAttribute("key"))).append("\" localeName=\"").append(esc(chosen.getAttribute("name"))).append("\">");
                    for (Element p : children(data, "preference"))
                        write(p, out);
                    body = out.append("</registration>").toString();
                }
            } else if ("hierarchy".equals(parts[0])) {
                Element l = locale(q.get("locale"));
                if (l == null || q.get("registrationId") == null || q.get("registrationId").isEmpty()) {
                    status = 403;
                    body = "<error>not registered</error>";
                } else {
                    StringBuilder out = new StringBuilder("<hierarchy>");
                    write(children(l, "block").get(0), out);
                    body = out.append("</hierarchy>").toString();
                }
            } else if ("pageviews".equals(parts[0])) {
                // Page views are only counted from the view parameters of the raw query and
                // acknowledged; nothing is recorded.
                int n = raw == null ? 0 : raw.split("(^|&)view=", -1).length - 1;
                body = "<pageviews accepted=\"" + n + "\"/>";
            } else {
                Element block = parts.length == 2 && parts[1].startsWith("db_") ? block(parts[1].substring(3)) : null;
                List<Element> items = new ArrayList<>();
                if (block != null)
                    items(block, items);
                if (block == null) {
                    status = 404;
                    body = "<error>unknown block</error>";
                } else if ("contentlist".equals(parts[0])) {
                    List<Element> own = new ArrayList<>();
                    for (Element group : children(data, "items"))
                        if (group.getAttribute("block").equals(block.getAttribute("id")))
                            own.addAll(children(group, "item"));
                    int count = intParam(q, "itemCount", own.size()), page = intParam(q, "pageNum", 0);
                    int from = Math.min(own.size(), page * count);
                    body = channel(block.getAttribute("name"), own.subList(from, Math.min(own.size(), from + count)));
                } else if ("search".equals(parts[0])) {
                    String term = String.valueOf(q.get("searchTerms")).toLowerCase(Locale.ROOT);
                    List<Element> found = new ArrayList<>();
                    for (Element item : items)
                        if ((text(item, "title") + " " + text(item, "description")).toLowerCase(Locale.ROOT).contains(term))
                            found.add(item);
                    body = channel(block.getAttribute("name"), found);
                } else if ("contentlookup".equals(parts[0])) {
                    List<Element> found = new ArrayList<>();
                    for (Element item : items)
                        if (text(item, "externalId").equals(q.get("target")))
                            found.add(item);
                    body = channel(block.getAttribute("name"), found);
                } else {
                    status = 404;
                    body = "<error>unknown path</error>";
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = "<error>" + esc(String.valueOf(e)) + "</error>";
        }
        send(ex, status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    /** A plain image of the requested size, its colour taken from the name. */
    private static void image(HttpExchange ex, String path, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(Math.max(1, Math.min(width, 2048)), Math.max(1, Math.min(height, 2048)), BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
