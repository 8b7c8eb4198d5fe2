// Working replacement for Iron's Spells: a mage mob that casts spells, its casting state kept in its MagicData.
package io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AbstractSpellCastingMob extends Mob implements IMagicEntity {
    private int castTicksLeft;

    public AbstractSpellCastingMob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Starts casting; the spell takes effect when its cast time has run (at the next tick for an instant one). */
    public void initiateCastSpell(AbstractSpell spell, int spellLevel) {
        castTicksLeft = spell.getCastType() == CastType.INSTANT ? 0 : spell.getEffectiveCastTime(spellLevel, this);
        MagicData.getPlayerMagicData(this).initiateCast(spell, spellLevel, castTicksLeft, CastSource.MOB, ItemStack.EMPTY);
    }

    @Override
    public void tick() {
        super.tick();
        MagicData data = MagicData.getPlayerMagicData(this);
        if (isCasting() && castTicksLeft-- <= 0) {
            data.getCastingSpell().onCast(level(), data.getCastingSpellLevel(), this, CastSource.MOB, data);
            data.resetCastingState();
        }
    }

    @Override
    public boolean isCasting() {
        return MagicData.getPlayerMagicData(this).isCasting();
    }

    @Override
    public void cancelCast() {
        MagicData.getPlayerMagicData(this).cancelCast();
    }
}
