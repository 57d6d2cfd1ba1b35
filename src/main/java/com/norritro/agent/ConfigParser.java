package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parsed form of a container resource: its value macros (bindings) and its rules.
 */
final class ConfigParser {
    private ConfigParser() {
    }

    /** One function call: its attributes, among them TYPE (the function) and NAME (a macro's name). */
    static final class Binding {
        final Map<String, JsonValue> attributes;

        private Binding(Map<String, JsonValue> attributes) {
            this.attributes = Collections.unmodifiableMap(attributes);
        }

        static Builder builder() {
            return new Builder();
        }

        static final class Builder {
            private final Map<String, JsonValue> attributes = new LinkedHashMap<>();

            Builder putAttribute(String name, JsonValue value) {
                attributes.put(name, value);
                return this;
            }

            Binding build() {
                return new Binding(attributes);
            }
        }
    }

    /** Runs its tags when every condition is true and every negated condition false. */
    static final class Rule {
        final List<Binding> conditions;
        final List<Binding> negatedConditions;
        final List<Binding> tags;

        Rule(List<Binding> conditions, List<Binding> negatedConditions, List<Binding> tags) {
            this.conditions = conditions;
            this.negatedConditions = negatedConditions;
            this.tags = tags;
        }
    }

    static final class ConfigResult {
        final List<Binding> bindings;
        final List<Rule> rules;

        private ConfigResult(List<Binding> bindings, List<Rule> rules) {
            this.bindings = Collections.unmodifiableList(bindings);
            this.rules = Collections.unmodifiableList(rules);
        }

        static Builder builder() {
            return new Builder();
        }
    }

    static final class Builder {
        private final List<Binding> bindings = new ArrayList<>();
        private final List<Rule> rules = new ArrayList<>();

        Builder addBinding(Binding binding) {
            bindings.add(binding);
            return this;
        }

        Builder addRule(Rule rule) {
            rules.add(rule);
            return this;
        }

        ConfigResult build() {
            return new ConfigResult(bindings, rules);
        }
    }
}
