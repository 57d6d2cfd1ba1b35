package com.norritro.agent;

import android.content.Context;

import com.norritro.agent.ValueTypes.JsonValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A loaded container: its macros and rules, run against the functions it knows by name. A macro
 * reference to the name EventStore.eventKey, when no macro has that name, gives the event being
 * sent.
 */
public class Container {
    private final String id;
    private final Map<String, Rule2> functions = new HashMap<>();
    private final Map<String, ConfigParser.Binding> macros = new HashMap<>();
    private final ConfigParser.ConfigResult config;
    private String currentEvent;
    private boolean disposed;

    Container(Context context, String id, ConfigParser.ConfigResult config) {
        this.id = id;
        this.config = config;
        Rule2[] known = {new KeyedParamSource(), new LocaleLanguageProperty(), new ProviderProperty(context),
                new ReferrerProperty(context), new SecureSettingProperty(context), new ScreenSizeFunction(context),
                new RegexExtractFunction(), new LessThanCondition(), new LessOrEqualCondition(),
                new RegexMatchFunction(), new UriParamHandler(context)};
        for (Rule2 function : known) {
            functions.put(function.getName(), function);
        }
        String nameKey = ArgumentKey.NAME.toString();
        for (ConfigParser.Binding macro : config.bindings) {
            if (macro.attributes.containsKey(nameKey)) {
                macros.put(ValueUtils.valueToString(macro.attributes.get(nameKey)), macro);
            }
        }
    }

    /** The id the container was loaded under; preview URIs name a container by it. */
    public String getName() {
        return id;
    }

    public String getId() {
        return id;
    }

    public synchronized void dispose() {
        disposed = true;
    }

    /** Runs the tags of every rule whose conditions hold for this event. */
    public synchronized void send(String event) {
        if (disposed) {
            return;
        }
        currentEvent = event;
        for (ConfigParser.Rule rule : config.rules) {
            if (all(rule.conditions, true) && all(rule.negatedConditions, false)) {
                for (ConfigParser.Binding tag : rule.tags) {
                    call(tag, new HashSet<String>());
                }
            }
        }
    }

    private boolean all(Iterable<ConfigParser.Binding> predicates, boolean expected) {
        for (ConfigParser.Binding predicate : predicates) {
            if (ValueUtils.valueToBoolean(call(predicate, new HashSet<String>())) != expected) {
                return false;
            }
        }
        return true;
    }

    /** A call of an unknown function, or one that lacks a required argument, gives the default. */
    private JsonValue call(ConfigParser.Binding binding, Set<String> macrosInProgress) {
        String typeKey = ArgumentKey.TYPE.toString();
        Rule2 function = functions.get(ValueUtils.valueToString(binding.attributes.get(typeKey)));
        if (function == null) {
            return ValueUtils.getDefaultValue();
        }
        Map<String, JsonValue> arguments = new HashMap<>();
        for (Map.Entry<String, JsonValue> attribute : binding.attributes.entrySet()) {
            if (!attribute.getKey().equals(typeKey)) {
                arguments.put(attribute.getKey(), resolve(attribute.getValue(), macrosInProgress));
            }
        }
        if (!function.hasRequiredArgs(arguments.keySet())) {
            return ValueUtils.getDefaultValue();
        }
        return function.evaluate(arguments);
    }

    private JsonValue resolve(JsonValue value, Set<String> macrosInProgress) {
        switch (value.kind) {
            case MACRO_REFERENCE:
                ConfigParser.Binding macro = macros.get(value.string);
                if (macro == null) {
                    return value.string.equals(EventStore.eventKey) && currentEvent != null
                            ? ValueUtils.toValue(currentEvent) : ValueUtils.getDefaultValue();
                }
                if (!macrosInProgress.add(value.string)) {
                    return ValueUtils.getDefaultValue();
                }
                JsonValue result = call(macro, macrosInProgress);
                macrosInProgress.remove(value.string);
                return result;
            case LIST:
                JsonValue list = new JsonValue(JsonValue.Kind.LIST);
                list.listItems = new JsonValue[value.listItems.length];
                for (int i = 0; i < list.listItems.length; i++) {
                    list.listItems[i] = resolve(value.listItems[i], macrosInProgress);
                }
                return list;
            case MAP:
                JsonValue map = new JsonValue(JsonValue.Kind.MAP);
                map.mapKeys = new JsonValue[value.mapKeys.length];
                map.mapValues = new JsonValue[value.mapKeys.length];
                for (int i = 0; i < map.mapKeys.length; i++) {
                    map.mapKeys[i] = resolve(value.mapKeys[i], macrosInProgress);
                    map.mapValues[i] = resolve(value.mapValues[i], macrosInProgress);
                }
                return map;
            default:
                return value;
        }
    }
}
