package in.org.cyrifen.geetpublic;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import in.org.cyrifen.geetpublic.db.controller.ZAllImpQueries;
import in.org.cyrifen.geetpublic.utils.ZUtility;

/** Clears the app's singletons, so each test starts like a fresh install. */
final class TestSupport {
    static void resetApp() {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - 6));
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                            && (field.getType() == type || field.getName().equals("progressDialog"))) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ZAllImpQueries.setNullToJsonResult();
        ZUtility.ShouldCheckforData = false;
    }
}
