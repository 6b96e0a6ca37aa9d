package beldedor.solutions.allenovery.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Paths of the server stand-in for the badge (QR image, scans in and out), contacts, documents
 * and locations. data.json: "contacts", "documents" (each "file" an address under /files/),
 * "locationCategories" and "locations" (one entry a language), "scans" (what is posted).
 */
class DirectoryRoutes {
    static void register(final StandInServer s) {
        // Query code: a user's badge code as a QR image (PNG). Open: the app loads it with
        // Picasso, which sends no token.
        s.route("GET", "/qr", true, req -> {
            String code = req.param("code");
            if (code == null || code.isEmpty()) {
                return StandInServer.Reply.text(400, "A code is needed");
            }
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300,
                    Collections.singletonMap(EncodeHintType.MARGIN, 2));
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StandInServer.Reply(200, "image/png", png.toByteArray());
        });

        // Form code (a user's badge code), action (0 in, 1 out): records who was scanned, by whom
        // and when, and answers {"name": the scanned user's name, "action": the action}.
        s.route("POST", "/scan", false, req -> {
            JSONObject guest = s.find("users", "qr", req.param("code"));
            if (guest == null) {
                return StandInServer.Reply.text(404, "Unknown badge code: " + req.param("code"));
            }
            int action;
            try {
                action = Integer.parseInt(req.param("action"));
            } catch (NumberFormatException e) {
                return StandInServer.Reply.text(400, "The action must be 0 (in) or 1 (out)");
            }
            if (action != 0 && action != 1) {
                return StandInServer.Reply.text(400, "The action must be 0 (in) or 1 (out)");
            }
            JSONObject scan = new JSONObject();
            scan.put("id", s.nextId("scans"));
            scan.put("uid", guest.getInt("id"));
            scan.put("action", action);
            scan.put("by", req.user.getInt("id"));
            scan.put("time", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            s.data.getJSONArray("scans").put(scan);
            return StandInServer.Reply.json(new JSONObject().put("name", guest.getString("name")).put("action", action));
        });

        // Header eid: {"data": [contact, ...]} in the data's order.
        s.route("GET", "/contacts", false, req -> StandInServer.Reply.json(
                new JSONObject().put("data", s.ofEvent("contacts", req.intHeader("eid")))));

        // Header id: {"data": contact}. Open: the contact detail screen sends no token.
        s.route("GET", "/contact", true, req -> {
            JSONObject contact = s.find("contacts", "id", req.header("id"));
            if (contact == null) {
                return StandInServer.Reply.text(404, "Unknown contact");
            }
            return StandInServer.Reply.json(new JSONObject().put("data", contact));
        });

        // Header eid: {"data": [{"id", "title", "extension" (with its dot), "file" (address)}, ...]}.
        s.route("GET", "/documents", false, req -> StandInServer.Reply.json(
                new JSONObject().put("data", s.ofEvent("documents", req.intHeader("eid")))));

        // Header eid: every language's locations ("data") and categories ("categoryTwo"); the app
        // picks by language.
        s.route("GET", "/locations", false, req -> {
            int eid = req.intHeader("eid");
            JSONObject answer = new JSONObject();
            answer.put("data", s.ofEvent("locations", eid));
            answer.put("categoryTwo", s.ofEvent("locationCategories", eid));
            return StandInServer.Reply.json(answer);
        });

        // Header id: {"data": [location]}.
        s.route("GET", "/location", false, req -> {
            JSONObject location = s.find("locations", "id", req.header("id"));
            if (location == null) {
                return StandInServer.Reply.text(404, "Unknown location");
            }
            return StandInServer.Reply.json(new JSONObject().put("data", new JSONArray().put(location)));
        });
    }
}
