// Part of the backend stand-in (see BackendServer): feedback (/action/feedback).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FeedbackApi {

    /** One feedback as the app sent it: text, phone and the pictures as data-URI base64 (null when not sent). */
    public static class Feedback {
        public final String content;
        public final String phone;
        public final String image1;
        public final String image2;
        public final String image3;

        Feedback(String content, String phone, String image1, String image2, String image3) {
            this.content = content;
            this.phone = phone;
            this.image1 = image1;
            this.image2 = image2;
            this.image3 = image3;
        }
    }

    private final BackendServer server;

    FeedbackApi(BackendServer server) {
        this.server = server;
        server.on("/action/feedback", true, (player, body) -> {
            String phone = BackendServer.str(body, "phone");
            if (!phone.matches("\\d{11}")) {
                return BackendServer.refuse(400, "请填写11位手机号码");
            }
            received(player).add(new Feedback(BackendServer.str(body, "content"), phone,
                    image(body, "image1"), image(body, "image2"), image(body, "image3")));
            return BackendServer.ok(null);
        });
    }

    /** The feedback a player has sent, oldest first. */
    public List<Feedback> received(Player player) {
        return player.state("feedback", ArrayList::new);
    }

    private static String image(JsonObject body, String key) {
        String image = BackendServer.str(body, key);
        return image.isEmpty() ? null : image;
    }
}
