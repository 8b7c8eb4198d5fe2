// Stand-in host: the Java agent (Premain-Class) that applies the mods' mixins with sponge-mixin as classes load.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Agent {
    /** Mixin configs found in the mods' neoforge.mods.toml files. */
    public static final List<String> CONFIGS = new ArrayList<>();
    /** "target <- mixin" for every mixin sponge-mixin applied. */
    public static final List<String> APPLIED = new CopyOnWriteArrayList<>();
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/google/", "org/junit/", "org/apache/", "host/Agent", "host/MixinHost"};
    private static final List<Config> LOADED = new ArrayList<>();
    private static IMixinTransformer transformer;

    private Agent() {
    }

    public static void premain(String args, Instrumentation inst) throws IOException {
        // the event bus logs through log4j-api, which has no implementation here: use its simple logger
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        MixinBootstrap.init();
        ClassLoader loader = Agent.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            CONFIGS.addAll(mixinConfigs(url));
        }
        CONFIGS.forEach(Mixins::addConfiguration);
        LOADED.addAll(Mixins.getConfigs());
        MixinHost.phases.accept(MixinEnvironment.Phase.DEFAULT);
        transformer = MixinHost.factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader cl, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                return cl == null || name == null || skipped(name) ? null : Agent.transform(name.replace('/', '.'), bytes);
            }
        });
    }

    /** Loads every mixin target class, so that all mixins are applied (and listed in APPLIED). */
    public static void loadTargets() throws ClassNotFoundException {
        for (Config config : LOADED) {
            for (String target : config.getConfig().getTargets()) {
                Class.forName(target.replace('/', '.'), false, Agent.class.getClassLoader());
            }
        }
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIP) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized byte[] transform(String name, byte[] bytes) {
        try {
            byte[] out = transformer.transformClassBytes(name, name, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            // the JVM drops transformer exceptions silently, so show them
            System.err.println("[host] mixin failed on " + name);
            t.printStackTrace();
            return null;
        }
    }

    /** The `config = "..."` lines of the [[mixins]] tables. */
    private static List<String> mixinConfigs(URL toml) throws IOException {
        List<String> found = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
            boolean inMixins = false;
            for (String line; (line = in.readLine()) != null; ) {
                line = line.strip();
                if (line.startsWith("[")) {
                    inMixins = line.equals("[[mixins]]");
                } else if (inMixins && line.startsWith("config")) {
                    found.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                }
            }
        }
        return found;
    }
}
