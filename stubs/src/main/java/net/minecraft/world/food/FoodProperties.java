// Stand-in for the Minecraft engine: what eating an item gives.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds) {
    public FoodProperties(int nutrition, float saturation) {
        this(nutrition, saturation, false, 1.6f);
    }

    public int eatDurationTicks() {
        return (int) (eatSeconds * 20);
    }
}
