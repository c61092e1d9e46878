package json;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public final class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
