// Stand-in for the Minecraft engine: a player's hunger and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5;

    public int getFoodLevel() { return foodLevel; }
    /**
     * Clamps to 0..20; Minecraft's setFoodLevel stores the value as given.
     */
    public void setFoodLevel(int level) { foodLevel = Math.max(0, Math.min(20, level)); }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturation) { saturationLevel = saturation; }
    public boolean needsFood() { return foodLevel < 20; }

    public void eat(int nutrition, float saturation) {
        setFoodLevel(foodLevel + nutrition);
        saturationLevel = Math.min(saturationLevel + saturation, foodLevel);
    }

    public void eat(FoodProperties food) { eat(food.nutrition(), food.saturation()); }
}
