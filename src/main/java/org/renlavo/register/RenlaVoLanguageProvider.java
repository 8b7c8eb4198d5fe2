/*
 * Supplies the mod's bilingual display text by passing each string to the inherited lang method as
 * a key, a Chinese text and an English text. The overridden translations method does all the work.
 * It mixes direct lang calls for key-binding labels and effect names with calls to two private
 * helpers. soul turns one id, a name, a flavour quote and parallel arrays of ability lines into a
 * name key, numbered tooltip keys and a quote key under item.iron_spell_soul. jei adds numbered
 * description keys under the same prefix. The class keeps no state, so every run of translations
 * builds the same set of keys from literals and effect lookups.
 */
package org.renlavo.register;

import first.lyra.provider.LyraAbstractLanguageProvider;

/**
 * Adds no fields of its own; whatever lang does with a key and its two texts is decided by the
 * Lyra parent class, and this subclass only decides which keys and texts are sent.
 */
public class RenlaVoLanguageProvider extends LyraAbstractLanguageProvider {

    /**
     * Hands the mod id straight to the parent constructor. The keys built below are hard-coded
     * with the iron_spell_soul namespace and never read this value, so passing a different id does
     * not move them.
     */
    public RenlaVoLanguageProvider(String modid) {
        super(modid);
    }

