package app.media;

import engine.model.Segment;
import engine.model.Vec2;
import engine.model.Vec3;

public class MathUtils {
    public static float distance(float ax, float ay, float bx, float by) {
        float a = bx - ax;
        float b = by - ay;
        if (a < 0.0f) {
            a = -a;
        }
        if (b < 0.0f) {
            b = -b;
        }
        return (float) Math.sqrt((double) ((a * a) + (b * b)));
    }

    public static boolean boxesOverlap(float x0, float y0, float z0, float width0, float height0, float length0, float x1, float y1, float z1, float width1, float height1, float length1) {
        return x0 <= x1 + width1 && x1 <= x0 + width0 && y0 <= y1 + height1 && y1 <= y0 + height0 && z0 <= z1 + length1 && z1 <= z0 + length0;
    }

    public static boolean boxesOverlapInt(int x0, int y0, int z0, int width0, int height0, int length0, int x1, int y1, int z1, int width1, int height1, int length1) {
        return x0 <= x1 + width1 && x1 <= x0 + width0 && y0 <= y1 + height1 && y1 <= y0 + height0 && z0 <= z1 + length1 && z1 <= z0 + length0;
    }

    public static boolean ellipseTouches(float x1, float y1, float d1, float x2, float y2, float d2) {
        return (d1 / 2.0f) + (d2 / 2.0f) > distance(x1, y1, x2, y2);
    }

    public static String formatNumber(int value) {
        return "" + value;
    }

    public static void writeInt(byte[] b, int value, int start) {
        for (int x = 0; x < 4; x++) {
            b[start + x] = (byte) ((value >> (x * 8)) & 255);
        }
    }

    public static void writeLong(byte[] b, long value, int start) {
        for (int x = 0; x < 8; x++) {
            b[start + x] = (byte) ((int) ((value >> (x * 8)) & 255));
        }
    }

    public static float maxFloat(float a, float b) {
        return a > b ? a : b;
    }

    public static int maxInt(int a, int b) {
        return a > b ? a : b;
    }

    public static float minFloat(float a, float b) {
        return a < b ? a : b;
    }

    public static int minInt(int a, int b) {
        return a < b ? a : b;
    }

    public static void sortRangeByKey(float[] keys, int[] items, int start, int end, boolean increasing) {
        sortByKey(keys, items, start, (end - start) + 1, increasing);
    }

    public static int packColor(int r, int g, int b) {
        if (r > 255) {
            r = 255;
        }
        if (g > 255) {
            g = 255;
        }
        if (b > 255) {
            b = 255;
        }
        return (((r << 16) | 0) | (g << 8)) | b;
    }

    public static int redChannel(int color) {
        return (color >> 16) & 255;
    }

    public static float redFraction(int color) {
        return ((color >> 16) & 255) / 255.0f;
    }

    public static int greenChannel(int color) {
        return (color >> 8) & 255;
    }

    public static float greenFraction(int color) {
        return ((color >> 8) & 255) / 255.0f;
    }

    public static int blueChannel(int color) {
        return color & 255;
    }

    public static float blueFraction(int color) {
        return (color & 255) / 255.0f;
    }

    // Multiplies the scaled channels of two colors, each product capped at 1.
    public static int blendColors(int color1, float scale1, int color2, float scale2) {
        float r1 = redFraction(color1) * scale1;
        float g1 = greenFraction(color1) * scale1;
        float b1 = blueFraction(color1) * scale1;
        float r2 = redFraction(color2) * scale2;
        float g2 = greenFraction(color2) * scale2;
        float b2 = blueFraction(color2) * scale2;
        return packColor((int) (minFloat(1.0f, r1 * r2) * 255.0f), (int) (minFloat(1.0f, g1 * g2) * 255.0f),
                (int) (minFloat(1.0f, b1 * b2) * 255.0f));
    }

    public static float absFloat(float n) {
        return n > 0.0f ? n : -n;
    }

    public static int absInt(int value) {
        if (value > 0) {
            return value;
        }
        return ((value ^ -1) + 0) + 1;
    }

    public static void fillBytes(byte[] s, int val, int start, int len) {
        int c = start + len;
        byte v = (byte) val;
        for (int x = start; x < c; x++) {
            s[x] = v;
        }
    }

    public static void fillInts(int[] s, int val, int start, int len) {
        int c = start + len;
        for (int x = start; x < c; x++) {
            s[x] = val;
        }
    }

    // Negated doubled signed area of the triangle (x0, y0), (x1, y1), (x2, y2).
    public static float planeConstant(float x0, float y0, float x1, float y1, float x2, float y2) {
        return -((((x0 * y1) + (x1 * y2)) + (x2 * y0)) - (((y0 * x1) + (y1 * x2)) + (y2 * x0)));
    }

    public static float doublingSum(float value, int times) {
        float result = 0.0f;
        for (int x = 0; x < times; x++) {
            result += result + value;
        }
        return result;
    }

