package com.norritro.agent;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules' settings by name. A module is a ConfigStore whose prefix is its name; its values
 * are the stored settings under that prefix.
 */
public final class ModuleRegistry {
    private static final Map<String, ConfigStore> modules = new HashMap<String, ConfigStore>();
    private static Context context;

    public static class MissingModuleException extends Exception {
        private static final long serialVersionUID = 1L;

        public MissingModuleException(String name) {
            super(name);
        }
    }

    /** A module of stored settings only. */
    static class Module extends ConfigStore {
        private static final long serialVersionUID = 1L;
        private final String name;

        @SuppressWarnings("unchecked")
        Module(Context context, String name) {
            super(context);
            this.name = name;
            initialize(new android.util.Pair[0], new android.util.Pair[0]);
        }

        @Override
        protected String getPrefix() {
            return name;
        }

        @Override
        public void commit() {
            // every put is stored at once
        }
    }

    private ModuleRegistry() {
    }

    static synchronized void init(Context appContext) {
        context = appContext;
    }

    static synchronized void register(ConfigStore module) {
        modules.put(module.getPrefix(), module);
    }

    public static synchronized ConfigStore findModule(String name) throws MissingModuleException {
        ConfigStore module = modules.get(name);
        if (module == null) {
            if (context == null) {
                throw new MissingModuleException(name);
            }
            module = new Module(context, name);
            modules.put(name, module);
        }
        return module;
    }

    public static ConfigStore getModule(String name) {
        try {
            return findModule(name);
        } catch (MissingModuleException e) {
            throw new IllegalStateException(e);
        }
    }
}