    /**
     * Overrides the parent hook that produces the entries. The body runs in groups: key-binding
     * labels, then effect names, then one soul call per item, each followed by zero, one or two
     * jei calls. In every call the Chinese text comes before the English one, matching the
     * parameter order of lang, soul and jei.
     */
    @Override
    public void translations() {
        // Key-binding texts use literal keys outside the item namespace. The category key has the
        // shape key.categories.<name>, while the three action keys below share the
        // key.iron_spell_soul. prefix. Because they are plain strings, nothing here follows a
        // rename made elsewhere.
        lang("key.categories.iron_spell_soul", "铁魔法：魔石之魂", "Iron's Spells Soul Stone");
        // The Arcane Overclock name also appears inside the grimoire_power and spellbook_soul
        // tooltip sentences. There it is plain text, so changing the label here leaves those
        // sentences unchanged.
        lang("key.iron_spell_soul.arcane_overclock", "奥术超频", "Arcane Overclock");
        // Blood Frenzy is likewise written out by hand in the crimson_power and sacrificial_soul
        // tooltips, so keep those in step when editing this label.
        lang("key.iron_spell_soul.blood_frenzy", "血契狂潮", "Blood Frenzy");
        // Singularity Blink is named again in the void_power and shadowwalker_soul tooltips; each
        // of those copies is separate plain text.
        lang("key.iron_spell_soul.singularity_blink", "奇点跃迁", "Singularity Blink");

        // Unlike the literal keys above, effect keys are read from the registered effect through
        // get().getDescriptionId(), so they follow whatever id the effect reports. This also means
        // translations depends on the EffectRegister entries being resolvable at the moment it
        // runs. Arcane Fatigue is named again in the fourth spellbook_soul line.
        lang(EffectRegister.ARCANE_FATIGUE.get().getDescriptionId(), "奥术疲惫", "Arcane Fatigue");
        // Spell Suppressed uses the same lookup; its name is repeated as plain text in the first
        // magehunter_soul tooltip line.
        lang(EffectRegister.SPELL_SUPPRESSED.get().getDescriptionId(), "法术压制", "Spell Suppressed");
        // Elemental Resonance follows the same get() and description-id pattern and carries the
        // same precondition that the registry entry is available.
        lang(EffectRegister.ELEMENTAL_RESONANCE.get().getDescriptionId(), "元素谐振", "Elemental Resonance");

        // Five ability lines, so soul writes the name key item.iron_spell_soul.arcane_soul,
        // tooltip keys .lyra_tooltip.1 through .lyra_tooltip.5 under it, and the quote at
        // .lyra_tooltip.-1. No jei call follows, so this item gets no description keys.
        soul("arcane_soul", "万法奥术之魂", "Arcane Soul",
                "“九大学派终归同源，世间再无你读不懂的卷轴”",
                "\"Nine schools converge into one; no scroll on earth lies beyond your ken\"",
                new String[]{
                        "将九大学派中最高学派法术强度超出100%部分的50%自动共享给其余全部八大学派",
                        "施放法术时随机使另一不同学派处于冷却中的法术剩余冷却减少2秒",
                        "施放法术时有15%概率不消耗法力值，并额外发射1道追踪法术投影",
                        "提升500点最大法力值、50%法力回复速率、35%法术强度和25%法术抗性，解除施法时的移动速度惩罚",
                        "所有魔石主动技能的冷却时间减少30%"
                },
                new String[]{
                        "Shares 50% of the excess power above 100% from your highest spell school with the other eight schools",
                        "Casting a spell reduces the remaining cooldown of a random other-school spell by 2 seconds",
                        "15% chance for casts to cost no mana and launch a tracking spell projection",
                        "+500 max mana, +50% mana regen, +35% spell power, +25% spell resist, and removes casting movement slow",
                        "Reduces all active soul skill cooldowns by 30%"
                });

        // Three Chinese and three English lines give tooltip keys .1 to .3. Like arcane_soul and
        // the other ids ending in _power, this id has no jei call after it.
        soul("elemental_power", "原初元素之力", "Elemental Power",
                "“四象交汇，炼成一炉”",
                "\"Four elements converge inside a single crucible\"",
                new String[]{
                        "交替使用火焰、冰霜、雷霆与自然法术命中同一敌人时触发元素交响反应，回复10%最大法力值并保护下一次长吟唱免受伤害打断，同一目标有4秒冷却时间",
                        "火焰与冰霜法术交替命中冰封、冻结或燃烧中的敌人时引爆寒气，额外造成35%魔法伤害并施加2层炽焰献祭",
                        "雷霆与自然法术交替命中中毒、破甲或处于潮湿中的敌人时，向周围5格最多3名敌人扩散中毒与破甲并造成范围雷电伤害"
                },
                new String[]{
                        "Alternating Fire, Ice, Lightning, and Nature spells against the same enemy triggers an elemental reaction, restoring 10% max mana and shielding your next long cast from interruption, 4s cooldown per target",
                        "Alternating Fire and Ice on chilled, frozen, or burning enemies triggers a thermal shatter for 35% bonus magic damage and 2 stacks of Immolate",
                        "Alternating Lightning and Nature on poisoned, rendered, or wet enemies spreads Poison and Rend to up to 3 foes within 5 blocks with shock damage"
                });

        // Three lines give .lyra_tooltip.1 to .3 under item.iron_spell_soul.pyromancer_soul. The
        // two jei calls that follow share the same id string, which jei rebuilds on its own rather
        // than taking it from soul.
        soul("pyromancer_soul", "炽焰魔石", "Pyromancer Soul",
                "“火球术解决不了的问题，就用两发”",
                "\"If a Fireball can't solve it, cast two\"",
                new String[]{
                        "火焰法术命中敌人时必定施加1层炽焰献祭，引爆时额外造成50%伤害并回复10点法力值，回蓝效果有0.6秒冷却时间",
                        "免疫火焰与岩浆伤害，处于火焰或熔岩中时每秒恢复1点生命值并提升15%火焰法术强度",
                        "穿戴炼狱巫师胸甲或手持炽金魔杖时，献祭引爆半径增加2格，且对燃烧目标造成的火焰法术伤害提升20%"
                },
                new String[]{
                        "Fire spells always apply 1 stack of Immolate; detonations deal 50% bonus damage and restore 10 mana, 0.6s cooldown",
                        "Immune to fire and lava damage; while burning or in lava, recover 1 health per second and gain +15% Fire spell power",
                        "While wearing Infernal Sorcerer Chestplate or holding Pyrium Staff, +2 blast radius and +20% Fire spell damage against burning targets"
                });
        // jei builds item.iron_spell_soul.pyromancer_soul.jei.description.1; the int index is
        // appended as its decimal digits.
        jei("pyromancer_soul", 1, "获取：击杀炽焰术士(2%)", "Obtained from killing: Pyromancer (2%)");
        // Index 2 gives the second description key for the same item. Reusing 1 here would build
        // the same key string a second time.
        jei("pyromancer_soul", 2, "获取：开启烈焰术士塔补给箱(12%)、焦黑宝箱(12%)", "Found in: Pyromancer Tower Supplies (12%), Burnt Chest (12%)");

        soul("cryomancer_soul", "冰霜魔石", "Cryomancer Soul",
                "“别动，做成冰雕更好看”",
                "\"Hold still\u2014you'll look better as an ice sculpture\"",
                new String[]{
                        "冰霜法术命中冰封或冻结目标时伤害提升30%，并从目标上方落下冰锥追击，该冰锥有1秒冷却时间",
                        "击杀完全冻结的敌人时，向周围爆射8枚冰锥",
                        "周围8格内每存在1座友方冰雕或冰霜之墓，减少15%受到的伤害（最多减少30%）并每0.5秒回复2点法力值",
                        "生命值低于30%且受到伤害时自动将自身封入冰霜之墓2.5秒并恢复生命值，离开时向周围发射6枚冰锥，该效果有45秒冷却时间",
                        "免疫冻结伤害且不会陷入细雪，装备霜印之书或手持北冰之刃时使冰封持续时间翻倍"
                },
                new String[]{
                        "Ice spells deal +30% damage to chilled or frozen targets and drop a bonus icicle above them, 1s cooldown",
                        "Killing a fully frozen target bursts 8 icicles outward",
                        "-15% damage taken (up to -30%) and +2 mana every 0.5 seconds per friendly Frozen Humanoid or Ice Tomb within 8 blocks",
                        "When below 30% max HP and taking damage, encase yourself in an Ice Tomb for 2.5s and fire 6 icicles on exit, 45s cooldown",
                        "Immune to freezing damage and powder snow sinking; double Chill duration while holding Ice Greatsword or equipping Ice Spell Book"
                });
        // First description key for cryomancer_soul; the ids passed to jei must match the soul id
        // exactly, because a typo would quietly produce keys for a different item prefix.
        jei("cryomancer_soul", 1, "获取：击杀冰霜术士(2%)、冰霜蜘蛛(1%)", "Obtained from killing: Cryomancer (2%), Ice Spider (1%)");
        jei("cryomancer_soul", 2, "获取：开启冰霜蜘蛛巢(12%)、沉冰船船长室(12%)、山塔冰桶(12%)", "Found in: Ice Spider Den (12%), Impaled Icebreaker Captain's Quarters (12%), Mountain Tower Ice Barrel (12%)");

        // Four lines, so the English array must also have at least four entries. The loop reads
        // enLines[i] for each i below zhLines.length, and a shorter English array would throw
        // ArrayIndexOutOfBoundsException at the first missing index.
        soul("electromancer_soul", "雷霆魔石", "Electromancer Soul",
                "“雨天施法请勿携带金属法杖”",
                "\"Do not carry a metal staff during a thunderstorm\"",
                new String[]{
                        "移动与施放雷霆法术会积聚最多100点蓄电能量，每点能量提升0.25%雷霆法术强度与0.2%移动速度",
                        "施放雷步、飞升或伏特打击时蓄电能量立即充盈至100点，并消耗50点能量向周围最多3名敌人释放闪电链，该闪电链有6秒冷却时间",
                        "施放雷霆法术时有25%概率获得6秒超负荷状态，雨天或超负荷状态下新进入冷却的雷霆法术冷却时间减少20%",
                        "免疫雷电伤害，手持雷霆之杖或暮光飓风时雷霆法术会使敌人减速2秒"
                },
                new String[]{
                        "Moving and casting Lightning spells build up to 100 static charge, granting +0.25% Lightning spell power and +0.2% speed per point",
                        "Casting Thunder Step, Ascension, or Volt Strike fills static charge to 100 and spends 50 charge to unleash Chain Lightning on up to 3 foes, 6s cooldown",
                        "Lightning casts have a 25% chance to grant 6s Charged; in rain or while Charged, new Lightning spell cooldowns are reduced by 20%",
                        "Immune to lightning damage; Lightning spells slow targets for 2s while holding Lightning Rod Staff or Twilight Gale"
                });
        // Description keys 1 and 2 for electromancer_soul follow the usual pattern, one call per
        // index.
        jei("electromancer_soul", 1, "获取：击杀高压苦力怕(20%)、苦力怕(1%)", "Obtained from killing: Charged Creeper (20%), Creeper (1%)");
        jei("electromancer_soul", 2, "获取：开启山塔宝箱(15%)、通用魔法宝藏(5%)", "Found in: Mountain Tower (15%), Generic Magic Treasure (5%)");

        soul("nature_soul", "自然疫病魔石", "Nature Soul",
                "“大自然总能找到出路\u2014\u2014通常是长进你的护甲缝里”",
                "\"Nature always finds a way\u2014usually right into the cracks of your armor\"",
                new String[]{
                        "自然法术命中敌人时施加1层破甲，最多叠加5层；目标每拥有1种负面状态，你对其造成的法术伤害提升8%，最多提升40%",
                        "受到近战攻击时，若拥有橡肤效果或站在泥土、草方块与树叶上，则用纠缠根须束缚攻击者2.5秒，该效果有8秒冷却时间",
                        "装备德鲁伊巨著或毒护之戒时免疫中毒，周围6格内存在毒云时每秒恢复1点生命值与3点法力值"
                },
                new String[]{
                        "Nature spells inflict 1 stack of Rend (max 5); +8% spell damage per harmful effect on the target, up to +40%",
                        "Taking melee damage while affected by Oakskin or standing on dirt, grass, or leaves roots the attacker for 2.5s, 8s cooldown",
                        "Immune to Poison with Druidic Spell Book or Poisonward Ring; regenerate 1 health and 3 mana per second near Poison Clouds"
                });
        // Same two-index description pattern as the other drop-and-loot items.
        jei("nature_soul", 1, "获取：击杀冰霜蜘蛛(1%)", "Obtained from killing: Ice Spider (1%)");
        jei("nature_soul", 2, "获取：开启红树林小屋(12%)、冰霜蜘蛛塔楼(10%)", "Found in: Mangrove Hut (12%), Ice Spider Den Tower (10%)");

        // Three ability lines for apothecarist_soul become .lyra_tooltip.1 to .3, in array order.
        soul("apothecarist_soul", "炼金药师魔石", "Apothecarist Soul",
                "“喝下这瓶东西，你胃里的奥术熔炉就会开始工作”",
                "\"Drink this down and let the arcane furnace in your stomach get to work\"",
                new String[]{
                        "进食食物时按恢复的饱食度每点回复4点法力值；处于暴食状态下回复翻倍，法力溢出时还会提升15%法术强度，持续8秒",
                        "饮用药水或法术药剂后，身上有益状态持续时间延长50%，并回复20%最大法力值，该回蓝有10秒冷却时间",
                        "身上每有1种有益状态效果，法力回复速率提升6%，最多提升42%"
                },
                new String[]{
                        "Eating food restores 4 mana per hunger point; active Gluttony doubles the mana gained and grants +15% spell power for 8s on overflow",
                        "Drinking potions or elixirs extends beneficial effect durations by 50% and restores 20% max mana, 10s cooldown",
                        "+6% mana regen per active beneficial effect, up to +42%"
                });
        jei("apothecarist_soul", 1, "获取：击杀药剂师(5%)", "Obtained from killing: Apothecarist (5%)");
        jei("apothecarist_soul", 2, "获取：开启红树林小屋药水密室(15%)、材料箱(15%)", "Found in: Mangrove Hut Potion Storage (15%), Ingredient Storage (15%)");

        // Three lines and no jei call. Its first two tooltip sentences name Arcane Overclock, the
        // same ability whose key-binding label is set near the top of this method.
        soul("grimoire_power", "秘典奥义之力", "Grimoire Power",
                "“页页皆律令，笔笔成真言”",
                "\"Every page a decree, every stroke a truth\"",
                new String[]{
                        "奥术超频持续时间延长至6秒、冷却时间缩短至45秒，期间法力消耗降低60%且吟唱时间减半",
                        "奥术超频期间施放法术时有40%概率在0.4秒后免费发射1道60%威力的法术投影",
                        "当前法力值高于70%时，所有法术的施法等级提升1级"
                },
                new String[]{
                        "Arcane Overclock lasts 6s on a 45s cooldown, reducing mana cost by 60% and halving cast time",
                        "Casts during Arcane Overclock have a 40% chance to fire a free 60% power spell projection after 0.4s",
                        "+1 spell level to all spells while above 70% max mana"
                });

        // Three lines for manaweave_soul. Because numbering follows array position, reordering
        // these sentences also changes which key each one is stored under.
        soul("manaweave_soul", "涌泉魔石", "Manaweave Soul",
                "“空蓝的法师比没有剑的战士还尴尬”",
                "\"An out-of-mana mage is worse off than an unarmed warrior\"",
                new String[]{
                        "提升100点最大法力值，死亡重生后保留并恢复50%最大法力值",
                        "已损失法力值比例越高，法力回复速率越快，每损失1%法力值提升1%法力回复，最多提升100%",
                        "法力值高于85%时消耗法力的法术伤害提升15%；法力值低于15%且不足以施法时扣除8%最大生命值补足消耗（不会致死），该效果有10秒冷却时间"
                },
                new String[]{
                        "+100 base max mana and respawn with 50% max mana",
                        "+1% mana regen for every 1% missing mana, up to +100%",
                        "+15% spell damage while above 85% mana; below 15% mana, sacrifice 8% max HP (non-lethal) to cover spell mana shortfall, 10s cooldown"
                });
        // The English text here compresses four sources into one slash-separated entry while the
        // Chinese lists them separately. Each language's string is free-form per key.
        jei("manaweave_soul", 1, "获取：击杀炽焰术士(0.5%)、冰霜术士(0.5%)、亡灵术士(0.5%)、牧师(0.5%)", "Obtained from killing: Pyromancer / Cryomancer / Necromancer / Priest (0.5%)");
        jei("manaweave_soul", 2, "获取：开启书架战利品(8%)、魔法书架战利品(8%)", "Found in: Bookshelf Loot (8%), Magic Bookshelf Loot (8%)");

        // Three lines for chanting_soul, giving tooltip keys .1 to .3 and the quote at .-1.
        soul("chanting_soul", "咏唱魔石", "Chanting Soul",
                "“请勿打断一位大法师的最后半个音节”",
                "\"Never interrupt an archmage on their final syllable\"",
                new String[]{
                        "施放瞬发法术会获得1层节奏余韵（持续6秒，最多5层）；施放长吟唱法术将消耗全部层数，每层减少10%吟唱时间并提升8%伤害",
                        "长吟唱进度超过50%后免疫伤害打断，佩戴专注护身符进行长吟唱时额外减少25%受到的伤害",
                        "持续施法法术每次跳动都会使伤害递增10%（最多提升50%），且每第3次跳动返还该次消耗的法力值"
                },
                new String[]{
                        "Instant spells grant 1 stack of Cadence for 6s (max 5); long-cast spells consume all stacks for -10% cast time and +8% damage per stack",
                        "Long casts cannot be interrupted past 50% progress; -25% damage taken while long casting with Concentration Amulet",
                        "Continuous spells gain +10% damage per hit (up to +50%) and refund the mana cost every 3rd hit"
                });
        // Only description index 1 exists for chanting_soul, so no .jei.description.2 key is built
        // for it.
        jei("chanting_soul", 1, "获取：开启图书馆宝藏(10%)、山塔宝箱(10%)", "Found in: Additional Library Loot (10%), Mountain Tower (10%)");

        // Three lines for scrollscribe_soul; as with every soul call, the name is stored under the
        // bare prefix with no suffix.
        soul("scrollscribe_soul", "秘卷魔石", "Scrollscribe Soul",
                "“谁说卷轴只能用一次？”",
                "\"Who said scrolls could only be read once?\"",
                new String[]{
                        "直接手持卷轴施法时有35%概率返还该卷轴，该效果有8秒冷却时间",
                        "副手持有非重施型法术卷轴时，每通过法术书或注魔武器施放3次法术便免费发射1道50%威力的副手卷轴投影，该效果有12秒冷却时间",
                        "背包内每携带1种不同学派的法术卷轴，提升25点最大法力值与2%冷却缩减，最多计入6种学派"
                },
                new String[]{
                        "35% chance to refund a scroll after casting from it, 8s cooldown",
                        "While holding a non-recast scroll in your offhand, every 3 casts fire a free 50% power projection of that scroll, 12s cooldown",
                        "+25 max mana and +2% cooldown reduction per distinct spell school among carried scrolls, up to 6 schools"
                });
        // Single description key; scrollscribe_soul has no second jei entry.
        jei("scrollscribe_soul", 1, "获取：开启灾厄堡垒书架(12%)、灾厄堡垒典籍室(12%)、魔法书架(6%)", "Found in: Citadel Bookshelf (12%), Citadel Tomes (12%), Magic Bookshelf (6%)");

        // Three lines for artificer_soul, each Chinese entry paired by position with the English
        // entry at the same index.
        soul("artificer_soul", "锻法注魔石", "Artificer Soul",
                "“近战砍不穿的护甲，就顺着剑刃灌一发魔法”",
                "\"When steel can't pierce armor, channel a spell right down the blade\"",
                new String[]{
                        "通过武器或胸甲注魔施法后，下一次近战攻击额外造成相当于40%法术强度的魔法伤害；近战命中会缩短所有注魔法术0.75秒冷却时间，该效果有0.5秒冷却时间",
                        "已装备法术书、盔甲与手持武器上每镶嵌1枚升级法球，提升2%法术强度与1.5%冷却缩减",
                        "手持法杖施放法术时，所有法术的施法等级提升1级"
                },
                new String[]{
                        "Sword-imbued casts empower your next melee hit for 40% spell power magic damage; melee hits reduce imbued spell cooldowns by 0.75s, 0.5s cooldown",
                        "+2% spell power and +1.5% cooldown reduction per Upgrade Orb installed on worn or held gear",
                        "+1 spell level to all spells while holding a staff"
                });
        // Only index 1 is built for artificer_soul.
        jei("artificer_soul", 1, "获取：开启墓穴军械库(12%)、灾厄堡垒城墙宝箱(12%)", "Found in: Catacombs Armory (12%), Citadel Rampart Chest (12%)");

        // Four lines, so tooltip keys run .1 to .4. The fourth line names both the Arcane
        // Overclock binding and the Arcane Fatigue effect in plain text.
        soul("spellbook_soul", "法典编织魔石", "Spellbook Soul",
                "“空出一页是留白，填满十二页是野心”",
                "\"A blank page is meditation; twelve filled pages are ambition\"",
                new String[]{
                        "法术书中每放入1种不同学派的法术，提升3%冷却缩减和2%吟唱缩减；每留出1个空槽位，提升40点最大法力值和8%法力回复速率",
                        "多段重施法术的剩余时间窗会自动延长一次，且最后一段重施造成的伤害提升35%",
                        "装备破败法术书时抵消法抗惩罚并额外提升10%冷却缩减；装备带锁定预设的独特法术书时，锁定法术冷却时间减少15%",
                        "按下“奥术超频”键时，使所有法术法力消耗降低40%且吟唱时间减少25%，持续4秒，冷却时间60秒，结束后进入4秒奥术疲惫状态"
                },
                new String[]{
                        "+3% cooldown reduction and +2% cast time reduction per unique spell school in your spellbook; +40 max mana and +8% mana regen per empty slot",
                        "Extends multi-recast spell windows and increases the final recast's damage by 35%",
                        "Offsets Rotten Spell Book resist penalty with +10% cooldown reduction; -15% cooldown on locked spells in unique spellbooks",
                        "Press the Arcane Overclock key for 4s of -40% mana cost and -25% cast time, followed by 4s Arcane Fatigue, 60s cooldown"
                });
        // Single description key for spellbook_soul.
        jei("spellbook_soul", 1, "获取：开启图书馆宝藏(10%)、灾厄堡垒典籍室(10%)、骸骨宝库(10%)", "Found in: Additional Library Loot (10%), Citadel Tomes (10%), Dead King Vault (10%)");

        // Three lines and no jei call, like the other _power entries.
        soul("sanctum_power", "圣辉敕令之力", "Sanctum Power",
                "“以圣光庇佑随从，以铁腕裁决僭越”",
                "\"Shield the faithful with radiance; smite usurpers with iron\"",
                new String[]{
                        "你的所有魔法召唤物每秒恢复0.8点生命值",
                        "受到超过当前生命值25%的伤害时，存活召唤物会共同为你分摊30%该次伤害",
                        "使用治疗法术治愈友军或触发法术反制时，在最近敌人位置降下70%威力的烈阳射线，该效果有4秒冷却时间"
                },
                new String[]{
                        "Your active magic summons regenerate 0.8 health per second",
                        "When taking a hit exceeding 25% of your current HP, active summons absorb 30% of the damage",
                        "Healing an ally or countering a spell calls down a 70% power Sunbeam on the nearest enemy, 4s cooldown"
                });

        // Three lines for priest_soul followed by two description keys.
        soul("priest_soul", "圣言牧师魔石", "Priest Soul",
                "“在圣光眼里，过量治疗就是最硬的盾牌”",
                "\"In the eyes of the Light, overhealing is the stoutest shield\"",
                new String[]{
                        "溢出的生命恢复将100%转化为吸收护盾，最高不超过最大生命值的40%；释放治疗法术时震退目标周围敌人，震退有1.5秒冷却时间",
                        "神圣法术命中敌人时施加5秒神圣指引，使你附近的魔法投射物自动拐弯追踪该目标",
                        "穿戴光明使者胸甲或牧师套任一部件时提升15%神圣法术强度，且持有吸收护盾期间免疫虚弱与凋零"
                },
                new String[]{
                        "Overhealing converts 100% into Absorption up to 40% max HP; healing spells knock back nearby enemies, 1.5s cooldown",
                        "Holy spells apply 5s Guiding Bolt so nearby friendly magic projectiles home toward the target",
                        "+15% Holy spell power with Paladin Chestplate or Priest armor; immune to Weakness and Wither while shielded by Absorption"
                });
        jei("priest_soul", 1, "获取：击杀牧师(3%)", "Obtained from killing: Priest (3%)");
        jei("priest_soul", 2, "获取：开启牧师小屋(15%)", "Found in: Priest House (15%)");

        // Three lines for seraph_soul; only one jei call follows.
        soul("seraph_soul", "天翼巡礼魔石", "Seraph Soul",
                "“重力？大法师从不承认那种乡下法则”",
                "\"Gravity? Archmages refuse to recognize such provincial laws\"",
                new String[]{
                        "赋予短暂飞行能力，处于天使之翼或飞升状态时延长飞行时长上限并略微助推升空",
                        "处于空中或滑翔状态时移除施法移动减速惩罚并额外提升20%吟唱缩减，穿戴迅捷之靴时空中移速再提升20%",
                        "将要受到摔落伤害时消耗30点法力值完全抵消（法力不足则减免50%），并震退周围敌人，震退有6秒冷却时间"
                },
                new String[]{
                        "Grants temporary flight, extended and lifted slightly higher during Angel Wings or Ascension",
                        "Removes casting movement slow and grants +20% cast time reduction while airborne; +20% air speed with Boots of Speed",
                        "Spends 30 mana to negate fall damage (or halves it if out of mana) and knocks back nearby enemies, 6s cooldown"
                });
        jei("seraph_soul", 1, "获取：开启牧师小屋(8%)、沉冰船船长室(10%)、山塔宝箱(10%)", "Found in: Priest House (8%), Impaled Icebreaker Captain's Quarters (10%), Mountain Tower (10%)");

        soul("archevoker_soul", "高位唤魔魔石", "Archevoker Soul",
                "“欢迎光临，不过脚下的尖牙和头顶的苦力怕可不认人”",
                "\"Welcome\u2014though neither the fangs beneath nor the creepers above care who you are\"",
                new String[]{
                        "处于真实隐身状态时法力回复速率提升100%；破隐的那次攻击或法术造成额外50%伤害，并在目标脚下唤出唤魔尖牙，尖牙有10秒冷却时间",
                        "使用苦力怕或尖牙类法术击杀敌人时，在原地触发一次不破坏方块的小型苦力怕爆炸",
                        "骑乘幽冥骏马时提升6点护甲值与25%移动速度；装备唤魔者魔典时所有法术冷却时间减少20%"
                },
                new String[]{
                        "+100% mana regen during True Invisibility; breaking invisibility grants +50% damage and summons Evoker Fangs beneath the target, 10s cooldown",
                        "Kills with Creeper or Fang spells trigger a harmless mini Creeper explosion",
                        "+6 armor and +25% speed while riding Summoned Horse; -20% spell cooldowns with Evoker Spellbook"
                });
        jei("archevoker_soul", 1, "获取：击杀高位唤魔者(15%)", "Obtained from killing: Archevoker (15%)");
        jei("archevoker_soul", 2, "获取：开启唤魔者要塞(15%)、哨塔宝箱(15%)", "Found in: Evoker Fort (15%), Evoker Guard Tower (15%)");

        // Three lines for conjurer_soul, followed by description indexes 1 and 2.
        soul("conjurer_soul", "统御召唤魔石", "Conjurer Soul",
                "“一个人的军队也是军队”",
                "\"A one-person army is still an army\"",
                new String[]{
                        "场上每存活1名魔法召唤物提升4%法力回复速率并减少4%受到的伤害（最多叠加5层），召唤物攻击额外造成15%你法术强度的伤害",
                        "召唤物攻击命中时有25%概率为你回复3点法力值（1秒冷却时间）；召唤物死亡时会爆炸伤害周围敌人，若带有献祭标记则伤害翻倍",
                        "所有召唤类法术的施法等级提升1级，召唤物持续时间延长30%"
                },
                new String[]{
                        "+4% mana regen and -4% damage taken per active summon (max 5); summons gain bonus damage equal to 15% of your spell power",
                        "Summon hits have a 25% chance to restore 3 mana (1s cooldown); slain summons explode nearby, doubled if Marked",
                        "+1 spell level to summoning spells and +30% summon duration"
                });
        jei("conjurer_soul", 1, "获取：击杀高位唤魔者(3%)、亡灵术士(3%)", "Obtained from killing: Archevoker (3%), Necromancer (3%)");
        jei("conjurer_soul", 2, "获取：开启唤魔者要塞(10%)、墓穴棺椁(10%)", "Found in: Evoker Fort (10%), Catacombs Coffin Loot (10%)");

        // Three lines; the first sentence names the Spell Suppressed effect, whose own label comes
        // from the effect lookup above.
        soul("magehunter_soul", "狩魔破法魔石", "Magehunter Soul",
                "“最懂魔法的人，往往是把魔法按回喉咙里的那个人”",
                "\"Those who know magic best are the ones who shove it back down its caster's throat\"",
                new String[]{
                        "对拥有法力属性或施法能力的目标造成的伤害提升30%，攻击正在吟唱中的施法者时直接施加3秒法术压制状态",
                        "法术反制成功时立即刷新自身剩余冷却时间最长的非传说级法术，并获得5秒30%法术抗性加成",
                        "提升15%法术抗性，手持狩魔人之剑或破法者时受到敌方魔法投射物的伤害额外减少20%"
                },
                new String[]{
                        "+30% damage against mana-users and casters; hitting active casters inflicts 3s Spell Suppressed",
                        "Successful Counterspells reset your longest non-legendary cooldown and grant +30% spell resist for 5s",
                        "+15% spell resist; -20% magic projectile damage taken while holding Magehunter or Spellbreaker"
                });
        jei("magehunter_soul", 1, "获取：击杀狩魔人卫道士(5%)", "Obtained from killing: Magehunter Vindicator (5%)");
        jei("magehunter_soul", 2, "获取：开启唤魔者要塞(10%)、古战场坟冢(10%)", "Found in: Evoker Fort (10%), Battleground Burial Loot (10%)");

        // Only two ability lines, so the tooltip keys stop at .lyra_tooltip.2. The quote still
        // lands at .-1, and no jei call follows.
        soul("crimson_power", "冥狱猩红之力", "Crimson Power",
                "“以血为墨，以骨为杖，生死皆可抵押”",
                "\"With blood as ink and bone as staff, life and death alike become collateral\"",
                new String[]{
                        "血契狂潮改为回复100%最大法力值，并在之后8秒内提升35%法术强度，使所有法术附带8%伤害量的生命治疗",
                        "止心术结束结算前，场上每名存活召唤物为你分摊15%延迟反噬伤害，最多分摊60%"
                },
                new String[]{
                        "Blood Frenzy restores 100% max mana and grants 8s of +35% spell power and 8% spell lifesteal",
                        "Each active summon absorbs 15% of Heartstop's deferred damage before payback, up to 60%"
                });

        // Three lines for cultist_soul with two description keys after it.
        soul("cultist_soul", "血教徒魔石", "Cultist Soul",
                "“别人的血比法力药水甜多了”",
                "\"Someone else's blood tastes far sweeter than any mana potion\"",
                new String[]{
                        "猩红法术命中敌人时使其爆出2~3颗追踪鲜血球，每颗恢复2点生命值和3点法力值，同一目标有1秒冷却时间",
                        "在猩红法术吸血窗口内恢复生命值时，同时回复相当于该治疗量50%的法力值",
                        "生命值低于50%时提升25%猩红法术强度；装备噬血邪典或猩红教徒套装任一部件时猩红法术额外恢复5%伤害量的生命值"
                },
                new String[]{
                        "Blood spells burst 2-3 homing blood orbs from targets, each healing 2 HP and restoring 3 mana, 1s cooldown per target",
                        "Healing within the blood siphon window also restores 50% of the healed amount as mana",
                        "+25% Blood spell power below 50% health; Blood spells heal 5% of damage dealt with Cursed Doll Spellbook or Cultist armor"
                });
        jei("cultist_soul", 1, "获取：击杀邪教徒(3%)", "Obtained from killing: Cultist (3%)");
        jei("cultist_soul", 2, "获取：开启墓穴棺椁(10%)", "Found in: Catacombs Coffin Loot (10%)");

        // Three lines for heartstop_soul; its tooltips refer to the same Heartstop mechanic that
        // crimson_power's second line mentions in plain text.
        soul("heartstop_soul", "止心死契魔石", "Heartstop Soul",
                "“心脏停跳的五秒钟里，只要杀光对面就不算受伤”",
                "\"During the five seconds your heart stops beating, none of it counts if they die first\"",
                new String[]{
                        "受到致命伤害时保留1点生命值并强制进入4秒止心术，将本次伤害的50%存入延迟反噬池，该效果有180秒冷却时间",
                        "处于止心术期间，每造成10点法术伤害便可直接消除3点累积的延迟反噬伤害",
                        "止心术结束时若累积的延迟反噬伤害已被清零，立即恢复20%最大生命值并使所有非传说级法术剩余冷却时间缩短5秒"
                },
                new String[]{
                        "Survive lethal damage at 1 HP with 4s of Heartstop, deferring 50% of the hit's damage, 180s cooldown",
                        "While Heartstop is active, every 10 spell damage dealt reduces deferred payback damage by 3",
                        "If Heartstop ends with zero deferred damage remaining, heal 20% max HP and reduce all non-legendary cooldowns by 5s"
                });
        jei("heartstop_soul", 1, "获取：击杀墓穴僵尸(1%)、亡灵术士(1%)", "Obtained from killing: Catacombs Zombie (1%), Necromancer (1%)");
        jei("heartstop_soul", 2, "获取：开启墓穴隐藏宝藏(12%)、骸骨宝库(12%)", "Found in: Catacombs Hidden Trough (12%), Dead King Vault (12%)");

        // Three lines for dead_king_soul, followed by description keys 1 and 2.
        soul("dead_king_soul", "死灵君王魔石", "Dead King Soul",
                "“墓穴的王座从不缺新骨头”",
                "\"The catacombs' throne never runs short of fresh bones\"",
                new String[]{
                        "每施放3次非移动法术，向最近敌人自动发射2枚凋灵之首（装备亡灵律典或猩红神杖变为3枚），该效果有6秒冷却时间",
                        "击杀敌人会在原地留存4秒亡灵裂隙，治疗附近召唤物并在敌人靠近时爆破伤害；你的召唤物攻击会施加5秒灵魂灼烧",
                        "生命值低于50%时提升20%法术强度，并免疫凋零与灵魂灼烧效果"
                },
                new String[]{
                        "Every 3 non-movement casts fires 2 Wither Skulls (3 with Necronomicon or Blood Staff) at the nearest foe, 6s cooldown",
                        "Kills leave a 4s necrotic rift healing nearby summons and blasting approaching foes; summon hits apply 5s Soul Burn",
                        "+20% spell power below 50% health and immune to Wither and Soul Burn"
                });
        jei("dead_king_soul", 1, "获取：击杀死者之王(25%，不祥变体50%)", "Obtained from killing: Dead King (25%, Ominous 50%)");
        jei("dead_king_soul", 2, "获取：开启骸骨宝库(10%)", "Found in: Dead King Vault (10%)");

        // Three lines for citadel_keeper_soul, giving tooltip keys .1 to .3.
        soul("citadel_keeper_soul", "灰烬守卫魔石", "Citadel Keeper Soul",
                "“箭矢和火焰在远古铁甲面前都只是挠痒”",
                "\"Arrows and flames alike merely tickle ancient citadel iron\"",
                new String[]{
                        "提升6点护甲值和40%击退抗性，且受到远程投射物的伤害减少20%",
                        "受到伤害时会积攒等量灰烬战意（最多100点）；战意达到60点后，下一次近战攻击或近战法术将消耗50点释放灰烬冲击波，对敌人施加破甲与炽焰献祭",
                        "手持军团焰形剑、破败焰形剑或破败战镰时近战攻击速度与近战法术伤害提升20%"
                },
                new String[]{
                        "+6 armor, +40% knockback resistance, and -20% projectile damage taken",
                        "Taking damage builds up to 100 Resolve; at 60 or more, your next melee strike or sword spell spends 50 to release a Rend and Immolate wave",
                        "+20% attack speed and sword-spell damage while holding Legionnaire Flamberge, Keeper Flamberge, or Decrepit Scythe"
                });
        jei("citadel_keeper_soul", 1, "获取：击杀远古骑士(8%)", "Obtained from killing: Citadel Keeper (8%)");
        jei("citadel_keeper_soul", 2, "获取：开启灾厄堡垒宝库(12%)、古战场坟冢(12%)", "Found in: Citadel Vault (12%), Battleground Burial Loot (12%)");

        // Three lines; the third names the Blood Frenzy binding labelled near the top of this
        // method.
        soul("sacrificial_soul", "血祭狂热魔石", "Sacrificial Soul",
                "“把召唤物引爆的那一刻，它其实很感动”",
                "\"Truth be told, your summon was deeply moved the moment you detonated it\"",
                new String[]{
                        "主动施放献祭法术时伤害提升35%、波及范围扩大2格，因献祭或标记死亡的召唤物还会为你回复其最大生命值15%的法力值",
                        "根据已损失生命值比例提升冷却缩减与施法移速，最多提升20%冷却缩减与30%施法时移动速度",
                        "按下“血契狂潮”键时消耗当前20%生命值（至少保留1点），立即回复60%最大法力值并使所有非传说级法术冷却时间减少3秒，冷却时间45秒"
                },
                new String[]{
                        "Sacrifice spells deal +35% damage over a wider radius; sacrificed or marked summons restore 15% of their max HP as mana",
                        "Missing health grants up to +20% cooldown reduction and +30% casting movement speed",
                        "Press the Blood Frenzy key to pay 20% current HP (non-lethal), restoring 60% max mana and cutting non-legendary cooldowns by 3s, 45s cooldown"
                });
        jei("sacrificial_soul", 1, "获取：击杀亡灵术士(2%)", "Obtained from killing: Necromancer (2%)");
        jei("sacrificial_soul", 2, "获取：开启墓穴棺椁(10%)、猪灵营地(10%)", "Found in: Catacombs Coffin Loot (10%), Battleground Piglin Camp (10%)");

        // Two ability lines, so tooltips .1 and .2 only, and no jei call. The first line names
        // Singularity Blink and the tyros_soul item by display name, as plain text.
        soul("void_power", "深暗虚空之力", "Void Power",
                "“跨越群星与深渊的终末秘法”",
                "\"Final arcana forged across starfields and the deep abyss\"",
                new String[]{
                        "奇点跃迁最远距离提升至24格、冷却时间降至18秒且不再消耗法力值，起止点同时引发引力压碎并赋予2秒深渊庇佑，若同时装备原初受火者魔石还会立刻补满4枚炽焰匕首",
                        "基础法力消耗不低于80点的法术、邪术学派法术与传说级法术伤害提升30%，并穿透目标25%的额外法术抗性"
                },
                new String[]{
                        "Singularity Blink becomes free up to 24 blocks on an 18s cooldown, crushing enemies at both ends, granting 2s Abyssal Shroud, and refilling 4 Fiery Daggers",
                        "Spells costing 80 or more base mana, Eldritch spells, and Legendary spells deal +30% damage and pierce 25% of target bonus spell resist"
                });

        // Three lines; the third names the Singularity Blink binding.
        soul("shadowwalker_soul", "影步穿梭魔石", "Shadowwalker Soul",
                "“在敌人挥剑之前，法杖和人早就都不在原地了”",
                "\"Before their blade even swings, both mage and staff are long gone\"",
                new String[]{
                        "通过传送法术移动后获得3秒闪避状态（至少2次闪避次数）；佩戴传送护身符或末影法术强度超过125%时还会震伤起跳点周围敌人并返还20%冷却时间",
                        "所有非穿透型魔法投射物撞击方块后额外反弹1次",
                        "按下“奇点跃迁”键时消耗30点法力值向前瞬移最多16格，在原地留存2秒末影诱饵并获得闪避，冷却时间24秒"
                },
                new String[]{
                        "Teleportation spells grant 3s Evasion (2 hits); Teleportation Amulet or >125% Ender spell power blasts your takeoff point and refunds 20% cooldown",
                        "Non-piercing magic projectiles gain +1 bounce off blocks",
                        "Press the Singularity Blink key to spend 30 mana and warp up to 16 blocks, leaving a 2s Decoy Orb and gaining Evasion, 24s cooldown"
                });
        jei("shadowwalker_soul", 1, "获取：击杀末影人(1%)", "Obtained from killing: Enderman (1%)");
        jei("shadowwalker_soul", 2, "获取：开启末地城额外战利品(12%)", "Found in: Additional End City Loot (12%)");

        soul("echoing_soul", "回响星陨魔石", "Echoing Soul",
                "“你的每一次攻击都会留下回响，而回响还会带走更多人”",
                "\"Every strike leaves an echo\u2014and that echo claims even more\"",
                new String[]{
                        "连续使用非持续类法术命中同一目标2次时，在目标位置触发1次造成30%原法术伤害的幽冥回响斩（该效果有2秒冷却时间；装备紫晶刺剑时回响伤害额外提升25%）",
                        "施放黑洞、引力分裂或星海落瀑时，每命中或牵引1名敌人为你回复4点法力值，每秒最多回复20点"
                },
                new String[]{
                        "Hitting the same enemy twice with non-continuous spells triggers a 30% damage Echoing Strike, 2s cooldown (+25% damage with Amethyst Rapier)",
                        "Black Hole, Gravity Fissure, and Starfall restore 4 mana per enemy pulled or hit, up to 20 mana per second"
                });
        jei("echoing_soul", 1, "获取：开启末地城额外战利品(10%)、古代宝藏(10%)", "Found in: Additional End City Loot (10%), Additional Treasure Loot (10%)");

        // Three lines for eldritch_soul with description keys 1 and 2 after it.
        soul("eldritch_soul", "幽匿求知魔石", "Eldritch Soul",
                "“深渊凝视你太久了，干脆把账单也一起交了”",
                "\"The abyss stared back for so long it decided to hand you the bill\"",
                new String[]{
                        "邪术学派法术的法力消耗降低25%、新增冷却时间缩短15%，且邪术法术施法等级提升1级",
                        "免疫失明与黑暗效果；处于潜行、位面视觉或深渊庇佑状态时造成的法术伤害提升30%",
                        "对失明或被击飞的目标施放音爆或邪术冲击波时伤害提升40%"
                },
                new String[]{
                        "Eldritch spells cost 25% less mana, gain 15% shorter cooldowns, and +1 spell level",
                        "Immune to Blindness and Darkness; +30% spell damage while sneaking, under Planar Sight, or under Abyssal Shroud",
                        "+40% Sonic Boom and Eldritch Blast damage against blinded or airborne targets"
                });
        jei("eldritch_soul", 1, "获取：击杀监守者(5%)", "Obtained from killing: Warden (5%)");
        jei("eldritch_soul", 2, "获取：开启远古城市额外战利品(18%)", "Found in: Additional Ancient City Loot (18%)");

        // Three lines for dragon_soul, followed by two description keys.
        soul("dragon_soul", "龙裔奥术魔石", "Dragon Soul",
                "“把龙息装进法术书里，比直接驯龙安全多了”",
                "\"Bottling dragon breath in a spellbook is far safer than taming one\"",
                new String[]{
                        "龙息、魔法箭或射线法术命中敌人时在目标脚下凝结4秒微型龙息池（4秒冷却时间），处于龙息池中的敌人受到的法术伤害提升10%",
                        "穿透型魔法投射物每次穿透命中使伤害额外提升12%（最多提升36%）；攻击被末影锁链束缚的目标伤害提升25%",
                        "装备龙鳞法术书时提供150点最大法力值和15%末影法术强度，并免疫自身龙息池的伤害"
                },
                new String[]{
                        "Dragon Breath, Magic Arrow, and ray spells spawn a 4s Dragon Breath Pool beneath targets (4s cooldown); foes in breath pools take +10% spell damage",
                        "Piercing magic projectiles gain +12% damage per hit (max +36%); +25% spell damage against Ender Chain targets",
                        "+150 max mana, +15% Ender spell power, and self-immunity to your Dragon Breath Pools while equipping Dragonskin Spell Book"
                });
        jei("dragon_soul", 1, "获取：击杀末影龙(25%)", "Obtained from killing: Ender Dragon (25%)");
        jei("dragon_soul", 2, "获取：开启末地城额外战利品(8%)", "Found in: Additional End City Loot (8%)");

        // Three lines for tyros_soul, the last soul call in the method.
        soul("tyros_soul", "原初受火者魔石", "Tyros Soul",
                "“即便灰烬冷却，剑锋上的火也还在烧”",
                "\"Even when the ashes grow cold, the fire upon the blade still burns\"",
                new String[]{
                        "每4秒在周身凝聚1枚炽焰匕首（最多4枚），发动近战攻击或近战法术时全数飞射追击附近敌人并施加炽焰献祭",
                        "5秒内对同一敌人累计命中4次时触发范围破势炎爆，附带目标已损生命值6%的爆发伤害（最高40点），该效果有10秒冷却时间",
                        "手持地狱战镰或暮光飓风时小幅增加近战攻击距离，且武器内置近战法术伤害提升35%"
                },
                new String[]{
                        "Form 1 hovering Fiery Dagger every 4s (max 4); melee hits and sword spells unleash all stored daggers at nearby foes with Immolate",
                        "4 hits on the same foe within 5s detonate a fiery burst dealing 6% of their missing HP (up to 40 bonus damage), 10s cooldown",
                        "+0.75 reach and +35% sword-spell damage while holding Hellrazor or Twilight Gale"
                });
        // Only description index 1 is built for tyros_soul. This is the final entry of
        // translations.
        jei("tyros_soul", 1, "获取：击杀提洛斯回响·原初受火者(25%，不祥变体50%)", "Obtained from killing: Tyros, First Flamebearer (25%, Ominous 50%)");
    }

