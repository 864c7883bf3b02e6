package com.dortaria.diffusion.utils.classloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Loads the implementation classes named in registration files: resources of that name, each
 * listing class names one a line, with # starting a comment.
 */
public final class RegisteredImplementations {

    private RegisteredImplementations() {
    }

    /**
     * @return the classes named in every resource of the given name, in order
     * @throws RegistrationException if a file cannot be read, or names a class that cannot be
     * loaded or is not of the given type
     */
    public static List<Class<?>> loadRegisteredImplementations(
            String registrationFileName,
            Class<?> type,
            ClassLoader classLoader) {

        final List<Class<?>> result = new ArrayList<>();
        try {
            final Enumeration<URL> files = classLoader.getResources(registrationFileName);
            while (files.hasMoreElements()) {
                final URL file = files.nextElement();
                try (InputStream in = file.openStream();
                     BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        final int comment = line.indexOf('#');
                        final String name = (comment < 0 ? line : line.substring(0, comment)).trim();
                        if (!name.isEmpty()) {
                            // A class loader can find one file twice (Robolectric's sandbox and
                            // its parent): each class is registered once.
                            final Class<?> loaded = load(name, type, classLoader, file);
                            if (!result.contains(loaded)) {
                                result.add(loaded);
                            }
                        }
                    }
                }
            }
        }
        catch (IOException e) {
            throw new RegistrationException("Unable to read " + registrationFileName, e);
        }
        return result;
    }

    private static Class<?> load(String name, Class<?> type, ClassLoader classLoader, URL file) {
        final Class<?> loaded;
        try {
            loaded = Class.forName(name, false, classLoader);
        }
        catch (ClassNotFoundException | LinkageError e) {
            throw new RegistrationException("Unable to load " + name + " registered in " + file, e);
        }
        if (!type.isAssignableFrom(loaded)) {
            throw new RegistrationException(name + " registered in " + file + " is not a " + type.getName(), null);
        }
        return loaded;
    }

    /**
     * A registration file that cannot be used.
     */
    public static final class RegistrationException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        RegistrationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
