// Stands in for the app server's upload endpoints (/cx/mobile/common/*): keeps each uploaded file and
// answers the URL that serves it back, under the top-level keys the app reads.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

final class CommonApi {

	private static final String GROUP = "group1";

	private CommonApi() {
	}

	static void install() {
		StubServer.route("/cx/mobile/common/multiuploadcompressed", r -> {
			StubServer.Part file = file(r, "files");
			return file == null ? StubServer.status(1) : StubServer.reply("status", 0,
					"picbigurl", StubServer.upload(file.filename, file.bytes), "picbiggroupname", GROUP,
					"picsmurl", StubServer.upload(file.filename, thumbnail(file.bytes)), "picsmgroupname", GROUP);
		});
		StubServer.route("/cx/mobile/common/multiuploaduncompressed", r -> {
			StubServer.Part file = file(r, "files");
			return file == null ? StubServer.status(1) : StubServer.reply("status", 0,
					"picurls", StubServer.upload(file.filename, file.bytes), "picgroupnames", GROUP);
		});
		StubServer.route("/cx/mobile/common/uploadvoice", r -> {
			StubServer.Part file = file(r, "file");
			return file == null ? StubServer.status(1) : StubServer.reply("status", 0,
					"voiceurl", StubServer.upload(file.filename, file.bytes), "groupname", GROUP);
		});
	}

	private static StubServer.Part file(StubServer.Request r, String name) {
		for (StubServer.Part part : r.files) {
			if (name.equals(part.name) && part.bytes.length > 0) {
				return part;
			}
		}
		return null;
	}

	/** The picture scaled to at most 200 px a side as a JPEG; the bytes as they are when not a picture. */
	private static byte[] thumbnail(byte[] bytes) throws Exception {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		if (image == null) {
			return bytes;
		}
		double scale = Math.min(1, 200.0 / Math.max(image.getWidth(), image.getHeight()));
		int w = Math.max(1, (int) (image.getWidth() * scale)), h = Math.max(1, (int) (image.getHeight() * scale));
		BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		small.getGraphics().drawImage(image, 0, 0, w, h, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(small, "jpg", out);
		return out.toByteArray();
	}
}