    /**
     * Writes one item's name, numbered tooltip lines and quote. The two arrays are parallel:
     * enLines needs at least as many entries as zhLines, because the loop bound comes only from
     * zhLines, and extra English entries are never read. A null zhLines fails at its length check.
     * A null enLines fails on the first iteration if zhLines is non-empty.
     */
    private void soul(String id, String zhName, String enName, String zhQuote, String enQuote,
                      String[] zhLines, String[] enLines) {
        // Every key for the item starts from this prefix, and the bare prefix itself carries the
        // display name; for example id cryomancer_soul gives item.iron_spell_soul.cryomancer_soul.
        String prefix = "item.iron_spell_soul." + id;
        lang(prefix, zhName, enName);
        // Numbering is 1-based and follows array order: a three-entry array yields suffixes
        // .lyra_tooltip.1, .2 and .3. An empty array adds no tooltip keys, but the name and the
        // quote are still written.
        for (int i = 0; i < zhLines.length; i++) {
            // The parentheses around i + 1 matter. Without them, string concatenation would append
            // i and then 1, so the first line (i = 0) would get .lyra_tooltip.01 instead of
            // .lyra_tooltip.1.
            lang(prefix + ".lyra_tooltip." + (i + 1), zhLines[i], enLines[i]);
        }
        // The quote uses the fixed suffix -1, which the loop can never produce because i + 1 is at
        // least 1. It is written after the numbered lines.
        lang(prefix + ".lyra_tooltip.-1", zhQuote, enQuote);
    }

    /**
     * Builds a description key from the same item.iron_spell_soul prefix that soul uses, plus
     * .jei.description. and the index. Nothing links it to an earlier soul call or checks that the
     * index is positive or unique, so each caller picks the number. For example, jei("tyros_soul",
     * 1, ...) gives item.iron_spell_soul.tyros_soul.jei.description.1.
     */
    private void jei(String id, int index, String zh, String en) {
        lang("item.iron_spell_soul." + id + ".jei.description." + index, zh, en);
    }
}
