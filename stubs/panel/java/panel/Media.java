// Stand-in of the reseller panel, written for this project's runs and tests only: the generated
// media (solid PNG images, QR code PNGs, APK-like zips) and the pix text and list encryption.
package panel;

import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.*;
import java.security.GeneralSecurityException;
import java.util.*;
import java.util.zip.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Media {
    /** Size of the filler entry: the app treats APKs under 5 MB (5,242,880 bytes) as broken. */
    static final int APK_FILLER = 5_300_000;

    /** One colour (hue spread by the name's hash); 640x360 for "banner*" names, else 128x128. */
    static byte[] solidPng(String name) throws IOException {
        boolean banner = name.startsWith("banner");
        int w = banner ? 640 : 128, h = banner ? 360 : 128;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, java.awt.Color.HSBtoRGB(name.hashCode() * 0.618034f % 1f, 0.65f, 0.85f));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        return png(img);
    }

    static byte[] qrPng(String text) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                    Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 2));
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, "png", out)) throw new IOException("no PNG writer");
        return out.toByteArray();
    }

    /** A zip with a text AndroidManifest.xml and a STORED entry of pseudo-random bytes seeded by the name. */
    static byte[] apk(String name) {
        byte[] filler = new byte[APK_FILLER];
        new Random(name.hashCode()).nextBytes(filler);
        CRC32 crc = new CRC32();
        crc.update(filler);
        ByteArrayOutputStream out = new ByteArrayOutputStream(APK_FILLER + 4096);
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
            manifest.setTime(315532800000L);
            zip.putNextEntry(manifest);
            zip.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- stand-in APK of the reseller panel -->\n"
                    + "<manifest package=\"com.example.stub\" versionName=\"1.0\" label=\"" + name + "\"/>\n").getBytes(UTF_8));
            zip.closeEntry();
            ZipEntry data = new ZipEntry("assets/filler.bin");
            data.setMethod(ZipEntry.STORED);
            data.setSize(filler.length);
            data.setCompressedSize(filler.length);
            data.setCrc(crc.getValue());
            data.setTime(315532800000L);
            zip.putNextEntry(data);
            zip.write(filler);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Pix copy-and-paste text (EMV merchant-presented layout, CRC16-CCITT at the end). */
    static String pixText(String key, String receiver, String city, String amount, String txid) {
        String p = tlv("00", "01") + tlv("26", tlv("00", "br.gov.bcb.pix") + tlv("01", key))
                + tlv("52", "0000") + tlv("53", "986");
        if (!amount.isBlank()) p += tlv("54", new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString());
        p += tlv("58", "BR") + tlv("59", cut(receiver, 25)) + tlv("60", cut(city, 15)) + tlv("62", tlv("05", txid)) + "6304";
        int crc = 0xFFFF;
        for (byte b : p.getBytes(UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
        }
        return p + String.format("%04X", crc);
    }

    private static String tlv(String id, String value) {
        return id + String.format("%02d", value.length()) + value;
    }

    private static String cut(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max);
    }

    /** AES/CBC/PKCS5Padding, as lowercase hex: the inverse of the app's AppConfig.decrypt. */
    static String encryptHex(String plain, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
