// Stand-in for the Minecraft engine: a keyed NBT compound. Primitives are kept boxed; missing keys read as 0/false/"".
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v instanceof Tag t ? t.copy() : v));
        return c;
    }

    /** Copies other's entries into this tag. */
    public CompoundTag merge(CompoundTag other) {
        other.values.forEach((k, v) -> values.put(k, v instanceof Tag t ? t.copy() : v));
        return this;
    }

    public Set<String> getAllKeys() { return values.keySet(); }
    public int size() { return values.size(); }
    public boolean isEmpty() { return values.isEmpty(); }
    public boolean contains(String key) { return values.containsKey(key); }
    public boolean contains(String key, int type) {
        int t = getTagType(key);
        return t == type || type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }
    public void remove(String key) { values.remove(key); }

    public byte getTagType(String key) {
        Object v = values.get(key);
        if (v == null) return TAG_END;
        if (v instanceof Tag t) return t.getId();
        if (v instanceof Byte) return TAG_BYTE;
        if (v instanceof Short) return TAG_SHORT;
        if (v instanceof Integer) return TAG_INT;
        if (v instanceof Long) return TAG_LONG;
        if (v instanceof Float) return TAG_FLOAT;
        if (v instanceof Double) return TAG_DOUBLE;
        return TAG_STRING;
    }

    public Tag put(String key, Tag tag) { return values.put(key, tag) instanceof Tag t ? t : null; }
    public void putByte(String key, byte v) { values.put(key, v); }
    public void putBoolean(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }
    public void putShort(String key, short v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    /**
     * Stored as text, so getTagType reports a string and getString returns it; Minecraft stores a
     * UUID as four ints.
     */
    public void putUUID(String key, UUID v) { values.put(key, v.toString()); }

    private Number num(String key) { return values.get(key) instanceof Number n ? n : 0; }

    /**
     * A primitive entry is held boxed, so it gives null here, where Minecraft returns its numeric
     * tag.
     */
    public Tag get(String key) { return values.get(key) instanceof Tag t ? t : null; }
    public byte getByte(String key) { return num(key).byteValue(); }
    public boolean getBoolean(String key) { return num(key).byteValue() != 0; }
    public short getShort(String key) { return num(key).shortValue(); }
    public int getInt(String key) { return num(key).intValue(); }
    public long getLong(String key) { return num(key).longValue(); }
    public float getFloat(String key) { return num(key).floatValue(); }
    public double getDouble(String key) { return num(key).doubleValue(); }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public boolean hasUUID(String key) { return values.get(key) instanceof String; }
    public UUID getUUID(String key) { return UUID.fromString(getString(key)); }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /**
     * elementType is ignored here; Minecraft gives an empty list when the stored element type
     * differs.
     */
    public ListTag getList(String key, int elementType) { return values.get(key) instanceof ListTag l ? l : new ListTag(); }

    /** Every key of expected is here with an equal value; nested compounds compare key by key. */
    public boolean containsAll(CompoundTag expected) {
        for (Map.Entry<String, Object> e : expected.values.entrySet()) {
            Object v = values.get(e.getKey());
            boolean ok = e.getValue() instanceof CompoundTag c ? v instanceof CompoundTag h && h.containsAll(c) : e.getValue().equals(v);
            if (!ok) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
