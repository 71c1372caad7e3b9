/*
 * Static helpers shared across the game: key code constants, a shared Random, persistence of a
 * packed flag table and other int arrays through MIDP record stores, resource image loading, and
 * drawing wrappers. Most drawing goes through MainCanvas.m_g, so clip, colour and font changes
 * made here stay on that shared Graphics for later callers until changed again. Flags travel as a
 * chain: setFlag and getFlag edit the in-memory flags array, saveFlags serializes it with writeInt
 * into one record of SAVE_FILE via saveRecord, and loadFlags reverses that with loadRecord and
 * readInt. I/O and drawing errors are caught, and the methods carry on instead of rethrowing.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public class GameUtil {
    /**
     * When set, caught exceptions are printed; with or without it, the methods here continue after
     * a failure instead of rethrowing.
     */
    public static boolean debug = true;
    
    /**
     * The digit, star and pound values equal the MIDP Canvas KEY_NUM0 to KEY_NUM9, KEY_STAR and
     * KEY_POUND codes, which are the characters' ASCII values; the negative values are the codes
     * this game compares for fire, arrows and soft keys.
     */
    public static final byte KEY_0 = 0x30;
    public static final byte KEY_1 = 0x31;
    public static final byte KEY_2 = 0x32;
    public static final byte KEY_3 = 0x33;
    public static final byte KEY_4 = 0x34;
    public static final byte KEY_5 = 0x35;
    public static final byte KEY_6 = 0x36;
    public static final byte KEY_7 = 0x37;
    public static final byte KEY_8 = 0x38;
    public static final byte KEY_9 = 0x39;
    public static final byte KEY_STAR = 0x2a;
    public static final byte KEY_POUND = 0x23;
    public static final byte KEY_FIRE = -5;
    public static final byte KEY_UP = -1;
    public static final byte KEY_DOWN = -2;
    public static final byte KEY_LEFT = -3;
    public static final byte KEY_RIGHT = -4;
    public static final byte SOFT_LEFT = -6;
    public static final byte SOFT_RIGHT = -7;

    public static Runtime runtime = Runtime.getRuntime();
    /**
     * Single generator shared by randomInt and randomSign.
     */
    public static Random random = new Random();

    // Flags are packed 31 bits per int
    public static final byte FLAG_COUNT = 20;
    /**
     * Flag storage; offset picks a base int, so one caller's flags can occupy their own block of
     * ints. With 20 ints the table holds 620 flags, and saveFlags writes all of them as 80 bytes.
     */
    public static int[] flags = new int[FLAG_COUNT];

    /**
     * Pauses the calling thread; an interrupt is swallowed, so the pause may end early without
     * notice.
     */
    public static void sleep(long delay) {
        try {
            Thread.sleep(delay);
        } catch (Exception e) {
        }
    }

    /**
     * Requests a collection first so the figure leaves out garbage the VM chooses to reclaim; the
     * result is total minus free bytes.
     */
    public static long usedMemory() {
        runGc();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public static long totalMemory() {
        return runtime.totalMemory();
    }

    public static long freeMemory() {
        return runtime.freeMemory();
    }

    /**
     * Takes the top 16 bits of a random int and divides them by 0xffff / max. With max 4 the
     * divisor is 16383, so a 16-bit value of 40000 yields 2. max must be positive and no larger
     * than 0xffff, or the divisor is zero.
     */
    public static int randomInt(int max) {
        return (random.nextInt() >>> 16 & 0xffff) / (0xffff / max);
    }

    /**
     * Draws a magnitude with randomInt(max), then a second draw picks the sign: an odd result
     * negates it.
     */
    public static int randomSign(int max) {
        int v = randomInt(max);
        if (randomInt(max) % 2 != 0)
            v = -v;
        return v;
    }

    public static int abs(int n) {
        if (n > 0)
            return n;
        return -n;
    }

    /**
     * Record store name shared by loadFlags and saveFlags.
     */
    public static final String SAVE_FILE = "prr_save.dat";

    /**
     * Keeps a single record per store: record 1 is overwritten once the store holds any record,
     * otherwise the data is added as the first one. The store is created if it does not exist.
     */
    public static void saveRecord(String name, byte [] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);

            if (rs.getNumRecords() > 0)
                rs.setRecord(1, data, 0, data.length);
            else
                rs.addRecord(data, 0, data.length);

            rs.closeRecordStore();
            rs = null;
        } catch (Exception e) {
            if (debug) e.printStackTrace();
            // A failed write still closes the store, so its open count does not grow.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Returns a copy of record 1 of the named store, or null when the store has no records or an
     * error is caught. Because create is true, asking for a missing name creates an empty store.
     */
    public static byte[] loadRecord(String name) {
        byte[] aData = null;
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);

            if (rs.getNumRecords() > 0) {
                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream dis = new DataInputStream(bais);

                // available() on a stream over an in-memory array equals the record length, so the
                // whole record is copied.
                aData = new byte [dis.available()];
                dis.read(aData, 0, aData.length);

                dis.close();
                dis = null;
                bais = null;
            }
            rs.closeRecordStore();
            rs = null;
        } catch (Exception e) {
            if (debug) e.printStackTrace();
        }
        return aData;
    }

    public static void setFlag(int offset, int flag) {
        // Each int holds 31 flags. For example, flag 40 sets bit 9 of flags[offset + 1].
        flags[offset + flag / 31] |= 1 << (flag % 31);
    }

    public static int getFlag(int offset, int flag) {
        // Returns 0 or 1 rather than a boolean, using the same index math as setFlag.
        if (((flags[offset + flag / 31] >> (flag % 31)) & 1) == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Leaves flags unchanged when no save exists. Each int is read big-endian from byte i * 4, so
     * the record must hold at least 80 bytes.
     */
    public static void loadFlags() {
        byte[] bytes = loadRecord(SAVE_FILE);
        if (null != bytes) {
            for (int i = 0; i < FLAG_COUNT; i++) {
                flags[i] = readInt(bytes, i << 2);
            }
        }
        bytes = null;
    }

    public static void saveFlags() {
        byte[] bytes = new byte [FLAG_COUNT << 2];
        for (int i = 0; i < FLAG_COUNT; i++) {
            writeInt(bytes, i << 2, flags[i]);
        }
        saveRecord(SAVE_FILE, bytes);
        bytes = null;
    }

    /**
     * Writes the first 16 ints of source, big-endian, as one 64-byte record in the store USER_NV;
     * source must have at least 16 elements.
     */
    public static void saveUserData(int[] source) {
        byte[] bytes = new byte [16 << 2];
        for (int i = 0; i < 16; i++) {
            writeInt(bytes, i << 2, source[i]);
        }
        saveRecord("USER_NV", bytes);
        bytes = null;
    }

    public static void runGc() {
        System.gc();
    }

    /**
     * Reads /name.png from the jar into a buffer sized by available() and decodes it, returning
     * null on any failure, including a missing resource.
     */
    public static Image loadImage(String name) {
        Image img = null;
        try {
            InputStream stream = GameUtil.class.getResourceAsStream("/" + name + ".png");
            byte [] data = new byte [stream.available()];

            stream.read(data);
            img = Image.createImage(data, 0, data.length);
            stream.close();
            data = null;
        } catch (Exception e) {
            if (debug) e.printStackTrace();
        }
        return img;
    }

    /**
     * Reads an .mpng resource holding length-prefixed PNG entries in order. Entries before index
     * skip are skipped; entries skip through last land in dest[offset + i - skip], so skip 2,
     * offset 0, last 4 fills dest[0] to dest[2] from entries 2, 3 and 4. Entries of 100 bytes or
     * less are consumed but decoded into no image, leaving their slot as it was.
     */
    public static void loadImageSequence(Image[] dest, int offset, String name, int skip, int last) {
        int n = 0;

        try {
            InputStream in = GameUtil.class.getResourceAsStream("/" + name + ".mpng");

            for (int i = 0; i <= last; i++) {
                // Each entry is prefixed by a little-endian 16-bit length
                int bl = in.read();
                int bh = in.read();
                // Bytes 0x34 then 0x12 give n = 0x1234, an entry of 4660 bytes.
                n = bh << 8 | bl;

                byte[] buf = new byte [n];
                if (i > (skip - 1)) {
                    in.read(buf, 0, n);
                    if (n > 100)
                        dest[i + offset - skip] = Image.createImage(buf, 0, buf.length);
                } else {
                    in.skip(n);
                }
                buf = null;
            }
            in.close();
            in = null;
        } catch (Exception e) {
            if (debug) e.printStackTrace();
        }
    }

    /**
     * The clip stays in force on the shared graphics for every later draw until resetClip or
     * another setClip.
     */
    public static void setClip(int xLeft, int yTop, int width, int height) {
        MainCanvas.m_g.setClip(xLeft, yTop, width, height);
    }

    /**
     * Restores a clip covering the whole canvas, not whatever clip was set before.
     */
    public static void resetClip() {
        MainCanvas.m_g.setClip(0, 0, MainCanvas.m_canvasWidth, MainCanvas.m_canvasHeight);
    }

    /**
     * Skips null images; any drawing exception is caught and, in debug mode, reported with a fixed
     * message.
     */
    public static void drawImage(Image img, int x, int y, int anchor) {
        if (img == null) return;
        try {
            MainCanvas.m_g.drawImage(img, x, y, anchor);
        } catch (Exception e) {
            if (GameUtil.debug)
                System.out.println("drawImage erro!!!!!!");
        }
    }

    /**
     * Shows a w by h window of img at (offsetX, offsetY): with a top-left anchor the image is
     * placed at (offsetX - x, offsetY - y), so its pixel (x, y) lands on the window's corner. With
     * offsetX 50 and x 16 the image starts at 34, and image column 16 appears at screen x 50. Ends
     * with resetClip.
     */
    public static void drawImageClipped(Image img, int offsetX, int offsetY, int w, int h, int x, int y, int anchor) {
        if (img == null) return;
        try {
            setClip(offsetX, offsetY, w, h);
            if (img != null)
                MainCanvas.m_g.drawImage(img, offsetX - x, offsetY - y, anchor);
            resetClip();
        } catch (Exception e) {
            if (debug) e.printStackTrace();
        }
    }

    public static void drawRegion(Image img, int offsetX, int offsetY, int w, int h, int trans, int x, int y, int anchor) {
        if (img == null) {
            return;
        }
        try {
            MainCanvas.m_g.drawRegion(img, offsetX, offsetY, w, h, trans, x, y, anchor);
        } catch (Exception e) {
            if (debug) e.printStackTrace();
        }
    }

    public static void drawImageAt(int x, int y, Image img, int anchor) {
        if (img == null) return;

        drawImage(img, x, y, anchor);
    }

    /**
     * Places the top-left corner at (cx - w, cy - h), with anchor 0 read as top-left; with cx 100
     * and w 20 the image starts at x 80, so passing half sizes centres it.
     */
    public static void drawImageCentered(int cx, int cy, Image img, int w, int h) {
        if (img == null) return;

        drawImage(img, cx - w, cy - h, 0);
    }

    /**
     * Subtracts the pivot from the position, then draws with a top-left anchor; x 100 and pivotX 8
     * draw from 92.
     */
    public static void drawImageAnchored(int x, int y, Image img, int w, int h, int direction, int trans, int pivotX, int pivotY) {
        GameUtil.drawImageTransformed(x - pivotX, y - pivotY, img, w, h, direction, trans, 0);
    }

    /**
     * Maps direction and trans to a Sprite transform: direction 0 gives plain quarter turns and 1
     * gives mirrored ones, with trans 0 to 3 counting 90-degree steps. Any other direction or
     * trans keeps transform 0, which is Sprite.TRANS_NONE. The whole image is passed as the region
     * in every case.
     */
    public static void drawImageTransformed(int x, int y, Image img, int w, int h, int direction, int trans, int anchor) {
        if (img == null) return;

        int transform = 0;
        if (direction == 0) {
            switch (trans) {
                case 0:
                    transform = Sprite.TRANS_NONE;
                    break;
                case 1:
                    transform = Sprite.TRANS_ROT90;
                    break;
                case 2:
                    transform = Sprite.TRANS_ROT180;
                    break;
                case 3:
                    transform = Sprite.TRANS_ROT270;
                    break;
            }
        } else if (direction == 1) {
            switch (trans) {
                case 0:
                    transform = Sprite.TRANS_MIRROR;
                    break;
                case 1:
                    transform = Sprite.TRANS_MIRROR_ROT90;
                    break;
                case 2:
                    transform = Sprite.TRANS_MIRROR_ROT180;
                    break;
                case 3:
                    transform = Sprite.TRANS_MIRROR_ROT270;
                    break;
            }
        }

        if (w != 0 && w <= 3) {
            drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
        } else {
            drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
        }
    }

    /**
     * Covers the rectangle from (offsetX, offsetY) to (endX, endY) with copies of img, stepping by
     * its width and height. The loops include endX and endY, so with a 16-wide image from 0 to 40
     * tiles start at 0, 16 and 32, and the clip cuts the last one at 40. The clip is reset to the
     * full canvas afterwards.
     */
    public static void tileImage(Image img, int offsetX, int offsetY, int endX, int endY, int w, int h, int direction, int trans) {
        if (img == null) {
            return;
        }

        setClip(offsetX, offsetY, endX - offsetX, endY - offsetY);
        for (int y = offsetY; y <= endY; y += img.getHeight()) {
            for (int x = offsetX; x <= endX; x += img.getWidth()) {
                drawImageTransformed(x, y, img, w, h, direction, trans, 0);
            }
        }
        resetClip();
    }

    public static void setColor(int color) {
        MainCanvas.m_g.setColor(color);
    }

    public static void drawLine(int x1, int y1, int x2, int y2) {
        MainCanvas.m_g.drawLine(x1, y1, x2, y2);
    }

    public static void drawRect(int x, int y, int endX, int endY) {
        // endX and endY are the right and bottom coordinates, not sizes, so drawRect(10, 20, 50, 60)
        // covers 40 by 40.
        MainCanvas.m_g.drawRect(x, y, endX - x, endY - y);
    }

    /**
     * Same right-and-bottom convention as drawRect.
     */
    public static void fillRect(int x, int y, int endX, int endY) {
        MainCanvas.m_g.fillRect(x, y, endX - x, endY - y);
    }

    /**
     * Fills through drawRGB with alpha processing on, so the top byte of color is its opacity:
     * 0x80000000 is half-transparent black and 0x00000000 is fully transparent. A 20 by 10 area
     * allocates 200 ints per call.
     */
    public static void fillRgb(int color, int x, int y, int endX, int endY) {
        int[] buf = new int [(endX - x) * (endY - y)];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = color;
        }
        MainCanvas.m_g.drawRGB(buf, 0, endX - x, x, y, endX - x, endY - y, true);
        buf = null;
    }

    /**
     * Selects the small plain system font on every call and stores it in MainCanvas.m_f. anchor 1
     * becomes top-centre and 2 top-right; other values pass to drawString unchanged, where 0 means
     * top-left.
     */
    public static void drawText(int x, int y, String str, int anchor) {
        MainCanvas.m_f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        if (anchor == 1) {
            anchor = Graphics.TOP | Graphics.HCENTER;
        } else if (anchor == 2) {
            anchor = Graphics.TOP | Graphics.RIGHT;
        }

        MainCanvas.m_g.setFont(MainCanvas.m_f);
        MainCanvas.m_g.drawString(str, x, y, anchor);
    }

    /**
     * Draws w characters of data from offset with the same small system font as drawText; anchor
     * is passed through unchanged.
     */
    public static void drawChars(char[] data, int offset, int w, int x, int y, int anchor) {
        MainCanvas.m_f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        MainCanvas.m_g.setFont(MainCanvas.m_f);
        MainCanvas.m_g.drawChars(data, offset, w, x, y, anchor);
    }

    /**
     * Fills the canvas with color and leaves that color set on the shared graphics.
     */
    public static void clearScreen(int color) {
        setColor(color);
        fillRect(0, 0, MainCanvas.m_canvasWidth, MainCanvas.m_canvasHeight);
    }

    /**
     * Draws buf from bufptr as rows no wider than width pixels, spaced font.getHeight() apart,
     * stopping after maxRows rows or at the end of the buffer. Returns how many characters were
     * consumed, so a caller can add it to bufptr to continue on the next page. Draws on the given
     * g, not MainCanvas.m_g.
     */
    public static int drawWrappedText(Graphics g, Font font, char[] buf, int bufptr, int x, int y, int width, int maxRows, boolean skipSpaces) {
        int readPos = bufptr;
        int totalChars = buf.length;
        int row = font.getHeight();
        int rows = 0;

        while(readPos < totalChars) {
            // Leading spaces of each row are consumed without being drawn; they still count in the
            // returned total.
            if(skipSpaces) {
                while(readPos < totalChars && buf[readPos] == ' ')
                    readPos++;
            }

            int s = readPos;
            while(true) {
                if(readPos == totalChars) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                    g.drawChars(buf, s, readPos - s, x, y + rows * row, 20);
                    break;
                }
                // A newline ends the row and is consumed, but the drawn length excludes it.
                if(buf[readPos] == '\n') {
                    readPos++;
                    g.drawChars(buf, s, readPos - s - 1, x, y + rows * row, 20);
                    break;
                }
                // Measures the row with the next character included; if that exceeds width, the
                // row is drawn without it and that character starts the next row.
                if(font.charsWidth(buf, s, readPos - s + 1) > width) {
                    g.drawChars(buf, s, readPos - s, x, y + rows * row, 20);
                    break;
                }
                readPos++;
            }
            rows++;
            if(rows >= maxRows)
                break;
        }
        return readPos - bufptr;
    }

    /**
     * Writes only dst[3], milliseconds within the current second, and dst[2], seconds within the
     * current minute; dst[0] and dst[1] are untouched, and dst needs at least 4 elements. At
     * 125340 ms since the epoch, dst[3] is 340 and dst[2] is 5.
     */
    public static void getTime(long[] dst) {
        long now = System.currentTimeMillis();
        dst[3] = now % 1000L;
        dst[2] = (now / 1000L) % 60L;
    }

    /**
     * Stores value big-endian in four bytes at offset: 0x01020304 becomes 01, 02, 03, 04.
     */
    public static void writeInt(byte[] buf, int offset, int value) {
        buf[0 + offset] = (byte)((value & 0xff000000) >> 24 & 0xff);
        buf[1 + offset] = (byte)((value & 0xff0000) >> 16 & 0xff);
        buf[2 + offset] = (byte)((value & 0xff00) >> 8);
        buf[3 + offset] = (byte)(value & 0xff);
    }

    /**
     * Inverse of writeInt. Masking each byte with 0xff keeps a stored 0xFF from sign-extending, so
     * it adds 255 rather than -1.
     */
    public static int readInt(byte[] buf, int offset) {
        int n = buf[0 + offset] & 0xff;
        n = n << 8 | buf[1 + offset] & 0xff;
        n = n << 8 | buf[2 + offset] & 0xff;
        n = n << 8 | buf[3 + offset] & 0xff;
        return n;
    }

}
