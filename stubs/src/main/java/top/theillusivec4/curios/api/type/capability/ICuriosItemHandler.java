// Working replacement for Curios: an entity's curio inventory.
package top.theillusivec4.curios.api.type.capability;

import net.neoforged.neoforge.items.IItemHandlerModifiable;

public interface ICuriosItemHandler {
    /** Every curio slot of the entity; set a slot's stack to wear an item there. */
    IItemHandlerModifiable getEquippedCurios();
}