    public static float angleBetween(float sx, float sy, float ex, float ey) {
        float a = 0.0f;
        if (ex - sx == 0.0f) {
            if (sy > ey) {
                a = 0.0f;
            } else if (sy < ey) {
                a = 180.0f;
            }
            return a;
        }
        return (float) (Math.atan((ey - sy) / (ex - sx)) * 180.0d / Math.PI) + (ex >= sx ? 90.0f : 270.0f);
    }

    public static float angleDifference(float angle1, float angle2) {
        float comp1 = (angle2 - angle1) % 360.0f;
        if (comp1 < 0.0f) {
            comp1 += 360.0f;
        }
        float comp2 = (angle1 - angle2) % 360.0f;
        if (comp2 < 0.0f) {
            comp2 += 360.0f;
        }
        return comp1 < comp2 ? comp1 : -comp2;
    }

    public static float normalizeAngle(float angle) {
        if (angle > 90.0f && angle < 270.0f) {
            angle = 180.0f - angle;
            if (angle < 0.0f) {
                angle += 360.0f;
            }
            if (angle > 360.0f) {
                angle -= 360.0f;
            }
        }
        if (angle > 90.0f) {
            return angle - 360.0f;
        }
        return angle;
    }

    public static float scaledSin(float value, float angle) {
        float dir = value % 360.0f;
        if (dir < 0.0f) {
            dir += 360.0f;
        }
        if (dir == 0.0f || dir == 180.0f) {
            return 0.0f;
        }
        if (dir == 90.0f) {
            return angle;
        }
        if (dir == 270.0f) {
            return -angle;
        }
        return (float) (((double) angle) * Math.sin(((double) dir) * Math.PI / 180.0d));
    }

    public static float scaledCos(float value, float angle) {
        float dir = value % 360.0f;
        if (dir < 0.0f) {
            dir += 360.0f;
        }
        if (dir == 0.0f) {
            return -angle;
        }
        if (dir == 90.0f || dir == 270.0f) {
            return 0.0f;
        }
        if (dir == 180.0f) {
            return angle;
        }
        return (float) (-(((double) angle) * Math.cos(((double) dir) * Math.PI / 180.0d)));
    }

    public static void writeFloat(byte[] b, float value, int offset) {
        int asInt = Float.floatToIntBits(value);
        for (int x = 0; x < 4; x++) {
            b[offset + x] = (byte) ((asInt >> (x * 8)) & 255);
        }
    }

    public static byte[] copyBytes(byte[] s, int start, int len) {
        byte[] result = new byte[len];
        for (int x = 0; x < len; x++) {
            result[x] = s[start + x];
        }
        return result;
    }

    public static int writeBytes(byte[] source, int start, byte[] replacement) {
        copyBytesRange(source, start, replacement, 0, replacement.length);
        return replacement.length;
    }

    public static void copyBytesRange(byte[] target, int targetStart, byte[] b, int start, int len) {
        int count = len;
        if (target.length - targetStart < count) {
            count = target.length - targetStart;
        }
        if (b.length - start < count) {
            count = b.length - start;
        }
        for (int x = 0; x < count; x++) {
            target[targetStart + x] = b[start + x];
        }
    }

    public static void clearInts(int[] ints) {
        int c = ints.length;
        for (int x = 0; x < c; x++) {
            ints[x] = 0;
        }
    }

    public static int readInt(byte[] source, int start) {
        return ((-16777216 & (((byte) (source[start + 3] & 255)) << 24)) | 0) | ((source[start + 2] & 255) << 16) | ((source[start] & 255) | ((source[start + 1] & 255) << 8));
    }

    public static short readShort(byte[] source, int start) {
        return (short) ((source[start] & 255) | ((source[start + 1] & 255) << 8));
    }

    public static long readLong(byte[] source, int start) {
        return ((long) (source[start] & 255)) | (((long) (source[start + 1] & 255)) << 8) | (((long) (source[start + 2] & 255)) << 16) | (((long) (source[start + 3] & 255)) << 24)
                | (((long) (source[start + 4] & 255)) << 32) | (((long) (source[start + 5] & 255)) << 40) | (((long) (source[start + 6] & 255)) << 48) | (((long) (source[start + 7] & 255)) << 56);
    }

    public static float readFloat(byte[] source, int start) {
        return Float.intBitsToFloat((((((255 & source[start]) | ((source[start + 1] & 255) << 8)) | ((source[start + 2] & 255) << 16)) | ((source[start + 3] & 255) << 24)) & -1));
    }

    public static String readString(byte[] source, int start) {
        return new String(source, start, cStringLength(source, start));
    }

    public static String readCString(byte[] source, int start, int maxLen) {
        int slen = maxLen;
        for (int x = 0; x < maxLen; x++) {
            if (source[start + x] == (byte) 0) {
                slen = x;
                break;
            }
        }
        return new String(source, start, slen);
    }

