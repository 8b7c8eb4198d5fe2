// Stand-in host: the mod loader; finds @Mod, @EventBusSubscriber and @JeiPlugin classes and runs registration, setup, key mappings, JEI and data generation.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.tterrag.registrate.Registrate;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.RecipeRegistration;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Only a constructor taking a single IEventBus, or the no-argument one, is used here; NeoForge
 * also accepts mod constructors that take a ModContainer or a Dist alongside the bus.
 */
public final class Loader {
    private static final String[] MARKERS = {"Lnet/neoforged/fml/common/Mod;",
            "Lnet/neoforged/fml/common/EventBusSubscriber;", "Lmezz/jei/api/JeiPlugin;"};
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final RecipeRegistration JEI = new RecipeRegistration();
    private static Dist dist;
    private static Path generatedDir;
    private static List<Path> generatedFiles = List.of();

    private Loader() {
    }

    /** Loads once per JVM (later calls do nothing), generating data into target/generated. */
    public static void load(Dist side) {
        load(side, Path.of("target", "generated"));
    }

    public static synchronized void load(Dist side, Path outDir) {
        if (dist != null)
            return;
        dist = side;
        List<Class<?>> found = scan();
        for (Class<?> c : found) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null)
                MODS.put(mod.value(), construct(c, modBus(mod.value())));
        }
        for (Class<?> c : found) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(side)) {
                (takesModEvents(c) ? modBus(sub.modid()) : NeoForge.EVENT_BUS).register(c);
                SUBSCRIBERS.add(c);
            }
        }
        // One RegisterEvent covers all registries and goes to every mod bus in turn, whereas
        // NeoForge posts a separate RegisterEvent for each registry.
        RegisterEvent register = new RegisterEvent();
        postAll(register);
        Registrate.registerAll(register);
        setup(new FMLCommonSetupEvent());
        if (side.isClient()) {
            setup(new FMLClientSetupEvent());
            RegisterKeyMappingsEvent keys = postAll(new RegisterKeyMappingsEvent());
            KEY_MAPPINGS.addAll(keys.getKeyMappings());
        }
        for (Class<?> c : found) {
            // Only registerRecipes is called on each plugin, whereas JEI also calls the plugin's
            // other registration methods, such as registerCategories.
            if (c.isAnnotationPresent(JeiPlugin.class)) {
                ((IModPlugin) construct(c, null)).registerRecipes(JEI);
            }
        }
        // Data generation runs on every load here, while NeoForge runs data providers only in a
        // data run, through GatherDataEvent.
        generatedDir = outDir.toAbsolutePath();
        generatedFiles = DataGen.run(generatedDir);
    }

    /** The bus of a mod id, created on first use (libraries without a @Mod class may ask for one too). */
    public static synchronized IEventBus modBus(String modid) {
        return MOD_BUSES.computeIfAbsent(modid, id -> BusBuilder.builder().markerType(IModBusEvent.class).build());
    }

    public static Dist dist() {
        return dist;
    }

    public static Object mod(String modid) {
        return MODS.get(modid);
    }

    public static Map<String, Object> mods() {
        return Collections.unmodifiableMap(MODS);
    }

    public static List<Class<?>> subscribers() {
        return Collections.unmodifiableList(SUBSCRIBERS);
    }

    /** Key mappings registered through RegisterKeyMappingsEvent (client only). */
    public static List<KeyMapping> keyMappings() {
        return Collections.unmodifiableList(KEY_MAPPINGS);
    }

    /** JEI info lines per item, as added by the @JeiPlugin classes. */
    public static Map<Item, List<Component>> jeiInfo() {
        return Collections.unmodifiableMap(JEI.getIngredientInfo());
    }

    public static Path generatedDir() {
        return generatedDir;
    }

    public static List<Path> generatedFiles() {
        return generatedFiles;
    }

    private static <E extends net.neoforged.bus.api.Event> E postAll(E event) {
        for (IEventBus bus : new ArrayList<>(MOD_BUSES.values()))
            bus.post(event);
        return event;
    }

    private static void setup(ParallelDispatchEvent event) {
        postAll(event).runEnqueuedWork();
    }

    private static boolean takesModEvents(Class<?> c) {
        for (Method m : c.getDeclaredMethods())
            if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1
                    && IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]))
                return true;
        return false;
    }

    private static Object construct(Class<?> c, IEventBus bus) {
        try {
            for (Constructor<?> k : c.getDeclaredConstructors()) {
                if (k.getParameterCount() == 1 && k.getParameterTypes()[0] == IEventBus.class && bus != null) {
                    k.setAccessible(true);
                    return k.newInstance(bus);
                }
            }
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + c.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + c.getName(), e);
        }
    }

    /** Classes in the mod roots and the stand-ins' root that carry one of the marker annotations (loaded, not initialised). */
    private static List<Class<?>> scan() {
        ClassLoader cl = Loader.class.getClassLoader();
        Set<Path> roots = new LinkedHashSet<>();
        try {
            Enumeration<URL> tomls = cl.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements())
                roots.add(root(tomls.nextElement().toString(), "META-INF/neoforge.mods.toml"));
            roots.add(Path.of(Loader.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Set<String> names = new TreeSet<>();
        for (Path root : roots)
            readClasses(root, names);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, cl));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    private static Path root(String url, String suffix) {
        String base = url.substring(0, url.length() - suffix.length());
        if (base.startsWith("jar:"))
            base = base.substring(4, base.length() - 2);
        return Path.of(URI.create(base));
    }

    /** Adds the names of the classes under root (a folder or a jar) whose bytes name a marker annotation. */
    private static void readClasses(Path root, Set<String> names) {
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator)
                        if (p.toString().endsWith(".class") && !p.getFileName().toString().contains("-") && marked(Files.readAllBytes(p)))
                            names.add(className(root.relativize(p).toString()));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (!e.getName().endsWith(".class") || e.getName().contains("-"))
                            continue;
                        try (InputStream in = jar.getInputStream(e)) {
                            if (marked(in.readAllBytes()))
                                names.add(className(e.getName()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }

    private static boolean marked(byte[] bytes) {
        if (bytes.length < 8 || bytes[0] != (byte) 0xCA)
            return false;
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String marker : MARKERS)
            if (text.contains(marker))
                return true;
        return false;
    }
}
