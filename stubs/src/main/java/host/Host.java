// Stand-in host: boots the mods once per JVM and runs a server level with a player plus a client side mirroring it.
package host;

import com.mojang.blaze3d.vertex.PoseStack;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.lyra.api.LyraHelper;
import first.lyra.client.render.AttachmentEntityRenderDispatcher;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.CuriosApi;

public final class Host {
    private static ServerLevel server;
    private static ServerPlayer player;
    private static ClientLevel clientLevel;
    private static LocalPlayer localPlayer;

    private Host() {
    }

    /** Loads the mods (client side included), then makes both levels and their player; later calls do nothing. */
    public static synchronized void boot() {
        if (server == null) reset();
    }

    /** Replaces both levels and their player with fresh ones, so that each test starts from a clean world. */
    public static synchronized void reset() {
        Loader.load(Dist.CLIENT);
        server = new ServerLevel();
        player = new ServerPlayer(server);
        server.addFreshEntity(player);
        clientLevel = new ClientLevel();
        localPlayer = new LocalPlayer(clientLevel);
        localPlayer.setUUID(player.getUUID());
        clientLevel.addFreshEntity(localPlayer);
        Minecraft mc = Minecraft.getInstance();
        mc.level = clientLevel;
        mc.player = localPlayer;
        mc.screen = null;
        mc.setPaused(false);
        mirror();
    }

    public static ServerLevel server() {
        boot();
        return server;
    }

    public static ServerPlayer player() {
        boot();
        return player;
    }

    public static ClientLevel clientLevel() {
        boot();
        return clientLevel;
    }

    public static LocalPlayer localPlayer() {
        boot();
        return localPlayer;
    }

    /** One game tick: the server level, then a client tick. */
    public static void tick() {
        boot();
        server.tick();
        clientTick();
    }

    public static void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** ClientTickEvent.Pre, the local player mirrored and the client level ticked, ClientTickEvent.Post, then a frame of its attachment entities. */
    public static void clientTick() {
        boot();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        mirror();
        clientLevel.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        AttachmentEntityRenderDispatcher.renderAll(localPlayer, new PoseStack(), MultiBufferSource.NONE, 0);
    }

    /** Copies position, curios, worn souls, soul infos and attachment entities of the server player to the local player. */
    public static void mirror() {
        var pos = player.position();
        localPlayer.setPos(pos.x, pos.y, pos.z);
        IItemHandlerModifiable from = CuriosApi.getCuriosInventory(player).get().getEquippedCurios();
        IItemHandlerModifiable to = CuriosApi.getCuriosInventory(localPlayer).get().getEquippedCurios();
        for (int i = 0; i < from.getSlots(); i++) to.setStackInSlot(i, from.getStackInSlot(i).copy());
        SoulItemData.get(localPlayer).setCache(SoulItemData.get(player).getCache());
        LyraHelper.get(localPlayer).mirror(LyraHelper.get(player));
        SoulInfoData.sync(player);
    }

    /** The start command: boots the client side, ticks a second and prints what was loaded and generated. */
    public static void main(String[] args) throws ClassNotFoundException {
        boot();
        tick(20);
        Agent.loadTargets();
        var mods = Loader.mods().keySet();
        System.out.println("Mods: " + mods);
        for (Registry<?> registry : Registry.all()) {
            List<String> ids = registry.keySet().stream()
                    .filter(id -> mods.contains(id.getNamespace()))
                    .map(ResourceLocation::getPath).toList();
            if (!ids.isEmpty())
                System.out.println(registry.key().location() + " (" + ids.size() + "): " + String.join(", ", ids));
        }
        System.out.println("Key mappings: " + Loader.keyMappings().stream().map(KeyMapping::getName).toList());
        System.out.println("Mixin configs: " + Agent.CONFIGS);
        System.out.println("Mixins applied (" + Agent.APPLIED.size() + "):");
        Agent.APPLIED.forEach(applied -> System.out.println("  " + applied));
        System.out.println("Data generated in " + Loader.generatedDir().normalize() + " (" + Loader.generatedFiles().size() + " files)");
    }
}