    public static int writeCString(String str, byte[] s, int start) {
        if (str == null) {
            s[start] = (byte) 0;
            return 0;
        }
        byte[] strBytes = str.getBytes();
        writeBytes(s, start, strBytes);
        s[start + strBytes.length] = (byte) 0;
        return strBytes.length;
    }

    public static int cStringLength(byte[] source, int start) {
        if (source == null) {
            return 0;
        }
        int c = source.length;
        int x = start;
        while (x < c) {
            if (source[x] == (byte) 0) {
                break;
            }
            x++;
        }
        return x - start;
    }

    // Stores the crossing point of the two segments in reference when they intersect.
    public static boolean segmentIntersection(Segment a, Segment b, Vec2 reference) {
        if (a == null || b == null || reference == null) {
            return false;
        }
        float denom = ((b.end.y - b.start.y) * (a.end.x - a.start.x)) - ((b.end.x - b.start.x) * (a.end.y - a.start.y));
        if (denom == 0.0f) {
            return false;
        }
        float numera = ((b.end.x - b.start.x) * (a.start.y - b.start.y)) - ((b.end.y - b.start.y) * (a.start.x - b.start.x));
        float numerb = ((a.end.x - a.start.x) * (a.start.y - b.start.y)) - ((a.end.y - a.start.y) * (a.start.x - b.start.x));
        float mua = numera / denom;
        float mub = numerb / denom;
        if (((double) mua) < 0.0d || ((double) mua) > 1.0d || ((double) mub) < 0.0d || ((double) mub) > 1.0d || (numera == 0.0f && numerb == 0.0f)) {
            return false;
        }
        reference.x = a.start.x + ((a.end.x - a.start.x) * mua);
        reference.y = a.start.y + (mua * (a.end.y - a.start.y));
        return true;
    }

    public static float reflectAngle(float angle, float normalangle) {
        float inc = angle + 180.0f;
        float nor = normalangle;
        if (nor > 180.0f) {
            nor -= 180.0f;
        }
        nor += 90.0f;
        float ref = nor - (inc > 360.0f ? inc - 360.0f : inc);
        float ref2 = nor + ref;
        if (ref2 < 0.0f) {
            ref2 += 360.0f;
        }
        if (ref2 > 360.0f) {
            return ref2 - 360.0f;
        }
        return ref2;
    }

    public static void sortByKey(float[] keys, int[] items, int start, int length, boolean increasing) {
        int end = start + length;
        float swapfloat;
        int swapint;
        if (increasing) {
            for (int x = start; x < end; x++) {
                for (int y = x; y > start; y--) {
                    if (!(keys[y] < keys[y - 1])) {
                        break;
                    }
                    swapfloat = keys[y];
                    keys[y] = keys[y - 1];
                    keys[y - 1] = swapfloat;
                    swapint = items[y];
                    items[y] = items[y - 1];
                    items[y - 1] = swapint;
                }
            }
            return;
        }
        for (int x2 = start; x2 < end; x2++) {
            for (int y2 = x2; y2 > start; y2--) {
                if (!(keys[y2] > keys[y2 - 1])) {
                    break;
                }
                swapfloat = keys[y2];
                keys[y2] = keys[y2 - 1];
                keys[y2 - 1] = swapfloat;
                swapint = items[y2];
                items[y2] = items[y2 - 1];
                items[y2 - 1] = swapint;
            }
        }
    }

    public static String replacePlaceholderInt(String originalstr, int index, int value) {
        if (index < 10) {
            return originalstr.replaceAll("\\*0" + index, "" + value);
        }
        return originalstr.replaceAll("\\*" + index, "" + value);
    }

    public static String replacePlaceholder(String str, int index, String replace) {
        if (index < 10) {
            return str.replaceAll("\\*0" + index, replace);
        }
        return str.replaceAll("\\*" + index, replace);
    }

    public static int charCStringLength(char[] source) {
        if (source == null) {
            return 0;
        }
        int d = source.length;
        int x = 0;
        while (x < d) {
            if (source[x] == '\u0000') {
                break;
            }
            x++;
        }
        return x;
    }

    public static void evalCubicBezier(Vec3 s, Vec3 c1, Vec3 c2, Vec3 e, float amount, Vec3 res) {
        float ti = 1.0f - amount;
        float ws = ti * ti * ti;
        float we = amount * amount * amount;
        float wc1 = 3.0f * amount * ti * ti;
        float wc2 = 3.0f * amount * amount * ti;
        res.x = s.x * ws + c1.x * wc1 + c2.x * wc2 + e.x * we;
        res.y = s.y * ws + c1.y * wc1 + c2.y * wc2 + e.y * we;
        res.z = s.z * ws + c1.z * wc1 + c2.z * wc2 + e.z * we;
    }
}
