package stubbackend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Generated images for the image URLs in the backend's data: /img/&lt;w&gt;x&lt;h&gt;/&lt;n&gt;.png is a
 * w by h PNG in a solid colour picked by n (any host).
 */
class Images {

    private static final Color[] COLORS = {
            new Color(0xE53935), new Color(0x1E88E5), new Color(0x43A047),
            new Color(0xFB8C00), new Color(0x8E24AA), new Color(0x00897B)};

    static void register(StubBackend backend) {
        backend.routePrefix("/img/", request -> {
            String[] parts = request.path.substring("/img/".length()).split("/");
            String[] size = parts[0].split("x");
            int n = Integer.parseInt(parts[1].replaceAll("\\D", "").isEmpty() ? "0" : parts[1].replaceAll("\\D", ""));
            return new StubBackend.Response(200, "image/png",
                    png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), n));
        });
    }

    static byte[] png(int width, int height, int n) throws java.io.IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(COLORS[Math.abs(n) % COLORS.length]);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
