/*
 * Finds the APK Signing Block by working back from the end of the ZIP. It locates the
 * end-of-central-directory record, reads the central directory offset from it, and checks the
 * block's magic just before that offset. It then scans the ID-value pairs for the channel id.
 * getChannelInfo parses the JSON it finds, and any read or parse error gives null.
 */
package com.talnerix.pubsdk.base.utils.mtwalle;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the channel that the packaging step writes into the APK Signing Block (v2 scheme) as a
 * JSON object under the pair id 0x71777777: {"channel":"...", other extra keys}. Null when the APK
 * has no signing block or no such pair.
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    /**
     * The size of an end-of-central-directory record with an empty comment, so the search starts
     * that far from the end of the file.
     */
    private static final int EOCD_MIN_SIZE = 22;

    public static String getChannel(Context context) {
        ChannelInfo info = getChannelInfo(context);
        return info == null ? null : info.getChannel();
    }

    public static ChannelInfo getChannelInfo(Context context) {
        try {
            String json = readChannelJson(new File(context.getApplicationInfo().sourceDir));
            if (json == null) {
                return null;
            }
            JSONObject object = JSONObject.parseObject(json);
            // Every key except "channel" goes into the extras as a string, so a numeric value
            // comes back as its text.
            Map<String, String> extra = new HashMap<>();
            for (String key : object.keySet()) {
                if (!"channel".equals(key)) {
                    extra.put(key, object.getString(key));
                }
            }
            return new ChannelInfo(object.getString("channel"), extra);
        } catch (Exception e) {
            return null;
        }
    }

    static String readChannelJson(File apk) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // End of central directory: signature 0x06054b50, the central directory offset at +16.
            long eocd = -1;
            // The ZIP comment can be up to 0xffff bytes long, so the record starts no further back
            // than that. The search moves backwards one byte at a time and stops at the first
            // signature match.
            for (long pos = length - EOCD_MIN_SIZE; pos >= Math.max(0, length - EOCD_MIN_SIZE - 0xffff); pos--) {
                if (readInt(file, pos) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // The offset is an unsigned 32-bit field, so the mask keeps offsets above 2 GB
            // positive.
            long centralDir = readInt(file, eocd + 16) & 0xffffffffL;
            // The block ends with: size (8), magic (16), right before the central directory.
            if (centralDir < 32 || readLong(file, centralDir - 16) != APK_SIG_BLOCK_MAGIC_LO
                    || readLong(file, centralDir - 8) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            // The stored size leaves out the leading copy of itself, so centralDir minus the size
            // is where the first pair starts. Example: a block of 1000 bytes in total stores 992,
            // and its pairs begin 992 bytes before the central directory.
            long blockSize = readLong(file, centralDir - 24);
            long pos = centralDir - blockSize;
            // The pairs end where the trailing size and magic (24 bytes) begin.
            long pairsEnd = centralDir - 24;
            // Each pair is an 8-byte length, a 4-byte id and the value. The length covers the id
            // plus the value, so the value is pairSize - 4 bytes long and the next pair starts 8 +
            // pairSize further on.
            while (pos + 12 <= pairsEnd) {
                long pairSize = readLong(file, pos);
                int id = readInt(file, pos + 8);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) (pairSize - 4)];
                    file.seek(pos + 12);
                    file.readFully(value);
                    return new String(value, Charset.forName("UTF-8"));
                }
                pos += 8 + pairSize;
            }
            return null;
        }
    }

    private static int readInt(RandomAccessFile file, long pos) throws Exception {
        return (int) read(file, pos, 4).getInt();
    }

    private static long readLong(RandomAccessFile file, long pos) throws Exception {
        return read(file, pos, 8).getLong();
    }

    private static ByteBuffer read(RandomAccessFile file, long pos, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(pos);
        file.readFully(bytes);
        // ZIP and the signing block store numbers little-endian, so every field read here uses
        // that byte order.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
