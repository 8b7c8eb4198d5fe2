// Working replacement for the soul framework: an item worn in a curio slot whose hooks the framework calls.
package first.fargo_soul.common.item.base;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public class SoulItem extends Item {

    public SoulItem(Item.Properties properties) {
        super(properties);
    }

    /** Souls this item stands for; they count as equipped while it is worn. */
    public Set<SoulItem> getSoulItemList() {
        return Set.of();
    }

    /** Modifiers kept on the wearer while worn; asked again every tick. */
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        return ImmutableMultimap.of();
    }

    public void tick(Player player) {
    }

    /** The wearer is hit; modifiers are applied to the damage. */
    public void hurt(Entity attacker, Player victim, DamageContainer container, List<ValueModifier> modifiers) {
    }

    /** The wearer hits target; modifiers are applied to the damage. */
    public void attack(Player player, LivingEntity target, DamageContainer container, List<ValueModifier> modifiers) {
    }

    public void kill(Player player, LivingEntity victim, DamageSource source) {
    }

    /** A lethal hit; false cancels the death. */
    public boolean death(Player player, DamageSource source, boolean canceled) {
        return true;
    }

    /** False refuses the effect. */
    public boolean effectApplicable(Player player, MobEffectInstance effect) {
        return true;
    }

    /** Client: the action id for a pressed key, or null. */
    public ResourceLocation keyPressed(Player player, int key) {
        return null;
    }

    /** Server: an action reported by keyPressed. */
    public void keyHandle(Player player, ResourceLocation action) {
    }

    public boolean canFly(Player player) {
        return false;
    }

    public void getMaxFlyTime(Player player, List<ValueModifier> modifiers) {
    }

    /** Called every tick while flying; the result is the new fly time. */
    public int fly(Player player, int flyTime) {
        return flyTime;
    }

    /** Client: false hides the lava fog. */
    public boolean renderLavaFog(Player player) {
        return true;
    }

    /** Client: false hides the fire overlay. */
    public boolean renderFireOverlay(Player player) {
        return true;
    }
}
