package com.norritro.android.agent.filecrypto;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Build step of the native stand-in (stubs/native/filecrypto.c): copies the library that gcc
 * built (args[0]) into the folder args[1] under the file name that FileCryptoManager loads.
 * FileCryptoManager loads its library as its class starts, so it is started in a class loader
 * that hands it the built file; then its libraryFileName() gives the name.
 */
public final class NativeStubInstaller {
    private NativeStubInstaller() {
    }

    public static void main(String[] args) throws Exception {
        final File built = new File(args[0]).getAbsoluteFile();
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()) {
            @Override
            protected String findLibrary(String name) {
                return built.getPath();
            }
        };
        Method name = Class.forName(FileCryptoManager.class.getName(), true, loader).getDeclaredMethod("libraryFileName");
        name.setAccessible(true);
        File folder = new File(args[1]);
        folder.mkdirs();
        Files.copy(built.toPath(), new File(folder, (String) name.invoke(null)).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
