package t4;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.common.ByteFormatter;

/**
 * The app's own helpers that the shrinker outlined here: b joins received chunks, f is KClass.toIntent.
 */
public final class ub {
    private ub() {
    }

    /** Joins the chunks in order and decodes them as one UTF-8 string. */
    public static String b(List list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object chunk : list) {
            out.writeBytes((byte[]) chunk);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static Intent f(kotlin.reflect.KClass kClass) {
        return ByteFormatter.toIntent(kClass);
    }
}
