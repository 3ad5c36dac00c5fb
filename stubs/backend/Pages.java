// Part of the backend stand-in (see BackendServer): the web pages the app opens (privacy, protocol,
// about, the ad SDK's novel page) and the task images, each a plain placeholder.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Pages {

    /** {content type, bytes}; bytes is null for an unknown path. */
    static Object[] serve(BackendServer server, String path) {
        if (path.startsWith("/img/")) {
            return new Object[]{"image/png", png(path.hashCode())};
        }
        String title;
        String body;
        switch (path) {
            case "/page/privacy":
                title = "隐私政策";
                body = "<p>我们只收集登录和发放奖励所需的设备信息，不会出售您的个人信息。</p>";
                break;
            case "/page/protocol":
                title = "服务协议";
                body = "<p>走路、完成任务获得的金币可按提现页的规则提现。</p>";
                break;
            case "/page/aboutus":
                title = "关于我们";
                body = "<p>天天爱走路 2.8.5</p>";
                break;
            case "/page/novel":
            case "/page/news":
                title = "小说";
                body = "<p id='user'></p><button onclick=\"js.loadVideoAD('{&quot;functionName&quot;:&quot;onVideoDone&quot;}')\">看视频</button>"
                        + "<script>document.getElementById('user').innerText=js.getUserInfo();"
                        + "function onVideoDone(){document.title='reward';}</script>";
                break;
            default:
                return new Object[]{"text/html", null};
        }
        String html = "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }

    /** A 64x64 PNG of one solid colour. */
    private static byte[] png(int seed) {
        int size = 64;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (size * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (0x80 | seed >> 16);
                raw[at + 1] = (byte) (0x40 | seed >> 8);
                raw[at + 2] = (byte) (0x20 | seed);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length];
        int length = deflater.deflate(buffer);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(header);
            data.writeInt(size);
            data.writeInt(size);
            data.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            byte[] idat = new byte[length];
            System.arraycopy(buffer, 0, idat, 0, length);
            chunk(out, "IDAT", idat);
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        stream.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        stream.write(name);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }
}
