// Stand-in for Fabric Loader's launcher (Knot) and its Mixin service; opens the death screen.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.*;
import java.io.*;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.*;
import net.fabricmc.api.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class Knot extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {

    public static Path gameDir = Path.of("");
    private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
    private static IMixinTransformer transformer;
    private static ClassLoader loader;

    public static void main(String[] args) throws Exception {
        launch(gameDir, args.length > 0 ? Integer.parseInt(args[0]) : 1).forEach(System.out::println);
    }

    public static synchronized List<String> launch(Path dir, int deaths) throws Exception {
        gameDir = dir;
        loader = new ClassLoader(Knot.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.matches("(java|jdk|sun|net\\.fabricmc|org\\.(spongepowered|objectweb|slf4j))\\..*")) {
                    return super.loadClass(name, resolve);
                }
                Class<?> c = findLoadedClass(name);
                if (c != null) return c;
                byte[] b = transformer.transformClassBytes(name, name, read(name));
                return defineClass(name, b, 0, b.length);
            }
        };
        List<JsonObject> mods = new ArrayList<>();
        for (var url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader r = new InputStreamReader(url.openStream())) {
                mods.add(JsonParser.parseReader(r).getAsJsonObject());
            }
        }
        if (transformer == null) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            // Each mixins entry is read as a plain string, and a missing mixins key throws here,
            // whereas Fabric Loader treats mixins as optional and also accepts object entries.
            for (JsonObject mod : mods) mod.getAsJsonArray("mixins").forEach(m -> Mixins.addConfiguration(m.getAsString()));
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        }
        // A missing entrypoints object or main or client list throws here, and every entry must be
        // a class name string, whereas Fabric Loader treats entrypoints as optional and also
        // accepts objects naming an adapter.
        for (JsonObject mod : mods) for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) ((ModInitializer) create(e)).onInitialize();
        for (JsonObject mod : mods) for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) ((ClientModInitializer) create(e)).onInitializeClient();
        Class<?> screen = loader.loadClass("net.minecraft.class_418");
        Method getString = loader.loadClass("net.minecraft.class_2561").getMethod("getString");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < deaths; i++) {
            titles.add((String) getString.invoke(screen.getField("field_22785").get(screen.getConstructor().newInstance())));
        }
        return titles;
    }

    private static Object create(JsonElement name) throws ReflectiveOperationException {
        return loader.loadClass(name.getAsString()).getConstructor().newInstance();
    }

    private static byte[] read(String name) throws ClassNotFoundException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    public String getName() { return "Knot"; }
    public boolean isValid() { return true; }
    public IClassProvider getClassProvider() { return null; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name); }

    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
        super.offer(internal);
    }

    public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException { return getClassNode(name, runTransformers, 0); }
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
        ClassNode node = new ClassNode();
        new ClassReader(read(name)).accept(node, readerFlags);
        return node;
    }

    public IPropertyKey resolveKey(String name) { return new Key(name); }
    public <T> T getProperty(IPropertyKey key) { return (T) PROPERTIES.get(key); }
    public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(key, value); }
    public <T> T getProperty(IPropertyKey key, T fallback) { return (T) PROPERTIES.getOrDefault(key, fallback); }
    public String getPropertyString(IPropertyKey key, String fallback) { return Objects.toString(PROPERTIES.get(key), fallback); }

    private record Key(String name) implements IPropertyKey {}
}
