/*
 * Holds one row list per entity class and converts between those lists and JSON by reflection over
 * the fields annotated with DatabaseField, inherited ones included. toJson and fromJson both walk
 * TABLES in order, so the JSON has one array per table name and the parsed object has a list for
 * every table, empty when its array was missing. A column's JSON key is its columnName, or the
 * field name when that is empty.
 */
package com.lormevio.accounting.sync;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserCharge;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The rows of one sync by table. As JSON one array of rows per table name, a row keyed by column name;
 * a foreign column holds the id it points at, a date column a DATE_FORMAT (or its own format) string.
 */
class SyncData {

    /**
     * USER_TABLES takes the first seven entries, so BillType has to stay last here.
     */
    static final Class<?>[] TABLES = {User.class, BooksType.class, FundAccount.class, UserBill.class,
            UserCharge.class, AutoConfig.class, Budget.class, BillType.class};
    /** The tables whose rows belong to a user (cuserid): all but bill types. */
    static final Class<?>[] USER_TABLES = Arrays.copyOf(TABLES, 7);
    /**
     * Used when a date column has no format of its own, and as the fallback when parsing in the
     * column's format fails.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * One shared instance; Gson is thread-safe, so the static converters can use it from any
     * thread.
     */
    private static final Gson GSON = new Gson();

    private final Map<Class<?>, List<?>> rows = new HashMap<>();
    /** The server's version of the user's data a reply carries; 0 when it carries none. */
    long syncVersion;

    @SuppressWarnings("unchecked")
    <T> List<T> get(Class<T> table) {
        List<T> list = (List<T>) rows.get(table);
        // The empty list is immutable, so a caller must not add to a table that was never put.
        return list == null ? Collections.<T>emptyList() : list;
    }

    <T> SyncData put(Class<T> table, List<T> list) {
        // Stores the caller's list and replaces any earlier one; returning this lets puts be
        // chained.
        rows.put(table, list);
        return this;
    }

    int size() {
        int size = 0;
        // Counts only the classes in TABLES, null entries included.
        for (Class<?> table : TABLES) {
            size += get(table).size();
        }
        return size;
    }

    JsonObject toJson(String userId) {
        JsonObject json = new JsonObject();
        json.addProperty("cuserid", userId);
        try {
            for (Class<?> table : TABLES) {
                JsonArray array = new JsonArray();
                for (Object entity : get(table)) {
                    // Null entities are skipped, so an array can be shorter than its list.
                    if (entity != null) {
                        JsonObject row = new JsonObject();
                        for (Field field : columnFields(table)) {
                            row.add(columnName(field), toJsonValue(field, field.get(entity)));
                        }
                        array.add(row);
                    }
                }
                // Every table gets a key, an empty array when it has no rows.
                json.add(tableName(table), array);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("cannot read rows", e);
        }
        return json;
    }

    static SyncData fromJson(JsonObject json) {
        SyncData data = new SyncData();
        for (Class<?> table : TABLES) {
            List<Object> list = new ArrayList<>();
            JsonElement array = json.get(tableName(table));
            // A missing or non-array table, and any non-object row, is skipped rather than failing
            // the read.
            if (array != null && array.isJsonArray()) {
                for (JsonElement row : array.getAsJsonArray()) {
                    if (row.isJsonObject()) {
                        list.add(fromRow(row.getAsJsonObject(), table));
                    }
                }
            }
            data.rows.put(table, list);
        }
        JsonElement version = json.get("syncversion");
        if (version != null && version.isJsonPrimitive()) {
            // Stays 0 when absent, which SyncDataImporter refuses; a non-numeric string throws
            // NumberFormatException.
            data.syncVersion = version.getAsLong();
        }
        return data;
    }

    static String tableName(Class<?> table) {
        return DatabaseTableConfig.extractTableName(table);
    }

    private static Object fromRow(JsonObject row, Class<?> table) {
        try {
            Object entity = newInstance(table);
            for (Field field : columnFields(table)) {
                JsonElement value = row.get(columnName(field));
                // An absent key keeps the constructor's value, and a JSON null is skipped for
                // primitive fields, since setting null on a primitive field throws; object fields
                // do get null.
                if (value != null && !(value.isJsonNull() && field.getType().isPrimitive())) {
                    field.set(entity, fromJsonValue(field, value));
                }
            }
            return entity;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read " + table.getSimpleName() + " row " + row, e);
        }
    }

    private static JsonElement toJsonValue(Field field, Object value) throws IllegalAccessException {
        DatabaseField column = field.getAnnotation(DatabaseField.class);
        // Example: a FundAccount whose id field holds 42 is written as the string "42"; a null id
        // gives JSON null.
        if (value != null && column.foreign()) {
            Object id = idField(value.getClass()).get(value);
            return id == null ? JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(id));
        }
        if (value instanceof Date) {
            return new JsonPrimitive(dateFormat(column).format((Date) value));
        }
        return GSON.toJsonTree(value);
    }

    /** A date is read in its column's format, else in DATE_FORMAT; a number is epoch milliseconds. */
    private static Object fromJsonValue(Field field, JsonElement value) throws Exception {
        DatabaseField column = field.getAnnotation(DatabaseField.class);
        Class<?> type = field.getType();
        if (value.isJsonNull()) {
            return null;
        } else if (column.foreign()) {
            // A new foreign object with only its id set, read from the JSON into the id field's
            // type.
            Object foreign = newInstance(type);
            Field idField = idField(type);
            idField.set(foreign, GSON.fromJson(value, idField.getType()));
            return foreign;
        } else if (type != Date.class) {
            return GSON.fromJson(value, type);
        } else if (value.getAsJsonPrimitive().isNumber()) {
            return new Date(value.getAsLong());
        }
        try {
            return dateFormat(column).parse(value.getAsString());
        } catch (ParseException e) {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value.getAsString());
        }
    }

    private static SimpleDateFormat dateFormat(DatabaseField column) {
        // The column's own format counts only for a DATE_STRING column with a non-empty format.
        boolean own = column.dataType() == DataType.DATE_STRING && column.format().length() > 0;
        // A new instance per call, as SimpleDateFormat is not thread-safe and these methods are
        // static.
        return new SimpleDateFormat(own ? column.format() : DATE_FORMAT, Locale.US);
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(DatabaseField.class).columnName();
        return name.length() > 0 ? name : field.getName();
    }

    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up through its superclasses, so subclass fields come first and
        // inherited columns are included.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.getAnnotation(DatabaseField.class) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : columnFields(type)) {
            DatabaseField column = field.getAnnotation(DatabaseField.class);
            // The first id or generatedId column found wins.
            if (column.id() || column.generatedId()) {
                return field;
            }
        }
        throw new IllegalArgumentException("no id column in " + type.getSimpleName());
    }

    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        // Needs a no-argument constructor, which may be private; a class without one fails with
        // NoSuchMethodException.
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
