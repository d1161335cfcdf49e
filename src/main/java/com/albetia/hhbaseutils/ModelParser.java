/*
 * Turns a server reply into model objects by reflection. getModel and getModelList parse the reply
 * text, take the object or array under the result key, and pass it to parseObject or parseArray.
 * setField converts each JSON value by the field's declared type and calls back into parseObject
 * and parseArray for nested models and lists. Any exception along the way aborts the whole parse,
 * is logged and becomes null.
 */
package com.albetia.hhbaseutils;

import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.Ignore;
import com.albetia.hhbaseutils.imp.InstanceModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds models from a server reply {code, msg, result} by field name. Every declared field
 * (superclasses included) is looked up under its own name in the JSON object:
 * <ul>
 * <li>String: the value as text (numbers and booleans too);</li>
 * <li>List / ArrayList&lt;X&gt;: a JSON array, X taken from the generic type (String or a model);</li>
 * <li>fields marked {@link InstanceModel}: a nested JSON object;</li>
 * <li>int / long / float / double / boolean: the value when it parses;</li>
 * <li>fields marked {@link Ignore}, static fields and absent or null keys are left as they are.</li>
 * </ul>
 * The two-argument forms read the reply under the keys "code" and "result". Every form returns
 * null when the reply is not JSON, the result is absent or of the wrong kind, or the model class
 * cannot be built.
 */
public final class ModelParser {

    private static final String DEFAULT_CODE_KEY = "code";
    private static final String DEFAULT_RESULT_KEY = "result";

    private ModelParser() {
    }

    /**
     * The model held as an object under "result".
     */
    public static <T> T getModel(Class<T> clazz, String json) {
        return getModel(DEFAULT_CODE_KEY, DEFAULT_RESULT_KEY, clazz, json);
    }

    /**
     * The model held as an object under resultKey. codeKey names the reply's status key, which
     * the caller reads itself; parsing depends only on the result.
     */
    public static <T> T getModel(String codeKey, String resultKey, Class<T> clazz, String json) {
        // Checked before the try, so a null class never reaches the log line that calls
        // clazz.getSimpleName().
        if (clazz == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject reply = new JSONObject(json);
            // optJSONObject gives null for a missing key, a JSON null or a value that is not an
            // object, so a reply holding an array returns null here.
            JSONObject result = reply.optJSONObject(resultKey);
            if (result == null) {
                return null;
            }
            return parseObject(clazz, result);
        } catch (Exception e) {
            LogUtils.i("ModelParser", "getModel " + clazz.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    /**
     * The models held as an array under "result".
     */
    public static <T> List<T> getModelList(Class<T> clazz, String json) {
        return getModelList(DEFAULT_CODE_KEY, DEFAULT_RESULT_KEY, clazz, json);
    }

    /**
     * The models held as an array under resultKey (an empty array gives an empty list).
     */
    public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> clazz, String json) {
        if (clazz == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject reply = new JSONObject(json);
            // An object or a string under the key gives null here, while [] gives an empty list.
            JSONArray result = reply.optJSONArray(resultKey);
            if (result == null) {
                return null;
            }
            return parseArray(clazz, result);
        } catch (Exception e) {
            LogUtils.i("ModelParser", "getModelList " + clazz.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> ArrayList<T> parseArray(Class<T> clazz, JSONArray array) throws Exception {
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            // Null entries are dropped, so the list can be shorter than the array. For a model
            // class only object entries are kept, so [{...}, null, 5] yields one model.
            if (array.isNull(i)) {
                continue;
            }
            Object item = array.get(i);
            if (clazz == String.class) {
                // For String every element is turned into text, so 5 becomes "5" and a nested
                // object becomes its JSON text.
                list.add((T) String.valueOf(item));
            } else if (item instanceof JSONObject) {
                list.add(parseObject(clazz, (JSONObject) item));
            }
        }
        return list;
    }

    private static <T> T parseObject(Class<T> clazz, JSONObject object) throws Exception {
        // The model needs a no-argument constructor, of any visibility; without one the exception
        // ends the whole parse with null.
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        // Walks from the class up to just below Object, so inherited fields are filled too. A
        // field name repeated in a superclass is set at each level.
        for (Class<?> type = clazz; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final, static and synthetic fields and @Ignore fields are skipped, so they keep
                // their constructor values.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                String name = field.getName();
                // An absent key or a JSON null leaves the field at whatever the constructor set.
                if (!object.has(name) || object.isNull(name)) {
                    continue;
                }
                field.setAccessible(true);
                setField(model, field, object, name);
            }
        }
        return model;
    }

    private static void setField(Object model, Field field, JSONObject object, String name) throws Exception {
        Class<?> type = field.getType();
        Object value = object.get(name);
        // Branch order matters: String first, then any List type, then @InstanceModel, then
        // numbers and booleans. A field of any other type is left unset.
        if (type == String.class) {
            // Numbers and booleans become their text, e.g. 12 gives "12", and an object or array
            // becomes its JSON text.
            field.set(model, String.valueOf(value));
        } else if (List.class.isAssignableFrom(type)) {
            if (value instanceof JSONArray) {
                Class<?> itemClass = listItemClass(field);
                // A raw List or a wildcard item type has no usable item class, so the field stays
                // as it was.
                if (itemClass != null) {
                    field.set(model, parseArray(itemClass, (JSONArray) value));
                }
            }
        } else if (field.isAnnotationPresent(InstanceModel.class)) {
            if (value instanceof JSONObject) {
                field.set(model, parseObject(type, (JSONObject) value));
            }
        } else if (type == int.class || type == Integer.class) {
            Double number = toNumber(value);
            if (number != null) {
                // Numbers pass through double and intValue drops the fraction, so 12.9 or "12.9"
                // gives 12.
                field.set(model, number.intValue());
            }
        } else if (type == long.class || type == Long.class) {
            Double number = toNumber(value);
            if (number != null) {
                // Values above 2^53 lose precision through double, e.g. 9007199254740993 becomes
                // 9007199254740992.
                field.set(model, number.longValue());
            }
        } else if (type == double.class || type == Double.class) {
            Double number = toNumber(value);
            if (number != null) {
                field.set(model, number);
            }
        } else if (type == float.class || type == Float.class) {
            Double number = toNumber(value);
            if (number != null) {
                field.set(model, number.floatValue());
            }
        } else if (type == boolean.class || type == Boolean.class) {
            String text = String.valueOf(value);
            // Only "true" in any case, or "1", counts as true; any other value, such as 2 or
            // "yes", sets false.
            field.set(model, "true".equalsIgnoreCase(text) || "1".equals(text));
        }
    }

    private static Double toNumber(Object value) {
        // Anything else is parsed from its trimmed text, so " 42 " gives 42.0, while true or "abc"
        // gives null and the field is left alone.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the single type argument of the field's declared type: List<Foo> gives Foo,
     * List<List<Foo>> gives List, and a raw List or a wildcard gives null.
     */
    private static Class<?> listItemClass(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
            if (args.length == 1) {
                Type arg = args[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
            }
        }
        return null;
    }
}
