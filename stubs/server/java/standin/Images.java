package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's backend: the pictures its replies name (doctor photos, QR
 * codes, article images, the ad image), each a small solid-colour PNG (or GIF) made from its
 * name, so the same name always shows the same colour and pictures load.
 */
class Images {
    private static final int SIZE = 160;
    private static final Map<String, byte[]> made = new HashMap<String, byte[]>();

    static byte[] png(String name) throws IOException {
        return image(name, "png");
    }

    /** The same solid picture as a one-frame GIF, for an ad the app plays as a GIF. */
    static byte[] gif(String name) throws IOException {
        return image(name, "gif");
    }

    private static synchronized byte[] image(String name, String format) throws IOException {
        byte[] bytes = made.get(name + "." + format);
        if (bytes == null) {
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            bytes = out.toByteArray();
            made.put(name + "." + format, bytes);
        }
        return bytes;
    }
}
