// Stand-in host: data generation; libraries add writers, the loader runs them all into one folder.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

public final class DataGen {
    private static final Map<String, Consumer<Path>> WRITERS = new LinkedHashMap<>();

    private DataGen() {
    }

    /** Adds a writer under a name (a second writer with the same name replaces the first). */
    public static synchronized void add(String what, Consumer<Path> writer) {
        WRITERS.put(what, writer);
    }

    /** Runs every writer, in the order added, into outDir; returns the files written. */
    public static synchronized List<Path> run(Path outDir) {
        for (Consumer<Path> writer : WRITERS.values())
            writer.accept(outDir);
        return files(outDir);
    }

    /** Writes text to file, creating its folders. */
    public static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static List<Path> files(Path dir) {
        if (!Files.isDirectory(dir))
            return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
