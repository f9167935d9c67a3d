// Game stand-in: reads SNBT such as {Tags:["a"],Count:3b,Pos:12L} (whole numbers) into a CompoundTag.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class TagParser {
    public static CompoundTag parseTag(String snbt) {
        // Gson reads SNBT's unquoted keys and values leniently; number suffixes are taken apart here.
        return (CompoundTag) convert(JsonParser.parseString(snbt));
    }

    private static Object convert(JsonElement element) {
        if (element.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                tag.put(entry.getKey(), convert(entry.getValue()));
            }
            return tag;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            element.getAsJsonArray().forEach(item -> list.add(convert(item)));
            return list;
        }
        String text = element.getAsString();
        // Byte and short suffixes still give an Integer here, where the game keeps byte and short
        // tags; decimals stay text.
        if (text.matches("-?\\d+[bBsS]?")) {
            return Integer.parseInt(text.replaceAll("[bBsS]", ""));
        }
        if (text.matches("-?\\d+[lL]")) {
            return Long.parseLong(text.substring(0, text.length() - 1));
        }
        return text;
    }
}
