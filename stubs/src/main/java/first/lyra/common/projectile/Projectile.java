// Working replacement for the utility library: an attachment entity moving by velocity, drag and gravity that can hurt.
package first.lyra.common.projectile;

import first.lyra.common.attachmentEntity.AttachmentEntity;
import first.lyra.common.attachmentEntity.AttachmentEntityType;

import java.util.function.Supplier;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class Projectile extends AttachmentEntity {
    private float gravity;
    private float drag = 1F;
    private float damage;

    public Projectile(Supplier<? extends AttachmentEntityType<?>> type) {
        super(type);
    }

    /** Moves by velocity, then applies drag and gravity to it. */
    @Override
    public void tick() {
        pos = pos.add(velocity);
        velocity = velocity.scale(drag).add(0, -gravity, 0);
    }

    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    public void setDrag(float drag) {
        this.drag = drag;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getDamage() {
        return damage;
    }

    /** Hurts target at once with getDamageSource(); invulnerableTime is unused here. */
    public boolean attack(LivingEntity target, float damage, int invulnerableTime) {
        DamageSource source = getDamageSource();
        return source != null && target != null && target.hurt(source, damage);
    }

    /** Magic damage credited to the owner. */
    public DamageSource getDamageSource() {
        return owner == null ? null : owner.damageSources().indirectMagic(owner, owner);
    }
}
